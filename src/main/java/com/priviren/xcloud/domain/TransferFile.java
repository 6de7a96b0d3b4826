/*
 * Defines what a transfer task exposes for display and control: key, name and size, task type and
 * status, target device, progress as a percent and in bytes, speed, transfer id and failure
 * counts. Subclasses supply every value.
 */
package com.priviren.xcloud.domain;

import com.priviren.xcloud.type.TransmissionStatus;
import com.priviren.xcloud.type.TransmissionTaskType;

/**
 * 传输文件
 */
public abstract class TransferFile extends BaseFile {
	private static final long serialVersionUID = 1L;
	
	public abstract String getKey();
	
	public abstract String getFileName();
	
	public abstract long getFileSize();

	public abstract TransmissionTaskType getTransmissionTaskType();
	
	public abstract TransmissionStatus getTransmissionStatus();

	public abstract String getDestDeviceKey();

	public abstract int getTransferredPercent();

	public abstract long getTransferredFileSize();

	public abstract long getTransferSpeed();
	
	public abstract int getTransferId();

	public abstract int getFailedTimes();
	
	public abstract int getFailedMaxTimes();
	
}
