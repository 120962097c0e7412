/*
 * Runs one face liveness step by launching an external camera activity for the first processing
 * liveness check and turning its result into SDK state and feedback. onCreate regenerates the
 * checks, sends PENDING feedback and styles the camera frame. startIxdaVexLivenessAction maps the
 * check to a camera action, launches the activity and arms a one-shot timeout timer.
 * onActivityResult then records success, timeout, failure or a restart. On success the first media
 * file with a path is re-encoded as JPEG and cropped asynchronously, and the crop callback stores
 * the best shot and notifies the capture listener. Results are written into the shared SDK
 * singleton's result object, and feedback is posted to the main thread.
 */
package com.fenvabex.mfl.face.pl;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.liveness.FaceCropCallback;
import app.liveness.FaceCropExecutor;
import app.logging.LoggingConfig;
import app.logging.IxdaVexTextListener;
import app.overlay.style.BackgroundCustomization;
import app.overlay.style.CameraFrameConfig;
import app.overlay.style.CenterHintCustomization;
import app.overlay.style.Color2;
import app.overlay.style.FaceFrameCustomization;
import app.overlay.style.Geometry;
import app.overlay.style.HintAnimation;
import app.overlay.style.ProgressConfig;
import app.overlay.style.TextConfig;

import com.fenvabex.mfl.face.FrameStyle;
import com.fenvabex.mfl.face.SDK;
import com.fenvabex.mfl.face.liveness.Liveness;
import com.fenvabex.mfl.face.liveness.LivenessCheck;
import com.fenvabex.mfl.face.liveness.LivenessCheckProcess;
import com.fenvabex.mfl.face.model.Feedback;
import com.fenvabex.mfl.face.model.FeedbackMessage;
import com.fenvabex.mfl.face.model.LivenessCheckState;
import com.fenvabex.mfl.face.model.ProcessStatus;
import com.calnevia.live.core.model.IxdaVexAction;

import crop.FaceCrop;

import util.CameraUtils;
import util.Logger;

import core.LogUploader;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.capture.IxdaVexMedia;
import app.capture.MediaInfo;

/**
 * Per-run state lives in instance fields, and only the reload flag is saved in the bundle, so a
 * recreated fragment starts its timer, flags and current check fresh.
 */
@Keep public class VideoPhotoLivenessFragment extends Fragment {
  /**
   * Saved as true in onSaveInstanceState; onCreate reads it to skip first-run setup when the
   * fragment is recreated.
   */
  private final String EXTRA_INSTANCE_RELOAD = "instance_reload";
  /**
   * Passed with the camera activity launch; onActivityResult never compares against it, so any
   * result reaching this fragment is handled as the camera result.
   */
  private static final int REQUEST_CODE_SDK_PHOTO = 6546;

  public long livenessActionStartTime;//time when liveness action started
  /**
   * Replaced with the camera's media list on a successful result and left empty otherwise.
   */
  public List<IxdaVexMedia> sdkMediaResult = new ArrayList<>();

  /**
   * First processing liveness check, refreshed whenever getLivenessCheckState runs;
   * getElapsedTimeSec takes its cap from it and saveLivenessStatus dereferences it.
   */
  private LivenessCheckProcess currentLiveness;
  /**
   * Set by the timer task when the timeout fires, even if a result already arrived;
   * onActivityResult uses it to tell a timer-driven cancel from other cancels.
   */
  private boolean isTimedOut;
  /**
   * Set on the first activity result so a timer that fires later does not stop the process.
   */
  private boolean isResultReceived;
  /**
   * Stays 0 until the first "action finished" log text arrives; saved liveness states use it as
   * their elapsed time.
   */
  private float currentLivenessTime = 0;//receive from IxdaVex text callback
  private final Timer countdownTimer = new Timer();//internal SDK timer

