/*
 * Parses the reply to appending a directory to a share into a share type and share key. parse lets
 * parseBaseResponse set the status fields and, only on success, reads the optional ShareType and
 * ShareKey. ShareType is read first, so if it throws, the key is never read and stays null. Errors
 * are printed, not rethrown.
 */
package com.priviren.xcloud.domain.dtconnection;

import com.priviren.xcloud.type.XCloudShareType;

import org.json.JSONObject;

public class XCloudShareAppendDirResponse extends DTConnectionBaseResponse {

	private static final long serialVersionUID = 1L;

	private XCloudShareType xCloudShareType;
	private String shareKey;

	public XCloudShareType getxCloudShareType() {
		return xCloudShareType;
	}

	public void setxCloudShareType(XCloudShareType xCloudShareType) {
		this.xCloudShareType = xCloudShareType;
	}

	public String getShareKey() {
		return shareKey;
	}

	public void setShareKey(String shareKey) {
		this.shareKey = shareKey;
	}

	/**
	 * Lists the share fields followed by the inherited status, id and time fields.
	 */
	@Override
	public String toString() {
		return "XCloudShareAppendDirResponse [xCloudShareType="
				+ xCloudShareType + ", shareKey=" + shareKey + ", isSuccess="
				+ isSuccess + ", errorCode=" + errorCode + ", errorMessage="
				+ errorMessage + ", id=" + id + ", createTime=" + createTime
				+ ", lastUpdateTime=" + lastUpdateTime + "]";
	}

	public static XCloudShareAppendDirResponse parse(String inJson) {
		XCloudShareAppendDirResponse xCloudShareAppendDirResponse = new XCloudShareAppendDirResponse();

		parseBaseResponse(inJson, xCloudShareAppendDirResponse);

		if (xCloudShareAppendDirResponse.isSuccess) {

			try {
				JSONObject jsonObject = new JSONObject(inJson);
				if (jsonObject.has("ShareType")) {
					int shareType = jsonObject.getInt("ShareType");
					// The numeric share type is converted through
					// XCloudShareType.getObjectByValue, so the stored value is whatever that
					// lookup returns for the code.
					xCloudShareAppendDirResponse
							.setxCloudShareType(XCloudShareType
									.getObjectByValue(shareType));
				}
				if (jsonObject.has("ShareKey")) {
					String shareKey = jsonObject.getString("ShareKey");
					xCloudShareAppendDirResponse.setShareKey(shareKey);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return xCloudShareAppendDirResponse;
	}

}
