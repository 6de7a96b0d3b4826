/*
 * Controls media playback on a selected UPnP/DLNA renderer through a single, lazily created
 * instance. Binding XCloudDLNAUpnpService supplies a Cling control point, and device additions and
 * removals are mirrored into DLNAContainer. Playback commands send AVTransport and
 * RenderingControl actions asynchronously, and each result is reported to one
 * OnDLNAStatusChangedListener while the class updates its play, pause and buffering flags,
 * playlist index and current and total times. Three self-rearming Handler messages poll the
 * renderer for position, transport state and volume. Notification buttons send broadcasts that
 * this same object receives and turns into playback commands, and the notification is redrawn
 * whenever play state changes.
 */
package com.priviren.xcloud.services.impl;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.priviren.xcloud.Global;
import com.priviren.xcloud.R;
import com.priviren.xcloud.domain.DLNAPlay;
import com.priviren.xcloud.services.BaseService;
import com.priviren.xcloud.thirdparty.dlna.engine.DLNAContainer;
import com.priviren.xcloud.thirdparty.dlna.meta.AudioData;
import com.priviren.xcloud.thirdparty.dlna.meta.ImageData;
import com.priviren.xcloud.thirdparty.dlna.meta.MediaData;
import com.priviren.xcloud.thirdparty.dlna.meta.VideoData;
import com.priviren.xcloud.thirdparty.dlna.service.XCloudDLNAUpnpService;
import com.priviren.xcloud.type.FileType;
import com.priviren.xcloud.util.SystemUtil;
import com.priviren.xcloud.util.XLog;
import com.priviren.xcloud.widget.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.LocalDevice;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UDAServiceType;
import org.teleal.cling.registry.DefaultRegistryListener;
import org.teleal.cling.registry.Registry;
import org.teleal.cling.support.avtransport.callback.GetMediaInfo;
import org.teleal.cling.support.avtransport.callback.GetPositionInfo;
import org.teleal.cling.support.avtransport.callback.GetTransportInfo;
import org.teleal.cling.support.avtransport.callback.Pause;
import org.teleal.cling.support.avtransport.callback.Play;
import org.teleal.cling.support.avtransport.callback.Seek;
import org.teleal.cling.support.avtransport.callback.SetAVTransportURI;
import org.teleal.cling.support.avtransport.callback.Stop;
import org.teleal.cling.support.model.MediaInfo;
import org.teleal.cling.support.model.PositionInfo;
import org.teleal.cling.support.model.TransportInfo;
import org.teleal.cling.support.model.TransportState;
import org.teleal.cling.support.renderingcontrol.callback.GetMute;
import org.teleal.cling.support.renderingcontrol.callback.GetVolume;
import org.teleal.cling.support.renderingcontrol.callback.SetMute;
import org.teleal.cling.support.renderingcontrol.callback.SetVolume;

/**
 * dlna渲染控制
 */
public class DLNAControlServiceImpl extends BroadcastReceiver implements BaseService, DLNAContainer.DeviceConnectChangedListener {
	private static final String TAG = "xcloud_dlna";
	/**
	 * Handler message codes. Each case in mHandler removes its own pending messages, runs one
	 * query and posts one new message. Extra copies queued by other start calls are therefore
	 * collapsed into a single message each time one is handled.
	 */
	private static final int AUTO_INCREASING = 8001;
	private static final int AUTO_UPDATE_PLAY_STATUS = 8002;
	private static final int AUTO_UPDATE_VOICE_STATUS = 8003;
	/**
	 * The current and total position are kept twice: as an "hh:mm:ss" string and as seconds. Both
	 * are reset to ZEROTIME and 0 by initPlay and when the selected device changes.
	 */
	private String curTimeString = ZEROTIME;
	private int curTimeInt = 0;
	private String totalTimeString = ZEROTIME;
	private int totalTimeInt = 0;
	/**
	 * The playlist is one list instance for the object's lifetime. setDLNAPlayList replaces its
	 * contents, and getDLANPlayList hands out this same list, not a copy.
	 */
	private List<DLNAPlay> dlnaPlayList = new ArrayList<DLNAPlay>();
	/** 当前使用的播放列表索引 */
	private int index;
	/**
	 * Last volume reported by GetVolume or accepted by a successful SetVolume. The notification
	 * volume buttons step from this value by 10.
	 */
	private int curVolume;
	private boolean isMute;
	/**
	 * Upper bound that setVoiceVolume clamps requests to. It is also passed to listeners with
	 * every volume report.
	 */
	private final int maxVolume = 100;
	/**
	 * Broadcast actions registered in the constructor, fired by the notification's PendingIntents
	 * and dispatched in onReceive.
	 */
	public static final String DLNA_ACTION_PLAY_NEXT = "com.priviren.dlna.next";
	public static final String DLNA_ACTION_PLAY_PREVIOUS = "com.priviren.dlna.previous";
	public static final String DLNA_ACTION_PLAY = "com.priviren.dlna.play";
	public static final String DLNA_ACTION_PAUSE = "com.priviren.dlna.pause";
	public static final String DLNA_ACTION_RESUME = "com.priviren.dlna.resume";
	public static final String DLNA_ACTION_STOP = "com.priviren.dlna.stop";
	public static final String DLNA_ACTION_VOLUME_INCREASE = "com.priviren.dlna.volumeincrease";
	public static final String DLNA_ACTION_VOLUME_DECREASE = "com.priviren.dlna.volumedecrease";
	public static final String DLNA_ACTION_CLOSE = "com.priviren.dlna.close";
	/**
	 * mBuffering, mPlaying and mPaused follow the renderer's transport state as seen by the polls
	 * and command results. mInReady is true only between initPlay and doPlayResult.
	 */
	private boolean mBuffering;
	private boolean mPlaying;
	private boolean mPaused;
	private boolean mInReady;
	/**
	 * Set only in onServiceConnected. Any action method that reaches execute before the service
	 * has connected finds it still null.
	 */
	private ControlPoint mControlPoint;
	private AndroidUpnpService upnpService;
	private static DLNAControlServiceImpl instance;
	private OnDLNAStatusChangedListener onDLNAStatusChangedListener;
	/** 通知栏tag */
	public static final int DLNA_NOTIFICATION_TAG = 31;
	private Notification notification;
	/**
	 * Caller-controlled switch; updateNotification cancels the notification while it is false. A
	 * second gate, isCanShowNotification, is set true by initPlay and false by destory.
	 */
	private boolean isShowNotification;
	private NotificationManager notificationManager;
	/**
	 * Keeps onBuffering from firing on every poll while the renderer stays in TRANSITIONING.
	 */
	private boolean isNotifiedBuffer;
	private Global global;
	private DLNAContainer dlnaContainer;
	/**
	 * Value that renderers return for fields they do not support. Duration and position strings
	 * equal to it are treated as missing.
	 */
	public static final String NOT_IMPLEMENTED = "NOT_IMPLEMENTED";
	public static final String ZEROTIME = "00:00:00";
	/**
	 * Counts consecutive STOPPED polls so that onStopped fires only on the first one. Every other
	 * transport state resets it to 0.
	 */
	private int stoppedTimes;
	/** 是否可以使用安卓4.1的大视图 */
	private boolean isCanUseBigView;
	/**
	 * Service type names looked up on the selected device through UDAServiceType for every action.
	 */
	private static final String AV_TRANSPORT = "AVTransport";
	private static final String RenderingControl = "RenderingControl";
	private Class<? extends Activity> activityClass;

	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * first calls getInstance.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Despite its name, this message queries the renderer's position each second instead
			// of counting locally.
			case AUTO_INCREASING:
				stopAutoIncreasing();
				updatePlayPositionInfo();
				startAutoIncreasing();
				break;
			case AUTO_UPDATE_PLAY_STATUS:
				stopUpdatePlayState();
				updatePlayStateInfo();
				startUpdatePlayState();
				break;
			case AUTO_UPDATE_VOICE_STATUS:
				stopUpdateVoiceStatus();
				updateVoiceInfo();
				startUpdateVoiceStatus();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Added to the Cling registry in onServiceConnected, before the first search is sent.
	 */
	private DeviceListRegistryListener deviceListRegistryListener = new DeviceListRegistryListener();

	/**
	 * 设备连接监听
	 */
	public static class DeviceListRegistryListener extends DefaultRegistryListener {

		/**
		 * Discovery start and failure are ignored; only completed additions and removals of
		 * devices reach DLNAContainer.
		 */
		@Override
		public void remoteDeviceDiscoveryStarted(Registry registry, RemoteDevice device) {
		}

