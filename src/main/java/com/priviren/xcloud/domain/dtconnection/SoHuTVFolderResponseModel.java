/*
 * Parses a reply listing video folders into SohuVideoFolder entries. parse sets the base status
 * via parseBaseResponse and, on success, walks the List array, keeping only entries whose Count is
 * above zero. The list is stored only after the whole array is read. A failed reply, a missing
 * List or any JSONException therefore leaves getSohuCoverLst returning null rather than a partial
 * list.
 */
package com.priviren.xcloud.domain.dtconnection;

import com.priviren.xcloud.domain.SohuVideoFolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SoHuTVFolderResponseModel extends DTConnectionBaseResponse {

	private List<SohuVideoFolder> sohuCoverLst;

	public List<SohuVideoFolder> getSohuCoverLst() {
		return sohuCoverLst;
	}

	public void setSohuCoverLst(List<SohuVideoFolder> sohuCoverLst) {
		this.sohuCoverLst = sohuCoverLst;
	}

	public static SoHuTVFolderResponseModel parse(String jsonStr) {
		SoHuTVFolderResponseModel dataModel = new SoHuTVFolderResponseModel();
		parseBaseResponse(jsonStr, dataModel);
		boolean isSuccess = dataModel.isSuccess;
		try {
			if (isSuccess) {
				JSONObject jsonObj = new JSONObject(jsonStr);
				if (jsonObj.has("List")) {
					JSONArray jsonArray = jsonObj.getJSONArray("List");
					if (jsonArray != null) {
						List<SohuVideoFolder> dataLst = new ArrayList<SohuVideoFolder>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject itemObj = (JSONObject) jsonArray.get(i);
							SohuVideoFolder model = new SohuVideoFolder();
							int totalCount = itemObj.getInt("Count");
							// Entries with a Count of 0 or less are skipped entirely, so the
							// result can hold fewer items than the array.
							if (totalCount > 0) {

								// 搜狐视频文件夹的数量
								model.setFileCount(totalCount);

								// 封面文件路径
								String poster = itemObj.getString("Poster");
								model.setCoverPath(poster);
								// 文件夹路径
								String folderPath = itemObj.getString("TV");
								model.setFolderPath(folderPath);
								// 文件夹名称
								folderPath = folderPath.substring(
										folderPath.lastIndexOf("/") + 1,
										folderPath.length());
								model.setTvName(folderPath);

								// The modify time is parsed and reformatted with the same pattern;
								// any failure, including a missing ModifyTime, is swallowed and
								// just leaves the update date unset.
								try {
									String date = itemObj
											.getString("ModifyTime");
									SimpleDateFormat sdf = new SimpleDateFormat(
											"yyyy-mm-dd");
									Date d1 = sdf.parse(date);
									String dateString = sdf.format(d1);
									model.setUpdateDate(dateString);
								} catch (Exception e) {

								}
								// 存储空间大小
								long size = itemObj.getLong("Size");
								model.setTotalSize(size);
								dataLst.add(model);
							}
						}
						dataModel.setSohuCoverLst(dataLst);
					}
				}
			}
		} catch (JSONException e) {

		}
		return dataModel;
	}

}
