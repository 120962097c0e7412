/*
 * Hosts the document reader for one scan of the type named by the intent's documentType extra, an
 * enum name. On a fresh start it clears ScanState.mdrOutput and starts the reader on this screen's
 * scanner view, letting every state change proceed at once. On completion it keeps the output only
 * for COMPLETE, closes the reader, and returns RESULT_OK with the status name in the status extra.
 */
package joyalukkas.app.webremit

import android.graphics.Bitmap
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.scan.ScanState
import com.fenvabex.mdr.DocumentReaderSDK
import com.fenvabex.mdr.MDROutput
import com.fenvabex.mdr.enums.DocumentType
import com.fenvabex.mdr.enums.FeedbackStatus
import com.fenvabex.mdr.handler.DocumentReaderCompletionHandler
import com.fenvabex.mdr.handler.DocumentScanStateListener
import com.fenvabex.mdr.scanner.MDRScannerView

// Scans the document Dart asked for ("documentType": ID_CARD, PASSPORT or VISA); its images go to ScanState
class DocumentScanActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.document_scan)
        DocumentReaderSDK.setMdrScannerView(findViewById<MDRScannerView>(R.id.mdr_scanner_view))
        // On recreation, only the view is reattached and the running scan is not restarted.
        if (savedInstanceState != null) return
        ScanState.mdrOutput = null
        // A missing extra fails the non-null assertion, and an unknown name makes valueOf throw.
        val documentType = DocumentType.valueOf(intent.getStringExtra("documentType")!!)
        DocumentReaderSDK.showDocumentReader(this, documentType,
            documentScanStateListener = object : DocumentScanStateListener {
                // each side the scanner waits for is read once the app says go
                override fun onStateChange(documentType: DocumentType, state: Int) = DocumentReaderSDK.go()
                override fun feedbackMessage(message: String) {}
                override fun onImageCaptured(image: Bitmap, documentType: DocumentType, state: Int) {}
            },
            documentReaderCompletion = object : DocumentReaderCompletionHandler {
                override fun onCompleted(action: FeedbackStatus, output: MDROutput?, message: String) {
                    ScanState.mdrOutput = if (action == FeedbackStatus.COMPLETE) output else null
                    DocumentReaderSDK.closeDocumentReader()
                    setResult(RESULT_OK, intent.putExtra("status", action.name))
                    finish()
                }
            })
    }
}
