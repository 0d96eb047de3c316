/*
 * Drives the three main screens reached after login, tags, stream and stats, through swipes,
 * events and the player, against TestApp's server. The @Before step logs in and keeps the email,
 * so tests can seed that user's tags and video tags on the server before opening a screen. row()
 * and tint() read the tag list. Each row is a LinearLayout whose first child is the tag's checkbox
 * and whose second is an image whose tint shows whether the tag is shared.
 */
package com.example.owntube;

import static com.example.owntube.TestApp.server;
import static com.example.owntube.TestApp.showing;
import static com.example.owntube.TestApp.text;
import static com.example.owntube.TestApp.view;
import static com.example.owntube.TestApp.waitFor;
import static com.example.owntube.TestApp.waitForScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.core.widget.ImageViewCompat;
import androidx.media3.common.Player;

import com.example.owntube.activity.PlayerHolder;
import com.example.owntube.main.Constants;
import com.example.owntube.main.EventManager;
import com.example.owntube.main.Global;
import com.example.owntube.main.Navigation;

import java.util.Arrays;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends TestApp {
    private String email;

    @Before
    public void logIn() throws Exception {
        // loggedIn() returns the email of the user it logged in. The tests use it to reach that
        // user's data on the server.
        email = loggedIn();
    }

    private static LinearLayout row(int i) {
        // Row i of the tag list, inside the LinearLayout with id ll.
        return (LinearLayout) ((LinearLayout) view(R.id.ll)).getChildAt(i);
    }

    private static int tint(int i) {
        // The share image's tint. In the tests below, white means unshared and #000080 means
        // shared.
        return ImageViewCompat.getImageTintList((ImageView) row(i).getChildAt(1)).getDefaultColor();
    }

    @Test
    public void swipesMoveBetweenTagsStreamAndStatsAndStopAtTheEnds() throws Exception {
        // The screens are ordered tags, stream, stats. A right swipe from the stream opens tags,
        // and a second right swipe at tags changes nothing.
        TestApp.swipeRight();
        waitForScreen(Navigation.TAG_TAGS);
        TestApp.swipeRight();
        TestApp.idle();
        assertTrue(showing(Navigation.TAG_TAGS));
        // Swiping left twice from tags goes through the stream to stats. A third left swipe stays
        // on stats.
        TestApp.swipeLeft();
        waitForScreen(Navigation.TAG_STREAM);
        TestApp.swipeLeft();
        waitForScreen(Navigation.TAG_STATS);
        TestApp.swipeLeft();
        TestApp.idle();
        assertTrue(showing(Navigation.TAG_STATS));
        TestApp.swipeRight();
        waitForScreen(Navigation.TAG_STREAM);
    }

    @Test
    public void shortFlingsDoNothingAndTheLongerAxisDecides() throws Exception {
        // The overlay shows position/count, here the first of 20 videos.
        waitFor("the list", () -> text(R.id.mediaInfoOverlay).equals("1/20"));
        // A horizontal move of 80 px and a vertical move of 80 px both count as too short, so
        // neither the screen nor the video changes.
        TestApp.swipe(100, 235, 180, 235);
        TestApp.swipe(160, 300, 160, 220);
        TestApp.idle();
        assertTrue(showing(Navigation.TAG_STREAM));
        assertEquals("1/20", text(R.id.mediaInfoOverlay));
        // Moves dx 150 and dy -200. The vertical axis is longer, so this upward swipe steps to the
        // next video instead of switching screens.
        TestApp.swipe(40, 440, 190, 240);
        waitFor("the next video", () -> text(R.id.mediaInfoOverlay).equals("2/20"));
        assertTrue(showing(Navigation.TAG_STREAM));
    }

    @Test
    public void eventsForAScreenThatIsNotShownAreDropped() throws Exception {
        TestApp.swipeLeft();
        waitForScreen(Navigation.TAG_STATS);
        TestApp.swipeRight();
        waitForScreen(Navigation.TAG_STREAM);
        // Stats and tag-list data arriving while the stream shows must neither switch the screen
        // nor fail.
        EventManager.sendEvent(EventManager.EVENT_STATS_READ, "{}");
        EventManager.sendEvent(EventManager.EVENT_TAGS_LIST_READ, "[]");
        TestApp.idle();
        assertTrue(showing(Navigation.TAG_STREAM));
    }

    /** The swipe away is committed, then the screen's data arrives off the UI thread before that commit runs. */
    private static void leaveAsTheDataArrives(String swipe, String screen, String event, String data) throws Exception {
        // The swipe event carries the name of the screen being left.
        EventManager.sendEvent(swipe, screen);
        Thread network = new Thread(() -> EventManager.sendEvent(event, data));
        network.start();
        // join() ensures the data event has been sent before waitForScreen lets the UI thread
        // carry out the swipe.
        network.join();
        waitForScreen(Navigation.TAG_STREAM);
    }

    @Test
    public void dataThatArrivesAsTheUserLeavesAScreenIsDropped() throws Exception {
        // Seeding one tag makes the stats read "tags": 1 and the tag list hold one row.
        server.user(email).tags.put("t1", "cats");
        TestApp.swipeLeft();
        waitForScreen(Navigation.TAG_STATS);
        waitFor("the stats", () -> text(R.id.stats).contains("\"tags\": 1"));
        leaveAsTheDataArrives(EventManager.EVENT_SWIPE_RIGHT, Navigation.TAG_STATS, EventManager.EVENT_STATS_READ, "{}");
        TestApp.swipeRight();
        waitForScreen(Navigation.TAG_TAGS);
        waitFor("the tag list", () -> ((LinearLayout) view(R.id.ll)).getChildCount() == 1);
        leaveAsTheDataArrives(EventManager.EVENT_SWIPE_LEFT, Navigation.TAG_TAGS, EventManager.EVENT_TAGS_LIST_READ, "[]");
    }

    @Test
    public void checkedTagsFilterTheStreamAndUncheckingReturnsToTheMainStream() throws Exception {
        // Video 3 carries cats and video 5 carries cats and dogs, so the counts shown are CATS (2)
        // and DOGS (1).
        server.user(email).tags.put("t1", "cats");
        server.user(email).tags.put("t2", "dogs");
        server.user(email).videoTags.put("3", Set.of("t1"));
        server.user(email).videoTags.put("5", Set.of("t1", "t2"));
        TestApp.swipeRight();
        waitForScreen(Navigation.TAG_TAGS);
        waitFor("the tag list", () -> ((LinearLayout) view(R.id.ll)).getChildCount() == 2);
        CheckBox cats = (CheckBox) row(0).getChildAt(0);
        // Tag names are shown in upper case with the number of videos that carry them.
        assertEquals("CATS (2)", cats.getText().toString());
        assertEquals("DOGS (1)", ((CheckBox) row(1).getChildAt(0)).getText().toString());
        assertEquals(Color.WHITE, tint(0));

        // Checking a tag loads only its videos into the player and repeats the whole list.
        cats.setChecked(true);
        waitFor("the tagged videos", () -> PlayerHolder.player.getMediaItemCount() == 2);
        assertEquals(Arrays.asList(Constants.VIDEOS_URL + "3", Constants.VIDEOS_URL + "5"), PlayerHolder.getCurrentVideoList(false));
        assertEquals(Player.REPEAT_MODE_ALL, PlayerHolder.player.getRepeatMode());

        // Unchecking returns to the main stream, which here starts at video 21 and repeats one
        // item.
        cats.setChecked(false);
        waitFor("the main stream", () -> PlayerHolder.getCurrentVideoList(false).get(0).equals(Constants.VIDEOS_URL + "21"));
        assertEquals(Player.REPEAT_MODE_ONE, PlayerHolder.player.getRepeatMode());
    }

    @Test
    public void theTagListKeepsItsScrollPositionWhenItIsBuiltAgain() throws Exception {
        // Thirty tags make the list long enough to scroll it by 600 px.
        for (int i = 10; i < 40; i++) server.user(email).tags.put("t" + i, "tag" + i);
        TestApp.swipeRight();
        waitForScreen(Navigation.TAG_TAGS);
        waitFor("the tag list", () -> ((LinearLayout) view(R.id.ll)).getChildCount() == 30);
        ScrollView sv = (ScrollView) view(R.id.ll).getParent();
        sv.scrollTo(0, 600);
        ((CheckBox) row(20).getChildAt(0)).setChecked(true);
        TestApp.swipeLeft();
        waitForScreen(Navigation.TAG_STREAM);
        TestApp.swipeRight();
        waitForScreen(Navigation.TAG_TAGS);
        waitFor("the list built again", () -> ((LinearLayout) view(R.id.ll)).getChildCount() == 30);
        assertTrue(((CheckBox) row(20).getChildAt(0)).isChecked());
        waitFor("the kept position", () -> ((ScrollView) view(R.id.ll).getParent()).getScrollY() == 600);
    }

    @Test
    public void aTagIsSharedThroughTheChooserAndUnsharedByALongPress() throws Exception {
        server.user(email).tags.put("t1", "cats");
        TestApp.swipeRight();
        waitForScreen(Navigation.TAG_TAGS);
        waitFor("the tag list", () -> ((LinearLayout) view(R.id.ll)).getChildCount() == 1);
        // Clicking the image starts a chooser wrapping a send intent. Its result is then
        // dispatched by hand through the activity result registry.
        row(0).getChildAt(1).performClick();
        waitFor("the chooser", () -> shadowOf(Global.ia).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult chooser = shadowOf(Global.ia).getNextStartedActivityForResult();
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Watch the tag CATS on OwnTube: "));
        Global.ia.getActivityResultRegistry().dispatchResult(chooser.requestCode, Activity.RESULT_OK, new Intent());
        waitFor("the shared tint", () -> tint(0) == Color.parseColor("#000080"));
        // The share started only one activity.
        assertNull(shadowOf(Global.ia).getNextStartedActivityForResult());

        // A long press asks whether to unshare, and confirming turns the tint back to white.
        row(0).getChildAt(1).performLongClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Unshare CATS?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the unshared tint", () -> tint(0) == Color.WHITE);
    }

    @Test
    public void statsShowTheUsersNumbersOnEveryVisit() throws Exception {
        TestApp.swipeLeft();
        waitForScreen(Navigation.TAG_STATS);
        // The stats are JSON that holds the tag count and the device's default locale.
        waitFor("the stats", () -> text(R.id.stats).contains("\"tags\": 0"));
        assertTrue(text(R.id.stats).contains("\"locale\": \"" + java.util.Locale.getDefault() + "\""));
        // A tag added while the user is away must show on the next visit, so the stats are read
        // again each time the screen opens.
        server.user(email).tags.put("t1", "cats");
        TestApp.swipeRight();
        waitForScreen(Navigation.TAG_STREAM);
        TestApp.swipeLeft();
        waitForScreen(Navigation.TAG_STATS);
        waitFor("the new stats", () -> text(R.id.stats).contains("\"tags\": 1"));
    }
}
