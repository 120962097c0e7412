package com.fenvabex.mdr.enums

import androidx.annotation.Keep

/** The documents the reader scans: ID cards front and back, passports and visas one side. */
@Keep
enum class DocumentType { ID_CARD, PASSPORT, VISA }
