// Stand-in for danikula's AndroidVideoCache (com.danikula:videocache) HttpProxyCacheServer: a URL
// that is fully cached plays from its file; otherwise it plays from the network while being cached.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Set;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpProxyCacheServer {
    private final OkHttpClient client = new OkHttpClient();
    private final File cacheRoot;
    private final Set<String> caching = new HashSet<>();

    public HttpProxyCacheServer(Context context) {
        cacheRoot = new File(context.getCacheDir(), "video-cache");
    }

    public String getProxyUrl(String url) {
        // The file is named by the MD5 alone. The library's default name generator adds the URL's
        // file extension, and the library also trims its cache to a size limit, which this stub
        // never does.
        File file = new File(cacheRoot, md5(url));
        if (file.exists()) {
            return Uri.fromFile(file).toString();
        }
        startCaching(url, file);
        // The original URL comes back, so playback reads from the network directly. The library
        // returns a local proxy URL that streams the data while it caches it.
        return url;
    }

    private void startCaching(final String url, final File file) {
        synchronized (caching) {
            if (!caching.add(url)) {
                return;
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                File temp = new File(file.getPath() + ".download");
                try {
                    cache(url, temp);
                    if (!temp.renameTo(file)) {
                        throw new IOException("can not rename " + temp);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    temp.delete();
                } finally {
                    synchronized (caching) {
                        caching.remove(url);
                    }
                }
            }
        }, "video-cache").start();
    }

    private void cache(String url, File temp) throws IOException {
        if (!cacheRoot.exists() && !cacheRoot.mkdirs()) {
            throw new IOException("can not create " + cacheRoot);
        }
        Response response = client.newCall(new Request.Builder().url(url).build()).execute();
        try {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            InputStream in = response.body().byteStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            response.close();
        }
    }

    private static String md5(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
