// Stands in for a UPnP MediaRenderer:1 on the phone's Wi-Fi (a smart TV or box), in process: it answers the AVTransport
// and RenderingControl actions Cling's callbacks send and keeps the URI, transport state, position, volume and mute.
// It cannot decode media: the host tells it a URI's duration (setDuration, as Robolectric's media player is told a track's
// length); for other media it reports the duration as NOT_IMPLEMENTED. onLan() lists the renderers a search finds.
package org.teleal.cling.standin;

import org.teleal.cling.model.action.ActionException;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.types.DeviceType;
import org.teleal.cling.model.types.UDAServiceType;
import org.teleal.cling.support.model.TransportState;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MediaRendererStandIn extends RemoteDevice {

    private static final List<MediaRendererStandIn> LAN = new ArrayList<MediaRendererStandIn>();
    private static final Map<String, Long> DURATIONS = new ConcurrentHashMap<String, Long>();

    private volatile boolean reachable = true;
    private String uri;
    private String metadata;
    private TransportState state = TransportState.NO_MEDIA_PRESENT;
    /** Position when playback last started, paused or sought, and the clock time it started from. */
    private long positionMs;
    private long playingSince;
    private int volume = 50;
    private boolean mute;

    public MediaRendererStandIn(String friendlyName) {
        super(new DeviceType("schemas-upnp-org", "MediaRenderer", 1), friendlyName,
                new UDAServiceType("AVTransport"), new UDAServiceType("RenderingControl"),
                new UDAServiceType("ConnectionManager"));
    }

    /** The renderers on the Wi-Fi; one is switched on from the start. */
    public static synchronized List<MediaRendererStandIn> onLan() {
        if (LAN.isEmpty()) {
            LAN.add(new MediaRendererStandIn("Living room TV"));
        }
        return new ArrayList<MediaRendererStandIn>(LAN);
    }

    /** The host's part: the media at uri lasts durationMs. */
    public static void setDuration(String uri, long durationMs) {
        DURATIONS.put(uri, durationMs);
    }

    @Override
    public boolean isReachable() {
        return reachable;
    }

    /** Switched off or off the network: actions get no answer. */
    public void setReachable(boolean reachable) {
        this.reachable = reachable;
    }

    public synchronized String getUri() {
        return uri;
    }

    public synchronized String getMetadata() {
        return metadata;
    }

    public synchronized TransportState getState() {
        return state;
    }

    /** The position, at most the media's duration. */
    public synchronized long getPositionMs() {
        long at = state == TransportState.PLAYING ? positionMs + System.currentTimeMillis() - playingSince : positionMs;
        Long duration = durationMs();
        return duration == null ? at : Math.min(at, duration);
    }

    public synchronized int getVolume() {
        return volume;
    }

    public synchronized boolean isMute() {
        return mute;
    }

    @Override
    public synchronized void invoke(ActionInvocation inv) throws ActionException {
        String action = inv.getActionName();
        if ("SetAVTransportURI".equals(action)) {
            if (inv.getInput("CurrentURI") == null || inv.getInput("CurrentURI").length() == 0) {
                throw new ActionException(716, "Resource not found");
            }
            uri = inv.getInput("CurrentURI");
            metadata = inv.getInput("CurrentURIMetaData");
            positionMs = 0;
            state = TransportState.STOPPED;
        } else if ("Play".equals(action)) {
            requireMedia();
            if (state != TransportState.PLAYING) {
                playingSince = System.currentTimeMillis();
                state = TransportState.PLAYING;
            }
        } else if ("Pause".equals(action)) {
            if (state != TransportState.PLAYING) {
                throw new ActionException(701, "Transition not available");
            }
            positionMs = getPositionMs();
            state = TransportState.PAUSED_PLAYBACK;
        } else if ("Stop".equals(action)) {
            requireMedia();
            positionMs = 0;
            state = TransportState.STOPPED;
        } else if ("Seek".equals(action)) {
            requireMedia();
            positionMs = parseTime(inv.getInput("Target")) * 1000L;
            playingSince = System.currentTimeMillis();
        } else if ("GetMediaInfo".equals(action)) {
            inv.setOutput("CurrentURI", uri == null ? "" : uri);
            inv.setOutput("MediaDuration", duration());
        } else if ("GetPositionInfo".equals(action)) {
            inv.setOutput("TrackDuration", duration());
            inv.setOutput("RelTime", formatTime(getPositionMs() / 1000));
            inv.setOutput("AbsTime", formatTime(getPositionMs() / 1000));
        } else if ("GetTransportInfo".equals(action)) {
            inv.setOutput("CurrentTransportState", state.name());
        } else if ("GetVolume".equals(action)) {
            inv.setOutput("CurrentVolume", String.valueOf(volume));
        } else if ("SetVolume".equals(action)) {
            int desired = Integer.parseInt(inv.getInput("DesiredVolume"));
            if (desired < 0 || desired > 100) {
                throw new ActionException(601, "Argument value out of range");
            }
            volume = desired;
        } else if ("GetMute".equals(action)) {
            inv.setOutput("CurrentMute", mute ? "1" : "0");
        } else if ("SetMute".equals(action)) {
            mute = "1".equals(inv.getInput("DesiredMute"));
        } else {
            super.invoke(inv);
        }
    }

    /** The duration the host gave the current media, null if none. */
    private Long durationMs() {
        return uri == null ? null : DURATIONS.get(uri);
    }

    private String duration() {
        Long duration = durationMs();
        return duration == null ? "NOT_IMPLEMENTED" : formatTime(duration / 1000);
    }

    private void requireMedia() throws ActionException {
        if (state == TransportState.NO_MEDIA_PRESENT) {
            throw new ActionException(701, "Transition not available");
        }
    }

    /** "[h]h:mm:ss[.fff]" to seconds. */
    private static long parseTime(String time) throws ActionException {
        long seconds = 0;
        try {
            for (String part : time.split(":")) {
                seconds = seconds * 60 + (long) Double.parseDouble(part);
            }
        } catch (RuntimeException e) {
            throw new ActionException(711, "Illegal seek target");
        }
        return seconds;
    }

    private static String formatTime(long seconds) {
        return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
