/*
 * Finds and crops a single face from a captured still image on a background thread, then reports
 * the result on the main thread and, on success, builds and sends the encrypted liveness-check
 * command. startCropping queues cropFace on a single-thread executor. cropFace decodes and rotates
 * the image bytes, runs the platform face detector at several scales, and writes faceCount and
 * bitmap onto the FaceCrop it was given. Each return from cropFace first posts onFaceCropFinished
 * to the main looper. That method either reports a failure, or reads the first recorded media
 * file, HMACs it with the key code appended, and hands the encrypted JSON to the execution
 * feedback handler.
 */
package app.liveness;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.FaceDetector;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Pair;

import com.fenvabex.mfl.face.SDK;
import com.fenvabex.mfl.face.liveness.LivenessCheckProcess;
import com.fenvabex.mfl.face.model.Feedback;
import com.fenvabex.mfl.face.model.FeedbackMessage;
import com.fenvabex.mfl.face.model.ProcessStatus;
import com.fenvabex.mfl.face.model.SecretKey;
import com.fenvabex.mfl.face.pl.VideoPhotoLivenessFragment;

import command.ExecutionCommand;
import crop.FaceCrop;
import crypto.Encryptor;
import app.capture.IxdaVexMedia;
import util.FaceImageStore;
import util.HashUtils;
import util.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

public class FaceCropExecutor {

    /**
     * A single thread, so queued crops run one at a time in the order they were submitted.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Results are posted through this handler so that onFaceCropFinished runs on the main thread,
     * not the executor thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * -1 means not read yet. The first successful EXIF read is cached and reused for every later
     * image of this executor and is never reset. A failed read leaves -1, so the next image tries
     * again.
     */
    public int exifOrientation = -1;

