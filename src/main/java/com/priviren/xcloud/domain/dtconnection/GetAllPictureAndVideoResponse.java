/*
 * Parses the picture-and-video listing reply into RemoteFile entries. After the shared header
 * parser reports success, the List array is read element by element: Type selects image, video or
 * other, Size and Name fill the size and path, and ModifyTime is re-formatted through a date
 * pattern. The new list replaces the field only after the whole array is read, so a JSONException
 * midway leaves the empty list from construction.
 */
package com.priviren.xcloud.domain.dtconnection;

import com.priviren.xcloud.domain.RemoteFile;
import com.priviren.xcloud.type.RemoteFileType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取图片视频列表文件操作返回结果
 */
public class GetAllPictureAndVideoResponse extends DTConnectionBaseResponse {
	
	/**
	 * 图片及视频文件列表
	 */
	private List<RemoteFile> m_ListRemotePV = new ArrayList<RemoteFile>();
	
	public List<RemoteFile> getM_ListRemotePV() {
		return m_ListRemotePV;
	}

	public void setM_ListRemotePV(List<RemoteFile> m_ListRemotePV) {
		this.m_ListRemotePV = m_ListRemotePV;
	}
	
	public static GetAllPictureAndVideoResponse parse(String jsonStr) {
		
		GetAllPictureAndVideoResponse dataModel = new GetAllPictureAndVideoResponse();
		
		parseBaseResponse(jsonStr, dataModel);
		
		boolean success = dataModel.isSuccess();
		try {
			if (success) {
				JSONObject jsonObj = new JSONObject(jsonStr);
				if (jsonObj.has("List")) {
					JSONArray jsonList = jsonObj.getJSONArray("List");
					if (jsonList != null) {
						
						List<RemoteFile> dataLst = new ArrayList<RemoteFile>();
				
						for (int i = 0; i < jsonList.length(); i++) {
							JSONObject obj = (JSONObject)jsonList.get(i);
							
							RemoteFile model = new RemoteFile();
							
							int iFileType = obj.getInt("Type");
							
							// Type 1 maps to image and 3 to video; any other value, such as 2,
							// becomes TYPE_OTHER.
							if(iFileType == 1) {
								model.setRemoteFileType(RemoteFileType.TYPE_IMAGE);
							}
							else if(iFileType == 3) {
								model.setRemoteFileType(RemoteFileType.TYPE_VIDEO);
							}
							else {
								model.setRemoteFileType(RemoteFileType.TYPE_OTHER);
							}
							
							model.setSize(obj.getLong("Size") );									
							
							model.setAbsolutePath(obj.getString("Name"));
							
							// The value is parsed and re-formatted with the same pattern. If
							// ModifyTime is missing or does not parse, the modify time is left
							// unset and the entry is still added.
							try {
								String str = obj.getString("ModifyTime");
								SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								Date d = dateFormat.parse(str);
								model.setModifyTime(dateFormat.format(d));
							}
							catch(Exception e) {
								
							}
							
							dataLst.add(model);
						}
						
						dataModel.setM_ListRemotePV(dataLst);
					}
				}
			}
		}
		catch(JSONException e) {
			
		}
		
		return dataModel;
	}
}
