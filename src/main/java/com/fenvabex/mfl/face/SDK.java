package com.fenvabex.mfl.face;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import androidx.annotation.Keep;

import command.ExecutionCommand;
import crop.FaceCrop;
import errors.LicenseError;
import errors.LicenseException;
import event.StateEvent;
import face.FaceBoundingBox;
import image.metadata.XmpDirectory;
import io.StreamUtils;
import app.license.LicenseSource;
import app.liveness.FaceCaptureListener;
import callbacks.ErrorCallback;
import core.LogUploader;
import resource.LicenseResources;
import state.ActivityStateTracker;
import util.CameraUtils;
import util.FaceImageStore;
import util.HashUtils;
import util.Logger;
import app.utils.GsonHolder;

import com.fenvabex.mfl.face.bestface.Portrait;
import com.fenvabex.mfl.face.command.ExecutionFeedback;
import com.fenvabex.mfl.face.liveness.Liveness;
import com.fenvabex.mfl.face.liveness.LivenessCheckProcess;
import com.fenvabex.mfl.face.model.EFRSDKConfigurationData;
import com.fenvabex.mfl.face.model.Feedback;
import com.fenvabex.mfl.face.model.FeedbackMessage;
import com.fenvabex.mfl.face.model.FeedbackMessageDescriptor;
import com.fenvabex.mfl.face.model.EFRSDKResponseData;
import com.fenvabex.mfl.face.model.LivenessResponseData;
import com.fenvabex.mfl.face.model.ProcessStatus;
import com.fenvabex.mfl.face.model.SecretKey;
import com.calnevia.live.security.model.LicensePayload;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/**
 * The main class of the Pure Liveness SDK.
 *
 * <p>
 * The main SDK class for facial recognition liveness detection.
 * <p>
 *
 * Responsible for:
 *
 * <ul>
 *   <li>
 *       Initialising the SDK with a configuration and a license file.
 *       Invoked with {@link SDK#initialize(Activity, EFRSDKConfigurationData, InitializationHandler)}
 *   <li>
 *       Preparing camera with face/liveness detector process.
 *       Invoked with {@link SDK#startProcess(CompletionHandler, FeedbackHandler)}
 * </ul>
 * <p>
 *
 * Concrete implementation of the  ‘Singleton’  design pattern (thread-safe version).
 * <p>
 *
 */
@Keep
public class SDK {
    //Internal fields
    @SuppressLint("StaticFieldLeak") private static volatile SDK instance; //Holds SDK singleton instance.
    private SecretKey hmacSecretKey; //HMAC secret key.
    private boolean isInitialized; //Flag to determine if SDK is initialized.
    private FeedbackHandler feedbackHandler; //Implementation of FeedbackListener interface to provide SDK feedback to client.
    private Version sdkVersion;
    private MFLView mflView;

    //External fields.
    public Activity context; //Activity context.
    public CompletionHandler completionHandler;//Implementation of CompletionHandler interface if provided from client.
    public boolean enableDebug; //Flag to enable debug log.

    // Person image storage
    public ArrayList<FaceCrop> faceCropList;//List to hold arrayList of best face data.
    public String faceImageFilePath;//Shared file holding best face(s) image.

    //The shape of the on screen frame.
    public FrameStyle frameShape = FrameStyle.OVAL;

    /**
     * Frame color for positive feedback messages.
     *
     * @default #4CAF50
     */
    public int frameColorNeutralFeedbackMessage = Color.parseColor("#4CAF50");

    /**
     * Frame color for warning feedback messages.
     *
     * @default #F44336
     */
    public int frameColorWarningFeedbackMessage = Color.parseColor("#F44336");

    /**
     * Rounded corner radius for frame customisation.
     *
     * @default 6.0
     */
    public float frameCornerRadius = 6.0f;

    /**
     * Line width for frame customisation.
     *
     * @default 3.0
     */
    public float frameStrokeWidth = 3.0f;

    /**
     * Vertical position of label on screen.
     *
     * @default 30
     */
    public int hintVerticalPosition = 30;

    // Fields to hold liveness check process/result
    public final Liveness liveness = new Liveness();//Liveness object to hold liveness check(s) entity.
    public final Result result = new Result(); //Result object to hold result entity.
    public final ExecutionCommand executionCommand = new ExecutionCommand();
    public final ExecutionFeedback executionFeedback = new ExecutionFeedback(executionCommand);

