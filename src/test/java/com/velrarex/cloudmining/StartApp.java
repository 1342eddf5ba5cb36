package com.velrarex.cloudmining;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as the host does: the launcher's activity, then its 5-second splash, then prints
 * the screen that opened and the texts on it. Run it with: mvn -B -ntp test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTestSupport {

    @Test
    public void start() throws Exception {
        Activity splash = launch();
        System.out.println("Started: " + splash.getClass().getSimpleName() + " " + screenTexts(splash));
        // 5 seconds matches the splash delay. The 2 seconds after next() let the opened screen
        // finish its posted work before its texts are read.
        idle(5000);
        // Takes whichever screen opened: login or main, depending on who is signed in.
        Activity screen = next(splash);
        idle(2000);
        System.out.println("Opened: " + screen.getClass().getSimpleName());
        for (String text : screenTexts(screen)) {
            System.out.println("  " + text);
        }
    }
}