		@Override
		public void remoteDeviceDiscoveryFailed(Registry registry, RemoteDevice device, Exception ex) {
		}

		@Override
		public void remoteDeviceAdded(Registry registry, RemoteDevice device) {
			// 添加设备
			DLNAContainer.getInstance().addDevice(device);
		}

		@Override
		public void remoteDeviceRemoved(Registry registry, RemoteDevice device) {
			// 删除设备
			DLNAContainer.getInstance().removeDevice(device);
		}

		/**
		 * Local devices registered in the same registry are offered as playback targets just like
		 * remote ones.
		 */
		@Override
		public void localDeviceAdded(Registry registry, LocalDevice device) {
			// 添加设备
			DLNAContainer.getInstance().addDevice(device);
		}

		@Override
		public void localDeviceRemoved(Registry registry, LocalDevice device) {
			// 删除设备
			DLNAContainer.getInstance().removeDevice(device);
		}
	}

	/**
	 * Runs once through getInstance. It registers this object as a broadcast receiver on the
	 * application context and as DLNAContainer's connection listener, and it builds the
	 * notification once. updateNotification later mutates and reuses the same RemoteViews objects.
	 */
	private DLNAControlServiceImpl() {
		global = Global.getInstance();
		dlnaContainer = DLNAContainer.getInstance();
		// bigContentView exists only from API level 16, so the expanded layout is built and
		// updated only when this is true.
		isCanUseBigView = SystemUtil.getSystemVersionCode() >= 16;

		// 注册广播
		IntentFilter filter = new IntentFilter();
		filter.addAction(DLNA_ACTION_PLAY_NEXT);
		filter.addAction(DLNA_ACTION_PLAY_PREVIOUS);
		filter.addAction(DLNA_ACTION_PLAY);
		filter.addAction(DLNA_ACTION_PAUSE);
		filter.addAction(DLNA_ACTION_RESUME);
		filter.addAction(DLNA_ACTION_STOP);
		filter.addAction(DLNA_ACTION_VOLUME_INCREASE);
		filter.addAction(DLNA_ACTION_VOLUME_DECREASE);
		filter.addAction(DLNA_ACTION_CLOSE);
		global.getApplicationContext().registerReceiver(this, filter);
		dlnaContainer.registerDeviceConnectChangedListener(this);

		notificationManager = (NotificationManager) global.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

		notification = new Notification(R.drawable.icon_notification, global.getApplicationContext().getResources().getString(R.string.dlna_notification_title),
				System.currentTimeMillis());
		// FLAG_ONGOING_EVENT keeps the user from swiping the notification away.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		RemoteViews contentView = new RemoteViews(global.getApplicationContext().getPackageName(), R.layout.dlna_play_notification_layout);
		// Every PendingIntent uses request code 0. Their Intents differ by action, so each button
		// still gets its own PendingIntent.
		contentView.setOnClickPendingIntent(R.id.playNextBtn, PendingIntent.getBroadcast(global.getApplicationContext(), 0, new Intent(DLNA_ACTION_PLAY_NEXT),
				0));
		contentView.setOnClickPendingIntent(R.id.stopBtn, PendingIntent.getBroadcast(global.getApplicationContext(), 0, new Intent(DLNA_ACTION_STOP), 0));
		contentView.setOnClickPendingIntent(R.id.closeBtn, PendingIntent.getBroadcast(global.getApplicationContext(), 0, new Intent(DLNA_ACTION_CLOSE), 0));
		notification.contentView = contentView;

		// The expanded layout adds previous and volume buttons on top of the compact layout's
		// next, stop and close buttons.
		if (isCanUseBigView) {
			RemoteViews contentBigView = new RemoteViews(global.getApplicationContext().getPackageName(), R.layout.dlna_play_notification_big_layout);
			contentBigView.setOnClickPendingIntent(R.id.playNextBtn,
					PendingIntent.getBroadcast(global.getApplicationContext(), 0, new Intent(DLNA_ACTION_PLAY_NEXT), 0));
			contentBigView.setOnClickPendingIntent(R.id.playPreviousBtn,
					PendingIntent.getBroadcast(global.getApplicationContext(), 0, new Intent(DLNA_ACTION_PLAY_PREVIOUS), 0));
			contentBigView.setOnClickPendingIntent(R.id.stopBtn, PendingIntent.getBroadcast(global.getApplicationContext(), 0, new Intent(DLNA_ACTION_STOP), 0));
			contentBigView.setOnClickPendingIntent(R.id.volumeDecreaseBtn,
					PendingIntent.getBroadcast(global.getApplicationContext(), 0, new Intent(DLNA_ACTION_VOLUME_DECREASE), 0));
			contentBigView.setOnClickPendingIntent(R.id.volumeIncreaseBtn,
					PendingIntent.getBroadcast(global.getApplicationContext(), 0, new Intent(DLNA_ACTION_VOLUME_INCREASE), 0));
			contentBigView.setOnClickPendingIntent(R.id.closeBtn, PendingIntent.getBroadcast(global.getApplicationContext(), 0, new Intent(DLNA_ACTION_CLOSE), 0));
			notification.bigContentView = contentBigView;
		}
	}

	/**
	 * Sends a plain broadcast and does nothing more. This object's own IntentFilter does not
	 * include this action, so only another registered receiver acts on it.
	 */
	public void searchDevice() {
		Intent intent = new Intent("dlnaSearchDevice");
		global.getApplicationContext().sendBroadcast(intent);
	}

	/**
	 * Set when the bind is requested, not when the connection arrives, so it can be true while
	 * upnpService and mControlPoint are still null.
	 */
	boolean isDLNAServiceStarted = false;

	public boolean isDLNAServiceStarted() {
		return isDLNAServiceStarted;
	}

	/**
	 * BIND_AUTO_CREATE creates the service if it is not running. The binder arrives later,
	 * asynchronously, in serviceConnection.
	 */
	public void startDLNAService() {
		Global.getInstance().getApplicationContext().bindService(new Intent(Global.getInstance().getApplicationContext(), XCloudDLNAUpnpService.class),
				serviceConnection, Context.BIND_AUTO_CREATE);
		isDLNAServiceStarted = true;
	}

	public void stopDLNAService() {
		// Guards against unbinding a connection that was never bound, which makes unbindService
		// throw IllegalArgumentException.
		if (!isDLNAServiceStarted) {
			return;
		}
		Global.getInstance().getApplicationContext().unbindService(serviceConnection);
		isDLNAServiceStarted = false;
	}

	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// The cast requires the bound service's binder to implement AndroidUpnpService.
			upnpService = (AndroidUpnpService) service;

			mControlPoint = upnpService.getControlPoint();

			// The listener is attached before search so that devices answering this search are
			// added to DLNAContainer.
			upnpService.getRegistry().addListener(deviceListRegistryListener);

