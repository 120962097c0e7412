package com.fenvabex.mfl.face

import androidx.annotation.Keep

/** The SDK version "major.minor.patch" and the licence expiry, null when none is known. */
@Keep
class Version(version: String, val expiryDate: String?) {
    val major: Short
    val minor: Short
    val patch: Short

    /**
     * Needs three numeric parts: "1.2" throws IndexOutOfBoundsException, and any part past the
     * third is ignored.
     */
    init {
        val list = version.split(".")
        major = list[0].toShort()
        minor = list[1].toShort()
        patch = list[2].toShort()
    }
}
