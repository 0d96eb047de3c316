/*
 * Maps a video id to its set of tags in a static HashMap. put replaces any earlier set and keeps
 * the given set by reference, and get returns null for an unknown id.
 */
package com.example.owntube.cache;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class VideosTagsCache {

  private static Map<String, Set<String>> map = new HashMap<>();

  public static void put(String videoId, Set<String> tags) {
    map.put(videoId, tags);
  }
  public static Set<String> get(String videoId) {
    return map.get(videoId);
  }

}
