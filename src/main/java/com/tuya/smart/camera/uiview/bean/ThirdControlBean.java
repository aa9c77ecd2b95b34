package com.tuya.smart.camera.uiview.bean;

/**
 * A third-party control (voice assistant) shown in a camera's settings grid.
 */
public class ThirdControlBean {
}
