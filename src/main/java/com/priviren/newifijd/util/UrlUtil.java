package com.priviren.newifijd.util;

import android.content.Context;

import com.priviren.newifijd.domain.SohuVideo;
import com.priviren.newifijd.domain.SohuVipInFoResponse;
import com.priviren.newifijd.domain.SohuVipUser;
import com.priviren.xcloud.type.NetworkType;
import com.priviren.xcloud.util.NetWorkUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * URLs of the app's web services and the network check before them.
 */
public class UrlUtil {

	/** The video site's service for routers (recommendations, VIP state), keyed by router MAC. */
	private static final String SOHU_OTT_URL = "http://push.ott.sohu.com/";

	public static boolean isNetworkConnected(Context context) {
		return NetWorkUtil.getConnctedNetworkType(context) != NetworkType.NETWORK_TYPE_NONE;
	}

	public static String getSohuRecommondVideoUrl(String poid, String osVersion, String macId) {
		return SOHU_OTT_URL + "recommend?poid=" + poid + "&osVersion=" + osVersion + "&mac=" + macId;
	}

	/**
	 * The "videos" array: sortId, title, pic (picture URL) and link (page URL) of each; null when
	 * the text is not such a list.
	 */
	public static List<SohuVideo> getSohuRecommondVideoData(String json) {
		try {
			JSONArray array = new JSONObject(json).getJSONArray("videos");
			List<SohuVideo> videos = new ArrayList<SohuVideo>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				SohuVideo video = new SohuVideo();
				video.setSortId(obj.getString("sortId"));
				video.setTitle(obj.getString("title"));
				video.setPic(obj.getString("pic"));
				video.setLink(obj.getString("link"));
				videos.add(video);
			}
			return videos;
		} catch (JSONException e) {
			return null;
		}
	}

	/** The MAC comes with '-' in place of ':'. */
	public static String getSohuUseNameAndVipUrl(String mac) {
		return SOHU_OTT_URL + "vip?mac=" + mac;
	}

	/**
	 * "status" is a VipStatus name; "user" (vipTime, passport) comes with SUCCESS. Null when the
	 * text is not such an answer.
	 */
	public static SohuVipInFoResponse getSohuUseNameAndVipData(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			JSONObject user = obj.optJSONObject("user");
			return new SohuVipInFoResponse(SohuVipInFoResponse.VipStatus.valueOf(obj.getString("status")),
					user == null ? null : new SohuVipUser(user.getString("vipTime"), user.getString("passport")));
		} catch (Exception e) {
			return null;
		}
	}
}
