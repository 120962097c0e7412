package com.fenvabex.mfl.face.model

import androidx.annotation.Keep

/** The client's HMAC key: its code, its bytes and when it expires. */
@Keep
class SecretKey(val code: Long, val value: ByteArray, val expiryDateTime: String?)
