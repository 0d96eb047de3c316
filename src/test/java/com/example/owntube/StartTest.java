/*
 * Checks that a fresh launch, with the app's state reset by TestApp before the test, reaches the
 * login screen with the e-mail input present and no error message shown.
 */
package com.example.owntube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.example.owntube.main.Navigation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends TestApp {
    @Test
    public void firstStartShowsLogin() throws Exception {
        TestApp.launch();
        TestApp.waitForScreen(Navigation.TAG_LOGIN);
        assertNotNull(TestApp.view(R.id.emailInput));
        assertEquals("", TestApp.text(R.id.errorMessage));
    }
}
