package helpers;

import android.net.Uri;

import androidx.media3.exoplayer.offline.Download;
import androidx.media3.exoplayer.offline.DownloadCursor;
import androidx.media3.exoplayer.offline.DownloadManager;
import androidx.media3.exoplayer.offline.DownloadRequest;

import java.io.IOException;

/** Finds the completed download of an item, so it can be played from the download cache. */
public final class ProviderMarker {

  private final DownloadManager downloadManager;

  public ProviderMarker(DownloadManager downloadManager) {
    this.downloadManager = downloadManager;
  }

  /** The request of the completed download of {@code uri}, or null. */
  public DownloadRequest lookup(Uri uri) {
    try (DownloadCursor cursor =
        downloadManager.getDownloadIndex().getDownloads(Download.STATE_COMPLETED)) {
      while (cursor.moveToNext()) {
        if (cursor.getDownload().request.uri.equals(uri)) {
          return cursor.getDownload().request;
        }
      }
    } catch (IOException e) {
      // An unreadable index counts as no download.
    }
    return null;
  }
}
