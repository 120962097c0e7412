/*
 * Carries one feedback update for the face verification flow. newFeedback returns a builder whose
 * only settable value is the liveness check state, and build copies that state into a new
 * Feedback.
 */
package com.fenvabex.mfl.face.model;

import androidx.annotation.Keep;

/**
 * This model will presents the feedback information regarding the current step of
 * face verification process.
 *
 */
@Keep
public class Feedback {
    public BestFaceIsolationState bestFaceIsolationState;
    public LivenessCheckState livenessCheckState;
    public Pose facePose;
    public Pose phonePose;
    public FeedbackMessage[] feedbackMessage;

    public static FeedbackBuilder newFeedback() {
        return new FeedbackBuilder();
    }

    private Feedback(FeedbackBuilder builder) {
        // Only the liveness state comes from the builder; the poses, best-face state and messages
        // start null and, being public, can be assigned afterwards.
        livenessCheckState = builder.livenessCheckState;
        bestFaceIsolationState = null;
        facePose = null;
        phonePose = null;
        feedbackMessage = null;
    }

    public static final class FeedbackBuilder {

        public LivenessCheckState livenessCheckState;

        public Feedback build() {
            return new Feedback(this);
        }
    }
}
