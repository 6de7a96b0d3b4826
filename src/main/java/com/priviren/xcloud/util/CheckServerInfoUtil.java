/*
 * Keeps a language-specific welcome background image on external storage in step with a server,
 * and asks the server whether the running app version must be force-updated.
 * autoUpdateWelecomeBackground runs on a low-priority thread. It calls getUpdateInfo for the
 * current md5 and url, compares the md5 with the one saved in SimplePreferences, and downloads a
 * replacement when they differ or the file is absent. checkForceUpdateInfo fills the static
 * force-update fields that the four getters read back, so it must run and return true before those
 * getters hold server values.
 */
package com.priviren.xcloud.util;

import android.content.Context;
import android.text.TextUtils;

import com.priviren.xcloud.Global;
import com.priviren.xcloud.constant.FileConstant;
import com.priviren.xcloud.type.Language;
import com.priviren.xcloud.type.NetworkType;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final public class CheckServerInfoUtil {

	/**
	 * These hold the values from the last response whose force_update was "1". They keep these
	 * defaults until then, and a later check that returns false does not clear them.
	 */
	private static String forceUpdateText = "";
	private static String forceUpdateUrl = "";
	private static int forceUpdateVersionCode = 0;
	private static long forceUPdateFileSize = 0;

	/**
	 * Only one background update runs at a time: a new thread is made only when none exists yet or
	 * the previous one has finished.
	 */
	private static Thread autoUpdateThread;

	public static void autoUpdateWelecomeBackground(final Context context) {
		// The network check applies only once a thread has existed, so the very first call starts
		// a thread even with no network.
		if (autoUpdateThread == null || (!autoUpdateThread.isAlive() && Global.getInstance().getNetworkType() != NetworkType.NETWORK_TYPE_NONE)) {
			autoUpdateThread = new Thread() {
				@Override
				public void run() {
					try {
						Map<String, String> updateInfoMap = getUpdateInfo();
						final String md5 = updateInfoMap.get("md5");
						final String url = updateInfoMap.get("url");

						// Chinese and Taiwan locales get their own image file and md5 key; every
						// other language, with English as the fallback, shares the en ones.
						Language language = SystemUtil.getSystemLanguage(Language.EN);

						String welecomeMd5Key = "";
						File welecomeFile = null;
						String oldMd5 = "";
						switch (language) {
						case ZH:
							welecomeMd5Key = "welcome_background_zh_md5";
							welecomeFile = new File(FileUtil.getSDCardPath() + FileConstant.FILE_RESOURCE_PATH + File.separator + "welcome_background_zh");
							oldMd5 = SimplePreferences.getValue(context, welecomeMd5Key, "");
							break;
						case TW:
							welecomeMd5Key = "welcome_background_tw_md5";
							welecomeFile = new File(FileUtil.getSDCardPath() + FileConstant.FILE_RESOURCE_PATH + File.separator + "welcome_background_tw");
							oldMd5 = SimplePreferences.getValue(context, welecomeMd5Key, "");
							break;
						default:
							welecomeMd5Key = "welcome_background_en_md5";
							welecomeFile = new File(FileUtil.getSDCardPath() + FileConstant.FILE_RESOURCE_PATH + File.separator + "welcome_background_en");
							oldMd5 = SimplePreferences.getValue(context, welecomeMd5Key, "");
							break;
						}

						// A null value means getUpdateInfo got no usable response, since its map
						// is then empty.
						if (md5 == null || url == null) {
							// Nothing was fetched; the current background is kept.
						} else if ("".equals(md5) || "".equals(url)) {
							// An empty md5 or url from the server removes the stored image for
							// this language.
							welecomeFile.delete();
						} else {
							// A download is needed when the file is missing or the saved md5
							// differs from the server's; for example, a saved "" against any
							// non-empty md5 always triggers one.
							boolean needUpdate = false;
							if (!welecomeFile.exists()) {
								needUpdate = true;
							} else {
								if (!oldMd5.equals(md5)) {
									needUpdate = true;
								}
							}
							if (needUpdate) {
								final File file = welecomeFile;
								// Downloading to a "_temp" sibling leaves the current image intact
								// until a complete file has arrived.
								final File tempFile = new File(welecomeFile.getAbsolutePath() + "_temp");
								final String welecomeMd5KeyTemp = welecomeMd5Key;
								HttpUtil.downloadFileAsyn(url, tempFile.getAbsolutePath(), true, false, new HttpUtil.OnDownloadFileListener() {
									@Override
									public void onDownloadFileStart(String url, File file, long downloadSize) {
									}

									@Override
									public void onDownloadingFile(String url, long totalSize, long downloadSize) {
									}

									@Override
									public void onDownloadFileStop(String url, File file, long totalSize) {
									}

									@Override
									public void onDownloadFileFinish(String url, File downloadFile) {
										if (file.exists()) {
											file.delete();
										}
										downloadFile.renameTo(new File(file.getAbsolutePath()));
										// The md5 is saved only after the rename, so a failed or
										// stopped download keeps the old md5 and the next run
										// tries again.
										SimplePreferences.setValue(context, welecomeMd5KeyTemp, md5);
										XLog.d("newifiJD", "欢迎界面背景图片更新完成");
									}

									@Override
									public void onDownloadError(String url) {
										XLog.d("newifiJD", "欢迎界面背景图片更新出错");
									}
								});
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			autoUpdateThread.setPriority(Thread.MIN_PRIORITY);
			autoUpdateThread.start();
		}
	}

	/**
	 * Posts the language code with Type 1 and returns a map with md5 and url. An empty response or
	 * any network or JSON exception yields an empty map, which the caller reads as nothing
	 * fetched.
	 */
	static Map<String, String> getUpdateInfo() {
		Map<String, String> resultMap = new HashMap<String, String>();
		try {

			Language language = SystemUtil.getSystemLanguage(Language.EN);
			String lan = "";
			// Maps ZH to "cn" and TW to "tw", while the file names in autoUpdateWelecomeBackground
			// use "zh" and "tw".
			switch (language) {
			case ZH:
				lan = "cn";
				break;
			case TW:
				lan = "tw";
				break;
			default:
				lan = "en";
				break;
			}
			Map<String, String> requestParamMap = new HashMap<String, String>();
			requestParamMap.put("L", lan);
			requestParamMap.put("Type", "1");
			String result = HttpUtil.httpPost("http://www.service.example/api/androidbanner.html", requestParamMap);
			if (!TextUtils.isEmpty(result)) {
				XLog.d("newifiJD", "获取欢迎界面的图片数据:" + result);
				JSONObject resultData = new JSONObject(result.trim());
				String md5 = resultData.getString("md5");
				String url = resultData.getString("url");
				resultMap.put("md5", md5);
				resultMap.put("url", url);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultMap;
	}

	/**
	 * Sends the app's version code and language by GET and returns true only when
	 * data.force_update equals "1" and text, down, version and size all read. For example, version
	 * "25" and size 1048576 set the fields to 25 and 1048576L. Any missing key, other JSON type or
	 * bad number lands in the catch and gives false.
	 */
	public static boolean checkForceUpdateInfo(Context context) {
		String result = "";

		try {
			Language language = SystemUtil.getSystemLanguage(Language.EN);

			String lan = "";
			switch (language) {
			case ZH:
				lan = "cn";
				break;
			case TW:
				lan = "tw";
				break;
			default:
				lan = "en";
				break;
			}

			Map<String, String> requestParamMap = new HashMap<String, String>();
			requestParamMap.put("type", "nan");
			requestParamMap.put("version", String.valueOf(VersionUtil.getVersionCode(context)));
			requestParamMap.put("L", lan);

			result = HttpUtil.httpGet("http://www.service.example/api/updateNew.html", requestParamMap);
			JSONObject resultData = new JSONObject(result.trim());
			if (resultData.has("data")) {
				String forceUpdateStr = String.valueOf(resultData.get("data"));
				if (!TextUtils.isEmpty(forceUpdateStr)) {
					JSONObject forceUpdateData = (JSONObject) resultData.get("data");
					if (forceUpdateData != null) {
						String force_update = (String) forceUpdateData.get("force_update");

						if (force_update.equals("1")) {
							forceUpdateText = (String) forceUpdateData.get("text");
							forceUpdateUrl = (String) forceUpdateData.get("down");
							forceUpdateVersionCode = Integer.parseInt((String) forceUpdateData.get("version"));
							// Size goes through String.valueOf, so both a JSON number and a
							// numeric string parse; version is cast to String, so it must arrive
							// as a string.
							forceUPdateFileSize = Long.parseLong(String.valueOf(forceUpdateData.get("size")));
							return true;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static String getForceUpdateText() {
		return forceUpdateText;
	}

	public static String getForceUpdateUrl() {
		return forceUpdateUrl;
	}

	public static int getForceUpdateVersionCode() {
		return forceUpdateVersionCode;
	}

	public static long getForceUPdateFileSize() {
		return forceUPdateFileSize;
	}
}
