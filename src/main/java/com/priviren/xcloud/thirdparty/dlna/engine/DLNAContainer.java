/*
 * Keeps one process-wide list of discovered media renderers and the currently selected one, and
 * calls registered listeners around each change of selection. Devices enter through addDevice,
 * which drops non-renderers and duplicates. Removing or clearing the selected device goes through
 * setSelectedDevice(null), so listeners hear about that as well. Both lists are copy-on-write, so
 * iterating while another thread adds or removes never throws ConcurrentModificationException.
 */
package com.priviren.xcloud.thirdparty.dlna.engine;

import com.priviren.xcloud.thirdparty.dlna.util.DLNAUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.teleal.cling.model.meta.Device;

/**
 * 搜索到的渲染设备和当前选中的设备
 */
public class DLNAContainer {

	private static DLNAContainer instance;

	private List<Device> devices = new CopyOnWriteArrayList<Device>();
	private Device selectedDevice;
	private List<DeviceConnectChangedListener> deviceConnectChangedListeners = new CopyOnWriteArrayList<DeviceConnectChangedListener>();

	/**
	 * 选中设备改变回调：Before 在切换前，Changed 在切换后
	 */
	public static interface DeviceConnectChangedListener {
		public void onDeviceConnecteChangeBefore(Device preConnectedDevice, Device curConnnectedDevice);

		public void onDeviceConnecteChanged(Device preConnectedDevice, Device curConnnectedDevice);
	}

	private DLNAContainer() {
	}

	/**
	 * Creates the single instance lazily; the method is synchronized so that two first calls
	 * cannot build two instances.
	 */
	public static synchronized DLNAContainer getInstance() {
		if (instance == null) {
			instance = new DLNAContainer();
		}
		return instance;
	}

	/**
	 * 只保留渲染设备（MediaRenderer）
	 */
	public void addDevice(Device device) {
		if (DLNAUtil.isMediaRenderDevice(device) && !devices.contains(device)) {
			devices.add(device);
		}
	}

	/**
	 * 删除的是选中设备时取消选中
	 */
	public void removeDevice(Device device) {
		devices.remove(device);
		if (device == selectedDevice) {
			setSelectedDevice(null);
		}
	}

	public List<Device> getDevices() {
		// Returns a snapshot copy, so callers may change it without touching the container's own
		// list.
		return new ArrayList<Device>(devices);
	}

	public Device getSelectedDevice() {
		return selectedDevice;
	}

	public void setSelectedDevice(Device device) {
		Device preDevice = selectedDevice;
		// Selecting the same device again, including null over null, notifies no one.
		if (preDevice == device) {
			return;
		}
		// During the before callbacks getSelectedDevice still returns the old device; during the
		// after callbacks it returns the new one.
		for (DeviceConnectChangedListener listener : deviceConnectChangedListeners) {
			listener.onDeviceConnecteChangeBefore(preDevice, device);
		}
		selectedDevice = device;
		for (DeviceConnectChangedListener listener : deviceConnectChangedListeners) {
			listener.onDeviceConnecteChanged(preDevice, device);
		}
	}

	public void registerDeviceConnectChangedListener(DeviceConnectChangedListener listener) {
		if (!deviceConnectChangedListeners.contains(listener)) {
			deviceConnectChangedListeners.add(listener);
		}
	}

	public void unregisterDeviceConnectChangedListener(DeviceConnectChangedListener listener) {
		deviceConnectChangedListeners.remove(listener);
	}

	/**
	 * 清空设备列表并取消选中
	 */
	public void clear() {
		devices.clear();
		setSelectedDevice(null);
	}
}
