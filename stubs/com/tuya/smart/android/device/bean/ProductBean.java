// Stand-in for the maker's device SDK (can't be had here): a device's product.
package com.tuya.smart.android.device.bean;

import java.io.Serializable;

public class ProductBean implements Serializable {
    public String productId;
    public boolean bluetooth;
}
