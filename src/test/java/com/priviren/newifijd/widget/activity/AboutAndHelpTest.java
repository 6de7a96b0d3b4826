/*
 * Exercises the help page and the About screen's app update check, after signing in to the router
 * in setup. The update test publishes a newer version and taps the upgrade button. It accepts the
 * dialog and runs UpdateService by hand from the intent the screen started, then checks that the
 * package is written to external storage and that an installer activity is launched. The no-update
 * test expects a toast, no dialog and a hidden upgrade tip. await idles the main looper between
 * checks so posted callbacks and worker results reach the UI.
 */
package com.priviren.newifijd.widget.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.priviren.host.web.AppUpdateServer;
import com.priviren.host.web.OutsideHosts;
import com.priviren.newifijd.R;
import com.priviren.newifijd.updateservice.UpdateService;
import com.priviren.xcloud.Global;
import com.priviren.xcloud.correspondence.ConnectionUtil;
import com.priviren.xcloud.type.LoginResult;
import com.priviren.xcloud.widget.expand.XAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The help page, About's app update check against the update server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AboutAndHelpTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void connectToTheRouter() throws Exception {
        OutsideHosts.start();
        final AtomicReference<LoginResult> result = new AtomicReference<LoginResult>();
        // login reports through its callback, so the result is kept in an AtomicReference and
        // awaited; asserting right away would run before the callback has set it.
        ConnectionUtil.login(app, "demo", "demo123", (r, user) -> result.set(r), null, false, false);
        await(() -> result.get() != null);
        assertEquals(LoginResult.SUCCESS_AND_CONNECTED, result.get());
    }

    @Test
    public void helpShowsTheBundledPage() throws Exception {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        String url = shadowOf((android.webkit.WebView) help.findViewById(R.id.helpView)).getLastLoadedUrl();
        assertEquals("file:///android_asset/doc/help.html", url);
        // A first byte above zero shows the bundled asset opens and is not empty.
        assertTrue(app.getAssets().open("doc/help.html").read() > 0);
    }

    @Test
    public void aboutFindsANewerVersionAndUpdateServiceFetchesIt() throws Exception {
        // Publishes version 9.0 with release notes that the update dialog must show.
        AppUpdateServer.current().publish("9.0", false, "faster downloads");
        AboutNewWifiJDActivity about = Robolectric.buildActivity(AboutNewWifiJDActivity.class).setup().get();
        about.findViewById(R.id.selfAppUpgradeBtn).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof XAlertDialog);
        XAlertDialog dialog = (XAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("faster downloads", ((TextView) dialog.findViewById(R.id.tv_update_text)).getText().toString());
        assertEquals(View.VISIBLE, about.findViewById(R.id.selfUpgradeAppIconTip).getVisibility());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent update;
        // Started services are queued in order; earlier ones are drained until the UpdateService
        // intent comes up.
        do {
            update = shadowOf(app).getNextStartedService();
        } while (!UpdateService.class.getName().equals(update.getComponent().getClassName()));
        // Robolectric does not run started services by itself, so the service is created and given
        // its start command here with the captured intent.
        Robolectric.buildService(UpdateService.class, update).create().startCommand(0, 1);
        // This is where the package download is expected; its content is compared with the text
        // served for version 9.0.
        File apk = new File(Environment.getExternalStorageDirectory(), "newifi2Update/update.apk");
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
        assertEquals("newifijd update package 9.0", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    @Test
    public void aboutSaysTheAppIsNewest() throws Exception {
        AboutNewWifiJDActivity about = Robolectric.buildActivity(AboutNewWifiJDActivity.class).setup().get();
        about.findViewById(R.id.selfAppUpgradeBtn).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.toastTxv);
        assertEquals(app.getString(R.string.self_is_newest_version_tip), text.getText().toString());
        // No dialog at all: when the app is already newest, only the toast is shown.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.GONE, about.findViewById(R.id.selfUpgradeAppIconTip).getVisibility());
    }

    /**
     * Checks up to 500 times, sleeping 20 ms after each failed check (about 10 s in all), and
     * idles the main looper each round so posted UI work runs. The assignment in the loop
     * condition keeps the latest result for the final assertion.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        boolean ok = false;
        for (int i = 0; i < 500 && !(ok = done.getAsBoolean()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("no answer within 10 s", ok);
    }
}
