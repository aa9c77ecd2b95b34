// Stand-in for the maker's user SDK bean (can't be had here): a cloud region and its servers.
package com.tuya.smart.android.user.bean;

import java.io.Serializable;

public class Region {

    public static class Server implements Serializable {
    }
}
