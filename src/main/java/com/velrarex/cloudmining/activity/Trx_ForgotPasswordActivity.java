/*
 * Collects an email address and asks Firebase Authentication to send a password reset message to
 * it, showing progress and the outcome on screen. A tap on the send button checks only that the
 * field is not empty, then sendPasswordResetLink hides the button, shows the Lottie loader and
 * waits for the asynchronous task. Its completion listener puts both views back and reports the
 * result in a coloured snackbar. The back button opens the login screen and finishes this one, so
 * this screen does not stay behind it on the back stack.
 */
package com.velrarex.cloudmining.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.velrarex.cloudmining.R;

public class Trx_ForgotPasswordActivity extends AppCompatActivity {

    private EditText emailInput;
    private ImageView backBtn;
    private TextView sendPasswordResetLinkBtn;
    /**
     * Shown in place of the send button while a reset request is pending; each outcome branch of
     * the completion listener must swap the two back.
     */
    private LottieAnimationView loader;
    private RelativeLayout rootLay;
    public static final String TAG = "PASSWORD_RESET_ACTIVITY";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trx_activity_forgot_password);

        emailInput = findViewById(R.id.emailInput);
        backBtn = findViewById(R.id.backBtn);
        loader = findViewById(R.id.loader);
        rootLay = findViewById(R.id.rootLay);
        sendPasswordResetLinkBtn = findViewById(R.id.sendPasswordResetLinkBtn);

        sendPasswordResetLinkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailInput.getText().toString();
                // Only the exact empty string is rejected here; a value such as spaces still goes
                // to Firebase, and its failure ends in the error snackbar.
                if (email.equals("")) {
                    showErrorSnackBar("Enter email to reset password");
                } else {
                    sendPasswordResetLink(email);
                }
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Trx_ForgotPasswordActivity.this, Trx_LoginActivity.class));
                finish();
            }
        });

    }

    /**
     * Hides the send button before the request so it cannot be tapped again until the listener
     * restores it.
     */
    private void sendPasswordResetLink(String email) {
        // sending email from FirebaseAuth
        sendPasswordResetLinkBtn.setVisibility(View.GONE);
        loader.setVisibility(View.VISIBLE);

        FirebaseAuth.getInstance().sendPasswordResetEmail(email).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                // The failure branch shows one fixed message whatever the task's exception was, so
                // a malformed address and an unknown one look the same to the user.
                if (task.isSuccessful()) {
                    showSuccessSnackBar("Check Email In Spam List. \nPassword Reset Link sent. " );
                    // The field is cleared only on success, so after a failure the user can
                    // correct the typed address instead of retyping it.
                    emailInput.setText("");
                    sendPasswordResetLinkBtn.setVisibility(View.VISIBLE);
                    loader.setVisibility(View.GONE);

                } else {
                    // setting error
                    showErrorSnackBar("Email Not registered");
                    sendPasswordResetLinkBtn.setVisibility(View.VISIBLE);
                    loader.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The soft keyboard is hidden before showing, so it does not cover the bar at the bottom of
     * rootLay; the long duration keeps the message up longer than the login screen's short one.
     */
    private void showErrorSnackBar(String message) {
        Snackbar snackbar = Snackbar.make(rootLay, message, Snackbar.LENGTH_LONG);//set text on snack bar
        snackbar.setBackgroundTint(getApplicationContext().getResources().getColor(R.color.red));//back ground color
        snackbar.setTextColor(getApplicationContext().getResources().getColor(R.color.white));//text color
        InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(rootLay.getWindowToken(), 0);//hide keyboard of screen
        snackbar.show();
    }

    /**
     * Same as showErrorSnackBar except for the green background.
     */
    private void showSuccessSnackBar(String message) {
        Snackbar snackbar = Snackbar.make(rootLay, message, Snackbar.LENGTH_LONG);//set text on snack bar
        snackbar.setBackgroundTint(getApplicationContext().getResources().getColor(R.color.green));//back ground color
        snackbar.setTextColor(getApplicationContext().getResources().getColor(R.color.white));//text color
        InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(rootLay.getWindowToken(), 0);//hide keyboard of screen
        snackbar.show();
    }
}
