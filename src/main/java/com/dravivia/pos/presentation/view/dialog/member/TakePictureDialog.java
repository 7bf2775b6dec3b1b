/*
 * Shows a camera preview and saves a captured frame as a JPEG in the app's external Pictures
 * directory. It then hands the file path to the callback. Capture, camera error and camera close
 * each dismiss the dialog, and any dismissal pauses the camera.
 */
package com.dravivia.pos.presentation.view.dialog.member;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Environment;

import com.arcsoft.camera.CameraView;
import com.dravivia.pos.R;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照对话框
 */
public class TakePictureDialog extends BaseDialog {
    private CameraView cameraView;

    public TakePictureDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_take_picture;
    }

    @Override
    protected void initViews() {
        bindCloseButton(R.id.rl_dialog_close);
        cameraView = (CameraView) findViewById(R.id.camera_view);
        cameraView.setCameraListener(cameraListener);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Pausing in the dismiss listener covers every way the dialog closes, including
                // the close button.
                cameraView.onPause();
            }
        });
    }

    private CameraView.CameraListener cameraListener = new CameraView.CameraListener() {
        @Override
        public void onCapture(Bitmap bitmap) {
            // A millisecond timestamp in the name keeps successive captures from overwriting one
            // another.
            String filePath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                    + "/camera_" + System.currentTimeMillis() + ".jpg";
            File file = new File(filePath);
            // The Pictures directory is created if it is missing, because FileOutputStream does
            // not create parent directories.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            try {
                FileOutputStream fos = new FileOutputStream(file);
                // The frame is written as JPEG at quality 100.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            } catch (IOException e) {
            }

            dismiss();

            // The dialog is already dismissed at this point. The callback receives the path only
            // if a file exists on disk.
            if (file.exists()) {
                if (callback != null) {
                    callback.onResult(filePath);
                }
            }
        }

        @Override
        public void onCameraError(Throwable trowable) {
            // A camera error is handled the same way as a close: the dialog simply dismisses.
            onCameraClose();
        }

        @Override
        public void onCameraClose() {
            dismiss();
        }
    };

}
