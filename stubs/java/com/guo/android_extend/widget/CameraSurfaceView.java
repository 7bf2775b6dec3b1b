// Stand-in for gqjjqg's android-extend CameraSurfaceView: opens the camera through its listener when the
// surface appears, passes each preview frame to the listener and around the (GL-less) render step.
// Without a camera, setupCamera() returns null and no frame ever arrives.
package com.guo.android_extend.widget;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private OnCameraListener mListener;
    private Camera mCamera;

    public interface OnCameraListener {
        Camera setupCamera();

        void setupChanged(int format, int width, int height);

        boolean startPreviewImmediately();

        Object onPreview(byte[] data, int width, int height, int format, long timestamp);

        void onBeforeRender(CameraFrameData data);

        void onAfterRender(CameraFrameData data);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setOnCameraListener(OnCameraListener listener) {
        mListener = listener;
    }

    /**
     * The frames are not drawn on the GL view here (no renderer), so its settings are not used.
     */
    public void setupGLSurafceView(CameraGLSurfaceView glView, boolean autoFit, boolean mirror, int rotation) {
    }

    public void debug_print_fps(boolean preview, boolean render) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mCamera = mListener == null ? null : mListener.setupCamera();
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.setPreviewCallback(this);
            if (mListener.startPreviewImmediately()) {
                mCamera.startPreview();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mListener != null) {
            mListener.setupChanged(format, width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        int format = camera.getParameters().getPreviewFormat();
        Object params = mListener.onPreview(data, size.width, size.height, format, System.nanoTime());
        CameraFrameData frame = new CameraFrameData(params);
        mListener.onBeforeRender(frame);
        mListener.onAfterRender(frame);
    }
}
