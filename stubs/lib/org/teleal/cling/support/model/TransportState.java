// Stand-in for Cling's org.teleal.cling.support.model.TransportState (UPnP stack): AVTransport's transport states.
package org.teleal.cling.support.model;

public enum TransportState {
    STOPPED, PLAYING, TRANSITIONING, PAUSED_PLAYBACK, PAUSED_RECORDING, RECORDING, NO_MEDIA_PRESENT, CUSTOM
}
