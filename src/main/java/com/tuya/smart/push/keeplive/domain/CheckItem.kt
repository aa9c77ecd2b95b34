package com.tuya.smart.push.keeplive.domain

/** One setting that keeps the app's push notifications coming: its title, whether it is set, its settings page. */
class CheckItem(val title: Int, val done: Boolean, val settingsAction: String)
