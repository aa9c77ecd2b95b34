package com.tuya.smart.video.bean;

/** What a message's attachment is. */
public enum MediaType {
    IMAGE,
    VIDEO
}
