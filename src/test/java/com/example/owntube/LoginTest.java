/*
 * Runs the login flow in Robolectric against TestApp's server. The tests cover email login with an
 * activation code, keeping the session cookie, remote logging of entries and crashes, automatic
 * login on a later start, and the errors shown for empty, wrong or refused input. Each test starts
 * with TestApp.launch() and polls with waitFor until the server or the screen reaches the expected
 * state.
 */
package com.example.owntube;

import static com.example.owntube.TestApp.server;
import static com.example.owntube.TestApp.text;
import static com.example.owntube.TestApp.view;
import static com.example.owntube.TestApp.waitFor;
import static com.example.owntube.TestApp.waitForScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.example.owntube.activity.SharedPreferencesHandler;
import com.example.owntube.http.SerializableCookieJar;
import com.example.owntube.main.Constants;
import com.example.owntube.main.Navigation;
import com.example.owntube.main.OwnTubeExceptionHandler;

import java.util.Arrays;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends TestApp {
    @Test
    public void logInByEmailAndActivationCode() throws Exception {
        TestApp.launch();
        TestApp.countCalls();
        TestApp.login("ann@example.org");
        // The password that the server issued for the user is the one the app stored in its shared
        // preferences.
        assertEquals(server.user("ann@example.org").password, SharedPreferencesHandler.getPassword());
        // The device report arrives asynchronously after login, so the test polls until the server
        // holds exactly one device for the user.
        waitFor("device report", () -> server.user("ann@example.org").devices.size() == 1);
        TestApp.waitForResponsesClosed();
    }

    @Test
    public void theSessionCookieIsKeptForTheNextStart() throws Exception {
        TestApp.launch();
        TestApp.login("gus@example.org");
        // A new jar rather than the client's own, so the session cookie must be found beyond the
        // jar instance that received it.
        SerializableCookieJar jar = new SerializableCookieJar();
        HttpUrl url = HttpUrl.get(Constants.LOGIN_URL);
        List<Cookie> cookies = jar.loadForRequest(url);
        assertEquals(1, cookies.size());
        assertEquals("session", cookies.get(0).name());
        assertTrue(server.sessions.containsKey(cookies.get(0).value()));
        // The cookie comes back with the attributes that SerializableCookie copies: persistent,
        // httpOnly and hostOnly.
        assertTrue(cookies.get(0).persistent() && cookies.get(0).httpOnly() && cookies.get(0).hostOnly());

        // Cookies of the host that don't match the URL, or have expired, are not sent with it.
        jar.saveFromResponse(url, Arrays.asList(new Cookie.Builder().name("secure").value("1").hostOnlyDomain(url.host()).secure().build(),
                new Cookie.Builder().name("other").value("1").hostOnlyDomain(url.host()).path("/other").build(),
                new Cookie.Builder().name("expired").value("1").hostOnlyDomain(url.host()).expiresAt(1).build()));
        // The expired cookie has expiresAt(1), one millisecond after the epoch. The loaded list
        // must still be exactly the session cookie alone.
        assertEquals(cookies, jar.loadForRequest(url));
    }

    @Test
    public void logEntriesAndCrashesReachTheWebLogger() throws Exception {
        TestApp.launch();
        // The app's entry into OwnTubeApplication.onCreate() is logged, and that entry reaches the
        // server's list of log entries.
        waitFor("the start's log entry", () -> server.logEntries.stream().anyMatch(e -> e.contains("Entering com.example.owntube.main.OwnTubeApplication.onCreate()")));
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Launching the app installs its handler as the default uncaught exception handler.
        assertTrue(handler instanceof OwnTubeExceptionHandler);
        // Calling the handler directly simulates a crash without ending the test thread. The entry
        // must carry level ERROR, the handler's text and the exception with its message.
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        waitFor("the crash's log entry", () -> server.logEntries.stream().anyMatch(e -> e.contains("\"logLevel\":\"ERROR\"")
                && e.contains("\"text\":\"UncaughtExceptionHandler\"") && e.contains("IllegalStateException: boom")));
    }

    @Test
    public void storedEmailLogsInAtNextStartAndPauseReportsTheSession() throws Exception {
        TestApp.launch();
        TestApp.login("ben@example.org");
        // The second launch finds only what the first one stored, and the stored email must bring
        // it to the stream screen without passing through login.
        TestApp.reset();
        TestApp.launch();
        waitForScreen(Navigation.TAG_STREAM);
        TestApp.countCalls();
        // Pausing through the activity controller triggers the session report to the server.
        TestApp.controller.pause();
        waitFor("session report", () -> server.user("ben@example.org").sessions.size() == 1);
        TestApp.waitForResponsesClosed();
    }

    @Test
    public void emptyEmailAndCodeAreRefusedAndAWrongCodeShowsTheError() throws Exception {
        TestApp.launch();
        waitForScreen(Navigation.TAG_LOGIN);
        // An empty email is refused before any request is made, so the error shows at once and the
        // screen stays on login.
        view(R.id.loginButton).performClick();
        assertEquals("eMail must not be empty.", text(R.id.errorMessage));
        assertEquals(Navigation.TAG_LOGIN, Navigation.currentTag);

        ((TextView) view(R.id.emailInput)).setText("cid@example.org");
        view(R.id.loginButton).performClick();
        waitForScreen(Navigation.TAG_ACTIVATION);
        // The info message puts the email on its own line.
        assertEquals("Please check inbox of\ncid@example.org", text(R.id.infoMessage));
        view(R.id.activateButton).performClick();
        assertEquals("Activation code must not be empty.", text(R.id.errorMessage));

        ((TextView) view(R.id.activationInput)).setText("wrong");
        view(R.id.activateButton).performClick();
        // The server refuses a wrong code with 403. The activation screen stays open and keeps the
        // typed code.
        waitFor("activation error", () -> TestApp.showing(Navigation.TAG_ACTIVATION)
                && text(R.id.errorMessage).startsWith("Activation not successful:\n403"));
        assertEquals("wrong", text(R.id.activationInput));

        // The back button leads from activation to the login screen.
        view(R.id.backButton).performClick();
        waitForScreen(Navigation.TAG_LOGIN);
    }

    @Test
    public void loginThatFailsOtherwiseShowsTheStatusOnTheLoginScreen() throws Exception {
        TestApp.launch();
        waitForScreen(Navigation.TAG_LOGIN);
        ((TextView) view(R.id.emailInput)).setText("no-address");
        view(R.id.loginButton).performClick();
        // The server answers this input with 400 Bad Request. The error shows on the login screen,
        // and no user exists under that address.
        waitFor("login error", () -> TestApp.showing(Navigation.TAG_LOGIN)
                && text(R.id.errorMessage).equals("Login not successful:\n400 - Bad Request"));
        assertTrue(server.user("no-address") == null);
    }
}
