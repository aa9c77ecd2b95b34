package com.tuya.smart.homepage.view.bean;

/** How the home screen lays out its devices: a few large cards, or many small ones. */
public enum Style {
    TYPE_FEW,
    TYPE_MULTI
}
