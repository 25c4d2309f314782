package com.huawei.gameservice.sdk.model;

/** Stand-in for Huawei's game service SDK: the answer to a login. */
public class UserResult extends Result {
    public Integer isAuth;
    public Integer isChange;
    public String ts;
    public String playerId;
    public String gameAuthSign;
    public String displayName;
}
