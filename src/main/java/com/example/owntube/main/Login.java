/*
 * Chooses the start of the login flow from the saved email. It either shows the login screen or
 * starts a LoginReader thread.
 */
package com.example.owntube.main;

import com.example.owntube.activity.SharedPreferencesHandler;
import com.example.owntube.reader.LoginReader;

import logging.LogLevel;
import logging.Logger;

public class Login {
    public static void login() {
        Logger.logEntering();

        String email = SharedPreferencesHandler.getEmail();

        Logger.log(LogLevel.INFO, "FragmentStream.login() email: " + email);

        // A null email and an empty email are treated the same. Both show the login screen with no
        // error message.
        if ((email == null) || (email.isEmpty())) {
            Logger.log(LogLevel.INFO, "FragmentStream - showing login screen because no data in shared prefs");

            Navigation.showLogin(null);
        } else {
            // LoginReader runs as a separate thread, so login() returns before the login result is
            // known.
            new LoginReader().start();
        }
    }
}
