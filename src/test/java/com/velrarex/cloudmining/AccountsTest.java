/*
 * Drives the sign-in screens under Robolectric the way a user would. Each test starts the app from
 * its launch intent and waits out the splash. It then types into fields and clicks buttons on the
 * login, create-account and forgot-password screens, following each screen the app opens. When a
 * test needs an existing user, the account is made directly through FirebaseAuth before the app
 * starts. Assertions look only at shown text, view visibility, the next started intent and the
 * current FirebaseAuth user.
 */
package com.velrarex.cloudmining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.velrarex.cloudmining.activity.Trx_CreateAccountActivity;
import com.velrarex.cloudmining.activity.Trx_ForgotPasswordActivity;
import com.velrarex.cloudmining.activity.Trx_LoginActivity;
import com.velrarex.cloudmining.activity.Trx_MainActivity;
import com.velrarex.cloudmining.session.Trx_SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest extends AppTestSupport {
    /**
     * account() registers this pair and createAccount() types the same pair, so a later login in
     * the same test matches the earlier sign-up.
     */
    private static final String EMAIL = "miner@mail.example";
    private static final String PASSWORD = "secret1";

    /**
     * With nobody signed in, the splash opens login only after 5000 ms, so the idle must come
     * before next() or no started intent is recorded yet.
     */
    private Trx_LoginActivity openLogin() throws Exception {
        Activity splash = launch();
        idle(5000);
        return next(splash, Trx_LoginActivity.class);
    }

    /**
     * Leaves the app starting with no current user. Only the true case calls
     * sendEmailVerification. emailLoginErrors uses false and expects the right password to be
     * refused with the verify message.
     */
    private static void account(boolean verified) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.createUserWithEmailAndPassword(EMAIL, PASSWORD);
        if (verified) {
            // getCurrentUser() is used right after sign-up because creating the user leaves it
            // signed in, which is also why signOut() must follow.
            auth.getCurrentUser().sendEmailVerification();
        }
        auth.signOut();
    }

    /**
     * Both fields are overwritten on every call, so each attempt starts from fresh input. click()
     * then idles 100 ms, which is when the result or message appears.
     */
    private static void login(Activity login, String email, String password) {
        type(login, R.id.emailInput, email);
        type(login, R.id.passwordInput, password);
        click(login, R.id.loginBtn);
    }

    /**
     * Fills every field with valid values and ticks the terms box (btnCheck) before submitting.
     * Leaving out any one of these stops the submit with a message instead. The create screen is
     * returned still open, so callers can check the button and wait for it to finish.
     */
    private static Trx_CreateAccountActivity createAccount(Activity login) throws Exception {
        click(login, R.id.textCreateAccount);
        Trx_CreateAccountActivity create = next(login, Trx_CreateAccountActivity.class);
        type(create, R.id.firstNameInput, "Ada");
        type(create, R.id.lastNameInput, "Miner");
        type(create, R.id.emailInput, EMAIL);
        type(create, R.id.passwordInput, PASSWORD);
        type(create, R.id.passwordConfirmInput, PASSWORD);
        click(create, R.id.btnCheck);
        click(create, R.id.createAccountBtn);
        return create;
    }

    @Test
    public void createAccountThenLoginWithTheVerifiedAddress() throws Exception {
        Trx_LoginActivity login = openLogin();
        Trx_CreateAccountActivity create = createAccount(login);
        // The submit button is hidden while sign-up runs. After 2000 ms more the screen finishes
        // and reopens login, with the verify prompt in white (0xFFFFFFFF is opaque white in ARGB).
        assertEquals(View.GONE, create.findViewById(R.id.createAccountBtn).getVisibility());
        idle(2000);
        assertTrue(create.isFinishing());
        Trx_LoginActivity verify = next(create, Trx_LoginActivity.class);
        assertEquals(0xFFFFFFFF, assertShows(verify, "Verify your email to login").getCurrentTextColor());

        // Logging in with the same credentials now reaches main, and the current user is the
        // address just registered.
        login(verify, EMAIL, PASSWORD);
        next(verify, Trx_MainActivity.class);
        assertEquals(EMAIL, FirebaseAuth.getInstance().getCurrentUser().getEmail());
    }

    @Test
    public void createAccountChecksTheFieldsInOrder() throws Exception {
        Trx_LoginActivity login = openLogin();
        click(login, R.id.textCreateAccount);
        Trx_CreateAccountActivity create = next(login, Trx_CreateAccountActivity.class);
        // Each step fills one more field, whose resource id is looked up by name, then submits and
        // expects the message for the next empty field. The first row types nothing, so an
        // all-empty form gets the general message. Once email is typed, the first-name message
        // shows, and so on down the form.
        String[][] steps = {
                {"", "Please Enter details to create account"},
                {"emailInput", "Please Enter First Name"},
                {"firstNameInput", "Please Enter Last Name"},
                {"lastNameInput", "Please Create your password"},
                {"passwordInput", "Please Create your confirm password"},
        };
        for (String[] step : steps) {
            if (!step[0].isEmpty()) {
                // Every field gets "x" + PASSWORD, so the password typed here matches the confirm
                // value typed later.
                type(create, create.getResources().getIdentifier(step[0], "id", create.getPackageName()), "x" + PASSWORD);
            }
            click(create, R.id.createAccountBtn);
            assertShows(create, step[1]);
        }
        // With all fields filled, mismatched passwords are caught next, then the unticked terms
        // box. Clearing email last gives the email message, so an empty email is reported even
        // when everything else passes.
        type(create, R.id.passwordConfirmInput, "other");
        click(create, R.id.createAccountBtn);
        assertShows(create, "Please Both Password are not equal.");
        type(create, R.id.passwordConfirmInput, "x" + PASSWORD);
        click(create, R.id.createAccountBtn);
        assertShows(create, "Please agree to the terms to create account");
        type(create, R.id.emailInput, "");
        click(create, R.id.createAccountBtn);
        assertShows(create, "Please Enter email to create account");
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void createAccountWithAnAddressInUseShowsTheAuthErrorAndTheButtonAgain() throws Exception {
        // The address is registered beforehand, so sign-up fails with the auth error text. The
        // button comes back, and unlike the success path the screen is still open after 3000 ms.
        account(true);
        Trx_LoginActivity login = openLogin();
        Trx_CreateAccountActivity create = createAccount(login);
        assertShows(create, "The email address is already in use by another account.");
        assertEquals(View.VISIBLE, create.findViewById(R.id.createAccountBtn).getVisibility());
        idle(3000);
        assertFalse(create.isFinishing());
    }

    @Test
    public void emailLoginErrors() throws Exception {
        // The cases run in this order: blank pair, missing email, missing password, wrong
        // password, unknown address, and finally the unverified account. The last case is signed
        // back out, so it stays on login with the button shown and no screen started.
        account(false);
        Trx_LoginActivity login = openLogin();
        login(login, "", "");
        assertShows(login, "Enter details to login");
        login(login, "", PASSWORD);
        assertShows(login, "Enter email to login");
        login(login, EMAIL, "");
        assertShows(login, "Enter your password");
        login(login, EMAIL, "wrong");
        assertShows(login, "The password is wrong for this account.");
        login(login, "nobody@mail.example", PASSWORD);
        assertShows(login, "There is no account with this email address.");
        login(login, EMAIL, PASSWORD);
        assertShows(login, "Verify your email to login");
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(View.VISIBLE, login.findViewById(R.id.loginBtn).getVisibility());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void eyeIconShowsThePasswordOnlyWhileHeld() throws Exception {
        Trx_LoginActivity login = openLogin();
        EditText password = login.findViewById(R.id.passwordInput);
        View eye = login.findViewById(R.id.btnVisiblePass);
        // Touch events are built by hand with the same down and up times. The field shows plain
        // text only between ACTION_DOWN and ACTION_UP, then returns to the password variation.
        long now = SystemClock.uptimeMillis();
        eye.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType());
        eye.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
    }

    @Test
    public void googleLoginSavesTheNamesAndOpensMain() throws Exception {
        Trx_LoginActivity login = openLogin();
        click(login, R.id.googleLoginBtn);
        // The Google button starts an activity for result in the Play services package. The test
        // answers that request itself with RESULT_OK and an intent carrying the email and name
        // extras.
        ShadowActivity.IntentForResult chooser = shadowOf(login).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms", chooser.intent.getPackage());
        shadowOf(login).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent()
                .putExtra("email", "ada@mail.example").putExtra("givenName", "Ada").putExtra("familyName", "Lovelace"));
        // The 100 ms idle lets the result be handled before main is followed. The given and family
        // names are stored in the session, and main shows them joined by a space.
        idle(100);
        Trx_MainActivity main = next(login, Trx_MainActivity.class);
        assertEquals("Ada", Trx_SessionManager.getInstance().getKeyUserFirstName());
        assertEquals("Lovelace", Trx_SessionManager.getInstance().getKeyUserLastName());
        assertShows(main, "Ada Lovelace");
    }

    @Test
    public void cancelledGoogleChooserShowsAnErrorAndTheButtonAgain() throws Exception {
        Trx_LoginActivity login = openLogin();
        click(login, R.id.googleLoginBtn);
        // A cancelled chooser with a null data intent shows an error message, brings the Google
        // button back, hides its loader and leaves nobody signed in.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        idle(100);
        assertShows(login, "Some error occurred");
        assertEquals(View.VISIBLE, login.findViewById(R.id.googleLoginBtn).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.loaderGoogle).getVisibility());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void forgotPassword() throws Exception {
        // The checks run in this order: empty field, unregistered address, registered address.
        // Success clears the email field, and the back button opens login again while finishing
        // the forgot screen.
        account(true);
        Trx_LoginActivity login = openLogin();
        click(login, R.id.textForgotPassword);
        Trx_ForgotPasswordActivity forgot = next(login, Trx_ForgotPasswordActivity.class);
        click(forgot, R.id.sendPasswordResetLinkBtn);
        assertShows(forgot, "Enter email to reset password");
        type(forgot, R.id.emailInput, "nobody@mail.example");
        click(forgot, R.id.sendPasswordResetLinkBtn);
        assertShows(forgot, "Email Not registered");
        type(forgot, R.id.emailInput, EMAIL);
        click(forgot, R.id.sendPasswordResetLinkBtn);
        assertShows(forgot, "Check Email In Spam List. \nPassword Reset Link sent. ");
        assertEquals("", ((EditText) forgot.findViewById(R.id.emailInput)).getText().toString());
        click(forgot, R.id.backBtn);
        next(forgot, Trx_LoginActivity.class);
        assertTrue(forgot.isFinishing());
    }
}
