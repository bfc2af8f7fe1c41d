/*
 * Plays the media described by the launching intent in an ExoPlayer, with DRM, IMA client-side and
 * server-side ads, and a Referer header on media requests, next to a programme schedule fetched on
 * a background task. onCreate builds the header-adding data source, binds views, restores saved
 * state and starts the schedule fetch. onStart or onResume then call initializePlayer, and onStop
 * calls releasePlayer. releasePlayer copies the position, track selection and server-side ad state
 * into fields, which the next initializePlayer and onSaveInstanceState read. Vertical swipes on
 * the player change window brightness or music volume, and a click listener seeks 10 seconds back
 * or forward depending on which half of the screen was touched.
 */
package com.jallelia.prasarbharati.players;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GestureDetectorCompat;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.ErrorMessageProvider;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.util.Util;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.ResolvingDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.drm.DefaultDrmSessionManagerProvider;
import androidx.media3.exoplayer.drm.FrameworkMediaDrm;
import androidx.media3.exoplayer.ima.ImaAdsLoader;
import androidx.media3.exoplayer.ima.ImaServerSideAdInsertionMediaSource;
import androidx.media3.exoplayer.mediacodec.MediaCodecRenderer;
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil;
import androidx.media3.exoplayer.offline.DownloadRequest;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.ads.AdsLoader;
import androidx.media3.exoplayer.util.EventLogger;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallelia.prasarbharati.R;
import com.jallelia.prasarbharati.models.Program;
import com.jallelia.prasarbharati.ui.adapters.ProgramAdapter;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import app.ads.DialogUtils;
import app.ads.DoubleClickListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import helpers.IntentMediaItems;
import helpers.PlayerFactories;
import helpers.ProviderMarker;
import helpers.TrackDialogs;

/**
 * An activity that plays media using {@link ExoPlayer}.
 */
