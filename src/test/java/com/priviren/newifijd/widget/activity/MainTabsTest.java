package com.priviren.newifijd.widget.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.priviren.host.web.OutsideHosts;
import com.priviren.newifijd.R;
import com.priviren.newifijd.constant.JDConfigs;
import com.priviren.newifijd.widget.fragment.BaseGroupFragment;
import com.priviren.newifijd.widget.fragment.MainFragmentVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The main screen's video tab: the video site's home; a video opened from it plays in PlaySoHuVideo. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @Test
    public void videoTabShowsTheVideoSiteAndPlaysALinkInPlaySoHuVideo() {
        OutsideHosts.start();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra(MainActivity.EXTRA_PARAMS_KEY_SHOW_MODE, MainActivity.EXTRA_PARAMS_VALUE_SHOW_VIDEO)).setup();
        MainActivity main = controller.get();
        // Lets posted work, such as the fragment transactions, run before the tab is inspected.
        ShadowLooper.idleMainLooper();
        assertTrue(((RadioButton) main.findViewById(R.id.page_video)).isChecked());
        MainFragmentVideo video = (MainFragmentVideo) BaseGroupFragment.getCurFragment(main.TAG_GROUP_VIDEO);
        assertTrue(video.isVisible());
        // The page is expected to be the first child of the fragment's root view.
        WebView page = (WebView) ((ViewGroup) video.getView()).getChildAt(0);
        // The shadow records the last URL passed to loadUrl, so this checks what the tab asked
        // for.
        assertEquals(JDConfigs.sohuVideoLoadUrl1, shadowOf(page).getLastLoadedUrl());

        String link = JDConfigs.sohuVideoLoadUrl1 + "v/1.html";
        // Calls the page's client directly instead of navigating, so the decision to open the
        // player is tested on its own.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link);
        // The shadow returns null if nothing was started, and the next line then fails the test.
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(PlaySoHuVideo.class.getName(), play.getComponent().getClassName());
        assertEquals(link, play.getStringExtra("videoUrl"));
        controller.pause().stop().destroy();
    }
}