  /**
   * Receives the outcome of the asynchronous crop started in processIxdaVexFaceCaptureResult;
   * success completes the run and failure stops capture.
   */
  private final FaceCropCallback faceCropAsyncTask = new FaceCropListener() {
    @Override public void onFinish(FaceCrop faceCrop) {
      Logger.log("FaceCropCallback: onFinish");
      // now we assume that SDK best shot was found
      SDK.getInstance().result.bestFaceResult.crop = FaceCrop.convert(faceCrop);
      SDK.getInstance().result.bestFaceResult.status = ProcessStatus.COMPLETED;
      // Elapsed time is capped at the current check's timeout by getElapsedTimeSec.
      SDK.getInstance().result.bestFaceResult.elapsedSec = getElapsedTimeSec();
      SDK.getInstance().result.bestFaceResult.livenessCheck = LivenessCheck.BEST_SHOT;
      Feedback.FeedbackBuilder builder = Feedback.newFeedback();
      builder.livenessCheckState =
              getLivenessCheckState(ProcessStatus.COMPLETED, getElapsedTimeSec());

      sendFeedback(builder.build());
      Logger.log("notify listener with result.");
      // Only this success path hands the whole shared result, including liveness states saved
      // earlier, to the listener.
      SDK.getInstance().getFaceCaptureActionListener().notifyListener(SDK.getInstance().result);
      Logger.log("activity result sent.");
    }

    @Override public void onError(Exception e) {
      Logger.log("onError:" + e.getMessage());
      SDK.getInstance().result.bestFaceResult.livenessCheck = LivenessCheck.BEST_SHOT;
      // Without camera support the failure is reported as incompatible hardware with STOPPED;
      // otherwise the failed crop counts as an undetected action with FAILED.
      if (CameraUtils.isCameraSupported()) {
        SDK.getInstance().result.lastWarningMessage =
                new FeedbackMessage[] { FeedbackMessage.ACTION_NOT_DETECTED };
        SDK.getInstance().result.bestFaceResult.status = ProcessStatus.FAILED;
      } else {
        SDK.getInstance().result.lastWarningMessage =
                new FeedbackMessage[] { FeedbackMessage.INCOMPATIBLE_HARDWARE };
        SDK.getInstance().result.bestFaceResult.status = ProcessStatus.STOPPED;
      }

      Feedback.FeedbackBuilder builder = Feedback.newFeedback();
      builder.livenessCheckState = getLivenessCheckState(SDK.getInstance().result.bestFaceResult.status,
              getElapsedTimeSec());
      sendFeedback(builder.build());
      ((SDK.FaceCaptureActionListener) SDK.getInstance().getFaceCaptureActionListener()).stopCapture();
    }
  };


