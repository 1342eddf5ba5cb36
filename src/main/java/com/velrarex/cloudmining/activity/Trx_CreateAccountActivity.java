/*
 * Runs the sign-up screen: it reads first and last name, email, password, confirmation and a terms
 * checkbox, and checks them in a fixed order. It creates a Firebase email/password account and
 * then sends a verification email. Two seconds later it opens the login screen and closes this
 * one. While the request runs, a loader replaces the create button. On failure the button comes
 * back and the Firebase error message is shown in a red snackbar. The delayed move to login is
 * held by a Handler so that onDestroy can cancel it.
 */
package com.velrarex.cloudmining.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.velrarex.cloudmining.R;

public class Trx_CreateAccountActivity extends AppCompatActivity {

    public static final String TAG = "CREATE_ACCOUNT_ACTIVITY";

    private TextView createAccountBtn, textLogin;

    private ImageView backBtn;
    private LottieAnimationView loader;

    private EditText emailInput, passwordInput, passwordConfirmInput, nameInput, lastNameInput;

    private RelativeLayout rootView;
    private CheckBox btnCheck;
    /**
     * Created with the looper of the thread that builds the activity. It holds the delayed move to
     * login so onDestroy can cancel it.
     */
    private final Handler loginHandler = new Handler();
    private ImageView btnVisiblePass, btnVisiblePassConfirm;
    private TextView txtPrivacyPolicy, txtTermOfCondition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.trx_activity_create_account);

        createAccountBtn = findViewById(R.id.createAccountBtn);
        textLogin = findViewById(R.id.textLogin);
        backBtn = findViewById(R.id.backBtn);
        emailInput = findViewById(R.id.emailInput);
        nameInput = findViewById(R.id.firstNameInput);
        passwordInput = findViewById(R.id.passwordInput);
        passwordConfirmInput = findViewById(R.id.passwordConfirmInput);
        loader = findViewById(R.id.loader);
        rootView = findViewById(R.id.rootView);
        btnVisiblePass = findViewById(R.id.btnVisiblePass);
        btnVisiblePassConfirm = findViewById(R.id.btnVisiblePassConfirm);
        txtPrivacyPolicy = findViewById(R.id.txtPrivacyPolicy);
        txtTermOfCondition = findViewById(R.id.txtTermOfCondition);
        btnCheck = findViewById(R.id.btnCheck);
        lastNameInput = findViewById(R.id.lastNameInput);

        createAccountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                authenticateUser();
            }
        });

        textLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        txtPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        txtTermOfCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Show the password in plain text only while the eye button is held down
        btnVisiblePass.setOnTouchListener(new View.OnTouchListener() {
            // Returning true consumes the touch, so only the press and release change the input
            // type.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        // A plain TYPE_CLASS_TEXT has no password variation, so the characters
                        // show while the finger is down.
                        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
                        break;
                    case MotionEvent.ACTION_UP:
                        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        // Same press-to-reveal behaviour as the first eye button, applied to the confirmation
        // field.
        btnVisiblePassConfirm.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        passwordConfirmInput.setInputType(InputType.TYPE_CLASS_TEXT);
                        break;
                    case MotionEvent.ACTION_UP:
                        passwordConfirmInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    /**
     * When email, password and confirmation are all empty, a general message is shown even if the
     * names are filled. Otherwise the checks run in order: first name, last name, email, password,
     * confirmation, match, checkbox. Only the first failing check is reported. The match is exact,
     * so "abc" and "abc " count as different.
     */
    private void authenticateUser() {

        String first_name = nameInput.getText().toString();
        String last_name = lastNameInput.getText().toString();
        String email = emailInput.getText().toString();
        String password = passwordInput.getText().toString();
        String confirmPassword = passwordConfirmInput.getText().toString();

        if (email.equals("") && password.equals("") && confirmPassword.equals("")) {
            showErrorSnackBar("Please Enter details to create account");
        } else if (first_name.equals("")) {
            showErrorSnackBar("Please Enter First Name");
        } else if (last_name.equals("")) {
            showErrorSnackBar("Please Enter Last Name");
        } else if (email.equals("")) {
            showErrorSnackBar("Please Enter email to create account");
        } else if (password.equals("")) {
            showErrorSnackBar("Please Create your password");
        } else if (confirmPassword.equals("")) {
            showErrorSnackBar("Please Create your confirm password");
        } else if (!confirmPassword.equals(password)) {
            showErrorSnackBar("Please Both Password are not equal.");
        } else if (!btnCheck.isChecked()) {
            showErrorSnackBar("Please agree to the terms to create account");
        } else {
            // Hides the button so it cannot be tapped again while the request is pending. The
            // loader shows progress in its place.
            createAccountBtn.setVisibility(View.GONE);
            loader.setVisibility(View.VISIBLE);

            final FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
            // Play services delivers the Task listener on the main thread by default, so the views
            // can be changed directly inside onComplete.
            firebaseAuth.createUserWithEmailAndPassword(email, password).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(Task<AuthResult> task) {
                    if (task.isSuccessful()) {
                        Log.d(TAG, "Firebase auth successful");

                        String uid = firebaseAuth.getUid().substring(0, 6);

                        // On success the button stays hidden, because the screen moves to login
                        // shortly afterwards.
                        sendDataToDatabase();
                    } else {
                        Log.d(TAG, "Firebase auth failed " + task.getException());
                        Log.d(TAG, "Firebase auth failed " + task.getException());
                        // Shows the message from the Firebase exception, such as a malformed email
                        // or an address that is already in use.
                        showErrorSnackBar(task.getException().getMessage());

                        // Brings the button back and hides the loader so the user can fix the
                        // input and try again.
                        createAccountBtn.setVisibility(View.VISIBLE);
                        loader.setVisibility(View.GONE);


                    }

                }
            });
        }
    }

    /**
     * The verification result is only logged. The move to login happens after 2000 ms whether or
     * not the email went out, unless the screen is destroyed first.
     */
    private void sendDataToDatabase() {
        // createUserWithEmailAndPassword signs in the new account, so the current user here is the
        // one just created.
        FirebaseAuth.getInstance().getCurrentUser().sendEmailVerification().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    Log.d(TAG, "Verification Email send");
                } else {
                    Log.d(TAG, task.getException().toString());
                }
            }
        });

        loginHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Trx_CreateAccountActivity.this, Trx_LoginActivity.class);
                intent.putExtra("Verify", false);
                startActivity(intent);
                finish();
            }
        }, 2000);
    }


    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback and message, so the delayed start of the
        // login screen cannot run after this screen is destroyed.
        loginHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Shows a short red snackbar on the root view. The soft keyboard is hidden before the snackbar
     * appears.
     */
    private void showErrorSnackBar(String message) {
        Snackbar snackbar = Snackbar.make(rootView, message, Snackbar.LENGTH_SHORT);
        snackbar.setBackgroundTint(getApplicationContext().getResources().getColor(R.color.red));
        snackbar.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
        InputMethodManager imm = (InputMethodManager)
                getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        snackbar.show();
    }

    /**
     * Green counterpart of showErrorSnackBar. It leaves the keyboard as it is.
     */
    private void showSuccessSnackBar(String message) {
        Snackbar snackbar = Snackbar.make(rootView, message, Snackbar.LENGTH_SHORT);
        snackbar.setBackgroundTint(getApplicationContext().getResources().getColor(R.color.green));
        snackbar.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
        snackbar.show();
    }

}
