/*
 * Polls a router on a background thread every five minutes for unknown devices, TF card or USB
 * storage changes and the number of connected devices. Each cycle collects its results into one
 * map keyed by message type and hands that map to a listener on the main thread. A single shared
 * instance holds the thread, session ID, listener and stop flag. Start creates the thread; stop
 * clears the flag and interrupts the thread's sleep. The last query time and the last reported
 * storage entries are kept in the global object, so each cycle asks only for events since the
 * previous one and reports storage only when something changed.
 */
package com.priviren.newifijd.impl;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.priviren.newifijd.constant.CommonType;
import com.priviren.newifijd.constant.CommonType.DeviceType;
import com.priviren.newifijd.constant.CommonType.NotifyMessageType;
import com.priviren.newifijd.constant.CommonType.TFCardStateCode;
import com.priviren.newifijd.constant.GlobalForJD;
import com.priviren.newifijd.domain.NotifyMessageModel;
import com.priviren.newifijd.interfaces.OnNotifyMessageListerner;
import com.priviren.newifijd.util.tools;
import com.priviren.xcloud.domain.router.ubus.GetCountOfCurDevResponse;
import com.priviren.xcloud.domain.router.ubus.RouterGetUnknownDeviceResponse;
import com.priviren.xcloud.domain.router.ubus.RouterTFCardResponse;
import com.priviren.xcloud.domain.router.ubus.RouterTFCardResponse.TFResponseStruct;
import com.priviren.xcloud.services.impl.RouterUbusManager;
import com.priviren.xcloud.util.XLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScanRouterNotifyMessageManager {

	/**
	 * Created on the first getInstance call and never cleared in this class, so the thread,
	 * listener and session ID persist between start and stop calls.
	 */
	private static ScanRouterNotifyMessageManager _instance;
	/**
	 * 线程对象
	 */
	private Thread notifyMsgPollingThread = null;
	/**
	 * 当前回话ID
	 */
	private String _sessionId;
	/**
	 * 通知消息监听器。
	 */
	private OnNotifyMessageListerner onNotifyMsgListerner;

	/**
	 * 间隔时间
	 */
	private static final long pollingNotifyMsgInterval = 60 * 1000 * 5;
	private Handler _handler = null;
	/**
	 * Holds only the most recently posted delivery, which is the one stop can remove from the main
	 * queue.
	 */
	private Runnable _runnable = null;
	/**
	 * 监视线程是否进行循环。
	 */
	private boolean isWatch = true;
	/**
	 * 全局静态变量
	 */
	private GlobalForJD globalForJd;

	public static ScanRouterNotifyMessageManager getInstance() {
		if (_instance == null) {
			_instance = new ScanRouterNotifyMessageManager();
		}
		return _instance;
	}

	/**
	 * 启动TF卡和未知设备轮询线程
	 */
	public void startNotifyMsgPollingThread(OnNotifyMessageListerner listerner, String sessionId) {
		// A null listener keeps the previously set one, so a restart with null still delivers to
		// the earlier listener.
		if (listerner != null) {
			onNotifyMsgListerner = listerner;
		}
		_sessionId = sessionId;
		// Only one polling thread runs at a time. If it is still alive and not stopped, this call
		// only swaps the listener and session ID, and the running loop picks up the new
		// `_sessionId` on its next cycle.
		if (notifyMsgPollingThread == null || !notifyMsgPollingThread.isAlive() || !isWatch) {
			// Resetting the flag lets a stopped but still sleeping thread be replaced: when the
			// old thread wakes, the field points to the new thread, so it exits its loop.
			isWatch = true;
			// Listener callbacks run on the main thread, whichever thread calls this method (a
			// reconnect calls it on a worker thread).
			_handler = new Handler(Looper.getMainLooper());
				notifyMsgPollingThread = new Thread(new Runnable() {
					public void run() {
						// 保存当前的消息
						final Map<NotifyMessageType, NotifyMessageModel> notifyMsg = new HashMap<CommonType.NotifyMessageType, NotifyMessageModel>();
						globalForJd = globalForJd.getInstance();
						// The identity check ends any older thread after a restart, so only the
						// newest thread keeps polling even though all of them share isWatch.
						while (isWatch && notifyMsgPollingThread == Thread.currentThread()) {
							// The same map object is reused every cycle and is the one handed to
							// the listener, so it is emptied before new results are added.
							notifyMsg.clear();
							// The previous query time, in seconds, bounds this cycle's
							// unknown-device and storage queries. The current time is saved first,
							// so the next cycle starts where this one began.
							long timestamp = globalForJd.getGetMessageTimestamp();
							long tempTimestamp = System.currentTimeMillis() / 1000;
							globalForJd.setGetMessageTimestamp(tempTimestamp);
							/*********************************获取未知设备数据******************************************/
							if (globalForJd.isShowUnfamilierDev()) {
								// 获取未知设备
								RouterGetUnknownDeviceResponse unknownDeviceLst = RouterUbusManager.getInstance().GetUnknownDevice(_sessionId, timestamp);
								if (unknownDeviceLst != null && unknownDeviceLst.isSuccess()) {
									// 判断数据是否成功
									if (unknownDeviceLst.getM_res() != null && unknownDeviceLst.getM_res().size() > 0) {
										// 保存陌生设备的链表列表
										List<NotifyMessageModel> tempList = new ArrayList<NotifyMessageModel>();
										for (RouterGetUnknownDeviceResponse.UnknownDevice item : unknownDeviceLst.getM_res()) {
											NotifyMessageModel msgModel = new NotifyMessageModel();
											// The router gives the event time as a decimal string
											// of seconds, which is multiplied by 1000 for
											// Calendar.
											long tTimestamp = Long.parseLong(item.getM_strTIME());
											// 将时间戳转换为时间
											SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
											Calendar c = Calendar.getInstance();
											c.setTimeInMillis(tTimestamp * (long) 1000);
											try {
												// Events newer than the value from tools.GetToDay
												// show hour and minute, and older ones show month
												// and day. For example, 9:05 gives "09:05", and
												// Calendar.MONTH 0 with day 3 gives "01.03" because
												// months count from zero.
												if (tTimestamp > tools.GetToDay()) {
													msgModel.setTime(String.format("%02d", c.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", c.get(Calendar.MINUTE)));
												} else {
													msgModel.setTime(String.format("%02d", (c.get(Calendar.MONTH) + 1)) + "." + String.format("%02d", c.get(Calendar.DAY_OF_MONTH)));
												}
												msgModel.setMac(item.getM_strMAC());
												msgModel.setName(item.getM_strNAME());
												msgModel.setBuildDate(tTimestamp);
												String devType = item.getM_strTYPE();
												// Type "0" maps to a wired device; any other value
												// maps to wireless.
												if (devType.equals("0")) {
													msgModel.setDeviceType(DeviceType.WIRELINE_DEV);
												} else {
													msgModel.setDeviceType(DeviceType.WIRELESS_DEV);
												}
												tempList.add(msgModel);

											} catch (Exception e) {
												e.printStackTrace();
											}
										}
										// 时间比较
										Collections.sort(tempList);
										// After sorting, the last entry supplies the summary's
										// time and build date. The summary's name and count both
										// carry the number of unknown devices, so three devices
										// give the name "3".
										int count = tempList.size();
										if (count > 0) {
											try {
												NotifyMessageModel tempMsgModel = tempList.get(count - 1);
												// 保存当前的未知设备的
												NotifyMessageModel msgModel = new NotifyMessageModel();
												msgModel.set_notifyType(NotifyMessageType.UNFAMILIAR_DEVICE);
												msgModel.setName(String.valueOf(count));
												msgModel.setConnectedDevCount(count);
												msgModel.setBuildDate(tempMsgModel.getBuildDate());
												msgModel.setDeviceLst(tempList);
												msgModel.setTime(tempMsgModel.getTime());
												// 向map中添加未知设备的消息
												notifyMsg.put(NotifyMessageType.UNFAMILIAR_DEVICE, msgModel);
											} catch (Exception e) {
												e.printStackTrace();
											}

										}
									}
								}
							}
							// 获取TF或USB设备的消息并保存在全部变量中
							GetTFOrUSBDevMsg(_sessionId, timestamp, notifyMsg);
							/******************************************获取当前用户的连接数量*****************************************************/
							GetCountOfCurDevResponse connectedDevCount = RouterUbusManager.getInstance().GetCountOfCurrentDevice(_sessionId);
							// The count is added on every successful reply, not only on change, so
							// the map is non-empty in each cycle the router answers. Its time is
							// the phone's current time, not a router timestamp.
							if (connectedDevCount != null && connectedDevCount.isSuccess()) {
								// 保存当前连接设备的消息
								NotifyMessageModel msgModel = new NotifyMessageModel();
								msgModel.set_notifyType(NotifyMessageType.CONNECTED_DEVICE_Count);
								msgModel.setConnectedDevCount(connectedDevCount.getCountOfDev());
								long currentStamp = System.currentTimeMillis();
								Calendar c = Calendar.getInstance();
								c.setTimeInMillis(currentStamp);
								msgModel.setTime(String.format("%02d", c.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", c.get(Calendar.MINUTE)));
								msgModel.setBuildDate(currentStamp / 1000);
								XLog.d("TF_Card_State", "当前连接设备数：" + String.valueOf(connectedDevCount.getCountOfDev()));
								notifyMsg.put(NotifyMessageType.CONNECTED_DEVICE_Count, msgModel);
							}
							// 将数据传出
							if (onNotifyMsgListerner != null && notifyMsg.size() > 0) {
								// Delivery is posted to the main looper with the live map, which
								// the next cycle clears once the sleep ends.
								_handler.post(_runnable = new Runnable() {
									@Override
									public void run() {
										onNotifyMsgListerner.OnSendNotifyMsg(notifyMsg);
									}
								});
							}
							try {
								// Sleeps 300000 ms (60 × 1000 × 5). An interrupt from stop ends
								// the sleep early, the exception is printed, and the loop
								// condition then sees isWatch false.
								Thread.sleep(pollingNotifyMsgInterval);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

				});
				notifyMsgPollingThread.start();
			
		}
	}

	/**
	 * 停止TF卡和未知设备轮询线程
	 */
	public void stopNotifyMsgPollingThread() {
		if (notifyMsgPollingThread != null) {
			// The flag is cleared before the interrupt, so the woken thread leaves the loop
			// instead of starting another cycle.
			isWatch = false;
			notifyMsgPollingThread.interrupt();
			// Only the last posted delivery can be removed; one already running on the main thread
			// still completes.
			if (_handler != null && _runnable != null)
				_handler.removeCallbacks(_runnable);
		}
	}

	/**
	 * 获取TF卡或USB设备信息。
	 * 
	 * @param _sessionId
	 *            会话ID
	 * @param timestamp
	 *            时间戳
	 * @param msg
	 *            要输出的消息字典
	 */
	private void GetTFOrUSBDevMsg(String _sessionId, long timestamp, Map<NotifyMessageType, NotifyMessageModel> msg) {
		/*****************************************获取TF卡状态***************************************************/
		if (msg != null) {
			RouterTFCardResponse routerTFCardResponse = RouterUbusManager.getInstance().GetTFCardStatus(_sessionId, timestamp);
			// When the reply fails or lists no entries, nothing is added to msg and the stored
			// last-known entries stay unchanged.
			if (routerTFCardResponse.isSuccess() && routerTFCardResponse.getM_res() != null) {
				int count = routerTFCardResponse.getM_res().size();
				if (count > 0) {
					// 保存TF设备的链表列表
					List<NotifyMessageModel> tf_deviceLst = new ArrayList<NotifyMessageModel>();
					List<NotifyMessageModel> extend_deviceLst = new ArrayList<NotifyMessageModel>();
					NotifyMessageModel msgModel = null;
					for (TFResponseStruct item : routerTFCardResponse.getM_res()) {
						TFCardStateCode deviceOnlineState = null;
						// Status 1 means inserted and is refined by the current status; 2 means
						// removed. Status 0 and any other value leave the state null, so the entry
						// is skipped.
						switch (item.getStatus()) {
						case 0:
							break;
						case 1:// 第一种状态，插入状态
							// 第一次状态检测（诊断状态）
							switch (item.getCurrentStatus()) {
							// Current status 0 maps to Damaged; 1, 2 and unlisted codes map to
							// Insert; 4 and 5 map to the full states; 3 leaves the state null.
							case 0:
								deviceOnlineState = TFCardStateCode.Damaged;
								break;
							case 1:
								deviceOnlineState = TFCardStateCode.Insert;
								break;
							case 2:
								deviceOnlineState = TFCardStateCode.Insert;
								break;
							case 3:
								break;
							case 4: // 空间已满
								deviceOnlineState = TFCardStateCode.SpaceIsFull;
								break;
							case 5:
								deviceOnlineState = TFCardStateCode.SpaceIsFullAndIsReadOnly;
								break;
							default:
								deviceOnlineState = TFCardStateCode.Insert;
								break;
							}
							break;
						case 2:// 第二种状态，拔出状态
							// Every current-status value, including unlisted ones, maps to
							// PullOut.
							switch (item.getCurrentStatus()) {
							default:
							case 0:
							case 1:
							case 2:
							case 3:
							case 4:
							case 5:
								deviceOnlineState = TFCardStateCode.PullOut;
							}
							break;
						}
						if (deviceOnlineState != null) {
							XLog.d("TF_Card_State", String.valueOf(deviceOnlineState));
							msgModel = new NotifyMessageModel();// 新建消息实例
							msgModel.setName(item.getName());
							msgModel.setUuidForTF(item.getUuid());
							msgModel.setTfCardState(deviceOnlineState);
							String mFormatter = "yyyy-MM-dd HH:mm:ss";
							SimpleDateFormat sdf = new SimpleDateFormat(mFormatter);
							long tmpTimeStamp = 0;
							// Insert and PullOut use the event timestamp; Damaged and the full
							// states use the current-status timestamp.
							if (deviceOnlineState == TFCardStateCode.Insert || deviceOnlineState == TFCardStateCode.PullOut) {
								tmpTimeStamp = item.getTimestamp();
							} else {
								tmpTimeStamp = item.getCurrentTimestamp();
							}
							msgModel.setBuildDate(tmpTimeStamp);
							Calendar c = Calendar.getInstance();
							c.setTimeInMillis(tmpTimeStamp * (long) 1000);
							try {
								if (tmpTimeStamp > tools.GetToDay()) {
									msgModel.setTime(String.format("%02d", c.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", c.get(Calendar.MINUTE)));
								} else {
									msgModel.setTime(String.format("%02d", (c.get(Calendar.MONTH) + 1)) + "." + String.format("%02d", c.get(Calendar.DAY_OF_MONTH)));
								}
								// Names containing "mmc" are treated as TF cards; every other name
								// counts as external storage.
								if (item.getName().contains("mmc")) {
									msgModel.set_notifyType(NotifyMessageType.TF_CARD_DEVICE);
									tf_deviceLst.add(msgModel);
								} else {
									msgModel.set_notifyType(NotifyMessageType.EXTEND_STORAGE_DEVICE_STATE);
									extend_deviceLst.add(msgModel);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					// 保存所有已存在列表中的TF卡
					Map<NotifyMessageType, NotifyMessageModel> lastMsgMap = globalForJd.getExistTFLst();
					// The last reported entries live in the global object, so they survive across
					// cycles and thread restarts. The map is created here on first use.
					if (lastMsgMap == null) {
						lastMsgMap = new HashMap<CommonType.NotifyMessageType, NotifyMessageModel>();
						globalForJd.setExistTFLst(lastMsgMap);
					}
					if (tf_deviceLst.size() > 0) {
						Collections.sort(tf_deviceLst);
						// Only the first card after sorting is compared and reported; other cards
						// in the same reply are dropped.
						msgModel = tf_deviceLst.get(0);
						// 判断是否存在
						NotifyMessageModel lastTfCardModel = lastMsgMap.get(NotifyMessageType.TF_CARD_DEVICE);
						// A card is reported when none was stored, when its UUID differs, or when
						// its state changed. Otherwise msg gets no TF entry, so an unchanged card
						// is not sent again.
						if (lastTfCardModel == null) {
							lastMsgMap.put(NotifyMessageType.TF_CARD_DEVICE, msgModel);
							msg.put(NotifyMessageType.TF_CARD_DEVICE, msgModel);
						} else if (!TextUtils.equals(lastTfCardModel.getUuidForTF(), msgModel.getUuidForTF())) {// 是否UUID不相等
							// 重新添加
							lastMsgMap.put(NotifyMessageType.TF_CARD_DEVICE, msgModel);
							msg.put(NotifyMessageType.TF_CARD_DEVICE, msgModel);
						} else if (lastTfCardModel.getTfCardState() != msgModel.getTfCardState()) {
							lastMsgMap.put(NotifyMessageType.TF_CARD_DEVICE, msgModel);
							msg.put(NotifyMessageType.TF_CARD_DEVICE, msgModel);
						}
					}
					// 对扩展设备进行设置
					if (extend_deviceLst.size() > 0) {
						Collections.sort(extend_deviceLst);
						// External storage follows the same rule, first entry after sorting and
						// reported only on change, under its own key.
						msgModel = extend_deviceLst.get(0);
						NotifyMessageModel lastUSBCardModel = lastMsgMap.get(NotifyMessageType.EXTEND_STORAGE_DEVICE_STATE);
						if (lastUSBCardModel == null) {
							// 添加
							lastMsgMap.put(NotifyMessageType.EXTEND_STORAGE_DEVICE_STATE, msgModel);
							msg.put(NotifyMessageType.EXTEND_STORAGE_DEVICE_STATE, msgModel);
						} else if (!TextUtils.equals(lastUSBCardModel.getUuidForTF(), msgModel.getUuidForTF())) {
							lastMsgMap.put(NotifyMessageType.EXTEND_STORAGE_DEVICE_STATE, msgModel);
							msg.put(NotifyMessageType.EXTEND_STORAGE_DEVICE_STATE, msgModel);
						} else if (lastUSBCardModel.getTfCardState() != msgModel.getTfCardState()) {
							lastMsgMap.put(NotifyMessageType.EXTEND_STORAGE_DEVICE_STATE, msgModel);
							msg.put(NotifyMessageType.EXTEND_STORAGE_DEVICE_STATE, msgModel);
						}
					}
				}
			}
		}

	}
}
