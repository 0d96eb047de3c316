/*
 * Builds the server endpoint URLs and the fixed tuning values that the rest of the app reads. Each
 * URL is computed once, when the class loads, from the owntube.server property or its built-in
 * host. The API endpoints are all appended to BASE_URL, so one property value moves all of them
 * together.
 */
package com.example.owntube.main;

public class Constants {
    /**
     * The JVM system property owntube.server (e.g. http://127.0.0.1:8080) points the API, the
     * icons, the web logger and the tutorial videos at one server; without it each keeps its host.
     */
    private static String server(String host) {
        return System.getProperty("owntube.server", host);
    }

    /**
     * Every API endpoint below appends a path segment ending in "/" to this value. It must be
     * declared before them because static fields are initialized in textual order.
     */
    public final static String BASE_URL = server("https://video-host.example") + "/api/";
    public final static String STATS_URL = BASE_URL + "stats/";
    public final static String VIDEOS_URL = BASE_URL + "videos/";
    public final static String DOWNLOADS_URL = BASE_URL + "downloads/";
    public final static String LOADINGS_URL = BASE_URL + "loadings/";
    public final static String VIDEOS_LIST_URL = BASE_URL + "videos_list/";
    public final static String TAGS_LIST_URL = BASE_URL + "tags_list/";
    public final static String TAGS_URL = BASE_URL + "tags/";
    public final static String VIDEOS_TAGS_URL = BASE_URL + "videos_tags/";
    public final static String LOGIN_URL = BASE_URL + "users/login/";
    public final static String ACTIVATION_URL = BASE_URL + "users/activation/";
    public final static String DEVICES_URL = BASE_URL + "devices/";
    public final static String SESSIONS_URL = BASE_URL + "sessions/";
    public final static String SHARE_URL = BASE_URL + "share/";
    /**
     * The icons use the same fallback host as the API but a separate "/icons/" path, outside
     * "/api/".
     */
    public static final String ICONS_URL = server("https://video-host.example") + "/icons/";
    /**
     * The tutorial videos fall back to a different host than the API.
     */
    public static final String TUTORIAL_VIDEOS_URL = server("http://10.0.0.60") + "/videos/";

    public final static String WEB_LOGGER_URL = server("http://video-host.example:9999") + "/web_logger/v1/log";

    public final static int VIDEO_LIST_SIZE = 10;
    public final static int VIDEO_LIST_SIZE_MAX = 20;
    public final static int VIDEO_LIST_LOADING_THRESHOLD = 5;
    public final static boolean LOADING_INDICATOR = false;
    public static final int ACTIVITY_SHARE_REQUEST_CODE = 1;

    /**
     * OwnTubeGestureDetector compares fling distance in pixels and fling velocity in pixels per
     * second against these two values. A fling must strictly exceed both to count as a swipe.
     */
    public static final int SWIPE_THRESHOLD = 100;
    public static final int SWIPE_VELOCITY_THRESHOLD = 100;
}
