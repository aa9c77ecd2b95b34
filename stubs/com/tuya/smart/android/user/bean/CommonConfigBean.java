// Stand-in for the maker's user SDK bean (can't be had here): the app's common pages (privacy, service agreement, FAQ, pairing help).
package com.tuya.smart.android.user.bean;

public class CommonConfigBean {
    public String method_url;
    public String wifi_device_url;
    public String search_failure_url;
    private String privacy;
    private String service_url;
    private String faq;

    public String getPrivacy() {
        return privacy;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public String getService_url() {
        return service_url;
    }

    public void setService_url(String service_url) {
        this.service_url = service_url;
    }

    public String getFaq() {
        return faq;
    }

    public void setFaq(String faq) {
        this.faq = faq;
    }
}
