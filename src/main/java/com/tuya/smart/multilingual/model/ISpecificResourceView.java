/*
 * Receives one language's terms as menu rows, which SpecificResourceActivity shows.
 */
package com.tuya.smart.multilingual.model;

import com.tuyasmart.stencil.bean.MenuBean;

import java.util.ArrayList;

public interface ISpecificResourceView {
    void showSpecificResource(ArrayList<MenuBean> terms);
}
