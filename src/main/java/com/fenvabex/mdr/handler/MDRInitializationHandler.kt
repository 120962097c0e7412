package com.fenvabex.mdr.handler

import androidx.annotation.Keep

/** The end of initialisation, with the reader's text when it failed. */
@Keep
interface MDRInitializationHandler {
    /**
     * errorText is never null. Read it when success is false.
     */
    fun onInitialisationCompleted(success: Boolean, errorText: String)
}
