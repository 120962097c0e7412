package com.fenvabex.mfl.face.exception

/** An argument the SDK cannot take. */
class InvalidArgumentException(message: String) : Exception(message)
