package com.huawei.gameservice.sdk.model;

/** Stand-in for Huawei's game service SDK: the answer to a call, 0 for success. */
public class Result {
    public int rtnCode;
}
