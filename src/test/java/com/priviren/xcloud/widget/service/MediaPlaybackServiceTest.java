/*
 * Drives MediaPlaybackService through the MusicUtils returned by its binder, with Robolectric's
 * media player reporting every track as 3000 ms long and prepared at once. Two temporary .mp3
 * files are queued and played. The test skips to the second track and lets it run out, then
 * restarts and sends the stop broadcast while the track is being handed to the player.
 */
package com.priviren.xcloud.widget.service;

import static com.priviren.xcloud.services.impl.DLNAControlServiceImplTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.priviren.xcloud.domain.LocalFile;
import com.priviren.xcloud.domain.MediaFile;
import com.priviren.xcloud.widget.broadcast.MusicUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The music service plays local tracks, skips, stops after the last one and on the stop broadcast. */
@RunWith(RobolectricTestRunner.class)
public class MediaPlaybackServiceTest {

    @Test
    public void playsTwoLocalTracksAndSkips() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Every data source reports a duration of 3000 ms and a preparation delay of 0.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        MediaPlaybackService service = Robolectric.buildService(MediaPlaybackService.class).create().get();
        MusicUtils music = ((MediaPlaybackService.MediaBinder) service.onBind(new Intent())).getMusicUtils();
        // createTempFile makes real files, so each MediaFile has a path that exists.
        MediaFile first = new MediaFile(new LocalFile(File.createTempFile("first", ".mp3")));
        MediaFile second = new MediaFile(new LocalFile(File.createTempFile("second", ".mp3")));
        music.enqueue(Arrays.asList(first, second), true);

        music.play();
        // waitFor polls until the condition holds, because preparation finishes on the player's
        // own thread.
        waitFor(() -> music.isPrepared() && music.duration() == 3000);
        assertTrue(MediaPlaybackService.isPlaying());
        assertTrue(first.isPlay());

        music.next();
        waitFor(() -> music.isPrepared() && music.getMediaFile() == second);
        assertEquals(1, music.getQueuePosition());
        assertFalse(first.isPlay());

        // Four seconds of main-looper time is more than the second track's 3000 ms, so the last
        // track plays to its end.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertFalse("the last track ends the queue", MediaPlaybackService.isPlaying());

        music.play(0);
        Thread.sleep(300); // the player's own thread hands the track to the media player first
        // The stop is sent straight after play(0), while the restarted track may still be
        // preparing.
        app.sendBroadcast(new Intent(MusicUtils.PLAY_BACK_STOP));
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertTrue(MediaPlaybackService.isStop());
        assertFalse("a stop while preparing stays a stop", MediaPlaybackService.isPlaying());
    }
}
