package com.example.owntube;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.owntube.activity.PlayerHolder;
import com.example.owntube.cache.IconsCache;
import com.example.owntube.cache.TagsCache;
import com.example.owntube.cache.VideosListCache;
import com.example.owntube.cache.VideosTagsCache;
import com.example.owntube.http.HTTPClientHolder;
import com.example.owntube.main.EventManager;
import com.example.owntube.main.Global;
import com.example.owntube.main.Navigation;
import com.example.owntube.main.OwnTubeGestureDetector;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import okhttp3.Call;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.OwnTubeServer;

/**
 * Test host: one stand-in server for the run (the app is pointed at it through owntube.server),
 * the app's process state made new before each test, and a launcher that starts the app as
 * Android does.
 */
public class TestApp {
    @BeforeClass
    public static void startServer() throws Exception {
        server();
    }

    @Before
    public void newProcess() throws Exception {
        reset();
    }

    /** Starts the app and logs a new user in; returns the user's e-mail. */
    public static String loggedIn() throws Exception {
        launch();
        String email = "user" + System.nanoTime() + "@example.org";
        login(email);
        return email;
    }

    public static OwnTubeServer server;
    public static ActivityController<?> controller;

    /**
     * Starts the stand-in with 25 copies of its seed clips, once per class loader. Called from
     * @BeforeClass, before the sandbox first creates the app (which reads owntube.server).
     */
    public static synchronized OwnTubeServer server() throws Exception {
        if (server == null) {
            Path dir = Files.createTempDirectory("owntube-videos");
            Path[] seeds = Files.list(Path.of("stubs/videos")).sorted().toArray(Path[]::new);
            for (int i = 0; i < 25; i++) {
                Files.copy(seeds[i % seeds.length], dir.resolve(String.format("%03d.mp4", i)));
            }
            server = OwnTubeServer.start(0, Path.of("stubs"), dir, false);
            System.setProperty("owntube.server", server.url());
        }
        return server;
    }

    /** A new process: the app's static state as at its start. */
    public static void reset() throws Exception {
        if (PlayerHolder.player != null) PlayerHolder.player.stop();
        if (HTTPClientHolder.client != null) {
            waitFor("the requests under way", () -> HTTPClientHolder.client.dispatcher().runningCallsCount() == 0);
        }
        PlayerHolder.onDestroy();
        Global.ia = null;
        Global.aca = null;
        Navigation.currentTag = null;
        for (String f : new String[] {"loading", "stream", "tags", "stats"}) set(Navigation.class, null, f, null);
        ((Collection<?>) get(EventManager.class, "listeners")).clear();
        VideosListCache.currentMediaItemIndex = 0;
        VideosListCache.mediaItemCount = -1;
        VideosListCache.currentVideoId = null;
        VideosListCache.tags = new HashSet<>();
        VideosListCache.videosList = new ArrayList<>();
        ((Map<?, ?>) get(TagsCache.class, "tags")).clear();
        ((Map<?, ?>) get(VideosTagsCache.class, "map")).clear();
        IconsCache.icons.clear();
        IconsCache.initialized = false;
        HTTPClientHolder.client = null;
        set(OwnTubeGestureDetector.class, OwnTubeGestureDetector.getInstance(), "initialized", false);
    }

    /** Resolves the intent as Android does and creates, starts and resumes that activity. */
    public static Activity launch(Intent intent) throws Exception {
        ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        Class<?> cls = Class.forName(ri.activityInfo.name);
        controller = Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup();
        idle();
        return controller.get();
    }

    public static Activity launch() throws Exception {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
    }

    /** Runs the UI thread's due work and lets the clock go on a little. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    public static void waitFor(String what, BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                for (String e : server.logEntries) if (e.contains("ERROR")) System.out.println("DIAG " + e.substring(0, Math.min(1500, e.length())));
                fail("Timed out waiting for " + what);
            }
            idle();
            Thread.sleep(10);
        }
        idle();
    }

    /** Calls of the app's client under way: a call ends when its response is closed, or when it fails. */
    public static final AtomicInteger openCalls = new AtomicInteger();

    /** From here on the app's client counts its calls in openCalls (the player keeps the client it was given). */
    public static void countCalls() {
        openCalls.set(0);
        HTTPClientHolder.client = HTTPClientHolder.client.newBuilder().eventListener(new okhttp3.EventListener() {
            @Override public void callStart(Call call) { openCalls.incrementAndGet(); }
            @Override public void callEnd(Call call) { openCalls.decrementAndGet(); }
            @Override public void callFailed(Call call, IOException e) { openCalls.decrementAndGet(); }
        }).build();
    }

    public static void waitForResponsesClosed() throws Exception {
        waitFor("every response closed", () -> openCalls.get() == 0);
    }

    public static boolean showing(String tag) {
        return tag.equals(Navigation.currentTag) && fragment() != null && fragment().isResumed();
    }

    public static void waitForScreen(String tag) throws Exception {
        waitFor("screen " + tag + " (showing " + Navigation.currentTag + ")", () -> showing(tag));
    }

    public static Fragment fragment() {
        return Global.ia.getSupportFragmentManager().findFragmentByTag(Navigation.currentTag);
    }

    public static <T extends View> T view(int id) {
        return fragment().getView().findViewById(id);
    }

    public static String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Logs in through the app's screens as a user does, with the code that the stand-in mailed. */
    public static void login(String email) throws Exception {
        waitForScreen(Navigation.TAG_LOGIN);
        ((TextView) view(R.id.emailInput)).setText(email);
        view(R.id.loginButton).performClick();
        waitForScreen(Navigation.TAG_ACTIVATION);
        ((TextView) view(R.id.activationInput)).setText(server.user(email).activationCode);
        view(R.id.activateButton).performClick();
        waitForScreen(Navigation.TAG_STREAM);
    }

    /**
     * A finger moving across the (320 x 470) screen in 60 ms, through the activity's touch dispatch, a new gesture
     * past the double-tap timeout after the last one ended (60 ms ahead of the clock): on the stream both the activity
     * and the player view hand each touch to the one detector, so a swipe that begins sooner is taken for a double tap.
     */
    public static void swipe(float x1, float y1, float x2, float y2) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60 + ViewConfiguration.getDoubleTapTimeout() + 1));
        long t = SystemClock.uptimeMillis();
        Global.ia.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 5; i++) {
            Global.ia.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5, 0));
        }
        Global.ia.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x2, y2, 0));
        idle();
    }

    public static void swipeUp() {
        swipe(160, 400, 160, 60);
    }

    public static void swipeDown() {
        swipe(160, 60, 160, 400);
    }

    public static void swipeLeft() {
        swipe(300, 235, 20, 235);
    }

    public static void swipeRight() {
        swipe(20, 235, 300, 235);
    }

    public static void tap() {
        swipe(160, 235, 160, 235);
    }

    static Object get(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    static void set(Class<?> c, Object target, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }
}