  private void processIxdaVexFaceCaptureResult(final Intent result) {
    Logger.log("processIxdaVexFaceCaptureResult() invoked.");
    SDK.FeedbackHandler feedbackHandler = SDK.getInstance().getFeedbackHandler();
    Feedback.FeedbackBuilder builder = Feedback.newFeedback();
    builder.livenessCheckState = getLivenessCheckState(ProcessStatus.PROCESSING, 0);
    // Calls the handler directly, not through sendFeedback, so this PROCESSING state is delivered
    // synchronously on the calling thread and before any posted feedback; as there, no handler
    // drops it.
    if (feedbackHandler != null) feedbackHandler.onFeedback(builder.build());

    //freezes results param
    SDK.getInstance().result.bestFaceResult.elapsedSec = getElapsedTimeSec();

    // A null error means the camera run succeeded and the intent carries media.
    String error = LogUploader.instance.getError(result);
    if (error == null) {//case: success with media
      sdkMediaResult = LogUploader.instance.getMediaResult(result);

      builder = Feedback.newFeedback();
      // The short cast truncates to whole seconds, e.g. 7.9 becomes 7.0 before widening back to
      // float.
      builder.livenessCheckState =
              getLivenessCheckState(ProcessStatus.PASSED, (short)getElapsedTimeSec());
      sendFeedback(builder.build());

      // Items with a null primary path are skipped, tag included. The first item with a path has
      // its tag saved and is cropped, and then the loop stops. If no item has a path, no crop
      // starts and nothing here notifies the listener.
      for (IxdaVexMedia ixdaVexMedia : sdkMediaResult) {
        // The cast assumes every media item is a video media; any other kind throws
        // ClassCastException.
        IxdaVexMedia.IxdaVexVideo ixdaVexVideo=(IxdaVexMedia.IxdaVexVideo)ixdaVexMedia;
         if (ixdaVexVideo.getPrimaryPath() == null){
           continue; //skip not a image file
         }

        MediaInfo mediaInfo= ixdaVexMedia.getTag();
        if (mediaInfo != null) {
          saveLivenessStatus(mediaInfo);
        }

        //start face cropping for the photo
        Bitmap image = BitmapFactory.decodeFile(ixdaVexVideo.getPrimaryPath());
        // The decoded bitmap is re-encoded as JPEG at quality 100, so the cropper receives encoded
        // bytes rather than a file path.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        FaceCrop crop = new FaceCrop();
        crop.imageData = stream.toByteArray();
        crop.minFaceSize = 20f;

        Logger.log("processIxdaVexFaceCaptureResult-> FaceCropExecutor executed.");
        // Cropping runs asynchronously, and its result arrives in faceCropAsyncTask, which either
        // finishes the run or stops capture.
        new FaceCropExecutor().startCropping(crop, faceCropAsyncTask);
        break;//only the first image media is processed
      }
    } else {//case: failure - send feedback and stop capture
      Logger.log("processIxdaVexFaceCaptureResult-> error from pure live core= " + error);
      // Same hardware split as the crop error path: camera support decides between FAILED and
      // STOPPED.
      if (CameraUtils.isCameraSupported()) {
        SDK.getInstance().result.lastWarningMessage =
                new FeedbackMessage[] { FeedbackMessage.ACTION_NOT_DETECTED };
        SDK.getInstance().result.bestFaceResult.status = ProcessStatus.FAILED;
      } else {
        SDK.getInstance().result.lastWarningMessage =
                new FeedbackMessage[] { FeedbackMessage.INCOMPATIBLE_HARDWARE };
        SDK.getInstance().result.bestFaceResult.status = ProcessStatus.STOPPED;
      }

      builder = Feedback.newFeedback();
      builder.livenessCheckState = getLivenessCheckState(
              SDK.getInstance().result.bestFaceResult.status, (short)getElapsedTimeSec());
      sendFeedback(builder.build());
      ((SDK.FaceCaptureActionListener) SDK.getInstance().getFaceCaptureActionListener()).stopCapture();
    }
  }

  /**
   * Every callback is empty, so go events reported through Liveness do nothing in this fragment;
   * onCreate registers it before the PENDING feedback is sent.
   */
  private final Liveness.TaskGoListener taskGOListener = new GoEventListener() {
    @Override public void onStart() {
    }

    @Override public void onProgress(float value) {
    }

    @Override public void onFinish() {
    }

    @Override public void onFail(Exception ex) {
    }
  };

  /**
   * Returns seconds since livenessActionStartTime, capped at the current check's timeout. With no
   * check known yet the cap is 0, so any positive time returns 0. Example: 10000 ms elapsed with
   * an 8-second timeout gives 10.0, which is capped to 8.0.
   */
  public final float getElapsedTimeSec() {
    int timeout = 0;
    if (currentLiveness != null) {
      timeout = currentLiveness.getTimeoutSec();
    }

    float tme = (System.currentTimeMillis() - livenessActionStartTime) / 1000F;
    //not allow spent time more then specified for liveness
    if (tme > timeout) {
      tme = timeout;
    }
    return tme;
  }

