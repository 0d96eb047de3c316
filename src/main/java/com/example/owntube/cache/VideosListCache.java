/*
 * Holds the static video list and tag selection that feed the player, and decides whether a new
 * list replaces the player's media or is appended to it. init loads the first list. It may block
 * on a reader thread or fall back to tutorial clips. loadMoreIfNecessary starts further loads near
 * the end of the list. processList routes a fetched list by its origin to setNewList or
 * appendNewList. Both of those update videosList at once but post the player changes to the UI
 * thread.
 */
package com.example.owntube.cache;

import androidx.media3.common.Player;

import com.example.owntube.activity.PlayerHolder;
import com.example.owntube.main.Constants;
import com.example.owntube.main.Global;
import com.example.owntube.reader.VideosListReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import logging.LogLevel;
import logging.Logger;

public class VideosListCache {

  /**
   * Tutorial clips used when the first load leaves videosList empty.
   */
  private static final List<String> initialVideoList = new ArrayList<>(Arrays.asList(
    Constants.TUTORIAL_VIDEOS_URL + "swipe_up.mp4",
    Constants.TUTORIAL_VIDEOS_URL + "single_tap.mp4",
    Constants.TUTORIAL_VIDEOS_URL + "swipe_right.mp4"));
  /**
   * Start position passed to the player whenever a new list replaces the media.
   */
  public static int currentMediaItemIndex = 0;
  /**
   * Starts at -1. loadMoreIfNecessary compares the current index against this count.
   */
  public static int mediaItemCount = -1;
  public static String currentVideoId = null;
  /**
   * Selected tags. Null and empty are both treated as no selection, which means the main stream.
   */
  public static Set<String> tags = new HashSet<>();
  public static List<String> videosList = new ArrayList<>();

  public static void init(String origin) {
    Logger.logEntering();
    // First start with no list and no tags: the reader runs to completion on the calling thread
    // before the fallback check, so the caller blocks for the whole download.
    if (videosList.isEmpty() && (tags == null || tags.isEmpty())) {
      VideosListReader vlr = new VideosListReader(origin,false);
      vlr.start();
      try {
        vlr.join();
      } catch (InterruptedException e) {
        // An interrupt while waiting is rethrown unchecked, and the tutorial fallback is skipped.
        throw new RuntimeException(e);
      }
      if (!videosList.isEmpty()) {
        Logger.log(LogLevel.INFO, "VideosListCache.init() - Videos from server");
      } else {
        setNewList(initialVideoList, "init()");
        Logger.log(LogLevel.INFO, "VideosListCache.init() - Videos from initialVideoList");
      }
    } else if (videosList.isEmpty()) {
      Logger.log(LogLevel.INFO, "VideosListCache.init() - tags: " + tags);
      new VideosListReader(origin, false).start();
    } else {
      Logger.log(LogLevel.INFO, "VideosListCache.init() -> !videosList.isEmpty()");
      // A list already exists, so it is handed back to the player as a fresh init.
      processList(videosList, "init");
    }
  }
  public static void loadMoreIfNecessary(String origin) {
    // Paging applies only to the main stream; a tag selection never loads more.
    if (tags != null && !tags.isEmpty()) {
      return;
    }
    // Example: with 10 items, a load starts once index+1 reaches 10 minus the threshold. While
    // mediaItemCount is still -1, the right side is negative for any non-negative threshold, so a
    // load is triggered.
    if (currentMediaItemIndex + 1 >= mediaItemCount - Constants.VIDEO_LIST_LOADING_THRESHOLD) {
      Logger.log(LogLevel.INFO, "VideosListCache.loadMoreIfNecessary() - necessary, because " +
        (currentMediaItemIndex + 1) + " >= " +
        mediaItemCount + " - " + Constants.VIDEO_LIST_LOADING_THRESHOLD
      );
      new VideosListReader(origin, true).start();
    } else {
      Logger.log(LogLevel.INFO, "VideosListCache.loadMoreIfNecessary() - not necessary");
    }
  }
  public static void processList(List<String> videoslist, String origin) {
    Logger.logEntering();
    // Any tag selection replaces the list, whatever the origin.
    if (tags != null && !tags.isEmpty()) {
      Logger.log(LogLevel.INFO, "processList: UseCase 1: Selected tags");
      setNewList(videoslist, "processList: UseCase 1: Selected tags");
    } else {
      switch (origin) {
        case "init":
          Logger.log(LogLevel.INFO, "processList: UseCase 2: Init");
          setNewList(videoslist, "processList: UseCase 2: Init");
          break;
        case "tags":
          Logger.log(LogLevel.INFO, "processList: UseCase 3: Tags: Deselecting all tags, switching to main stream");
          setNewList(videoslist, "processList: UseCase 3: Tags: Deselecting all tags, switching to main stream");
          break;
        case "stream":
          Logger.log(LogLevel.INFO, "processList: UseCase 4: Stream: Watching main stream and getting new files");
          appendNewList(videoslist);
          break;
        // Any origin other than init, tags or stream throws.
        default:
          throw new RuntimeException("Invalid origin: " + origin);
      }
    }
  }
  public static void setNewList(List<String> videosListNew, String origin) {
    Logger.log(LogLevel.INFO, "Entering VideosListCache.setNewList() from " + origin);
    // The field is updated at once, but the player changes run later on the UI thread and use the
    // list captured here.
    VideosListCache.videosList = videosListNew;
    Global.aca.runOnUiThread(() -> {
      PlayerHolder.setRepeatMode(getRepeatMode());
      PlayerHolder.setMediaSource(videosListNew, currentMediaItemIndex);
    });
  }
  public static void appendNewList(List<String> videoslistNew) {
    Logger.logEntering();
    Logger.log(LogLevel.INFO, "VideosListCache.appendNewList() - videoslistNew.size() before removeAll(): " + videoslistNew.size());
    // The argument is modified in place, so it must be a modifiable list. Example: current [a,b],
    // new [b,c] leaves [c]. The field then holds only [c], not the combined list, and only c is
    // appended to the player.
    videoslistNew.removeAll(VideosListCache.videosList);
    VideosListCache.videosList = videoslistNew;
    Logger.log(LogLevel.INFO, "VideosListCache.appendNewList() - videoslistNew.size() after removeAll(): " + videoslistNew.size());
    Global.aca.runOnUiThread(() -> {
      PlayerHolder.setRepeatMode(getRepeatMode());
      PlayerHolder.appendMediaSource(videoslistNew);
    });
  }
  private static int getRepeatMode() {
    // Main stream: repeat the current clip. Tag selection: loop over the whole list.
    if (tags == null || tags.isEmpty()) {
      return Player.REPEAT_MODE_ONE;
    } else {
      return Player.REPEAT_MODE_ALL;
    }
  }

}
