// Stand-in for zlc.season RxDownload 1.x (RxJava 1): downloads a URL into a file with OkHttp and
// reports progress as an Observable<DownloadStatus>; one connection per download.
package zlc.season.rxdownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import rx.Subscriber;
import zlc.season.rxdownload.entity.DownloadStatus;

public class RxDownload {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private int mMaxThreads = 3;
    private int mMaxRetryCount = 3;
    private String mDefaultSavePath;

    private RxDownload() {
    }

    public static RxDownload getInstance() {
        return new RxDownload();
    }

    /**
     * Kept for the caller's settings; this stand-in always downloads over one connection.
     */
    public RxDownload maxThread(int max) {
        mMaxThreads = max;
        return this;
    }

    public RxDownload maxRetryCount(int max) {
        mMaxRetryCount = max;
        return this;
    }

    public RxDownload defaultSavePath(String savePath) {
        mDefaultSavePath = savePath;
        return this;
    }

    public Observable<DownloadStatus> download(final String url, final String saveName, String savePath) {
        final File target = new File(savePath != null ? savePath : mDefaultSavePath, saveName);
        return Observable.create(new Observable.OnSubscribe<DownloadStatus>() {
            @Override
            public void call(Subscriber<? super DownloadStatus> subscriber) {
                try {
                    fetch(url, target, subscriber);
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onCompleted();
                    }
                } catch (IOException e) {
                    subscriber.onError(e);
                }
            }
        }).retry(mMaxRetryCount);
    }

    private static void fetch(String url, File target, Subscriber<? super DownloadStatus> subscriber) throws IOException {
        File dir = target.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("can not create " + dir);
        }
        Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute();
        try {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            InputStream in = response.body().byteStream();
            // Every attempt, retries included, rewrites the file from its first byte, whereas
            // RxDownload resumes an interrupted download with HTTP range requests.
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int read;
                while ((read = in.read(buffer)) != -1 && !subscriber.isUnsubscribed()) {
                    out.write(buffer, 0, read);
                    done += read;
                    subscriber.onNext(new DownloadStatus(done));
                }
            } finally {
                out.close();
            }
        } finally {
            response.close();
        }
    }
}
