/*
 * Exercises DLNAControlServiceImpl against a renderer discovered through the test's own bound UPnP
 * service. Setup resets both singletons, records every listener callback as a string in events,
 * and selects the first renderer found. The play test walks one session in order: cast, a pause
 * made on the renderer itself, resume by broadcast, pause, seek, resume, volume and stop. It ends
 * with the renderer unreachable so the next play fails. Nearly every step completes
 * asynchronously, so waitFor idles the main looper until the expected state shows.
 */
package com.priviren.xcloud.services.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.priviren.xcloud.domain.DLNAPlay;
import com.priviren.xcloud.thirdparty.dlna.engine.DLNAContainer;
import com.priviren.xcloud.thirdparty.dlna.service.XCloudDLNAUpnpService;
import com.priviren.xcloud.type.FileType;
import com.priviren.newifijd.widget.activity.RouterScreensTest;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.types.UDAServiceType;
import org.teleal.cling.standin.MediaRendererStandIn;
import org.teleal.cling.support.model.TransportState;

/** Find the renderer, cast a file to it and control it (also from the notification), follow the renderer's own
 * state; a renderer that stops answering fails the play. */
@RunWith(RobolectricTestRunner.class)
public class DLNAControlServiceImplTest {

    /**
     * Synchronized because callbacks arrive on the stack's threads while the test thread reads the
     * list.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private DLNAControlServiceImpl dlna;
    private MediaRendererStandIn renderer;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void findRenderer() throws Exception {
        XCloudDLNAUpnpService service = Robolectric.buildService(XCloudDLNAUpnpService.class).create().get();
        // Robolectric hands this binder to any bindService for XCloudDLNAUpnpService, so the
        // control service reaches the real service object.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, XCloudDLNAUpnpService.class),
                service.onBind(new Intent(app, XCloudDLNAUpnpService.class)));
        // process singletons: ones an earlier test's Application made listen on that Application
        RouterScreensTest.forget(DLNAControlServiceImpl.class, null, "instance");
        RouterScreensTest.forget(DLNAContainer.class, null, "instance");
        dlna = DLNAControlServiceImpl.getInstance();
        // One dynamic proxy implements every listener method. Names ending in "End" also record
        // their second argument, e.g. "onPlayReadyEnd:true", so success and failure can be told
        // apart.
        dlna.setDLNAStatusChangedListener((DLNAControlServiceImpl.OnDLNAStatusChangedListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {DLNAControlServiceImpl.OnDLNAStatusChangedListener.class},
                (proxy, method, args) -> {
                    events.add(method.getName() + (method.getName().endsWith("End") ? ":" + args[1] : ""));
                    return null;
                }));
        dlna.startDLNAService();
        // Discovery is asynchronous; the first device found is taken as the renderer.
        waitFor(() -> !DLNAContainer.getInstance().getDevices().isEmpty());
        renderer = (MediaRendererStandIn) DLNAContainer.getInstance().getDevices().get(0);
        DLNAContainer.getInstance().setSelectedDevice(renderer);
    }

    @After
    public void switchRendererOn() {
        // Restored even when the test fails midway, so an unreachable renderer does not carry into
        // later tests.
        renderer.setReachable(true);
    }

    @Test
    public void castsALocalFileControlsTheRendererAndFailsWhenItStopsAnswering() throws Exception {
        // The local file is 1234 bytes; the metadata sent must carry size="1234" from this path
        // while the renderer plays the HTTP playPath.
        File movie = File.createTempFile("movie", ".mp4");
        try (FileOutputStream out = new FileOutputStream(movie)) {
            out.write(new byte[1234]);
        }
        String playPath = "http://192.168.1.20:15008/movie.mp4";
        // 5 × 60 × 1000 = 300000 ms, which the service must show as "00:05:00".
        MediaRendererStandIn.setDuration(playPath, 5 * 60 * 1000);
        dlna.setDLNAPlayList(Arrays.asList(new DLNAPlay(false, playPath, "movie.mp4", FileType.VIDEO, movie.getPath())));
        dlna.setShowNotification(true);
        dlna.playIndex(0);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> dlna.isPlaying() && renderer.getState() == TransportState.PLAYING
                && shadowOf(notifications).getNotification(DLNAControlServiceImpl.DLNA_NOTIFICATION_TAG) != null);
        assertEquals(playPath, renderer.getUri());
        assertTrue(renderer.getMetadata(), renderer.getMetadata().contains("size=\"1234\""));
        assertTrue(events.contains("onPlayReadyEnd:true"));
        waitFor(() -> "00:05:00".equals(dlna.getTotalTimeString()));

        // the TV's own remote pauses: the state poll notices; the notification's button resumes
        renderer.invoke(new ActionInvocation(renderer.findService(new UDAServiceType("AVTransport")), "Pause"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> dlna.isPaused() && events.contains("onPaused"));
        // The same broadcast the notification's resume button sends.
        app.sendBroadcast(new Intent(DLNAControlServiceImpl.DLNA_ACTION_RESUME));
        waitFor(() -> dlna.isPlaying() && renderer.getState() == TransportState.PLAYING);

        dlna.pause();
        waitFor(() -> dlna.isPaused() && renderer.getState() == TransportState.PAUSED_PLAYBACK);

        // "00:01:05" is 65 s, which the renderer holds as 65000 ms.
        dlna.seek("00:01:05");
        waitFor(() -> dlna.getCurTimeInt() == 65);
        assertEquals(65000, renderer.getPositionMs());
        // playing on from there, the position poll reports the progress
        events.clear();
        dlna.goon(dlna.getCurTimeString());
        waitFor(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return events.contains("onSeekChanged") && dlna.getCurTimeInt() > 65;
        });

        // 130 is above the range, so both the service and the renderer end at 100.
        dlna.setVoiceVolume(130);
        waitFor(() -> dlna.getCurVolume() == 100);
        assertEquals(100, renderer.getVolume());

        dlna.stop(false);
        waitFor(() -> events.contains("onStopped"));
        assertEquals(TransportState.STOPPED, renderer.getState());
        assertFalse(dlna.isPlaying() || dlna.isPaused());

        // With the renderer unreachable, play readiness ends false and the service is left neither
        // playing nor ready.
        renderer.setReachable(false);
        dlna.playIndex(0);
        waitFor(() -> events.contains("onPlayReadyEnd:false"));
        assertFalse(dlna.isPlaying() || dlna.isInReady());
    }

    /** Lets the main looper and the stack's threads run until the condition holds (5 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 500 rounds of idling plus 10 ms sleep, about 5 s plus the time the condition
        // checks take; the closing assert turns a timeout into a test failure.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }
}