  /**
   * Takes the first processing check as current, stores it in currentLiveness and builds a state
   * from its code (null if there are no checks), the elapsed seconds, the given total and the
   * status. Callers pass seconds in the second argument despite its name, and that argument is
   * evaluated before currentLiveness is refreshed.
   */
  public final LivenessCheckState getLivenessCheckState(ProcessStatus correspondingStatus,
          float totalElapsedTimeMillis) {
    LivenessCheckProcess[] checkProcessArray =
            SDK.getInstance().liveness.getProcessingLivenessChecks();
    LivenessCheck currentCheck = (checkProcessArray != null && checkProcessArray.length > 0)
            ? checkProcessArray[0].getCode()
            : null;
    if (checkProcessArray != null && checkProcessArray.length > 0){
      currentLiveness = checkProcessArray[0];
    }
    // The byte cast drops the fraction, e.g. 7.9 seconds is stored as 7.
    return new LivenessCheckState(currentCheck, (byte)getElapsedTimeSec(),
            totalElapsedTimeMillis, correspondingStatus);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Feedback.FeedbackBuilder builder;
    // Flagging the result and cancelling the timer first means a timeout cannot stop the process
    // afterwards, though isTimedOut may already be true if the timer fired just before.
    isResultReceived = true;
    countdownTimer.cancel();

    Logger.log("plActivityResultLauncher-> activity result received from pure live camera activity.");
    if (resultCode == Activity.RESULT_OK) {//success
      Logger.log("plActivityResultLauncher-> activity result is=Activity.RESULT_OK");
      processIxdaVexFaceCaptureResult(data);
    } else {//failure
      // Result code 4 means attempts were exhausted: it stores FAILED but reports TIMEOUT in
      // feedback, then stops capture and returns before the shared tail below.
      if (resultCode == 4) {//attempts of action exceeded
        Logger.log(
                "plActivityResultLauncher-> activity result is=Activity.ATTEMPTS_EXHAUSTED_ERROR");
        SDK.getInstance().result.lastWarningMessage =
                new FeedbackMessage[] { FeedbackMessage.ACTION_NOT_DETECTED };

        SDK.getInstance().result.bestFaceResult.status = ProcessStatus.FAILED;
        SDK.getInstance().result.bestFaceResult.elapsedSec = getElapsedTimeSec();
        builder = Feedback.newFeedback();
        builder.livenessCheckState =
                getLivenessCheckState(ProcessStatus.TIMEOUT, (short)getElapsedTimeSec());
        sendFeedback(builder.build());
        ((SDK.FaceCaptureActionListener) SDK.getInstance().getFaceCaptureActionListener())
                .stopCapture();
        return;
      } else if (resultCode == Activity.RESULT_CANCELED && isTimedOut) {//internal timer stopped pl activity
        Logger.log("plActivityResultLauncher-> activity result is=mfl sdk timed out");
        SDK.getInstance().result.lastWarningMessage =
                new FeedbackMessage[] { FeedbackMessage.ACTION_NOT_DETECTED };
        SDK.getInstance().result.bestFaceResult.status = ProcessStatus.TIMEOUT;
      } else {//unexpected cases
        Logger.log("plActivityResultLauncher-> activity result is=" + resultCode);
        // Without camera permission the run stops; with it, capture restarts and the method
        // returns without sending any feedback.
        if (!hasCameraPermission()) {
          SDK.getInstance().result.lastWarningMessage =
                  new FeedbackMessage[] { FeedbackMessage.CAMERA_ACCESS_DENIED };
          SDK.getInstance().result.bestFaceResult.status = ProcessStatus.STOPPED;
        } else {
          ((SDK.FaceCaptureActionListener) SDK.getInstance().getFaceCaptureActionListener())
                  .startCapture();
          return;
        }
      }

      // Shared tail for the timeout and permission-denied cases: freeze the elapsed time, report
      // the stored status and stop capture.
      SDK.getInstance().result.bestFaceResult.elapsedSec = getElapsedTimeSec();
      builder = Feedback.newFeedback();
      builder.livenessCheckState = getLivenessCheckState(
              SDK.getInstance().result.bestFaceResult.status, (short)getElapsedTimeSec());
      sendFeedback(builder.build());
      ((SDK.FaceCaptureActionListener) SDK.getInstance().getFaceCaptureActionListener())
              .stopCapture();
    }
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Logger.log("onCreate() invoked.");
    SDK.getInstance().liveness.prepareLivenessCheckInternally();//re-generate checks

    // On a restored instance the setup below is skipped, so neither PENDING feedback nor the
    // camera frame config is sent again, though the checks above are still regenerated.
    boolean reloadState = savedInstanceState != null ? savedInstanceState.getBoolean(EXTRA_INSTANCE_RELOAD, false) : false;
    if (!reloadState) {//not restored from a saved instance state
      // If the SDK is not initialized, capture is restarted instead of preparing this run.
      if (SDK.getInstance().isSDKInitialized()) {
        SDK.getInstance().liveness.setTaskGOListener(taskGOListener);
        Feedback.FeedbackBuilder builder = Feedback.newFeedback();
        // This call also sets currentLiveness when checks exist, so later elapsed-time calls have
        // a timeout to cap against.
        builder.livenessCheckState = getLivenessCheckState(ProcessStatus.PENDING, 0);
        sendFeedback(builder.build());
        customizeIxdaVexCameraFrame();

      } else {
        ((SDK.FaceCaptureActionListener) SDK.getInstance().getFaceCaptureActionListener())
                .startCapture();
      }
    }
  }

