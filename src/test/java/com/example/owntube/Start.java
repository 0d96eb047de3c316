package com.example.owntube;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.owntube.main.Navigation;

import java.nio.file.Path;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.OwnTubeServer;

/**
 * The README's start command: the host's part, as Android does it. Starts the stand-in server
 * seeded from stubs/videos, points the app at it, launches the manifest's launcher activity, lets
 * it settle and prints the screen that shows with its texts.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @BeforeClass
    public static void startServer() throws Exception {
        TestApp.server = OwnTubeServer.start(0, Path.of("stubs"), Path.of("stubs/videos"), false);
        System.setProperty("owntube.server", TestApp.server.url());
    }

    @Test
    public void start() throws Exception {
        TestApp.launch();
        TestApp.waitFor("a screen", () -> Navigation.currentTag != null && TestApp.showing(Navigation.currentTag));
        System.out.println("OwnTube shows the " + Navigation.currentTag + " screen (server " + TestApp.server.url() + "):");
        print(TestApp.fragment().getView());
    }

    private static void print(View v) {
        if (v instanceof EditText) {
            System.out.println("  [" + ((EditText) v).getText() + "] (" + ((EditText) v).getHint() + ")");
        } else if (v instanceof TextView && ((TextView) v).length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
