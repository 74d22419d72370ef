package com.solnero.welrla.test.entity;

import com.melderen.ieqt.kaoshi.R;
import com.solnero.welrla.test.App;

import f.r;
import f.x.b0;

import java.util.HashMap;

public final class ChannelIdConfig {

    public static final ChannelIdConfig INSTANCE = new ChannelIdConfig();

    private static final HashMap<String,Integer> values = b0.e(
            r.a("huawei",8),
            r.a("vivo",9),
            r.a("xiaomi",11),
            r.a("oppo",12),
            r.a("tecent",13),
            r.a("wandoujia",14),
            r.a("three",15),
            r.a("baidu",16),
            r.a("honor",21),
            r.a("meizu",17));

    private ChannelIdConfig() {}

    /**
     * Maps the channel string resource to its id; returns null for any channel not listed here, so
     * callers must handle null.
     */
    public static final Integer getValue() {
        return values.get(App.b().getString(R.string.channel));
    }
}
