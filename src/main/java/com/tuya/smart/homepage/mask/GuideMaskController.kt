package com.tuya.smart.homepage.mask

import unnamed.GuidePriority

/** Shows a screen's guide masks one after the other. */
interface GuideMaskController {
    fun reset()

    fun addGuide(priority: GuidePriority, maskView: GuideView): GuideMaskController
}