    //Listener and callback reference fields
    private final ActivityStateTracker clientActivityStateListener = new ActivityStateTracker(); //Activity state tracker to monitor all Android application activities.
    /**
     * Both callbacks clear local media before reporting. completionHandler is dropped after use so
     * the result is not delivered a second time.
     */
    private final FaceCaptureListener faceCaptureActionListener = new FaceCaptureActionListener() { //Callback when the face capture is cancelled or fails.

        @Override
        public void onFaceCaptureCancelled() {
            Logger.debug("faceCaptureActionListener-> onFaceCaptureCancelled().");
            deleteIxdavexMedia();
            SDK.getInstance().result.bestFaceResult.portraits.clear();
            // A cancel replaces the warning list with ACTION_STOPPED and discards collected
            // portraits, so the client gets an empty stopped result.
            SDK.getInstance().result.lastWarningMessage = new FeedbackMessage[] {FeedbackMessage.ACTION_STOPPED};
            SDK.getInstance().result.bestFaceResult.status = ProcessStatus.STOPPED;
            if(SDK.getInstance().completionHandler != null)
                SDK.getInstance().completionHandler.onCompleted(SDK.getInstance().result);
            else Logger.debug("FaceCaptureActionListener-> onFaceCaptureCancelled(): completionHandler is null!");
            SDK.getInstance().completionHandler = null;//After completionHandler.onCompleted, completionHandler = null
        }

        @Override
        public void onFaceCaptureFailed() {
            Logger.debug("faceCaptureActionListener-> onFaceCaptureFailed().");
            deleteIxdavexMedia();
            // On failure, the result is passed on as it stands; nothing is reset here.
            if(SDK.getInstance().completionHandler != null) {
                SDK.getInstance().completionHandler.onCompleted(SDK.getInstance().result);
                SDK.getInstance().completionHandler = null;//After completionHandler.onCompleted, completionHandler = null
            }
            else Logger.debug("faceCaptureActionListener-> onFaceCaptureFailed(): completionHandler is null!");
        }
    };

    /**
     * The capture listener the fragment and the face crop drive: a restart adds a new liveness
     * fragment, a stop ends as a failure, and a result goes to the completion handler once.
     */
    public abstract class FaceCaptureActionListener implements FaceCaptureListener {
        public final SDK sdk = SDK.this;

        public void startCapture() {
            mflView.startLivenessActivity();
        }

        public void stopCapture() {
            onFaceCaptureFailed();
        }

        @Override
        public void notifyListener(Result result) {
            if(completionHandler != null)
                completionHandler.onCompleted(result);
            completionHandler = null;
        }
    }

    public interface ExecutionInternalCallback {
        void onExecutionCompleted(EFRSDKResponseData response, FeedbackMessage message);

        void onExecutionFeedbackTimeout();
    }

    /**
     * The server's answer makes the portraits when it passed the check; either way the result,
     * with the answer's message as the last warning, goes to the client.
     */
    public final ExecutionInternalCallback executionInternalCallback = new ExecutionInternalCallback() {
        @Override
        public void onExecutionCompleted(EFRSDKResponseData response, FeedbackMessage message) {
            Logger.debug("executionInternalCallback-> onExecutionCompleted(): " + message);
            result.lastWarningMessage = new FeedbackMessage[] {message};
            if (message == FeedbackMessage.OK) {
                result.bestFaceResult.status = ProcessStatus.PASSED;
                generateXMPData(faceCropList, GsonHolder.INSTANCE.getGson().fromJson(response.data, LivenessResponseData.class));
            } else result.bestFaceResult.status = ProcessStatus.FAILED;
            faceCaptureActionListener.notifyListener(result);
        }

        @Override
        public void onExecutionFeedbackTimeout() {
            Logger.debug("executionInternalCallback-> onExecutionFeedbackTimeout().");
            result.lastWarningMessage = new FeedbackMessage[] {FeedbackMessage.ACTION_STOPPED};
            result.bestFaceResult.status = ProcessStatus.TIMEOUT;
            faceCaptureActionListener.notifyListener(result);
        }
    };

