/*
 * Parses a reply listing video files into SoHuVideoModel entries. parse sets the base status via
 * parseBaseResponse. On success it reads the cover path, full path, size and optional modify time
 * of each List item, then derives a display name. Poster, Name and Size are required: a
 * JSONException on any item abandons the whole list, which is stored only after the loop, so
 * getSohuVideoLst then returns null.
 */
package com.priviren.xcloud.domain.dtconnection;

import com.priviren.xcloud.domain.SoHuVideoModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SohuVideoResponse extends DTConnectionBaseResponse {

	private List<SoHuVideoModel> sohuVideoLst;

	public List<SoHuVideoModel> getSohuVideoLst() {
		return sohuVideoLst;
	}

	public void setSohuVideoLst(List<SoHuVideoModel> sohuVideoLst) {
		this.sohuVideoLst = sohuVideoLst;
	}

	public static SohuVideoResponse parse(String jsonStr) {
		SohuVideoResponse dataModel = new SohuVideoResponse();
		parseBaseResponse(jsonStr, dataModel);
		boolean success = dataModel.isSuccess();
		try {
			if (success) {
				JSONObject jsonObj = new JSONObject(jsonStr);
				if (jsonObj.has("List")) {
					JSONArray jsonList = jsonObj.getJSONArray("List");
					if (jsonList != null) {
						List<SoHuVideoModel> dataLst = new ArrayList<SoHuVideoModel>();
						for (int i = 0; i < jsonList.length(); i++) {
							JSONObject obj = (JSONObject) jsonList.get(i);
							SoHuVideoModel model = new SoHuVideoModel();
							model.setCoverPath(obj.getString("Poster"));
							model.setFilePath(obj.getString("Name"));
							model.setSize(obj.getInt("Size"));
							// Date failures are swallowed so one bad or missing ModifyTime does
							// not drop the file; its modify date is just left unset.
							try {
								String date = obj.getString("ModifyTime");
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy-mm-dd");
								Date d1 = sdf.parse(date);
								String dateString = sdf.format(d1);
								model.setModifyDatetime(dateString);
							} catch (Exception e) {

							}
							// 截取字符串名称
							String filePath = model.getFilePath();
							// Takes the name after the last slash, e.g. "/tv/ep3.mp4" gives
							// "ep3.mp4".
							filePath = filePath.substring(
									filePath.lastIndexOf("/") + 1,
									filePath.length());
							// 替换
							Pattern pattern = Pattern.compile("\\d{1,3}");
							Matcher matcher = pattern.matcher(filePath);
							if (matcher.find()) {
								String matchStr = matcher.group();
								int num = Integer.valueOf(matchStr);
								if (num < 10) {
									filePath = matcher.replaceFirst("0"
											+ matchStr);
								}
							}

							model.setFileName(filePath);
							dataLst.add(model);
						}
						dataModel.setSohuVideoLst(dataLst);
					}
				}
			}
		} catch (JSONException e) {

		}

		return dataModel;
	}
}
