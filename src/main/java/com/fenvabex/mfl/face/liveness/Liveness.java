/*
 * Holds the liveness checks a client asks for, picks the single check to run in a session, and
 * starts it. A client may call setLivenessChecks and set randomizeLivenessChecks.
 * prepareLivenessCheckInternally then reduces the client list, the built-in descriptor list, or a
 * close-eyes default to one process stored in processingLivenessChecks. go marks the session ready
 * and hands control to the fragment reached through the stored listener, while
 * pauseLivenessCheckProcess only clears the ready flag.
 */
package com.fenvabex.mfl.face.liveness;

import androidx.annotation.Keep;

import com.fenvabex.mfl.face.exception.InvalidArgumentException;
import com.fenvabex.mfl.face.model.Feedback;
import com.fenvabex.mfl.face.model.ProcessStatus;
import com.fenvabex.mfl.face.pl.VideoPhotoLivenessFragment;

import util.Logger;

import java.util.Random;

@Keep
public class Liveness {

    /**
     * This is the caller's array as passed to setLivenessChecks, not a copy, so later changes by
     * the caller show up on the next prepare. It is null when unset or after a rejected call.
     */
    private LivenessCheckProcess clientDefinedLivenessChecks[];
    /**
     * Holds the result of the last prepareLivenessCheckInternally call. It is null before the
     * first call and holds exactly one entry afterwards.
     */
    private LivenessCheckProcess processingLivenessChecks[];
    /**
     * Built lazily by getAvailableLivenessChecks and reused on every later call.
     */
    private LivenessCheckDescriptor availableLivenessCheckDescriptors[];

    /**
     * Read only inside prepareLivenessCheckInternally, so a change takes effect at the next
     * prepare.
     */
    public boolean randomizeLivenessChecks = false;
    /**
     * Set by go and cleared by pauseLivenessCheckProcess.
     */
    private boolean isReadyForLiveness = false;

    private TaskGoListener taskGOListener;

    /**
     * go casts this listener to VideoPhotoLivenessFragment.GoEventListener, so a listener of that
     * type must be set before go is called.
     */
    public void setTaskGOListener(TaskGoListener taskGOListener) {
        this.taskGOListener = taskGOListener;
    }

    public void setLivenessChecks(LivenessCheckProcess[] livenessChecks) throws InvalidArgumentException {
        // A null or empty list also discards any list set earlier, so a later prepare falls back
        // to the built-in choices.
        if (livenessChecks == null || livenessChecks.length == 0) {
            clientDefinedLivenessChecks = null;
            throw new InvalidArgumentException("Illegal null or empty argument.");
        }
        Logger.log("setLivenessChecks() invoked with liveness array of size=" + livenessChecks.length);

        clientDefinedLivenessChecks = livenessChecks;
    }

    public LivenessCheckDescriptor[] getAvailableLivenessChecks() {
        if (availableLivenessCheckDescriptors == null) {
            // Seven entries, one per check; index 6 is BEST_SHOT, which the random path skips.
            availableLivenessCheckDescriptors = new LivenessCheckDescriptor[7];

            availableLivenessCheckDescriptors[0] = new LivenessCheckDescriptor(LivenessCheck.CLOSE_EYES_AND_OPEN,
                    "Instructs the user to close their eyes and then open them",
                    "Close your eyes and open them");

            availableLivenessCheckDescriptors[1] = new LivenessCheckDescriptor(LivenessCheck.SMILE,
                    "Instructs the user to smile",
                    "Smile");

            availableLivenessCheckDescriptors[2] = new LivenessCheckDescriptor(LivenessCheck.TURN_HEAD_TO_LEFT,
                    "Instructs the user to turn their head to the left",
                    "TURNING YOUR HEAD, look to your left");

            availableLivenessCheckDescriptors[3] = new LivenessCheckDescriptor(LivenessCheck.TURN_HEAD_TO_RIGHT,
                    "Instructs the user to turn their head to the right",
                    "TURNING YOUR HEAD, look to your right");

            availableLivenessCheckDescriptors[4] = new LivenessCheckDescriptor(LivenessCheck.RAISE_HEAD_UP,
                    "Instructs the user to raise their head up",
                    "Raise your head up");

            availableLivenessCheckDescriptors[5] = new LivenessCheckDescriptor(LivenessCheck.LOWER_HEAD_DOWN,
                    "Instructs the user to lower their head down",
                    "Lower your head down");

            availableLivenessCheckDescriptors[6] = new LivenessCheckDescriptor(LivenessCheck.BEST_SHOT,
                    "Instructs the user to stay still facing the camera",
                    "Face straight to the camera");
        }

        return availableLivenessCheckDescriptors;
    }