  /**
   * Builds the camera overlay from SDK settings and hands it to the uploader's controller. The
   * hint text is emptied and sized 0, the hint background is transparent and hidden by animation,
   * and the page is dimmed black at alpha 60.
   */
  private void customizeIxdaVexCameraFrame() {
    Logger.log("customizeIxdaVexCameraFrame() invoked.");
    TextConfig text = new TextConfig();
    text.setTextColor(new Color2.ColorRes(android.R.color.white));
    text.setTextSize(0);
    text.setText("");

    CenterHintCustomization centerHint = new CenterHintCustomization();
    centerHint.setVerticalPosition(SDK.getInstance().hintVerticalPosition);
    centerHint.setBackgroundOpacity(0);

    HintAnimation hintAnimation = new HintAnimation();
    hintAnimation.setHideAnimation(true);

    FaceFrameCustomization faceFrame = new FaceFrameCustomization();
    // The not-aligned stroke uses the warning color, and the aligned stroke uses the neutral
    // color.
    faceFrame.setStrokeFaceNotAlignedColor(
            new Color2.ColorInt(SDK.getInstance().frameColorWarningFeedbackMessage));
    faceFrame.setStrokeFaceAlignedColor(
            new Color2.ColorInt(SDK.getInstance().frameColorNeutralFeedbackMessage));
    faceFrame.setStrokeWidth((int)SDK.getInstance().frameStrokeWidth);
    // Only FrameStyle.RECTANGLE gives a rectangle, with the corner radius truncated to int; a null
    // or any other shape uses the wide geometry.
    faceFrame.setGeometryType(
            (SDK.getInstance().frameShape != null && SDK.getInstance().frameShape == FrameStyle.RECTANGLE)
                    ? new Geometry.Rectangle(
                    (int)SDK.getInstance().frameCornerRadius)
                    : Geometry.Wide.INSTANCE);
    faceFrame.setStrokePadding(0);

    ProgressConfig progress = new ProgressConfig();

    BackgroundCustomization background = new BackgroundCustomization();
    background.setBackgroundColor(new Color2.ColorHex("#000000"));
    background.setBackgroundAlpha(60);

    CameraFrameConfig config = new CameraFrameConfig(text, centerHint,
            hintAnimation, faceFrame ,progress, background, false, 0);
    LogUploader.instance.getController().setCameraFrameConfig(config);
  }

