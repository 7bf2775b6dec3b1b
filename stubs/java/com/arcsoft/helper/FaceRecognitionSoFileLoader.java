// Stand-in for the ArcFace integration helper FaceRecognitionSoFileLoader: finds the downloaded ArcFace
// native libraries in the app's face_so directory (Context.getDir) and loads them with System.load, reporting whether that worked.
package com.arcsoft.helper;

import android.content.Context;

import java.io.File;

public class FaceRecognitionSoFileLoader {

    public interface Callback {
        void onCallback(Object obj);
    }

    private static File[] soFiles(Context context) {
        File[] files = context.getDir("face_so", Context.MODE_PRIVATE).listFiles();
        if (files == null) {
            return new File[0];
        }
        int count = 0;
        for (File file : files) {
            if (file.getName().endsWith(".so")) {
                files[count++] = file;
            }
        }
        File[] result = new File[count];
        System.arraycopy(files, 0, result, 0, count);
        return result;
    }

    public static boolean isHasExistSoFile(Context context) {
        return soFiles(context).length > 0;
    }

    public static void loadSo(Context context, Callback callback) {
        File[] files = soFiles(context);
        boolean loaded = files.length > 0;
        for (File file : files) {
            try {
                System.load(file.getAbsolutePath());
            } catch (Throwable e) {
                e.printStackTrace();
                loaded = false;
            }
        }
        callback.onCallback(loaded);
    }
}
