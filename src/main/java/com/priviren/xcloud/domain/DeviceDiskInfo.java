/*
 * Holds a device's disk figures: a status, total and used space as strings, disk and usable size
 * as doubles, router disk sizes, an xCloud-use flag, and a list of USB partitions described by the
 * nested UsbPartitionInfo. Values arrive through setters and are read back through getters. equals
 * compares only status, key and the four double sizes. UsbPartitionInfo is a plain holder, not a
 * Domain, carrying each partition's label, mount directory, mount mode, size strings and two
 * flags.
 */
package com.priviren.xcloud.domain;

import com.priviren.xcloud.type.DeviceDiskStatus;

import java.util.List;

public class DeviceDiskInfo extends Domain {

	private static final long serialVersionUID = 1L;
	/**
	 * 构成映射逻辑
	 * */
	String key = "";
	/**
	 * 磁盘实时状态
	 */
	private DeviceDiskStatus diskStatus;
	/**
	 * 是否xCLoud映射的总磁盘空间
	 * */
	private boolean xcloud_used_disk = false;
	/**
	 * 总磁盘空间
	 * */
	private String disk_total_size;
	/**
	 * 已用磁盘空间
	 * */
	private String disk_used_size;

	/**
	 * diskSize, usableSize and the two router sizes are package-private, so code in this package
	 * can set them without the setters; equals compares all four exactly.
	 */
	double diskSize;

	double usableSize;
	/**
	 * XR路由器硬盘总空间
	 * */
	double routerOptTotalSize;
	/**
	 * XR路由器硬盘可用空间
	 * */
	double routerOptUsableSize;
	/**
	 * U盘列表
	 * */
	private List<UsbPartitionInfo> partitionInfo;

	public double getDiskSize() {
		return diskSize;
	}

	public void setDiskSize(double diskSize) {
		this.diskSize = diskSize;
	}

	public double getUsableSize() {
		return usableSize;
	}

	public void setUsableSize(double usableSize) {
		this.usableSize = usableSize;
	}

	public double getRouterOptTotalSize() {
		return routerOptTotalSize;
	}

	public void setRouterOptTotalSize(double routerOptTotalSize) {
		this.routerOptTotalSize = routerOptTotalSize;
	}

	public boolean isXcloud_used_disk() {
		return xcloud_used_disk;
	}

	public void setXcloud_used_disk(boolean xcloud_used_disk) {
		this.xcloud_used_disk = xcloud_used_disk;
	}

	/**
	 * Starts null, so without a setter call this returns null, not an empty list.
	 */
	public List<UsbPartitionInfo> getPartitionInfo() {
		return partitionInfo;
	}

	public void setPartitionInfo(List<UsbPartitionInfo> partitionInfo) {
		this.partitionInfo = partitionInfo;
	}

	public double getRouterOptUsableSize() {
		return routerOptUsableSize;
	}

	public void setRouterOptUsableSize(double routerOptUsableSize) {
		this.routerOptUsableSize = routerOptUsableSize;
	}

	public String getDisk_total_size() {
		return disk_total_size;
	}

	public void setDisk_total_size(String disk_total_size) {
		this.disk_total_size = disk_total_size;
	}

	public String getDisk_used_size() {
		return disk_used_size;
	}

	public void setDisk_used_size(String disk_used_size) {
		this.disk_used_size = disk_used_size;
	}

	/**
	 * key is package-private and defaults to "", which equals relies on because it calls
	 * key.equals directly.
	 */
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * 磁盘实时状态
	 * 
	 * @return
	 */
	public DeviceDiskStatus getDiskStatus() {
		return diskStatus;
	}

	/**
	 * 磁盘实时状态
	 * 
	 * @param diskStatus
	 */
	public void setDiskStatus(DeviceDiskStatus diskStatus) {
		this.diskStatus = diskStatus;
	}

	@Override
	public String toString() {
		// Puts partitionInfo on its own line after a newline; a null list prints as "null".
		return "DeviceDiskInfo [diskStatus=" + diskStatus + ", xcloud_used_disk=" + xcloud_used_disk
				+ ", disk_total_size=" + disk_total_size + ", disk_used_size=" + disk_used_size + ", key=" + key
				+ ", diskSize=" + diskSize + ", usableSize=" + usableSize + ", routerOptTotalSize="
				+ routerOptTotalSize + ", routerOptUsableSize=" + routerOptUsableSize + ", "
				+ "\n partitionInfo=" + partitionInfo + "]";
	}