			upnpService.getControlPoint().search();
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			upnpService = null;
		}
	};

	public void destory() {
		// The flag is cleared first so that updateNotification calls triggered later also cancel
		// the notification. stop(true) sends Stop without reporting its result, and then all three
		// polls are cancelled.
		isCanShowNotification = false;
		notificationManager.cancel(DLNA_NOTIFICATION_TAG);
		stop(true);
		stopAutoIncreasing();
		stopUpdatePlayState();
		stopUpdateVoiceStatus();
	}

	private boolean isCanShowNotification = false;

	/**
	 * Synchronized so that concurrent first calls cannot run the constructor twice and register
	 * two receivers. The application context from Global must already be available.
	 */
	public static synchronized DLNAControlServiceImpl getInstance() {
		if (instance == null) {
			instance = new DLNAControlServiceImpl();
		}
		return instance;
	}

	/**
	 * 得到当前播放
	 * 
	 * @return
	 */
	public DLNAPlay getCurDNLAPlay() {
		// Returns null for an empty list or a stale index. For example, after the list shrinks
		// from 5 items to 2 while index is 4, this returns null until a play method moves the
		// index back into range.
		if (dlnaPlayList.isEmpty() || index >= dlnaPlayList.size()) {
			return null;
		}

		return dlnaPlayList.get(index);
	}

	/**
	 * 设置播放队列
	 * 
	 * @param dlnaPlays
	 */
	public void setDLNAPlayList(List<DLNAPlay> dlnaPlays) {
		// The index is left unchanged here. Callers rely on getCurDNLAPlay's range check or on the
		// play methods clamping it.
		if (dlnaPlays == null || dlnaPlays.isEmpty()) {
			dlnaPlayList.clear();
			return;
		}

		dlnaPlayList.clear();
		dlnaPlayList.addAll(dlnaPlays);
	}

	/**
	 * 得到播放队列
	 * 
	 * @return
	 */
	public List<DLNAPlay> getDLANPlayList() {
		// Changes made to the returned list change the playlist directly.
		return dlnaPlayList;
	}

	/**
	 * 是否有播放片段
	 * 
	 * @return
	 */
	public boolean hasDLNAPlay() {
		if (dlnaPlayList.isEmpty()) {
			return false;
		}
		return true;
	}

	public Device getConntectedDevice() {
		return null;
	}

	/**
	 * 初始化播放
	 * 
	 * @param dlnaPlay
	 * @param playPath
	 *            播放转换后的路径
	 */
	private void initPlay(final DLNAPlay dlnaPlay, String playPath) {
		// 停止当前播放
		stop(true);
		// Stop is sent first, then the pause flag and both times are reset. readyPlayPath records
		// the path being loaded: play ignores repeats of the same path, and the state poll ignores
		// STOPPED for this item until doPlayResult clears it.
		mPaused = false;
		mInReady = true;
		isCanShowNotification = true;

		// 清空时间、时间库
		curTimeString = ZEROTIME;
		curTimeInt = 0;
		totalTimeString = ZEROTIME;
		totalTimeInt = 0;

		readyPlayPath = playPath;

		if (onDLNAStatusChangedListener != null) {
			onDLNAStatusChangedListener.onPlayReadyStart(dlnaPlay);
		}
	}

	/**
	 * Reached from Cling callback threads, and synchronized with the command methods. A failure
	 * only clears mPlaying if the failed item is still current, so a late failure for an earlier
	 * item cannot stop a newer one.
	 */
	private synchronized void doPlayResult(final DLNAPlay dlnaPlay, final boolean isSuccess) {
		readyPlayPath = "";
		mInReady = false;

		if (onDLNAStatusChangedListener != null) {
			onDLNAStatusChangedListener.onPlayReadyEnd(dlnaPlay, isSuccess);
		}

		if (isSuccess) {
			mPlaying = true;

			// 设置总时间
			if (dlnaPlay.getFileType() == FileType.AUDIO || dlnaPlay.getFileType() == FileType.VIDEO) {
				// Fetches the duration with up to 20 attempts, one second apart. Attempt numbers
				// run from 1, and the call for attempt 21 returns at once. Images have no duration
				// and skip this step.
				updateTotalDuration(1, 20);
			}
			// The three polls start only after a successful play. Before that, nothing queries the
			// renderer.
			startUpdateVoiceStatus();
			startUpdatePlayState();
			startAutoIncreasing();

			updateNotification();

			if (onDLNAStatusChangedListener != null) {
				onDLNAStatusChangedListener.onPlay(dlnaPlay);
			}
		} else if (dlnaPlay == getCurDNLAPlay()) {
			mPlaying = false;
		}
	}

	private String readyPlayPath = "";

	/**
	 * 调用后要判断是否播放成功
	 * 
	 * @param playPath
	 *            播放转换后的路径
	 */
	private synchronized void play(final String playPath) {
		// Returns without any listener call when no device is selected, when the same path is
		// already loading, or when there is no current item. playPath is dereferenced before the
		// item check, so it must not be null.
		Device device = dlnaContainer.getSelectedDevice();
		if (device == null) {
			return;
		}

		final DLNAPlay dlnaPlay = getCurDNLAPlay();
		if (playPath.equals(readyPlayPath)) {
			return;
		}

		if (dlnaPlay == null) {
			return;
		}
		// 初始化播放
		initPlay(dlnaPlay, playPath);

		// 在Device中能找到Service
		final Service service = device.findService(new UDAServiceType(AV_TRANSPORT));
		// With no AVTransport service, the play fails at once. onPlayReadyStart has already fired,
		// so onPlayReadyEnd(false) still pairs with it.
		if (service == null) {
			XLog.d(TAG, "没有找到service进行控制,play");
			doPlayResult(dlnaPlay, false);
			return;
		}

		ActionCallback setURLActionCallback = null;

		// Remote files put their play path into the metadata and local files their file path. The
		// first metadata argument is true for local files.
		boolean isRemote = dlnaPlay.isRemoteFile();
		String filePath = "";
		if (isRemote) {
			// 如果是远程文件，设置播放地址
			filePath = dlnaPlay.getPlayPath();
		} else {
			// 如果是本地文件，设置路径
			filePath = dlnaPlay.getFilePath();
		}
		String title = dlnaPlay.getFileName();
		long fileSize = 87891;
		// 得到匹配的解析器
		MediaData metaData = null;
		// Only image, audio and video items get DIDL metadata. Other file types send an empty
		// metadata string with the URI.
		switch (dlnaPlay.getFileType()) {
		case IMAGE:
			metaData = new ImageData(!isRemote, filePath, title, fileSize);
			break;
		case AUDIO:
			metaData = new AudioData(!isRemote, filePath, title, fileSize);
			break;
		case VIDEO:
			metaData = new VideoData(!isRemote, filePath, title, fileSize);
			break;
		default:
			break;
		}
		String metaStr = "";
		if (metaData != null) {
			metaStr = metaData.getMediaData();
		}

		// Sets the URI and then sends Play at speed "1". If SetAVTransportURI fails with an actual
		// response from the renderer, non-image items still try Play. Images, and failures with no
		// response at all, end as failed.
		setURLActionCallback = new SetAVTransportURI(service, playPath, metaStr) {

			@Override
			public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
				if (operation == null) {
					doPlayResult(dlnaPlay, false);
					return;
				}

				// 如果不是图片
				if (dlnaPlay.getFileType() != FileType.IMAGE) {
					// 设置url，并播放
					ActionCallback playActionCallback = new Play(service, "1") {
						@Override
						public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
							// A null UpnpResponse means no answer arrived, so Play is retried
							// once. If the renderer did answer with an error, the play fails at
							// once.
							if (operation == null) {
								// 没有响应时再重试播放一次
								ActionCallback playActionCallback2 = new Play(service, "1") {
									@Override
									public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
										doPlayResult(dlnaPlay, false);
									}

									@Override
									public void success(ActionInvocation invocation) {
										super.success(invocation);
										doPlayResult(dlnaPlay, true);
									}
								};
								mControlPoint.execute(playActionCallback2);
							} else {
								doPlayResult(dlnaPlay, false);
							}
						}

						@Override
						public void success(ActionInvocation invocation) {
							super.success(invocation);
							doPlayResult(dlnaPlay, true);
						}
					};
					mControlPoint.execute(playActionCallback);
				} else {
					doPlayResult(dlnaPlay, false);
				}
			}

			@Override
			public void success(ActionInvocation invocation) {
				super.success(invocation);

				// 设置url，并播放
				ActionCallback playActionCallback = new Play(service, "1") {
					// Same retry rule as the failure branch: one more Play only when the renderer
					// gave no response.
					@Override
					public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
						if (operation == null) {
							// 没有响应时再重试播放一次
							ActionCallback playActionCallback2 = new Play(service, "1") {
								@Override
								public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
									doPlayResult(dlnaPlay, false);
								}

								@Override
								public void success(ActionInvocation invocation) {
									super.success(invocation);
									doPlayResult(dlnaPlay, true);
								}
							};
							mControlPoint.execute(playActionCallback2);
						} else {
							doPlayResult(dlnaPlay, false);
						}
					}

					@Override
					public void success(ActionInvocation invocation) {
						super.success(invocation);
						doPlayResult(dlnaPlay, true);
					}
				};
				mControlPoint.execute(playActionCallback);
			}
		};
		// execute returns at once. The outcome arrives later through doPlayResult on a Cling
		// thread, so callers must rely on the listener rather than on the return of play.
		mControlPoint.execute(setURLActionCallback);
	}

	private void doStopResult(final DLNAPlay dlnaPlay, boolean isSuccess) {
		// onStopEnd fires for both outcomes. On success, the times are captured before the flags
		// change and are passed to onStopped. The times themselves are not reset here.
		if (onDLNAStatusChangedListener != null) {
			onDLNAStatusChangedListener.onStopEnd(dlnaPlay, isSuccess);
		}

		mBuffering = false;
		if (!isSuccess) {
			return;
		}

		int stoppedCurTime = curTimeInt;
		int stoppedTotalTime = totalTimeInt;
		mPlaying = false;
		mPaused = false;

		updateNotification();

		if (onDLNAStatusChangedListener != null) {
			onDLNAStatusChangedListener.onStopped(dlnaPlay, stoppedCurTime, stoppedTotalTime);
		}
	}

	/**
	 * 停止播放
	 * 
	 * @param ignoreResult
	 *            是否忽略结果
	 */
	public synchronized void stop(final boolean ignoreResult) {
		// With ignoreResult set to true, the listener gets onStopStart but neither onStopEnd nor
		// onStopped from the action's result. initPlay, destory and device changes use this mode.
		// A missing service still reports doStopResult(false).
		Device device = dlnaContainer.getSelectedDevice();
		if (device == null) {
			return;
		}
		final DLNAPlay dlnaPlay = getCurDNLAPlay();

		if (onDLNAStatusChangedListener != null) {
			onDLNAStatusChangedListener.onStopStart(dlnaPlay);
		}

		// 在Device中能找到Service
		final Service service = device.findService(new UDAServiceType(AV_TRANSPORT));
		if (service == null) {
			XLog.d(TAG, "没有找到service进行控制,stop");
			doStopResult(dlnaPlay, false);
			return;
		}

		ActionCallback stopActionCallback = new Stop(service) {
			@Override
			public void success(ActionInvocation invocation) {
				super.success(invocation);
				if (!ignoreResult) {
					doStopResult(dlnaPlay, true);
				}
			}

			@Override
			public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
				if (!ignoreResult) {
					doStopResult(dlnaPlay, false);
				}
			}
		};
		mControlPoint.execute(stopActionCallback);

		try {
			// Holds the caller, and this object's lock, for 20 ms after Stop is handed to the
			// control point. This delays whatever action the caller sends next, such as
			// SetAVTransportURI in play.
			Thread.sleep(20);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	private void doPauseResult(final DLNAPlay dlnaPlay, boolean isSuccess) {
		// Position polling is not stopped when the pause is sent. On failure it is re-posted, and
		// duplicate messages collapse when the handler runs.
		if (onDLNAStatusChangedListener != null) {
			onDLNAStatusChangedListener.onPauseEnd(dlnaPlay, isSuccess);
		}

		if (isSuccess) {
			mPaused = true;
			mPlaying = false;
			updateNotification();

			if (onDLNAStatusChangedListener != null) {
				onDLNAStatusChangedListener.onPaused(dlnaPlay);
			}
		} else {
			startAutoIncreasing();
		}
	}

	/**
	 * 暂停
	 */
	public synchronized void pause() {
		// Pause is sent without checking the current flags. The state only changes once the
		// renderer confirms, in doPauseResult.
		Device device = dlnaContainer.getSelectedDevice();
		if (device == null) {
			return;
		}

		// 在Device中能找到Service
		Service service = device.findService(new UDAServiceType(AV_TRANSPORT));
		final DLNAPlay dlnaPlay = getCurDNLAPlay();

		if (onDLNAStatusChangedListener != null) {
			onDLNAStatusChangedListener.onPauseStart(dlnaPlay);
		}

		if (service == null) {
			XLog.d(TAG, "没有找到service进行控制,pause");
			doPauseResult(dlnaPlay, false);
			return;
		}

		ActionCallback pauseActionCallback = new Pause(service) {
			@Override
			public void success(ActionInvocation invocation) {
				super.success(invocation);
				doPauseResult(dlnaPlay, true);
			}

			@Override
			public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
				doPauseResult(dlnaPlay, false);
			}
		};

		mControlPoint.execute(pauseActionCallback);
	}

	private void doGoonResult(final DLNAPlay dlnaPlay, boolean isSuccess) {
		if (onDLNAStatusChangedListener != null) {
			onDLNAStatusChangedListener.onResumeEnd(dlnaPlay, isSuccess);
		}

		// On success, position polling restarts and onResumed carries the last known position.
		if (isSuccess) {
			mPlaying = true;
			mPaused = false;
			startAutoIncreasing();
			updateNotification();

			if (onDLNAStatusChangedListener != null) {
				onDLNAStatusChangedListener.onResumed(dlnaPlay, curTimeString, curTimeInt);
			}
		}
	}

	/**
	 * 继续
	 */
	public synchronized void goon(String goonPosition) {
		// Resumes by sending AVTransport Play at speed "1". The outcome comes back through
		// doGoonResult.
		Device device = dlnaContainer.getSelectedDevice();
		if (device == null) {
			return;
		}
		final DLNAPlay dlnaPlay = getCurDNLAPlay();

		// 在Device中能找到Service
		Service service = device.findService(new UDAServiceType(AV_TRANSPORT));
		if (onDLNAStatusChangedListener != null) {
			onDLNAStatusChangedListener.onResumeStart(dlnaPlay);
		}

		if (service == null) {
			XLog.d(TAG, "没有找到service进行控制,goon");
			doGoonResult(dlnaPlay, false);
			return;
		}

		ActionCallback playActionCallback = new Play(service, "1") {
			@Override
			public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
				doGoonResult(dlnaPlay, false);
			}

			@Override
			public void success(ActionInvocation invocation) {
				super.success(invocation);
				doGoonResult(dlnaPlay, true);
			}
		};
		mControlPoint.execute(playActionCallback);
	}

	private void doSeekResult(final DLNAPlay dlnaPlay, boolean isSuccess, final String targetPosition) {
		// On success the position jumps to the target. For example, "01:02:03" gives curTimeInt
		// 3723, and onSeekChanged reports it before the next poll does.
		if (onDLNAStatusChangedListener != null) {
			onDLNAStatusChangedListener.onSeekEnd(dlnaPlay, isSuccess);
		}

		if (isSuccess) {
			startAutoIncreasing();

			curTimeInt = timeToSecond(targetPosition);
			curTimeString = targetPosition;

			if (onDLNAStatusChangedListener != null) {
				onDLNAStatusChangedListener.onSeekChanged(dlnaPlay, curTimeString, curTimeInt);
			}
		}
	}

	/**
	 * 改变当前进度
	 * 
	 * @param targetPosition
	 *            ([hour:]minute:second)
	 */
	public synchronized void seek(final String targetPosition) {
		// Position polling is stopped before Seek is sent so that a poll answer cannot overwrite
		// the position while the seek is in flight. The success path in doSeekResult restarts it.
		Device device = dlnaContainer.getSelectedDevice();
		if (device == null) {
			return;
		}
		final DLNAPlay dlnaPlay = getCurDNLAPlay();

		// 在Device中能找到Service
		Service service = device.findService(new UDAServiceType(AV_TRANSPORT));

		if (onDLNAStatusChangedListener != null) {
			onDLNAStatusChangedListener.onSeekStart(dlnaPlay);
		}

		if (service == null) {
			XLog.d(TAG, "没有找到service进行控制,seek");
			doSeekResult(dlnaPlay, false, targetPosition);
			return;
		}

		stopAutoIncreasing();

		ActionCallback seekCallback = new Seek(service, targetPosition) {

			@Override
			public void success(ActionInvocation invocation) {
				super.success(invocation);
				doSeekResult(dlnaPlay, true, targetPosition);
			}

			@Override
			public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
				doSeekResult(dlnaPlay, false, targetPosition);
			}
		};
		mControlPoint.execute(seekCallback);
	}

	private void doUpdateTotalDurationResult(final DLNAPlay dlnaPlay, final String mediaDuration, final int curTimes, final int retryMaxTimes) {
		// A duration is accepted only if it is non-empty, not NOT_IMPLEMENTED and parses to more
		// than 0 seconds. Otherwise attempt number plus 1 is scheduled one second later, and
		// updateTotalDuration drops it once that number exceeds retryMaxTimes.
		boolean isSuccessTmp = false;
		int mediaDurationInt = 0;
		if (TextUtils.isEmpty(mediaDuration) || NOT_IMPLEMENTED.equals(mediaDuration)) {
			isSuccessTmp = false;
		} else {
			mediaDurationInt = timeToSecond(mediaDuration);
			if (mediaDurationInt <= 0) {
				isSuccessTmp = false;
			} else {
				isSuccessTmp = true;
			}
		}

		if (!isSuccessTmp) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					updateTotalDuration(curTimes + 1, retryMaxTimes);
				}
			}, 1000);
			return;
		}

		// Normalises the renderer's format. For example, "3:20" parses to 200 seconds and is
		// stored as "00:03:20".
		totalTimeString = secondToTime(mediaDurationInt);
		totalTimeInt = mediaDurationInt;

		if (onDLNAStatusChangedListener != null) {
			onDLNAStatusChangedListener.onTotalTimeChanged(dlnaPlay, totalTimeString, totalTimeInt);
		}

		// A valid duration also restarts position polling, because doUpdatePlayPositionResult
		// rejects every position while the total is still 0.
		startAutoIncreasing();
	}

	/**
	 * 更新总时间
	 */
	public synchronized void updateTotalDuration(final int curTimes, final int retryMaxTimes) {
		// Returns quietly, without retrying, when no device is selected, attempts are exhausted or
		// the AVTransport service is missing. Only GetMediaInfo answers feed the retry chain.
		Device device = dlnaContainer.getSelectedDevice();
		if (device == null) {
			return;
		}
		if (curTimes > retryMaxTimes) {
			return;
		}

		// 在Device中能找到Service
		Service service = device.findService(new UDAServiceType(AV_TRANSPORT));

		if (service == null) {
			XLog.d(TAG, "没有找到service进行控制,updateTotalDuration");
			return;
		}

		final DLNAPlay dlnaPlay = getCurDNLAPlay();

		ActionCallback getMediaDurationAction = new GetMediaInfo(service) {

			@Override
			public void received(ActionInvocation invocation, MediaInfo mediaInfo) {
				doUpdateTotalDurationResult(dlnaPlay, mediaInfo.getMediaDuration(), curTimes, retryMaxTimes);
			}

			@Override
			public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
				doUpdateTotalDurationResult(dlnaPlay, "", curTimes, retryMaxTimes);
			}
		};
		mControlPoint.execute(getMediaDurationAction);
	}

	/**
	 * 设置是否静音
	 * 
	 * @param device
	 * @param isMute
	 * @return
	 */
	public boolean setMute(Device device, boolean isMute) {
		// Returns true as soon as a RenderingControl service exists, before the renderer answers.
		// Both callbacks ignore the result, and the isMute field is only updated by the volume
		// poll. The device argument must not be null.
		boolean isSet = false;
		Service service = device.findService(new UDAServiceType(RenderingControl));
		if (service == null) {
			return isSet;
		} else {
			isSet = true;
		}
		ActionCallback actionCallback = new SetMute(service, isMute) {

			@Override
			public void success(ActionInvocation invocation) {
				super.success(invocation);
			}

			@Override
			public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {

			}
		};
		mControlPoint.execute(actionCallback);
		return isSet;
	}

	/**
	 * The volume poll restarts for both outcomes. curVolume changes only when the renderer
	 * confirms the new volume.
	 */
	private void doSetVolumeResult(final DLNAPlay dlnaPlay, boolean isSuccess, final int targetVolume) {
		if (onDLNAStatusChangedListener != null) {
			onDLNAStatusChangedListener.onSetVolumeEnd(dlnaPlay, isSuccess, targetVolume);
		}

		startUpdateVoiceStatus();
		if (!isSuccess) {
			return;
		}
		curVolume = targetVolume;

		if (onDLNAStatusChangedListener != null) {
			onDLNAStatusChangedListener.onVoiceChanged(dlnaPlay, isMute, curVolume, maxVolume);
		}
	}

	/**
	 * 设置音量
	 * 
	 * @param targetVolume
	 *            0~MaxVolume
	 */
	public synchronized void setVoiceVolume(int targetVolume) {
		// Requests are clamped to 0..maxVolume, so 105 becomes 100 and -3 becomes 0. With no
		// RenderingControl service, the failure report carries the unclamped value.
		Device device = dlnaContainer.getSelectedDevice();
		if (device == null) {
			return;
		}
		final DLNAPlay dlnaPlay = getCurDNLAPlay();
		// 在Device中能找到Service
		Service service = device.findService(new UDAServiceType(RenderingControl));
		if (onDLNAStatusChangedListener != null) {
			onDLNAStatusChangedListener.onSetVolumeStart(dlnaPlay);
		}

		if (service == null) {
			XLog.d(TAG, "没有找到service进行控制,setVoiceVolume");
			doSetVolumeResult(dlnaPlay, false, targetVolume);
			return;
		}

		int setVolumeTmp = targetVolume;
		if (setVolumeTmp > maxVolume) {
			setVolumeTmp = maxVolume;
		} else if (setVolumeTmp < 0) {
			setVolumeTmp = 0;
		}

		// 如果大于0，取消静音
		if (setVolumeTmp > 0) {
			// Any volume above 0 first sends an unmute, so raising the volume from a muted state
			// is audible.
			setMute(dlnaContainer.getSelectedDevice(), false);
		}

		final int finalTargetVolume = setVolumeTmp;
		// Volume polling pauses while SetVolume is in flight so a GetVolume answer cannot
		// overwrite the value being set. doSetVolumeResult restarts it.
		stopUpdateVoiceStatus();

		ActionCallback checkGXConnection = new SetVolume(service, finalTargetVolume) {

			@Override
			public void success(ActionInvocation invocation) {
				super.success(invocation);
				doSetVolumeResult(dlnaPlay, true, finalTargetVolume);
			}

			@Override
			public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
				doSetVolumeResult(dlnaPlay, false, finalTargetVolume);
			}
		};
		mControlPoint.execute(checkGXConnection);
	}

	/**
	 * 播放某个
	 * 
	 * @param index
	 *            播放列表索引
	 */
	public synchronized void playIndex(int index) {
		// Out-of-range indexes are clamped, not rejected. With 3 items, index 7 plays item 2 and
		// -1 plays item 0.
		if (dlnaPlayList.isEmpty()) {
			return;
		}
		int indexTmp = index;
		if (indexTmp > dlnaPlayList.size() - 1) {
			indexTmp = dlnaPlayList.size() - 1;
		}

		if (indexTmp < 0) {
			indexTmp = 0;
		}

		this.index = indexTmp;
		play(getCurDNLAPlay().getPlayPath());
	}

	/**
	 * 播放当前
	 */
	public synchronized void playCurrent() {
		// A stale index after the list shrinks restarts playback from item 0.
		if (dlnaPlayList.isEmpty()) {
			return;
		}

		if (this.index > dlnaPlayList.size() - 1) {
			this.index = 0;
		}
		play(getCurDNLAPlay().getPlayPath());
	}

	/**
	 * 播放下一个
	 */
	public synchronized void playNext() {
		// The index wraps forward. With 3 items, next from index 2 goes to 3 and wraps to 0.
		if (dlnaPlayList.isEmpty()) {
			return;
		}

		this.index++;
		if (index > dlnaPlayList.size() - 1) {
			index = 0;
		}
		play(getCurDNLAPlay().getPlayPath());
	}

	/**
	 * 播放上一个
	 */
	public synchronized void playPrevious() {
		// The index wraps backward. From 0 it becomes -1 and wraps to the last item.
		if (dlnaPlayList.isEmpty()) {
			return;
		}

		this.index--;
		if (index < 0) {
			index = dlnaPlayList.size() - 1;
		}

		play(getCurDNLAPlay().getPlayPath());
	}

	/**
	 * 恢复播放（当前进度）
	 */
	public void resume() {
		// Passes the last known position to goon.
		goon(curTimeString);
	}

	/**
	 * 是否在播放
	 * 
	 * @return
	 */
	public boolean isPlaying() {
		return mPlaying;
	}

	/**
	 * 是否暂停
	 * 
	 * @return
	 */
	public boolean isPaused() {
		return mPaused;
	}

	/**
	 * 启动自增
	 */
	public void startAutoIncreasing() {
		// Each start posts one delayed message. Position and state are polled every second and
		// volume every three seconds, counting from when each handler runs.
		mHandler.sendEmptyMessageDelayed(AUTO_INCREASING, 1000);
	}

	/**
	 * 停止自增
	 */
	public void stopAutoIncreasing() {
		mHandler.removeMessages(AUTO_INCREASING);
	}

	/**
	 * 启动更新播放状态
	 */
	public void startUpdatePlayState() {
		mHandler.sendEmptyMessageDelayed(AUTO_UPDATE_PLAY_STATUS, 1000);
	}

	/**
	 * 停止更新播放状态
	 */
	public void stopUpdatePlayState() {
		mHandler.removeMessages(AUTO_UPDATE_PLAY_STATUS);
	}

	/**
	 * 启动更新语音状态
	 */
	public void startUpdateVoiceStatus() {
		mHandler.sendEmptyMessageDelayed(AUTO_UPDATE_VOICE_STATUS, 3000);
	}

	/**
	 * 停止更新语音状态
	 */
	public void stopUpdateVoiceStatus() {
		mHandler.removeMessages(AUTO_UPDATE_VOICE_STATUS);
	}

	private void doUpdatePlayPositionResult(final DLNAPlay dlnaPlay, String position) {
		// Ignores empty, NOT_IMPLEMENTED, zero and out-of-range positions. With a total of 200
		// seconds, "00:03:30" (210) is rejected. While totalTimeInt is 0, every position is
		// rejected.
		if (TextUtils.isEmpty(position) || NOT_IMPLEMENTED.equals(position)) {
			return;
		}
		int currentPosition = timeToSecond(position);
		if (currentPosition <= 0 || currentPosition > totalTimeInt) {
			return;
		}

		curTimeString = secondToTime(currentPosition);
		curTimeInt = currentPosition;

		// 回调信息
		if (onDLNAStatusChangedListener != null) {
			onDLNAStatusChangedListener.onSeekChanged(dlnaPlay, curTimeString, curTimeInt);
		}
	}

	/**
	 * 更新播放信息
	 */
	public synchronized void updatePlayPositionInfo() {
		// Uses RelTime and falls back to AbsTime when RelTime is empty or NOT_IMPLEMENTED. The
		// track duration is applied before the position, so the range check uses the new total.
		Device device = dlnaContainer.getSelectedDevice();
		if (device == null) {
			return;
		}

		// 在Device中能找到Service
		Service service = device.findService(new UDAServiceType(AV_TRANSPORT));
		final DLNAPlay dlnaPlay = getCurDNLAPlay();

		if (service == null) {
			XLog.d(TAG, "没有找到service进行控制,updatePlayPositionInfo");
			doUpdatePlayPositionResult(dlnaPlay, "");
			return;
		}

		ActionCallback getPositionInfoCallback = new GetPositionInfo(service) {
			@Override
			public void received(ActionInvocation invocation, PositionInfo positionInfo) {
				String time = positionInfo.getRelTime();
				String totalTime = positionInfo.getTrackDuration();
				if (TextUtils.isEmpty(time) || NOT_IMPLEMENTED.equalsIgnoreCase(time)) {
					time = positionInfo.getAbsTime();
				}
				// Attempt 1 of 1: an unusable duration here schedules one follow-up call, which
				// returns at once instead of starting a retry chain.
				doUpdateTotalDurationResult(dlnaPlay, totalTime, 1, 1);
				doUpdatePlayPositionResult(dlnaPlay, time);
			}

			@Override
			public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
				doUpdatePlayPositionResult(dlnaPlay, "");
			}
		};
		mControlPoint.execute(getPositionInfoCallback);
	}

	/**
	 * Ignores null states, failed queries, no current item, and answers for an item that is no
	 * longer current.
	 */
	private void doUpdatePlayStateResult(final DLNAPlay dlnaPlay, TransportState currentTransportState) {
		if (currentTransportState == null) {
			return;
		}
		if (dlnaPlay == null) {
			return;
		}
		if (dlnaPlay != getCurDNLAPlay()) {
			return;
		}

		// 根据播放状态查询结果进行回调
		if (NOT_IMPLEMENTED.equals(currentTransportState)) {
			mBuffering = false;
			isNotifiedBuffer = false;
		} else if (TransportState.STOPPED == currentTransportState) {
			// STOPPED is not acted on while readyPlayPath equals this item's path, that is,
			// between initPlay and doPlayResult for it.
			if (!readyPlayPath.equals(dlnaPlay.getPlayPath())) {
				stoppedTimes++;
				if (stoppedTimes == 1) {
					mPlaying = false;
					mPaused = false;
					int stoppedCurTime = curTimeInt;
					int stoppedTotalTime = totalTimeInt;
					updateNotification();

					if (onDLNAStatusChangedListener != null) {
						onDLNAStatusChangedListener.onStopped(dlnaPlay, stoppedCurTime, stoppedTotalTime);
					}
				}
			}
			mBuffering = false;
			isNotifiedBuffer = false;
		} else if (TransportState.PLAYING == currentTransportState || TransportState.RECORDING == currentTransportState) {
			// onResumed fires only on a change into PLAYING from stopped, paused or buffering.
			// Repeated PLAYING polls change nothing.
			if (!mPlaying || mPaused || mBuffering) {
				mPlaying = true;
				mPaused = false;
				if (onDLNAStatusChangedListener != null && dlnaPlay != null) {
					updateNotification();
					onDLNAStatusChangedListener.onResumed(dlnaPlay, curTimeString, curTimeInt);
					isNotifiedBuffer = true;
				}
				startAutoIncreasing();
			}
			mBuffering = false;
			isNotifiedBuffer = false;
			stoppedTimes = 0;
		} else if (TransportState.TRANSITIONING == currentTransportState) {
			// Buffering is reported once per TRANSITIONING run. Leaving that state clears
			// isNotifiedBuffer for the next run.
			mBuffering = true;
			stoppedTimes = 0;
			if (!isNotifiedBuffer) {
				if (onDLNAStatusChangedListener != null && dlnaPlay != null) {
					onDLNAStatusChangedListener.onBuffering(dlnaPlay);
					isNotifiedBuffer = true;
				}
			}
		} else if (TransportState.PAUSED_PLAYBACK == currentTransportState || TransportState.PAUSED_RECORDING == currentTransportState) {
			// onPaused fires only on a change into a paused state. A successful pause already sets
			// mPaused, so the poll stays silent after one.
			if (!mPaused || mPlaying || mBuffering) {
				mPlaying = false;
				mPaused = true;
				if (onDLNAStatusChangedListener != null && dlnaPlay != null) {
					updateNotification();
					onDLNAStatusChangedListener.onPaused(dlnaPlay);
				}
			}
			mBuffering = false;
			isNotifiedBuffer = false;
			stoppedTimes = 0;
		} else {
			mBuffering = false;
			isNotifiedBuffer = false;
			stoppedTimes = 0;
		}
	}

	/**
	 * 更新播放状态
	 */
	public synchronized void updatePlayStateInfo() {
		// Queries the transport state once. A missing service or a failed query passes null, which
		// the result handler ignores.
		Device device = dlnaContainer.getSelectedDevice();
		if (device == null) {
			return;
		}

		// 在Device中能找到Service
		Service service = device.findService(new UDAServiceType(AV_TRANSPORT));

		final DLNAPlay dlnaPlay = getCurDNLAPlay();

		if (service == null) {
			XLog.d(TAG, "没有找到service进行控制,updatePlayStateInfo");
			doUpdatePlayStateResult(dlnaPlay, null);
			return;
		}

		ActionCallback getTransportInfoCallback = new GetTransportInfo(service) {
			@Override
			public void received(ActionInvocation invocation, TransportInfo transportInfo) {
				doUpdatePlayStateResult(dlnaPlay, transportInfo.getCurrentTransportState());
			}

			@Override
			public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
				doUpdatePlayStateResult(dlnaPlay, null);
			}
		};
		mControlPoint.execute(getTransportInfoCallback);
	}

	/**
	 * 更新音量信息
	 */
	public synchronized void updateVoiceInfo() {
		// Volume and mute are fetched by two independent actions. Each answer reports both fields
		// as they stand, so the listener can get two onVoiceChanged calls per poll. Failures are
		// ignored.
		Device device = dlnaContainer.getSelectedDevice();
		if (device == null) {
			return;
		}

		// 在Device中能找到Service
		Service service = device.findService(new UDAServiceType(RenderingControl));
		if (service == null) {
			XLog.d(TAG, "没有找到service进行控制,updateVoiceInfo");
			return;
		}

		final DLNAPlay dlnaPlay = getCurDNLAPlay();

		ActionCallback getVolumeCallback = new GetVolume(service) {

			@Override
			public void received(ActionInvocation invocation, int currentVolume) {
				curVolume = currentVolume;

				if (onDLNAStatusChangedListener != null) {
					onDLNAStatusChangedListener.onVoiceChanged(dlnaPlay, isMute, curVolume, maxVolume);
				}
			}

			@Override
			public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {

			}
		};
		mControlPoint.execute(getVolumeCallback);

		ActionCallback getMuteCallback = new GetMute(service) {

			@Override
			public void received(ActionInvocation invocation, boolean currentMute) {
				isMute = currentMute;

				if (onDLNAStatusChangedListener != null) {
					onDLNAStatusChangedListener.onVoiceChanged(dlnaPlay, isMute, curVolume, maxVolume);
				}
			}

			@Override
			public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {

			}
		};
		mControlPoint.execute(getMuteCallback);
	}

	/**
	 * 将"hh:mm:ss"和"mm:ss"格式的时间字符串转化为秒
	 * 
	 * @param length
	 *            待转的字符串
	 * @return 秒
	 */
	public static int timeToSecond(String length) {
		// Three parts count as h:m:s and two as m:s. "01:02:03" gives 3723 and "02:03" gives 123;
		// any other count gives 0. A part that does not parse stops the sum, so "01:02:03.5" keeps
		// 3720 and drops the fractional seconds part.
		if (TextUtils.isEmpty(length)) {
			return 0;
		}
		int totalTime = 0;
		String[] times = length.split(":");
		try {
			if (times.length == 3) {
				totalTime += Integer.parseInt(times[0]) * 60 * 60;
				totalTime += Integer.parseInt(times[1]) * 60;
				totalTime += Integer.parseInt(times[2]);
			} else if (times.length == 2) {
				totalTime += Integer.parseInt(times[0]) * 60;
				totalTime += Integer.parseInt(times[1]);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return totalTime;
	}

	/**
	 * 将秒钟转化为"hh:mm:ss"的格式
	 * 
	 * @param time
	 * @return
	 */
	public static String secondToTime(int time) {
		// At or below 0, the result is ZEROTIME. Under an hour, 125 becomes "00:02:05". From an
		// hour on, 3723 gives 62 minutes, which splits into hour 1, minute 2 and second 3, giving
		// "01:02:03". Once the hours pass 99 the result is "99:59:59".
		String timeStr = null;
		int hour = 0;
		int minute = 0;
		int second = 0;
		if (time <= 0) {
			return ZEROTIME;
		} else {
			minute = time / 60;
			if (minute < 60) {
				second = time % 60;
				timeStr = "00:" + unitFormat(minute) + ":" + unitFormat(second);
			} else {
				hour = minute / 60;
				if (hour > 99) {
					return "99:59:59";
				}
				minute = minute % 60;
				second = time - hour * 3600 - minute * 60;
				timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
			}
		}
		return timeStr;
	}

	/**
	 * 格式化为00
	 * 
	 * @param i
	 * @return
	 */
	private static String unitFormat(int i) {
		// Values 0 to 9 get a leading zero and values 10 to 60 print as they are. Anything else
		// prints as "00".
		String retStr = null;
		if (i >= 0 && i < 10) {
			retStr = "0" + Integer.toString(i);
		} else if (i >= 10 && i <= 60) {
			retStr = "" + i;
		} else {
			retStr = "00";
		}
		return retStr;
	}

	/**
	 * 得到当前播放时间
	 * 
	 * @return
	 */
	public String getCurTimeString() {
		return curTimeString;
	}

	/**
	 * 得到当前播放时间
	 * 
	 * @return
	 */
	public int getCurTimeInt() {
		return curTimeInt;
	}

	/**
	 * 获取总时间
	 * 
	 * @return
	 */
	public String getTotalTimeString() {
		return totalTimeString;
	}

	/**
	 * 获取总时间
	 * 
	 * @return
	 */
	public int getTotalTimeInt() {
		return totalTimeInt;
	}

	/**
	 * 得到当前播放索引
	 * 
	 * @return
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * 是否静音
	 * 
	 * @return
	 */
	public boolean isMute() {
		return isMute;
	}

	/**
	 * 得到当前音量
	 * 
	 * @return
	 */
	public int getCurVolume() {
		return curVolume;
	}

	/**
	 * 得到最大音量
	 * 
	 * @return
	 */
	public int getMaxVolume() {
		return maxVolume;
	}

	/**
	 * 是否在缓冲
	 * 
	 * @return
	 */
	public boolean isBuffering() {
		return mBuffering;
	}

	/**
	 * 是否在等待模式(此时播放按钮的点击事件无效)
	 * 
	 * @return
	 */
	public boolean isInReady() {
		// Stays true while a play request is waiting for its SetAVTransportURI/Play result.
		return mInReady;
	}

	/**
	 * DLNA状态改变回调
	 */
	public static interface OnDLNAStatusChangedListener {
		/**
		 * Callbacks run on whichever thread triggered them. Start callbacks run on the caller's
		 * thread, and action results run on Cling's callback threads. Implementations must not
		 * assume the main thread.
		 */
		public void onBuffering(final DLNAPlay dlnaPlay);

		public void onPlayReadyStart(final DLNAPlay dlnaPlay);

		public void onPlayReadyEnd(final DLNAPlay dlnaPlay, boolean isSuccess);

		public void onPlay(final DLNAPlay dlnaPlay);

		public void onStopped(final DLNAPlay dlnaPlay, int stoppedCurTime, int stoppedTotalTime);

		public void onStopStart(final DLNAPlay dlnaPlay);

		public void onStopEnd(final DLNAPlay dlnaPlay, boolean isSuccess);

		public void onPauseStart(final DLNAPlay dlnaPlay);

		public void onPaused(final DLNAPlay dlnaPlay);

		public void onPauseEnd(final DLNAPlay dlnaPlay, boolean isSuccess);

		public void onResumeStart(final DLNAPlay dlnaPlay);

		public void onResumed(final DLNAPlay dlnaPlay, String currentTimeString, int currentTimeInt);

		public void onResumeEnd(final DLNAPlay dlnaPlay, boolean isSuccess);

		public void onSeekStart(final DLNAPlay dlnaPlay);

		public void onSeekChanged(final DLNAPlay dlnaPlay, String currentTimeString, int currentTimeInt);

		public void onSeekEnd(final DLNAPlay dlnaPlay, boolean isSuccess);

		public void onTotalTimeChanged(final DLNAPlay dlnaPlay, String totalTimeString, int totalTimeInt);

		public void onSetVolumeStart(final DLNAPlay dlnaPlay);

		public void onVoiceChanged(final DLNAPlay dlnaPlay, boolean isMute, int curVolume, int maxVolume);

		public void onSetVolumeEnd(final DLNAPlay dlnaPlay, boolean isSuccess, int targetVolume);
	}

	/**
	 * 得到DLNA状态改变回调
	 * 
	 * @return
	 */
	public OnDLNAStatusChangedListener getDLNAStatusChangedListener() {
		return onDLNAStatusChangedListener;
	}

	/**
	 * 注册DLNA状态改变回调
	 * 
	 * @param onDLNAStatusChangedListener
	 */
	public void setDLNAStatusChangedListener(OnDLNAStatusChangedListener onDLNAStatusChangedListener) {
		// Only one listener is held. Setting another replaces the previous one, and null silences
		// all callbacks.
		this.onDLNAStatusChangedListener = onDLNAStatusChangedListener;
	}

	/**
	 * 是否显示通知栏
	 * 
	 * @return
	 */
	public boolean isShowNotification() {
		return isShowNotification;
	}

	/**
	 * 设置是否显示通知栏
	 */
	public void setShowNotification(boolean isShowNotification) {
		// Does not redraw the notification. The new value applies at the next updateNotification
		// call.
		this.isShowNotification = isShowNotification;
	}

	/**
	 * Each notification button lands here. Volume steps move by 10 from the last known volume and
	 * are clamped by setVoiceVolume. Close stops playback without reporting, unbinds the service
	 * and exits the activities only when an activity class was set.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(DLNA_ACTION_PLAY_NEXT)) {
			playNext();
		} else if (action.equals(DLNA_ACTION_PLAY_PREVIOUS)) {
			playPrevious();
		} else if (action.equals(DLNA_ACTION_PLAY)) {
			playCurrent();
		} else if (action.equals(DLNA_ACTION_PAUSE)) {
			pause();
		} else if (action.equals(DLNA_ACTION_RESUME)) {
			resume();
		} else if (action.equals(DLNA_ACTION_STOP)) {
			stop(false);
		} else if (action.equals(DLNA_ACTION_VOLUME_INCREASE)) {
			setVoiceVolume(curVolume + 10);
		} else if (action.equals(DLNA_ACTION_VOLUME_DECREASE)) {
			setVoiceVolume(curVolume - 10);
		} else if (action.equals(DLNA_ACTION_CLOSE)) {
			stop(true);
			stopDLNAService();
			if (activityClass != null) {
				// 退出应用
				BaseActivity.exitAllAcitivty(null, activityClass);
			}
		}
	}

	/**
	 * 更新通知栏
	 */
	private void updateNotification() {
		// Both flags must be true, or the notification is cancelled. Without a current item or a
		// selected device, a placeholder is shown with the play button's click removed. Otherwise
		// the icon follows the file type and the play button switches by state.
		if (!isShowNotification) {
			notificationManager.cancel(DLNA_NOTIFICATION_TAG);
			return;
		}

		if (!isCanShowNotification) {
			notificationManager.cancel(DLNA_NOTIFICATION_TAG);
			return;
		}

		if (!hasDLNAPlay() || dlnaContainer.getSelectedDevice() == null) {
			notification.contentView.setImageViewResource(R.id.playBtn, R.drawable.dlna_notification_play_btn_selector);
			notification.contentView.setOnClickPendingIntent(R.id.playBtn, null);
			notification.contentView.setTextViewText(R.id.fileName,
					global.getApplicationContext().getResources().getString(R.string.dlna_notification_file_name_no_file));
			notification.contentView.setImageViewResource(R.id.icon, R.drawable.public_file_type_icon_video);

			if (isCanUseBigView) {
				notification.bigContentView.setImageViewResource(R.id.playBtn, R.drawable.dlna_notification_play_btn_selector);
				notification.bigContentView.setOnClickPendingIntent(R.id.playBtn, null);
				notification.bigContentView.setTextViewText(R.id.fileName,
						global.getApplicationContext().getResources().getString(R.string.dlna_notification_file_name_no_file));
				notification.bigContentView.setImageViewResource(R.id.icon, R.drawable.public_file_type_icon_video);
			}
		} else {
			switch (getCurDNLAPlay().getFileType()) {
			case IMAGE:
				notification.contentView.setImageViewResource(R.id.icon, R.drawable.public_file_type_icon_image);
				if (isCanUseBigView) {
					notification.bigContentView.setImageViewResource(R.id.icon, R.drawable.public_file_type_icon_image);
				}
				break;
			case AUDIO:
				notification.contentView.setImageViewResource(R.id.icon, R.drawable.public_file_type_icon_audio);
				if (isCanUseBigView) {
					notification.bigContentView.setImageViewResource(R.id.icon, R.drawable.public_file_type_icon_audio);
				}
				break;
			case VIDEO:
				notification.contentView.setImageViewResource(R.id.icon, R.drawable.public_file_type_icon_video);
				if (isCanUseBigView) {
					notification.bigContentView.setImageViewResource(R.id.icon, R.drawable.public_file_type_icon_video);
				}
				break;
			default:
				notification.contentView.setImageViewResource(R.id.icon, R.drawable.public_file_type_icon_video);
				if (isCanUseBigView) {
					notification.bigContentView.setImageViewResource(R.id.icon, R.drawable.public_file_type_icon_video);
				}
				break;
			}
			notification.contentView.setTextViewText(R.id.fileName, getCurDNLAPlay().getFileName());
			if (isCanUseBigView) {
				notification.bigContentView.setTextViewText(R.id.fileName, getCurDNLAPlay().getFileName());
			}

			// Playing shows a pause button that sends PAUSE, paused shows a play button that sends
			// RESUME, and any other state sends PLAY, which restarts the current item.
			if (isPlaying()) {
				notification.contentView.setImageViewResource(R.id.playBtn, R.drawable.dlna_notification_pause_btn_selector);
				notification.contentView.setOnClickPendingIntent(R.id.playBtn,
						PendingIntent.getBroadcast(global.getApplicationContext(), 0, new Intent(DLNA_ACTION_PAUSE), 0));
				if (isCanUseBigView) {
					notification.bigContentView.setImageViewResource(R.id.playBtn, R.drawable.dlna_notification_pause_btn_selector);
					notification.bigContentView.setOnClickPendingIntent(R.id.playBtn,
							PendingIntent.getBroadcast(global.getApplicationContext(), 0, new Intent(DLNA_ACTION_PAUSE), 0));
				}
			} else if (isPaused()) {
				notification.contentView.setImageViewResource(R.id.playBtn, R.drawable.dlna_notification_play_btn_selector);
				notification.contentView.setOnClickPendingIntent(R.id.playBtn,
						PendingIntent.getBroadcast(global.getApplicationContext(), 0, new Intent(DLNA_ACTION_RESUME), 0));
				if (isCanUseBigView) {
					notification.bigContentView.setImageViewResource(R.id.playBtn, R.drawable.dlna_notification_play_btn_selector);
					notification.bigContentView.setOnClickPendingIntent(R.id.playBtn,
							PendingIntent.getBroadcast(global.getApplicationContext(), 0, new Intent(DLNA_ACTION_RESUME), 0));
				}
			} else {
				notification.contentView.setImageViewResource(R.id.playBtn, R.drawable.dlna_notification_play_btn_selector);
				notification.contentView.setOnClickPendingIntent(R.id.playBtn,
						PendingIntent.getBroadcast(global.getApplicationContext(), 0, new Intent(DLNA_ACTION_PLAY), 0));
				if (isCanUseBigView) {
					notification.bigContentView.setImageViewResource(R.id.playBtn, R.drawable.dlna_notification_play_btn_selector);
					notification.bigContentView.setOnClickPendingIntent(R.id.playBtn,
							PendingIntent.getBroadcast(global.getApplicationContext(), 0, new Intent(DLNA_ACTION_PLAY), 0));
				}
			}
		}

		notificationManager.notify(DLNA_NOTIFICATION_TAG, notification);
	}

	/**
	 * 设置点击通知栏要打开的Activity，请在setShowNotification(boolean
	 * )显示后及时设置，否则点击通知栏没有反应
	 * 
	 * @param activityClass
	 */
	public void setActivityClass(Class<? extends Activity> activityClass) {
		// The class is stored only while isShowNotification is true. Otherwise tapping the
		// notification does nothing, and the close action skips exiting activities. The tap intent
		// carries a "data" bundle with notification set to true, and SINGLE_TOP reuses an instance
		// already on top.
		if (isShowNotification) {
			this.activityClass = activityClass;
			Intent notificationIntent = new Intent(global.getApplicationContext(), activityClass);
			Bundle bundle = new Bundle();
			bundle.putBoolean("notification", true);
			notificationIntent.putExtra("data", bundle);
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent pendingIntent = PendingIntent.getActivity(global.getApplicationContext(), 0, notificationIntent, 0);
			notification.contentIntent = pendingIntent;
		}
	}

	/**
	 * Called before the selection changes. Playback is reset when a previous device was playing or
	 * paused, or when no new device is chosen. Stop is sent without reporting, and times, flags
	 * and all three polls are cleared. onStopped then reports the times captured just before they
	 * were cleared.
	 */
	@Override
	public void onDeviceConnecteChangeBefore(Device preConnectedDevice, Device curConnnectedDevice) {
		// 停止播放
		if (preConnectedDevice != null && (isPlaying() || isPaused())) {
			stop(true);
			int stoppedCurTime = curTimeInt;
			int stoppedTotalTime = totalTimeInt;
			// 时间清空
			curTimeString = ZEROTIME;
			curTimeInt = 0;
			totalTimeString = ZEROTIME;
			totalTimeInt = 0;
			mPlaying = false;
			mPaused = false;
			stopAutoIncreasing();
			stopUpdatePlayState();
			stopUpdateVoiceStatus();
			updateNotification();

			if (onDLNAStatusChangedListener != null && getCurDNLAPlay() != null) {
				onDLNAStatusChangedListener.onStopped(getCurDNLAPlay(), stoppedCurTime, stoppedTotalTime);
			}
		} else if (curConnnectedDevice == null) {
			stop(true);
			int stoppedCurTime = curTimeInt;
			int stoppedTotalTime = totalTimeInt;
			// 时间清空
			curTimeString = ZEROTIME;
			curTimeInt = 0;
			totalTimeString = ZEROTIME;
			totalTimeInt = 0;
			mPlaying = false;
			mPaused = false;
			stopAutoIncreasing();
			stopUpdatePlayState();
			stopUpdateVoiceStatus();
			updateNotification();

			if (onDLNAStatusChangedListener != null && getCurDNLAPlay() != null) {
				onDLNAStatusChangedListener.onStopped(getCurDNLAPlay(), stoppedCurTime, stoppedTotalTime);
			}
		}
	}

	/**
	 * Polls restart only when a device is now selected. Playback itself is not resumed on the new
	 * device.
	 */
	@Override
	public void onDeviceConnecteChanged(Device preConnectedDevice, Device curConnnectedDevice) {
		if (curConnnectedDevice != null) {
			startAutoIncreasing();
			startUpdatePlayState();
			startUpdateVoiceStatus();
		}

	}
}
