/*
 * Tests the dialog that a tap on the stream opens, which lists the user's tags as buttons beside
 * share, download, add, close and confirm controls. Each test starts with a fresh app and a newly
 * logged-in user whose current video's tags are cached. Helpers find the dialog and its tag
 * buttons, and answer() fills the add or rename input. A tag button's view tag holds a Boolean for
 * whether it is selected. Results are checked on the server's per-user state, the caches, the
 * player's play state and the intents started.
 */
package com.example.owntube;

import static com.example.owntube.TestApp.server;
import static com.example.owntube.TestApp.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.owntube.activity.PlayerHolder;
import com.example.owntube.cache.IconsCache;
import com.example.owntube.cache.TagsCache;
import com.example.owntube.cache.VideosListCache;
import com.example.owntube.cache.VideosTagsCache;
import com.example.owntube.main.Global;
import com.example.owntube.main.Navigation;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TagsDialogTest extends TestApp {
    private String email;

    @Before
    public void logIn() throws Exception {
        // The e-mail is built from System.nanoTime, so each test gets a user with no tags and no
        // served videos on the server shared by the class.
        email = loggedIn();
        // Tests tap only once the current video's tags are cached, since the dialog marks that
        // video's tags as selected.
        waitFor("the video's tags", () -> VideosListCache.currentVideoId != null && VideosTagsCache.get(VideosListCache.currentVideoId) != null);
    }

    private AlertDialog tagsDialog() throws Exception {
        // The check for button5 tells the tags dialog apart from the add and rename inputs, which
        // are AlertDialogs too and become the latest dialog while open.
        waitFor("the tags dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.button5) != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static ViewGroup tagButtons(AlertDialog dialog) {
        return (ViewGroup) ((ViewGroup) dialog.findViewById(R.id.content)).getChildAt(0);
    }

    private static Button tagButton(AlertDialog dialog, String tag) {
        ViewGroup buttons = tagButtons(dialog);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (((Button) buttons.getChildAt(i)).getText().toString().equals(tag)) return (Button) buttons.getChildAt(i);
        }
        return null;
    }

    /** Add dialog or rename dialog: types the text and presses OK. */
    private static void answer(String text) {
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(input).getView()).setText(text);
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void tagsAreAddedSelectedRenamedAndStoredForTheVideo() throws Exception {
        // All six icons must be loaded so that the add button (button3) has a drawable, which is
        // checked below.
        waitFor("the icons", () -> IconsCache.icons.size() == 6);
        TestApp.tap();
        AlertDialog dialog = tagsDialog();
        assertFalse(PlayerHolder.player.getPlayWhenReady());
        assertEquals(0, tagButtons(dialog).getChildCount());
        assertTrue(((ImageView) dialog.findViewById(R.id.button3)).getDrawable() != null);

        dialog.findViewById(R.id.button3).performClick();
        answer("cats");
        // Each add replaces the tags dialog with a rebuilt one, so the check reads the latest
        // dialog each time and the local reference is refreshed afterwards.
        waitFor("the new tag, selected", () -> tagsDialogShown() && tagButton(ShadowAlertDialog.getLatestAlertDialog(), "cats") != null
                && (boolean) tagButton(ShadowAlertDialog.getLatestAlertDialog(), "cats").getTag());
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.button3).performClick();
        answer("dogs");
        waitFor("the second tag", () -> tagsDialogShown() && tagButton(ShadowAlertDialog.getLatestAlertDialog(), "dogs") != null);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // In the dialog rebuilt after the second add only dogs, the tag just added, is selected; a
        // click on cats toggles it at once.
        assertFalse((boolean) tagButton(dialog, "cats").getTag());
        tagButton(dialog, "cats").performClick();
        assertTrue((boolean) tagButton(dialog, "cats").getTag());
        dialog.findViewById(R.id.button5).performClick();
        String video = VideosListCache.currentVideoId;
        // Confirming stores the selection for the current video on the server, cats and dogs, and
        // resumes playback.
        waitFor("the video's tags on the server", () -> server.tagsOf(email, video).size() == 2);
        assertTrue(PlayerHolder.player.getPlayWhenReady());

        TestApp.tap();
        dialog = tagsDialog();
        assertTrue((boolean) tagButton(dialog, "cats").getTag());
        // A long click opens the rename input; the server replaces the name under the same tag id,
        // so the old name is gone.
        tagButton(dialog, "cats").performLongClick();
        answer("lions");
        waitFor("the renamed tag", () -> tagsDialogShown() && tagButton(ShadowAlertDialog.getLatestAlertDialog(), "lions") != null);
        assertTrue(server.user(email).tags.containsValue("lions"));
        assertFalse(server.user(email).tags.containsValue("cats"));

        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.button4).performClick();
        TestApp.idle();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(PlayerHolder.player.getPlayWhenReady());
    }

    private static boolean tagsDialogShown() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && d.isShowing() && d.findViewById(R.id.content) != null && tagButtons(d) != null;
    }

    @Test
    public void theTagsTheServerKnowsAreShownWithTheVideosOwnSelected() throws Exception {
        // The earlier login was served ids 1 to 20 and the server never serves an id twice to one
        // user, so the relaunched stream starts at 21, which is tagged dogs.
        server.user(email).tags.put("t1", "cats");
        server.user(email).tags.put("t2", "dogs");
        server.user(email).videoTags.put("21", Set.of("t2"));
        TestApp.reset();
        TestApp.launch();
        TestApp.waitForScreen(Navigation.TAG_STREAM);
        waitFor("the video's tags", () -> "21".equals(VideosListCache.currentVideoId) && VideosTagsCache.get("21") != null);
        waitFor("the tags", () -> TagsCache.keySet().size() == 2);
        TestApp.tap();
        AlertDialog dialog = tagsDialog();
        assertEquals(2, tagButtons(dialog).getChildCount());
        assertFalse((boolean) tagButton(dialog, "cats").getTag());
        assertTrue((boolean) tagButton(dialog, "dogs").getTag());
    }

    @Test
    public void aTapOnATutorialClipOpensNoDialogForAUserWithTags() throws Exception {
        server.user(email).tags.put("t1", "cats");
        // With every video served, the relaunched stream holds only tutorial clips, whose ids are
        // their file names.
        server.user(email).served.addAll(server.videoIds);
        TestApp.reset();
        TestApp.launch();
        TestApp.waitForScreen(Navigation.TAG_STREAM);
        waitFor("the tutorial and the tags", () -> "swipe_up.mp4".equals(VideosListCache.currentVideoId) && TagsCache.keySet().size() == 1);
        TestApp.tap();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the double-tap timeout
        // A null latest dialog means the tap showed no dialog at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theAddDialogLetsOnlyTagCharactersThroughAndAFailedAddReopensTheDialog() throws Exception {
        TestApp.tap();
        tagsDialog().findViewById(R.id.button3).performClick();
        EditText input = (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        input.setText("Cats");
        // The filter rejects the whole change, not just the bad characters: an upper-case letter
        // or a space leaves the field empty, while lower case, digits, hyphen and underscore pass.
        assertEquals("", input.getText().toString());
        input.setText("big cat");
        assertEquals("", input.getText().toString());
        input.setText("big-cat_2");
        assertEquals("big-cat_2", input.getText().toString());
        answer("big-cat_2");
        waitFor("the new tag", () -> tagsDialogShown() && tagButton(ShadowAlertDialog.getLatestAlertDialog(), "big-cat_2") != null);

        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.button3).performClick();
        // The server refuses a name the user already has with status 409; the app then shows the
        // toast and reopens the dialog, and neither the server nor the cache gains a copy.
        answer("big-cat_2");
        waitFor("the refusal", () -> "Operation was not successful".equals(ShadowToast.getTextOfLatestToast()));
        waitFor("the dialog again", () -> tagsDialogShown() && tagButton(ShadowAlertDialog.getLatestAlertDialog(), "big-cat_2") != null);
        assertEquals(1, server.user(email).tags.size());
        assertEquals(1, Collections.frequency(TagsCache.keySet(), "big-cat_2"));
    }

    @Test
    public void shareOpensTheChooserWithTheServersText() throws Exception {
        TestApp.tap();
        // button1 shares: the chooser wraps an inner intent whose text is the server's reply.
        tagsDialog().findViewById(R.id.button1).performClick();
        waitFor("the chooser", () -> shadowOf(Global.ia).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(Global.ia).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The link starts with server.url() because the server builds it from the request's Host
        // header, which is the address the app called.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Watch a video on OwnTube: " + server.url() + "/s/"));
    }

    @Test
    public void downloadSavesTheVideoWhereTheUserPicks() throws Exception {
        String video = VideosListCache.currentVideoId;
        TestApp.tap();
        tagsDialog().findViewById(R.id.button2).performClick();
        TestApp.idle();
        ShadowActivity.IntentForResult picker = shadowOf(Global.ia).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.intent.getAction());
        assertEquals(video + ".mp4", picker.intent.getStringExtra(Intent.EXTRA_TITLE));

        File target = File.createTempFile("download", ".mp4");
        // Feeds the picker's result through the activity result registry as if the user had picked
        // the temp file, which the app then writes the video into.
        Global.ia.getActivityResultRegistry().dispatchResult(picker.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(target)));
        // Waits until the file has the server's byte length, then compares every byte.
        waitFor("the saved video", () -> target.length() == server.videos.get(video).length);
        assertArrayEquals(server.videos.get(video), Files.readAllBytes(target.toPath()));
    }
}
