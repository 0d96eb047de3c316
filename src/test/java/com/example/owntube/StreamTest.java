/*
 * Drives the stream screen against the local server from TestApp: start() launches the app after
 * the superclass's reset, and every test but the last logs a user in first. Tests act through
 * synthetic swipes, pinches and player seeks, and edit the server's per-user maps to set up cases.
 * They poll with waitFor because replies arrive on other threads.
 */
package com.example.owntube;

import static com.example.owntube.TestApp.server;
import static com.example.owntube.TestApp.text;
import static com.example.owntube.TestApp.view;
import static com.example.owntube.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.example.owntube.activity.PlayerHolder;
import com.example.owntube.cache.VideosListCache;
import com.example.owntube.cache.VideosTagsCache;
import com.example.owntube.main.Constants;
import com.example.owntube.main.Global;
import com.example.owntube.main.Navigation;
import com.example.owntube.ui.ZoomablePlayerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StreamTest extends TestApp {
    @Before
    public void start() throws Exception {
        // JUnit runs the superclass's @Before reset ahead of this, so each test starts a fresh
        // app; logging in is left to each test so each can pick its own user.
        launch();
    }

    @Test
    public void streamPlaysTheServersVideosAndSwipesMoveThroughThem() throws Exception {
        // Must come before login so that later requests go through the counting client, which
        // waitForResponsesClosed checks at the end.
        TestApp.countCalls();
        TestApp.login("dan@example.org");
        assertTrue(view(R.id.video_view) instanceof ZoomablePlayerView);
        // The overlay reads one-based position over list size: 1/20 is the first of twenty
        // entries.
        waitFor("the list", () -> text(R.id.mediaInfoOverlay).equals("1/20"));
        assertEquals(Constants.VIDEOS_URL + "1", PlayerHolder.getCurrentVideoList(false).get(0));
        waitFor("the video's tags", () -> VideosTagsCache.get("1") != null);
        waitFor("a load report", () -> server.user("dan@example.org").loadings.stream().anyMatch(l -> l.startsWith("{\"video_id\":\"1\",")));

        // A swipe down (finger from y 60 to 400) asks for the previous video; at the first entry
        // there is none, so only the toast appears.
        TestApp.swipeDown();
        assertEquals("Top of video list reached", ShadowToast.getTextOfLatestToast());
        TestApp.swipeUp();
        waitFor("the next video", () -> text(R.id.mediaInfoOverlay).equals("2/20"));
        assertEquals("2", VideosListCache.currentVideoId);
        TestApp.swipeDown();
        waitFor("the previous video", () -> text(R.id.mediaInfoOverlay).equals("1/20"));
        TestApp.waitForResponsesClosed();
    }

    @Test
    public void eachVideosTagsAreKeptUnderItsOwnIdWhenTheUserSwipesOnBeforeTheyArrive() throws Exception {
        TestApp.login("hal@example.org");
        server.user("hal@example.org").tags.put("t1", "cats");
        server.user("hal@example.org").videoTags.put("2", Set.of("t1"));
        waitFor("the first video's tags", () -> VideosTagsCache.get("1") != null);
        synchronized (server) { // the stand-in answers nothing until both swipes are done
            // The server handles every request inside a block synchronized on itself, so holding
            // its monitor queues the tag requests for videos 2 and 3; both replies arrive after
            // the current id is already 3.
            TestApp.swipeUp();
            waitFor("the second video", () -> "2".equals(VideosListCache.currentVideoId));
            TestApp.swipeUp();
            waitFor("the third video", () -> "3".equals(VideosListCache.currentVideoId));
        }
        waitFor("the tags of both", () -> VideosTagsCache.get("2") != null && VideosTagsCache.get("3") != null);
        assertEquals(Set.of("t1"), VideosTagsCache.get("2"));
        // An empty set, rather than null or {t1}, shows that the late reply for video 2 was filed
        // under 2 and not under the id current when it arrived.
        assertEquals(Set.of(), VideosTagsCache.get("3"));
    }

    @Test
    public void nearingTheEndLoadsMoreAndKeepsTheLastTwenty() throws Exception {
        TestApp.login("eve@example.org");
        waitFor("the list", () -> text(R.id.mediaInfoOverlay).equals("1/20"));
        PlayerHolder.player.seekTo(14, 0);
        // The server has 25 videos: the last 5 are appended, the first 5 dropped, the index shifts by 5.
        waitFor("more videos", () -> text(R.id.mediaInfoOverlay).equals("10/20"));
        // Worked through: before the load the list held ids 1 to 20 with the player on index 14
        // (id 15); after it holds ids 6 to 25 and the same video is on index 9, shown as 10/20.
        List<String> list = PlayerHolder.getCurrentVideoList(false);
        assertEquals(Constants.VIDEOS_URL + "6", list.get(0));
        assertEquals(Constants.VIDEOS_URL + "25", list.get(19));
        assertEquals("15", VideosListCache.currentVideoId);

        PlayerHolder.player.seekTo(19, 0);
        waitFor("the last video", () -> text(R.id.mediaInfoOverlay).equals("20/20"));
        TestApp.swipeUp();
        assertEquals("End of video list reached", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tutorialPlaysWhenTheServerHasNoMoreVideos() throws Exception {
        TestApp.login("fay@example.org");
        // The server leaves out ids already served to the user, so marking all of them served
        // makes every untagged list request come back empty.
        server.user("fay@example.org").served.addAll(server.videoIds);
        TestApp.reset();
        TestApp.launch();
        TestApp.waitForScreen(Navigation.TAG_STREAM);
        waitFor("the tutorial", () -> text(R.id.mediaInfoOverlay).equals("1/3"));
        assertEquals(Arrays.asList(Constants.TUTORIAL_VIDEOS_URL + "swipe_up.mp4", Constants.TUTORIAL_VIDEOS_URL + "single_tap.mp4",
                Constants.TUTORIAL_VIDEOS_URL + "swipe_right.mp4"), PlayerHolder.getCurrentVideoList(false));
        assertTrue(Constants.TUTORIAL_VIDEOS_URL.startsWith(server.url()));
    }

    /** Two fingers 2 x spread apart around (160, 200), through the activity's touch dispatch. */
    private static void fingers(int action, long t, float spread) {
        MotionEvent.PointerProperties[] pp = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] pc = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            pp[i].id = i;
            pp[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            // The fingers sit at 160 minus and plus spread: spread 30 puts them at x 130 and 190,
            // 60 apart.
            pc[i].x = 160 + (i == 0 ? -spread : spread);
            pc[i].y = 200;
        }
        // POINTER_DOWN and POINTER_UP carry the pointer index in their high bits, so they never
        // equal DOWN or UP and get both pointers.
        int count = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP ? 1 : 2;
        Global.ia.dispatchTouchEvent(MotionEvent.obtain(t, t, action, count, pp, pc, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    @Test
    public void aPinchZoomsTheVideo() throws Exception {
        TestApp.login("gil@example.org");
        long t = SystemClock.uptimeMillis();
        fingers(MotionEvent.ACTION_DOWN, t, 30);
        fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), t + 10, 30);
        // The spread goes 50, 70, 90, 110, 130, so the finger distance grows from 60 to 260; the
        // check below only asks for a scale above 1.2.
        for (int i = 1; i <= 5; i++) fingers(MotionEvent.ACTION_MOVE, t + 10 + i * 20, 30 + i * 20);
        fingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), t + 130, 130);
        fingers(MotionEvent.ACTION_UP, t + 140, 130);
        TestApp.idle();
        ZoomablePlayerView video = view(R.id.video_view);
        assertTrue("scale " + video.getVideoSurfaceView().getScaleX(), video.getVideoSurfaceView().getScaleX() > 1.2f);
    }

    @Test
    public void processListRefusesAnUnknownOriginAndTaggedListsCannotBeAppended() throws Exception {
        assertThrows(RuntimeException.class, () -> VideosListCache.processList(new ArrayList<>(), "elsewhere"));
        VideosListCache.tags.add("1");
        assertThrows(RuntimeException.class, () -> PlayerHolder.appendMediaSource(new ArrayList<>()));
    }
}
