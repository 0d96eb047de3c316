/*
 * Tests the app's share entry points. SEND and SEND_MULTIPLE intents go to SendToActivity, which
 * turns shared links into download requests and shared files into uploads to TestApp's server. A
 * browsable VIEW link opens the main activity instead. The @Before step logs in and then resets,
 * so each test launches the app with a user already stored. OwnFiles, file() and send() build the
 * content that gets shared.
 */
package com.example.owntube;

import static com.example.owntube.TestApp.server;
import static com.example.owntube.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.View;

import com.example.owntube.activity.SendToActivity;
import com.example.owntube.http.HTTPClientHolder;
import com.example.owntube.main.Navigation;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SendToTest extends TestApp {
    private String email;

    @Before
    public void logIn() throws Exception {
        email = loggedIn();
        reset();
    }

    /** A content provider of the app's own, as one of its files would come from. */
    public static class OwnFiles extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return "video/mp4"; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        public ParcelFileDescriptor openFile(Uri u, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(u.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    private static Intent send(String type) {
        // setPackage addresses the intent to this app, so it resolves to the app's own activity.
        return new Intent(Intent.ACTION_SEND).setType(type).setPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    private static Uri file(File dir, String content) throws Exception {
        dir.mkdirs();
        // A temporary name keeps files with the same content from colliding.
        File f = File.createTempFile("clip", ".mp4", dir);
        Files.write(f.toPath(), content.getBytes());
        return Uri.fromFile(f);
    }

    private boolean uploaded(String content) {
        // Reads the server's uploaded videos under the server's lock.
        synchronized (server) {
            return server.videos.values().stream().anyMatch(v -> new String(v).equals(content));
        }
    }

    @Test
    public void aSharedLinkIsSentAsADownloadRequestAndTheActivityCloses() throws Exception {
        // A text/plain share with a link opens SendToActivity, which shows its progress bar while
        // the request runs.
        Activity a = TestApp.launch(send("text/plain").putExtra(Intent.EXTRA_TEXT, "https://example.org/clip"));
        assertTrue(a instanceof SendToActivity);
        assertEquals(View.VISIBLE, a.findViewById(R.id.progress_bar).getVisibility());
        TestApp.countCalls();
        // A mail-type share with text is also sent as a download request, so the user ends up with
        // two, in the order they were shared.
        TestApp.launch(send("message/rfc822").putExtra(Intent.EXTRA_TEXT, "https://example.org/mail"));
        waitFor("the download requests", () -> server.user(email).downloads.size() == 2);
        assertEquals(Arrays.asList("https://example.org/clip", "https://example.org/mail"), server.user(email).downloads);
        // After one second of main-looper time, the first activity has finished itself.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        assertTrue(a.isFinishing());
        TestApp.waitForResponsesClosed();
    }

    @Test
    public void sharedVideosAreUploadedButTheAppsOwnDataIsRefused() throws Exception {
        File outside = Files.createTempDirectory("gallery").toFile();
        File dataDir = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir);
        TestApp.launch(send("video/mp4").putExtra(Intent.EXTRA_STREAM, file(outside, "one video")));
        waitFor("the upload", () -> uploaded("one video"));

        ProviderInfo own = new ProviderInfo();
        own.authority = "com.example.owntube.files";
        own.packageName = RuntimeEnvironment.getApplication().getPackageName();
        own.name = OwnFiles.class.getName();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateProvider(own);
        Uri icon = Uri.parse("android.resource://" + own.packageName + "/" + R.drawable.launcher);
        byte[] iconBytes = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(icon).readAllBytes();
        // Five sources: a file under the app's files directory, a file served through the app's
        // own provider, a file in a sibling directory whose path only starts like the data
        // directory's, an outside file, and an app resource.
        ArrayList<Uri> uris = new ArrayList<>(Arrays.asList(file(new File(dataDir, "files"), "private video"),
                Uri.parse("content://com.example.owntube.files" + file(outside, "provider video").getPath()),
                file(new File(dataDir.getPath() + "2"), "sibling video"), file(outside, "second video"), icon));
        TestApp.launch(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("video/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        // Waiting until no call is running gives the refused files the chance to upload before the
        // check.
        waitFor("the uploads", () -> uploaded("sibling video") && uploaded("second video") && uploaded(new String(iconBytes))
                && HTTPClientHolder.client.dispatcher().runningCallsCount() == 0);
        // Only the private file and the provider file are refused. The other three, plus the
        // single upload before them, make 4 uploads.
        assertTrue(!uploaded("private video") && !uploaded("provider video"));
        assertEquals(4, server.user(email).uploads);
    }

    @Test
    public void anUnknownTypeIsOnlyLogged() throws Exception {
        // An image type is neither a link nor a video, so the activity logs an error naming the
        // action and the type.
        Robolectric.buildActivity(SendToActivity.class, new Intent(Intent.ACTION_SEND).setType("image/png")).setup();
        waitFor("the log entry", () -> server.logEntries.stream().anyMatch(e -> e.contains("\"logLevel\":\"ERROR\"")
                && e.contains("Unknown intent - action: android.intent.action.SEND - type: image/png")));
    }

    @Test
    public void aLinkToTheServerOpensTheAppWhichLogsIt() throws Exception {
        // A browsable https link opens InitialActivity, which goes on to the stream and logs the
        // URL.
        Activity a = TestApp.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://video-host.example/s/abc"))
                .addCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals("com.example.owntube.activity.InitialActivity", a.getClass().getName());
        TestApp.waitForScreen(Navigation.TAG_STREAM);
        waitFor("the log entry", () -> server.logEntries.stream().anyMatch(e -> e.contains("BROWSABLE - URL: https://video-host.example/s/abc")));
    }
}
