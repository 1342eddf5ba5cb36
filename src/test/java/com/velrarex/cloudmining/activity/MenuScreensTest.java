/*
 * Tests the screens reached from main's side menu: profile, settings with how-to and contact, and
 * withdrawal. Each test opens main through MainScreenTest's helpers, optionally seeding the
 * session or a saved mining record first. fromMenu() then opens the menu, taps an entry and
 * follows the started intent. The withdrawal tests check how a request parks the balance in
 * Trx_Constants.MINUS_WITHDRAWAL_POINT and how mining ticks later take that amount off the saved
 * counter.
 */
package com.velrarex.cloudmining.activity;

import static com.velrarex.cloudmining.activity.MainScreenTest.EMAIL;
import static com.velrarex.cloudmining.activity.MainScreenTest.NORMAL_SPEED;
import static com.velrarex.cloudmining.activity.MainScreenTest.openMain;
import static com.velrarex.cloudmining.activity.MainScreenTest.saveMining;
import static com.velrarex.cloudmining.activity.MainScreenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.EditText;

import com.velrarex.cloudmining.AppTestSupport;
import com.velrarex.cloudmining.R;
import com.velrarex.cloudmining.session.Trx_AppUtils;
import com.velrarex.cloudmining.session.Trx_Constants;
import com.velrarex.cloudmining.session.Trx_SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest extends AppTestSupport {
    /**
     * Points in one coin. Balances here are whole coins times this, so 60 * COIN shows as 60.0000
     * and more digits.
     */
    private static final long COIN = 100_000_000L;

    /** Opens the side menu, taps the entry and lets the card-click ad run its course. */
    private static Activity fromMenu(Trx_MainActivity main, int entry) throws Exception {
        click(main, R.id.btnSideMenu);
        idle(800);
        click(main, entry);
        idle(2500);
        return next(main);
    }

    /**
     * Returns the field's error text as a string, or null when none is set.
     */
    private static String error(Activity activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void profileShowsTheUserAndSendsThePasswordReset() throws Exception {
        // Only the first name is set, so the profile hides the last-name view.
        Trx_SessionManager.getInstance().setKeyUserFirstName("Ada");
        Trx_MainActivity main = openMain();
        Trx_ProfileActivity profile = (Trx_ProfileActivity) fromMenu(main, R.id.btnProfile);
        assertEquals("Ada", text(profile, R.id.txtFirstName));
        assertEquals(View.GONE, profile.findViewById(R.id.txtLastName).getVisibility());
        assertEquals(EMAIL, text(profile, R.id.txtEmail));
        // The reset-link message appears on the profile screen itself, 2500 ms after the button.
        click(profile, R.id.btnChangePassword);
        idle(2500);
        assertShows(profile, "Check Email In Spam List. \nPassword Reset Link sent. ");
    }

    @Test
    public void settingsOpensHowToWorkAndContactUs() throws Exception {
        Trx_MainActivity main = openMain();
        Trx_SettingActivity settings = (Trx_SettingActivity) fromMenu(main, R.id.btnSetting);
        click(settings, R.id.btnHowToWork);
        idle(2500);
        Trx_HowToWorkActivity howTo = next(settings, Trx_HowToWorkActivity.class);
        idle(500);
        assertShows(howTo, "How to work");
        assertTrue(findText(howTo.findViewById(R.id.bannerAdView), "Ad") != null);
        click(howTo, R.id.btnBack);
        assertTrue(howTo.isFinishing());
        click(settings, R.id.btnContactUs);
        idle(2500);
        next(settings, Trx_ContactUsActivity.class);
        // Back finishes settings even after the child screens were opened from it.
        click(settings, R.id.btnBack);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void contactUsChecksTheFieldsInOrderThenOpensGmail() throws Exception {
        // The name and email fields come prefilled from the session and the signed-in user.
        Trx_SessionManager.getInstance().setKeyUserFirstName("Ada");
        Trx_MainActivity main = openMain();
        Trx_SettingActivity settings = (Trx_SettingActivity) fromMenu(main, R.id.btnSetting);
        click(settings, R.id.btnContactUs);
        idle(2500);
        Trx_ContactUsActivity contact = next(settings, Trx_ContactUsActivity.class);
        assertEquals("Ada", text(contact, R.id.editName));
        assertEquals(EMAIL, text(contact, R.id.editEmail));

        int[] fields = {R.id.editName, R.id.editEmail, R.id.editSubject, R.id.editMessage};
        String[] errors = {"Please Enter Name", "Please Enter Email", "Please Enter Subject", "Please Enter Massage"};
        // Each round refills all four fields and blanks one, so only that field's error is
        // expected. No intent may start while any field is blank.
        for (int i = 0; i < fields.length; i++) {
            type(contact, R.id.editName, "Ada");
            type(contact, R.id.editEmail, EMAIL);
            type(contact, R.id.editSubject, "Withdrawal");
            type(contact, R.id.editMessage, "When is it paid?");
            type(contact, fields[i], "");
            click(contact, R.id.btnSubmit);
            idle(2500);
            assertEquals(errors[i], error(contact, fields[i]));
            assertNull(shadowOf(contact).getNextStartedActivity());
        }

        // With every field filled but no app able to take the compose intent, a toast with
        // err_no_app_found shows.
        type(contact, R.id.editMessage, "When is it paid?");
        click(contact, R.id.btnSubmit);
        idle(2500);
        assertEquals(contact.getString(R.string.err_no_app_found), ShadowToast.getTextOfLatestToast());

        // Registers a resolver for a send intent with this type and package, so the same submit
        // now starts it.
        Intent compose = new Intent(Intent.ACTION_SEND).setType(Trx_Constants.GMAIL_MESSAGE_TYPE).setPackage(Trx_Constants.GMAIL_GOOGLE_PACKAGE_NAME);
        ResolveInfo gmail = new ResolveInfo();
        gmail.activityInfo = new ActivityInfo();
        gmail.activityInfo.packageName = Trx_Constants.GMAIL_GOOGLE_PACKAGE_NAME;
        gmail.activityInfo.name = "ComposeActivity";
        shadowOf(contact.getPackageManager()).addResolveInfoForIntent(compose, gmail);
        click(contact, R.id.btnSubmit);
        idle(2500);
        Intent sent = shadowOf(contact).getNextStartedActivity();
        assertEquals(Trx_Constants.GMAIL_GOOGLE_PACKAGE_NAME, sent.getPackage());
        assertEquals("Withdrawal", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = sent.getStringExtra(Intent.EXTRA_TEXT);
        // The body puts the message first, then app details, and ends with the name and email
        // lines.
        assertTrue(body, body.startsWith("When is it paid?\n\nApp Name: Tron Cloud Mining\n"));
        assertTrue(body, body.endsWith("Name : Ada\nEmail : " + EMAIL));
    }

    @Test
    public void withdrawTakesTheBalanceOffTheMiningCounter() throws Exception {
        long now = System.currentTimeMillis();
        long balance = 60 * COIN;
        // 60 coins saved while mining, inside a session that began an hour ago and ends in an
        // hour.
        saveMining(balance, NORMAL_SPEED, 0, 0, now - 3_600_000, now + 3_600_000, now, true);
        Trx_MainActivity main = openMain();
        Trx_WithdrawalMainActivity withdraw = (Trx_WithdrawalMainActivity) fromMenu(main, R.id.btnWithdraw);
        // On the free plan (type 0) the minimum is 50 coins, while the plan-2 test below sees 30.
        assertEquals("Minimum withdrawal: 50 TRX", text(withdraw, R.id.txtMinWithdrawal));
        assertTrue(text(withdraw, R.id.txtBalance).startsWith("60.0000"));
        click(withdraw, R.id.btnWithdraw);
        assertEquals("Please Enter Wallet Address", error(withdraw, R.id.editWalletAddress));

        type(withdraw, R.id.editWalletAddress, "TWalletAddress1");
        // Read just before the click, because the counter keeps growing. The whole balance is
        // requested.
        long withdrawn = MainScreenTest.savedMining().getMiningPoint();
        click(withdraw, R.id.btnWithdraw);
        // The request leaves the saved record alone and parks the whole amount in
        // MINUS_WITHDRAWAL_POINT.
        assertEquals(withdrawn, Trx_Constants.MINUS_WITHDRAWAL_POINT);
        assertEquals("Withdrawal of " + Trx_AppUtils.pointsToCoins(withdrawn) + " TRX to TWalletAddress1 requested", ShadowToast.getTextOfLatestToast());
        idle(1000);
        // Within 1000 ms a tick takes the pending amount off and resets it to 0. That leaves at
        // most two seconds of mining, 2 × 1000 points.
        assertTrue(MainScreenTest.savedMining().getMiningPoint() <= 2 * NORMAL_SPEED);
        assertEquals(0, Trx_Constants.MINUS_WITHDRAWAL_POINT);
    }

    @Test
    public void withdrawNeedsThePlansMinimumAfterWhatIsWaitingToBeTakenOff() throws Exception {
        long now = System.currentTimeMillis();
        // 35 coins at speed 12,000 on plan 2, expiring in an hour. The session ended a second ago
        // and mining is off, so nothing ticks while the withdrawal screens are open.
        saveMining(35 * COIN, 12_000, 2, now + 3_600_000, now - 3_600_000, now - 1000, now, false);
        Trx_MainActivity main = openMain();
        Trx_WithdrawalMainActivity withdraw = (Trx_WithdrawalMainActivity) fromMenu(main, R.id.btnWithdraw);
        assertEquals("Minimum withdrawal: 30 TRX", text(withdraw, R.id.txtMinWithdrawal));
        type(withdraw, R.id.editWalletAddress, "TWalletAddress1");
        click(withdraw, R.id.btnWithdraw);
        // 35 coins meets plan 2's 30-coin minimum, so all of it becomes pending.
        assertEquals(35 * COIN, Trx_Constants.MINUS_WITHDRAWAL_POINT);
        click(withdraw, R.id.btnBack);

        withdraw = (Trx_WithdrawalMainActivity) fromMenu(main, R.id.btnWithdraw);
        // The reopened screen shows the balance less the pending amount, 35 − 35 = 0. The second
        // request therefore fails the minimum, and the pending amount stays 35 rather than
        // growing.
        assertEquals("0.00000000 TRX", text(withdraw, R.id.txtBalance));
        type(withdraw, R.id.editWalletAddress, "TWalletAddress2");
        click(withdraw, R.id.btnWithdraw);
        assertEquals("Minimum withdrawal is 30 TRX", ShadowToast.getTextOfLatestToast());
        assertEquals(35 * COIN, Trx_Constants.MINUS_WITHDRAWAL_POINT);
        click(withdraw, R.id.btnBack);

        // Main still shows 35 because nothing ticks until mining restarts. Once started, the tick
        // deducts the pending 35 coins, leaving at most three ticks at 12,000 points from the
        // click and the 2100 ms wait.
        assertEquals("35.00000000", text(main, R.id.txtCounter));
        click(main, R.id.btnStartMining);
        idle(2100);
        assertTrue(text(main, R.id.txtCounter), MainScreenTest.savedMining().getMiningPoint() <= 3 * 12_000);
        assertEquals(0, Trx_Constants.MINUS_WITHDRAWAL_POINT);
    }
}
