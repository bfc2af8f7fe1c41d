package helpers;

import android.content.Context;

import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.cache.CacheDataSource;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.RenderersFactory;

import downloads.DownloadUtil;

/** The factories PlayerActivityExo builds its player from. */
public final class PlayerFactories {

  private PlayerFactories() {}

  /**
   * Reads through the download cache, so a downloaded item plays from there, and otherwise from
   * its source (http, file, content, …). Playback does not write to the cache.
   */
  public static DataSource.Factory createDataSourceFactory(Context context) {
    return new CacheDataSource.Factory()
        .setCache(DownloadUtil.getDownloadCache(context))
        .setUpstreamDataSourceFactory(
            new DefaultDataSource.Factory(context, DownloadUtil.getHttpDataSourceFactory()))
        .setCacheWriteDataSinkFactory(null)
        .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
  }

  public static RenderersFactory createRenderersFactory(
      Context context, boolean preferExtensionDecoders) {
    return new DefaultRenderersFactory(context.getApplicationContext())
        .setExtensionRendererMode(
            preferExtensionDecoders
                ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
                : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON);
  }

  /** Licence requests go straight to the network. */
  public static DataSource.Factory createDrmDataSourceFactory(Context context) {
    return DownloadUtil.getHttpDataSourceFactory();
  }

  public static ProviderMarker createMetadataProvider(Context context) {
    return new ProviderMarker(DownloadUtil.getDownloadManager(context));
  }
}
