package com.tuya.smart.homepage.mask

/** Tells whether the guide under the key was shown already. */
interface IGuideShownProvider {
    fun provide(key: String): Boolean
}
