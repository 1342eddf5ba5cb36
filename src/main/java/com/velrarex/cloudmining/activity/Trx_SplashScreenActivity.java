/*
 * Shows the splash layout while setting up the ad manager, the remote-config manager and the
 * application instance, then sends the user on. A five-second countdown and the resume and pause
 * callbacks share two flags, isTimeOut and isForeground. startBusinessLogic runs from both
 * onFinish and onResume but goes ahead only when both flags are true, so whichever of the two
 * events comes last starts navigation. A signed-in Firebase user goes to the main screen and
 * anyone else to login, and the splash then finishes.
 */
package com.velrarex.cloudmining.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.velrarex.cloudmining.R;
import com.velrarex.cloudmining.TrxMiningApplication;
import com.velrarex.cloudmining.admob.Trx_AdMobsConfigManager;
import com.velrarex.cloudmining.remote_config.Trx_RemoteConfigManager;

public class Trx_SplashScreenActivity extends AppCompatActivity {
    public static String TAG = "Trx_SplashScreenActivity";
    private CountDownTimer countDownTimer;
    private CountDownTimer timer;
    boolean isTimeOut = false, isForeground = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trx_splash_screen_activity);

        Trx_AdMobsConfigManager.getInstance().initObAdMobConfigManager(getApplicationContext());
        Trx_RemoteConfigManager.getInstance().initRemoteConfigManager(this.getApplicationContext());
        TrxMiningApplication.getInstance(Trx_SplashScreenActivity.this);

        // Runs for 5000 ms with a tick every 1000 ms; ticks only keep isTimeOut false, so the flag
        // turns true only in onFinish.
        countDownTimer = new CountDownTimer(5000, 1000) {
            public void onTick(long millisUntilFinished) {
                isTimeOut = false;
            }

            public void onFinish() {
                isTimeOut = true;
                startBusinessLogic();
            }
        }.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        // If the timer finished while the screen was paused, coming back here is what completes
        // the navigation.
        startBusinessLogic();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
    }

    private void startBusinessLogic() {
        // Only leave the splash once the timer has run out and the screen is visible.
        if (isTimeOut && isForeground) {
            // The move is posted to the handler rather than run inline, so it happens after the
            // current lifecycle or timer callback returns.
            new Handler().post(new Runnable() {
                @Override
                public void run() {

                    if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                        startActivity(new Intent(Trx_SplashScreenActivity.this, Trx_MainActivity.class));
                    } else {
                        Intent intent = new Intent(Trx_SplashScreenActivity.this, Trx_LoginActivity.class);
                        startActivity(intent);
                    }
                    // Finishing takes the splash off the back stack, so pressing back from the
                    // next screen does not return here.
                    finish();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy()");
        releaseViewMemory();
        clearAllMemory();
    }

    private void releaseViewMemory() {
        // Cancelling stops onFinish from calling startBusinessLogic after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void clearAllMemory() {
        if (TAG != null) {
            TAG = null;
        }
        isTimeOut = false;
        isForeground = false;
    }

}
