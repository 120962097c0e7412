package joyalukkas.app.webremit

import android.os.Bundle
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import app.scan.LivenessEvent
import app.scan.ScanEventBus
import app.scan.ScanState
import com.fenvabex.mfl.face.SDK
import com.fenvabex.mfl.face.model.ProcessStatus

// Runs the face SDK's liveness check for Dart: its command goes to Dart, its result to ScanState
class LivenessActivity : AppCompatActivity() {
    private val sdk = SDK.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.face_liveness)
        sdk.setMflView(findViewById(R.id.mfl_view))
        sdk.executionFeedback.setHandler { command -> ScanEventBus.dispatch(LivenessEvent(command)) }
        // Back only stops the SDK process; it does not close the screen.
        onBackPressedDispatcher.addCallback(this) { sdk.stopProcess() }
        // A recreated activity keeps the process it already started; only a fresh start clears the
        // old result and starts the SDK.
        if (savedInstanceState != null) return
        ScanState.result = null
        // an SDK that is not initialised refuses to start: Dart then gets no result
        if (!sdk.isSDKInitialized) return finish()
        sdk.startProcess({ result ->
            ScanState.result = result
            setResult(RESULT_OK)
            finish()
        }) { feedback ->
            if (feedback.livenessCheckState?.status == ProcessStatus.PENDING) sdk.liveness.go()
        }
    }
}
