// Stand-in for the maker's Mist template engine environment (can't be had here).
package com.tuya.android.mist.api;

public class Env {
    public String packageName;
}
