/*
 * Builds two BaseActivity screens and checks the activity list in Global after each step:
 * creation, exitAllAcitivty keeping Main, then callExit closing what is left.
 */
package com.priviren.xcloud.widget.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.priviren.xcloud.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The app's screens: after sign-in all but the main screen close; on exit every screen closes. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Empty subclasses are enough: exitAllAcitivty keeps screens by class, so the two need
     * distinct classes.
     */
    public static class Main extends BaseActivity {
    }

    public static class Login extends BaseActivity {
    }

    @Test
    public void screensCloseAllButTheKeptOneThenAllOnExit() {
        // The list lives in the Global singleton and outlives a single test, so it is emptied
        // first.
        Global.getInstance().getActivityList().clear();
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // Screens are added in the order they are created.
        assertEquals(List.of(main, login), Global.getInstance().getActivityList());

        BaseActivity.exitAllAcitivty(Main.class);
        assertTrue(login.isFinishing());
        assertFalse(main.isFinishing());
        // Finished screens leave the list and only Main stays.
        assertEquals(List.of(main), Global.getInstance().getActivityList());

        Global.getInstance().callExit();
        assertTrue(main.isFinishing());
    }
}
