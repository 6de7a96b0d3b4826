/*
 * Describes one client device attached to the router: its addresses, per-band access blocks,
 * names, link kind and traffic figures, plus the status fields inherited from RouterBaseResponse.
 * An object is built either empty and then filled through setters, or through one of two all-field
 * constructors. The shorter constructor leaves isNewMac and both device download speeds at 0. The
 * nested FrequencyType enum maps integer codes to link kinds. compareTo orders devices by
 * connectedTime, so a list of them can be sorted with the standard library.
 */
package com.priviren.xcloud.domain.router.basic;

import com.priviren.xcloud.domain.router.RouterBaseResponse;

/*连接设备实体类*/
public class RouterConnectDeviceNew extends RouterBaseResponse implements Comparable<RouterConnectDeviceNew>{
		
	private static final long serialVersionUID = 1L;

	/**
	 * 
	 * 连接路由器时使用的 频率类型
	 * 
	 */
	public enum FrequencyType{
		/**
		 * Each constant carries the integer code that getObject matches on. The codes run 0 to 3
		 * with no gaps, so they equal the ordinals for now; getObject compares codes, not
		 * ordinals, so it keeps working if constants are reordered.
		 */
		TYPE_24G(0),
		TYPE_5G(1),
		TYPE_WIRED(2),
		TYPE_WIRELESS(3);
		
		/**
		 * The initializer never matters, because every constant passes an explicit value to the
		 * constructor.
		 */
		private int value = 0;
		private FrequencyType(int value) {
			this.value = value;
		}
		public int getValue() {
			return value;
		}
		/**
		 * Scans the four constants and compares codes, so 1 returns TYPE_5G. Unlike the lookups in
		 * the other response classes here, an unknown code such as 7 returns null rather than a
		 * default. Callers must null-check the result before using it.
		 */
		public static FrequencyType getObject(int value){
			FrequencyType[] objects = values();
			for(FrequencyType object : objects){
				if(object.value == value){
					return object;
				}
			}
			return null;
		}
	};

	/**
	 * Stored exactly as given, with no format check, so any string or null is accepted.
	 */
	private String mac;
	private String ip;
	/**
	 * Kept as an int rather than a boolean. Only the 24-argument constructor and setIsNewMac
	 * assign it; otherwise it stays 0.
	 */
	private int isNewMac;

	
    /**
     * Only the 24-argument constructor sets these two. Its parameter list takes the min before the
     * max, the reverse of the declaration order here, so swapped arguments there would quietly
     * exchange the limits.
     */
    private long deviceMaxDownloadSpeed;//最大下载限速
    private long deviceMinDownloadSpeed;//最小下载限速
	/**
	 * Three independent flags: blocking network access and blocking each radio band are set
	 * separately. Nothing here keeps them consistent with frequency.
	 */
	private boolean disabledNet;
	private boolean disabledConnectRouter24G;
	private boolean disabledConnectRouter5G;
 	/**
 	 * May be null, either because a caller passed null or because it came from getObject with an
 	 * unknown code. toString then prints the text null.
 	 */
 	private FrequencyType frequency;
	private String deviceName;
	private String nickName;
	/**
	 * The only sort key used by compareTo; this class does not fix its unit.
	 */
	private long connectedTime;
	private String deviceBrand;
	private String deviceType;
	
	/**
	 * The rate pairs are int, while the cumulative flow totals below are long. The totals can
	 * therefore hold counts beyond about 2.1 billion, which would overflow an int.
	 */
	private int curUploadRate;
	private int curDownloadRate;
	
	private int averageUploadRate;
	private int averageDownloadRate;
	
	private int peakUploadRate;
	private int peakDownloadRate;
	
	private long totalUploadFlow;
	private long totalDownloadFlow;
	
	/**
	 * A second pair of limits, separate from the device min and max download speeds. Both
	 * constructors set these, and no code here checks that min does not exceed max.
	 */
	private int bandWidthLimitMin;
	private int bandWidthLimitMax;
	
	
	
	/**
	 * Leaves reference fields null, numbers 0 and flags false; the fields are then filled one by
	 * one through setters.
	 */
	public RouterConnectDeviceNew() {
	}

