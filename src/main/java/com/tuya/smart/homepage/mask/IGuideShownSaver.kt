package com.tuya.smart.homepage.mask

/** Remembers that the guide under the key was shown. */
interface IGuideShownSaver {
    fun save(key: String, hasShown: Boolean)
}
