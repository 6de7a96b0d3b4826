/*
 * Tests SolvirioLoginActivity end to end against the handlers OutsideHosts serves, with the login
 * SDK set up again before each test. signIn types the account and password and clicks the button
 * without waiting. signedInUser waits for the activity to finish, then reads the LoginUserInfo
 * from its result. The other tests cover the error toasts, the image code that appears after
 * repeated wrong passwords, an empty name, and the reset-password page.
 */
package com.solvirio.login;

import static com.solvirio.login.SignInTesting.await;
import static com.solvirio.login.SignInTesting.click;
import static com.solvirio.login.SignInTesting.type;
import static com.solvirio.login.SignInTesting.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.priviren.host.web.OutsideHosts;
import com.priviren.host.web.SignInServer;
import com.solvirio.login.info.LoginUserInfo;
import com.solvirio.login.manager.LoginSDKManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Signing in with account and password, the image code after failures, the reset page. */
@RunWith(RobolectricTestRunner.class)
public class SolvirioLoginActivityTest {

    @Before
    public void servers() {
        // Starts OutsideHosts and initialises the SDK with the application before each test, so
        // every test begins with fresh state on both sides.
        OutsideHosts.start();
        LoginSDKManager.getInstance().initLoginSDK(RuntimeEnvironment.getApplication());
    }

    static Activity signIn(String account, String password) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(SolvirioLoginActivity.class).setup().get();
        type(activity, "ll_login_username", account);
        type(activity, "ll_login_password", password);
        click(activity, "ll_login_btn");
        return activity;
    }

    static LoginUserInfo signedInUser(Activity activity) throws InterruptedException {
        // Finishing is the sign of success. A RESULT_OK result whose extra holds the user is
        // checked as well.
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return (LoginUserInfo) shadowOf(activity).getResultIntent().getSerializableExtra("ll_login_user_info");
    }

    @Test
    public void goodPasswordHandsBackTheVendorUser() throws Exception {
        LoginUserInfo user = signedInUser(signIn("demo", "demo123"));
        assertEquals("1001", user.getUserid());
        assertEquals("Demo", user.getNickname());
    }

    @Test
    public void wrongPasswordsShowTheMessageThenAskForTheImageCode() throws Exception {
        // No account named "nobody" exists, so the toast is the account-does-not-exist string from
        // the app's resources.
        Activity activity = signIn("nobody", "demo123");
        String missing = RuntimeEnvironment.getApplication().getString(R.string.ll_toast_account_isnot_exist);
        await(() -> missing.equals(ShadowToast.getTextOfLatestToast()));

        type(activity, "ll_login_username", "demo");
        type(activity, "ll_login_password", "wrong");
        // Three wrong passwords in a row. The image-code row stays GONE for i = 1 and 2 and is
        // VISIBLE only after the third.
        for (int i = 1; i <= 3; i++) {
            // Clears toasts so the await below waits for this click's answer, not the previous
            // one's.
            ShadowToast.reset();
            click(activity, "ll_login_btn");
            await(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Wrong account name or password", ShadowToast.getTextOfLatestToast());
            assertEquals(i < 3 ? View.GONE : View.VISIBLE, view(activity, "ll_verify_code_layout").getVisibility());
        }
        assertNotNull(((ImageView) view(activity, "ll_verify_code_image")).getDrawable());

        type(activity, "ll_login_password", "demo123");
        // Once the image-code row is showing, the button stays disabled until a code is typed.
        assertFalse(view(activity, "ll_login_btn").isEnabled());
        // Types the code the sign-in server last issued, which is the one shown in the image.
        type(activity, "ll_verify_code_text", SignInServer.current().lastImageCode());
        assertTrue(view(activity, "ll_login_btn").isEnabled());
        click(activity, "ll_login_btn");
        assertEquals("1001", signedInUser(activity).getUserid());
    }

    @Test
    public void signInServiceDownShowsTheNetworkError() throws Exception {
        // Makes the sign-in host answer every path with 503. The activity shows the network-error
        // toast and does not finish.
        OutsideHosts.handle("wlogin.signin.example", "/", exchange -> OutsideHosts.reply(exchange, 503, "down"));
        Activity activity = signIn("demo", "demo123");
        String error = activity.getString(R.string.ll_toast_network_error);
        await(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyNameIsAskedForAndNothingIsSent() {
        Activity activity = Robolectric.buildActivity(SolvirioLoginActivity.class).setup().get();
        type(activity, "ll_login_password", "demo123");
        assertFalse(view(activity, "ll_login_btn").isEnabled());
        // performClick runs the click handler even on a disabled button. The name check answers at
        // once, so the toast is read without waiting, and the activity does not finish.
        click(activity, "ll_login_btn");
        assertEquals(activity.getString(R.string.ll_toast_input_account_name), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void forgotPasswordOpensTheResetPage() {
        Activity login = Robolectric.buildActivity(SolvirioLoginActivity.class).setup().get();
        click(login, "ll_reset_password_text");
        // The reset page is opened by an intent, so the web view activity is built from that
        // intent to see which URL it loads.
        Intent next = shadowOf(login).getNextStartedActivity();
        Activity web = Robolectric.buildActivity(SolvirioWebViewActivity.class, next).setup().get();
        WebView page = view(web, "ll_reset_password_webview");
        assertEquals("https://passport.m.jd.com/findloginpassword/fillAccountName.action?v=1",
                shadowOf(page).getLastLoadedUrl());
    }
}
