/*
 * Lazily creates and caches in static fields an HTTP data source factory, a database provider, a
 * download cache, a download manager built on these, and a notification helper. Every getter is
 * static synchronized on the class, so concurrent first calls build each object once.
 * getDownloadManager reaches the cache first, which also makes sure the database provider exists
 * before it is passed on.
 */
package downloads;

import android.content.Context;

import androidx.media3.database.DatabaseProvider;
import androidx.media3.database.StandaloneDatabaseProvider;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.cache.Cache;
import androidx.media3.datasource.cache.NoOpCacheEvictor;
import androidx.media3.datasource.cache.SimpleCache;
import androidx.media3.exoplayer.offline.DownloadManager;
import androidx.media3.exoplayer.offline.DownloadNotificationHelper;

import java.io.File;
import java.util.concurrent.Executors;

/**
 * The one download manager, its cache and database, shared by DemoDownloadService and the player
 * helpers.
 */
public final class DownloadUtil {

  private static DataSource.Factory httpDataSourceFactory;
  private static DatabaseProvider databaseProvider;
  private static Cache downloadCache;
  private static DownloadManager downloadManager;
  private static DownloadNotificationHelper downloadNotificationHelper;

  private DownloadUtil() {}

  public static synchronized DataSource.Factory getHttpDataSourceFactory() {
    if (httpDataSourceFactory == null) {
      // Redirects that switch between http and https are followed instead of failing.
      httpDataSourceFactory = new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true);
    }
    return httpDataSourceFactory;
  }

  public static synchronized Cache getDownloadCache(Context context) {
    if (downloadCache == null) {
      if (databaseProvider == null) {
        // The application context is used throughout so that the static fields do not hold on to
        // an activity.
        databaseProvider = new StandaloneDatabaseProvider(context.getApplicationContext());
      }
      // NoOpCacheEvictor never removes content, so downloaded media stays under files/downloads
      // until it is removed explicitly. Keeping a single SimpleCache matters because SimpleCache
      // locks its folder to one instance.
      downloadCache =
          new SimpleCache(
              new File(context.getApplicationContext().getFilesDir(), "downloads"),
              new NoOpCacheEvictor(),
              databaseProvider);
    }
    return downloadCache;
  }

  public static synchronized DownloadManager getDownloadManager(Context context) {
    if (downloadManager == null) {
      // Called before the constructor so databaseProvider is already set when it is passed in
      // below.
      Cache cache = getDownloadCache(context);
      // Downloads run on a fixed pool of six threads.
      downloadManager =
          new DownloadManager(
              context.getApplicationContext(),
              databaseProvider,
              cache,
              getHttpDataSourceFactory(),
              Executors.newFixedThreadPool(/* nThreads= */ 6));
    }
    return downloadManager;
  }

  public static synchronized DownloadNotificationHelper getDownloadNotificationHelper(
      Context context) {
    if (downloadNotificationHelper == null) {
      downloadNotificationHelper =
          new DownloadNotificationHelper(context.getApplicationContext(), "download_channel");
    }
    return downloadNotificationHelper;
  }
}
