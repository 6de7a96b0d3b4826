/*
 * Drives the Xunlei sign-in and router-binding screen. onCreate either reuses a stored access
 * token and goes straight to checkXCloud, or loads the authorization page in the WebView. When
 * that page redirects to the intercepted host, a background thread exchanges the code for tokens,
 * stores them, and messages the handler, which calls checkXCloud. checkXCloud asks the router
 * whether it is bound. If it is bound, checkAccount matches the router MAC against the account's
 * peer list. If not, the router is bound using its activation code. Success opens XunleiActivity,
 * and every failure shows a toast and finishes.
 */
package com.priviren.newifijd.widget.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.priviren.newifijd.R;
import com.priviren.xcloud.Global;
import com.priviren.xcloud.domain.dtconnection.GetXunleiInfoResponse;
import com.priviren.xcloud.services.impl.RouterUbusManager;
import com.priviren.xcloud.type.NetworkType;
import com.priviren.xcloud.util.ThreadUtils;
import com.priviren.xunlei_lib.api.GlobalThunderLib;
import com.priviren.xunlei_lib.api.RemoteDownloadAPI;
import com.priviren.xunlei_lib.constant.API_CommonCode;
import com.priviren.xunlei_lib.domain.AccessTokenResponseModel;
import com.priviren.xunlei_lib.domain.DeviceResponseModel;
import com.priviren.xunlei_lib.tools.HttpHelper;

import java.util.List;
import java.util.Timer;

/**
 * 迅雷登录界面
 */
public class XunleiLoginActivity extends BaseNewWiFiJDActivity {
	private WebView webView;
	private String active_key;

	/**
	 * Written by the token thread and read later by the bind and device-list threads, so it must
	 * be set before checkXCloud runs.
	 */
	private String mAccess_token;
	private String url;

	private int LOGIN_STATE = 1;
	private int RELOGIN_STATE = 0;
	/**
	 * Stays -1 until onCreate picks a path; checkXCloud runs the account check only when this
	 * equals LOGIN_STATE or RELOGIN_STATE.
	 */
	private int mState = -1;

	private boolean isBindAccount = false;
	private Global global = Global.getInstance();
	private GlobalThunderLib mLib = GlobalThunderLib.getInstance();
	private RouterUbusManager mUbusManager = new RouterUbusManager();
	/**
	 * Built with the no-argument constructor, so it delivers on the looper of the thread that
	 * creates the activity. Any message from the token thread stops the page and starts the bind
	 * check there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			webView.stopLoading();
			checkXCloud();
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before init, because init looks up the WebView inside it.
		setContentView(R.layout.xunlei_login_activity);

		super.onCreate(savedInstanceState);
		init();
		mAccess_token = mLib.getAccess_token();
		// A non-empty stored token skips the web login. An empty one, such as the "" written after
		// a failed account match, leads to the login page.
		if (mAccess_token != null && mAccess_token.length() > 0) {
			mState = RELOGIN_STATE;
			Global.setXunleiAccessToken(mAccess_token);
			checkXCloud();
		} else {
			if (global.getNetworkType() != NetworkType.NETWORK_TYPE_NONE
					&& global.isLogin()) {
				mState = LOGIN_STATE;
				webView.loadUrl(url);
			} else if (global.getNetworkType() == NetworkType.NETWORK_TYPE_NONE) {
				Toast toast = Toast.makeText(XunleiLoginActivity.this,
						R.string.xunlei_nonetwork, Toast.LENGTH_SHORT);
				toast.show();
			} else if (!global.isLogin()) {
				Toast toast = Toast.makeText(XunleiLoginActivity.this,
						R.string.xunlei_not_login_tip_text, Toast.LENGTH_SHORT);
				toast.show();
			}
		}
	}

	/**
	 * 检查wifi是否被绑定
	 */
	public boolean checkAccount() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String MAC = RouterUbusManager.getInstance()
							.getRouterXcloudUbusLanIp("00000000000000000000000000000000")
							.getMacaddr();
					// 去掉MAC地址中的冒号
					while (MAC.contains(":")) {
						// For example, "AA:BB:CC:DD:EE:FF" loses one colon per pass and ends as
						// "AABBCCDDEEFF". That is twelve characters, compared below with each
						// pid's first twelve.
						int startIndex = 1;
						if (MAC.indexOf(":") > 0) {
							startIndex = MAC.indexOf(":");
						}
						MAC = MAC.substring(0, startIndex)
								+ MAC.substring(startIndex + 1, MAC.length());
					}
					List<DeviceResponseModel.DeviceModel> mDeviceList = RemoteDownloadAPI
							.GetDeviceList(API_CommonCode.SearchDeviceType.ALL, mAccess_token)
							.getPeerList();
					for (int i = 0; i < mDeviceList.size(); i++) {
						// Case-insensitive match on the first 12 characters of each peer id. A pid
						// shorter than 12 throws, and the check ends in the catch, which shows a toast
						// and closes the screen.
						if (mDeviceList.get(i).getPid().substring(0, 12)
								.equalsIgnoreCase(MAC)) {
							isBindAccount = true;
							break;
						}
					}