	/**
	 * Copies each argument into its matching field with no validation or copying. The last three
	 * parameters (isNewMac, then min speed, then max speed) are what set it apart from the shorter
	 * constructor.
	 */
	public RouterConnectDeviceNew(String mac, String ip, boolean disabledNet, boolean disabledConnectRouter24G,
			boolean disabledConnectRouter5G, FrequencyType frequency, String deviceName, String nickName,
			long connectedTime, String deviceBrand, String deviceType, int curUploadRate, int curDownloadRate,
			int averageUploadRate, int averageDownloadRate, int peakUploadRate, int peakDownloadRate,
			long totalUploadFlow, long totalDownloadFlow, int bandWidthLimitMin, int bandWidthLimitMax,int isNewMac,long deviceMinDownloadSpeed,long deviceMaxDownloadSpeed) {
		// Runs the no-argument RouterBaseResponse constructor, so the inherited status fields
		// start with whatever values it assigns.
		super();
		this.mac = mac;
		this.ip = ip;
		this.isNewMac = isNewMac;

		this.deviceMaxDownloadSpeed = deviceMaxDownloadSpeed;
		this.deviceMinDownloadSpeed = deviceMinDownloadSpeed;
		
		this.disabledNet = disabledNet;
		this.disabledConnectRouter24G = disabledConnectRouter24G;
		this.disabledConnectRouter5G = disabledConnectRouter5G;
		this.frequency = frequency;
		this.deviceName = deviceName;
		this.nickName = nickName;
		this.connectedTime = connectedTime;
		this.deviceBrand = deviceBrand;
		this.deviceType = deviceType;
		this.curUploadRate = curUploadRate;
		this.curDownloadRate = curDownloadRate;
		this.averageUploadRate = averageUploadRate;
		this.averageDownloadRate = averageDownloadRate;
		this.peakUploadRate = peakUploadRate;
		this.peakDownloadRate = peakDownloadRate;
		this.totalUploadFlow = totalUploadFlow;
		this.totalDownloadFlow = totalDownloadFlow;
		this.bandWidthLimitMin = bandWidthLimitMin;
		this.bandWidthLimitMax = bandWidthLimitMax;
	}
	
	
	