    /**
     * Cropping a particular face in an image
     * @param faceBoundingBox face bounding box coordinates
     * @param bitmap Bitmap of the image
     * @return Bitmap, which is cropped to fit the face
     */
    private Bitmap cropFaceByBoundingBox(FaceBoundingBox faceBoundingBox, Bitmap bitmap) {
        // This is the padding in pixels used when the face box runs past the bitmap edge.
        int addMaginal = 200;
        double boundingBoxSize = faceBoundingBox.getSize();

        // The first attempt widens the box by half its size on every side. For example, with size
        // 200 and left 300, x1 becomes 200.
        double x1 = faceBoundingBox.getLeft() - boundingBoxSize / 2;
        double y1 = faceBoundingBox.getTop() - boundingBoxSize / 2;
        double x2 = faceBoundingBox.getRight() + boundingBoxSize / 2;
        double y2 = faceBoundingBox.getBottom() + boundingBoxSize / 2;
        // If the widened box leaves the bitmap, the plain box is tried. Only if that also leaves
        // the bitmap is a padded black canvas built.
        if ((x1 < 0) || (y1 < 0) || (x2 > bitmap.getWidth() - 1) || y2 > bitmap.getHeight() - 1) {
            x1 = faceBoundingBox.getLeft();
            y1 = faceBoundingBox.getTop();
            x2 = faceBoundingBox.getRight();
            y2 = faceBoundingBox.getBottom();
            if ((x1 < 0) || (y1 < 0) || (x2 > bitmap.getWidth() - 1) || y2 > bitmap.getHeight() - 1) {//if the bounding box still exceeds pic bounds create a black area around entire image
                double xOffset = 0;
                double yOffset = 0;
                int newImageWidth = 0;
                int newImageHeight = 0;

                if (x1 < 0 && y1 < 0) {
                    xOffset = yOffset = Math.min((int) -x1, (int) -y1) + addMaginal;
                } else if (x1 < 0 && y2 > bitmap.getHeight() - 1) {
                    xOffset = -x1 + addMaginal;
                    yOffset = bitmap.getHeight() - 1 - y2 + addMaginal;
                } else if (x2 > bitmap.getWidth() - 1 && y1 < 0) {
                    xOffset = bitmap.getWidth() - 1 - x2 + addMaginal;
                    yOffset = -y1 + addMaginal;
                } else if (x2 > bitmap.getWidth() - 1 && y2 > bitmap.getHeight() - 1) {
                    xOffset = yOffset = Math.min((int) (bitmap.getHeight() - 1 - y2), (int) (bitmap.getWidth() - 1 - x2)) + addMaginal;
                } else if (x1 < 0) {
                    xOffset = -x1 + addMaginal;
                } else if (y1 < 0) {
                    yOffset = -y1 + addMaginal;
                } else if (x2 > bitmap.getWidth() - 1) {
                    xOffset = bitmap.getWidth() - 1 - x2 + addMaginal;
                } else if (y2 > bitmap.getHeight() - 1) {
                    yOffset = bitmap.getHeight() - 1 - y2 + addMaginal;
                }

                // The padded size is (2*200 + offset)*2 on each axis. For example, an x offset of
                // 50 gives a width of 900 before centre-cropping.
                Bitmap cornerBitmap = ThumbnailUtils.extractThumbnail(bitmap, (int) (addMaginal * 2 + xOffset) * 2, (int) (addMaginal * 2 + yOffset) * 2);
                newImageWidth = cornerBitmap.getWidth();
                newImageHeight = cornerBitmap.getHeight();
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, newImageWidth, newImageHeight);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(Color.BLACK);
                canvas.drawBitmap(cornerBitmap, 0, 0, null);
            }
        }

        Point leftEye = new Point(faceBoundingBox.getLeftEye().getX(), faceBoundingBox.getLeftEye().getY());
        Point rightEye = new Point(faceBoundingBox.getRightEye().getX(), faceBoundingBox.getRightEye().getY());
        boolean flipFlag = false;
        // When the detected left eye lies right of the right eye, the eyes are swapped and the
        // crop is mirrored at the end. This keeps the output oriented consistently.
        if (leftEye.x > rightEye.x) {
            faceBoundingBox.resetLeftRightEyes();
            flipFlag = true;
        }

        // The box is read again after a possible eye reset, so the crop region reflects the
        // updated values.
        boundingBoxSize = faceBoundingBox.getSize();
        x1 = faceBoundingBox.getLeft() - boundingBoxSize / 2;
        y1 = faceBoundingBox.getTop() - boundingBoxSize / 2;
        x2 = faceBoundingBox.getRight() + boundingBoxSize / 2;
        y2 = faceBoundingBox.getBottom() + boundingBoxSize / 2;

        Rect faceRegion = new Rect((int) x1, (int) y1, (int) x2, (int) y2);
        Rect desRect = new Rect(0, 0, 500, 500);

        // The output is always 500x500: the region is scaled to fill it.
        Bitmap croppedBitmap = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
        Canvas toCanvas = new Canvas(croppedBitmap);
        toCanvas.drawBitmap(bitmap, faceRegion, desRect, null);

        if (flipFlag) {
            Matrix matrix = new Matrix();
            Bitmap rotatedBitmap = croppedBitmap;
            // With the matrix still identity, this is a plain copy of the crop.
            Bitmap flippedBitmap = Bitmap.createBitmap(rotatedBitmap, 0, 0, croppedBitmap.getWidth(), rotatedBitmap.getHeight(), matrix, true);
            // A scale of -1 about the centre mirrors the image horizontally.
            matrix.postScale(-1, 1, rotatedBitmap.getWidth() / 2f, rotatedBitmap.getHeight() / 2f);
            croppedBitmap = Bitmap.createBitmap(flippedBitmap, 0, 0, croppedBitmap.getWidth(), flippedBitmap.getHeight(), matrix, true); // mirroring bitmap
        }