  /**
   * Consulted only for unexpected activity results, to choose between stopping and restarting
   * capture.
   */
  private boolean hasCameraPermission() {
    int res = androidx.core.content.ContextCompat.checkSelfPermission(requireContext(),
            Manifest.permission.CAMERA);
    return res != -1;// -1: permission denied
  }

  public static VideoPhotoLivenessFragment newInstance() {
    return new VideoPhotoLivenessFragment();
  }

  /**
   * Maps the media tag to the check it proves and appends a PASSED state with the current check's
   * timeout and currentLivenessTime. currentLiveness must be non-null here, and an unlisted tag
   * throws IllegalStateException out of the result processing.
   */
  private void saveLivenessStatus(MediaInfo mediaInfo) {
    LivenessCheckState livenessState;
    switch (mediaInfo){
      case VideoSelfieLeft:livenessState=new LivenessCheckState
              (LivenessCheck.TURN_HEAD_TO_LEFT,currentLiveness.getTimeoutSec(),
                      currentLivenessTime,ProcessStatus.PASSED);
        break;
      case VideoSelfieRight:livenessState=new LivenessCheckState
              (LivenessCheck.TURN_HEAD_TO_RIGHT,currentLiveness.getTimeoutSec(),
                      currentLivenessTime,ProcessStatus.PASSED);
        break;
      case VideoSelfieDown:livenessState=new LivenessCheckState
              (LivenessCheck.LOWER_HEAD_DOWN,currentLiveness.getTimeoutSec(),
                      currentLivenessTime,ProcessStatus.PASSED);
        break;
      case VideoSelfieHigh:livenessState=new LivenessCheckState
              (LivenessCheck.RAISE_HEAD_UP,currentLiveness.getTimeoutSec(),
                      currentLivenessTime,ProcessStatus.PASSED);
        break;
      case VideoSelfieSmile: livenessState=new LivenessCheckState
              (LivenessCheck.SMILE,currentLiveness.getTimeoutSec(),
                      currentLivenessTime,ProcessStatus.PASSED);
        break;
      case VideoSelfieEyes:livenessState=new LivenessCheckState
              (LivenessCheck.CLOSE_EYES_AND_OPEN,currentLiveness.getTimeoutSec(),
                      currentLivenessTime,ProcessStatus.PASSED);
        break;
      case Blank: livenessState=new LivenessCheckState
              (LivenessCheck.BEST_SHOT,currentLiveness.getTimeoutSec(),
                      currentLivenessTime,ProcessStatus.PASSED);
        break;
      default:throw new IllegalStateException("Unexpected pure live Media TAG, value: " + mediaInfo);
    }
    SDK.getInstance().result.livenessResult.livenessCheckResult.add(livenessState);
  }

  /**
   * Posts to the main looper, so feedback runs after the caller continues and in posting order;
   * nothing is posted when no handler is set at call time.
   */
  public final void sendFeedback(final Feedback feedback) {
    if (SDK.getInstance().getFeedbackHandler() != null) {
      new Handler(Looper.getMainLooper()).post(
              () -> SDK.getInstance().getFeedbackHandler().onFeedback(feedback));
    }
  }

