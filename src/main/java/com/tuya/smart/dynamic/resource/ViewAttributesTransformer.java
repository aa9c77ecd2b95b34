/*
 * Contract for producing a view of a given class from XML attributes.
 */
package com.tuya.smart.dynamic.resource;

import android.util.AttributeSet;
import android.view.View;

public interface ViewAttributesTransformer {

    View createView(View view,AttributeSet attrs);

    Class<? extends View> getViewClass();

}
