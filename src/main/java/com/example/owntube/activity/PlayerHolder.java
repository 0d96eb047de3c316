/*
 * Holds one app-wide ExoPlayer and fills it with video URLs in one of two ways, chosen by whether
 * VideosListCache.tags is empty. With no tags, each URL becomes a separate item through the
 * default factory, and appendMediaSource can grow the list and trim it to
 * Constants.VIDEO_LIST_SIZE_MAX. With tags, the whole list becomes one concatenated progressive
 * source. Listeners copy the current index and count into VideosListCache and raise an overlay
 * update event, and item transitions record the current video id and may start a tags reader and
 * further loading. Play and pause are posted to the UI thread of Global.aca.
 */
package com.example.owntube.activity;

import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.okhttp.OkHttpDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.ConcatenatingMediaSource;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;

import com.example.owntube.R;
import com.example.owntube.cache.VideosListCache;
import com.example.owntube.fragments.FragmentStream;
import com.example.owntube.http.HTTPClientHolder;
import com.example.owntube.main.Constants;
import com.example.owntube.main.EventManager;
import com.example.owntube.main.Global;
import com.example.owntube.main.OwnTubeAnalyticsListener;
import com.example.owntube.reader.VideosTagsReader;

import java.util.ArrayList;
import java.util.List;

import logging.LogLevel;
import logging.Logger;

/**
 * Static holder for the single ExoPlayer and its source factories. initSourceFactories() must run
 * before setMediaSource() and appendMediaSource(). Only setRepeatMode, onDestroy, pausePlayer and
 * playPlayer tolerate a null player; the other methods dereference it directly.
 */
public class PlayerHolder {

    /**
     * Builds separate playlist items in the untagged mode; it shares dsf with pmsf.
     */
    private static DefaultMediaSourceFactory dmsf;
    private static ProgressiveMediaSource.Factory pmsf;
    /**
     * OkHttp-backed data source factory shared by both media source factories.
     */
    private static DataSource.Factory dsf;
    /**
     * Rebuilt by each tagged setMediaSource() call; addVideosCMS() appends to it.
     */
    private static ConcatenatingMediaSource cms;
    /**
     * Null before initPlayer() and after onDestroy(); public so other classes reach the player
     * directly.
     */
    public static ExoPlayer player;

    public static void setRepeatMode(int repeatMode) {
        if (player == null) {
            return;
        }
        player.setRepeatMode(repeatMode);
    }

