// Stand-in for media3's IMA extension (not served): server-side ad insertion without IMA. The
// Factory hands every item to the content MediaSource.Factory it was given, so content plays
// without ads; the AdsLoader holds no ads and its State is empty.
package androidx.media3.exoplayer.ima;

import android.content.Context;
import android.os.Bundle;

import androidx.media3.common.AdViewProvider;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy;

public final class ImaServerSideAdInsertionMediaSource {
    private ImaServerSideAdInsertionMediaSource() {
    }

    public static final class AdsLoader {
        public static final class Builder {
            public Builder(Context context, AdViewProvider adViewProvider) {
            }

            public Builder setAdsLoaderState(State state) {
                return this;
            }

            public AdsLoader build() {
                return new AdsLoader();
            }
        }

        public static final class State {
            /**
             * The bundle is ignored here, whereas media3 restores the saved ad state from it.
             */
            public static State fromBundle(Bundle bundle) {
                return new State();
            }

            public Bundle toBundle() {
                return new Bundle();
            }
        }

        private AdsLoader() {
        }

        public void setPlayer(Player player) {
        }

        public State release() {
            return new State();
        }
    }

    public static final class Factory implements MediaSource.Factory {
        private final MediaSource.Factory contentMediaSourceFactory;

        /**
         * The adsLoader is not used: a server-side ad-insertion item goes unchanged to the content
         * factory, whereas the media3 Factory builds the stream request for it through the loader.
         */
        public Factory(AdsLoader adsLoader, MediaSource.Factory contentMediaSourceFactory) {
            this.contentMediaSourceFactory = contentMediaSourceFactory;
        }

        @Override
        public Factory setDrmSessionManagerProvider(DrmSessionManagerProvider drmSessionManagerProvider) {
            contentMediaSourceFactory.setDrmSessionManagerProvider(drmSessionManagerProvider);
            return this;
        }

        @Override
        public Factory setLoadErrorHandlingPolicy(LoadErrorHandlingPolicy loadErrorHandlingPolicy) {
            contentMediaSourceFactory.setLoadErrorHandlingPolicy(loadErrorHandlingPolicy);
            return this;
        }

        @Override
        public int[] getSupportedTypes() {
            return contentMediaSourceFactory.getSupportedTypes();
        }

        @Override
        public MediaSource createMediaSource(MediaItem mediaItem) {
            return contentMediaSourceFactory.createMediaSource(mediaItem);
        }
    }
}
