package com.fenvabex.mdr.handler

import android.graphics.Bitmap
import androidx.annotation.Keep
import com.fenvabex.mdr.enums.DocumentType

/** The scan as it goes: the side it waits for (1 front, 2 back), its feedback text and each captured side. */
@Keep
interface DocumentScanStateListener {
    fun onStateChange(documentType: DocumentType, state: Int)
    fun feedbackMessage(message: String)
    /**
     * state is the side just captured, 1 for front or 2 for back.
     */
    fun onImageCaptured(image: Bitmap, documentType: DocumentType, state: Int)
}
