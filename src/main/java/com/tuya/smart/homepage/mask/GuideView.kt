package com.tuya.smart.homepage.mask

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import unnamed.GuideMaskHelper

/**
 * A guide mask: dims the screen and explains one view of it (its target); a tap hides it.
 */
class GuideView(activity: Activity, val targetView: View, text: CharSequence) : FrameLayout(activity) {
    private var callback: OnPositiveClickCallback? = null

    interface OnPositiveClickCallback {
        fun onPositiveClick(clickedView: View)
    }

    init {
        setBackgroundColor(MASK_COLOR)
        addView(TextView(activity).apply {
            this.text = text
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        setOnClickListener {
            (parent as? ViewGroup)?.removeView(this)
            callback?.onPositiveClick(this)
        }
    }

    fun setOnPositiveClickCallback(callback: OnPositiveClickCallback) {
        this.callback = callback
    }

    /** Shows the mask over the whole window, on behalf of the controller, and remembers it was shown. */
    fun show(controller: GuideMaskController) {
        tag = controller
        ((context as Activity).window.decorView as ViewGroup).addView(this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        GuideMaskHelper.markShown(context, targetView)
    }

    companion object {
        private const val MASK_COLOR = 0x99000000.toInt()
    }
}
