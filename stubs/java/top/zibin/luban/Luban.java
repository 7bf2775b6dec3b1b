// Stand-in for Curzibn's Luban (top.zibin:Luban) image compressor: scales a picture down with
// Android's BitmapFactory and writes it as a JPEG into the target directory.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Luban {
    private final List<String> mPaths = new ArrayList<>();
    private int mLeastCompressSize = 100;
    private String mTargetDir;
    private CompressionPredicate mCompressionPredicate;

    private Luban() {
    }

    /**
     * This stub ignores the context, which Luban uses to locate its default cache folder.
     */
    public static Luban with(Context context) {
        return new Luban();
    }

    public Luban load(String path) {
        mPaths.add(path);
        return this;
    }

    public Luban ignoreBy(int size) {
        mLeastCompressSize = size;
        return this;
    }

    public Luban setTargetDir(String targetDir) {
        mTargetDir = targetDir;
        return this;
    }

    public Luban filter(CompressionPredicate compressionPredicate) {
        mCompressionPredicate = compressionPredicate;
        return this;
    }

    public List<File> get() throws IOException {
        List<File> results = new ArrayList<>();
        for (String path : mPaths) {
            boolean wanted = mCompressionPredicate == null || mCompressionPredicate.apply(path);
            if (wanted && new File(path).length() > (mLeastCompressSize << 10)) {
                results.add(compress(path));
            } else {
                results.add(new File(path));
            }
        }
        return results;
    }

    private File compress(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = Math.max(1, longSide / 1280);
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("not an image: " + path);
        }
        // Without a target dir this stub writes beside the source picture, unlike Luban, which
        // falls back to its cache folder.
        File dir = mTargetDir != null ? new File(mTargetDir) : new File(path).getParentFile();
        File target = new File(dir, System.currentTimeMillis() + "" + (int) (Math.random() * 1000) + ".jpg");
        FileOutputStream out = new FileOutputStream(target);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
        } finally {
            out.close();
            bitmap.recycle();
        }
        return target;
    }
}
