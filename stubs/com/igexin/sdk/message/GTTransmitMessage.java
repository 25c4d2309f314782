package com.igexin.sdk.message;

/** Stand-in for Getui's push SDK: a message pushed to this install. */
public class GTTransmitMessage {
    private final String messageId;

    public GTTransmitMessage(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageId() {
        return messageId;
    }
}