  /**
   * Schedules a single run that marks the action timed out and, if no result has arrived yet,
   * stops the process on the UI thread. countdownTimer is final and is cancelled on the first
   * result or when the fragment is destroyed; once cancelled it cannot schedule again.
   */
  private void startInternalTimer(int timeoutSec) {
    Logger.log("startInternalTimer() invoked.");

    // The task runs on the Timer thread, so stopProcess is moved to the UI thread and skipped when
    // the fragment is detached. The delay is widened to long before multiplying, e.g. 30 seconds
    // becomes 30000 ms.
    countdownTimer.schedule(new TimerTask() {
      @Override public void run() {
        Logger.log("startInternalTimer(): TIMER STOPPED.");
        isTimedOut = true;
        if (!isResultReceived) {
          if (getActivity() != null && isAdded()) {
            requireActivity().runOnUiThread(() -> {
              SDK.getInstance().stopProcess();
            });
          } else {
            Logger.log("startInternalTimer(): TIMER STOPPED(fragment not attached to an activity).");
          }
        }
      }
    }, (long)timeoutSec * 1000);
  }

  /**
   * Maps the first processing check to one camera action, launches the camera activity, arms the
   * timeout for that check and installs a log listener that records when the action finished.
   * Without checks, or for an unmapped code, the action list is empty.
   */
  public final void startIxdaVexLivenessAction() {
    Logger.log("startIxdaVexLivenessAction() invoked.");
    List<IxdaVexAction> actionList = new ArrayList<>();
    LivenessCheckProcess[] checkProcessArray =
            SDK.getInstance().liveness.getProcessingLivenessChecks();

    if (checkProcessArray != null && checkProcessArray.length > 0) {
      switch (checkProcessArray[0].getCode()) {
        case SMILE:
          actionList.add(IxdaVexAction.Smile);
          break;
        case RAISE_HEAD_UP:
          actionList.add(IxdaVexAction.HeadUp);
          break;
        case LOWER_HEAD_DOWN:
          actionList.add(IxdaVexAction.HeadDown);
          break;
        case TURN_HEAD_TO_LEFT:
          actionList.add(IxdaVexAction.HeadLeft);
          break;
        case TURN_HEAD_TO_RIGHT:
          actionList.add(IxdaVexAction.HeadRight);
          break;
        case CLOSE_EYES_AND_OPEN:
          actionList.add(IxdaVexAction.EyeBlink);
          break;
        case BEST_SHOT:
          actionList.add(IxdaVexAction.Blank);
          break;
        default:
          break;
      }
    }
    // The camera activity's outcome comes back through onActivityResult.
    startActivityForResult(LogUploader.instance.createIntent(actionList), REQUEST_CODE_SDK_PHOTO);

    //only the first liveness check is used; without one there is no timeout to run
    if (checkProcessArray != null && checkProcessArray.length > 0)
      startInternalTimer(checkProcessArray[0].getTimeoutSec());

    VideoPhotoLivenessFragment fragment=this;
    IxdaVexTextListener listener= text -> {
      // Lowercasing makes the match case-insensitive. The zero check keeps the first match, though
      // a match recorded as 0 seconds leaves the value open to a later one.
      if (text.toLowerCase().contains("action finished") && fragment.currentLivenessTime == 0f){
        //remember the elapsed time when the expected action finished
        fragment.currentLivenessTime = fragment.getElapsedTimeSec();
      }
    };

    LoggingConfig config= new LoggingConfig(true,true,
            listener);
    // Replaces the controller's logging config so that camera log text reaches the listener above.
    LogUploader.instance.getController().setLoggingConfig(config);
  }

  /** The go listener Liveness.go() runs the action of this fragment through. */
  public abstract class GoEventListener implements Liveness.TaskGoListener {
    public VideoPhotoLivenessFragment getFragment() {
      return VideoPhotoLivenessFragment.this;
    }
  }

  /** The crop callback FaceCropExecutor reports to this fragment through. */
  public abstract class FaceCropListener implements FaceCropCallback {
    public final VideoPhotoLivenessFragment fragment = VideoPhotoLivenessFragment.this;
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Cancelling here keeps a pending timeout from calling stopProcess after the fragment is gone.
    countdownTimer.cancel();
  }

  @Override public void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    // Marks the bundle so that onCreate on recreation skips the first-run setup.
    outState.putBoolean(EXTRA_INSTANCE_RELOAD, true);
  }
}
