/*
 * Hosts a single static MusicUtils player. Other code reads it through the static isPlaying,
 * getCurPath and isStop helpers, or obtains it through MediaBinder after binding. Playback pauses
 * when a call rings or goes off hook. It resumes when the call ends, but only if it was playing
 * beforehand and a device is still connected. Connection state comes from Global, and the service
 * stops itself when a device other than the previous one connects.
 */
package com.priviren.xcloud.widget.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.priviren.xcloud.Global;
import com.priviren.xcloud.domain.Device;
import com.priviren.xcloud.interfaces.OnDeviceConnectChangedListener;
import com.priviren.xcloud.widget.broadcast.MusicUtils;

public class MediaPlaybackService extends Service implements OnDeviceConnectChangedListener {
    private static MusicUtils musicUtils;

    private Global global;
    /**
     * True while a device is connected. It is set in onDeviceConnected and cleared on disconnect.
     */
    private boolean isDeviceConnected = false;

    /**
     * Records whether music was playing when the current call began; the idle state uses it to
     * decide whether to resume.
     */
    private boolean isPlay = false;

    private TelephonyManager telephonyManager;

    /**
     * Counts call events since the last idle state. Only the first ringing or off-hook event
     * records isPlay and pauses. Example: an answered call goes from ringing to off hook, and
     * skipping the second event keeps isPlay from being overwritten with false by the
     * already-paused player.
     */
    private int index = 0;

    PhoneStateListener phoneStateListener = new PhoneStateListener() {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                index = 0;
                if (isPlay && isDeviceConnected) {
                    musicUtils.play();
                }

                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                if (musicUtils != null && index <= 0) {
                    index++;
                    isPlay = musicUtils.isPlaying();
                    musicUtils.pause();
                }
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                if (musicUtils != null && index <= 0) {
                    index++;
                    isPlay = musicUtils.isPlaying();
                    musicUtils.pause();
                }
                break;
            }
        }
    };

    /**
     * While no player has been created, these helpers report not playing, an empty path and
     * stopped.
     */
    public static boolean isPlaying() {
        return musicUtils != null ? musicUtils.isPlaying() : false;
    }

    public static String getCurPath() {
        return musicUtils != null ? musicUtils.getCurPath() : "";
    }

    public static boolean isStop() {
        return musicUtils != null ? musicUtils.isStop() : true;
    }

    private final IBinder mIBinder = new MediaBinder();

    public class MediaBinder extends Binder {
        public MusicUtils getMusicUtils() {
            return musicUtils;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mIBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        musicUtils = new MusicUtils(this);

        global = Global.getInstance();
        isDeviceConnected = global.isConnected();

        global.registerOnDeviceConnectChangedListener(this);

        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The call-state flag is what drives onCallStateChanged above.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE
                | PhoneStateListener.LISTEN_MESSAGE_WAITING_INDICATOR);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        global.unregisterOnDeviceConnectChangedListener(this);

        musicUtils.destroy();
    }

    @Override
    public void onDeviceConnected(Device curConnectedDevice, boolean isReconnect) {
        Device preDevice = global.getPreConnectedDevice();
        // A connection to a device whose key differs from the previously connected one stops the
        // service. stopSelf only requests the stop, so the connected flag is still updated below.
        if (preDevice != null && !preDevice.getKey().equals(curConnectedDevice.getKey())) {
            this.stopSelf();
        }
        isDeviceConnected = true;
    }

    @Override
    public void onDeviceDisconnect() {
        isDeviceConnected = false;
    }
}
