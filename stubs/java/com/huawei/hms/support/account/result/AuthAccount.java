package com.huawei.hms.support.account.result;

/** STAND-IN for HMS Account Kit's signed-in account (com.huawei.hms, not served here); none is ever made here. */
public class AuthAccount {
    private String openId;
    private String displayName;

    public String getOpenId() {
        return openId;
    }

    public String getDisplayName() {
        return displayName;
    }
}
