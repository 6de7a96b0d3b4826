/*
 * Keeps a server connection alive with a low-priority heartbeat thread and decides what to do when
 * that connection drops. The thread calls ConnectionUtil.heartBeat in a loop. A disconnect result,
 * or too many uncertain results in a row, goes to handleDisconnection. That method may make one
 * automatic reconnect attempt. If it doesn't make one, or the attempt fails, it marks the
 * connection cut, may show a reconnect hint, notifies the registered listeners, may start a
 * 30-second background reconnect timer, and stops the thread. The listener list, the timer and its
 * started flag are static, so all instances share them. The static task methods only send intents
 * to NetTransmissionService.
 */
package com.priviren.xcloud.services.impl;

import android.content.Context;
import android.content.Intent;

import com.priviren.xcloud.Global;
import com.priviren.xcloud.R;
import com.priviren.xcloud.correspondence.ConnectionUtil;
import com.priviren.xcloud.services.BaseService;
import com.priviren.xcloud.type.LoginResult;
import com.priviren.xcloud.util.SystemUtil;
import com.priviren.xcloud.util.XLog;
import com.priviren.xcloud.widget.service.NetTransmissionService;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 长连接管理器
 */
public class LongConnectManager implements BaseService
{
    /**
     * Period of the background reconnect timer, 30,000 ms; the first run is scheduled with no
     * delay.
     */
    private static final int RECONNECT_TIMER_INTERVAL = 1000 * 30;

    /**
     * Shared by every instance; all access goes through the class lock, either through the static
     * synchronized methods or through the synchronized copy made in notAutoReconnect.
     */
    private static List<OnConnectionCutListener> onConnectionCutListenerList = new ArrayList<OnConnectionCutListener>();

    /**
     * 注册监听连接断开监听器
     *
     * @param onConnectionCutListener 断开监听器
     */
    public static synchronized void registerOnConnectionCutListener(OnConnectionCutListener onConnectionCutListener)
    {
        // Null and already-registered listeners are ignored, so each listener is called once per
        // cut.
        if (onConnectionCutListener != null && !onConnectionCutListenerList.contains(onConnectionCutListener))
        {
            onConnectionCutListenerList.add(onConnectionCutListener);
        }
    }

    /**
     * 取消注册
     *
     * @param onConnectionCutListener 断开监听器
     */
    public static synchronized void unregisterOnConnectionCutListener(OnConnectionCutListener onConnectionCutListener)
    {
        if (onConnectionCutListener != null && onConnectionCutListenerList.contains(onConnectionCutListener))
        {
            onConnectionCutListenerList.remove(onConnectionCutListener);
        }
    }

    /**
     * Replaced by startHeart when it is absent, has been told to stop, or has terminated.
     */
    private HeartThread heartThread;

    private Context context;

    /**
     * Static, so at most one reconnect timer is tracked across all instances; isStartedTimer is
     * volatile because the timer thread clears it.
     */
    private static Timer reconnectTimer;

    private static volatile boolean isStartedTimer = false;

    public LongConnectManager(Context context)
    {
        this.context = context;
    }

    /**
     * 开启心跳
     */
    public synchronized void startHeart()
    {
        XLog.d("newifiJD", "准备启动心跳监听线程");
        // A new thread is made when there is none, when the old one is alive but flagged to stop
        // (it is still finishing a cycle and exits at its next flag check), or when the old one
        // has terminated; a running heartbeat is left alone.
        if (heartThread == null
                || (heartThread != null && heartThread.isAlive() && heartThread.isRunning == false)
                || (heartThread != null && heartThread.getState() == Thread.State.TERMINATED))
        {
            int heartbeatInterval = Global.getInstance().getConfigHeartbeatInterval();
            // A zero or negative configured interval falls back to 20,000 ms; the thread tolerates
            // three uncertain heartbeats before treating the link as cut.
            heartbeatInterval = heartbeatInterval > 0 ? heartbeatInterval : 20000;
            heartThread = new HeartThread(heartbeatInterval, 3);
            heartThread.start();
            XLog.d("newifiJD", "心跳监听线程启动");
        }
    }

