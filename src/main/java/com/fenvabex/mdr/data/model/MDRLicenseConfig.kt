package com.fenvabex.mdr.data.model

import androidx.annotation.Keep

/** The configuration the client's server hands on for the reader's licence. */
@Keep
data class MDRLicenseConfig(val data: String)