    public static void onDestroy() {
        Logger.logEntering();
        // Nulling the field after release lets the null checks here and a later initPlayer() see
        // that no player exists.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public static void pausePlayer() {
        Logger.logEntering();
        // Posting lets callers use any thread; the null and playing checks run when the runnable
        // executes, not when this method is called.
        Global.aca.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (player != null && player.isPlaying()) {
                    player.pause();
                    // The second isPlaying() check only logs when the pause did not take effect.
                    if (player.isPlaying()) {
                        Logger.log(LogLevel.ERROR, "Player still playing after pause()");
                    }
                }
            }
        });
    }

    public static void playPlayer() {
        Logger.logEntering();
        Global.aca.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (player != null && !player.isPlaying()) {
                    player.play();
                }
            }
        });
    }

    public static void initSourceFactories() {
        Logger.logEntering();
        // Needs HTTPClientHolder.client to be set; both source factories wrap this one factory, so
        // every media request goes through that client.
        dsf = new OkHttpDataSource.Factory(HTTPClientHolder.client);
        dmsf = new DefaultMediaSourceFactory(dsf);
        pmsf = new ProgressiveMediaSource.Factory(dsf);
    }

    public static void initPlayer() {
        Logger.logEntering();
        // Releasing first keeps a single player alive; listeners added by the add* methods belong
        // to the released player and are not carried over to the new one.
        if (player != null) {
            Logger.log(LogLevel.INFO, "player not null at initPlayer()");
            player.release();
            player = null;
        }
        player = new ExoPlayer.Builder(Global.aca).build();
        // The new player starts paused and loops the current item; go() prepares it and starts
        // playback.
        player.setPlayWhenReady(false);
        player.addAnalyticsListener(new OwnTubeAnalyticsListener());
        player.setRepeatMode(Player.REPEAT_MODE_ONE);
    }

    /**
     * List of video URLs in current Player MediaItem list in order starting at index.
     *
     * @param relative - false: return whole Player MediaItem list
     *                   true: return list from current MediaItem to the end of the list
     * @return list of current MediaItem URLs from player
     */
    public static List<String> getCurrentVideoList(boolean relative) {
        // Example: with five items, current index 2 and relative true, the loop walks indices 2 to
        // 4 and returns up to three URLs; items without a local URI are skipped, so the result can
        // be shorter.
        int start = 0;
        if (relative) {
            start = player.getCurrentMediaItemIndex();
        }
        List<String> videosList = new ArrayList<>();
        for (int i = start; i < player.getMediaItemCount(); i++) {
            MediaItem mediaItem = player.getMediaItemAt(i);
            if (mediaItem == null || mediaItem.localConfiguration == null || mediaItem.localConfiguration.uri == null) {
                continue;
            }
            videosList.add(mediaItem.localConfiguration.uri.toString());
        }
        return videosList;
    }

    /**
     * Called from the timeline and transition listeners so the cached index and count are
     * refreshed from the player before the overlay update event is sent.
     */
    private static void updateValues() {
        VideosListCache.currentMediaItemIndex = player.getCurrentMediaItemIndex();
        VideosListCache.mediaItemCount = player.getMediaItemCount();
        EventManager.sendEvent(EventManager.EVENT_UPDATE_MEDIA_INFO_OVERLAY, null);
    }

    public static void addTimelineChangedListener() {
        Logger.logEntering();
        player.addListener(new Player.Listener() {
            @Override
            public void onTimelineChanged(Timeline timeline, int reason) {
                Logger.log(LogLevel.INFO, "PlayerHolder.onTimelineChanged() - reason: " + reason);
                PlayerHolder.updateValues();
            }
        });
    }

    public static void addMediaItemTransitionListener() {
        Logger.logEntering();
        player.addListener(new Player.Listener() {
            @Override
            public void onMediaItemTransition(MediaItem mediaItem, int reason) {
                PlayerHolder.updateValues();

                if (mediaItem == null || mediaItem.localConfiguration == null) {
                    return;
                }
                // The video id is the text after the last slash: a URL ending in /abc gives abc,
                // and a URL with no slash gives the whole string, since lastIndexOf returns -1.
                String lastUrl = mediaItem.localConfiguration.uri.toString();
                VideosListCache.currentVideoId = lastUrl.substring(lastUrl.lastIndexOf("/") + 1);

                // local .mp4 files need no tags and no further loading
                if (!lastUrl.endsWith(".mp4")) {
                    new VideosTagsReader().start();
                    VideosListCache.loadMoreIfNecessary("stream");
                }
            }
        });
    }

    public static void addPlaybackStateChanged(FragmentStream fragmentStream) {
        Logger.logEntering();
        // The view is looked up once, here, so the fragment's view must exist when this is called.
        ProgressBar loadingIndicator = fragmentStream.getView().findViewById(R.id.loading_indicator);
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(@Player.State int state) {
                switch (state) {
                    case Player.STATE_BUFFERING:
                        break;

                    case Player.STATE_READY:
                        if (loadingIndicator.getVisibility() == View.GONE) {
                        }
                        break;
                }
            }
        });
    }

    public static void setMediaSource(List<String> videosList, int seekTo) {
        Logger.logEntering();
        // Clearing first leaves only the new list in the player; seekTo is the item index to start
        // at, at position 0 ms.
        player.clearMediaItems();
        if (VideosListCache.tags == null || VideosListCache.tags.isEmpty()) {
            for (String url : videosList) {
                player.addMediaSource(dmsf.createMediaSource(MediaItem.fromUri(url)));
            }
        } else {
            // In the tagged mode a new concatenated source replaces the earlier one and is set as
            // the player's single source.
            cms = new ConcatenatingMediaSource();
            addVideosCMS(videosList);
            player.setMediaSource(cms);
        }
        Logger.log(LogLevel.INFO, "setMediaSource: seekTo: " + seekTo);
        player.seekTo(seekTo, 0);
    }

    public static void appendMediaSource(List<String> videosList) {
        Logger.log(LogLevel.INFO, "PlayerHolder.appendMediaSource() - videosList.size(): " + videosList.size());
        // Appending is allowed only in the untagged mode, where items are separate entries that
        // can be removed one by one; otherwise it throws.
        if (VideosListCache.tags != null && !VideosListCache.tags.isEmpty()) {
            throw new RuntimeException("should not be called if tags are not null/empty");
        }
        for (String url : videosList) {
            player.addMediaSource(dmsf.createMediaSource(MediaItem.fromUri(url)));
        }
        Logger.log(LogLevel.INFO, "PlayerHolder.appendMediaSource() - before - player.getMediaItemCount(): " + player.getMediaItemCount());
        // Trims from the front: with a limit of N and N+3 items, the three oldest entries are
        // removed.
        while (player.getMediaItemCount() > Constants.VIDEO_LIST_SIZE_MAX) {
            player.removeMediaItem(0);
        }
        // The cache list is rebuilt from the trimmed player list, so both hold the same URLs in
        // the same order.
        VideosListCache.videosList = PlayerHolder.getCurrentVideoList(false);
        Logger.log(LogLevel.INFO, "PlayerHolder.appendMediaSource() - after - player.getMediaItemCount(): " + player.getMediaItemCount());
    }

    private static void addVideosCMS(List<String> videosList) {
        Logger.log(LogLevel.INFO, "PlayerHolder.addVideosCMS() - videosList.size(): " + videosList.size());
        for (String url : videosList) {
            cms.addMediaSource(pmsf.createMediaSource(MediaItem.fromUri(Uri.parse(url))));
        }
    }

    public static void go() {
        Logger.logEntering();
        // prepare() starts loading the sources set earlier, and play() overrides the playWhenReady
        // false set in initPlayer().
        player.prepare();
        player.play();
    }
}
