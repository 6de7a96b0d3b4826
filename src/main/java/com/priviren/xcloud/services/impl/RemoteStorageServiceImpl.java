/*
 * Keeps one background thread that, while the device is connected, polls the router about every
 * eight seconds for its extended storage cards and publishes the card list to Global only when it
 * changes. If the router is not yet initialized, a pass runs RouterManger's init instead of
 * querying. The uuid-keyed map stored in Global is both the last published result and the baseline
 * for the next comparison. startDetectStatusNew starts the loop, stopDetectStatus ends it, and
 * forceDetectOnce cuts the current wait short.
 */
package com.priviren.xcloud.services.impl;

import android.content.Context;
import android.content.Intent;

import com.priviren.xcloud.Global;
import com.priviren.xcloud.constant.ConnectionConstant;
import com.priviren.xcloud.domain.Device;
import com.priviren.xcloud.domain.router.ubus.RouterTFCardResponse;
import com.priviren.xcloud.interfaces.OnDeviceConnectChangedListener;
import com.priviren.xcloud.services.BaseService;
import com.priviren.xcloud.type.RemoteStorageMountStatus;
import com.priviren.xcloud.util.XLog;
import com.priviren.xcloud.widget.service.NetTransmissionService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RemoteStorageServiceImpl implements BaseService,
		OnDeviceConnectChangedListener
{
	private static RemoteStorageServiceImpl instance;

	// 扩展存储挂载状态
	private RemoteStorageMountStatus remoteStorageMountStatus = RemoteStorageMountStatus.STATUS_INIT_AND_CHECKING;

	private Global global;
	/**
	 * Reassigned under the instance lock but read inside the poll thread's own loop condition,
	 * hence volatile; a thread that no longer matches this field stops looping, so a replaced
	 * thread cannot keep polling beside its successor.
	 */
	private volatile Thread detectThread;
	private static final int INTERVAL_CHECK = 8 * 1000;
	private static final int INTERVAL_CHECK_DISK = 32 * 1000;
	private volatile boolean isChecking;

	public static synchronized RemoteStorageServiceImpl getInstance()
	{
		if (instance == null)
		{
			instance = new RemoteStorageServiceImpl();
		}
		return instance;
	}

	private RemoteStorageServiceImpl()
	{
		global = Global.getInstance();
		isChecking = false;
		global.registerOnDeviceConnectChangedListener(this);
	}

	public synchronized void startDetectStatusNew(final Context context)
	{
		// A call while a running poll thread is alive does nothing; a stopped thread that is
		// still finishing is replaced and leaves its loop on its own.
		if (detectThread == null || !detectThread.isAlive() || !isChecking)
		{
			isChecking = true;
			detectThread = new Thread()
			{
				@Override
				public void run()
				{
					boolean isNotity = false;
					while (isChecking && detectThread == this)
					{
						// 起始时间
						long startTime = System.currentTimeMillis();
						if (global.isConnected())
						{
							// Initialization is retried on each pass until it succeeds; a pass
							// that initializes makes no card query.
							if (!global.isInitRouter())
							{
								boolean result = RouterManger.getInstance(
										context).mInitRouter();
								global.setInitRouter(result);
							}
							else
							{
								RouterUbusManager instance = RouterUbusManager
										.getInstance();
								RouterTFCardResponse result = instance
										.GetTFCardStatus(
												ConnectionConstant.ROUTER_SESSIONID,
												0L);
								Map<String, RouterTFCardResponse.TFResponseStruct> preMap = global
										.getStorageInfo();
								List<RouterTFCardResponse.TFResponseStruct> resultlist = result
										.getM_res();
								// 有扩展存储
								if (resultlist != null)
								{
									for (int i = 0; i < resultlist.size(); i++)
									{
										System.out
												.println("磁盘状态："
														+ resultlist.get(i)
																.getStatus());
									}
									// Cards are keyed by uuid, so entries sharing a uuid collapse
									// into one with the later entry kept; e.g. three entries with
									// uuids A, A, B give a map of size 2.
									Map<String, RouterTFCardResponse.TFResponseStruct> curMap = new HashMap<String, RouterTFCardResponse.TFResponseStruct>();

									// 对比处理------------begin
									for (int i = 0; i < resultlist.size(); i++)
									{
										RouterTFCardResponse.TFResponseStruct item = resultlist.get(i);
										curMap.put(resultlist.get(i).getUuid(),
												item);
									}
									// Any change in card count triggers a publish, whether the
									// baseline was empty or not; e.g. preMap {A} and curMap {A, B}
									// sets the flag.
									if (preMap.size() != curMap.size()
											&& !preMap.isEmpty())
									{
										isNotity = true;
									}
									else if (preMap.size() != curMap.size()
											&& preMap.isEmpty())
									{
										isNotity = true;
									}
									else
									{
										// With equal sizes, the flag is set as soon as a current
										// uuid is absent from the baseline or its status differs;
										// two empty maps count as no change.
										if (!preMap.isEmpty())
										{
											Set<String> curSet = curMap
													.keySet();
											Iterator<String> curIt = curSet
													.iterator();
											// 记录比较次数
											int i = 0;
											while (curIt.hasNext())
											{
												String curKey = curIt.next();
												RouterTFCardResponse.TFResponseStruct curDevice = curMap
														.get(curKey);
												if (preMap.containsKey(curKey))
												{
													int curStatus = curDevice
															.getStatus();
													int preSratus = preMap
															.get(curKey)
															.getStatus();
													if (curStatus != preSratus)
													{
														isNotity = true;
														break;
													}
												}
												else
												{
													isNotity = true;
													break;
												}
												i++;
											}
											// i counts only uuids that matched in both presence
											// and status, so it reaches the set size only when the
											// loop finished without a break; e.g. two matching
											// cards give i = 2. Clearing the flag here matters
											// because it keeps its value from the previous pass.
											if (curSet.size() == i)
											{
												isNotity = false;
											}
										}
										else
										{
											isNotity = false;
										}
									}

									XLog.d("curMap:" + curMap.toString() + "\n"
											+ "preMap:" + preMap.toString()
											+ "\n" + "isNotify:" + isNotity);

									// -----------end

									List<RouterTFCardResponse.TFResponseStruct> devicelist = new ArrayList<RouterTFCardResponse.TFResponseStruct>();
									// The published list follows HashMap iteration order, not the
									// order the router returned.
									Set<String> curSet = curMap.keySet();
									Iterator<String> curIt = curSet.iterator();
									while (curIt.hasNext())
									{
										String curKey = curIt.next();
										RouterTFCardResponse.TFResponseStruct curDevice = curMap
												.get(curKey);
										devicelist.add(curDevice);
									}
									// Global is written only on change, so the next pass compares
									// against the last published map rather than the last query
									// result.
									if (isNotity)
									{
										System.out
												.println("-----------------------------------------------------");
										global.setStorageInfo(curMap);
										global.setRemoteStorage(devicelist);
									}
									// 休眠8s
									try
									{
										// An interrupt from forceDetectOnce or stopDetectStatus
										// ends this wait early; the exception is only logged and
										// the loop re-checks its condition at once, which is what
										// makes a forced detection run immediately.
										Thread.sleep(INTERVAL_CHECK);
									} catch (InterruptedException e)
									{
										e.printStackTrace();
									}
									// 结束时间
									long endTime = System.currentTimeMillis();
									System.out.println("获取设备列表时间："
											+ (endTime - startTime));
								}

							}
						}
						else
						{
							// Losing the connection ends polling; a new startDetectStatusNew call
							// is needed once connected again.
							isChecking = false;
						}
					}
				}
			};
			detectThread.start();
		}
	}

	public synchronized void stopDetectStatus()
	{
		// Waits at most 300 ms for the thread to finish; if it is still inside a router query,
		// this returns with the thread alive, and it exits once it next reaches its loop
		// condition.
		if (detectThread != null && detectThread.isAlive())
		{
			isChecking = false;
			detectThread.interrupt();
			try
			{
				detectThread.join(300);
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}

	public synchronized void forceDetectOnce()
	{
		if (detectThread != null && detectThread.isAlive())
		{
			detectThread.interrupt();
		}
	}

	public static void forceDetectOnce(Context context)
	{
		// Asks NetTransmissionService through an intent carrying its force-detect action instead
		// of touching the poll thread directly, so any Context can request it.
		Intent intent = new Intent(context, NetTransmissionService.class);
		intent.setAction(NetTransmissionService.OPTION_FORCE_DETECT_USB_MOUNT_STATUS_ONCE);
		context.startService(intent);
	}

	@Override
	public void onDeviceConnected(Device curConnectedDevice,
			boolean isReconnect)
	{
		remoteStorageMountStatus = RemoteStorageMountStatus.STATUS_INIT_AND_CHECKING;
	}

	@Override
	public void onDeviceDisconnect()
	{
		remoteStorageMountStatus = RemoteStorageMountStatus.STATUS_NOT_MOUNT;
	}
}
