/*
 * Foreground download service for Media3. It takes the shared DownloadManager and notification
 * helper from DownloadUtil, shows a progress notification while downloads run, and posts a
 * separate notification when each download completes or fails. On API 21 and up, a platform job
 * scheduler lets downloads restart once their requirements are met again.
 */
package com.jallelia.prasarbharati.players;

import android.app.Notification;
import android.content.Context;

import androidx.annotation.Nullable;
import androidx.media3.common.util.NotificationUtil;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.offline.Download;
import androidx.media3.exoplayer.offline.DownloadManager;
import androidx.media3.exoplayer.offline.DownloadNotificationHelper;
import androidx.media3.exoplayer.offline.DownloadService;
import androidx.media3.exoplayer.scheduler.PlatformScheduler;
import androidx.media3.exoplayer.scheduler.Scheduler;

import com.jallelia.prasarbharati.R;

import downloads.DownloadUtil;

import java.util.List;

public class DemoDownloadService extends DownloadService {
  public DemoDownloadService() {
    // Uses foreground notification id 1, the default update interval and channel download_channel
    // named by the string resource. The final 0 means the channel has no description.
    super(1, DEFAULT_FOREGROUND_NOTIFICATION_UPDATE_INTERVAL, "download_channel", R.string.exo_download_notification_channel_name, 0);
  }
  @Override
  public DownloadManager getDownloadManager() {
    DownloadManager downloadManager = DownloadUtil.getDownloadManager(this);
    DownloadNotificationHelper notificationHelper = DownloadUtil.getDownloadNotificationHelper(this);
    // Completion and failure notifications start at id 2 so they never replace the foreground
    // notification, which has id 1.
    downloadManager.addListener(new DownloadNotificationListener(this, notificationHelper, 2));
    return downloadManager;
  }
  @Override
  @Nullable
  public Scheduler getScheduler() {
    // PlatformScheduler uses job id 1. Below API 21 this returns null, and null means no scheduled
    // restart.
    return Util.SDK_INT >= 21 ? new PlatformScheduler(this, 1) : null;
  }
  @Override
  public Notification getForegroundNotification(
      List<Download> downloads, int notMetRequirements) {
    return DownloadUtil.getDownloadNotificationHelper(this)
        .buildProgressNotification(this, R.drawable.ic_download, null, null, downloads, notMetRequirements);
  }
  public static final class DownloadNotificationListener
      implements DownloadManager.Listener {
    public final Context context;
    public final DownloadNotificationHelper notificationHelper;
    public int nextNotificationId;
    public DownloadNotificationListener(Context context, DownloadNotificationHelper notificationHelper,
        int nextNotificationId) {
      this.context = context.getApplicationContext();
      this.notificationHelper = notificationHelper;
      this.nextNotificationId = nextNotificationId;
    }
    @Override
    public void onDownloadChanged(
        DownloadManager downloadManager, Download download, @Nullable Exception finalException) {
      Notification notification;
      if (download.state == Download.STATE_COMPLETED) {
        notification =
            this.notificationHelper.buildDownloadCompletedNotification(context, R.drawable.ic_download_done, null, Util.fromUtf8Bytes(download.request.data));
      } else if (download.state == Download.STATE_FAILED) {
        notification =
            this.notificationHelper.buildDownloadFailedNotification(context, R.drawable.ic_download_done, null, Util.fromUtf8Bytes(download.request.data));
      } else {
        // Queued, downloading, stopped and other non-final states post nothing.
        return;
      }
      // Each final notification takes a fresh id, so earlier ones stay visible: 2, then 3, then 4.
      NotificationUtil.setNotification(context, nextNotificationId++, notification);
    }
  }
}