        return croppedBitmap;
    }

    /**
     * Save selected face image, embed XMP metadata and create a fingerprint for
     * the portrait image.
     *
     * <p>
     *    Portrait images are saved to files using the helper class {@link FaceImageStore}.
     *
     *    A summary of the process follows:
     *  <ul>
     *      <li>The face image is saved to a JPG file in the app sandbox.</li>
     *      <li>Device, feedback, landmark, check, request and key data are built as XMP metadata.</li>
     *      <li>The image with the XMP metadata is written to a second file, which is read back.</li>
     *      <li>The HMAC key code bytes are appended to the image bytes.</li>
     *  </ul>
     * </p>
     *
     * <p>
     *     The method also calculates a hash of the combined image, encrypts it and adds a
     *     thumbnail to the portrait that is added to the best face result.
     * </p>
     *
     * @param faceCrops Array list of crop images
     * @param data LivenessResponseData
     */
    public final void generateXMPData(ArrayList<FaceCrop> faceCrops, LivenessResponseData data) {
        Logger.debug("generateXMPData-> Generating meta data and hash for image(s).");
        final FaceImageStore faceImageStore = FaceImageStore.getInstance();


        ArrayList<String> mediaIds = new ArrayList<>();
        // The same single media id from the response hash data is written into every portrait's
        // metadata.
        mediaIds.add(data.getHashData().getImage());

        for(FaceCrop faceCrop: faceCrops){

            Portrait portrait = new Portrait();
            portrait.feedbackMessage = faceCrop.feedbackMessages;

            Context context = this.context;
            String requestId = data.getRequestId();
            String tsKey = data.getTsKey();
            // face_1 is the source image that the metadata copy below reads. It is deleted in the
            // finally block once the copy is attempted.
            faceImageStore.saveImage(faceCrop.bitmap, "face_1", context);

            // face_2 is written here too, but the metadata copy below overwrites it with the
            // version that carries the XMP data.
            faceImageStore.saveImage(faceCrop.bitmap, "face_2", context);

            String androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
                String cordova_plugin_name = context.getPackageName();

                StringBuilder metadata = new StringBuilder();
                metadata.append( "<x:xmpmeta xmlns:x=\"adobe:ns:meta/\">" );
                metadata.append("<EFR>");

                {
                    metadata.append("{\"Device\" :");
                    metadata.append("\"");
                    {
                        String manufacturer = Build.MANUFACTURER;
                        String model = Build.MODEL;
                        // This avoids repeating the maker name when the model string already
                        // starts with it (case-insensitive).
                        if (!model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
                            model = manufacturer + " " + model;
                        }
                        metadata.append(model);
                    }
                    metadata.append("\"");

                    metadata.append(",\"FeedbackMessage\" : [");
                    for(FeedbackMessage fm: faceCrop.feedbackMessages){
                        metadata.append("{\"Code\" :");
                        metadata.append(fm.getValue());
                        metadata.append("},");
                    }
                    // The loop leaves a comma after each code, so the last character is dropped
                    // before the closing bracket.
                    metadata.setLength(metadata.length() -1);
                    metadata.append("]");

                    // The pattern holds exactly one space, so the split yields the date part at
                    // index 0 and the time part at index 1.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HHmmss", Locale.getDefault());
                    String[] dateTime = sdf.format(Calendar.getInstance().getTime()).split(" ");
                    metadata.append(", \"CreatedDate\" :");
                    metadata.append("\"");
                    metadata.append(dateTime[0]);
                    metadata.append("\"");
                    metadata.append(", \"CreatedTime\" :");
                    metadata.append("\"");
                    metadata.append(dateTime[1]);
                    metadata.append("\"");

                    metadata.append(",\"Landmarks\" : { \"LeftEye\" : { \"X\" :");
                    metadata.append("\"");
                    metadata.append(faceCrop.leftEye.x);
                    metadata.append("\"");
                    metadata.append(",\"Y\" :");
                    metadata.append("\"");
                    metadata.append(faceCrop.leftEye.y);
                    metadata.append("\"}");
                    metadata.append(",\"RightEye\" : { \"X\" :");
                    metadata.append("\"");
                    metadata.append(faceCrop.rightEye.x);
                    metadata.append("\"");
                    metadata.append(",\"Y\" :");
                    metadata.append("\"");
                    metadata.append(faceCrop.rightEye.y);
                    metadata.append("\"}");
                    metadata.append("}");

                    metadata.append(",\"Checks\" :[");
                    for(LivenessCheckProcess livenessCheck : SDK.getInstance().liveness.getProcessingLivenessChecks())
                    {
                        metadata.append("\"");
                        metadata.append(livenessCheck.getCode().name());
                        metadata.append("\",");
                    }
                    // The same trailing-comma trim as for the feedback codes, applied after the
                    // check names.
                    metadata.setLength(metadata.length() -1);
                    metadata.append("]");

                    metadata.append(",\"OverallStatus\" :");
                    metadata.append("\"");
                    metadata.append(SDK.getInstance().result.bestFaceResult.status);
                    metadata.append("\"");

                    metadata.append(",\"MediaID\" :[");
                    for(String mediaId : mediaIds)
                    {
                        metadata.append("\"");
                        metadata.append(mediaId);
                        metadata.append("\",");
                    }
                    // The same trailing-comma trim, applied after the media id list.
                    metadata.setLength(metadata.length() -1);
                    metadata.append("]");

                    metadata.append(",\"RequestID\" :");
                    metadata.append("\"");
                    metadata.append(requestId);
                    metadata.append("\"");

                    metadata.append(",\"tsKey\" :");
                    metadata.append("\"");
                    metadata.append(tsKey != null ? tsKey : "");
                    metadata.append("\"");

                    metadata.append(",\"deviceInfo\" : {");
                    metadata.append(" \"BundleId\" :");
                    metadata.append("\"");
                    metadata.append(cordova_plugin_name);
                    metadata.append("\"");

                    metadata.append(",\"DeviceType\" :");
                    metadata.append("\"");
                    metadata.append("Android");
                    metadata.append("\"");

                    metadata.append(",\"Expiry\" :");
                    metadata.append("\"");
                    metadata.append(SDK.getInstance().getVersion().getExpiryDate());
                    metadata.append("\"");

                    metadata.append(",\"OSVersion\" :");
                    metadata.append("\"");
                    metadata.append(Build.VERSION.SDK_INT);
                    metadata.append("\"");

                    metadata.append(",\"TimeStamp\" :");
                    metadata.append("\"");
                    metadata.append(System.currentTimeMillis());
                    metadata.append("\"");

                    metadata.append(",\"DeviceID\" :");
                    metadata.append("\"");
                    metadata.append(androidId);
                    metadata.append("\"");

                    if(SDK.getInstance().getHmacSecretKey() != null)
                    {
                        SecretKey secretKey = SDK.getInstance().getHmacSecretKey();
                        metadata.append(",\"TemporaryKey\" : { \"code\" :");
                        metadata.append("\"");
                        metadata.append(secretKey.getCode());
                        metadata.append("\"");
                        metadata.append(",\"expiry\" :");
                        metadata.append("\"");
                        metadata.append(secretKey.getExpiryDateTime());
                        metadata.append("\"");
                        metadata.append(",\"value\" :");
                        // NO_WRAP keeps the encoded key on one line so it stays inside the quoted
                        // value.
                        String secretKeyValue = new String(Base64.encode(secretKey.getValue(), Base64.NO_WRAP));
                        metadata.append("\"");
                        metadata.append(secretKeyValue);
                        metadata.append("\"");
                        metadata.append("}");
                    }


                    metadata.append("}");
                }

                metadata.append(",\"faceBounds\" : {}");

                metadata.append(",\"faceLandmarks\" : {}");

                metadata.append(",\"DistanceFromPhone\" :");
                metadata.append("\"");
                metadata.append((int)faceCrop.distanceFromPhone);
                metadata.append("\"");

                metadata.append(",\"Sharpness\" :");
                metadata.append("\"");
                // Sharpness is always written as -1.
                metadata.append(-1);
                metadata.append("\"");

                metadata.append(",\"Tool\" :");
                {
                    Version version = SDK.getInstance().getVersion();
                    String versionStr = version.getMajor() + "." + version.getMinor() + "." + version.getPatch();
                    String sdkVersionStamp = "EFR MobileSDK " + versionStr;
                    metadata.append("\"");
                    metadata.append(sdkVersionStamp);
                    metadata.append("\" }");
                }
                metadata.append("</EFR>");
                metadata.append( "</x:xmpmeta>" );

                File document1 = null;
                {
                    try {
                        ContextWrapper cw = new ContextWrapper(context);
                        File directory = cw.getDir("faceDir", Context.MODE_PRIVATE);
                        document1 = new File(directory, "face_1" + ".jpg");

                        File outputImage = new File(directory, "face_2" + ".jpg");
                        InputStream input = new FileInputStream(document1);
                        OutputStream output = new FileOutputStream(outputImage);
                        // Copies face_1 into face_2 and injects the XMP string. The streams are
                        // closed only on the success path.
                        StreamUtils.copy(input, output, new XmpDirectory(metadata.toString()));

                        input.close();
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // face_1 is always deleted, even if the copy failed, so no untagged image
                        // is left in faceDir.
                        Logger.debug("INFO-> best face input temp image deleted, is deleted: " + (document1 != null ? document1.delete() : false));
                    }
                }

                File faceFile = null;
                FileInputStream faceInStream = null;
                {
                    ContextWrapper cw = new ContextWrapper(this.context);
                    File directory = cw.getDir("faceDir", Context.MODE_PRIVATE);
                    faceFile = new File(directory, ("face_2" + ".jpg"));

                    try {
                        faceInStream = new FileInputStream(faceFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

                int bufSize = 1024;
                byte[] buffer = new byte[bufSize];

                try {
                    int len = 0;
                    while ((len = faceInStream.read(buffer)) != -1) {
                        byteBuffer.write(buffer, 0, len);
                    }
                    faceInStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally{
                    // face_2 is deleted after its bytes are read into memory, so faceDir holds no
                    // face files once this portrait is built.
                    Logger.debug("INFO-> best face image deleted after xmp generation, is deleted: " + faceFile.delete());
                }

                // Without an HMAC key, code stays 0 and its bytes are still appended, so the
                // combined layout is always image bytes then code bytes.
                long code = 0;
                if(SDK.getInstance().getHmacSecretKey() != null)
                    code = SDK.getInstance().getHmacSecretKey().getCode();

                byte[] imageBytes = byteBuffer.toByteArray();
                ByteArrayOutputStream combinedImageStream = new ByteArrayOutputStream();
                try{
                    byte[] codeBytes = FaceImageStore.getCodeBytes(code);
                    combinedImageStream.write(imageBytes);
                    combinedImageStream.write(codeBytes);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                byte[] combinedImageBytes = combinedImageStream.toByteArray();

                String fingerprint = "";
                {
                    // The hash covers the image bytes plus the appended code bytes. Changing the
                    // key code changes the fingerprint even when the image is the same.
                    byte[] hash = HashUtils.hashHmac(combinedImageBytes);
                    fingerprint = Base64.encodeToString(hash, Base64.NO_WRAP);
                }

                portrait.imageHash = fingerprint;

                {
                    ExecutionCommand executionCommand = this.executionCommand;
                    // The combined bytes, with the trailing code, are what get encrypted, not the
                    // plain JPEG.
                    String faceImageBase64encoded = Base64.encodeToString(combinedImageBytes, Base64.NO_WRAP);
                    portrait.image = executionCommand.encryptFaceImage(faceImageBase64encoded);
                }

                {
                    // The combined bytes still decode as an image here, and the thumbnail is built
                    // from that decoded bitmap.
                    Bitmap imageBitmap = BitmapFactory.decodeByteArray(combinedImageBytes, 0, combinedImageBytes.length);
                    // extractThumbnail centre-crops and scales to exactly 91x130, so the thumbnail
                    // keeps that portrait aspect whatever the source size.
                    Bitmap thumbnail = ThumbnailUtils.extractThumbnail(imageBitmap, 91, 130);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    portrait.thumbnail = Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
                }

                // One portrait is added per face crop, appended to whatever the result already
                // holds. resetSDKState clears the result before each process.
                SDK.getInstance().result.bestFaceResult.portraits.add(portrait);
        }
    }

    /**
     * Entry point method, used to initialise the SDK with associated configuration.
     *
     * @param context Concrete name of the context (activity) used to initialise the SDK.
     * @param data {@link EFRSDKConfigurationData} containing the SDK configuration and HMAC secret key.
     * @param handler a {@link InitializationHandler} to perform callbacks with the initialisation feedback message.
     */
    public void initialize(Activity context, EFRSDKConfigurationData data, InitializationHandler handler) {
        //Initialise the  activity context.
        Logger.debug("SDK.initialize() invoked from client application.");
        if(context != null)
            this.context = context;
        else throw new IllegalArgumentException("SDK initialize called with null activity context.");

        if(data == null)
            throw new IllegalArgumentException("SDK initialize called with null configuration data.");

        // Without a front camera, configuration and license are never checked.
        if(CameraUtils.hasFrontCamera()) {
            //Verify configuration.
            FeedbackMessage configStatus = executionCommand.verifyConfiguration(context, data.configuration.data);
            if (configStatus == FeedbackMessage.OK) {
                //Initialise the configuration data.
                hmacSecretKey = data.secretKey;

                //Register application activity state tracker.
                this.context.getApplication().registerActivityLifecycleCallbacks(clientActivityStateListener);

                String licenseFilePath = executionCommand.verifyLicense(context);
                // Initialisation finishes asynchronously; the handler is called from the license
                // callbacks.
                initialIxdaVexSDK(context, licenseFilePath, handler);
            }
            else {
                // On a configuration failure, the license is not loaded and the SDK stays
                // uninitialised.
                handler.onInitialisationCompleted(configStatus);
            }
        }else{
            Logger.debug("initialize()-> This device doesn't have front camera.");
            handler.onInitialisationCompleted(FeedbackMessage.INCOMPATIBLE_HARDWARE);
        }
    }

    /**
     * List of available feedback messages that could be emitted by the SDK.
     * <p>
     *
     * @return  array of FeedbackMessageDescriptor.
     */
    public FeedbackMessageDescriptor[] getAvailableFeedbackMessages(){
        return FeedbackMessageDescriptor.getFeedbackMessageDescriptor();
    }

    public FaceCaptureListener getFaceCaptureActionListener(){
        return faceCaptureActionListener;
    }

    /**
     * Getter for {@link FeedbackHandler}.
     *
     * @return feedbackHandler public user defined feedback handler.
     */
    public FeedbackHandler getFeedbackHandler() {
        return feedbackHandler;
    }

    /**
     * Getter for {@link SecretKey}.
     *
     * @return hmacSecretKey HMAC secret key from the configuration data.
     */
    public SecretKey getHmacSecretKey() {
        return hmacSecretKey;
    }

    /**
     * Getter for {@link Version}.
     *
     * @return sdkVersion generated sdkVersion.
     */
    public Version getVersion() {
        return sdkVersion;
    }

    /**
     * Verify initialisation state.
     *
     * @return isInitialized state of the SDK.
     */
    public boolean isSDKInitialized() {
        // The core check runs first, so this returns false whenever the core throws, even if the
        // local flag is set.
        try{
            LogUploader.INSTANCE.getCore().checkInitialized();
        }catch (RuntimeException e){
            Logger.debug("isSDKInitialized-> pure live CORE is not initialized.");
            return false;
        }
        Logger.debug("isSDKInitialized-> SDK initialization state=" + isInitialized);
        return isInitialized;
    }

    /**
     * Sets the language of the SDK.
     *
     * @param locale the language of the SDK
     */
    public void setLanguage(Locale locale) {
        if (locale != null) {
            LogUploader.INSTANCE.getCore().setLanguage(locale);
        }
    }

    /**
     * Sets the MFL view that the SDK would use.
     *
     * @param mflView the MFL view that the SDK would use.
     */
    public void setMflView(MFLView mflView) {
        if (mflView == null) throw new IllegalArgumentException("MFLView should not be null.");
        Logger.debug("setMflView() invoked with id= " + mflView.getId());
        this.mflView = mflView;
    }

    /**
     * Entry point method, used to initialise and invoke the camera and face detection.
     *
     * @param completionHandler Implementation of the {@link CompletionHandler} to provide completion feedback.
     * @param feedbackHandler Implementation of the {@link FeedbackHandler} to provide on-screen feedback.
     */
    public void startProcess(CompletionHandler completionHandler, FeedbackHandler feedbackHandler) {
        Logger.debug("startProcess() invoked, initialisation state is=" + isInitialized);
        // Handlers are stored before the null checks run.
        if(!isInitialized)
            throw new IllegalStateException("SDK is not initialized.");
        else {
            this.completionHandler = completionHandler;
            this.feedbackHandler = feedbackHandler;
            if(completionHandler == null)
                throw new IllegalStateException("CompletionHandler cannot not be null.");
            if(feedbackHandler == null)
                throw new IllegalStateException("FeedbackHandler cannot not be null.");
            // The previous result and face crops are cleared before the new activity starts, so
            // earlier portraits do not leak into this run.
            resetSDKState();
            mflView.startLivenessActivity();
        }
    }

    /**
     * Implementation of the 'Singleton' design pattern (thread-safe version).
     *
     * @return Returns the current instance of this class.
     */
    public static synchronized SDK getInstance() {
        //check if instance already created
        if(instance == null) {
            synchronized (SDK.class) {
                //check if instance was created from another thread during lock synchronization
                if(instance == null) {
                    //create new instance
                    instance = new SDK();
                    Logger.debug("Pure Live SDK instance created.");
                }
            }
        }
        //returns instance of ixdaVex SDK
        return instance;
    }

    /**
     * Default private constructor (Implementation of the 'Singleton' design pattern)
     * prevents external construction.
     */
    private SDK() {
    }

    /**
     * Initialise the pure live core with the license file at the given path, or with the
     * bundled license resource when no path is given.
     *
     * @param context Concrete name of the context (activity) used to initialise the SDK.
     * @param licenseFilePath local path of the ixdaVex license file.
     * @param handler InitializationHandler to provide SDK initialisation feedback.
     */
    private void initialIxdaVexSDK(Activity context, String licenseFilePath, InitializationHandler handler) {
        Logger.debug("initialIxdaVexSDK() invoked.");
        try {
            //Reference and initialise ixdaVex license file.
            ArrayList<LicenseSource> licenseSources = new ArrayList<>();

            // A null or empty path falls back to the bundled raw license resource.
            if(licenseFilePath != null && !licenseFilePath.isEmpty()) {
                Logger.debug("initialLivenessSDK()-> loaded pure live license file from local storage.");
                licenseSources.add( new LicenseSource.FilePath(licenseFilePath));
            }
            else {
                Logger.debug("initialLivenessSDK()-> file path is invalid, loading license from RAW folder.");
                licenseSources.add( new LicenseSource.Resource(LicenseResources.licenseResId));
            }

            //Initialise ixdaVex SDK.
            LogUploader.INSTANCE.initialize(context, licenseSources, new ErrorCallback<LicensePayload>() {

                private void handleSuccess(LicensePayload payload, InitializationHandler handler){
                        Logger.debug("initialLivenessSDK()-> SUCCESS.");
                        setVersion(payload);
                        LogUploader.INSTANCE.getCore().submitEvent(new StateEvent(1, 1));
                        //set SDK initialisation state.
                        isInitialized = true;
                        handler.onInitialisationCompleted(FeedbackMessage.OK);
                }

                @Override
                public void onError(LicenseError error) {
                    // Both outcomes are posted to the UI thread, so the InitializationHandler
                    // always runs on the main thread.
                    context.runOnUiThread(()->{
                        Logger.debug("initialLivenessSDK()-> ERROR : " + error.getMessage());
                        handler.onInitialisationCompleted(FeedbackMessage.INVALID_LICENSE);});
                }

                @Override
                public void onSuccess(LicensePayload payload) {
                    context.runOnUiThread(()->{
                        handleSuccess(payload, handler);
                    });
                }
            });
        }catch (LicenseException e){
            Logger.debug("initialLivenessSDK()-> EXCEPTION : " + e.getMessage());
            e.printStackTrace();
            handler.onInitialisationCompleted(FeedbackMessage.INVALID_LICENSE);

        }
    }

    /**
     * Method to stop an ongoing process.
     * <p>
     * Finishes the liveness activity if it is active, otherwise reports the process as cancelled.
     */
    public void stopProcess() {
        Logger.debug("stopProcess() invoked.");
        Activity activity = clientActivityStateListener.currentActivity;
        // The liveness screen is identified by its class name string. If it is showing, finishing
        // it lets its own flow report the end.
        if(activity != null && activity.getLocalClassName().equals("com.calnevia.live.screens.LivenessActivity")) {
            Logger.debug("stopProcess-> pure live camera activity destroyed.");
            activity.finish();
        }else {
            Logger.debug("stopProcess-> pure live camera activity not active, closing SDK.");
            // With no liveness screen showing, the cancel path reports a stopped result directly.
            faceCaptureActionListener.onFaceCaptureCancelled();
        }
    }

    /**
     * Resets the SDK result state before a new process is started.
     */
    private void resetSDKState() {
        Logger.debug("resetSDKState() invoked.");
        result.resetValues();
        // faceCropList may be null before any capture has run.
        if(faceCropList != null)
            faceCropList.clear();
        faceImageFilePath = null;
    }

    private void setVersion(LicensePayload payload){
        if(payload == null) {
            // The version string is fixed; only the expiry depends on the license payload.
            String versionStr = "4.1.16";
            sdkVersion = new Version(versionStr,null);
        }
        else{
            Date date = new Date((long)(payload.getExpires()*1000)); // *1000 to convert seconds to milliseconds.
            String versionStr = "4.1.16";
            sdkVersion = new Version(versionStr,date.toString());
        }
    }

    /**
     * Clears the pure live media and deletes the files in the local media folder.
     */
    public final void deleteIxdavexMedia() {
        try {
            // Core media clearing can throw when the core is not initialised. This is logged so
            // the local folder is still emptied.
            LogUploader.INSTANCE.clearMedia();
        }catch (Exception e){
            Logger.error("deleteIxdavexMedia()-> pure live CORE is not initialized.");
        }
        if(context != null) {
            ContextWrapper cw = new ContextWrapper(context);
            File directory = cw.getDir("pl_media", Context.MODE_PRIVATE);
            String[] children = directory.list();
            // requireNonNull throws if the directory listing returns null.
            for (int i = 0; i < Objects.requireNonNull(children).length; i++) {
                File file = new File(directory, children[i]);
                boolean isDeleted = file.delete();
                Logger.debug("deleteIxdavexMedia()-> media delete status, is deleted:" + isDeleted);
            }
        }
    }

    /**
     * Callback interface to define return type of the {@link #initialize(Activity, EFRSDKConfigurationData, InitializationHandler)} method call.
     * <p>
     *
     * Callback data implementation must be provided with the {@link #onInitialisationCompleted(FeedbackMessage)} method.
     * <p>
     *
     */
    @Keep
    public interface InitializationHandler {
        /**
         * Callback results returned of the initialise function of the SDK.
         *
         * @param message the {@link FeedbackMessage} enum containing the results of the initialisation.
         */
        void onInitialisationCompleted(FeedbackMessage message);
    }

    /**
     * Callback interface to define return type of the {@link #startProcess(CompletionHandler, FeedbackHandler)} method result.
     * <p>
     *
     * Callback data implementation must be provided with the {@link #onCompleted(Result)} method.
     * <p>
     *
     */
    @Keep
    public interface CompletionHandler {
        /**
         * Callback result of the face capture process.
         *
         * @param result of the action including the {@link Portrait} images and feedback.
         */
        void onCompleted(Result result);
    }

    /**
     * Interface to define face feedback callback.
     * <p>
     *
     * Face feedback implementation must be provided with the {@link #onFeedback(Feedback)} method.
     * <p>
     *
     */
    @Keep
    public interface FeedbackHandler {
        /**
         * Callback results returned of the face detection feedback function of the SDK.
         *
         * @param feedback Parameter containing the feedback of the face detection process.
         */
        void onFeedback(Feedback feedback);
    }
}