	/**
	 * Makes the same assignments as the full constructor minus its last three parameters.
	 * isNewMac, deviceMinDownloadSpeed and deviceMaxDownloadSpeed therefore stay 0, and callers
	 * who need them must call the setters afterwards.
	 */
	public RouterConnectDeviceNew(String mac, String ip, boolean disabledNet, boolean disabledConnectRouter24G,
			boolean disabledConnectRouter5G, FrequencyType frequency, String deviceName, String nickName,
			long connectedTime, String deviceBrand, String deviceType, int curUploadRate, int curDownloadRate,
			int averageUploadRate, int averageDownloadRate, int peakUploadRate, int peakDownloadRate,
			long totalUploadFlow, long totalDownloadFlow, int bandWidthLimitMin, int bandWidthLimitMax) {
		super();
		this.mac = mac;
		this.ip = ip;

		this.disabledNet = disabledNet;
		this.disabledConnectRouter24G = disabledConnectRouter24G;
		this.disabledConnectRouter5G = disabledConnectRouter5G;
		this.frequency = frequency;
		this.deviceName = deviceName;
		this.nickName = nickName;
		this.connectedTime = connectedTime;
		this.deviceBrand = deviceBrand;
		this.deviceType = deviceType;
		this.curUploadRate = curUploadRate;
		this.curDownloadRate = curDownloadRate;
		this.averageUploadRate = averageUploadRate;
		this.averageDownloadRate = averageDownloadRate;
		this.peakUploadRate = peakUploadRate;
		this.peakDownloadRate = peakDownloadRate;
		this.totalUploadFlow = totalUploadFlow;
		this.totalDownloadFlow = totalDownloadFlow;
		this.bandWidthLimitMin = bandWidthLimitMin;
		this.bandWidthLimitMax = bandWidthLimitMax;
	}
	
	
	public String getMac() {
		return mac;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public boolean isDisabledNet() {
		return disabledNet;
	}
	public void setDisabledNet(boolean disabledNet) {
		this.disabledNet = disabledNet;
	}
	public boolean isDisabledConnectRouter24G() {
		return disabledConnectRouter24G;
	}
	public void setDisabledConnectRouter24G(boolean disabledConnectRouter24G) {
		this.disabledConnectRouter24G = disabledConnectRouter24G;
	}
	public boolean isDisabledConnectRouter5G() {
		return disabledConnectRouter5G;
	}
	public void setDisabledConnectRouter5G(boolean disabledConnectRouter5G) {
		this.disabledConnectRouter5G = disabledConnectRouter5G;
	}
	public FrequencyType getFrequency() {
		return frequency;
	}
	public void setFrequency(FrequencyType frequency) {
		this.frequency = frequency;
	}
	public String getDeviceName() {
		return deviceName;
	}
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public long getConnectedTime() {
		return connectedTime;
	}
	public void setConnectedTime(long connectedTime) {
		this.connectedTime = connectedTime;
	}
	public String getDeviceBrand() {
		return deviceBrand;
	}
	public void setDeviceBrand(String deviceBrand) {
		this.deviceBrand = deviceBrand;
	}
	public String getDeviceType() {
		return deviceType;
	}
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
	public int getCurUploadRate() {
		return curUploadRate;
	}
	public void setCurUploadRate(int curUploadRate) {
		this.curUploadRate = curUploadRate;
	}
	public int getCurDownloadRate() {
		return curDownloadRate;
	}
	public void setCurDownloadRate(int curDownloadRate) {
		this.curDownloadRate = curDownloadRate;
	}
	public int getAverageUploadRate() {
		return averageUploadRate;
	}
	public void setAverageUploadRate(int averageUploadRate) {
		this.averageUploadRate = averageUploadRate;
	}
	public int getAverageDownloadRate() {
		return averageDownloadRate;
	}
	public void setAverageDownloadRate(int averageDownloadRate) {
		this.averageDownloadRate = averageDownloadRate;
	}
	public int getPeakUploadRate() {
		return peakUploadRate;
	}
	public void setPeakUploadRate(int peakUploadRate) {
		this.peakUploadRate = peakUploadRate;
	}
	public int getPeakDownloadRate() {
		return peakDownloadRate;
	}
	public void setPeakDownloadRate(int peakDownloadRate) {
		this.peakDownloadRate = peakDownloadRate;
	}
	public long getTotalUploadFlow() {
		return totalUploadFlow;
	}
	public void setTotalUploadFlow(long totalUploadFlow) {
		this.totalUploadFlow = totalUploadFlow;
	}
	public long getTotalDownloadFlow() {
		return totalDownloadFlow;
	}
	public void setTotalDownloadFlow(long totalDownloadFlow) {
		this.totalDownloadFlow = totalDownloadFlow;
	}
	public int getBandWidthLimitMin() {
		return bandWidthLimitMin;
	}
	public void setBandWidthLimitMin(int bandWidthLimitMin) {
		this.bandWidthLimitMin = bandWidthLimitMin;
	}
	public int getBandWidthLimitMax() {
		return bandWidthLimitMax;
	}
	public void setBandWidthLimitMax(int bandWidthLimitMax) {
		this.bandWidthLimitMax = bandWidthLimitMax;
	}


	public int getIsNewMac() {
		return isNewMac;
	}

	public void setIsNewMac(int isNewMac) {
		this.isNewMac = isNewMac;
	}



	public long getDeviceMaxDownloadSpeed() {
		return deviceMaxDownloadSpeed;
	}



	public void setDeviceMaxDownloadSpeed(long deviceMaxDownloadSpeed) {
		this.deviceMaxDownloadSpeed = deviceMaxDownloadSpeed;
	}



	public long getDeviceMinDownloadSpeed() {
		return deviceMinDownloadSpeed;
	}



	public void setDeviceMinDownloadSpeed(long deviceMinDownloadSpeed) {
		this.deviceMinDownloadSpeed = deviceMinDownloadSpeed;
	}



	/**
	 * Joins the device fields with the inherited isSuccess, responseType, errorMsg, id, createTime
	 * and lastUpdateTime fields. It reads those directly, so they must stay visible to subclasses.
	 */
	@Override
	public String toString() {
		return "RouterConnectDeviceNew [mac=" + mac + ", ip=" + ip + ", disabledNet=" + disabledNet
				+ ", disabledConnectRouter24G=" + disabledConnectRouter24G + ", disabledConnectRouter5G="
				+ disabledConnectRouter5G + ", frequency=" + frequency + ", deviceName=" + deviceName + ", nickName="
				+ nickName + ", connectedTime=" + connectedTime + ", deviceBrand=" + deviceBrand + ", deviceType="
				+ deviceType + ", curUploadRate=" + curUploadRate + ", curDownloadRate=" + curDownloadRate
				+ ", averageUploadRate=" + averageUploadRate + ", averageDownloadRate=" + averageDownloadRate
				+ ", peakUploadRate=" + peakUploadRate + ", peakDownloadRate=" + peakDownloadRate + ", totalUploadFlow="
				+ totalUploadFlow + ", totalDownloadFlow=" + totalDownloadFlow + ", bandWidthLimitMin="
				+ bandWidthLimitMin + ", bandWidthLimitMax=" + bandWidthLimitMax + ", isSuccess=" + isSuccess
				+ ", responseType=" + responseType + ", errorMsg=" + errorMsg + ", id=" + id + ", createTime="
				+ createTime + ", lastUpdateTime=" + lastUpdateTime + "]";
	}



	/**
	 * Sorts ascending by connectedTime alone, so two devices with equal times compare as 0 even
	 * when their mac differs; a TreeSet would keep only one of them. Explicit comparisons avoid
	 * the overflow that subtracting two longs and casting to int could cause.
	 */
	@Override
	public int compareTo(RouterConnectDeviceNew dataModel) {
		// The two long values are compared directly. For example, 5000 against 3000 gives a
		// positive result, so this device sorts after the other.
		return connectedTime < dataModel.connectedTime ? -1 : (connectedTime == dataModel.connectedTime ? 0 : 1);
	}
	
}