public class PlayerActivityExo extends AppCompatActivity
    implements View.OnClickListener, PlayerView.ControllerVisibilityListener {

  /**
   * Null from releasePlayer until the next initializePlayer builds a new instance.
   */
  public ExoPlayer player;
  public PlayerView playerView;
  public LinearLayout controlsContainer;

  /**
   * Built in onCreate before any player exists, because createMediaSourceFactory hands it to every
   * media source factory it makes.
   */
  public DataSource.Factory dataSourceFactory;
  /**
   * Filled from the intent by initializePlayer and set to an empty list when the player is
   * released.
   */
  public List<MediaItem> mediaItems;
  /**
   * Set when a track dialog opens and cleared by the dialog's dismiss callback, so a second tap
   * cannot stack another dialog on top.
   */
  public boolean dialogShowing;
  public Button trackSelectionButton;
  /**
   * Carried from one player instance to the next. It comes from the saved bundle or a default
   * builder in onCreate, and is refreshed from the live player before release and before saving
   * state.
   */
  public TrackSelectionParameters trackSelectionParameters;
  /**
   * The last Tracks object seen. onTracksChanged compares by reference against it so the
   * unsupported-track toasts are not repeated for the same tracks.
   */
  public Tracks currentTracks;

  /**
   * playWhenReady, itemIndex and playbackPosition hold the resume point. itemIndex equal to
   * C.INDEX_UNSET means initializePlayer starts at the default position.
   */
  public boolean playWhenReady;
  public int itemIndex;
  public long playbackPosition;
  /**
   * When it is not C.TIME_UNSET, initializePlayer seeks to it once right after building each new
   * player.
   */
  public long startPositionMs = C.TIME_UNSET;

  public String referer;
  /**
   * The resolving data source in onCreate reads this map on every request, so the Referer put in
   * later by initializePlayer still reaches all media requests.
   */
  public final HashMap<String, String> requestHeaders = new HashMap<>();
  public boolean autoPlay = true;

  /**
   * The client-side IMA loader is created lazily and shared by all items. It survives player
   * release and is freed only by releaseAdsLoader.
   */
  public AdsLoader adsLoader;
  /**
   * Rebuilt by every createMediaSourceFactory call. saveAdsLoaderState releases it and keeps the
   * returned state in adsLoaderState, which seeds the next builder and the saved instance bundle.
   */
  public ImaServerSideAdInsertionMediaSource.AdsLoader serverSideAdsLoader;
  public ImaServerSideAdInsertionMediaSource.AdsLoader.State adsLoaderState;

  public RecyclerView scheduleList;
  public ProgramAdapter epgAdapter;
  /**
   * A one-element array, so the same mutable value is passed to ProgramAdapter by reference. It starts
   * at -1.
   */
  public int[] selectionState = new int[]{-1};
  /**
   * Replaced by each successful schedule parse. scrollToCurrentProgram walks it in list order.
   */
  public List<Program> programs;
  /**
   * Taken once when the activity object is created. It is the "now" passed to the adapter and used
   * to pick the scroll position.
   */
  public Date currentTime = new Date();
  public LinearLayoutManager scheduleLayoutManager;
  public ProgressBar progressBar;
  public TextView statusText;
  public ImageButton infoButton;

  public LinearLayout overlayLayout;
  public ImageView brightnessIcon;
  public ImageView volumeIcon;
  public TextView overlayValueText;
  public ImageButton closeButton;
  public ImageButton resizeButton;
  public Button rewindIndicator;
  public Button forwardIndicator;

  public ImageButton rewindButton;
  public ImageButton forwardButton;
  public TextView titleText;


  //Gesture Control Variables
  public GestureDetectorCompat gestureDetector;
  /**
   * Brightness on a 0..maxBrightnessLevel percent scale, seeded in onCreate from the system
   * setting.
   */
  public int brightnessLevel = 0;
  /**
   * Volume on a 0..maxVolumeLevel scale, synced from the music stream by refreshVolumeLevel.
   */
  public int volumeLevel = 0;
  /**
   * Cleared by a vertical swipe so that lifting the finger does not pop up the controller.
   * enableControllerAfterDelay sets it again.
   */
  public boolean controllerEnabled = true;
  public int startIndex = 0;
  public final int maxBrightnessLevel = 100;
  public final int maxVolumeLevel = 50;
  public ImageButton fullscreenButton;
  /**
   * X position of the last ACTION_DOWN. handleDoubleTapSeek uses it to decide between rewind and
   * forward.
   */
  public int touchDownX;
  public AudioManager audioManager;

  /**
   * A null request leaves the item unchanged. The DRM configuration is rebuilt only when the item
   * already has one, so no DRM is ever added to a plain item.
   */
  public static MediaItem applyDownloadRequest(MediaItem mediaItem, DownloadRequest downloadRequest) {
    if (downloadRequest == null) {
      return mediaItem;
    }

    MediaItem.Builder mediaItemBuilder =
        mediaItem
            .buildUpon()
            .setMediaId(downloadRequest.id)
            .setUri(downloadRequest.uri)
            .setCustomCacheKey(downloadRequest.customCacheKey)
            .setMimeType(downloadRequest.mimeType)
            .setStreamKeys(downloadRequest.streamKeys);

    MediaItem.DrmConfiguration drmConfiguration = mediaItem.localConfiguration.drmConfiguration;
    if (drmConfiguration != null) {
      mediaItemBuilder.setDrmConfiguration(drmConfiguration.buildUpon().setKeySetId(downloadRequest.keySetId).build());
    }
    return mediaItemBuilder.build();
  }

  /**
   * Reads the system brightness, which runs 0..255, and clamps the fraction to [0, 1]. For
   * example, 128 gives 0.502, which onCreate stores as 50. If the setting is missing, the value
   * stays 0.
   */
  private float getScreenBrightnessFraction() {
    int screenBrightness = 0;
    try {
      screenBrightness = Settings.System.getInt(this.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
    } catch (Settings.SettingNotFoundException e) {
      e.printStackTrace();
    }
    return Math.max(0, Math.min(1, (screenBrightness / (float) 255)));
  }

  /**
   * Must run before bindViews and any other findViewById call, because it inflates the layout
   * those views come from.
   */
  public void setupLayout() {
    setContentView(R.layout.activity_player_exo);
    DialogUtils.setImmersiveMode(this);
  }

  public final void applyPreferredRenderers(
      ExoPlayer.Builder playerBuilder, boolean preferExtensionDecoders) {
    playerBuilder.setRenderersFactory(PlayerFactories.createRenderersFactory(this, preferExtensionDecoders));
  }

  /**
   * Called by the listener when playback reaches STATE_ENDED and after any error other than
   * falling behind the live window.
   */
  public final void onPlaybackEnded() {
    // Do nothing.
  }

  public final void showResourceToast(int stringId) {
    showToast(getString(stringId));
  }

  public final void showToast(String message) {
    Toast.makeText(/* context= */ getApplicationContext(), message, Toast.LENGTH_LONG).show();
  }

  /**
   * Called after prepare and on every state or track change, so the button is enabled only while
   * the player has tracks the dialog can show.
   */
  public final void updateTrackButtonState() {
    trackSelectionButton.setEnabled(player != null && TrackDialogs.isAvailable(player));
  }

  /**
   * Used on a fresh launch and for a new intent, so the next initializePlayer plays from the first
   * item's default position.
   */
  public void resetPlaybackState() {
    playWhenReady = true;
    itemIndex = C.INDEX_UNSET;
    playbackPosition = C.TIME_UNSET;
  }

  /**
   * Uses the content position, which does not count an ad in progress, and raises negative values
   * to 0.
   */
  public final void captureSavedPlaybackState() {
    if (player != null) {
      playWhenReady = player.getPlayWhenReady();
      itemIndex = player.getCurrentMediaItemIndex();
      playbackPosition = Math.max(0, player.getContentPosition());
    }
  }

  public final void captureTrackSelectionParameters() {
    if (player != null) {
      trackSelectionParameters = player.getTrackSelectionParameters();
    }
  }

  /**
   * Requires setupLayout to have inflated the layout first. The gesture code dereferences
   * audioManager, and the rest of onCreate dereferences these views.
   */
  public final void bindViews() {
    scheduleList = findViewById(R.id.scheduleList);
    playerView = findViewById(R.id.player_view);
    progressBar = findViewById(R.id.pBar);
    statusText = findViewById(R.id.statusText);
    infoButton = findViewById(R.id.infoButton);
    overlayLayout = findViewById(R.id.overlay_layout);
    brightnessIcon = findViewById(R.id.brightnessIcon);
    volumeIcon = findViewById(R.id.volumeIcon);
    overlayValueText = findViewById(R.id.overlay_text);
    closeButton = findViewById(R.id.closeButton);
    resizeButton = findViewById(R.id.resizeButton);
    rewindIndicator = findViewById(R.id.rewind_indicator);
    forwardIndicator = findViewById(R.id.forward_indicator);
    rewindButton = findViewById(R.id.exo_rew);
    forwardButton = findViewById(R.id.exo_ffwd);
    fullscreenButton = findViewById(R.id.exo_fullscreen);
    audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
  }

  /**
   * Builds a player only when none exists, then sets the items and prepares in both cases. Returns
   * false, with no player built, when extractMediaItems yields nothing. That happens after an
   * unsupported action or item, in which case the activity is finishing, or while a storage
   * permission request is pending, which onRequestPermissionsResult retries.
   */
  public boolean initializePlayer() {
    if (player == null) {
      Intent intent = getIntent();
      // Assigns referer inside the condition. The header is added only when the extra is present
      // and not the empty string.
      if (intent.hasExtra("refererValue") && !Objects.equals(referer = intent.getStringExtra("refererValue"), "")) {
        requestHeaders.put("Referer", referer);
      }

      mediaItems = extractMediaItems(intent);

      if (mediaItems.isEmpty()) {
        return false;
      }

      boolean preferExtensionDecoders =
          intent.getBooleanExtra("prefer_extension_decoders", false);

      // Reset so that the first onTracksChanged of the new player is compared against an empty
      // set.
      currentTracks = Tracks.EMPTY;

      // createMediaSourceFactory runs here and also creates serverSideAdsLoader, which
      // bindAdsLoaderToPlayer needs a few lines below.
      ExoPlayer.Builder playerBuilder =
          new ExoPlayer.Builder(/* context= */ this)
              .setMediaSourceFactory(createMediaSourceFactory());
      applyPreferredRenderers(playerBuilder, preferExtensionDecoders);
      player = playerBuilder.build();
      // Restores the selection carried over from the previous player or the saved bundle.
      player.setTrackSelectionParameters(trackSelectionParameters);
      if (startPositionMs != C.TIME_UNSET) {
        player.seekTo(startPositionMs);
      }
      player.addListener(new PlayerEventListener());
      player.addAnalyticsListener(new EventLogger());
      player.setAudioAttributes(AudioAttributes.DEFAULT, true);
      player.setPlayWhenReady(playWhenReady);
      playerView.setPlayer(player);
      playerView.setVisibility(View.VISIBLE);
      bindAdsLoaderToPlayer();
    }

    // With a saved point, it seeks first and then sets items with resetPosition false, so that
    // point is kept. For example, itemIndex 2 and position 30000 resume item 2 at 30 seconds.
    // Without one, resetPosition is true and playback starts at the default position.
    boolean haveStartPosition = (itemIndex) != C.INDEX_UNSET;
    if (haveStartPosition) {
      player.seekTo(itemIndex, playbackPosition);
    }
    player.setMediaItems(mediaItems, !haveStartPosition);
    player.prepare();
    updateTrackButtonState();


    return true;
  }

  /**
   * Valid only after createMediaSourceFactory, since that is where serverSideAdsLoader is
   * assigned.
   */
  public final void bindAdsLoaderToPlayer() {
    this.serverSideAdsLoader.setPlayer(this.player);
  }

  /**
   * Accepts only the two app VIEW actions. Any other action shows a toast, finishes, and returns
   * an empty list. Each item is then checked in order. Cleartext traffic that is not permitted and
   * an unsupported DRM scheme both end the activity. A storage permission request returns empty
   * while the request is pending. The first failing item stops the whole list.
   */
  public final List<MediaItem> extractMediaItems(Intent intent) {
    String action = intent.getAction();
    List<MediaItem> mediaItems;

    if ("com.jallelia.prasarbharati.action.VIEW_LIST".equals(action)
        || Objects.equals(action, "com.jallelia.prasarbharati.action.VIEW")) {
      ProviderMarker metadataProvider = PlayerFactories.createMetadataProvider(this);
      mediaItems = buildMediaItems(intent, metadataProvider);
    } else {
      showToast(getString(R.string.unexpected_intent_action, action));
      finish();
      return Collections.emptyList();
    }

    for (int index = 0; index < mediaItems.size(); index++) {
      MediaItem mediaItem = mediaItems.get(index);

      if (!Util.checkCleartextTrafficPermitted(mediaItem)) {
        showResourceToast(R.string.error_unsupported_feed);
        finish();
        return Collections.emptyList();
      }
      if (Util.maybeRequestReadStoragePermission(this, mediaItem)) {
        return Collections.emptyList();
      }
      MediaItem.DrmConfiguration drmConfiguration = mediaItem.localConfiguration.drmConfiguration;

      if (drmConfiguration != null && !FrameworkMediaDrm.isCryptoSchemeSupported(drmConfiguration.scheme)) {
        showResourceToast(R.string.error_drm_unsupported_scheme);
        finish();
        return Collections.emptyList();
      }
    }

    return mediaItems;
  }

  /**
   * Merges each intent item with the download request that the metadata provider finds for its
   * URI. A null lookup leaves the item unchanged.
   */
  public static List<MediaItem> buildMediaItems(Intent intent, ProviderMarker metadataProvider) {
    List<MediaItem> mediaItems = new ArrayList<>();
    for (MediaItem mediaItem : IntentMediaItems.createMediaItems(intent)) {
      mediaItems.add(applyDownloadRequest(mediaItem, metadataProvider.lookup(mediaItem.localConfiguration.uri)));
    }
    return mediaItems;
  }

  /**
   * Assembles one factory that adds the Referer-bearing data source, DRM sessions with their own
   * HTTP factory, client-side IMA ads through createAdsLoader, and server-side inserted streams.
   * The server-side factory wraps a separate DefaultMediaSourceFactory that uses the same
   * dataSourceFactory, so stitched streams carry the same headers. A saved adsLoaderState is
   * passed in so ad state continues after the player is rebuilt.
   */
  public final MediaSource.Factory createMediaSourceFactory() {
    DefaultDrmSessionManagerProvider drmSessionManagerProvider =
        new DefaultDrmSessionManagerProvider();
    drmSessionManagerProvider.setDrmHttpDataSourceFactory(PlayerFactories.createDrmDataSourceFactory(this));

    ImaServerSideAdInsertionMediaSource.AdsLoader.Builder serverSideAdLoaderBuilder = new ImaServerSideAdInsertionMediaSource.AdsLoader.Builder(this, playerView);
    if (adsLoaderState != null) {
      serverSideAdLoaderBuilder.setAdsLoaderState(adsLoaderState);
    }
    serverSideAdsLoader = serverSideAdLoaderBuilder.build();
    ImaServerSideAdInsertionMediaSource.Factory serverSideAdInsertionMediaSourceFactory =
        new ImaServerSideAdInsertionMediaSource.Factory(
            serverSideAdsLoader,
            new DefaultMediaSourceFactory(this).setDataSourceFactory(dataSourceFactory));

    return new DefaultMediaSourceFactory(/* context= */ this)
            .setDataSourceFactory(dataSourceFactory)
            .setDrmSessionManagerProvider(drmSessionManagerProvider)
            .setLocalAdInsertionComponents(this::createAdsLoader, playerView)
            .setServerSideAdInsertionMediaSourceFactory(serverSideAdInsertionMediaSourceFactory);
  }

  /**
   * Invoked by the media source factory for each ads configuration. It reattaches the current
   * player each time, because the loader outlives released players.
   */
  public final AdsLoader createAdsLoader(MediaItem.AdsConfiguration adsConfiguration) {
    // Create an ads loader to pass to the media source, or return the same one if it already exists.
    if (adsLoader == null) {
      adsLoader = new ImaAdsLoader.Builder(/* context= */ this).build();
    }
    adsLoader.setPlayer(player);
    return adsLoader;
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // Let the player view handle the key event first, then fall back to the default handling.
    return playerView.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
  }

  /**
   * Portrait switches to sensor landscape. Landscape returns to unspecified, which lets the system
   * choose again. Any other orientation value is ignored.
   */
  public final void toggleOrientation(View view) {
    switch (this.getResources().getConfiguration().orientation) {
      case Configuration.ORIENTATION_PORTRAIT:
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        break;
      case Configuration.ORIENTATION_LANDSCAPE:
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
  }

  // Loads the channel's programme guide and fills the schedule list.
  public class ScheduleFetchTask extends AsyncTask<String, String, String> {

    /**
     * Shows the schedule spinner when there are no extras, or when none of the net, cricket or stb
     * keys is present. Otherwise it hides the spinner.
     */
    @Override
    public void onPreExecute() {
      super.onPreExecute();
      if ((getIntent().getExtras() == null) || !getIntent().getExtras().containsKey("net") && !getIntent().getExtras().containsKey("cricket") && !getIntent().getExtras().containsKey("stb")) {
        findViewById(R.id.schedule_progressBar).setVisibility(View.VISIBLE);
      } else {
        findViewById(R.id.schedule_progressBar).setVisibility(View.GONE);
      }
    }

    /**
     * Builds the request from the epg.api.url system property, or the built-in base when that
     * property is absent. It adds the offset stored in shared preferences, which defaults to 0,
     * and the Channel_id extra, which defaults to 1918. For example, offset 0 and channel 5 add
     * "?offset=0&channel_id=5". Response lines are joined without separators, which does not
     * matter for the JSON that follows.
     */
    @Override
    public String doInBackground(String... strings) {
      try {
        SharedPreferences prefs = getSharedPreferences("jio_data", Context.MODE_PRIVATE);
        int offset = prefs.getInt("offsetvalue", 0);
        String schedUrl = System.getProperty("epg.api.url", "https://jiotv.data.cdn.jio.com/apis/v1.3/getepg/get") + "?offset=" + offset + "&channel_id=" + getIntent().getIntExtra("Channel_id", 1918);
        URL url = new URL(schedUrl);
        HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
        urlConnection.setRequestMethod("GET");
        urlConnection.setUseCaches(false);
        urlConnection.setAllowUserInteraction(false);
        urlConnection.connect();
        // A non-200 response, or any exception, yields an empty string, which onPostExecute can't
        // parse, so it offers the retry button.
        if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
          BufferedReader responseStreamReader = new BufferedReader(new InputStreamReader(
              urlConnection.getInputStream()));
          String line;
          StringBuilder builder = new StringBuilder();
          while ((line = responseStreamReader.readLine()) != null) {
            builder.append(line);
          }
          responseStreamReader.close();
          return builder.toString();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      return "";
    }

    /**
     * Expects a top-level "epg" array whose entries all have showname, episodePoster, showtime,
     * endtime and isCatchupAvailable. A missing key, a bad type or an empty result throws, and the
     * catch shows the toast and the retry button instead of the list.
     */
    @Override
    public void onPostExecute(String result) {
      super.onPostExecute(result);
      if (result != null) {
        try {
          // Deserialize and create schedule from JSON
          JSONObject json = new JSONObject(result);
          JSONArray jArray = json.getJSONArray("epg");
          programs = new ArrayList<>();
          for (int i = 0; i < jArray.length(); i++) {
            Program program = new Program();
            JSONObject obj = jArray.getJSONObject(i);
            program.setName(obj.getString("showname"));
            program.setEpisodePoster(obj.getString("episodePoster"));
            String startTime = obj.getString("showtime");
            String endTime = obj.getString("endtime");
            program.setStartTime(startTime);
            program.setEndTime(endTime);
            program.setCatchupAvailable(obj.getBoolean("isCatchupAvailable"));
            programs.add(program);
          }
          findViewById(R.id.schedule_progressBar).setVisibility(View.GONE);
          // selectionState is shared by reference, so the adapter and the activity see the same
          // selected index.
          epgAdapter = new ProgramAdapter(PlayerActivityExo.this, programs, R.layout.program_item, 0, currentTime, selectionState);
          scheduleList.setAdapter(epgAdapter);
          // The listener fires on every layout pass. scheduleScrollPending in
          // scrollToCurrentProgram limits the scroll to one run.
          scheduleList.getViewTreeObserver().addOnGlobalLayoutListener(this::scrollToCurrentProgram);
          scheduleList.setVisibility(View.VISIBLE);
        } catch (Exception e) {
          Toast.makeText(getApplicationContext(), "Schedule Not Available for this Channel", Toast.LENGTH_SHORT).show();
          findViewById(R.id.schedule_progressBar).setVisibility(View.GONE);
          final Button retry = findViewById(R.id.retry);
          retry.setVisibility(View.VISIBLE);
          // Retry starts a fresh task, because an AsyncTask instance runs only once, and hides the
          // button until the next failure.
          retry.setOnClickListener(v -> {
            new ScheduleFetchTask().execute();
            retry.setVisibility(View.GONE);
          });
          e.printStackTrace();
        }
      }
    }

    /**
     * Counts programmes whose start time falls today at or before currentTime. Only hour and
     * minute are used. It stops at the first programme that starts later, and an unparseable start
     * is skipped without counting. For example, with now at 14:30:20 and starts of 13:00:00,
     * 14:00:00 and 15:00:00, the count reaches 2 and breaks, and position 2 is scrolled to half
     * the list height from the top.
     */
    public final void scrollToCurrentProgram() {
      if ((scheduleList.getChildCount() > 0) && scheduleScrollPending) {
        scheduleScrollPending = false;
        int scrollToItem = 0;
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        for (Program program : programs) {
          try {
            Date startTime = dateFormat.parse(program.getStartTime());
            // Create Cal instance to calculate hours and minutes
            Calendar cal = Calendar.getInstance();
            cal.setTime(currentTime);
            // Taken before the seconds are zeroed, so a programme at 14:00 still counts at
            // 14:00:30.
            long currentTimestamp = cal.getTimeInMillis();
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            // Create Cal instance to calculate time programmed in schedule
            Calendar schedule = Calendar.getInstance();
            schedule.setTime(startTime);
            cal.set(Calendar.HOUR_OF_DAY, schedule.get(Calendar.HOUR_OF_DAY));
            cal.set(Calendar.MINUTE, schedule.get(Calendar.MINUTE));
            if (cal.getTimeInMillis() <= currentTimestamp) {
              scrollToItem++;
            } else {
              break;
            }
          } catch (ParseException e) {
            e.printStackTrace();
          }
        }
        scheduleLayoutManager.scrollToPositionWithOffset(scrollToItem, scheduleList.getHeight() / 2);
      }
    }
  }

  /**
   * Releases before resetting, because releasePlayer copies the old position into the fields that
   * resetPlaybackState must then overwrite. setIntent makes the next initializePlayer read the new
   * intent's items.
   */
  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    releasePlayer();
    releaseAdsLoader();
    resetPlaybackState();
    setIntent(intent);
  }

  /**
   * Paired with onStop, so a player exists only while the activity is visible.
   */
  @Override
  public void onStart() {
    super.onStart();
    initializePlayer();
    if (playerView != null) {
      playerView.onResume();
    }
  }

  /**
   * Builds only when onStart left no player, for example while a permission request was pending,
   * and reapplies the gesture brightness and volume to the new window. Level 0 is not applied,
   * since 0.0 would set the window to its minimum brightness.
   */
  @Override
  public void onResume() {
    super.onResume();
    if (player == null) {
      initializePlayer();
      if (playerView != null) {
        playerView.onResume();
      }
      if (brightnessLevel > 0) {
        setScreenBrightnessPercent(brightnessLevel);
      }
      setStreamVolumeLevel(volumeLevel);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  /**
   * Releasing here also stores the resume point, track selection and server-side ad state for the
   * next onStart.
   */
  @Override
  public void onStop() {
    super.onStop();
    if (playerView != null) {
      playerView.onPause();
    }
    releasePlayer();
  }

  @Override
  public void onVisibilityChanged(int visibility) {
  }

  /**
   * The client-side ads loader is freed here and in onNewIntent, not in onStop, so it lasts across
   * stop and start.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    releaseAdsLoader();
  }

  /**
   * Hardware volume keys change the stream directly. Resyncing afterwards makes the next volume
   * swipe start from the real volume.
   */
  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
      refreshVolumeLevel();
    }
    return super.onKeyUp(keyCode, event);
  }

  /**
   * Reads the live player when there is one. After onStop the player is gone, so the values that
   * releasePlayer captured are written instead. Ad state is written only if a release has produced
   * it.
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    captureTrackSelectionParameters();
    captureSavedPlaybackState();
    outState.putBundle("track_selection_parameters", trackSelectionParameters.toBundle());
    outState.putBoolean("auto_play", playWhenReady);
    outState.putInt("item_index", itemIndex);
    outState.putLong("position", playbackPosition);
    writeAdsLoaderState(outState);
  }

  /**
   * State is restored in onCreate, so nothing more is done here.
   */
  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
  }

  /**
   * An empty result array, as when the request is interrupted, is ignored. Only the first result
   * decides between retrying initializePlayer and finishing.
   */
  @Override
  public void onRequestPermissionsResult(
      int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (grantResults.length == 0) {
      return;
    }
    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      initializePlayer();
    } else {
      showResourceToast(R.string.error_storage_permission);
      finish();
    }
  }

  /**
   * Only reads the bundle, so a later createMediaSourceFactory can pass the state to the
   * server-side loader builder.
   */
  public final void restoreAdsLoaderState(Bundle savedInstanceState) {
    Bundle adsLoaderStateBundle = savedInstanceState.getBundle("server_side_ads_loader_state");
    if (adsLoaderStateBundle != null) {
      adsLoaderState = ImaServerSideAdInsertionMediaSource.AdsLoader.State.fromBundle(adsLoaderStateBundle);
    }
  }

  public final void writeAdsLoaderState(Bundle outState) {
    if (adsLoaderState != null) {
      outState.putBundle("server_side_ads_loader_state", adsLoaderState.toBundle());
    }
  }

  /**
   * True until scrollToCurrentProgram has run once with laid-out children.
   */
  public boolean scheduleScrollPending = true;

  public final void enableController() {
    playerView.setUseController(true);
  }

  /**
   * Posted with a 500 ms delay after a seek indicator is shown. hideForwardIndicator below does
   * the same for the forward side.
   */
  private void hideRewindIndicator() {
    rewindIndicator.setVisibility(View.GONE);
  }

  private void hideForwardIndicator() {
    forwardIndicator.setVisibility(View.GONE);
  }

  /**
   * Maps a level on the 0..maxVolumeLevel scale to a stream volume. For example, with a stream
   * maximum of 15 and level = 25, 15 / 50 * 25 = 7.5, which truncates to 7. Results above the stream
   * maximum are capped.
   */
  private void setStreamVolumeLevel(int level) {
    int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    int volume = (int) (streamMaxVolume * 1.0f / this.maxVolumeLevel * level);
    if (volume > streamMaxVolume) {
      volume = streamMaxVolume;
    }
    if (level == this.maxVolumeLevel && volume < streamMaxVolume) {
      volume = streamMaxVolume;
    }
    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
  }

  /**
   * Overrides brightness for this window only, leaving the system setting alone. For example, 50
   * becomes 0.5.
   */
  private void setScreenBrightnessPercent(int percent) {
    WindowManager.LayoutParams attributes = getWindow().getAttributes();
    attributes.screenBrightness = percent * 0.01f;
    getWindow().setAttributes(attributes);
  }

  /**
   * Feeds every event to the gesture detector and returns false, so the view's own click handling,
   * which drives the seek listener, still runs. If a swipe cleared controllerEnabled, lifting the
   * finger turns the controller off and turns it back on after 500 ms.
   */
  public final boolean onPlayerTouch(View view, MotionEvent motionEvent) {
    gestureDetector.onTouchEvent(motionEvent);
    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
      overlayLayout.setVisibility(View.GONE);
      if (!controllerEnabled) {
        playerView.setUseController(false);
        new Handler().postDelayed(this::enableControllerAfterDelay, 500);
      }
    }
    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
      touchDownX = (int) motionEvent.getX();
    }
    return false;
  }

  /**
   * Turns the controller off for 500 ms and picks a side by comparing touchDownX with half the
   * display width. For example, on a 1080-pixel-wide display a touch at x 400 is below 540, so
   * playback goes back 10000 ms.
   */
  private void handleDoubleTapSeek() {
    playerView.setUseController(false);
    new Handler().postDelayed(this::enableController, 500);
    DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
    int actualWidth = displayMetrics.widthPixels;
    if (touchDownX < (actualWidth / 2)) {
      rewindIndicator.setVisibility(View.VISIBLE);
      new Handler().postDelayed(this::hideRewindIndicator, 500);
      player.seekTo(player.getCurrentPosition() - 10000);
    } else {
      forwardIndicator.setVisibility(View.VISIBLE);
      new Handler().postDelayed(this::hideForwardIndicator, 500);
      player.seekTo(player.getCurrentPosition() + 10000);
    }
  }

  /**
   * Unlike enableController, this also sets controllerEnabled again after the swipe path cleared
   * it.
   */
  public final void enableControllerAfterDelay() {
    controllerEnabled = true;
    playerView.setUseController(true);
  }

  /**
   * Empties the ad view group after releasing, so no ad UI from the freed loader stays on screen.
   */
  public final void releaseAdsLoader() {
    if (adsLoader != null) {
      adsLoader.release();
      adsLoader = null;
      playerView.getAdViewGroup().removeAllViews();
    }
  }

  /**
   * State is captured before player.release because the player's getters cannot be used after
   * that. The client-side ads loader is only detached and kept. When there is none, the ad view
   * group is cleared directly.
   */
  public void releasePlayer() {
    if (player != null) {
      captureTrackSelectionParameters();
      captureSavedPlaybackState();
      saveAdsLoaderState();
      player.release();
      player = null;
      playerView.setPlayer(/* player= */ null);
      mediaItems = Collections.emptyList();
    }
    if (adsLoader != null) {
      adsLoader.setPlayer(/* player= */ null);
    } else {
      playerView.getAdViewGroup().removeAllViews();
    }
  }

  /**
   * release returns the server-side loader's state, which is kept so the next
   * createMediaSourceFactory can pass it back.
   */
  public final void saveAdsLoaderState() {
    adsLoaderState = serverSideAdsLoader.release();
    serverSideAdsLoader = null;
  }

  public class PlayerEventListener implements Player.Listener {

    /**
     * Shows the spinner while buffering and hides it, showing the player view, once ready. Other
     * states leave the spinner as it is.
     */
    @Override
    public void onPlaybackStateChanged(int playbackState) {
      if (playbackState == Player.STATE_ENDED) {
        PlayerActivityExo.this.onPlaybackEnded();
      }
      if (playbackState == Player.STATE_BUFFERING) {
        progressBar.setVisibility(View.VISIBLE);
      }
      if (playbackState == Player.STATE_READY) {
        playerView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
      }
      updateTrackButtonState();
    }

    @Override
    public void onTracksChanged(Tracks tracks) {
      updateTrackButtonState();
      if (tracks == currentTracks) {
        return;
      }
      if (tracks.containsType(C.TRACK_TYPE_VIDEO)
          && !tracks.isTypeSupported(C.TRACK_TYPE_VIDEO, true)) {
        showResourceToast(R.string.error_unsupported_video);
      }
      if (tracks.containsType(C.TRACK_TYPE_AUDIO)
          && !tracks.isTypeSupported(C.TRACK_TYPE_AUDIO, true)) {
        showResourceToast(R.string.error_unsupported_audio);
      }
      currentTracks = tracks;
    }

    /**
     * Falling behind a live window jumps back to the live default position and prepares again. Any
     * other error leaves the player in its error state, for the player view to display.
     */
    @Override
    public void onPlayerError(PlaybackException error) {
      if (error.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
        player.seekToDefaultPosition();
        player.prepare();
      } else {
        updateTrackButtonState();
        onPlaybackEnded();
      }
    }
  }

  public class PlaybackErrorMessageProvider implements ErrorMessageProvider<Throwable> {

    @Override
    public Pair<Integer, String> getErrorMessage(Throwable throwable) {
      return buildErrorMessage((PlaybackException) throwable);
    }

    /**
     * Starts from the generic message and refines it only when the cause is a decoder
     * initialization failure. Without codec info, a decoder query failure, a missing secure
     * decoder for the MIME type, or a missing decoder each get their own message. With codec info,
     * the message names the codec that could not be created. The integer in the pair is always 0.
     */
    public Pair<Integer, String> buildErrorMessage(PlaybackException e) {
      String errorString = getString(R.string.error_generic);
      Throwable cause = e.getCause();
      if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
        // Special case for decoder initialization failures.
        MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
            (MediaCodecRenderer.DecoderInitializationException) cause;
        if (decoderInitializationException.codecInfo == null) {
          if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
            errorString = getString(R.string.error_querying_decoders);
          } else if (decoderInitializationException.secureDecoderRequired) {
            errorString =
                getString(
                    R.string.error_no_secure_decoder, decoderInitializationException.mimeType);
          } else {
            errorString = getString(R.string.error_no_decoder, decoderInitializationException.mimeType);
          }
        } else {
          errorString =
              getString(
                  R.string.error_instantiating_decoder,
                  decoderInitializationException.codecInfo.name);
        }
      }
      return Pair.create(0, errorString);
    }
  }

  // OnClickListener methods

  @Override
  public void onClick(View view) {
    // Only the track selection button is handled here. Other buttons are wired to separate
    // listeners in onCreate.
    if ((view == trackSelectionButton)
        && !dialogShowing
        && TrackDialogs.isAvailable(player)) {
      dialogShowing = true;
      TrackDialogs trackSelectionDialog = TrackDialogs.create(player, dialog -> {
        dialogShowing = false;
      });
      trackSelectionDialog.show(getSupportFragmentManager(), /* tag= */ null);
    }
  }

  private void onInfoButtonClick(View view) {
    // Opens the same track dialog as the track button, under the same dialogShowing guard.
    if ((view == infoButton)
        && !dialogShowing
        && TrackDialogs.isAvailable(player)) {
      dialogShowing = true;
      TrackDialogs infoDialog = TrackDialogs.create(player, dialog -> {
        dialogShowing = false;
      });
      infoDialog.show(getSupportFragmentManager(), /* tag= */ null);
    }
  }

  /**
   * Cycles the modes FIT, ZOOM, FILL and back to FIT, changing the icon and toasting the new mode.
   * Any other resize mode is left unchanged.
   */
  private void onResizeButtonClick(View view) {
    if (playerView.getResizeMode() == AspectRatioFrameLayout.RESIZE_MODE_FIT) {
      playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
      resizeButton.setImageResource(R.drawable.exo_controls_fullscreen_exit);
      Toast.makeText(this, "ZOOM", Toast.LENGTH_SHORT).show();
    } else if (playerView.getResizeMode() == AspectRatioFrameLayout.RESIZE_MODE_ZOOM) {
      playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
      resizeButton.setImageResource(R.drawable.no_resize);
      Toast.makeText(this, "FILL", Toast.LENGTH_SHORT).show();
    } else if (playerView.getResizeMode() == AspectRatioFrameLayout.RESIZE_MODE_FILL) {
      playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
      resizeButton.setImageResource(R.drawable.aspects);
      Toast.makeText(this, "FIT", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Stops and releases the player, then leaves through back navigation.
   */
  private void onCloseButtonClick(View view) {
    if (player != null) {
      player.stop();
      player.release();
    }
    onBackPressed();
  }

  /**
   * Seeks 10000 ms from the current position. The forward button below moves by the same amount.
   */
  private void onRewindButtonClick(View view) {
    player.seekTo(player.getCurrentPosition() - 10000);
  }

  private void onForwardButtonClick(View view) {
    player.seekTo(player.getCurrentPosition() + 10000);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    adjustLayoutForOrientation();
    super.onConfigurationChanged(newConfig);
  }

  /**
   * In portrait the player area is three quarters of the window width tall, so a width of 1080
   * gives 810, and the bottom container is shown. In landscape the player area fills its parent.
   */
  private void adjustLayoutForOrientation() {
    DisplayMetrics displaymetrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
    int actualWidth = displaymetrics.widthPixels;
    boolean isHD = getIntent().getBooleanExtra("isHD", false);
    int playerViewHeight;
    if (isHD) {
      playerViewHeight = (actualWidth * 3) / 4;
    } else {
      playerViewHeight = (actualWidth * 3) / 4;
    }

    switch (this.getResources().getConfiguration().orientation) {
      case Configuration.ORIENTATION_PORTRAIT:
        findViewById(R.id.bottom_container).setVisibility(View.VISIBLE);
        findViewById(R.id.rlPlayerView).setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, playerViewHeight));
        break;
      case Configuration.ORIENTATION_LANDSCAPE:
        findViewById(R.id.rlPlayerView).setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // requestHeaders is the same map that initializePlayer fills later.
    super.onCreate(savedInstanceState);
    // requestHeaders (the intent's Referer) go with every media request
    dataSourceFactory = new ResolvingDataSource.Factory(PlayerFactories.createDataSourceFactory(this),
        dataSpec -> dataSpec.withAdditionalHeaders(requestHeaders));

    // Must be called before setupLayout calls setContentView, or the platform rejects the window
    // feature.
    supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    setupLayout();

    controlsContainer = findViewById(R.id.controls_container);

    titleText = findViewById(R.id.title_text_view);

    trackSelectionButton = findViewById(R.id.track_selection_button);
    trackSelectionButton.setOnClickListener(this);
    bindViews();

    playerView.setControllerVisibilityListener(this);
    playerView.setErrorMessageProvider(new PlaybackErrorMessageProvider());
    playerView.requestFocus();

    // A restored itemIndex different from C.INDEX_UNSET makes initializePlayer resume at the saved
    // item and position.
    if (savedInstanceState != null) {
      trackSelectionParameters =
          TrackSelectionParameters.fromBundle(
              savedInstanceState.getBundle("track_selection_parameters"));
      playWhenReady = savedInstanceState.getBoolean("auto_play");
      itemIndex = savedInstanceState.getInt("item_index");
      playbackPosition = savedInstanceState.getLong("position");
      restoreAdsLoaderState(savedInstanceState);
    } else {
      trackSelectionParameters = new TrackSelectionParameters.Builder(/* context= */ this).build();
      resetPlaybackState();
    }

    scheduleLayoutManager = new LinearLayoutManager(this);
    scheduleList.setLayoutManager(scheduleLayoutManager);

    new ScheduleFetchTask().execute();

    adjustLayoutForOrientation();

    // Seeds the swipe scale from the system brightness. For example, a fraction of 0.5 gives level
    // 50.
    brightnessLevel = (int) (getScreenBrightnessFraction() * 100);
    refreshVolumeLevel();

    fullscreenButton.setOnClickListener(this::toggleOrientation);
    infoButton.setOnClickListener(this::onInfoButtonClick);
    resizeButton.setOnClickListener(this::onResizeButtonClick);
    closeButton.setOnClickListener(this::onCloseButtonClick);
    rewindButton.setOnClickListener(this::onRewindButtonClick);
    forwardButton.setOnClickListener(this::onForwardButtonClick);
    playerView.setOnTouchListener(this::onPlayerTouch);
    // The 500 and handleDoubleTapSeek arguments set the timing and action for seeks triggered by
    // clicks on the player.
    playerView.setOnClickListener(new DoubleClickListener(500, this::handleDoubleTapSeek));

    // A scroll counts only when it is more vertical than horizontal. The left half adjusts
    // brightness and the right half adjusts volume. Each scroll callback moves one step whatever
    // the distance. distanceY is positive when the finger moves up, which raises the level. A step
    // outside the range is dropped, so at brightness 100 a further upward step leaves it at 100.
    gestureDetector = new GestureDetectorCompat(this, new GestureDetector.OnGestureListener() {
      @Override
      public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        int actualWidth = displayMetrics.widthPixels;
        if (Math.abs(distanceY) > Math.abs(distanceX)) {
          overlayLayout.setVisibility(View.VISIBLE);
          controllerEnabled = false;
          if (e1.getX() < actualWidth / 2) {
            volumeIcon.setVisibility(View.GONE);
            brightnessIcon.setVisibility(View.VISIBLE);
            int newBrightnessLevel;
            if (distanceY > 0.0f) {
              newBrightnessLevel = brightnessLevel + 1;
            } else {
              newBrightnessLevel = brightnessLevel - 1;
            }
            if (newBrightnessLevel >= 0 && newBrightnessLevel <= maxBrightnessLevel) {
              brightnessLevel = newBrightnessLevel;
            }
            overlayValueText.setText(String.valueOf(brightnessLevel));
            setScreenBrightnessPercent(brightnessLevel);
          } else {
            if (audioManager != null) {
              volumeIcon.setVisibility(View.VISIBLE);
              brightnessIcon.setVisibility(View.GONE);
              int newVolumeLevel;
              if (distanceY > 0.0f) {
                newVolumeLevel = volumeLevel + 1;
              } else {
                newVolumeLevel = volumeLevel - 1;
              }
              // Volume steps are bounded to 0..maxVolumeLevel, the same scale
              // setStreamVolumeLevel expects.
              if (newVolumeLevel >= 0 && newVolumeLevel <= maxVolumeLevel) {
                volumeLevel = newVolumeLevel;
              }
              overlayValueText.setText(String.valueOf(volumeLevel));
              setStreamVolumeLevel(volumeLevel);
            }
          }
        }
        return true;
      }

      // Flings, presses, single taps and long presses are not handled by this detector.
      @Override
      public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
      }

      @Override
      public boolean onDown(MotionEvent e) {
        return false;
      }

      @Override
      public void onShowPress(MotionEvent e) {
      }

      @Override
      public boolean onSingleTapUp(MotionEvent e) {
        return false;
      }

      @Override
      public void onLongPress(MotionEvent e) {
      }
    });
  }

  /**
   * Called at startup and after hardware volume keys, so the swipe scale starts from the stream's
   * real volume.
   */
  private void refreshVolumeLevel() {
    // This is the inverse of setStreamVolumeLevel and is also truncated. For example, 7 of 15
    // gives 7 / 15 * 50 = 23.3, stored as 23. Converting 23 back gives 6.9, which is 6, so a round
    // trip can lose a step.
    volumeLevel = (int) (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 1.0f / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * this.maxVolumeLevel);
    if (volumeLevel > maxVolumeLevel) {
      volumeLevel = maxVolumeLevel;
    }
  }
}
