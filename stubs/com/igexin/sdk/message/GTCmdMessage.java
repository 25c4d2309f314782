package com.igexin.sdk.message;

/** Stand-in for Getui's push SDK: the result of a command sent to the push service. */
public class GTCmdMessage {
}
