// Stand-in for the ArcFace integration helper camera.CameraView: previews the first camera and, when
// tapped, takes a picture and hands it over; without a camera it reports onCameraError.
package com.arcsoft.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public class CameraView extends SurfaceView implements SurfaceHolder.Callback {
    private CameraListener mListener;
    private Camera mCamera;

    public interface CameraListener {
        void onCapture(Bitmap bitmap);

        void onCameraError(Throwable throwable);

        void onCameraClose();
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
    }

    public void setCameraListener(CameraListener listener) {
        mListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (Camera.getNumberOfCameras() == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    reportError(new IllegalStateException("no camera on this device"));
                }
            });
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            mCamera = Camera.open();
            if (mCamera == null) {
                throw new IllegalStateException("no back-facing camera");
            }
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (Exception e) {
            onPause();
            reportError(e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        onPause();
    }

    public void onPause() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private void takePicture() {
        if (mCamera == null) {
            return;
        }
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (mListener != null) {
                    if (bitmap != null) {
                        mListener.onCapture(bitmap);
                    } else {
                        mListener.onCameraError(new IllegalStateException("picture could not be decoded"));
                    }
                }
            }
        });
    }

    private void reportError(Throwable e) {
        if (mListener != null) {
            mListener.onCameraError(e);
        }
    }
}
