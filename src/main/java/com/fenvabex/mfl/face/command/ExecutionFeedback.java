/*
 * Times how long the client takes to return feedback for a liveness run. startFeedbackWaitTimer
 * schedules a timeout of feedbackTimeout seconds. If execute receives the response first, it stops
 * the timer, has the ExecutionCommand turn the response data into a FeedbackMessage, and reports
 * completion to the internal callback. Otherwise the timer task reports onExecutionFeedbackTimeout
 * on the main thread. The internal callback must be set before either path runs.
 */
package com.fenvabex.mfl.face.command;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Keep;

import command.ExecutionCommand;

import com.fenvabex.mfl.face.SDK;
import com.fenvabex.mfl.face.model.EFRSDKResponseData;
import com.fenvabex.mfl.face.model.FeedbackMessage;

import util.Logger;

import java.util.Timer;
import java.util.TimerTask;

@Keep
public class ExecutionFeedback {

    private SDK.ExecutionInternalCallback executionInternalCallback;

    private ExecutionFeedbackHandler executionFeedbackHandler;

    private final ExecutionCommand executionCommand;

    private Timer countdownTimer;

    private boolean isTimerCancelled;

    /**
     * Wait time in seconds. It starts at 200, and setFeedbackWaitTime keeps it within 30 to 255.
     */
    private int feedbackTimeout = 200;

    @Keep
    public interface ExecutionFeedbackHandler {
        void onExecutionFeedback(String encryptedData);
    }

    public ExecutionFeedback(ExecutionCommand executionCommand) {
        countdownTimer = new Timer();
        isTimerCancelled = false;
        this.executionCommand = executionCommand;
    }

    public ExecutionFeedbackHandler getExecutionFeedbackHandler() {
        return executionFeedbackHandler;
    }

    public void setExecutionInternalCallback(SDK.ExecutionInternalCallback executionInternalCallback) {
        this.executionInternalCallback = executionInternalCallback;
    }

    public void execute(EFRSDKResponseData response) {
        Logger.info("ExecutionFeedback.execute() invoked from client application.");

        // The flag is set before cancelling so that a timeout task that has already started, but
        // has not yet checked the flag, does not post its callback.
        isTimerCancelled = true;
        countdownTimer.cancel();

        // The response's data goes through the command, and both the raw response and the
        // resulting message reach the callback.
        FeedbackMessage messages = executionCommand.processLivenessResult(response.data);
        executionInternalCallback.onExecutionCompleted(response, messages);
    }

    public void setFeedbackWaitTime(int timeout) {
        Logger.info("ExecutionFeedback.setFeedbackWaitTime() invoked with timeout:" + timeout + " Seconds.");

        // Clamps to 30..255 seconds: 10 becomes 30, 300 becomes 255, and 60 stays 60.
        if (timeout < 30) {
            this.feedbackTimeout = 30;
        } else if (timeout > 255) {
            this.feedbackTimeout = 255;
        } else {
            this.feedbackTimeout = timeout;
        }
    }

    public void setHandler(ExecutionFeedbackHandler handler) {
        executionFeedbackHandler = handler;
    }

    public void startFeedbackWaitTimer() {
        Logger.info("startFeedbackWaitTimer() invoked.");

        // A fresh Timer is needed because a cancelled java.util.Timer rejects new tasks with
        // IllegalStateException; the previous one is cancelled so its thread ends.
        countdownTimer.cancel();
        countdownTimer = new Timer();
        isTimerCancelled = false;

        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Logger.info("startFeedbackWaitTimer(): TIMER STOPPED.");
                // Report the timeout on the main thread unless feedback already arrived.
                if (!isTimerCancelled)
                    new Handler(Looper.getMainLooper()).post(() -> executionInternalCallback.onExecutionFeedbackTimeout());
            }
        }, feedbackTimeout * 1000L);
    }
}