    public void prepareLivenessCheckInternally() {
        LivenessCheckDescriptor livenessCheckDescriptor;
        // Every branch below leaves processingLivenessChecks with exactly one check.
        if (randomizeLivenessChecks) {

            if (clientDefinedLivenessChecks == null || clientDefinedLivenessChecks.length == 0) {

                Logger.log("prepareLivenessCheckInternally()-> randomization enabled, getting liveness from all liveness check list.");

                // Redraws while BEST_SHOT comes up. With nextInt(7), a draw of 6 is rejected,
                // while a draw of 1 gives SMILE, which is wrapped with one cycle and the 25-second
                // default timeout.
                do {
                    int rand = new Random().nextInt(getAvailableLivenessChecks().length);
                    livenessCheckDescriptor = getAvailableLivenessChecks()[rand];
                }
                while (livenessCheckDescriptor.getCode() == LivenessCheck.BEST_SHOT);

                processingLivenessChecks = new LivenessCheckProcess[1];
                processingLivenessChecks[0] = new LivenessCheckProcess(livenessCheckDescriptor.getCode(), (byte) 1);
                return;

            } else {

                Logger.log("prepareLivenessCheckInternally()-> randomization enabled, getting liveness from client defined liveness check list.");

                // Picks any client entry with equal chance, including BEST_SHOT if the client
                // listed it, and reuses that process object as is.
                int rand = new Random().nextInt(clientDefinedLivenessChecks.length);

                processingLivenessChecks = new LivenessCheckProcess[1];
                processingLivenessChecks[0] = clientDefinedLivenessChecks[rand];
            }
        } else {

            Logger.log("prepareLivenessCheckInternally()-> randomization disabled");

            // use the first liveness check defined by the client application, or close-eyes by default
            if (clientDefinedLivenessChecks == null || clientDefinedLivenessChecks.length == 0) {
                processingLivenessChecks = new LivenessCheckProcess[1];
                processingLivenessChecks[0] = new LivenessCheckProcess(LivenessCheck.CLOSE_EYES_AND_OPEN, (byte) 1);
            } else {
                processingLivenessChecks = new LivenessCheckProcess[1];
                processingLivenessChecks[0] = clientDefinedLivenessChecks[0];
            }
        }
    }

    /**
     * Returns 0 before prepareLivenessCheckInternally has run and 1 afterwards.
     */
    public int getProcessingLivenessCheckSize() {
        if (processingLivenessChecks == null)
            return 0;

        return processingLivenessChecks.length;
    }

    public LivenessCheckProcess[] getProcessingLivenessChecks() {
        return processingLivenessChecks;
    }

    public boolean isReadyForLiveness() {
        return isReadyForLiveness;
    }

    public void go() {
        isReadyForLiveness = true;
        // the listener is the fragment's own go handler
        VideoPhotoLivenessFragment.GoEventListener listener = (VideoPhotoLivenessFragment.GoEventListener) taskGOListener;
        VideoPhotoLivenessFragment fragment = listener.getFragment();
        Logger.log("taskGOListener-> go event received from client application.");
        // The ready flag is set and the start time recorded before the in-progress feedback goes
        // out and the fragment starts the action.
        fragment.livenessActionStartTime = System.currentTimeMillis();
        Feedback.FeedbackBuilder builder = Feedback.newFeedback();
        // Reports the check as in progress with 0.0 progress.
        builder.livenessCheckState = fragment.getLivenessCheckState(ProcessStatus.INPROGRESS, 0.0F);
        fragment.sendFeedback(builder.build());
        fragment.startIxdaVexLivenessAction();
    }

    public void pauseLivenessCheckProcess() {
        isReadyForLiveness = false;
    }

    /**
     * Callbacks for start, progress, finish and failure; go reaches the fragment through a
     * listener of this type.
     */
    public interface TaskGoListener {
        void onStart();

        void onProgress(float value);

        void onFinish();

        void onFail(Exception ex);
    }
}
