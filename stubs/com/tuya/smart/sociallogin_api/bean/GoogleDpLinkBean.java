// Stand-in for the maker's social login API bean (can't be had here): the Google account-link page.
package com.tuya.smart.sociallogin_api.bean;

public class GoogleDpLinkBean {
}
