/*
 * Keeps a static map of string pairs with lookups in both directions. Because it is a TreeMap,
 * keySet and entrySet iterate in key order and are live views of the map. Reverse lookups by value
 * scan every entry.
 */
package com.example.owntube.cache;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import logging.LogLevel;
import logging.Logger;

public class TagsCache {

  private static Map<String, String> tags = new TreeMap<>();

  public static void put(String k, String v) {
    tags.put(k, v);
  }
  public static String get(String k) {
    return tags.get(k);
  }
  public static Set<String> keySet() {
    return tags.keySet();
  }
  public static Set<Map.Entry<String, String>> entrySet() {
    return tags.entrySet();
  }
  /**
   * Removes every entry whose value equals the argument, not just the first. It logs an error
   * unless exactly one entry was removed, so both an absent value (count 0) and a value held under
   * two keys (count 2) are reported.
   */
  public static void removeByValue(String value) {
    int c = 0;
    Iterator<Map.Entry<String, String>> iterator = tags.entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry<String, String> entry = iterator.next();
      if (entry.getValue().equals(value)) {
        iterator.remove();
        Logger.log(LogLevel.INFO, "XXX TagsCache - removeByValue - removed: " + entry.getKey() + " - " + entry.getValue());
        c++;
      }
    }
    if (c != 1) {
      Logger.log(LogLevel.ERROR, "XXX TagsCache - removeByValue - c != 1 for value: " + value + ", but " + c);
    }
  }
  /**
   * Returns the first matching key in sorted key order, or null when no entry has that value.
   */
  public static String getKeyByValue(String value) {
    for (Map.Entry<String, String> entry : tags.entrySet()) {
      if (entry.getValue().equals(value)) {
        return entry.getKey();
      }
    }
    return null;
  }

}
