/*
 * Detects a face in a photo file and extracts its recognition feature for member registration.
 * registerFace decodes the photo upright on the calling thread, then a worker thread converts it
 * to the byte layout the face engines read. The detection engine runs on that buffer, and the
 * recognition engine then runs on the first face it finds. Every outcome becomes a Message to
 * MessageHandler on the calling thread, which shows a toast and, only on success, passes the
 * stored feature and a cropped face bitmap to OnFaceRegisterCallback. The worker and the handler
 * share sourceBitmap and faceFeature.
 */
package com.dravivia.pos.presentation.view.dialog.member;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.arcsoft.facedetection.AFD_FSDKEngine;
import com.arcsoft.facedetection.AFD_FSDKError;
import com.arcsoft.facedetection.AFD_FSDKFace;
import com.arcsoft.facedetection.AFD_FSDKVersion;
import com.arcsoft.facerecognition.AFR_FSDKEngine;
import com.arcsoft.facerecognition.AFR_FSDKError;
import com.arcsoft.facerecognition.AFR_FSDKFace;
import com.arcsoft.facerecognition.AFR_FSDKVersion;
import com.arcsoft.helper.FaceConfiguration;
import com.guo.android_extend.image.ImageConverter;
import com.dravivia.common.android.common.utils.ToastCommom;

import java.util.ArrayList;
import java.util.List;

/**
 * 从图片中检测人脸并提取人脸特征：FD引擎检测人脸位置，FR引擎提取特征，用完后均反初始化。
 */

public class FaceRegisterHelper {

    private static final String TAG = "FaceRegisterHelper";

    /**
     * Used only by MessageHandler to show the result toasts.
     */
    private Context context;

    /**
     * Every result message has what = MSG_WHAT_RESULT and an arg1 taken from the RESULT_ codes
     * below; arg2 or obj carry an engine error code, the cropped face or an error text.
     */
    private static final int MSG_WHAT_RESULT = 0x1000;
    private static final int RESULT_FACE_FOUND = 0x1001;
    private static final int RESULT_NO_FACE = 0x1002;
    private static final int RESULT_FEATURE_FAILED = 0x1003;
    private static final int RESULT_FD_INIT_FAILED = 0x1004;
    private static final int RESULT_FR_INIT_FAILED = 0x1005;
    private static final int RESULT_IMAGE_FORMAT_ERROR = 0x1006;

    private OnFaceRegisterCallback callback;

    private Bitmap sourceBitmap;

    /**
     * Written by the worker thread before it posts RESULT_FACE_FOUND, and read by MessageHandler
     * when it handles that message.
     */
    private AFR_FSDKFace faceFeature;
    private MessageHandler handler;

    public FaceRegisterHelper(Context context) {
        this.context = context;

    }

