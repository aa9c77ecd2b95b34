// Stand-in for the maker's user SDK bean (can't be had here): the signed-in account.
package com.tuya.smart.android.user.bean;

import java.util.Map;

public class User {
    private String uid;
    private String username;
    private String nickName;
    private String headPic;
    private String mobile;
    private String email;
    private String phoneCode;
    private String snsNickname;
    private int regFrom;
    private Domain domain = new Domain();
    private Map<String, Object> extras;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    public String getSnsNickname() {
        return snsNickname;
    }

    public int getRegFrom() {
        return regFrom;
    }

    public Domain getDomain() {
        return domain;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public void setExtras(Map<String, Object> extras) {
        this.extras = extras;
    }

    public static class Domain {
        private String regionCode;

        public String getRegionCode() {
            return regionCode;
        }

        public void setRegionCode(String regionCode) {
            this.regionCode = regionCode;
        }
    }
}
