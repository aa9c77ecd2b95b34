// Stand-in for the maker's SDK bean (can't be had here): the token a new device activates itself with.
package com.tuya.smart.interior.config.bean;

import java.io.Serializable;

public class ActiveTokenBean implements Serializable {
    public String token;
    public String secret;
    public String region;
    public long expireTime;
    public long homeId;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public long getHomeId() {
        return homeId;
    }

    public void setHomeId(long homeId) {
        this.homeId = homeId;
    }
}