					// The outcome is posted to the handler so that navigation, toast and finish
					// run on the handler's thread, not the worker.
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (isBindAccount == true) {
								intent2XunleiActivity();
							} else {
								Toast toast = Toast.makeText(
										getApplicationContext(),
										"迅雷已绑定，请先解绑迅雷账号",
										Toast.LENGTH_LONG);
								toast.show();
								// Clearing the token sends the next launch of this screen through
								// the web login instead of reusing this account.
								mLib.setAccess_token("");
								finish();
							}

						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), "迅雷账号校验失败",
									Toast.LENGTH_LONG).show();
							finish();
						}
					});
				}
			}
		}).start();
		// Both callers in this file ignore the returned value.
		return isBindAccount;
	}

	/**
	 * 检查wifi设备的激活状态
	 */
	public void checkXCloud() {
		// The router query runs on the calling thread; any exception from it or the branches below
		// shows a toast and closes the screen.
		try {
			GetXunleiInfoResponse response = mUbusManager
					.getXunleiActivityKey();
			response.isBind_ok();
			// Both states lead to the same account check. A bound router while mState is still -1
			// falls into the bind branch.
			if (response.isBind_ok() && mState == RELOGIN_STATE) {
				checkAccount();
			} else if (response.isBind_ok() && mState == LOGIN_STATE) {
				checkAccount();
			} else {
				// Unbound routers are bound with their activation code and the current token on a
				// worker thread; success is handed to the handler to open XunleiActivity.
				active_key = response.getActivity_code();
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							RemoteDownloadAPI.SetDeviceBind(mAccess_token,
									"Newifi", active_key);
							ThreadUtils.runOnUIThread(handler, new Runnable() {
								@Override
								public void run() {
									intent2XunleiActivity();
								}
							});
						} catch (Exception e) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									Toast toast = Toast.makeText(
											getApplicationContext(), "迅雷绑定设备失败",
											Toast.LENGTH_LONG);
									toast.show();
									finish();
								}
							});
							e.printStackTrace();
						}
					}
				}).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "获取迅雷绑定状态失败",
					Toast.LENGTH_LONG).show();
			finish();
		}
	}

	/**
	 * 调转迅雷离线界面
	 */
	public void intent2XunleiActivity() {
		final Intent intent = new Intent(XunleiLoginActivity.this,
				XunleiActivity.class);
		startActivity(intent);
		// Finishing removes the login screen from the back stack, so Back from XunleiActivity does
		// not return here.
		finish();
	}

	private void init() {
		webView = (WebView) findViewById(R.id.xunlei_login_webview);
		try {
			// If fetching the URL or setting up the WebView throws, the error is only logged and
			// url keeps its previous value.
			url = RemoteDownloadAPI.Get_Xunlei_Auth_Login_Url();
			webView.getSettings().setJavaScriptEnabled(true);
			// The cache is cleared and then disabled, so every visit fetches the login page fresh.
			webView.clearCache(true);
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			webView.setWebViewClient(new JdWebViewClient());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private class JdWebViewClient extends WebViewClient {
		private Timer LoadTimer;

		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		public void onPageStarted(WebView view, String loadedUrl,
				Bitmap favicon) {
			super.onPageStarted(view, loadedUrl, favicon);
			// onPageStarted and onPageFinished both stop the load and warn when Global reports no
			// network.
			if (global.getNetworkType() == NetworkType.NETWORK_TYPE_NONE) {
				webView.stopLoading();
				Toast toast = Toast.makeText(XunleiLoginActivity.this,
						R.string.camera_net_off_text, Toast.LENGTH_SHORT);
				toast.show();
			}
		}

		public void onPageFinished(WebView view, String loadedUrl) {
			if (global.getNetworkType() == NetworkType.NETWORK_TYPE_NONE) {
				webView.stopLoading();
				Toast toast = Toast.makeText(XunleiLoginActivity.this,
						R.string.camera_net_off_text, Toast.LENGTH_SHORT);
				toast.show();
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(final WebView view,
				final String url) {
			boolean b = false;
			// Only redirects to this host are intercepted. Returning true keeps the WebView from
			// loading them, while other URLs return false and load normally.
			if (url.contains("http://api.yuancheng.cyvolio.com")) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// The "code" query parameter is exchanged for tokens off the UI
							// thread, because both steps are network calls.
							String code = HttpHelper.GetUrlParaValue(url, "code");
							AccessTokenResponseModel token = RemoteDownloadAPI
									.Get_AccessToken(code);
							mAccess_token = token.getAccess_token();
							Log.d("xunlei", "accesstoken received");
							// The tokens and their expiry times are kept in the lib, saved via
							// SaveSetting and set on Global before the message triggers the bind check.
							mLib.setAccess_token(mAccess_token);
							mLib.setAccess_expires(token.getAccess_expires());
							mLib.setRefresh_token(token.getRefresh_token());
							mLib.setRefresh_expires(token.getRefresh_expires());
							RemoteDownloadAPI
									.SaveSetting(getApplicationContext());
							Global.setXunleiAccessToken(mAccess_token);
							// The message carries nothing; handleMessage reacts to any message the
							// same way.
							handler.sendMessage(new Message());
						} catch (Exception e) {
							e.printStackTrace();
							handler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(getApplicationContext(), "迅雷登录失败",
											Toast.LENGTH_LONG).show();
									finish();
								}
							});
						}
					}
				}).start();
				b = true;
			}
			return b;
		}
	}

}