    /**
     * 停止心跳，异步方式不阻塞调用者线程，不关心Thread何时能真正终止
     */
    public void stopHeart()
    {
        // Only sets the stop flag and interrupts the thread, then returns without waiting for it
        // to end.
        if (heartThread != null && heartThread.isAlive())
        {
            heartThread.stopHeartThread();
            XLog.d("newifiJD", "心跳监听线程停止," + Thread.currentThread().getName());
        }
    }

    /**
     * 停止心跳，同步方式下阻塞调用者线程，等待Thread真正终止
     *
     * @param join 阻塞时间上限（毫秒）
     */
    public void stopHeart(long join)
    {
        if (heartThread != null && heartThread.isAlive())
        {
            heartThread.stopHeartThread();
            // Joining is skipped on the heart thread itself, because that thread would otherwise
            // wait on its own termination; this happens when a listener or a hint started from
            // inside the loop calls this method.
            if (Thread.currentThread() != heartThread)
            {
                try
                {
                    // Per Thread.join, a value of 0 waits with no time limit.
                    heartThread.join(join);
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
            XLog.d("newifiJD", "心跳监听线程停止");
        }
    }

    /**
     * 判断heart thread是否正在运行
     */
    public boolean isRunning()
    {
        // Reports the flag, not thread liveness: after stopHeartThread this returns false even
        // while the thread is still finishing its current heartbeat.
        return heartThread != null ? heartThread.isRunning : false;
    }

    /**
     * 中断心跳线程的等待，立即发送下一次心跳
     */
    public void forceHeart()
    {
        if (heartThread != null && heartThread.isAlive() && heartThread.isRunning)
        {
            // The interrupt breaks the sleep in run, so the loop sends the next heartbeat at once
            // instead of waiting out the interval.
            heartThread.interrupt();
        }
    }

    /**
     * 唤醒心跳检测线程
     */
    public static void forceHeartTask(Context context)
    {
        // Goes through the service instead of an instance, so any Context that can start the
        // service can trigger it.
        Intent intent = new Intent(context, NetTransmissionService.class);
        intent.setAction(NetTransmissionService.OPTION_FORCE_HEART);
        context.startService(intent);
    }

    /**
     * 停止心跳检测线程
     */
    public static void stopHeartTask(Context context)
    {
        Intent intent = new Intent(context, NetTransmissionService.class);
        intent.setAction(NetTransmissionService.OPTION_STOP_HEART_BEAT);
        context.startService(intent);
    }

    /**
     * 启动定时器进行重连
     */
    public synchronized void startReconnectTimer()
    {
        // The flag keeps a second periodic task from being scheduled while one is active; any old
        // timer object is cancelled before it is replaced.
        if (!isStartedTimer)
        {
            if (reconnectTimer != null)
            {
                reconnectTimer.cancel();
            }
            XLog.d("newifiJD", "后台自动重连定时器启动");
            reconnectTimer = new Timer();
            reconnectTimer.schedule(new TimerTask()
            {
                // The counter belongs to this TimerTask, so each new timer starts again from zero.
                private static final int ALLOW_NO_DEVICE_TIMES = 3;

                private int noDeviceTimes = 0;

                @Override
                public void run()
                {
                    Global global = Global.getInstance();
                    // Reconnects only when the link is both not connected and marked as cut;
                    // otherwise the timer cancels itself on its first check.
                    if (!global.isConnected() && global.isConnectCut())
                    {
                        ConnectionUtil.disconnectServer(3000);
                        XLog.d("newifiJD", "后台定时器正在尝试自动重连");
                        // Tourist sessions reconnect with null credentials; other sessions pass
                        // the stored user name and password.
                        String reconnectDeviceKey = global.getLastLoginDeviceKey();
                        LoginResult result;
                        if (global.isTourist())
                        {
                            result = ConnectionUtil.reConnect(
                                    Global.getInstance().getApplicationContext(), reconnectDeviceKey, null,
                                    null);
                        } else
                        {
                            result = ConnectionUtil.reConnect(
                                    Global.getInstance().getApplicationContext(), reconnectDeviceKey,
                                    global.getUser().getUserName(), global.getUser().getPassword());
                        }
                        // On success the cut flag is cleared and the timer stops itself, so no
                        // further attempts run.
                        if (result == LoginResult.SUCCESS_AND_CONNECTED)
                        {
                            XLog.d("newifiJD", "后台定时器自动重连成功");
                            global.setConnectCut(false);
                            reconnectTimer.cancel();
                            isStartedTimer = false;
                        } else if (result == LoginResult.FAILED_NO_DEVICE)
                        {
                            // The count is kept for the life of the task and other failures do not
                            // reset it, so the no-device results need not be consecutive. Example:
                            // runs at 0 s, 30 s and 60 s all return FAILED_NO_DEVICE; the count
                            // reaches 3 and the timer gives up.
                            noDeviceTimes++;
                            if (noDeviceTimes >= ALLOW_NO_DEVICE_TIMES)
                            {
                                reconnectTimer.cancel();
                                isStartedTimer = false;
                                XLog.d("newifiJD", "后台重连定时器发现设备多次不在线，不再自动重连");
                                global.setConnectCut(true);
                                // Gives up the same way notAutoReconnect does, marking the link
                                // disconnected and offering a manual reconnect, but it does not
                                // notify listeners.
                                global.setConnected(false, null, null);
                                String reconnectDevKey = global.getLastLoginDeviceKey();
                                XLog.d("newifiJD", "后台重连定时器弹出断开连接的通知，断开的设备是：" + reconnectDevKey);
                                String cutDeviceName = "";
                                if (global.getPreConnectedDevice() != null)
                                {
                                    cutDeviceName = global.getPreConnectedDevice().getName();
                                }
                                if (global.isAutoShowReconnectDialogWhenDisconnected())
                                {
                                    ConnectionUtil.reConnectHint(
                                            context,
                                            context.getString(R.string.connection_cut,
                                                    cutDeviceName), reconnectDevKey);
                                }
                            }
                        } else
                        {
                            XLog.d("newifiJD", "后台定时器自动重连失败");
                            // Any other failure keeps the cut flag set and leaves the timer
                            // running, so the next attempt comes one period later.
                            global.setConnectCut(true);
                        }
                    } else
                    {
                        XLog.d("newifiJD", "后台定时器发现已经连上或未断开，停止定时器");
                        reconnectTimer.cancel();
                        isStartedTimer = false;
                    }
                }

            }, 0, RECONNECT_TIMER_INTERVAL);
            isStartedTimer = true;
        }
    }

    /**
     * 停止后台重连
     */
    public static synchronized void stopReconnectTimer()
    {
        // Static, so it can be stopped without an instance; it does nothing unless a timer has
        // been started.
        if (isStartedTimer && reconnectTimer != null)
        {
            XLog.d("newifiJD", "后台自动重连定时器停止");
            reconnectTimer.cancel();
            isStartedTimer = false;
        }
    }

    /**
     * 连接断开时的监听器
     */
    public interface OnConnectionCutListener
    {
        void onConnectionCut();
    }

    /**
     * 心跳线程,防止断开连接
     */
    private class HeartThread extends Thread
    {
        private String deviceSerNum = "";

        /**
         * Passed to heartBeat as its timeout, 60,000 ms.
         */
        public static final int heartAllowNativeTimout = 60 * 1000;

        private long interval = 20000L;

        private int maxFailedTimes = 3; // 心跳结果不能确定时允许的连续失败次数

        // 自动重连依据下列两个值判定
        public static final int maxAutoReconnectTimes = 1; // 最大自动重连次数

        /**
         * Foreground and background limits are compared with autoReconnectTime in
         * handleDisconnection to decide whether an automatic attempt is allowed.
         */
        public static final int maxAutoReconnectTimesBackground = 10; // 后台情况下最大自动重连次数

        /**
         * Used as the wait between retries after an uncertain heartbeat, in place of the normal
         * interval.
         */
        public static final int autoReconnectInterval = 3000; // 单位ms，自动重连间隔

        public static final int autoReconnectIntervalBackground = 10000; // 单位ms，后台自动重连间隔

        /**
         * Counts failed automatic reconnects made by this thread; a successful reconnect resets it
         * to 0.
         */
        private int autoReconnectTime = 0;

        /**
         * Counts uncertain heartbeats in a row; a result of 0 resets it.
         */
        private int failedTimes;

        /**
         * Volatile because stopHeartThread writes it from other threads while the loop reads it.
         */
        private volatile boolean isRunning = true;

        private Global global = Global.getInstance();

        public HeartThread(long interval, int allowedFailedTimes)
        {
            this.interval = interval;
            // The serial number is read once here and sent with every heartbeat of this thread.
            deviceSerNum = SystemUtil.getDeviceSerNum(global.getApplicationContext());
            this.maxFailedTimes = allowedFailedTimes;
            this.setPriority(Thread.MIN_PRIORITY);
        }

        @Override
        public void run()
        {
            try
            {
                // Waits one second before the first heartbeat; an interrupt here only shortens the
                // wait.
                Thread.sleep(1000);
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }

            int result;
            String curThreadName = Thread.currentThread().getName();
            while (true)
            {
                if (!isRunning)
                {
                    break;
                }
                XLog.d("newifiJD", "正在发送心跳包," + curThreadName);
                result = ConnectionUtil.heartBeat(deviceSerNum, heartAllowNativeTimout);
                XLog.d("newifiJD", "发送心跳包结果：" + result + "," + curThreadName);
                // 0：在线；8：连接已断开；其它：结果不确定
                if (result == 0)
                {
                    XLog.d("newifiJD", "心跳成功，在线," + curThreadName);
                    failedTimes = 0;
                } else if (result == 8)
                {
                    this.handleDisconnection();
                } else
                {
                    XLog.d("newifiJD", "心跳失败，不确定," + curThreadName);
                    // The check comes before the increment. With a limit of 3, uncertain results 1
                    // to 3 raise failedTimes to 3, and the 4th uncertain result in a row calls
                    // handleDisconnection, with about 3 s between retries.
                    if (failedTimes >= maxFailedTimes)
                    {
                        XLog.d("newifiJD", "心跳失败，不确定，超过最大重试次数，断线," + curThreadName);
                        this.handleDisconnection();
                    }
                    XLog.d("newifiJD", "心跳失败，不确定，正准备重试," + curThreadName);
                    try
                    {
                        Thread.sleep(autoReconnectInterval);
                    } catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                    failedTimes++;
                    // Skips the normal interval, so uncertain results are retried after the short
                    // wait.
                    continue;
                }
                try
                {
                    // When stopHeartThread ran on this thread, the interrupt flag is already set,
                    // so this sleep ends at once and the loop exits at its next flag check.
                    Thread.sleep(interval);
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
            XLog.d("newifiJD", "停止心跳检测," + curThreadName);
        }

        /**
         * Synchronized and guarded by the flag, so repeated calls interrupt the thread only once.
         */
        public synchronized void stopHeartThread()
        {
            if (isRunning)
            {
                isRunning = false;
                interrupt();
            }
        }

        /**
         * 返回值：true-自动重连成功，false-自动重连失败
         */
        private boolean autoReconnect()
        {
            boolean success = true;
            XLog.d("newifiJD", "断线,正在尝试自动重连");
            LoginResult result;
            String reconnectDeviceKey = global.getLastLoginDeviceKey();
            if (global.isTourist())
            {
                // Uses the current activity as the context, whereas the background timer uses the
                // application context.
                result = ConnectionUtil.reConnect(Global.getInstance().getCurActivity(),
                        reconnectDeviceKey, null, null);
            } else
            {
                result = ConnectionUtil.reConnect(Global.getInstance().getCurActivity(),
                        reconnectDeviceKey, global.getUser().getUserName(),
                        global.getUser().getPassword());
            }
            if (result == LoginResult.SUCCESS_AND_CONNECTED)
            {
                XLog.d("newifiJD", "自动重连成功");
                autoReconnectTime = 0;
                global.setConnectCut(false);
            } else
            {
                XLog.d("newifiJD", "自动重连失败");
                global.setConnectCut(true);
                autoReconnectTime++;
                success = false;
            }
            return success;
        }

        /**
         * 是否启动后台定时器进行重连，false--不启动
         */
        private void notAutoReconnect(boolean isStartReconnectTimer)
        {
            // Hands recovery to the user: it marks the link disconnected and cut, may show a hint,
            // calls listeners, and may start the background timer.
            XLog.d("newifiJD", "断线,不再自动重连," + Thread.currentThread().getName());
            global.setConnected(false, null, null);
            global.setConnectCut(true);
            String reconnectDevKey = global.getLastLoginDeviceKey();
            XLog.d("newifiJD", "心跳检测到连接断开，重连的设备：" + reconnectDevKey);
            String cutDeviceName = "";
            if (global.getPreConnectedDevice() != null)
            {
                cutDeviceName = global.getPreConnectedDevice().getName();
            }
            if (global.isAutoShowReconnectDialogWhenDisconnected())
            {
                ConnectionUtil.reConnectHint(context,
                        context.getString(R.string.connection_cut, cutDeviceName), reconnectDevKey);
            }
            List<OnConnectionCutListener> listeners;
            synchronized (LongConnectManager.class)
            {
                // Listeners are copied under the class lock and called outside it, so a callback
                // that registers or unregisters does not change the list being iterated.
                listeners = new ArrayList<OnConnectionCutListener>(onConnectionCutListenerList);
            }
            for (OnConnectionCutListener onConnectionCutListener : listeners)
            {
                onConnectionCutListener.onConnectionCut();
            }
            // Both callers pass true, so the timer depends on the auto-reconnect setting and on
            // the app being in system waiting or not in the foreground.
            if (global.isConfigAutoReconnect() && isStartReconnectTimer)
            {
                if (global.isSystemWaiting() || !SystemUtil.isTopActivity(context))
                {
                    startReconnectTimer();
                }
            }
            // This runs on the heart thread, so it stops this thread itself without joining.
            // isRunning becomes false and the loop ends at its next check.
            stopHeartThread();
        }

        private void handleDisconnection()
        {
            try
            {
                // Set only when auto-reconnect is configured, the current device is a LAN device,
                // the connection flag is still set, and the attempt count is below the limit for
                // the app's state, which is 1 in the foreground and 10 in the background.
                boolean isCanReconnect = false; // 用于标识是否需要进行自动重连
                if (global.isConfigAutoReconnect() &&
                        global.getCurConnectedDevice() != null)
                {

                    // 判断当前连接的设备是不是局域网设备，如果不是就不需要自动重连
                    if (global.getCurConnectedDevice().isLanDevice())
                    {
                        // Chooses the limit by whether the app's activity is on top; each branch
                        // checks the connection again before allowing an attempt.
                        if (SystemUtil.isTopActivity(context))
                        {
                            if (autoReconnectTime < maxAutoReconnectTimes)
                            {
                                if (global.isConnected() && global.getCurConnectedDevice() != null)
                                {
                                    XLog.d("newifiJD", "程序在前台运行，需要自动重连,已重连次数:" +
                                            autoReconnectTime);
                                    isCanReconnect = true;
                                }
                            }
                        } else
                        {
                            if (autoReconnectTime < maxAutoReconnectTimesBackground)
                            {
                                if (global.isConnected() && global.getCurConnectedDevice() != null)
                                {
                                    XLog.d("newifiJD", "程序在后台运行，需要自动重连,已重连次数:"
                                            + autoReconnectTime);
                                    isCanReconnect = true;
                                }
                            }
                        }
                    }
                }
                if (isCanReconnect)
                {
                    XLog.d("newifiJD", "开始尝试自动重连");
                    boolean reconnectResult = autoReconnect();
                    if (!reconnectResult)
                    {
                        while (autoReconnectTime < maxAutoReconnectTimes)
                        {
                            // 失败才执行重连
                            reconnectResult = autoReconnect();
                        }
                    }
                    // A failed attempt, like a refused one, ends in notAutoReconnect, which stops
                    // this heartbeat thread.
                    if (!reconnectResult)
                    {
                        // 重连都失败了，不用执行了，转交给用户手动重连的提示
                        XLog.d("newifiJD", "自动重连已经尽力了,不再执行自动重连,由用户手动重连");
                        notAutoReconnect(true);
                    }
                } else
                {
                    XLog.d("newifiJD", "不再执行自动重连,由用户手动重连");
                    notAutoReconnect(true);
                }
            } catch (Exception e)
            {
                // Any exception from the handling is printed and swallowed, so run keeps looping
                // unless the thread was stopped.
                e.printStackTrace();
            }
        }
    }
}
