/*
 * Full-screen radio player. It reads a stream link, title, icon URL and station item from the
 * launching intent, plays the stream in ExoPlayer, and mirrors the play state into a media session
 * and a media notification. ExoPlayer's onIsPlayingChanged is the hub: it spins or pauses the
 * cover, updates the session's playback state and reposts the notification. Notification buttons
 * reach the session through MediaButtons, and the session's callback drives the player. Favourite
 * status is observed from FavouriteViewModel and toggled by the heart icon. onDestroy releases the
 * player and session and removes the notification.
 */
package com.jallelia.prasarbharati.players;

import app.ads.AdManager;
import app.ads.AdUtils;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.media.session.MediaButtonReceiver;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.ui.PlayerView;

import com.jallelia.prasarbharati.R;
import com.jallelia.prasarbharati.models.radio.RadioResponseItem;
import com.jallelia.prasarbharati.ui.favourite.FavouriteViewModel;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.makeramen.roundedimageview.RoundedImageView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class RadioPlayerActivity extends AppCompatActivity {

    public ExoPlayer player;
    public PlayerView playerView;
    public ObjectAnimator rotationAnimator;
    public MediaSessionCompat mediaSession;
    /**
     * Large icon for the notification. It stays null until a download succeeds or the launcher
     * icon is chosen, and once set it is reused on every later repost.
     */
    public  Bitmap artwork;
    /**
     * Kept as a field so each state change reuses the same advertised actions and only replaces
     * the state and position.
     */
    public PlaybackStateCompat.Builder playbackStateBuilder;
    public String title;
    public ImageView favouriteIcon;
    public RadioResponseItem radioItem;
    public LinearLayout bottomLayout;
    /**
     * Last value delivered by the favourites observer. toggleFavourite reads it to decide between
     * adding and removing.
     */
    public Boolean isFavourite = false;

    public String referer = null;
    public String iconUrl = "";
    public int retryCount;

    /** The notification's media buttons: each is handed to the running player's session. */
    public static class MediaButtons extends BroadcastReceiver {
        /**
         * Static so the receiver needs no reference to the activity. onCreate sets it and
         * onDestroy clears it.
         */
        static MediaSessionCompat session;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Takes the key event out of a media-button intent and dispatches it to the session's
            // callback.
            MediaButtonReceiver.handleIntent(session, intent);
        }
    }

    /**
     * Filled heart for a favourite, outlined heart otherwise.
     */
    private void updateFavouriteIcon(Boolean isFavourite) {

        if (isFavourite) {
            favouriteIcon.setImageResource(R.drawable.ic_favorite);
        } else {
            favouriteIcon.setImageResource(R.drawable.ic_favorite_border);
        }
    }

    private void loadBanner() {
        // The banner goes into bottomLayout, so this must run after that view has been looked up.
        AdManager.getInstance(this).loadLargeBanner(
                AdUtils.getBanner3AdUnitId(),
                bottomLayout
        );
    }

    public final void createNotificationChannel() {
        // Notification channels exist only from API 26 onward. Creating a channel id that already
        // exists does not add a second channel. Low importance keeps the notification silent.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    "radio_player_channel",
                    "Radio Player",
                    NotificationManager.IMPORTANCE_LOW
            );
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel);
        }
    }
    public Bitmap loadBitmap(String url) {
        // Blocking download of the image. Spaces are escaped before parsing, so "a b.png" becomes
        // "a%20b.png". Firebase Performance wraps the connection so the request is measured. Any
        // exception, including a malformed URL, returns null, and BitmapFactory also returns null
        // for bytes it cannot decode.
        try {
            url = url.replace(" ","%20");
            URL imageUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(imageUrl.openConnection());
            connection.setDoInput(true);
            connection.connect();
            return BitmapFactory.decodeStream(connection.getInputStream());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @SuppressLint("UnsafeOptInUsageError")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_audio);
        bottomLayout = findViewById(R.id.bottom);

        playerView = findViewById(R.id.playerView);
        favouriteIcon = findViewById(R.id.favourite);

        ImageView playPause = findViewById(R.id.playPause);
        ImageView prev = findViewById(R.id.prev);
        ImageView next = findViewById(R.id.next);
        ImageView back = findViewById(R.id.back);

        prev.setOnClickListener(v -> previousTrack());
        next.setOnClickListener(v -> nextTrack());
        back.setOnClickListener(v -> onBackPressed());

        RoundedImageView image = findViewById(R.id.imageItemView);
        // One full turn every 5000 ms at constant speed, repeated forever. The animator is not
        // started here; the player listener starts it, so the cover spins only while audio plays.
        rotationAnimator = ObjectAnimator.ofFloat(image, "rotation", 0f, 360f);
        rotationAnimator.setDuration(5000);
        rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        Intent intent = getIntent();
        String streamUrl = intent.getStringExtra("PlayLink");
        title = intent.getStringExtra("title");
        // The icon URL replaces the field's empty default and is null when the Icon extra is
        // missing.
        iconUrl = intent.getStringExtra("Icon");

        Map<String, String> customHeaders = new HashMap<>();
        // The Referer header is added only when referer holds text.
        if (referer != null && !referer.isEmpty()) {
            customHeaders.put("Referer", referer);
        }

        // Every HTTP request carries this user agent and these headers. Redirects that switch
        // between http and https are followed.
        DefaultHttpDataSource.Factory httpDataSourceFactory =
                new DefaultHttpDataSource.Factory()
                        .setUserAgent("your_user_agent")
                        .setDefaultRequestProperties(customHeaders)
                        .setAllowCrossProtocolRedirects(true);

        // DefaultDataSource reads file, asset and content URIs itself and passes HTTP(S) to the
        // factory above.
        DefaultDataSource.Factory dataSourceFactory =
                new DefaultDataSource.Factory(this, httpDataSourceFactory);

        MediaItem mediaItem = MediaItem.fromUri(streamUrl);

        // The media source factory picks the format from the URI and reads all data through
        // dataSourceFactory.
        player = new ExoPlayer.Builder(this)
                .setMediaSourceFactory(new DefaultMediaSourceFactory(dataSourceFactory))
                .build();

        // prepare starts buffering, and playWhenReady starts audio as soon as enough has been
        // buffered.
        player.setMediaItem(mediaItem);
        player.prepare();
        player.setPlayWhenReady(true);
        playerView.setPlayer(player);

        mediaSession = new MediaSessionCompat(this, "RadioPlayerActivity");
        // The session is published before any notification is posted, so a button press always
        // finds it.
        MediaButtons.session = mediaSession;
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

        // Only play, pause, play/pause and stop are advertised to controllers.
        playbackStateBuilder = new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE |
                        PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_STOP);

        // The artist line is fixed text. The album-art entry is the icon URL exactly as given,
        // which may be null.
        mediaSession.setMetadata(new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, "Playing Now...")
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, iconUrl)
                .build());

        // No state has been set on the builder yet, so controllers see STATE_NONE until
        // onIsPlayingChanged first runs.
        mediaSession.setPlaybackState(playbackStateBuilder.build());

        // Commands from the notification or other controllers go straight to the player. The
        // player listener then updates the session state and the notification, so no state is set
        // here.
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPause() {
                player.pause();
            }

            @Override
            public void onPlay() {
                player.play();

            }

            @Override
            public void onStop() {
                player.stop();
            }
        });
        // Android hands media buttons only to an active session.
        mediaSession.setActive(true);

      loadBanner();

        // Chooses by whether audio is actually playing right now, then shows the icon for the next
        // action.
        playPause.setOnClickListener(v -> {
            if (player.isPlaying()) {
                player.pause();
                playPause.setImageResource(R.drawable.baseline_play_arrow_24);
            } else {
                player.play();
                playPause.setImageResource(R.drawable.baseline_pause_24);
            }
        });

        // Fires on each start and stop of audible playback, which includes pauses from any source
        // and stalls while buffering.
        player.addListener(new Player.Listener() {
            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                if (isPlaying) {
                    // A paused cover turns on from where it stopped.
                    if (rotationAnimator.isPaused()) {
                        rotationAnimator.resume();
                    } else {
                        rotationAnimator.start();
                    }
                    // Controllers extrapolate progress from this position in milliseconds at speed
                    // 1.0.
                    playbackStateBuilder.setState(PlaybackStateCompat.STATE_PLAYING, player.getCurrentPosition(), 1.0f);
                } else {
                    rotationAnimator.pause();
                    playbackStateBuilder.setState(PlaybackStateCompat.STATE_PAUSED, player.getCurrentPosition(), 1.0f);
                }

                mediaSession.setPlaybackState(playbackStateBuilder.build());
                // Reposts the notification so its middle button matches the new state.
                showPlaybackNotification(isPlaying);
            }
        });

        // API 33 added the typed getParcelableExtra. Older versions use the untyped form.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            radioItem = intent.getParcelableExtra("CONTENT_ITEM", RadioResponseItem.class);
        } else {
            radioItem = intent.getParcelableExtra("CONTENT_ITEM");
        }

        // Without a station item there is nothing to mark as a favourite, so the activity closes.
        // The player and session already exist at this point, and the onDestroy that follows
        // finish releases them.
        if (radioItem == null) {
            Log.e("RadioPlayerActivity", "Content item is null. Make sure it is passed correctly through the intent.");
            Toast.makeText(this, "Failed to load content. Please try again.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        } else {
            // ViewModelProvider(this) gives back the same view model after configuration changes
            // of this activity.
            FavouriteViewModel vm =
                    new ViewModelProvider(this)
                            .get(FavouriteViewModel.class);

            // Favourites are keyed by station name. The observer is tied to this activity's
            // lifecycle and receives the current value first, which sets the icon on open.
            vm.isItemFavoritedRadio(radioItem.getName())
                    .observe(this, this::onFavouriteChanged);
            favouriteIcon.setOnClickListener(v -> toggleFavourite(vm, v));


        }
        // ExoPlayer delivers listener events through the main looper, so the first
        // onIsPlayingChanged, and with it the first notification, arrives after onCreate, when
        // this channel already exists.
        createNotificationChannel();
    }
    public final void onFavouriteChanged(Boolean exists) {
        // A null value from the LiveData counts as not a favourite.
        isFavourite = exists != null && exists;
        updateFavouriteIcon(isFavourite);
    }

    public final void toggleFavourite(
            FavouriteViewModel vm,
            View anchor
    ) {
        // The icon changes at once. isFavourite itself changes only when the observer delivers the
        // new stored state. Removal goes by name, while adding stores the whole item.
        if (isFavourite) {
            vm.deleteRadioItem(radioItem.getName());
            favouriteIcon.setImageResource(
                    R.drawable.ic_favorite_border
            );
            Toast.makeText(this, "Removed from favourites", Toast.LENGTH_SHORT).show();
        } else {
            vm.insertRadioItem(radioItem);
            favouriteIcon.setImageResource(
                    R.drawable.ic_favorite
            );
            Toast.makeText(this, "Added to favourites", Toast.LENGTH_SHORT).show();
        }
    }

    public final void previousTrack() {
    }

    public final void nextTrack() {
    }

    public final void showPlaybackNotification(boolean isPlaying) {
        // The reopen intent carries the extras this activity started with, and singleTop hands it
        // to this activity while it runs. FLAG_IMMUTABLE is required on API 31+, and
        // FLAG_UPDATE_CURRENT overwrites the extras of the pending intent with request code 0.
        Intent intent = new Intent(this, RadioPlayerActivity.class);
        intent.putExtra("PlayLink", getIntent().getStringExtra("PlayLink"));
        intent.putExtra("title", getIntent().getStringExtra("title"));
        intent.putExtra("Icon", iconUrl);
        intent.putExtra("CONTENT_ITEM", radioItem);
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );




        // A null iconUrl throws here and lands in the catch, so it also gets the launcher icon.
        // Android refuses network access on the main thread, so loadBitmap runs in the background
        // and the notification is posted again once the artwork is there; until then, or when
        // loadBitmap returns null, there is no large icon.
        try {
            // When a download fails, artwork stays null, so every later state change starts a new
            // attempt. After a success, the repost finds artwork set and skips the download.
            if (!iconUrl.isEmpty()) {
                if (artwork == null) {
                    new Thread(() -> {
                        Bitmap bitmap = loadBitmap(iconUrl);
                        runOnUiThread(() -> {
                            // The isDestroyed check keeps the result from reposting a notification
                            // that onDestroy has already removed, or from touching the released
                            // player.
                            if (bitmap != null && !isDestroyed()) {
                                artwork = bitmap;
                                showPlaybackNotification(player.isPlaying());
                            }
                        });
                    }).start();
                }
            } else {
                // An empty URL falls back to the launcher icon straight away.
                artwork = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            }
        } catch (Exception e) {
            artwork = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            e.printStackTrace();
        }

        // The channel id must match the one in createNotificationChannel. Actions are indexed 0
        // Previous, 1 Play/Pause and 2 Next, so the compact view shows Play/Pause and Next.
        // Swiping the notification away sends ACTION_STOP through the delete intent.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "radio_player_channel")
                .setSmallIcon(R.drawable.baseline_radio_24)
                .setContentTitle(title)
                .setContentText("Now Playing...")
                .setLargeIcon(artwork)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setContentIntent(pendingIntent)
                .setDeleteIntent(MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_STOP))
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .addAction(new NotificationCompat.Action(R.drawable.ic_rewind,
                        "Previous",
                        MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)))
                .addAction(new NotificationCompat.Action(isPlaying ? R.drawable.baseline_pause_24 : R.drawable.baseline_play_arrow_24,
                        "Play/Pause",
                        MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_PLAY_PAUSE)))
                .addAction(new NotificationCompat.Action(R.drawable.ic_fast_forward,
                        "Next",
                        MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_SKIP_TO_NEXT)))
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle().setMediaSession(mediaSession.getSessionToken()).setShowActionsInCompactView(1, 2));

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // The same id 1 every time, so each call replaces the earlier notification instead of
        // adding a new one.
        notificationManager.notify(1, builder.build());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        player.release();
        rotationAnimator.cancel();
        mediaSession.release();
        // Its controls would reach the released player and session.
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(1);
        // The static is cleared only if it still points at this session, so a session set by a
        // newer instance of this activity is left alone.
        if (MediaButtons.session == mediaSession) MediaButtons.session = null;
    }
}
