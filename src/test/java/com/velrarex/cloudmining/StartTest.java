/*
 * Checks where the splash goes and when. With no user, it opens login after 5000 ms and not at
 * 4900 ms. With a user already created through FirebaseAuth, it opens main.
 */
package com.velrarex.cloudmining;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.firebase.auth.FirebaseAuth;
import com.velrarex.cloudmining.activity.Trx_LoginActivity;
import com.velrarex.cloudmining.activity.Trx_MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

    @Test
    public void splashOpensLoginAfterFiveSecondsWhenNobodyIsSignedIn() throws Exception {
        Activity splash = launch();
        idle(4900);
        // peek does not remove the intent, so next() can still take it after the remaining 200 ms.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        idle(200);
        next(splash, Trx_LoginActivity.class);
    }

    @Test
    public void splashOpensMainForASignedInUser() throws Exception {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("miner@mail.example", "secret1");
        Activity splash = launch();
        idle(5100);
        next(splash, Trx_MainActivity.class);
    }
}
