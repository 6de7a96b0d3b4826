/*
 * Walks SolvirioRegisterActivity through its three steps against the sign-in server for one phone
 * number: the phone number and image code, then the SMS code, then the password. It then signs in
 * with the new account through SolvirioLoginActivityTest's helpers. Each step first gets an input
 * the activity rejects: no protocol agreement, a wrong SMS code, a 5-character password.
 */
package com.solvirio.login;

import static com.solvirio.login.SignInTesting.await;
import static com.solvirio.login.SignInTesting.click;
import static com.solvirio.login.SignInTesting.id;
import static com.solvirio.login.SignInTesting.type;
import static com.solvirio.login.SignInTesting.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import com.priviren.host.web.OutsideHosts;
import com.priviren.host.web.SignInServer;
import com.solvirio.login.manager.LoginSDKManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Registering by phone number (image code, SMS code, password), then signing in with it. */
@RunWith(RobolectricTestRunner.class)
public class SolvirioRegisterActivityTest {

    private static final String PHONE = "13800138000";

    @Before
    public void servers() {
        OutsideHosts.start();
        LoginSDKManager.getInstance().initLoginSDK(RuntimeEnvironment.getApplication());
    }

    @Test
    public void threeStepsMakeAnAccountThatSignsIn() throws Exception {
        Activity activity = Robolectric.buildActivity(SolvirioRegisterActivity.class).setup().get();
        // The image code is fetched when the activity opens, so the test waits until the server
        // has issued one.
        await(() -> SignInServer.current().lastImageCode() != null);
        type(activity, "ll_phone_number_text", PHONE);
        type(activity, "ll_image_code_text", SignInServer.current().lastImageCode());
        click(activity, "ll_input_phone_number_commit_btn");
        // Committing without ticking the protocol box gives that toast at once, without any
        // request.
        assertEquals(activity.getString(R.string.ll_toast_not_agree_protocol), ShadowToast.getTextOfLatestToast());

        ((CheckBox) view(activity, "ll_registered_protocol")).setChecked(true);
        click(activity, "ll_input_phone_number_commit_btn");
        await(() -> ShadowDialog.getLatestDialog() != null);
        // The confirm button in the dialog asks for the SMS code. The test waits until the server
        // holds a code for the number.
        ShadowDialog.getLatestDialog().findViewById(id("ll_confirm_btn")).performClick();
        await(() -> SignInServer.current().smsCode(PHONE) != null);
        assertEquals(View.VISIBLE, view(activity, "ll_input_verify_code_layout").getVisibility());

        // Picks a code that cannot match: "111111" if the real code is "000000", otherwise
        // "000000".
        type(activity, "ll_verify_code_text", "000000".equals(SignInServer.current().smsCode(PHONE)) ? "111111" : "000000");
        click(activity, "ll_input_verify_code_commit_btn");
        await(() -> "Wrong SMS code".equals(ShadowToast.getTextOfLatestToast()));
        type(activity, "ll_verify_code_text", SignInServer.current().smsCode(PHONE));
        click(activity, "ll_input_verify_code_commit_btn");
        await(() -> view(activity, "ll_set_password_layout").getVisibility() == View.VISIBLE);

        type(activity, "ll_set_password_text", "12345");
        click(activity, "ll_register_btn");
        // "12345" is rejected on the spot, without waiting, with the password-not-available toast.
        assertEquals(activity.getString(R.string.ll_toast_password_not_available), ShadowToast.getTextOfLatestToast());
        type(activity, "ll_set_password_text", "newpass1");
        click(activity, "ll_register_btn");
        await(activity::isFinishing);
        assertEquals(activity.getString(R.string.ll_toast_register_success), ShadowToast.getTextOfLatestToast());

        // The new account signs in with the phone number and password, and the user id it gets
        // back is all digits.
        assertTrue(SolvirioLoginActivityTest.signedInUser(SolvirioLoginActivityTest.signIn(PHONE, "newpass1"))
                .getUserid().matches("\\d+"));
    }
}
