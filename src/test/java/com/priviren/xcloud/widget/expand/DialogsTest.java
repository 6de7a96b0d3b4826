/*
 * Shows each dialog type over a bare activity and drives it the way a screen would: builds it,
 * shows it, reads its views by id and clicks buttons or list items, with every click going into
 * one shared recorder. XAlertDialog is checked in its confirm and choice forms, the NW builders
 * for the button labels, back handling and progress dialog they offer, and NWAlertDialog for its
 * timed close. JUnit builds a fresh test object for each test, so the activity and the recorded
 * clicks start new every time.
 */
package com.priviren.xcloud.widget.expand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.priviren.newifijd.widget.expand.NWAlertDialog;
import com.priviren.newifijd.widget.expand.NWJdAlertDialog;
import com.priviren.newifijd.widget.expand.NWProgressDialog;
import com.priviren.xcloud.R;
import com.priviren.xcloud.interfaces.CallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The confirm, choice and progress dialogs the screens show (XAlertDialog and the app's names for it). */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Integer> clicks = new ArrayList<Integer>();
    /**
     * Records only the which value: a button constant for button dialogs, the item position for
     * choice dialogs.
     */
    private final DialogInterface.OnClickListener record = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            clicks.add(which);
        }
    };

    @Test
    public void confirmDialogShowsItsTextAndReportsTheButtonThenCloses() {
        XAlertDialog dialog = new XAlertDialog.Builder(activity).setTitle("删除").setMessage("确定删除？")
                .setPositiveButton("确定", record).setNegativeButton("取消", record).create();
        dialog.show();
        assertEquals("删除", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("确定删除？", ((TextView) dialog.findViewById(R.id.message)).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(List.of(DialogInterface.BUTTON_POSITIVE), clicks);
        // The dialog closes itself after reporting the button; the listener does not dismiss it.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void choiceDialogReportsTheItemPosition() {
        XAlertDialog dialog = new XAlertDialog.Builder(activity)
                .setItems(new CharSequence[] {"TF", "USB"}, record).create();
        dialog.show();
        ListView items = (ListView) dialog.findViewById(R.id.items);
        // A dialog built with only items hides the positive button.
        assertEquals(View.GONE, dialog.findViewById(R.id.positiveButton).getVisibility());
        // which is the position, 1 for USB, and picking an item also closes the dialog.
        items.performItemClick(null, 1, 1);
        assertEquals(List.of(1), clicks);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void appDialogsAreTheSdkDialogs() {
        NWJdAlertDialog.Builder builder = new NWJdAlertDialog.Builder(activity);
        builder.setTitle("复制");
        builder.setNegativeButton("取消", record);
        builder.SetDialogCanBack(false);
        // The later text call replaces the label given with setNegativeButton while keeping its
        // listener.
        builder.setNegativeButtonText("完成");
        NWJdAlertDialog jd = builder.create();
        jd.show();
        Button negative = jd.getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("完成", negative.getText().toString());
        // SetDialogCanBack(false) keeps the dialog open on back.
        jd.onBackPressed();
        assertTrue(jd.isShowing());
        negative.performClick();
        assertEquals(List.of(DialogInterface.BUTTON_NEGATIVE), clicks);

        NWProgressDialog progress = NWProgressDialog.show(activity, "正在登录");
        assertTrue(progress.isShowing());
        assertEquals("正在登录", ((TextView) progress.findViewById(R.id.msgTxv)).getText().toString());
        // Showing through NWProgressDialog also stores the dialog as XProgressDialog's current
        // one, the very same object.
        assertSame(XProgressDialog.customProgressDialog, progress);
        // closed again: a 15 s timeout an earlier test scheduled (XProgressDialog.dialogShow) closes the
        // progress dialog current then from its timer thread, which would land in a later test
        progress.dismiss();
    }

    @Test
    public void timedAlertClosesAfterFifteenSecondsAndCallsBack() {
        final int[] timeouts = {0};
        NWAlertDialog.Builder builder = new NWAlertDialog.Builder(activity);
        builder.setMessage("正在切换");
        NWAlertDialog dialog = builder.create();
        dialog.dialogShow(new CallBack() {
            public void call() {
                timeouts[0]++;
            }
        });
        // Idling the main looper advances its clock, and the test relies on the close being timed
        // on that clock; at 14 seconds the dialog is still up.
        ShadowLooper.idleMainLooper(14, TimeUnit.SECONDS);
        assertTrue(dialog.isShowing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(dialog.isShowing());
        // The close at 15 seconds runs the callback exactly once.
        assertEquals(1, timeouts[0]);
    }
}
