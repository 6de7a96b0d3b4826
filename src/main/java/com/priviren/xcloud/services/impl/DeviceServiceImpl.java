/*
 * Keeps two in-memory device lists, one for devices linked to an account and one for devices found
 * on the local Wi-Fi, and rebuilds them by merging the locally stored devices with a server login
 * response and a LAN broadcast scan. A single shared instance holds both caches. Each private
 * setter refills a cache in place and passes that same list object to the matching Global notify
 * call. getOnlineDeviceListByUser scans the LAN with isFindUserOnly set to true, so that path
 * leaves the LAN cache as it was. It writes every merged device to the device table before
 * dropping offline ones.
 */
package com.priviren.xcloud.services.impl;

import android.content.Context;

import com.priviren.xcloud.Global;
import com.priviren.xcloud.correspondence.ConnectionUtil;
import com.priviren.xcloud.database.DeviceConnectedWithUserSqliteHelper;
import com.priviren.xcloud.database.DeviceSqliteHelper;
import com.priviren.xcloud.domain.Device;
import com.priviren.xcloud.domain.User;
import com.priviren.xcloud.domain.dtconnection.ConnectServerResponse;
import com.priviren.xcloud.interfaces.DeviceFilter;
import com.priviren.xcloud.services.BaseService;
import com.priviren.xcloud.type.LoginResult;
import com.priviren.xcloud.type.NetworkType;
import com.priviren.xcloud.util.XLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DeviceServiceImpl implements BaseService {

	/**
	 * Used for the change notifications and for the connection state read in
	 * refreshDeviceConnectStatus.
	 */
	private Global global = Global.getInstance();

	/**设备列表需要缓存*/
	private List<Device> userDeviceListCache = new ArrayList<Device>();
	/**
	 * Both caches stay the same list objects for the life of the instance and are only cleared and
	 * refilled. Lists returned unfiltered and lists handed to listeners therefore reflect later
	 * updates.
	 */
	private List<Device> lanDeviceListCache = new ArrayList<Device>();

	private static DeviceServiceImpl instance;

	/**
	 * Lazy creation is serialized here; the cache methods themselves take no lock.
	 */
	public static synchronized DeviceServiceImpl getInstance() {
		if (instance == null)
			instance = new DeviceServiceImpl();
		return instance;
	}
	
	public List<Device> getUserDeviceListCache() {
		return getUserDeviceListCache(null);
	}
	
	/**
	 * With a filter, builds a new list of the accepted devices in cache order. Without one,
	 * returns the live cache itself, so a caller's changes to it alter the cache.
	 */
	public List<Device> getUserDeviceListCache(DeviceFilter deviceFilter) {
		if (deviceFilter != null) {
			List<Device> resultList = new ArrayList<Device>();
			Iterator<Device> itDevice = userDeviceListCache.iterator();
			while (itDevice.hasNext()) {
				Device device = itDevice.next();
				if (deviceFilter.accept(device)) {
					resultList.add(device);
				}
			}
			return resultList;
		} else {
			return userDeviceListCache;
		}
	}
	
	public void clearUserDeviceListCache() {
		userDeviceListCache.clear();
		// Listeners receive the now-empty cache list.
		global.notifyUserDeviceListChanged(userDeviceListCache);
	}
	
	/** 更新用户设备列表返回给客户端 */
	private void setUserDeviceList(List<Device> onlineDeviceByUserList) {
		// Clearing first means a null argument leaves the cache empty instead of stale.
		userDeviceListCache.clear();
		if (onlineDeviceByUserList != null) {
			userDeviceListCache.addAll(onlineDeviceByUserList);
		}
		global.notifyUserDeviceListChanged(userDeviceListCache);
	}
	
	public List<Device> getLanDeviceListCache() {
		return getLanDeviceListCache(null);
	}
	
	/**
	 * Same contract as the user-cache getter: a filtered copy, or the live LAN cache when the
	 * filter is null.
	 */
	public List<Device> getLanDeviceListCache(DeviceFilter deviceFilter) {
		if (deviceFilter != null) {
			List<Device> resultList = new ArrayList<Device>();
			Iterator<Device> itDevice = lanDeviceListCache.iterator();
			while (itDevice.hasNext()) {
				Device device = itDevice.next();
				if (deviceFilter.accept(device)) {
					resultList.add(device);
				}
			}
			return resultList;
		} else {
			return lanDeviceListCache;
		}
	}
	
	public void clearLanDeviceListCache() {
		lanDeviceListCache.clear();
		global.notifyLanDeviceListChanged(lanDeviceListCache);
	}
	
	/** 更新局域网设备返回给客户端 */
	private void setLanDeviceList(List<Device> lanDeviceList) {
		// A null list empties the cache, and listeners are still notified.
		lanDeviceListCache.clear();
		if (lanDeviceList != null) {
			lanDeviceListCache.addAll(lanDeviceList);
		}
		global.notifyLanDeviceListChanged(lanDeviceListCache);
	}

	/**
	 * 获取账号关联设备在线状态
	 * 
	 * @param context
	 * @param user
	 * @return 登录失败且未扫描到内网设备或出现异常时返回null
	 */
	public List<Device> getOnlineDeviceListByUser(Context context, User user) {
		// Passing no WAN list makes the full overload log in to the server itself.
		return getOnlineDeviceListByUser(context, user, null, null);
	}

	/**
	 * 根据过滤器获取账号关联设备在线状态
	 * 
	 * @param context
	 * @param user
	 * @param deviceFilter
	 * @return 登录失败且未扫描到内网设备或出现异常时返回null
	 */
	public List<Device> getOnlineDeviceListByUser(Context context, User user, DeviceFilter deviceFilter) {
		return getOnlineDeviceListByUser(context, user, null, deviceFilter);
	}

	/**
	 * 获取账号关联设备在线状态，以外网返回列表为主
	 * 
	 * @param context
	 * @param user
	 * @param userWanDeviceList
	 *            特殊情况，外网信息在外部请求时使用
	 * @return 登录失败且未扫描到内网设备或出现异常时返回null
	 */
	public List<Device> getOnlineDeviceListByUser(Context context, User user, List<Device> userWanDeviceList) {
		return getOnlineDeviceListByUser(context, user, userWanDeviceList, null);
	}

	/**
	 * 获取账号关联设备在线状态，以外网返回列表为主
	 * 
	 * @param context
	 * @param user
	 * @param userWanDeviceList
	 *            特殊情况，外网信息在外部请求时使用
	 * @param deviceFilter
	 *            根据过滤器过滤设备列表
	 * @return 登录失败且未扫描到内网设备或出现异常时返回null
	 */
	public List<Device> getOnlineDeviceListByUser(Context context, User user, List<Device> userWanDeviceList,
			DeviceFilter deviceFilter) {
		DeviceSqliteHelper deviceSqliteHelper = null;
		DeviceConnectedWithUserSqliteHelper deviceConnectedWithUserSqliteHelper = null;
		List<Device> resultList = new ArrayList<Device>();
		try {
			deviceSqliteHelper = new DeviceSqliteHelper(context);
			deviceConnectedWithUserSqliteHelper = new DeviceConnectedWithUserSqliteHelper(context);
			// A missing or tourist user gets an empty list, not null. The early return skips
			// setUserDeviceList, so the user cache keeps its old contents; finally still closes
			// both helpers.
			if (user == null || user.isTourist()) {
				return resultList;
			}
			List<Device> userDeviceList = deviceConnectedWithUserSqliteHelper.getDeviceByUserName(user.getUserName());
			List<Device> onlineDeviceList = new ArrayList<Device>();
			boolean isWANSuccess = true;
			// Only SUCCESS_NOT_CONNECTED and FAILED_NO_DEVICE count as a good login, and their
			// device list is used. Any other result marks every stored device offline and clears
			// isWANSuccess.
			if (userWanDeviceList == null) {
				ConnectServerResponse connectServerResponse = ConnectionUtil.connectServer(context,
						user.getUserName(), user.getPassword());
				LoginResult loginResult = connectServerResponse.getLoginResult();
				if (loginResult == LoginResult.SUCCESS_NOT_CONNECTED || loginResult == LoginResult.FAILED_NO_DEVICE) {
					onlineDeviceList = connectServerResponse.getDeviceList();
				} else {
					// 状态失败或者返回用户名或密码错误，初始化列表均为离线
					isWANSuccess = false;
					for (Device pcDevice : userDeviceList) {
						pcDevice.setStatus(Device.DeviceOnlineStatus.OFFLINE);
					}

				}
			} else {
				// The caller's list is copied into a new list. The Device objects are shared,
				// though, so statuses set on them below are visible to the caller.
				onlineDeviceList.addAll(userWanDeviceList);
			}
			// 判断账号关联设备是否包含在OnlineDeviceList中
			if (onlineDeviceList != null && !onlineDeviceList.isEmpty()) {
				for (Device pcDevice : userDeviceList) {
					if (onlineDeviceList.isEmpty()) {
						pcDevice.setStatus(Device.DeviceOnlineStatus.OFFLINE);
					} else {
						// Each non-matching entry sets OFFLINE, and a key match sets ONLINE and
						// stops the scan, so only a device with no match ends offline. Example:
						// online keys [A, B], stored B: A sets OFFLINE, then B sets ONLINE. A
						// match also copies ip and port, and copies the name unless it is
						// "unknow".
						for (Device onlineDevice : onlineDeviceList) {
							if (pcDevice.getKey().equals(onlineDevice.getKey())) {
								if (!"unknow".equals(onlineDevice.getName()) && !pcDevice.getName().equals(onlineDevice.getName())) {
									pcDevice.setName(onlineDevice.getName());
								}
								pcDevice.setIp(onlineDevice.getIp());
								pcDevice.setPort(onlineDevice.getPort());
								pcDevice.setStatus(Device.DeviceOnlineStatus.ONLINE);
								break;
							} else {
								pcDevice.setStatus(Device.DeviceOnlineStatus.OFFLINE);
							}
						}
					}
				}
				List<Device> newDeviceList = new ArrayList<Device>();
				// Online devices whose key matches no stored device are appended as ONLINE;
				// contains drops repeats that are equal by Device.equals.
				for (Device onlineDevice : onlineDeviceList) {
					boolean isNewDevice = true;
					for (Device pcDevice : userDeviceList) {
						if (onlineDevice.getKey().equals(pcDevice.getKey())) {
							isNewDevice = false;
							break;
						}
					}
					if (isNewDevice) {
						onlineDevice.setStatus(Device.DeviceOnlineStatus.ONLINE);
						if (!newDeviceList.contains(onlineDevice)) {
							newDeviceList.add(onlineDevice);
						}
					}
				}
				userDeviceList.addAll(newDeviceList);
			} else {
				for (Device pcDevice : userDeviceList) {
					pcDevice.setStatus(Device.DeviceOnlineStatus.OFFLINE);
				}
			}
			// User-only scan, so the LAN cache is not replaced here.
			List<Device> lanDeviceList = getLanDeviceList(context, true, user, null);
			XLog.d("newifiJD", "获取在线设备，正在筛选公网、内网重复设备");
			// Account entries sharing a key with a LAN device are removed, so the LAN entry wins
			// and comes after the account entries. Example: account [A, B] and LAN [B] give [A, B
			// from LAN].
			for (Device lanDevice : lanDeviceList) {
				Iterator<Device> itWanDevice = userDeviceList.iterator();
				while(itWanDevice.hasNext()){
					Device wanDevice = itWanDevice.next();
					if (lanDevice.getKey().equals(wanDevice.getKey())) {
						itWanDevice.remove();
					}
				}
			}
			resultList.addAll(userDeviceList);
			resultList.addAll(lanDeviceList);
			
			// Offline devices are written to the table too; they are removed only afterwards.
			for (Device pcDevice : resultList) {
				deviceSqliteHelper.update(pcDevice);
			}
	
			// LAN devices keep whatever status the scan gave them and are also dropped if OFFLINE.
			Iterator<Device> it = resultList.iterator();
			while (it.hasNext()) {
				Device device = it.next();
				if (device.getStatus() == Device.DeviceOnlineStatus.OFFLINE) {
					it.remove();
				}
			}
	
			// Returns null only when the login failed and the LAN scan found nothing. A supplied
			// WAN list keeps isWANSuccess true, so that path never returns null here.
			if (!isWANSuccess) {
				if (lanDeviceList.isEmpty()) {
					return null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (deviceSqliteHelper != null) {
				deviceSqliteHelper.close();
			}
			if (deviceConnectedWithUserSqliteHelper != null) {
				deviceConnectedWithUserSqliteHelper.close();
			}
		}
		// The cache gets its own copy of the unfiltered list, so the filtering below narrows only
		// the returned list.
		setUserDeviceList(resultList);
		// 根据过滤器过滤
		if (deviceFilter != null) {
			Iterator<Device> itDevice = resultList.iterator();
			while (itDevice.hasNext()) {
				Device device = itDevice.next();
				if (!deviceFilter.accept(device)) {
					itDevice.remove();
				}
			}
		}
		return resultList;
	}

	/** 根据用户信息是否自动匹配设备,isFindUserOnly-只查找跟该用户相关联的设备 */
	public List<Device> getLanDeviceList(Context context, boolean isFindUserOnly, User user) {
		return getLanDeviceList(context, isFindUserOnly, user, null);
	}

	/** 根据用户信息是否自动匹配设备,isFindUserOnly-只查找跟该用户相关联的设备 */
	public List<Device> getLanDeviceList(Context context, boolean isFindUserOnly, User user, DeviceFilter deviceFilter) {
		List<Device> result = new ArrayList<Device>();
		// Scans only on Wi-Fi; on any other network the result stays empty.
		if (Global.getInstance().getNetworkType() == NetworkType.NETWORK_TYPE_WIFI) {
			XLog.d("newifiJD", "获取在线设备，正在进行内网匹配扫描");
			String userName = "";
			String password = "";
			// Without a user, blank credentials are sent and isFindUserOnly is forced false. The
			// scan then runs with the inverse flag set to true, and the LAN cache is replaced.
			if (user != null) {
				userName = user.getUserName();
				password = user.getPassword();
			} else {
				isFindUserOnly = false;
			}
			List<Device> lanPCDeviceList = ConnectionUtil.findLanDeviceByBrodcastRemote(context, userName, password,
					!isFindUserOnly);
			if (lanPCDeviceList != null && !lanPCDeviceList.isEmpty()) {
				// Keeps the first device per key, comparing keys case-insensitively. Example: keys
				// "ab" then "AB" keep only "ab".
				for (Device lanDevice : lanPCDeviceList) {
					boolean has = false;
					for (Device resultLanDevice : result) {
						if (resultLanDevice.getKey().equalsIgnoreCase(lanDevice.getKey())) {
							has = true;
							break;
						}
					}
					if (!has) {
						result.add(lanDevice);
					}
				}
				XLog.d("newifiJD", "获取在线设备，扫描到内网匹配设备,个数：" + result.size());
			} else {
				XLog.d("newifiJD", "获取在线设备，未扫描到内网匹配设备");
			}
		} else {
			XLog.d("newifiJD", "获取在线设备，当前为非WIFI环境，不进行内网匹配扫描");
		}
		// Only broad scans replace the LAN cache. That includes non-Wi-Fi calls, which empty it.
		if (!isFindUserOnly) {
			setLanDeviceList(result);
		}
		// 根据过滤器过滤
		if (deviceFilter != null) {
			Iterator<Device> itDevice = result.iterator();
			while (itDevice.hasNext()) {
				Device device = itDevice.next();
				if (!deviceFilter.accept(device)) {
					itDevice.remove();
				}
			}
		}
		return result;
	}

	/**
	 * 获取本机管理的设备列表
	 * 
	 * @param context
	 * @param user
	 * @return 只有在登录成功时，才返回列表 否则返回null
	 */
	public List<Device> getLocalConnectedDeviceListByUser(Context context, User user) {
		DeviceSqliteHelper deviceSqliteHelper = null;
		DeviceConnectedWithUserSqliteHelper deviceConnectedWithUserSqliteHelper = null;
		List<Device> resultList = new ArrayList<Device>();
		try {
			deviceSqliteHelper = new DeviceSqliteHelper(context);
			deviceConnectedWithUserSqliteHelper = new DeviceConnectedWithUserSqliteHelper(context);

			// Missing or tourist users get an empty list rather than null.
			if (user == null || user.isTourist()) {
				return resultList;
			}

			List<Device> userDeviceList = deviceConnectedWithUserSqliteHelper.getDeviceByUserName(user.getUserName());
			boolean isWANSuccess = true;
			// Unlike getOnlineDeviceListByUser, this method always logs in, does no LAN merge and
			// adds no unknown server devices. A name is copied only when the stored name is
			// "unknow" and the server's name is not.
			ConnectServerResponse connectServerResponse = ConnectionUtil.connectServer(context, user.getUserName(), user.getPassword());
			LoginResult loginResult = connectServerResponse.getLoginResult();
			if (loginResult == LoginResult.SUCCESS_NOT_CONNECTED || loginResult == LoginResult.FAILED_NO_DEVICE) {
				List<Device> onlineDeviceList = connectServerResponse.getDeviceList();
				if (onlineDeviceList != null && !onlineDeviceList.isEmpty()) {
					for (Device pcDevice : userDeviceList) {
						if (onlineDeviceList.isEmpty()) {
							pcDevice.setStatus(Device.DeviceOnlineStatus.OFFLINE);
						} else {
							for (Device onlineDevice : onlineDeviceList) {
								if (pcDevice.getKey().equals(onlineDevice.getKey())) {
									if ("unknow".equals(pcDevice.getName()) && !"unknow".equals(onlineDevice.getName())) {
										pcDevice.setName(onlineDevice.getName());
									}
									pcDevice.setIp(onlineDevice.getIp());
									pcDevice.setPort(onlineDevice.getPort());
									pcDevice.setStatus(Device.DeviceOnlineStatus.ONLINE);
									break;
								} else {
									pcDevice.setStatus(Device.DeviceOnlineStatus.OFFLINE);
								}
							}
						}
					}
				} else {
					for (Device pcDevice : userDeviceList) {
						pcDevice.setStatus(Device.DeviceOnlineStatus.OFFLINE);
					}
				}
			} else {
				// 状态失败或者返回用户名或密码错误，初始化列表均为离线
				isWANSuccess = false;
				for (Device pcDevice : userDeviceList) {
					pcDevice.setStatus(Device.DeviceOnlineStatus.OFFLINE);
				}

			}

			// Statuses are saved even after a failed login, before null is returned.
			for (Device pcDevice : userDeviceList) {
				deviceSqliteHelper.update(pcDevice);
			}
			resultList.addAll(userDeviceList);

			// Null means a failed login or, from the catch below, an exception; an empty list
			// means a tourist, no user, or no stored devices.
			if (!isWANSuccess) {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (deviceSqliteHelper != null) {
				deviceSqliteHelper.close();
			}
			if (deviceConnectedWithUserSqliteHelper != null) {
				deviceConnectedWithUserSqliteHelper.close();
			}
		}
		return resultList;
	}
	
	/**
	 * A null or empty list is left untouched. Connected state is checked before connecting state.
	 * Each device is marked CONNECTED or CONNECTING when its key matches the current or pending
	 * device, otherwise DISCONNECT, and with neither state every device is DISCONNECT.
	 */
	public void refreshDeviceConnectStatus(List<Device> deviceList) {
		if (deviceList != null && !deviceList.isEmpty()) {
			if (global.isConnected()) {
				Device curConnectedDevice = global.getCurConnectedDevice();
				for (Device onlineDevice : deviceList) {
					if (curConnectedDevice.getKey().equals(onlineDevice.getKey())) {
						onlineDevice.setConnectStatus(Device.DeviceConnectStatus.CONNECTED);
					} else {
						onlineDevice.setConnectStatus(Device.DeviceConnectStatus.DISCONNECT);
					}
				}
			} else if (global.isConnecting()) {
				Device curConnectingdDevice = global.getConnectingDevice();
				for (Device onlineDevice : deviceList) {
					if (curConnectingdDevice.getKey().equals(onlineDevice.getKey())) {
						onlineDevice.setConnectStatus(Device.DeviceConnectStatus.CONNECTING);
					} else {
						onlineDevice.setConnectStatus(Device.DeviceConnectStatus.DISCONNECT);
					}
				}
			} else {
				for (Device onlineDevice : deviceList) {
					onlineDevice.setConnectStatus(Device.DeviceConnectStatus.DISCONNECT);
				}
			}

		}
	}

	
	/** 过滤掉DRAGON类型的设备 */
	public static DeviceFilter deviceFilterForDragon = new DeviceFilter() {
		
		@Override
		public boolean accept(Device device) {
			// A shared stateless filter that accepts every device whose type is not DRAGON.
			return device.getDeviceType() != Device.DeviceType.DRAGON;
		}
		
	};
}
