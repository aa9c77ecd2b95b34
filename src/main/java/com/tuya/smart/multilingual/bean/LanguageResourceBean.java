package com.tuya.smart.multilingual.bean;

/**
 * Where the cloud keeps the language resource file of a bucket.
 */
public class LanguageResourceBean {
    private String fileUrl;

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
