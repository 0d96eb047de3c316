package com.example.owntube.cache;

import android.graphics.drawable.Drawable;

import com.example.owntube.main.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * Keys for drawables that background threads place into icons; look them up with these constants.
 */
public class IconsCache {

  public static final String DOWNLOAD = "download";
  public static final String SHARE_MULTIPLE = "shareMultiple";
  public static final String SHARE_SINGLE = "shareSingle";
  public static final String ADD = "add";
  public static final String CANCEL = "cancel";
  public static final String DONE = "done";

  public static Map<String, Drawable> icons = new HashMap<>();
  public static boolean initialized = false;

  /**
   * Starts one download thread per icon and returns without waiting. Entries appear in icons later
   * and in any order, and a failed download leaves its key absent.
   */
  public static synchronized void init() {
    // Calls after the first return here, so the downloads start only once.
    if (initialized) {
      return;
    }
    new IconsCacheThread(SHARE_SINGLE, Constants.ICONS_URL + "share.svg").start();
    new IconsCacheThread(SHARE_MULTIPLE, Constants.ICONS_URL + "share-variant.svg").start();
    new IconsCacheThread(DOWNLOAD, Constants.ICONS_URL + "download.svg").start();
    new IconsCacheThread(ADD, Constants.ICONS_URL + "tag-plus.svg").start();
    new IconsCacheThread(CANCEL, Constants.ICONS_URL + "close.svg").start();
    new IconsCacheThread(DONE, Constants.ICONS_URL + "check.svg").start();
    initialized = true;
  }

}
