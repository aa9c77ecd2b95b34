package com.tuya.sdk.user;

public class UserModule {



}
