// Stand-in for the ArcFace integration helper camera.CameraProvider: tells which cameras the device
// has, from android.hardware.Camera (a machine without cameras reports none).
package com.arcsoft.camera;

import android.content.Context;
import android.hardware.Camera;

public class CameraProvider {
    private static final CameraProvider INSTANCE = new CameraProvider();

    private boolean scanned;
    private boolean hasBack;
    private boolean hasFront;
    private int count;

    public static CameraProvider getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        scanned = true;
        hasBack = false;
        hasFront = false;
        count = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                hasBack = true;
            } else if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                hasFront = true;
            }
        }
    }

    public synchronized void release() {
        scanned = false;
    }

    public synchronized boolean hasCamera() {
        scanIfNeeded();
        return count > 0;
    }

    public synchronized boolean hasBackFacingCamera() {
        scanIfNeeded();
        return hasBack;
    }

    public synchronized boolean hasFrontFacingCamera() {
        scanIfNeeded();
        return hasFront;
    }

    private void scanIfNeeded() {
        if (!scanned) {
            init(null);
        }
    }
}
