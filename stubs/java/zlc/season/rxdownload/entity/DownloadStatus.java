// Stand-in for zlc.season RxDownload 1.x DownloadStatus: how many bytes of a download have arrived.
package zlc.season.rxdownload.entity;

/**
 * Holds only the downloaded byte count; RxDownload's own DownloadStatus also carries the total
 * size and a chunked flag.
 */
public class DownloadStatus {
    private final long downloadSize;

    public DownloadStatus(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public long getDownloadSize() {
        return downloadSize;
    }
}
