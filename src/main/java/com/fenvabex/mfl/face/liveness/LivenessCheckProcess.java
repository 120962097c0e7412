/*
 * Describes one liveness check to run: which check, how many cycles and a timeout in seconds, all
 * fixed at construction.
 */
package com.fenvabex.mfl.face.liveness;

import androidx.annotation.Keep;

/*
 * This will hold the configuration of liveness checks to be performed in the session.
 *
 */
@Keep
public class LivenessCheckProcess {

    private byte timeoutSec;
    private byte checkCycles;
    private final LivenessCheck code;

    public LivenessCheckProcess(LivenessCheck aCode, byte aCheckCycles) {
        // The two-argument form defaults the timeout to 25 seconds.
        timeoutSec = 25;
        code = aCode;
        checkCycles = aCheckCycles;
    }

    public LivenessCheckProcess(LivenessCheck aCode, byte aTimeoutSec, byte aCheckCycles) {
        code = aCode;
        timeoutSec = aTimeoutSec;
        checkCycles = aCheckCycles;
    }

    public byte getCheckCycles() {
        // Zero or negative counts read as 1, so 0 or -3 give 1 while 3 gives 3.
        if (checkCycles <= 0)
            return 1;

        return checkCycles;
    }

    public LivenessCheck getCode() {
        return code;
    }

    public byte getTimeoutSec() {
        return timeoutSec;
    }

}