    public void registerFace(String photoPath) {
        // The no-argument Handler binds to the calling thread's Looper, so registerFace must be
        // called on a thread that has one, such as the UI thread; every result is delivered on
        // that thread.
        handler = new MessageHandler();

        sourceBitmap = decodeRotatedBitmap(photoPath);
        // A photo that cannot be read or decoded is reported through the same handler path, with
        // the path as obj, and no worker thread is started.
        if (sourceBitmap == null) {
            Message message = Message.obtain();
            message.what = MSG_WHAT_RESULT;
            message.arg1 = RESULT_IMAGE_FORMAT_ERROR;
            message.obj = photoPath;
            handler.sendMessage(message);
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The buffer holds one and a half bytes per pixel: a 640x480 photo gives
                // 640*480*3/2 = 460800 bytes.
                byte[] data = new byte[sourceBitmap.getWidth() * sourceBitmap.getHeight() * 3 / 2];
                try {
                    ImageConverter convert = new ImageConverter();
                    // 2050: NV21
                    convert.initial(sourceBitmap.getWidth(), sourceBitmap.getHeight(), 2050);

                    if (convert.convert(sourceBitmap, data)) {
                        Log.d(TAG, "convert ok!");
                    }

                    convert.destroy();
                } catch (Exception e) {
                    // A conversion failure posts RESULT_IMAGE_FORMAT_ERROR with the exception
                    // message, which the handler appends to its toast.
                    e.printStackTrace();
                    Message message = Message.obtain();
                    message.what = MSG_WHAT_RESULT;
                    message.arg1 = RESULT_IMAGE_FORMAT_ERROR;
                    message.obj = e.getMessage();
                    handler.sendMessage(message);
                }

                AFD_FSDKEngine engine = new AFD_FSDKEngine();
                AFD_FSDKVersion version = new AFD_FSDKVersion();
                List<AFD_FSDKFace> result = new ArrayList<AFD_FSDKFace>();

                AFD_FSDKError err = engine.AFD_FSDK_InitialFaceEngine(FaceConfiguration.APP_ID, FaceConfiguration.FD_KEY, 5, 16, 5);
                Log.d(TAG, "AFD_FSDK_InitialFaceEngine = " + err.getCode());

                // A nonzero code means the engine did not start; the code travels in arg2 to the
                // toast, and the engine is released before returning so no detection runs.
                if (err.getCode() != 0) {
                    Message message = Message.obtain();
                    message.what = MSG_WHAT_RESULT;
                    message.arg1 = RESULT_FD_INIT_FAILED;
                    message.arg2 = err.getCode();
                    handler.sendMessage(message);
                    engine.AFD_FSDK_UninitialFaceEngine();
                    return;
                }

                err = engine.AFD_FSDK_GetVersion(version);
                Log.d(TAG, "AFD_FSDK_GetVersion =" + version.toString() + ", " + err.getCode());

                // The detected faces are appended to result; the returned error code is only
                // logged, and the empty check below decides the outcome.
                err = engine.AFD_FSDK_StillImageFaceDetection(data, sourceBitmap.getWidth(), sourceBitmap.getHeight(), 2050, result);
                Log.d(TAG, "AFD_FSDK_StillImageFaceDetection =" + err.getCode() + "<" + result.size());

                if (!result.isEmpty()) {
                    AFR_FSDKVersion version_r = new AFR_FSDKVersion();
                    AFR_FSDKEngine engine_r = new AFR_FSDKEngine();
                    AFR_FSDKFace result_r = new AFR_FSDKFace();

                    AFR_FSDKError error = engine_r.AFR_FSDK_InitialEngine(FaceConfiguration.APP_ID, FaceConfiguration.FR_KEY);
                    Log.d("com.arcsoft", "AFR_FSDK_InitialEngine = " + error.getCode());
                    // On failure both engines are released, recognition first and then detection,
                    // before the thread ends.
                    if (error.getCode() != 0) {
                        Message message = Message.obtain();
                        message.what = MSG_WHAT_RESULT;
                        message.arg1 = RESULT_FR_INIT_FAILED;
                        message.arg2 = error.getCode();
                        handler.sendMessage(message);
                        engine_r.AFR_FSDK_UninitialEngine();
                        engine.AFD_FSDK_UninitialFaceEngine();
                        return;
                    }
                    error = engine_r.AFR_FSDK_GetVersion(version_r);
                    Log.d("com.arcsoft", "FR=" + version.toString() + "," + error.getCode());
                    // Only the first detected face is used, with its rectangle and its reported
                    // angle.
                    error = engine_r.AFR_FSDK_ExtractFRFeature(data, sourceBitmap.getWidth(), sourceBitmap.getHeight(), 2050, new Rect(result.get(0).getRect()), result.get(0).getDegree(), result_r);
                    Log.d("com.arcsoft", "Face=" + result_r.getFeatureData()[0] + "," + result_r.getFeatureData()[1] + "," + result_r.getFeatureData()[2] + "," + error.getCode());
                    if (error.getCode() == 0) {
                        // The feature is kept in the field because the message carries only the
                        // cropped bitmap; the handler pairs the two when it calls back.
                        faceFeature = result_r.clone();
                        int w = result.get(0).getRect().width();
                        int h = result.get(0).getRect().height();

                        // The crop is the face rectangle's size, and drawBitmap copies that region
                        // of the upright photo into it: a 120x150 rectangle gives a 120x150
                        // bitmap.
                        Bitmap subBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
                        Canvas rotateCanvas = new Canvas(subBitmap);
                        rotateCanvas.drawBitmap(sourceBitmap, result.get(0).getRect(), new Rect(0, 0, w, h), null);

                        Message message = Message.obtain();
                        message.what = MSG_WHAT_RESULT;
                        message.arg1 = RESULT_FACE_FOUND;
                        message.obj = subBitmap;
                        handler.sendMessage(message);
                    } else {
                        Message message = Message.obtain();
                        message.what = MSG_WHAT_RESULT;
                        message.arg1 = RESULT_FEATURE_FAILED;
                        handler.sendMessage(message);
                    }

                    // The recognition engine is released whether or not extraction succeeded; the
                    // detection engine is released last, after either branch.
                    Log.d("com.arcsoft", "AFR_FSDK_UninitialEngine : " + engine_r.AFR_FSDK_UninitialEngine().getCode());
                } else {
                    Message message = Message.obtain();
                    message.what = MSG_WHAT_RESULT;
                    message.arg1 = RESULT_NO_FACE;
                    handler.sendMessage(message);
                }

                Log.d(TAG, "AFD_FSDK_UninitialFaceEngine =" + engine.AFD_FSDK_UninitialFaceEngine().getCode());
            }
        }).start();
    }

    /**
     * Reads the EXIF orientation, decodes the file at full size and rotates it by 90, 180 or 270
     * degrees so that it is upright. Any other orientation value leaves an identity matrix.
     * Returns null on any exception, including a failed decode, because decodeFile then returns
     * null and getWidth throws.
     */
    public static Bitmap decodeRotatedBitmap(String path) {
        Bitmap bitmap;
        try {
            ExifInterface exif = new ExifInterface(path);

            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            options.inJustDecodeBounds = false;

            bitmap = BitmapFactory.decodeFile(path, options);
            Matrix matrix = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            }

            Bitmap bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            Log.d("com.arcsoft", "check target Image:" + bitmap2.getWidth() + "X"
                    + bitmap2.getHeight());

            // createBitmap can hand back the source bitmap itself when no change is needed, so the
            // source is recycled only when a new bitmap was made; this keeps the returned bitmap
            // usable.
            if (!bitmap2.equals(bitmap)) {
                bitmap.recycle();
            }

            return bitmap2;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setCallback(OnFaceRegisterCallback callback) {
        this.callback = callback;
    }

    /**
     * Runs on the thread that called registerFace. It turns the arg1 result code into a toast, and
     * only RESULT_FACE_FOUND reaches the callback.
     */
    class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_WHAT_RESULT) {
                if (msg.arg1 == RESULT_FACE_FOUND) {
                    Bitmap bitmap = (Bitmap) msg.obj;
                    if (callback != null) {
                        callback.onResult(faceFeature, bitmap);
                    }

                    ToastCommom.ToastShow(context, "人脸检测成功");
                } else if (msg.arg1 == RESULT_FEATURE_FAILED) {
                    ToastCommom.ToastShow(context, "人脸特征无法检测，请换一张图片");
                } else if (msg.arg1 == RESULT_NO_FACE) {
                    ToastCommom.ToastShow(context, "没有检测到人脸，请换一张图片");
                } else if (msg.arg1 == RESULT_FD_INIT_FAILED) {
                    ToastCommom.ToastShow(context, "FD初始化失败，错误码：" + msg.arg2);
                } else if (msg.arg1 == RESULT_FR_INIT_FAILED) {
                    ToastCommom.ToastShow(context, "FR初始化失败，错误码：" + msg.arg2);
                } else if (msg.arg1 == RESULT_IMAGE_FORMAT_ERROR) {
                    ToastCommom.ToastShow(context, "图像格式错误，：" + msg.obj);
                }
            }
        }
    }

    /**
     * Receives the extracted feature and the cropped face image; it is called only when extraction
     * succeeds.
     */
    public interface OnFaceRegisterCallback {
        void onResult(AFR_FSDKFace afr_fsdkFace, Bitmap bitmap);
    }
}
