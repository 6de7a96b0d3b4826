/*
 * Parses an image dimension reply, reading Width and Height from the JSON only when the base parse
 * reports success. A missing key leaves that value at 0, so a 0 can come from an absent key as
 * well as from the reply.
 */
package com.priviren.xcloud.domain.dtconnection;

import org.json.JSONObject;

/**
 * 获取远端图片尺寸请求返回结果
 */
public class GetRemoteImageDimensionResult extends DTConnectionBaseResponse{
	private static final long serialVersionUID = 1L;
	
	private int width;
	/**
	 * Spelled heigth here and in its accessors; parse stores the JSON "Height" value in it.
	 */
	private int heigth;
	
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getHeigth() {
		return heigth;
	}
	public void setHeigth(int heigth) {
		this.heigth = heigth;
	}
	
	@Override
	public String toString() {
		// Prints only the two dimensions, not the base response fields.
		return "GetRemoteImageDimensionResult [width=" + width + ", heigth=" + heigth + "]";
	}
	
	public static GetRemoteImageDimensionResult parse(String inJson) {
		GetRemoteImageDimensionResult getRemoteImageDimensionResult = new GetRemoteImageDimensionResult();
		
		parseBaseResponse(inJson, getRemoteImageDimensionResult);		
		
		Boolean isSuccess = getRemoteImageDimensionResult.isSuccess;

		if (isSuccess) {
			try {
				JSONObject jsonObject = new JSONObject(inJson);
				
				int width = 0;
				int height = 0;
				if (jsonObject.has("Width")) {
					width = jsonObject.getInt("Width");
				}
				
				if (jsonObject.has("Height")) {
					height = jsonObject.getInt("Height");
				}
				
				getRemoteImageDimensionResult.setWidth(width);
				getRemoteImageDimensionResult.setHeigth(height);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return getRemoteImageDimensionResult;
	}
}
