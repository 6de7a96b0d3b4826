/*
 * Covers WelcomeActivity's routes and the first-run guide: with no saved state the guide dialog
 * pages through three screens and its button leads on to the sign-in screen; GuideActivity's last
 * page returns to WelcomeActivity; and a sign-in result leads to MainActivity, as does a later
 * launch with the stored user. freshInstall clears the singletons' cached stores, the session and
 * the activity list before each test. visibleButton finds the guide button wherever it sits in a
 * view tree, and awaitStarted waits for the next started activity.
 */
package com.priviren.newifijd.widget.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.priviren.host.web.OutsideHosts;
import com.priviren.newifijd.R;
import com.priviren.xcloud.Global;
import com.priviren.xcloud.correspondence.ConnectionUtil;
import com.priviren.xcloud.util.GlobalDataUtil;
import com.solvirio.login.SolvirioLoginActivity;
import com.solvirio.login.info.LoginUserInfo;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The launcher's routes and the first-run guide. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshInstall() throws Exception {
        OutsideHosts.start();
        // Global and its store are process singletons, made by an earlier test's Application
        RouterScreensTest.forget(GlobalDataUtil.class, null, "instance");
        RouterScreensTest.forget(Global.class, Global.getInstance(), "globalHoldDataPref");
        ConnectionUtil.unLogin(app);
        // Activities kept from earlier tests are dropped from the shared list.
        Global.getInstance().getActivityList().clear();
        Global.getInstance().loadGlobalConfigFromPref();
    }

    @Test
    public void firstRunShowsTheGuideThenTheSignInScreen() throws Exception {
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        // The guide's ViewPager is the first child of the dialog's content view.
        ViewPager pages = (ViewPager) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, pages.getAdapter().getCount());
        // Index 2 is the last of the three pages.
        pages.setCurrentItem(2);
        // Idling lets the page change run before searching for the shown button.
        shadowOf(Looper.getMainLooper()).idle();
        visibleButton(pages).performClick();
        // the guide's end leads on: no saved user, so the move view's button opens the sign-in screen
        View content = ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
        visibleButton(content).performClick();
        // The sign-in screen is started for a result, so it is read with
        // getNextStartedActivityForResult.
        Intent signIn = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(SolvirioLoginActivity.class.getName(), signIn.getComponent().getClassName());
        controller.pause().stop().destroy();
    }

    @Test
    public void theGuideScreensLastPageLeadsOnToTheStartScreen() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pages = (ViewPager) guide.findViewById(R.id.guide_viewpager);
        // Pages 1 and 2 in turn; each settles over 30 steps of 50 ms, 1.5 s of looper time, with
        // computeScroll pumping the scroll after each step.
        for (int page = 1; page < 3; page++) {
            pages.setCurrentItem(page);
            for (int ms = 0; ms < 1500; ms += 50) { // the screen redraws while the page settles
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                pages.computeScroll();
            }
        }
        visibleButton(pages).performClick();
        assertEquals(WelcomeActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedInUserGoesToMainAndIsSignedInAutomaticallyNextTime() throws Exception {
        // With first run saved, the guide's button is found on the dialog's content without
        // paging.
        Global.getInstance().saveFirstRun();
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        Dialog guide = ShadowDialog.getLatestDialog();
        visibleButton(guide.findViewById(android.R.id.content)).performClick();
        Intent signIn = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        // A plain start is also queued; taking it here leaves only the activity started after the
        // result for awaitStarted.
        shadowOf(controller.get()).getNextStartedActivity();
        LoginUserInfo info = new LoginUserInfo();
        info.setUserid("1001");
        info.setNickname("Demo");
        // RESULT_OK with the user info under ll_login_user_info is what sends WelcomeActivity on
        // to MainActivity.
        shadowOf(controller.get()).receiveResult(signIn, Activity.RESULT_OK,
                new Intent().putExtra("ll_login_user_info", info));
        assertEquals(MainActivity.class.getName(), awaitStarted(controller.get()));
        controller.pause().stop().destroy();

        // the app was closed: the session ends, the signed-in user stays stored
        ConnectionUtil.disConnect(app);
        Global.getInstance().setUser(null);
        controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertEquals(MainActivity.class.getName(), awaitStarted(controller.get()));
        // Reaching MainActivity again came with a connection, made from the stored user.
        assertTrue(Global.getInstance().isConnected());
        controller.pause().stop().destroy();
    }

    /**
     * Up to 500 rounds of advancing the main looper 100 ms and sleeping 20 ms; returns the class
     * name of the first activity started, or null after the last round, which fails the caller's
     * assertEquals.
     */
    private static String awaitStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next.getComponent().getClassName();
            }
            Thread.sleep(20);
        }
        return null;
    }

    /**
     * Depth-first search for the first view with id guide_button for which isShown is true, that
     * is, it and all its ancestors are visible; null when no such view exists, so performClick on
     * the result would then throw.
     */
    private static View visibleButton(View root) {
        if (root.getId() == R.id.guide_button && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = visibleButton(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
