/*
 * Plays one video stream in a full-screen screen, with gestures, picture-in-picture, favourites, a
 * banner and timed interstitial ads, and a programme schedule. onCreate reads the stream link, DRM
 * choice and request headers from the launching intent, binds the views through initViews, wires
 * every listener and starts both the schedule download and the ad timer. The player itself is
 * built in onResume by initPlayer and torn down in onStop by releasePlayer. releasePlayer keeps
 * the position and play flag in fields, so the next initPlayer or a saved instance state resumes
 * from the same spot. Brightness and volume gesture levels live in fields shared by the scroll
 * handler, onResume and the volume keys. The inner EpgLoader task downloads the schedule off the
 * main thread, fills the list and scrolls it to the programme now on air.
 */
package com.jallelia.prasarbharati.players;

import app.ads.AdCallback;
import app.ads.AdManager;
import app.ads.AdUtils;
import app.ads.ClearKeyBuilder;
import app.ads.ConsentManager;
import app.ads.DeviceTypes;
import app.ads.DialogUtils;
import app.ads.DoubleClickListener;
import app.ads.PipUtils;
import app.ads.QueryParser;

import viewmodel.PlayerViewModel;
import viewmodel.PlayerViewModelFactory;

import android.app.AppOpsManager;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Icon;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Rational;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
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
import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.util.Util;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.drm.DefaultDrmSessionManager;
import androidx.media3.exoplayer.drm.DrmSessionManager;
import androidx.media3.exoplayer.drm.FrameworkMediaDrm;
import androidx.media3.exoplayer.drm.LocalMediaDrmCallback;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.TrackGroupArray;
import androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.trackselection.MappingTrackSelector;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallelia.prasarbharati.R;
import com.jallelia.prasarbharati.models.Program;
import com.jallelia.prasarbharati.models.home.ContentItem;
import com.jallelia.prasarbharati.ui.adapters.ProgramAdapter;
import com.jallelia.prasarbharati.ui.favourite.FavouriteViewModel;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayerActivity extends AppCompatActivity {

    /**
     * Two ad request URLs that differ only in the requested ad size; randomAdUrl picks one of them
     * by index.
     */
    public static final String[] adUrls = new String[]{
            "https://pubads.g.doubleclick.net/gampad/ads?iu=/AD_NETWORK_CODE/AD_UNIT_NAME_1&description_url=https%3A%2F%2Fapp.example&tfcd=0&npa=0&sz=640x480&gdfp_req=1&unviewed_position_start=1&output=xml_vast4&plcmt=1&vpmute=0&vpa=auto&env=vp&impl=s&url=app.example&msid=com.example.app&an=Example%20TV&correlator=",
            "https://pubads.g.doubleclick.net/gampad/ads?iu=/AD_NETWORK_CODE/AD_UNIT_NAME_2&description_url=https%3A%2F%2Fapp.example&tfcd=0&npa=0&sz=1920x1080&gdfp_req=1&unviewed_position_start=1&output=xml_vast4&plcmt=1&vpmute=0&vpa=auto&env=vp&impl=s&url=app.example&msid=com.example.app&an=Example%20TV&correlator="
    };
    /**
     * One cookie store for the whole process. onCreate installs it as the default CookieHandler,
     * so cookies a stream server sets through HttpURLConnection requests are sent back on later
     * requests, even after this screen is recreated.
     */
    public static final CookieManager cookieManager;

    static {
        cookieManager = new CookieManager();
        // ACCEPT_ALL stores cookies from every host, not only from the host of the page that was
        // first requested.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
    }

    /**
     * Upper bound for the picture-in-picture aspect ratio, 2.39:1. showPipMode clamps the video's
     * ratio to this bound and its inverse, because the platform refuses ratios outside that range.
     */
    public final Rational maxAspectRatio = new Rational(239, 100);
    public final Rational minAspectRatio = new Rational(100, 239);
    /**
     * Brightness is tracked in 101 steps, 0 to 100; applyBrightness divides by 100 to get the
     * window's 0.0 to 1.0 value.
     */
    public final int brightnessMax = 100;
    /**
     * Volume is tracked in 51 gesture steps, 0 to 50; applyVolume and readCurrentVolume convert
     * between these steps and the music stream's own index range.
     */
    public final int volumeMax = 50;
    /**
     * Extra HTTP headers sent on every media request. onCreate fills them from the Referer, Cookie
     * and Origin extras before initPlayer hands them to the HTTP data source.
     */
    public final HashMap<String, String> requestHeaders = new HashMap<>();
    /**
     * Set by parseDrmScheme and stays null when no scheme was given; buildMediaItem uses it to
     * choose the DRM configuration of a DASH item.
     */
    public UUID drmSchemeId;
    public List<Program> programs;
    /**
     * Gesture brightness step. onCreate seeds it from the system setting, and onResume re-applies
     * it only when it is above 0.
     */
    public int brightnessLevel = 0;
    public int volumeLevel = 0;
    public boolean isPipAllowed;
    public boolean controllerVisible = true;
    /**
     * Position in the quality dialog: 0 is Auto, and any i above 0 refers to videoQualities.get(i
     * - 1).
     */
    public int selectedQualityIndex = 0;
    /**
     * Raw scheme name from the drmScheme extra; initPlayer compares it to "CLEAR_KEY" to decide
     * whether to build a local ClearKey session manager.
     */
    public String drmScheme = "";
    public String playLink;
    public String videoTitle;
    public String drmLicenseUrl;
    public MediaSource.Factory mediaSourceFactory;
    public DefaultTrackSelector trackSelector;
    public ExoPlayer player;
    public String adUrl = "";
    public ContentItem contentItem;
    public boolean isRetrying = false;
    public String referer, cookieHeader, originHeader;
    public PlayerViewModel viewModel;
    /**
     * Typed as Object; it holds a PictureInPictureParams.Builder only when onCreate ran on API 26
     * or later, and every use casts it back.
     */
    public Object pipParamsBuilder;
    /**
     * One-element array handed to ProgramAdapter together with startTime, starting at -1.
     */
    public int[] onAirPosition = new int[]{-1};
    /**
     * Stays null until the player first reaches STATE_READY. onQualityClicked uses null to mean
     * playback has not started, and an empty list to mean no playable video track was found.
     */
    public ArrayList<String> videoQualities;
    public ImageView favouriteIcon;
    /**
     * Set only by the favourite observer in onCreate; onFavouriteClicked reads it to decide
     * between delete and insert.
     */
    public Boolean isFavourite = false;
    public ProgressBar progressBar;
    public String userAgent;
    /**
     * X coordinate of the last ACTION_DOWN, recorded by onPlayerTouched; onPlayerTapped compares
     * it with half the screen width to pick rewind or forward.
     */
    public int touchStartX;
    /**
     * Position to restore in initPlayer. TIME_UNSET means nothing has been kept yet by
     * releasePlayer or onRestoreInstanceState.
     */
    public long playbackPosition = C.TIME_UNSET;
    public DataSource.Factory dataSourceFactory;
    public AudioManager audioManager;
    public Handler uiHandler;
    public Runnable adRunnable;
    public PlayerView playerView;
    public LinearLayout topBarLayout;
    public LinearLayout adContainer;
    public TextView titleText;
    public ImageButton stopButton, rewindButton, forwardButton;
    public ImageButton qualityButton, resizeButton;
    public Button rewindOverlayButton, forwardOverlayButton;
    public LinearLayout gestureOverlay;
    public ImageView brightnessIcon, volumeIcon;
    public ImageButton pipButton, fullscreenButton;
    public RecyclerView epgRecycler;
    public ProgramAdapter epgAdapter;
    public LinearLayoutManager epgLayoutManager;
    /**
     * One-shot flag. The global layout listener fires on every layout pass, and this flag lets
     * scrollToCurrentProgram move the list only on the first pass that has children.
     */
    public boolean epgScrollPending = true;
    public BroadcastReceiver pipReceiver;
    public boolean isLocalFile;
    public TextView gestureText;
    /**
     * Play flag to restore in initPlayer, kept by releasePlayer or read back from saved state.
     */
    public boolean playWhenReady = true;
    /**
     * Taken once when the activity is created and never refreshed; scrollToCurrentProgram treats
     * it as the current time when looking for the programme on air.
     */
    public Date startTime = new Date();
    public GestureDetectorCompat gestureDetector;

    /**
     * A new Random is made on each call, and nextInt(length) gives a uniform index. With two URLs
     * the result is index 0 or 1.
     */
    public static String randomAdUrl() {
        Random random = new Random();
        return adUrls[random.nextInt(adUrls.length)];
    }

    /**
     * Completion callback for MobileAds.initialize; it takes no action on the status.
     */
    public static void onAdsInitialized(InitializationStatus status) {
    }

    /**
     * Returns the same ClearKey session manager for every MediaItem, so all items share one DRM
     * session manager.
     */
    public static DrmSessionManager toDrmSessionProvider(DefaultDrmSessionManager drmSessionManager, MediaItem mediaItem) {
        return drmSessionManager;
    }

    /**
     * The stored entry is keyed by the item's title for the delete, and the whole item is passed
     * for the insert. The icon and toast change at once, while isFavourite itself follows the
     * observer.
     */
    public final void onFavouriteClicked(FavouriteViewModel favouriteViewModel, View v) {
        if (isFavourite) {
            favouriteViewModel.deleteLiveTvItem(contentItem.getTitle());
            favouriteIcon.setImageResource(R.drawable.ic_fav_no_fill);
            Toast.makeText(this, "Removed from favourites", Toast.LENGTH_SHORT).show();
        } else {
            favouriteViewModel.insertLiveTvItem(contentItem);
            favouriteIcon.setImageResource(R.drawable.ic_fav_fill);
            Toast.makeText(this, "Added to favourites", Toast.LENGTH_SHORT).show();
        }
    }

    public final void onPipButtonClicked(View view) {
        showPipMode();
    }

    /**
     * Portrait switches to sensor landscape, which allows either landscape side. Landscape
     * switches back to unspecified, which lets the system choose again. Any other orientation
     * value leaves the request unchanged.
     */
    public final void onFullscreenClicked(View view) {

        int currentOrientation = this.getResources().getConfiguration().orientation;
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    /**
     * Quality options become known only at STATE_READY, so before that the button explains why
     * nothing opens.
     */
    public final void onQualityClicked(View view) {
        if (videoQualities != null) {
            if (videoQualities.size() > 0) {
                showQualityDialog(this, videoQualities);
            } else {
                Toast.makeText(this, "No video quality found.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Wait until video start.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Cycles the resize mode FIT, then ZOOM, then FILL, then back to FIT, changing the icon and
     * showing a toast for each. Any other mode matches no branch and is left as it is.
     */
    public final void onResizeClicked(View view) {
        if (playerView.getResizeMode() == AspectRatioFrameLayout.RESIZE_MODE_FIT) {
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
            resizeButton.setImageResource(R.drawable.ic_maximize);
            Toast.makeText(this, "ZOOM", Toast.LENGTH_SHORT).show();
        } else if (playerView.getResizeMode() == AspectRatioFrameLayout.RESIZE_MODE_ZOOM) {
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
            resizeButton.setImageResource(R.drawable.ic_scale_32);
            Toast.makeText(this, "FILL", Toast.LENGTH_SHORT).show();
        } else if (playerView.getResizeMode() == AspectRatioFrameLayout.RESIZE_MODE_FILL) {
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
            resizeButton.setImageResource(R.drawable.ic_aspect_ratio);
            Toast.makeText(this, "FIT", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stops and releases the player before leaving, so playback ends even before onStop runs.
     */
    public final void onStopClicked(View view) {
        if (player != null) {
            player.stop();
            player.release();
        }
        onBackPressed();
    }

    /**
     * Seeks 10000 ms back from the current position.
     */
    public final void onRewindClicked(View view) {
        if (player != null) {
            player.seekTo(player.getCurrentPosition() - 10000); // Rewind 10 seconds
        }
    }

    /**
     * Seeks 10000 ms forward from the current position.
     */
    public final void onForwardClicked(View view) {
        if (player != null) {
            player.seekTo(player.getCurrentPosition() + 10000); // Forward 10 seconds
        }
    }

    /**
     * Target of the delayed post in onPlayerTapped; it turns the controller back on 500 ms after a
     * tap.
     */
    public final void showControllerNow() {
        playerView.setUseController(true);
    }

    public final void hideRewindOverlay() {
        rewindOverlayButton.setVisibility(View.GONE);
    }

    public final void hideForwardOverlay() {
        forwardOverlayButton.setVisibility(View.GONE);
    }

    /**
     * Called by the DoubleClickListener set in onCreate. The controller is disabled for 500 ms so
     * the taps do not also toggle it. Then the side of the last touch picks the seek direction,
     * and an overlay button flashes for 500 ms. The width comes from the system display metrics,
     * which give the full display width rather than this window's width.
     */
    public final void onPlayerTapped() {
        playerView.setUseController(false);
        // Schedule another task to show the controller after a delay
        new Handler().postDelayed(this::showControllerNow, 500);

        // Get the screen width
        int screenWidth = android.content.res.Resources.getSystem().getDisplayMetrics().widthPixels;

        // With a width of 1080 px the split is at 540, so a touch at x = 400 rewinds and a touch
        // at x = 700 forwards.
        if (touchStartX < screenWidth / 2) {
            // Tapped on the left side
            rewindOverlayButton.setVisibility(View.VISIBLE);
            new Handler().postDelayed(this::hideRewindOverlay, 500);
            player.seekTo(player.getCurrentPosition() - 10000); // Rewind 10 seconds
        } else {
            // Tapped on the right side
            forwardOverlayButton.setVisibility(View.VISIBLE);
            new Handler().postDelayed(this::hideForwardOverlay, 500);
            player.seekTo(player.getCurrentPosition() + 10000); // Forward 10 seconds
        }
    }

    /**
     * Delayed target of onPlayerTouched; it ends a swipe by marking the controller visible again
     * and re-enabling it.
     */
    public final void showControllerAfterDelay() {
        controllerVisible = true;
        playerView.setUseController(true);
    }

    /**
     * Every event goes to the gesture detector first, so onScroll can turn vertical swipes into
     * brightness or volume changes. On finger up the level overlay is hidden. If a swipe cleared
     * controllerVisible, the controller stays disabled for 500 ms so lifting the finger does not
     * pop it up. Returning false leaves the event to the view's own click handling, which drives
     * the tap listener.
     */
    public final boolean onPlayerTouched(View view, MotionEvent event) {
        gestureDetector.onTouchEvent(event);

        if (event.getAction() == MotionEvent.ACTION_UP) {
            gestureOverlay.setVisibility(View.GONE);
            if (!controllerVisible) {
                playerView.setUseController(false);
                // Schedule another task to show the controller after a delay
                new Handler().postDelayed(this::showControllerAfterDelay, 500);
            }
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Recorded on every press so onPlayerTapped knows which half of the screen was
            // touched.
            touchStartX = (int) event.getX();
        }
        return false;
    }


    /**
     * Landscape gives the player container the whole screen. Portrait shows the bottom bar and
     * sets the container height to three quarters of the width, for example 1080 px wide gives an
     * 810 px tall container.
     */
    public final void adjustLayoutForOrientation() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int Width = displayMetrics.widthPixels;
        int Height;
        // Check if it's an HD video
        boolean isHD = getIntent().getBooleanExtra("isHD", false);

        // Calculate the height based on the aspect ratio
        if (isHD) Height = Width * 3 / 4;
        else Height = Width * 3 / 4;

        int Orientation = getResources().getConfiguration().orientation;

        if (Orientation == Configuration.ORIENTATION_LANDSCAPE) {
            findViewById(R.id.playerview_container).setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        } else if (Orientation == Configuration.ORIENTATION_PORTRAIT) {
            findViewById(R.id.bottom_bar_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.playerview_container).setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Height));
        }
    }

    /**
     * Maps a step from 0 to 100 onto the window's 0.0 to 1.0 brightness, for example 60 gives 0.6.
     * The change applies to this window only, not to the system setting.
     */
    public final void applyBrightness(int value) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.screenBrightness = value * 1.0f * 0.01f;

        getWindow().setAttributes(layoutParams);
    }

    /**
     * Scales a gesture step from 0 to 50 to the music stream's index. With a maximum index of 15,
     * step 20 gives 15 / 50 × 20 = 6. Truncation can leave the top step below the maximum, so step
     * 50 is forced to the full index. Flag 0 changes the volume without showing the system volume
     * UI.
     */
    public final void applyVolume(int value) {
        int maxV = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int curV = (int) (1.0f * maxV / volumeMax * value);

        if (curV > maxV) {
            curV = maxV;
        }

        if (value == volumeMax && curV < maxV) {
            curV = maxV;
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curV, 0);
    }

    /**
     * Inverse of applyVolume, so the next swipe starts from the real volume. With index 6 of 15
     * the step is 6 / 15 × 50 = 20.
     */
    public final void readCurrentVolume() {
        int curV = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxV = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volumeLevel = (int) (1.0f * curV / maxV * volumeMax);

        if (volumeLevel > volumeMax) {
            volumeLevel = volumeMax;
        }
    }

    /**
     * A filled heart means the item is stored as a favourite, and an outline means it is not.
     */
    public final void updateFavouriteIcon(Boolean isFav) {

        if (isFav) {
            favouriteIcon.setImageResource(R.drawable.ic_fav_fill);
        } else {
            favouriteIcon.setImageResource(R.drawable.ic_fav_no_fill);

        }
    }

    /**
     * Replaces the whole picture-in-picture action list with a single button that broadcasts
     * "media_control" with the given control_type; the receiver registered in
     * onPictureInPictureModeChanged acts on it. It returns false when the platform throws
     * IllegalStateException while setting the params, and onCreate then leaves the PiP button
     * unwired.
     */
    public boolean setPipAction(int icon, int title, int type, int request) {
        try {
            final ArrayList<RemoteAction> actions = new ArrayList<>();
            // PendingIntents are matched without looking at extras, so play and pause use
            // different request codes (1 and 2) to stay separate intents instead of one
            // overwriting the other.
            PendingIntent intent = PendingIntent.getBroadcast(PlayerActivity.this, request, new Intent("media_control").putExtra("control_type", type), PendingIntent.FLAG_IMMUTABLE);
            Icon playPauseIcon = Icon.createWithResource(PlayerActivity.this, icon);
            String playPauseTitle = getString(title);
            actions.add(new RemoteAction(playPauseIcon, playPauseTitle, playPauseTitle, intent));
            ((PictureInPictureParams.Builder) pipParamsBuilder).setActions(actions);
            setPictureInPictureParams(((PictureInPictureParams.Builder) pipParamsBuilder).build());
            return true;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Loads a banner into adContainer. It is called from initViews and again from onResume each
     * time the player is rebuilt.
     */
    public final void initAds() {
        AdManager adManager = AdManager.getInstance(this);
        adManager.loadBanner(AdUtils.getBanner1AdUnitId(), adContainer);
    }

    /**
     * Util.inferContentType decides the type from the URI, mainly from its file extension, so
     * ".../index.m3u8" gives HLS and ".../manifest.mpd" gives DASH. Only DASH items can carry a
     * DRM configuration with a licence URI. ClearKey is handled in initPlayer by a local session
     * manager instead. A null URI is rejected before any inference.
     */
    public final MediaItem buildMediaItem(Uri videoUri) {

        if (videoUri == null) throw new IllegalArgumentException("Uri cannot be null");

        int type = Util.inferContentType(videoUri);
        return switch (type) {
            case C.CONTENT_TYPE_DASH -> {
                // Without a drmScheme extra drmSchemeId is null, and the stream plays as ClearKey
                // does here: without a DRM configuration on the item.
                if (C.WIDEVINE_UUID.equals(drmSchemeId)) {
                    // Widevine and any other non-ClearKey scheme attach drmLicenseUrl as the
                    // licence server address.
                    yield new MediaItem.Builder().setUri(videoUri)
                            .setDrmConfiguration(new MediaItem.DrmConfiguration.Builder(drmSchemeId).setLicenseUri(Uri.parse(drmLicenseUrl)).build())
                            .setMimeType(MimeTypes.APPLICATION_MPD).build();
                } else if (drmSchemeId == null || C.CLEARKEY_UUID.equals(drmSchemeId)) {
                    yield new MediaItem.Builder().setUri(videoUri)
                            .setMimeType(MimeTypes.APPLICATION_MPD).build();
                } else
                    yield new MediaItem.Builder().setUri(videoUri)
                            .setDrmConfiguration(new MediaItem.DrmConfiguration.Builder(drmSchemeId).setLicenseUri(Uri.parse(drmLicenseUrl)).build())
                            .setMimeType(MimeTypes.APPLICATION_MPD).build();

            }
            // HLS playlists are marked with the M3U8 MIME type.
            case C.CONTENT_TYPE_HLS ->
                    new MediaItem.Builder().setUri(videoUri).setMimeType(MimeTypes.APPLICATION_M3U8).build();
            // Every URI without a recognised streaming extension, such as a plain file path, is
            // given the MIME string "application".
            case C.CONTENT_TYPE_OTHER ->
                    new MediaItem.Builder().setUri(videoUri).setMimeType("application").build();
            // SmoothStreaming manifests are marked with the SS MIME type.
            case C.CONTENT_TYPE_SS ->
                    new MediaItem.Builder().setUri(videoUri).setMimeType(MimeTypes.APPLICATION_SS).build();
            // Any other inferred type, for example RTSP, throws here and ends initPlayer.
            default -> throw new IllegalStateException("Unsupported type: " + type);
        };
    }

    /**
     * When the picture-in-picture app-op is not allowed, it opens this package's PiP settings page
     * if one exists and returns without entering PiP. Otherwise it hides the controller and turns
     * off auto-show, which the exit branch of onPictureInPictureModeChanged turns back on. It then
     * sizes the surface and the PiP window from the current video format. When no format is known
     * yet, the builder keeps whatever ratio it last held.
     */
    public final void showPipMode() {

        AppOpsManager appOpsManager = (AppOpsManager) getSystemService(APP_OPS_SERVICE);
        if (appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, android.os.Process.myUid(), getPackageName()) != AppOpsManager.MODE_ALLOWED) {
            Intent intent = new Intent("android.settings.PICTURE_IN_PICTURE_SETTINGS", Uri.fromParts("package", getPackageName(), null));
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
            return;
        }

        if (player == null) return;

        playerView.setControllerAutoShow(false);
        playerView.hideController();

        // Obtain the actual aspect ratio of your video
        Format videoFormat = player.getVideoFormat();
        if (videoFormat != null) {
            View videoSurfaceView = playerView.getVideoSurfaceView();
            if (videoSurfaceView instanceof SurfaceView) {
                ((SurfaceView) videoSurfaceView).getHolder().setFixedSize(videoFormat.width, videoFormat.height);
            }
            Rational videoRational = PipUtils.getPipAspectRatio(videoFormat);
            // On API 33 and later, on devices with expanded PiP, a ratio outside the allowed range
            // is also offered unclamped as the expanded ratio, before the normal ratio is clamped
            // below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && getPackageManager().hasSystemFeature(PackageManager.FEATURE_EXPANDED_PICTURE_IN_PICTURE) && (videoRational.floatValue() > maxAspectRatio.floatValue() || videoRational.floatValue() < minAspectRatio.floatValue())) {
                ((PictureInPictureParams.Builder) pipParamsBuilder).setExpandedAspectRatio(videoRational);
            }
            // Clamping example: a 2.76 ratio becomes 239/100, and a tall 0.3 ratio becomes
            // 100/239.
            if (videoRational.floatValue() > maxAspectRatio.floatValue()) {
                videoRational = maxAspectRatio;
            } else if (videoRational.floatValue() < minAspectRatio.floatValue()) {
                videoRational = minAspectRatio;
            }
            ((PictureInPictureParams.Builder) pipParamsBuilder).setAspectRatio(videoRational);
        }
        // Entering PiP keeps the activity running. The player is not released until onStop, so
        // playback continues in the small window.
        enterPictureInPictureMode(((PictureInPictureParams.Builder) pipParamsBuilder).build());
    }

    /**
     * Reads the launch intent into fields, binds views and wires every listener. It then starts
     * the schedule download and the ad timer. The player is not built here; onResume builds it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The identity check avoids resetting the default handler when the screen is created again
        // in the same process.
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }

        // A window feature request must come before setContentView, otherwise the platform throws.
        // The fullscreen and keep-screen-on flags are set in the same early step.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_player);

        DialogUtils.setImmersiveMode(this);

        MobileAds.initialize(this, PlayerActivity::onAdsInitialized);
        if (DeviceTypes.isTvDevice(this)) ConsentManager.showConsentForm(this);

        // PictureInPictureParams.Builder exists only from API 26, so pipParamsBuilder stays null
        // on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            pipParamsBuilder = new PictureInPictureParams.Builder();
        }

        PlayerViewModelFactory viewModelFactory = new PlayerViewModelFactory(getApplicationContext());
        viewModel = new ViewModelProvider(this, viewModelFactory).get(PlayerViewModel.class);
        // Read before initViews, which shows or hides the PiP button from this flag.
        isPipAllowed = viewModel.isPipEnabled();
        adUrl = randomAdUrl();

        Intent intent = getIntent();

        if (intent != null) {
            playLink = intent.getStringExtra("PlayLink") + "";
            adUrl = randomAdUrl();
            playLink = intent.getStringExtra("PlayLink");
            // When the intent has a data URI, it replaces the PlayLink extra, and its DRM extras
            // are read here. The local drmScheme shadows the field; only the drmScheme-extra block
            // below sets the field that initPlayer reads.
            Uri uri = intent.getData();
            if (uri != null) {
                playLink = uri.toString();
                String drmScheme = intent.getStringExtra("drmScheme");
                String drmLicenseUrl = intent.getStringExtra("drm_license_url");
                if (drmScheme != null) drmSchemeId = parseDrmScheme(drmScheme);
                this.drmLicenseUrl = drmLicenseUrl;
            }
            // Handle the intent extras
            if (intent.hasExtra("drm_license_url")) {
                // A null or empty licence value falls back to a string resource, so drmLicenseUrl
                // is never null once the extra is present.
                drmLicenseUrl = intent.getStringExtra("drm_license_url");
                if (drmLicenseUrl == null || drmLicenseUrl.isEmpty()) {
                    drmLicenseUrl = getString(R.string.default_drm_clear_key);
                }

            }
            if (intent.hasExtra("Referer")) {
                referer = intent.getStringExtra("Referer");
                // A header is added only when its extra has a value, so an empty extra adds no
                // header.
                if (!Objects.equals(referer, "")) requestHeaders.put("Referer", referer);
            }
            if (intent.hasExtra("Cookie")) {
                cookieHeader = intent.getStringExtra("Cookie");
                if (!Objects.equals(cookieHeader, "")) requestHeaders.put("Cookie", cookieHeader);
            }
            if (intent.hasExtra("Origin")) {
                originHeader = intent.getStringExtra("Origin");
                if (!Objects.equals(originHeader, "")) requestHeaders.put("Origin", originHeader);
            }
            if (intent.hasExtra("user-agent")) {
                // Passed to the HTTP data source in initPlayer as the User-Agent.
                userAgent = intent.getStringExtra("user-agent");
            }
            if (intent.hasExtra("title")) {
                videoTitle = intent.getStringExtra("title");
            }
            if (intent.hasExtra("drmScheme")) {
                drmScheme = intent.getStringExtra("drmScheme");
                // The drmScheme extra wins over the data-URI block above. It sets both the raw
                // name and the parsed UUID.
                drmSchemeId = parseDrmScheme(drmScheme);
            }
            if (intent.hasExtra("isLocalFile")) {
                isLocalFile = intent.getBooleanExtra("isLocalFile", true);
            }

            // Finishing here skips all view binding and listener setup. onResume's initPlayer then
            // meets the same empty link and finishes again.
            if (playLink == null || playLink.isEmpty()) {
                Toast.makeText(this, "Invalid media file URL or path.", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

            // Views must be bound before the layout adjustment and before any listener below is
            // attached to them.
            initViews();
            adjustLayoutForOrientation();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                contentItem = intent.getParcelableExtra("CONTENT_ITEM", ContentItem.class);
            else contentItem = intent.getParcelableExtra("CONTENT_ITEM");

            // Without a content item it returns after binding the views. Favourites, the schedule,
            // gestures, the buttons, PiP and the ad timer are then left unset, while onResume
            // still builds the player.
            if (contentItem == null) {
                Toast.makeText(this, "Something Error Happened..", Toast.LENGTH_SHORT).show();
                return;
            }

            FavouriteViewModel favouriteViewModel = new ViewModelProvider(this).get(FavouriteViewModel.class);

            // The observer keeps isFavourite and the icon in step with the stored state, using the
            // same title key that onFavouriteClicked deletes by.
            favouriteViewModel.isItemFavoritedTV(contentItem.getTitle() + "").observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean favExists) {
                    // Update the state based on the query result
                    isFavourite = favExists != null && favExists;
                    updateFavouriteIcon(isFavourite);
                }
            });

            // The view model is captured in the lambda, so each click uses the same instance that
            // the observer watches.
            favouriteIcon.setOnClickListener(v -> onFavouriteClicked(favouriteViewModel, v));

            // Set up the RecyclerView and load data
            epgLayoutManager = new LinearLayoutManager(this);
            // The schedule download below only needs the recycler and its layout manager, so it
            // can start before the player exists.
            epgRecycler.setLayoutManager(epgLayoutManager);
            new EpgLoader().execute();

            // Initialize gesture controls
            brightnessLevel = (int) (getScreenBrightness() * brightnessMax);
            // Seeds volumeLevel from the current stream volume so the first swipe starts from it.
            readCurrentVolume();

            fullscreenButton.setOnClickListener(this::onFullscreenClicked);
            qualityButton.setOnClickListener(this::onQualityClicked);
            resizeButton.setOnClickListener(this::onResizeClicked);
            stopButton.setOnClickListener(this::onStopClicked);
            rewindButton.setOnClickListener(this::onRewindClicked);
            forwardButton.setOnClickListener(this::onForwardClicked);

            // Set touch listener for gestures
            playerView.setOnTouchListener(this::onPlayerTouched);

            // Set click listener for double tap controls
            playerView.setOnClickListener(new DoubleClickListener(500, this::onPlayerTapped));

            // Only onScroll acts; every other callback returns false or does nothing, so taps and
            // flings pass on untouched.
            gestureDetector = new GestureDetectorCompat(PlayerActivity.this, new GestureDetector.OnGestureListener() {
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

                // distanceY is the previous y minus the current y, so it is positive while the
                // finger moves up. A mostly vertical move changes the level by exactly one step
                // per callback, whatever the distance moved. For example, brightness 50 after ten
                // upward callbacks is 60, and the window is set to 0.6. A step that would leave
                // the range is dropped, so the level stays at its bound. Clearing
                // controllerVisible tells onPlayerTouched to hold the controller back when the
                // finger lifts.
                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    int screenWidth = android.content.res.Resources.getSystem().getDisplayMetrics().widthPixels;
                    if (Math.abs(distanceY) > Math.abs(distanceX)) {
                        gestureOverlay.setVisibility(View.VISIBLE);
                        controllerVisible = false;

                        // e1 is the down event, so the half where the swipe started decides
                        // brightness or volume, even if the finger crosses the middle.
                        if (e1.getX() < screenWidth / 2) {
                            // Screen is divided into two halves, left side is for changing the brightness
                            volumeIcon.setVisibility(View.GONE);
                            brightnessIcon.setVisibility(View.VISIBLE);

                            int newLevel;
                            if (distanceY > 0) {
                                // Up to increase the brightness
                                newLevel = brightnessLevel + 1;
                            } else {
                                // Down to decrease the brightness
                                newLevel = brightnessLevel - 1;
                            }
                            // Bounds 0 to brightnessMax; for example, at 100 a further upward step
                            // is ignored and 100 is applied again.
                            if (newLevel >= 0 && newLevel <= brightnessMax) {
                                brightnessLevel = newLevel;
                            }
                            gestureText.setText(String.valueOf(brightnessLevel));
                            applyBrightness(brightnessLevel);
                        } else {
                            // The right side is for changing the volume
                            if (audioManager == null) return true;

                            volumeIcon.setVisibility(View.VISIBLE);
                            brightnessIcon.setVisibility(View.GONE);

                            int newLevel;
                            if (distanceY > 0) {
                                // Up to increase the volume
                                newLevel = volumeLevel + 1;
                            } else {
                                // Down to decrease the volume
                                newLevel = volumeLevel - 1;
                            }
                            // Bounds 0 to volumeMax, the same way as brightness.
                            if (newLevel >= 0 && newLevel <= volumeMax) {
                                volumeLevel = newLevel;
                            }
                            gestureText.setText(String.valueOf(volumeLevel));
                            applyVolume(volumeLevel);
                        }
                    }
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {

                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    return false;
                }
            });

            // The PiP button is wired only when the initial play action could be set. Otherwise it
            // keeps its layout defaults and has no click handler.
            if (PipUtils.isPipSupported(this)) {
                // Type 1 with request code 1 is the play action; the PiP receiver's case 1 handles
                // it.
                if (setPipAction(R.drawable.baseline_play_arrow_24, R.string.str_play, 1, 1)) {
                    pipButton.setContentDescription(getString(R.string.str_pip_mode));
                    pipButton.setImageResource(R.drawable.baseline_picture_in_picture_alt_24);
                    pipButton.setOnClickListener(this::onPipButtonClicked);
                }
            }
            // Bound to the main looper, so the ad runnable and its player calls run on the UI
            // thread.
            uiHandler = new Handler(Looper.getMainLooper());
            // The first interstitial comes 600000 ms (10 min) after setup, then every 1200000 ms
            // (20 min). Playback pauses for the ad and resumes when it is over. The timer stops
            // rescheduling once player is null.
            adRunnable = new Runnable() {
                @Override
                public void run() {
                    if (player != null) {
                        // Pausing happens before the interstitial is requested; onAdFinished
                        // resumes playback.
                        player.pause();
                        AdManager.getInstance(PlayerActivity.this).loadInterstitialWithCallback(AdUtils.getInterstitial1AdUnitId(), PlayerActivity.this, new AdCallback() {
                            @Override
                            public void onAdFinished() {
                                if (player != null) {
                                    player.play();
                                } else {
                                    Log.e("gold_d", "ExoPlayer instance is null, cannot resume playback.");
                                }
                            }
                        });
                        // The next run is scheduled right after the ad is requested, not after it
                        // closes, so the 20-minute interval counts from each request.
                        uiHandler.postDelayed(this, 1200000);
                    } else {
                        uiHandler.removeCallbacks(adRunnable);
                    }
                }
            };

            // The player is built later, in onResume; adRunnable looks for it each time it runs.
            uiHandler.postDelayed(adRunnable, 600000);
            // Ad SDK initialisation through AdManager follows the direct MobileAds.initialize call
            // near the top of onCreate.
            AdManager.getInstance(this).initializeMobileAds();
        } else {
            Toast.makeText(this, "No intent data received.", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Binds every view and the audio service. It must run after setContentView, and after
     * isPipAllowed is read, because it sets the PiP button's visibility from that flag.
     */
    public final void initViews() {
        favouriteIcon = findViewById(R.id.favourite_icon);
        epgRecycler = findViewById(R.id.epg_recycler);
        adContainer = findViewById(R.id.ad_container);
        topBarLayout = findViewById(R.id.top_bar_layout);
        pipButton = findViewById(R.id.pip_button);
        playerView = findViewById(R.id.player_view);
        progressBar = findViewById(R.id.progress_bar);
        titleText = findViewById(R.id.title_text);
        qualityButton = findViewById(R.id.quality_button);
        gestureOverlay = findViewById(R.id.gesture_layout);
        brightnessIcon = findViewById(R.id.brightness_icon);
        volumeIcon = findViewById(R.id.volume_icon);
        gestureText = findViewById(R.id.gesture_text);
        stopButton = findViewById(R.id.stop_button);
        resizeButton = findViewById(R.id.resize_button);
        rewindOverlayButton = findViewById(R.id.rewind_overlay);
        forwardOverlayButton = findViewById(R.id.forward_overlay);
        rewindButton = findViewById(R.id.rewind_button);
        forwardButton = findViewById(R.id.forward_button);
        fullscreenButton = findViewById(R.id.fullscreen_button);
        // The audio service is fetched here, so volume gestures and the volume-key sync work only
        // after initViews.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (isPipAllowed) {
            pipButton.setVisibility(View.VISIBLE);
        } else {
            pipButton.setVisibility(View.GONE);
        }
        // Runs last because the banner needs adContainer, which is found above.
        initAds();
    }

    /**
     * Builds and starts the player in four steps. First an adaptive track selector preferring
     * English audio, renderers with asynchronous codec queueing and extension renderers off, and a
     * fixed buffer policy. Next an HTTP source carrying the user agent and headers, plus a local
     * ClearKey session manager when drmScheme is CLEAR_KEY. Then it attaches the item and
     * listeners and restores the kept play flag and position. An empty link shows a toast and
     * finishes instead.
     */
    public final void initPlayer() {
        if (playLink != null && !playLink.isEmpty()) {

            AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
            trackSelector = new DefaultTrackSelector(this, trackSelectionFactory);
            trackSelector.setParameters(trackSelector.getParameters().buildUpon().setPreferredAudioLanguage("en").build());

            DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this).forceEnableMediaCodecAsynchronousQueueing().setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF);


            // The order is minBuffer, maxBuffer, bufferForPlayback,
            // bufferForPlaybackAfterRebuffer. The player keeps about 50 s buffered, starts after
            // 2.5 s and resumes after a stall once 5 s are loaded.
            DefaultLoadControl loadControl = new DefaultLoadControl.Builder().setBufferDurationsMs(50000, 50000, 2500, 5000).build();
            // DefaultDataSource serves file, content and asset URIs itself and sends network URIs
            // to the HTTP factory. Cross-protocol redirects let http and https redirect to each
            // other.
            dataSourceFactory = new DefaultDataSource.Factory(this, new DefaultHttpDataSource.Factory().setUserAgent(userAgent).setDefaultRequestProperties(requestHeaders).setAllowCrossProtocolRedirects(true));

            // For ClearKey, drmLicenseUrl carries the key id and key as query parameters rather
            // than a server address. LocalMediaDrmCallback answers every licence request with the
            // fixed bytes built from them, so no licence server is contacted.
            if ("CLEAR_KEY".equals(drmScheme)) {
                Map<String, String> params = QueryParser.parseParams(drmLicenseUrl);
                String keyId = (params.get("keyId"));
                String key = (params.get("key"));
                String drmKey = ClearKeyBuilder.build(keyId, key);
                LocalMediaDrmCallback drmCallback = new LocalMediaDrmCallback(drmKey.getBytes(StandardCharsets.UTF_8));
                // A single session is used for all tracks, since one key response serves the whole
                // stream.
                DefaultDrmSessionManager drmManager = new DefaultDrmSessionManager.Builder().setUuidAndExoMediaDrmProvider(C.CLEARKEY_UUID, FrameworkMediaDrm.DEFAULT_PROVIDER).setMultiSession(false).build(drmCallback);

                mediaSourceFactory = new DefaultMediaSourceFactory(this).setDataSourceFactory(dataSourceFactory).setDrmSessionManagerProvider(mediaItem -> toDrmSessionProvider(drmManager, mediaItem));

            } else {
                mediaSourceFactory = new DefaultMediaSourceFactory(this).setDataSourceFactory(dataSourceFactory);
            }

            // Track selector, load control and media source factory must all be set on the
            // builder; ExoPlayer cannot swap them after build.
            player = new ExoPlayer.Builder(this, renderersFactory).setTrackSelector(trackSelector).setLoadControl(loadControl).setMediaSourceFactory(mediaSourceFactory).build();
            playerView.setPlayer(player);

            MediaItem mediaItem = buildMediaItem(Uri.parse(playLink));
            player.setMediaItem(mediaItem);

            player.prepare();
            player.play();

            playerView.setVisibility(View.VISIBLE);

            player.prepare();

            // The restored flag overrides the play() call above, so a screen stopped while paused
            // comes back paused.
            player.setPlayWhenReady(playWhenReady);
            // Restores the position kept by releasePlayer or saved in onSaveInstanceState.
            // TIME_UNSET means nothing was kept.
            if (playbackPosition != C.TIME_UNSET) player.seekTo(playbackPosition);
            player.addListener(new Player.Listener() {
                @Override
                public void onPlaybackStateChanged(int state) {
                    // The spinner shows during buffering and hides at READY. READY is reached
                    // after every stall, so qualities are collected again each time and replace
                    // the previous list.
                    if (state == Player.STATE_BUFFERING) progressBar.setVisibility(View.VISIBLE);
                    if (state == Player.STATE_READY) {
                        playerView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        if (!Objects.equals(videoTitle, "")) {
                            titleText.setText(videoTitle);
                        } else
                            titleText.setText(videoTitle);
                        videoQualities = collectVideoQualities();
                    }
                }

                @Override
                public void onIsPlayingChanged(boolean playing) {

                    // The screen stays awake only while video is actually playing.
                    playerView.setKeepScreenOn(playing);
                    // While playing, the PiP window offers pause (type 2); otherwise it offers
                    // play (type 1), matching the receiver's cases.
                    if (PipUtils.isPipSupported(PlayerActivity.this)) {
                        if (playing) {
                            setPipAction(R.drawable.pause_white, R.string.str_pause, 2, 2);
                        } else {
                            setPipAction(R.drawable.baseline_play_arrow_24, R.string.str_play, 1, 1);
                        }
                    }
                }

                @Override
                public void onPlayerError(PlaybackException error) {
                    // A malformed-container error is retried once, with text tracks disabled and
                    // their overrides cleared, then prepared again. isRetrying is never cleared,
                    // so any later error of that kind, and every other error, takes the else
                    // branch.
                    if (error.errorCode == PlaybackException.ERROR_CODE_PARSING_CONTAINER_MALFORMED && !isRetrying) {
                        TrackSelectionParameters parameters = player.getTrackSelectionParameters().buildUpon()
                                .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
                                .clearOverridesOfType(C.TRACK_TYPE_TEXT).build();
                        {
                            player.setTrackSelectionParameters(parameters);
                        }
                        player.prepare();
                        Toast.makeText(PlayerActivity.this, "Trying again because playback error.", Toast.LENGTH_SHORT).show();
                        isRetrying = true;
                    } else {
                        // Hides the video and spinner, stops and releases the player, and shows
                        // the error message with its code name in a dialog.
                        playerView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        player.stop();
                        player.release();
                        DialogUtils.showMessageDialog(PlayerActivity.this, "Error", (error.getMessage() + "\n" + error.getErrorCodeName()), "Ok", true);
                    }
                }
            });
            playerView.setPlayer(player);
            // Only one item is ever set, so the next and previous buttons are hidden.
            playerView.setShowNextButton(false);
            playerView.setShowPreviousButton(false);
            // The controller hides after 2500 ms without interaction.
            playerView.setControllerShowTimeoutMs(2500);

        } else {
            Toast.makeText(this, "Invalid media file URL or path.", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Reads the system brightness setting and scales it to 0.0 to 1.0. When the setting is
     * missing, the value stays 0.
     */
    public final float getScreenBrightness() {

        int screenBrightnessValue = 0;

        try {
            screenBrightnessValue = Settings.System.getInt(
                    getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS
            );
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        // For example, a setting of 200 gives 200 / 255 ≈ 0.784, and the result is clamped into 0
        // to 1.
        return Math.max(0, Math.min(1, (float) screenBrightnessValue / 255));
    }

    /**
     * Maps the scheme name to the library's DRM UUID. Null and any unrecognised name both give
     * Widevine; only CLEAR_KEY and PLAYREADY map elsewhere.
     */
    public final UUID parseDrmScheme(String drmScheme) {
        if (drmScheme == null) {
            return C.WIDEVINE_UUID;
        }
        switch (drmScheme) {
            case "WIDEVINE":
                return C.WIDEVINE_UUID;
            case "PLAYREADY":
                return C.PLAYREADY_UUID;
            case "CLEAR_KEY":
                return C.CLEARKEY_UUID;
            default:
                return C.WIDEVINE_UUID; // Default to WIDEVINE
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Re-applies the player container size for the new orientation before the base class handles
     * the change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Return back to its position of the bottomBarLayout
        adjustLayoutForOrientation();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Releases the player, unregisters the PiP receiver if it is still registered, and cancels the
     * pending ad run so it cannot fire after the screen is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
        if (pipReceiver != null) {
            unregisterReceiver(pipReceiver);
            pipReceiver = null;
        }
        if (uiHandler != null && adRunnable != null) {
            uiHandler.removeCallbacks(adRunnable);
        }
    }

    /**
     * The volume keys change the system volume directly, so volumeLevel is re-read and the next
     * swipe starts from the new volume.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            readCurrentVolume();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * singleTask hands another channel to this activity: it releases its player and finishes, then
     * starts a new player for that channel (finishing first, so that start isn't handed back here).
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        releasePlayer();
        finish();
        startActivity(intent);
    }

    /**
     * Entering PiP hides the controller and registers a receiver for the play and pause broadcasts
     * that setPipAction's buttons send. Leaving PiP unregisters it, restores controller auto-show
     * and pauses playback.
     */
    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);

        if (isInPictureInPictureMode) {
            playerView.hideController();
            pipReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Ignores foreign actions and broadcasts that arrive after the player has been
                    // released.
                    if (intent == null || !"media_control".equals(intent.getAction()) || player == null)
                        return;
                    // Type 1 plays and type 2 pauses, matching setPipAction; a missing extra reads
                    // as 0 and does nothing.
                    switch (intent.getIntExtra("control_type", 0)) {
                        case 1:
                            player.play();
                            break;
                        case 2:
                            player.pause();
                            break;
                        case 0:
                        default:
                    }
                }
            };
            // Registered only while in PiP, and removed either on leaving PiP or in onDestroy.
            ContextCompat.registerReceiver(PlayerActivity.this, pipReceiver, new IntentFilter("media_control"), ContextCompat.RECEIVER_EXPORTED);
        } else {
            if (pipReceiver != null) {
                unregisterReceiver(pipReceiver);
                pipReceiver = null;
            }
            playerView.setControllerAutoShow(true);

            if (player != null)
                player.setPlayWhenReady(false);
        }
    }

    /**
     * Each value is taken only if its key is present, so a bundle without them keeps the defaults.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey("playWhenReady")) {
            playWhenReady = savedInstanceState.getBoolean("playWhenReady");
        }
        if (savedInstanceState.containsKey("playbackPosition")) {
            playbackPosition = savedInstanceState.getLong("playbackPosition", C.TIME_UNSET);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The player is released in onStop, not onPause, so it keeps playing in picture-in-picture.
        // It is rebuilt here only when it is null.
        if (player == null) {
            initPlayer();
            if (playerView != null) {
                playerView.onResume();
                // A banner is loaded again each time the player is rebuilt.
                initAds();
            }
        }
        // Only a level above 0 is re-applied; at 0 the window's own brightness is left as it is.
        if (brightnessLevel > 0) applyBrightness(brightnessLevel);
        // The volume may have changed while this screen was away: the next swipe starts from it.
        readCurrentVolume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Once onStop has released the player, the values releasePlayer kept are saved.
        // onRestoreInstanceState reads the same keys.
        outState.putBoolean("playWhenReady", player != null ? player.getPlayWhenReady() : playWhenReady);
        outState.putLong("playbackPosition", player != null ? player.getCurrentPosition() : playbackPosition);
    }

    /**
     * Releases the player when the screen is no longer visible, which also ends picture-in-picture
     * playback once the PiP window is closed.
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
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    /**
     * Builds the choices as "Auto" followed by each collected size, for example ["Auto",
     * "1920x1080", "1280x720"]. Auto clears the size limits. Any other choice sets both the
     * minimum and the maximum to that size, which pins selection to that exact resolution.
     */
    public final void showQualityDialog(Context context, ArrayList<String> videoQualityList) {

        final CharSequence[] trackNames = new CharSequence[videoQualityList.size() + 1];
        trackNames[0] = "Auto"; // Add "Auto" option at the beginning

        for (int i = 0; i < videoQualityList.size(); i++) {
            trackNames[i + 1] = videoQualityList.get(i);
        }

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
        builder.setTitle("Select video quality:");

        // The last choice is preselected. Every tap stores the new index at once, before OK or
        // Cancel is pressed.
        builder.setSingleChoiceItems(trackNames, selectedQualityIndex, (dialog, id) -> {
            // Update the selected index when a quality is selected
            selectedQualityIndex = id;
        });

        builder.setPositiveButton("Ok", (dialog, id) -> {
            if (selectedQualityIndex == 0) {
                Toast.makeText(context, context.getText(R.string.resolution) + " will choose video resolution automatically.", Toast.LENGTH_SHORT).show();
                trackSelector.setParameters(trackSelector.buildUponParameters().clearVideoSizeConstraints());
            } else {
                // Choosing "1280x720" splits into width 1280 and height 720, and the toast reports
                // "720p".
                String selected = videoQualityList.get(selectedQualityIndex - 1); // Adjust index for "Auto" option
                String[] selectedQ = selected.split("x");
                Toast.makeText(context, "Video will be played with " + selectedQ[1] + "p resolution.", Toast.LENGTH_SHORT).show();
                int width = Integer.parseInt(selectedQ[0]);
                int height = Integer.parseInt(selectedQ[1]);
                trackSelector.setParameters(trackSelector.buildUponParameters().setMaxVideoSize(width, height).setMinVideoSize(width, height));
            }
        });

        builder.setNegativeButton("Cancel", (dialog, id) -> {
            // Cancel button clicked
            dialog.cancel();
        });
        builder.show();
    }

    /**
     * Keeps the play flag and position for onResume and onSaveInstanceState, then releases the
     * player. Nulling the field makes onResume build a new player and stops the ad runnable from
     * rescheduling.
     */
    private void releasePlayer() {
        if (player != null) {
            // Kept for onResume and onSaveInstanceState, so playback goes on from here.
            playWhenReady = player.getPlayWhenReady();
            playbackPosition = player.getCurrentPosition();
            player.setPlayWhenReady(false);
            player.release();
        }
        player = null;
    }

    /**
     * Lists the width × height of every video track the device reports as FORMAT_HANDLED, across
     * all video renderers and groups. Two 1280×720 tracks with different bitrates both appear, so
     * a size can be listed twice. It needs the selector's mapped track info, which is why it is
     * called only at STATE_READY.
     */
    public final ArrayList<String> collectVideoQualities() {
        ArrayList<String> videoQualities = new ArrayList<>();

        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();

        // Iterate through all renderer types
        for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
            // Skips renderers with no track groups and renderers that are not video.
            if (!isVideoTrackGroup(mappedTrackInfo, rendererIndex)) {
                continue;
            }

            // Get track information for the current renderer
            int rendererType = mappedTrackInfo.getRendererType(rendererIndex);
            TrackGroupArray trackGroupList = mappedTrackInfo.getTrackGroups(rendererIndex);

            // Specifically for video, we check if the renderer type is video
            if (rendererType == C.TRACK_TYPE_VIDEO) {
                // Iterate through all track groups for the video track
                for (int i = 0; i < trackGroupList.length; i++) {
                    TrackGroup trackGroup = trackGroupList.get(i);

                    // Collect available video track qualities
                    for (int j = 0; j < trackGroup.length; j++) {
                        // Tracks the device cannot decode are left out, so the dialog offers only
                        // sizes that can play.
                        if (mappedTrackInfo.getTrackSupport(rendererIndex, i, j) == C.FORMAT_HANDLED) {
                            Format format = trackGroup.getFormat(j);
                            videoQualities.add(format.width + "x" + format.height);
                        }
                    }
                }
            }
        }

        return videoQualities;
    }

    /**
     * True only for a video renderer that has at least one track group.
     */
    public final boolean isVideoTrackGroup(MappingTrackSelector.MappedTrackInfo mappedTrackInfo, int rendererIndex) {
        TrackGroupArray trackGroupList = mappedTrackInfo.getTrackGroups(rendererIndex);
        if (trackGroupList.length == 0) {
            return false;
        }
        int rendererType = mappedTrackInfo.getRendererType(rendererIndex);
        return rendererType == C.TRACK_TYPE_VIDEO;
    }

    /**
     * Downloads the schedule on a background thread and builds the list on the main thread. An
     * AsyncTask instance can run only once, so each retry creates a new EpgLoader.
     */
    public class EpgLoader extends AsyncTask<String, Void, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Hides the loading indicator when the intent carries a net, cricket or stb extra, and
            // shows it otherwise.
            if ((getIntent().getExtras() != null && getIntent().getExtras().containsKey("net")) || getIntent().getExtras().containsKey("cricket") || getIntent().getExtras().containsKey("stb")) {
                findViewById(R.id.epg_loading).setVisibility(View.GONE);
            } else {
                findViewById(R.id.epg_loading).setVisibility(View.VISIBLE);
            }
        }


        @Override
        public String doInBackground(String... params) {
            try {
                // Fetch the EPG data
                return fetchEpgJson();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Runs on the background thread and performs a single GET without caching, reading the
         * body as one string.
         */
        public String fetchEpgJson() {

            SharedPreferences sharedPreferences = getSharedPreferences("jio_data", Context.MODE_PRIVATE);
            int offset = sharedPreferences.getInt("offsetvalue", 0);
            // Falls back to a fixed channel id when none is passed, and takes the offset from
            // preferences, defaulting to 0. The epg.api.url system property replaces the endpoint.
            String host_epg = System.getProperty("epg.api.url", "https://jiotv.data.cdn.jio.com/apis/v1.3/getepg/get") + "?offset=" + offset + "&channel_id=" + getIntent().getIntExtra("Channel_id", 1918);

            try {
                URL url = new URL(host_epg);
                // The connection is wrapped for Firebase Performance network tracing; the request
                // itself is a plain GET.
                HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                connection.setRequestMethod("GET");
                connection.setUseCaches(false);
                connection.setAllowUserInteraction(false);
                connection.connect();

                int status = connection.getResponseCode();
                // Any status other than 200, or any exception, yields an empty string, which
                // onPostExecute can't parse, so it offers the retry button.
                switch (status) {
                    case 200 -> {
                        final BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                        String line;
                        final StringBuilder sb = new StringBuilder();
                        while ((line = br.readLine()) != null) sb.append(line);
                        br.close();
                        return sb.toString();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        /**
         * Expects an "epg" array whose items all carry showname, episodePoster, showtime, endtime
         * and isCatchupAvailable. A missing key or invalid JSON throws, and the catch shows a
         * toast and a retry button. An empty array gives an empty list.
         */
        @Override
        public void onPostExecute(String response) {
            super.onPostExecute(response);

            if (response != null) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    JSONArray epgArray = jsonResponse.getJSONArray("epg");
                    programs = new ArrayList<>();

                    for (int i = 0; i < epgArray.length(); i++) {
                        Program program = new Program();
                        JSONObject epgItem = epgArray.getJSONObject(i);
                        program.setName(epgItem.getString("showname"));
                        program.setEpisodePoster(epgItem.getString("episodePoster"));
                        program.setStartTime(epgItem.getString("showtime"));
                        program.setEndTime(epgItem.getString("endtime"));
                        program.setCatchupAvailable(epgItem.getBoolean("isCatchupAvailable"));

                        programs.add(program);
                    }

                    findViewById(R.id.epg_loading).setVisibility(View.GONE);

                    // Initialize the adapter
                    epgAdapter = new ProgramAdapter(PlayerActivity.this, programs,
                            R.layout.program_item, 0, startTime, onAirPosition);

                    epgRecycler.setAdapter(epgAdapter);

                    // The listener is never removed, so it runs on every layout pass;
                    // epgScrollPending limits the scroll to the first pass.
                    epgRecycler.getViewTreeObserver().addOnGlobalLayoutListener(this::scrollToCurrentProgram);

                    epgRecycler.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Schedule Not Available for this Channel", Toast.LENGTH_SHORT).show();
                    findViewById(R.id.epg_loading).setVisibility(View.GONE);
                    final Button button = findViewById(R.id.epg_failed);
                    button.setVisibility(View.VISIBLE);
                    button.setOnClickListener(view -> onRetryClicked(button, view));
                    e.printStackTrace();
                }
            }
        }

        /**
         * Counts the programmes that have already started, stopping at the first one that starts
         * later, so firstIndex lands one past the programme on air. With starts 13:00, 14:00 and
         * 15:00 and a time of 14:20, firstIndex is 2. That item's top is then placed half the list
         * height down, leaving the on-air item just above the middle. A start time that cannot be
         * parsed is neither counted nor stops the loop.
         */
        public final void scrollToCurrentProgram() {

            // Only scroll once, after the list has been laid out
            if (epgRecycler.getChildCount() > 0 && epgScrollPending) {
                // Disable further scrolls after first one
                epgScrollPending = false;

                // Find the current program based on current time
                int firstIndex = 0;
                for (Program program : programs) {
                    try {
                        // Parse program times to Date objects
                        Date programStartTime = new SimpleDateFormat("HH:mm:ss").parse(program.getStartTime());

                        // Convert current time to a Calendar instance
                        Calendar currentCalendar = Calendar.getInstance();
                        currentCalendar.setTime(startTime);
                        long nowMillis = currentCalendar.getTimeInMillis();
                        // Seconds are cleared on the candidate but kept in nowMillis. At
                        // 14:20:30 a program starting 14:20 compares as 14:20:00 and counts as
                        // already started.
                        currentCalendar.set(Calendar.SECOND, 0);
                        currentCalendar.set(Calendar.MILLISECOND, 0);

                        // Create a Calendar instance for the program start time
                        Calendar programCalendar = Calendar.getInstance();
                        programCalendar.setTime(programStartTime);

                        // Update the start time into currentCalendar
                        currentCalendar.set(Calendar.HOUR_OF_DAY, programCalendar.get(Calendar.HOUR_OF_DAY));
                        currentCalendar.set(Calendar.MINUTE, programCalendar.get(Calendar.MINUTE));

                        // Stop at the first program that starts after the current time
                        if (currentCalendar.getTimeInMillis() > nowMillis) {
                            break;
                        }
                        firstIndex++;
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                epgLayoutManager.scrollToPositionWithOffset(firstIndex, epgRecycler.getHeight() / 2);
            }
        }

        /**
         * Starts a fresh task, whose onPreExecute shows the loading indicator again, and hides the
         * retry button.
         */
        public final void onRetryClicked(Button button, View view) {
            new EpgLoader().execute();
            button.setVisibility(View.GONE);
        }
    }
}
