package com.example.owntube.main;

public class Constants {
    public final static String BASE_URL = "https://video-host.example/api/";
    /**
     * Every API endpoint below is BASE_URL plus a path ending in a slash, so moving the API host
     * only means editing BASE_URL.
     */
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
    public static final String ICONS_URL = "https://video-host.example/icons/";

    public final static String WEB_LOGGER_URL = "http://video-host.example:9999/web_logger/v1/log";

    public final static int VIDEO_LIST_SIZE = 10;
    public final static int VIDEO_LIST_SIZE_MAX = 20;
    public final static int VIDEO_LIST_LOADING_TRESHOLD = 5;
    public final static boolean LOADING_INDICATOR = false;
    public static final int ACTIVITY_SHARE_REQUEST_CODE = 1;

    /**
     * Both thresholds are checked in OwnTubeGestureDetector.onFling: the distance in pixels and
     * the speed in pixels per second must each exceed 100.
     */
    public static final int SWIPE_THRESHOLD = 100;
    public static final int SWIPE_VELOCITY_THRESHOLD = 100;
}