	/**
	 * Equal when diskStatus is the same reference, key matches by equals, and all four doubles
	 * match with ==. xcloud_used_disk, the two size strings and partitionInfo are ignored, so two
	 * infos that differ only in their partitions compare equal. Because == is used on doubles, NaN
	 * sizes never match, while 0.0 and -0.0 do.
	 */
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o == null) {
			return false;
		}
		// Any object that is not a DeviceDiskInfo is handed to Domain's equals instead of
		// returning false here.
		if (o instanceof DeviceDiskInfo) {
			DeviceDiskInfo other = (DeviceDiskInfo) o;
			// A null key on this object throws NullPointerException here, so key must stay
			// non-null for equals to work.
			result = this.diskStatus == other.diskStatus && this.key.equals(other.key)
					&& this.diskSize == other.diskSize && this.usableSize == other.usableSize
					&& this.routerOptTotalSize == other.routerOptTotalSize
					&& this.routerOptUsableSize == other.routerOptUsableSize;
		} else {
			result = super.equals(o);
		}
		return result;
	}

	/**
	 * Static nested holder with no link to its outer DeviceDiskInfo; sizes are kept as strings
	 * exactly as set.
	 */
	public static class UsbPartitionInfo {
		/**
		 * 卷标
		 * */
		private String lable;// 卷标
		/**
		 * 挂载路径
		 * */
		private String mount_dir;
		/**
		 * 挂载模式
		 * */
		private String mount_rw_flag;// 挂载模式
		/**
		 * 总空间大小
		 * */
		private String partition_total_size;
		/**
		 * 使用空间
		 * */
		private String partition_used_size;

		/**
		 * 是否需要转换
		 */
		private boolean partname_need_transfer;
		/**
		 * 是否是xcloud使用
		 */
		private boolean xcloud_used_partition;

		public String getLable() {
			return lable;
		}

		public void setLable(String lable) {
			this.lable = lable;
		}

		public String getMount_dir() {
			return mount_dir;
		}

		public void setMount_dir(String mount_dir) {
			this.mount_dir = mount_dir;
		}

		public String getMount_rw_flag() {
			return mount_rw_flag;
		}

		public void setMount_rw_flag(String mount_rw_flag) {
			this.mount_rw_flag = mount_rw_flag;
		}

		public String getPartition_total_size() {
			return partition_total_size;
		}

		public void setPartition_total_size(String partition_total_size) {
			this.partition_total_size = partition_total_size;
		}

		public String getPartition_used_size() {
			return partition_used_size;
		}

		public void setPartition_used_size(String partition_used_size) {
			this.partition_used_size = partition_used_size;
		}

		/**
		 * 获取是否需要转换
		 * 
		 * @return 是否需要转换标记
		 */
		public boolean isPartname_need_transfer() {
			return partname_need_transfer;
		}

		/**
		 * 设置是否需要转换
		 * 
		 * @param partname_need_transfer
		 *            要设置的是否需要转换标记
		 */
		public void setPartname_need_transfer(boolean partname_need_transfer) {
			this.partname_need_transfer = partname_need_transfer;
		}

		public boolean isXcloud_used_partition() {
			return xcloud_used_partition;
		}

		/**
		 * 设置是否xcloud使用
		 */
		public void setXcloud_used_partition(boolean xcloud_used_partition) {
			this.xcloud_used_partition = xcloud_used_partition;
		}

		/**
		 * 获取是否需要转换
		 * 
		 * @return 是否需要转换标记
		 */
		public boolean getPartname_need_transfer() {
			// Returns the same field as isPartname_need_transfer, so the two getters never
			// disagree.
			return partname_need_transfer;
		}

		@Override
		public String toString() {
			// Lists every partition field, including both flags.
			return "UsbPartitionInfo [lable=" + lable + ", mount_dir=" + mount_dir + ", mount_rw_flag="
					+ mount_rw_flag + ", partition_total_size=" + partition_total_size + ", partition_used_size="
					+ partition_used_size + ", partname_need_transfer=" + partname_need_transfer
					+ ", xcloud_used_partition=" + xcloud_used_partition + "]";
		}

	}
}
