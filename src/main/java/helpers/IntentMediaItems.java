/*
 * Turns a launching Intent into Media3 MediaItems. createMediaItems tells the list action apart
 * from any other action: for the list action it counts up numbered uri extras, and otherwise the
 * data URI gives a single item. Each URI goes with its extra-name suffix to createMediaItem. That
 * method always sets URI, MIME type, title and clipping, and adds ads, subtitle and DRM settings
 * only when the matching string extra is present. Nothing is kept between calls.
 */
package helpers;

import android.content.Intent;
import android.net.Uri;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the MediaItems of PlayerActivityExo's intents. A VIEW intent gives one item from its data
 * URI and the extras below; a VIEW_LIST intent gives one item per "uri_0", "uri_1", … with the
 * same extras suffixed "_0", "_1", ….
 */
public final class IntentMediaItems {

  private IntentMediaItems() {}

  public static List<MediaItem> createMediaItems(Intent intent) {
    List<MediaItem> mediaItems = new ArrayList<>();
    if ("com.jallelia.prasarbharati.action.VIEW_LIST".equals(intent.getAction())) {
      // The loop stops at the first missing index, so uri_0 and uri_2 without uri_1 give one item,
      // and no uri_0 gives an empty list.
      for (int index = 0; intent.hasExtra("uri_" + index); index++) {
        mediaItems.add(
            createMediaItem(Uri.parse(intent.getStringExtra("uri_" + index)), intent, "_" + index));
      }
    } else {
      // Any other action, a null one included, gives one item built from the data URI and the
      // unsuffixed extras.
      mediaItems.add(createMediaItem(intent.getData(), intent, ""));
    }
    return mediaItems;
  }

  private static MediaItem createMediaItem(Uri uri, Intent intent, String suffix) {
    // A missing MIME type or title extra is passed on as null. The clipping defaults of 0 and
    // C.TIME_END_OF_SOURCE keep the whole item.
    MediaItem.Builder builder =
        new MediaItem.Builder()
            .setUri(uri)
            .setMimeType(intent.getStringExtra("mime_type" + suffix))
            .setMediaMetadata(
                new MediaMetadata.Builder().setTitle(intent.getStringExtra("title" + suffix)).build())
            .setClippingConfiguration(
                new MediaItem.ClippingConfiguration.Builder()
                    .setStartPositionMs(intent.getLongExtra("clip_start_position_ms" + suffix, 0))
                    .setEndPositionMs(
                        intent.getLongExtra("clip_end_position_ms" + suffix, C.TIME_END_OF_SOURCE))
                    .build());
    String adTagUri = intent.getStringExtra("ad_tag_uri" + suffix);
    if (adTagUri != null) {
      builder.setAdsConfiguration(new MediaItem.AdsConfiguration.Builder(Uri.parse(adTagUri)).build());
    }
    String subtitleUri = intent.getStringExtra("subtitle_uri" + suffix);
    if (subtitleUri != null) {
      // Adds one subtitle track, marked default for selection, with an optional MIME type and
      // language.
      builder.setSubtitleConfigurations(
          Collections.singletonList(
              new MediaItem.SubtitleConfiguration.Builder(Uri.parse(subtitleUri))
                  .setMimeType(intent.getStringExtra("subtitle_mime_type" + suffix))
                  .setLanguage(intent.getStringExtra("subtitle_language" + suffix))
                  .setSelectionFlags(C.SELECTION_FLAG_DEFAULT)
                  .build()));
    }
    String drmScheme = intent.getStringExtra("drm_scheme" + suffix);
    if (drmScheme != null) {
      // Licence request headers come as a flat array of names and values.
      Map<String, String> headers = new HashMap<>();
      String[] keyRequestProperties = intent.getStringArrayExtra("drm_key_request_properties" + suffix);
      // Reads name, value pairs. A trailing name with no value is dropped, so A, 1, B gives {A=1}.
      // A repeated name keeps its last value, and a missing array leaves the map empty.
      for (int i = 0; keyRequestProperties != null && i + 1 < keyRequestProperties.length; i += 2) {
        headers.put(keyRequestProperties[i], keyRequestProperties[i + 1]);
      }
      // Util.getDrmUuid turns the scheme string into the DRM UUID. Multi-session defaults to
      // false.
      builder.setDrmConfiguration(
          new MediaItem.DrmConfiguration.Builder(Util.getDrmUuid(drmScheme))
              .setLicenseUri(intent.getStringExtra("drm_license_uri" + suffix))
              .setLicenseRequestHeaders(headers)
              .setMultiSession(intent.getBooleanExtra("drm_multi_session" + suffix, false))
              .build());
    }
    return builder.build();
  }
}
