/*
 * Signs a user in with either email and password or a Google account, both through Firebase
 * Authentication, and then opens the main screen. Email login checks the two fields, swaps its
 * button for a loader and, on success, hands over to checkEmailVerified. That method admits only
 * verified addresses and signs everyone else out again. Google login runs signIn,
 * onActivityResult, handleSignInResult and firebaseAuthWithGoogle in that order. The last one
 * trades the account's ID token for a Firebase credential and saves the user's names in the
 * session. Each path has its own button and loader pair, which every failure restores.
 */
package com.velrarex.cloudmining.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.velrarex.cloudmining.R;
import com.velrarex.cloudmining.session.Trx_SessionManager;

public class Trx_LoginActivity extends AppCompatActivity {
    // widgets
    private TextView loginBtn, textForgotPassword, textCreateAccount;
    private FirebaseAuth firebaseAuth;

    private ImageView btnVisiblePass;
    private EditText passwordInput, emailInput;
    private LottieAnimationView loader, loaderGoogle;

    public static final String TAG = "LOGIN_ACTIVITY";
    private GoogleSignInClient googleSignInClient;

    private RelativeLayout rootLay;
    private LinearLayout googleLoginBtn;
    /**
     * Request code passed to startActivityForResult in signIn and matched in onActivityResult; the
     * two must stay equal or the Google result is ignored.
     */
    private int RC_SIGN_IN = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trx_activity_login);

        //variables and objects
        loginBtn = findViewById(R.id.loginBtn);
        textForgotPassword = findViewById(R.id.textForgotPassword);
        textCreateAccount = findViewById(R.id.textCreateAccount);
        btnVisiblePass = findViewById(R.id.btnVisiblePass);
        passwordInput = findViewById(R.id.passwordInput);
        emailInput = findViewById(R.id.emailInput);
        loader = findViewById(R.id.loader);
        loaderGoogle = findViewById(R.id.loaderGoogle);
        rootLay = findViewById(R.id.rootLay);
        googleLoginBtn = findViewById(R.id.googleLoginBtn);
        firebaseAuth = FirebaseAuth.getInstance();

        // The ID token is required because firebaseAuthWithGoogle builds the Firebase credential
        // from account.getIdToken(); requestEmail makes account.getEmail() available.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();

        googleSignInClient = GoogleSignIn.getClient(this, gso);

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        googleLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                signIn();
            }
        });

        textForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Trx_LoginActivity.this, Trx_ForgotPasswordActivity.class));
            }
        });

        textCreateAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Trx_LoginActivity.this, Trx_CreateAccountActivity.class));
            }
        });

        // Press-and-hold reveal: pressing shows the password as plain text and releasing masks it
        // again. Returning true consumes the touch, so the ACTION_UP for this gesture is delivered
        // here too.
        btnVisiblePass.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //  show and hide password on press event

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN://pressed
                        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
                        break;
                    case MotionEvent.ACTION_UP://release
                        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        break;
                }
                return true;
            }
        });

    }


    /**
     * The checks run in order, so with both fields empty the user sees the single combined
     * message, not the email one. Each check returns before any view changes or network call.
     */
    private void login() {
        String email = emailInput.getText().toString();//get string from input fields
        String password = passwordInput.getText().toString();

        Log.i(TAG, "login: email : " + email);

        // checking if editText is empty or not
        if (email.equals("") && password.equals("")) {
            showErrorSnackBar("Enter details to login");
            return;
        } else if (email.equals("")) {
            showErrorSnackBar("Enter email to login");
            return;
        } else if (password.equals("")) {
            showErrorSnackBar("Enter your password");
            return;
        }
        // The button stays hidden until the listener either leaves the screen or restores it,
        // which blocks a second sign-in request while one is pending.
        loginBtn.setVisibility(View.GONE);

        loader.setVisibility(View.VISIBLE);

        firebaseAuth.signInWithEmailAndPassword(email, password).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {

                // A successful password sign-in is not enough to enter the app; checkEmailVerified
                // decides. On failure, the Firebase exception's localized text is shown as it is.
                if (task.isSuccessful()) {
                    Log.d(TAG, "Login Successful");
                    Log.i(TAG, "onComplete: isEmailVerified : " + firebaseAuth.getCurrentUser().isEmailVerified());
                    checkEmailVerified();
                } else {
                    // if any error occurs
                    showErrorSnackBar(task.getException().getLocalizedMessage());
                    loginBtn.setVisibility(View.VISIBLE);
                    loader.setVisibility(View.GONE);
                    Log.d(TAG, "FirebaseAuthError = " + task.getException());
                    Log.d(TAG, "firebaseLoginError = " + task.getException().toString());
                }
            }
        });

    }

    /**
     * Signing the Google client out first makes the account chooser appear again, instead of
     * silently reusing the last chosen account.
     */
    private void signIn() {
        googleSignInClient.signOut();
        Intent signInIntent = googleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            // The Google loader is shown before the result is parsed; a cancelled or failed
            // sign-in throws ApiException in handleSignInResult, which restores the button.
            googleLoginBtn.setVisibility(View.GONE);
            loaderGoogle.setVisibility(View.VISIBLE);
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {

            // getResult(ApiException.class) rethrows a failed Google sign-in as ApiException, so
            // the catch below covers cancellation and errors alike.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            Log.d(TAG, "firebaseAuthWithGoogle:" + account.getId());
            firebaseAuthWithGoogle(account);
        } catch (ApiException e) {
            Log.w(TAG, "Google sign in failed", e);
            Log.w("LOGIN_ACTIVITY", "Google sign in failed", e);
            showErrorSnackBar("Some error occurred");
            googleLoginBtn.setVisibility(View.VISIBLE);
            loaderGoogle.setVisibility(View.GONE);
        }
    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount account) {
        // Only the Google ID token is used, so the access token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {

                            showSuccessSnackBar("Login Successful");

                            // Reads the uid from firebaseAuth now that the credential sign-in has
                            // completed.
                            String firebaseAuthUid = firebaseAuth.getUid();
                            String firebaseAuthName = account.getDisplayName();
                            String firebaseAuthEmail = account.getEmail();
                            // The first six characters of the uid, for example "abcdef" from
                            // "abcdef123...", are used only in the log line below.
                            String firebaseReferCode = firebaseAuthUid.substring(0, 6);

                            Log.d(TAG, "User Account details"
                                    + "Uid =" + firebaseAuthUid + "  name =" + firebaseAuthName + "  email =" + firebaseAuthEmail + "  referCode =" + firebaseReferCode);
                            // Only the given and family names reach the session; the display name
                            // and email are only logged.
                            Trx_SessionManager.getInstance().setKeyUserFirstName(account.getGivenName());
                            Trx_SessionManager.getInstance().setKeyUserLastName(account.getFamilyName());


                            showSuccessSnackBar("Login successful");
                            // Finishing means Back from the main screen does not return to the
                            // login form.
                            startActivity(new Intent(Trx_LoginActivity.this, Trx_MainActivity.class));
                            finish();
                        } else {
                            showErrorSnackBar("Some error occurred");
                            Log.d(TAG, "Error Occurred in Google sign in = " + task.getException().getLocalizedMessage());
                            Log.d(TAG, "googleLoginError = " + task.getException().getMessage());
                            googleLoginBtn.setVisibility(View.VISIBLE);
                            loaderGoogle.setVisibility(View.GONE);
                        }
                    }
                });
    }


    @Override
    protected void onStart() {
        super.onStart();
        // checking if verify email extra get added then showing snack bar
        Intent verifyIntent = getIntent();
        // The extra defaults to true, so the message appears only when the caller passed "Verify"
        // as false. Because it runs in onStart, it appears again each time the screen comes back
        // into view.
        boolean b = verifyIntent.getBooleanExtra("Verify", true);
        if (!b) {
            showSuccessSnackBar("Verify your email to login");
        }

    }

    public void checkEmailVerified() {
        // goes on to the main screen only once the email has been verified
        if (firebaseAuth.getCurrentUser() != null && firebaseAuth.getCurrentUser().isEmailVerified()) {
            startActivity(new Intent(Trx_LoginActivity.this, Trx_MainActivity.class));
            finish();
        } else {
            // Signing out here leaves an unverified account without a current Firebase user after
            // the failed attempt.
            firebaseAuth.signOut();
            showErrorSnackBar("Verify your email to login");
            loginBtn.setVisibility(View.VISIBLE);
            loader.setVisibility(View.GONE);
        }
    }


    /**
     * Uses a short duration, unlike the long one on the forgot-password screen; it hides the
     * keyboard first so the bar is visible.
     */
    private void showErrorSnackBar(String message) {
        Snackbar snackbar = Snackbar.make(rootLay, message, Snackbar.LENGTH_SHORT);//set text on snack bar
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
        Snackbar snackbar = Snackbar.make(rootLay, message, Snackbar.LENGTH_SHORT);//set text on snack bar
        snackbar.setBackgroundTint(getApplicationContext().getResources().getColor(R.color.green));//back ground color
        snackbar.setTextColor(getApplicationContext().getResources().getColor(R.color.white));//text color
        InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(rootLay.getWindowToken(), 0);//hide keyboard of screen
        snackbar.show();
    }


}