    /**
     * Runs on the main thread. A faceCount of 2 records INSUFFICIENT_IMAGES and a null bitmap
     * records PARTIAL_FACE_DETECTED; both fall through to the FAILED feedback at the end. With a
     * bitmap, the method builds and sends the command and returns before that failure path.
     * SneakyThrows lets checked JSON and encryption exceptions escape without a throws clause.
     */
    @SneakyThrows
    public static void onFaceCropFinished(FaceCropCallback faceCropCallback, FaceCrop faceCrop) {
        // The callback must be the fragment's FaceCropListener; any other implementation fails
        // here with a ClassCastException.
        VideoPhotoLivenessFragment.FaceCropListener cropListener = (VideoPhotoLivenessFragment.FaceCropListener) faceCropCallback;
        Logger.debug("onFaceCropFinished-> face crop completed.");
        ArrayList<FaceCrop> faceCrops = new ArrayList<>();
        // Set before the checks below, so the crop carries OK even on the failure paths.
        faceCrop.feedbackMessages = new FeedbackMessage[]{FeedbackMessage.OK};
        faceCrops.add(faceCrop);
        if (faceCrop.faceCount == 2) {
            Logger.debug("onFaceCropFinished-> face crop list size is more than one.");
            SDK.getInstance().result.lastWarningMessage = new FeedbackMessage[]{FeedbackMessage.INSUFFICIENT_IMAGES};
        } else {
            if (faceCrop.bitmap != null) {
                SDK.FaceCaptureActionListener faceCaptureActionListener = (SDK.FaceCaptureActionListener) SDK.getInstance().getFaceCaptureActionListener();
                List<IxdaVexMedia> mediaResult = cropListener.fragment.sdkMediaResult;
                Logger.debug("faceCaptureActionListener-> onFaceCaptureSuccess().");
                ArrayList<String> mediaPaths = new ArrayList<>();
                // Keeps only the first media entry that has a primary path. Every entry visited is
                // cast to the video type, so a non-video entry before it throws.
                for (IxdaVexMedia ixdaVexMedia : mediaResult) {
                    IxdaVexMedia.IxdaVexVideo ixdaVexVideo = (IxdaVexMedia.IxdaVexVideo) ixdaVexMedia;
                    if (ixdaVexVideo.getPrimaryPath() != null) {
                        mediaPaths.add(ixdaVexVideo.getPrimaryPath());
                        break;
                    }
                }
                faceCaptureActionListener.sdk.faceCropList = faceCrops;
                // Throws IndexOutOfBoundsException when no media entry had a primary path.
                faceCaptureActionListener.sdk.faceImageFilePath = mediaPaths.get(0);
                SDK sdk = faceCaptureActionListener.sdk;
                // Wires the SDK's internal callback into the feedback object before the command is
                // sent and the wait timer starts.
                sdk.executionFeedback.setExecutionInternalCallback(sdk.executionInternalCallback);
                String imageFilePath = faceCaptureActionListener.sdk.faceImageFilePath;
                ExecutionCommand executionCommand = faceCaptureActionListener.sdk.executionCommand;
                Context context = faceCaptureActionListener.sdk.context;
                Logger.debug("ExecutionCommand.generateLivenessCheckCommand() invoked.");
                JSONObject commandJson = new JSONObject();
                commandJson.put("command", "V3/CHECK_LIVENESS");
                JSONObject parametersJson = new JSONObject();
                JSONObject deviceInfoJson = new JSONObject();
                deviceInfoJson.put("BundleId", context.getPackageName());
                deviceInfoJson.put("Tool", "IxdaVex MobileSDK 4.1.14");
                deviceInfoJson.put("DeviceType", "Android");
                deviceInfoJson.put("Device", Build.MANUFACTURER + " " + Build.MODEL);
                deviceInfoJson.put("OSVersion", Build.VERSION.SDK_INT);
                deviceInfoJson.put("Expiry", SDK.getInstance().getVersion().getExpiryDate());
                deviceInfoJson.put("TimeStamp", System.currentTimeMillis());
                JSONArray jsonArray = new JSONArray();
                // Each configured check is sent as its code's enum name, in array order.
                LivenessCheckProcess[] livenessChecks = SDK.getInstance().liveness.getProcessingLivenessChecks();
                int length = livenessChecks.length;
                int index = 0;
                while (index < length) {
                    jsonArray.put(livenessChecks[index].getCode().name());
                    index++;
                }
                JSONObject temporaryKeyJson = new JSONObject();
                SecretKey hmacSecretKey = SDK.getInstance().getHmacSecretKey();
                // Without a key, TemporaryKey is sent as an empty object and the code appended
                // below is 0.
                if (hmacSecretKey != null) {
                    temporaryKeyJson.put("code", hmacSecretKey.getCode());
                    temporaryKeyJson.put("expiry", hmacSecretKey.getExpiryDateTime());
                    // The raw key bytes are Base64-encoded without line breaks so they fit in one
                    // JSON string.
                    byte[] bytes = Base64.encode(hmacSecretKey.getValue(), Base64.NO_WRAP);
                    temporaryKeyJson.put("value", new String(bytes, StandardCharsets.UTF_8));
                }
                deviceInfoJson.put("TemporaryKey", temporaryKeyJson);
                parametersJson.put("deviceInfo", deviceInfoJson);
                File file = new File(imageFilePath);
                FileInputStream fileInputStream = null;
                try {
                    fileInputStream = new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // Reads the whole media file into memory in 1 KB chunks until read returns -1.
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                try {
                    while (true) {
                        int read = fileInputStream.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        byteArrayOutputStream.write(buffer, 0, read);
                    }
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The same code written into TemporaryKey, or 0 when no key is set.
                long code = SDK.getInstance().getHmacSecretKey() != null ? SDK.getInstance().getHmacSecretKey().getCode() : 0L;
                byte[] imageBytes = byteArrayOutputStream.toByteArray();
                // the image is followed by the key code bytes before hashing
                ByteArrayOutputStream combinedImageStream = new ByteArrayOutputStream();
                try {
                    byte[] codeBytes = FaceImageStore.getCodeBytes(code);
                    combinedImageStream.write(imageBytes);
                    combinedImageStream.write(codeBytes);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                byte[] combinedImageBytes = combinedImageStream.toByteArray();
                // The HMAC covers image plus key code bytes, the same bytes sent as the encoded image.
                byte[] imageHmac = HashUtils.hashHmac(combinedImageBytes);
                String encodedImage = Base64.encodeToString(combinedImageBytes, Base64.NO_WRAP);
                // The hash is stored on executionCommand as well as being placed under hashData.
                executionCommand.imageHash = Base64.encodeToString(imageHmac, Base64.NO_WRAP);
                JSONObject hashDataJson = new JSONObject();
                hashDataJson.put("image", executionCommand.imageHash);
                parametersJson.put("hashData", hashDataJson);
                parametersJson.put("image", encodedImage);
                commandJson.put("parameters", parametersJson);
                // The whole command JSON is encrypted with the command's encryption key before it
                // is handed out.
                String encryptedCommand = Encryptor.INSTANCE.encrypt(commandJson.toString(), executionCommand.encryptionKey);
                // The recorded media is deleted only after its bytes are in memory and the command
                // has been built.
                faceCaptureActionListener.sdk.deleteIxdavexMedia();
                Logger.debug("faceCaptureActionListener-> liveness execution command data send to client application.");
                // The encrypted command goes to the client's handler first, and only then does the
                // feedback wait timer start.
                faceCaptureActionListener.sdk.executionFeedback.getExecutionFeedbackHandler().onExecutionFeedback(encryptedCommand);
                faceCaptureActionListener.sdk.executionFeedback.startFeedbackWaitTimer();
                return;
            }
            Logger.debug("onFaceCropFinished-> face crop list size is zero,probably partial face in image");
            SDK.getInstance().result.lastWarningMessage = new FeedbackMessage[]{FeedbackMessage.PARTIAL_FACE_DETECTED};
        }
        // Failure path: sends FAILED with the elapsed seconds narrowed to a short, marks the
        // best-face result FAILED, and notifies the capture listener.
        Feedback.FeedbackBuilder feedbackBuilder = Feedback.newFeedback();
        feedbackBuilder.livenessCheckState = cropListener.fragment.getLivenessCheckState(ProcessStatus.FAILED, (short) cropListener.fragment.getElapsedTimeSec());
        cropListener.fragment.sendFeedback(feedbackBuilder.build());
        SDK.getInstance().result.bestFaceResult.status = ProcessStatus.FAILED;
        ((SDK.FaceCaptureActionListener) SDK.getInstance().getFaceCaptureActionListener()).onFaceCaptureFailed();
    }

    /**
     * Runs on the executor thread. It decodes to RGB_565, which uses half the memory of ARGB_8888,
     * and rotates by EXIF. It then checks for a second face at full size and again at 320x240,
     * rescales so the eye distance is near 114 px, and crops a box four eye-distances wide. It
     * sets faceCount to 2 when a second face is found, to 1 once a single face is seen, and sets
     * bitmap only after a successful crop.
     */
    public final void cropFace(FaceCropCallback faceCropCallback, FaceCrop faceCrop) {
        byte[] imageData = faceCrop.imageData;
        Bitmap rotatedBitmap;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            // A decode failure returns null, so getWidth below throws a NullPointerException,
            // which the outer catch turns into a null rotatedBitmap.
            Bitmap decodedBitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);
            if (this.exifOrientation == -1) {
                try {
                    // A missing tag reads as 1, which means no rotation.
                    this.exifOrientation = new androidx.exifinterface.media.ExifInterface(new ByteArrayInputStream(imageData)).getAttributeInt("Orientation", 1);
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger.debug("Exif rotation - Exception");
                }
            }
            int orientation = this.exifOrientation;
            // EXIF orientations 3, 6 and 8 are rotations by 180, 90 and 270 degrees
            int rotation = orientation != 3 ? orientation != 6 ? orientation != 8 ? 0 : 270 : 90 : 180;
            try {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                rotatedBitmap = Bitmap.createBitmap(decodedBitmap, 0, 0, decodedBitmap.getWidth(), decodedBitmap.getHeight(), matrix, true);
            } catch (IllegalArgumentException | NullPointerException e) {
                e.printStackTrace();
                rotatedBitmap = null;
            }
        } catch (IllegalArgumentException | NullPointerException e) {
            e.printStackTrace();
            rotatedBitmap = null;
        }
        if (rotatedBitmap != null) {
            // detectFaces reports 1 for both zero and one face, so this only screens out a second
            // face at full resolution. A missing face is checked further down.
            if (detectFaces(scaleBitmap(rotatedBitmap, rotatedBitmap.getWidth(), rotatedBitmap.getHeight())).first.intValue() == 1) {
                faceCrop.faceCount = 1;
                // scaleBitmap keeps the aspect ratio, so 320x240 is only a bound. A 1080x1920
                // portrait gives width (int)(240 × 0.5625) = 135, rounded up to 136, and height
                // 240.
                Bitmap scaledBitmap = scaleBitmap(rotatedBitmap, 320, 240);
                Pair<Integer, FaceDetector.Face> detectedFaces = detectFaces(scaledBitmap);
                if (detectedFaces.first.intValue() == 1) {
                    faceCrop.faceCount = 1;
                    FaceDetector.Face face = detectedFaces.second;
                    if (face != null) {
                        // eye distance found on the small image, converted to the full-size image
                        float fullEyesDistance = (int) face.eyesDistance() / ((float) scaledBitmap.getWidth() / rotatedBitmap.getWidth());
                        float eyesDistance;
                        // Above 120 px, the full image is shrunk by distance/114 so the eyes end
                        // up about 114 px apart. For example, 158.8 gives a factor of 1.393, which
                        // turns 1080x1920 into about 776x1378. Detection is then rerun on the
                        // shrunk image.
                        if (fullEyesDistance > 120.0f) {
                            float width = rotatedBitmap.getWidth();
                            float height = rotatedBitmap.getHeight();
                            float downscale = fullEyesDistance / 114.0f;
                            rotatedBitmap = scaleBitmap(rotatedBitmap, (int) (width / downscale), (int) (height / downscale));
                            Pair<Integer, FaceDetector.Face> rescaledFaces = detectFaces(rotatedBitmap);
                            // detectFaces only ever returns 1 or 2, so this branch is the two-face
                            // case.
                            if (rescaledFaces.first.intValue() != 1) {
                                Logger.debug("FaceCropExecutor.cropFace(), more than one face detected from given image.");
                                faceCrop.faceCount = 2;
                                mainHandler.post(() -> onFaceCropFinished(faceCropCallback, faceCrop));
                                return;
                            }
                            face = rescaledFaces.second;
                            if (face == null) {
                                Logger.debug("FaceCropExecutor.cropFace(), no face detected in croppedBitmap image.");
                                mainHandler.post(() -> onFaceCropFinished(faceCropCallback, faceCrop));
                                return;
                            }
                            eyesDistance = face.eyesDistance();
                            // From here both bitmaps are the same object, so the mapping factors
                            // below are 1 and coordinates carry over unchanged.
                            scaledBitmap = rotatedBitmap;
                        } else {
                            // Between 90 and 120 px, the 320x240 detection is kept and mapped back
                            // to full size. Below 90 px, the crop ends without a bitmap.
                            if (fullEyesDistance < 90.0f) {
                                Logger.debug("FaceCropExecutor.cropFace(), eye distance is less than threshold.");
                                mainHandler.post(() -> onFaceCropFinished(faceCropCallback, faceCrop));
                                return;
                            }
                            eyesDistance = face.eyesDistance();
                        }
                        // The box is four eye distances wide and 4/3 as tall as it is wide, with
                        // its top 0.6 widths above the eye midpoint. For example, eyes 30 px apart
                        // give a box 120 wide and 160 tall whose top sits 73 px above the
                        // midpoint.
                        float cropWidth = (float) (eyesDistance / 0.25);
                        PointF pointF = new PointF();
                        face.getMidPoint(pointF);
                        // Left and top are clamped at 0 without changing the size. A box that runs
                        // past the right or bottom edge has that side set to the full bitmap
                        // dimension, and the checks further down trim it.
                        int left = Math.max((int) (pointF.x - cropWidth / 2.0f), 0);
                        double cropSize = cropWidth;
                        int top = Math.max((int) (pointF.y - ((int) (0.6 * cropSize) + 1)), 0);
                        float cropHeight = (float) (cropSize / 0.75);
                        if (left + cropWidth > scaledBitmap.getWidth()) {
                            cropWidth = scaledBitmap.getWidth();
                        }
                        if (top + cropHeight > scaledBitmap.getHeight()) {
                            cropHeight = scaledBitmap.getHeight();
                        }
                        // crop size is rounded down to a multiple of 8
                        float widthRemainder = cropWidth % 8.0f;
                        float heightRemainder = cropHeight % 8.0f;
                        float alignedWidth = widthRemainder != 0.0f ? cropWidth - widthRemainder : cropWidth;
                        float alignedHeight = heightRemainder != 0.0f ? cropHeight - heightRemainder : cropHeight;
                        int scaledWidth = scaledBitmap.getWidth();
                        int scaledHeight = scaledBitmap.getHeight();
                        int fullWidth = rotatedBitmap.getWidth();
                        int fullHeight = rotatedBitmap.getHeight();
                        // Maps from the detection bitmap to the crop source with truncating
                        // integer math. With widths 136 and 1080, a left of 40 becomes 40 × 1080 /
                        // 136 = 317.
                        int cropLeft = left * fullWidth / scaledWidth;
                        int cropBitmapWidth = (int) (alignedWidth * fullWidth / scaledWidth);
                        int cropTop = top * fullHeight / scaledHeight;
                        int cropBitmapHeight = (int) (alignedHeight * fullHeight / scaledHeight);
                        // Shrinks the crop so it ends at the bitmap edge, keeping Bitmap.createBitmap in
                        // bounds.
                        if (cropTop + cropBitmapHeight > rotatedBitmap.getHeight()) {
                            cropBitmapHeight -= (cropTop + cropBitmapHeight) - rotatedBitmap.getHeight();
                        }
                        if (cropLeft + cropBitmapWidth > rotatedBitmap.getWidth()) {
                            cropBitmapWidth -= (cropLeft + cropBitmapWidth) - rotatedBitmap.getWidth();
                        }
                        try {
                            // If the box is still invalid, for instance with zero width, bitmap
                            // stays null and onFaceCropFinished reports a partial face.
                            faceCrop.bitmap = Bitmap.createBitmap(rotatedBitmap, cropLeft, cropTop, cropBitmapWidth, cropBitmapHeight);
                        } catch (IllegalArgumentException e) {
                            faceCrop.bitmap = null;
                            e.printStackTrace();
                        }
                        // Eye positions are not computed here; both are set to (-1, -1).
                        faceCrop.leftEye = new PointF(-1.0f, -1.0f);
                        faceCrop.rightEye = new PointF(-1.0f, -1.0f);
                    } else {
                        Logger.debug("FaceCropExecutor.cropFace(), no face detected from given image.");
                    }
                } else {
                    Logger.debug("FaceCropExecutor.cropFace(), more than one face detected from given image.");
                    faceCrop.faceCount = 2;
                }
            } else {
                Logger.debug("FaceCropExecutor.cropFace(), more than one face detected from given image.");
                faceCrop.faceCount = 2;
            }
        } else {
            Logger.debug("FaceCropExecutor.cropFace(), unable to parse bitmap!.");
        }
        // This is the end of every branch above that did not already return.
        mainHandler.post(() -> onFaceCropFinished(faceCropCallback, faceCrop));
    }

    /**
     * Fits the bitmap inside the target box while keeping its aspect ratio, then rounds each side
     * up to an even number. The platform FaceDetector needs an even width. For example, 1920x1080
     * into 320x240 gives height (int)(320 / 1.778) = 180, so the result is 320x180. A non-positive
     * target, or a failed scale, returns the input unchanged.
     */
    public final Bitmap scaleBitmap(Bitmap bitmap, int targetWidth, int targetHeight) {
        int evenHeight;
        if (targetHeight <= 0 || targetWidth <= 0) {
            return bitmap;
        }
        float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
        float width = targetWidth;
        float height = targetHeight;
        if (width / height > ratio) {
            targetWidth = (int) (height * ratio);
        } else {
            targetHeight = (int) (width / ratio);
        }
        try {
            if (targetWidth % 2 == 1) {
                targetWidth++;
            }
            if (targetHeight % 2 == 1) {
                evenHeight = targetHeight + 1;
            } else {
                evenHeight = targetHeight;
            }
            bitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, evenHeight, true);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Asks for at most two faces. The result is (2, first face) when both slots are filled, and
     * (1, first face) otherwise. In the second case the face is null when none was found, so a
     * count of 1 does not prove that a face exists. A new detector is made for each call because
     * it is created for this bitmap's width and height.
     */
    public final Pair<Integer, FaceDetector.Face> detectFaces(Bitmap bitmap) {
        FaceDetector faceDetector = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), 2);
        FaceDetector.Face[] faces = new FaceDetector.Face[2];
        faceDetector.findFaces(bitmap, faces);
        if (faces[0] != null && faces[1] != null) {
            return new Pair<>(2, faces[0]);
        }
        return new Pair<>(1, faces[0]);
    }

    /**
     * cropFace works on the crop it is given, so a second call before the first crop ran does not
     * change the first.
     */
    public void startCropping(FaceCrop faceCrop, FaceCropCallback faceCropCallback) {
        // Returns at once; the crop runs later on the executor thread and reports back through the
        // main handler.
        this.executor.execute(() -> cropFace(faceCropCallback, faceCrop));
    }
}
