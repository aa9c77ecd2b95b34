package com.tuya.smart.homearmed.protection.bean

/** The phone's country: its name and phone code. */
class CountryData(val countryName: String, val countryCode: String, val abbr: String, val spell: String)
