/*
 * Turns the build's channel name, read from the channel string resource, into a numeric id by
 * lookup in a fixed table. For example, a resource value of "three" gives 15. A name missing from
 * the table gives null, so callers must handle a null Integer.
 */
package com.solnero.welrla.test.entity;

import com.melderen.ieqt.kaoshi.R;
import com.melderen.ieqt.kaoshi.App;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import java.util.HashMap;

public final class ChannelIdConfig {

    public static final ChannelIdConfig INSTANCE = new ChannelIdConfig();

    /**
     * Keys must match the resource text exactly, because HashMap lookup is case-sensitive.
     */
    private static final HashMap<String,Integer> values = MapsKt.hashMapOf(
            TuplesKt.to("huawei",8),
            TuplesKt.to("vivo",9),
            TuplesKt.to("xiaomi",11),
            TuplesKt.to("oppo",12),
            TuplesKt.to("tecent",13),
            TuplesKt.to("wandoujia",14),
            TuplesKt.to("three",15),
            TuplesKt.to("baidu",16),
            TuplesKt.to("honor",21),
            TuplesKt.to("meizu",17));

    private ChannelIdConfig() {}

    /**
     * App.getContext() must already return a context when this is called.
     */
    public static final Integer getValue() {
        return values.get(App.getContext().getString(R.string.channel));
    }
}
