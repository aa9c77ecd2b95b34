package com.tuya.smart.scene.base.bean;

import java.io.Serializable;

/**
 * A lead banner of the scene page.
 */
public class BannerLeadBean implements Serializable {
}
