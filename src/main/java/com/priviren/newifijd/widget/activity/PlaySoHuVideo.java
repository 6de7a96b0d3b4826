/*
 * Shows a web page in a full-screen WebView built in code, loading the URL from the "videoUrl"
 * extra with JavaScript enabled. Links open inside the same view, except
 * JDConfigs.sohuVideoLoadUrl1, which sends the user to MainActivity's video tab and closes this
 * screen. The back key steps through the WebView history before leaving.
 */
package com.priviren.newifijd.widget.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.priviren.newifijd.constant.JDConfigs;
import com.priviren.xcloud.Global;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class PlaySoHuVideo extends BaseNewWiFiJDActivity {
	private WebView web;
	private String skipUrl;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		web = new WebView(getApplicationContext());
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		setContentView(web, params);
		Intent intent = getIntent();
		if (null != intent) {
			skipUrl = intent.getExtras().getString("videoUrl");
		}

		initViews();
	}

	private void initViews() {
		// Build.VERSION.SDK holds the API level as a string, so it is parsed before comparing;
		// from API level 14 the window is hardware accelerated.
		if (Integer.valueOf(Build.VERSION.SDK) >= 14) {
			getWindow()
					.setFlags(
							WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
							WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new WebViewClient() { // 拦截到指定地址时返回主页的视频页，其他地址在当前WebView中打开
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						// Only an exact string match leaves the page; any other URL is loaded in
						// this view and true is returned, so no other app handles it.
						if(url.equals(JDConfigs.sohuVideoLoadUrl1)) {
							gotoMainActivity();
							finish();
							return true;
						}
						view.loadUrl(url);
						return true;
					}
				});
		web.setWebChromeClient(new WebChromeClient());
		// GBK is used for pages that do not declare their own encoding.
		web.getSettings().setDefaultTextEncodingName("GBK");
		web.getSettings().setLoadWithOverviewMode(true); // 载入页面时会满屏显示
		web.getSettings().setUseWideViewPort(true); // 设置此属性，可任意比例缩放。大视图模式
		web.getSettings()
				.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		web.loadUrl(skipUrl);
	}

	public void onPause() {
		super.onPause();
		// Pausing and resuming the WebView together with the activity stops and restarts its page
		// work while hidden.
		web.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	public void onResume() {
		super.onResume();
		web.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	};

	protected void onDestroy() {
		super.onDestroy();
		web.removeAllViews();
		// Releases the WebView once the activity is torn down; it must not be used after destroy.
		web.destroy();
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// Back goes to the previous page while the WebView has history; only at its first page
			// does the key reach the activity.
			if (web.canGoBack()) {
				web.goBack();
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);

	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Looks for a MainActivity in the global list that is not finishing. If there is none, or the
	 * one found is not the current activity, it starts MainActivity with the showVideo extra so
	 * onCreate opens the video tab. Only when that instance is already current does it switch the
	 * tab directly. In every case this screen finishes.
	 */
	private void gotoMainActivity() {
		boolean hasActivity = false;
		MainActivity activity = null;
		List<Activity> list = global.getActivityList();
		for(Activity a : list){
			if(a instanceof MainActivity && !a.isFinishing()){
				hasActivity = true;
				activity = (MainActivity)a;
				break;
			}
		}

		if(!hasActivity){
			Intent intent = new Intent(PlaySoHuVideo.this, MainActivity.class);
			intent.putExtra(
					MainActivity.EXTRA_PARAMS_KEY_SHOW_MODE,
					MainActivity.EXTRA_PARAMS_VALUE_SHOW_VIDEO);
			startActivity(intent);
			PlaySoHuVideo.this.finish();
		} else {
			Intent intent = null;
			if(Global.getInstance().getCurActivity() != activity) {
				intent = new Intent(this, MainActivity.class);
				intent.putExtra(MainActivity.EXTRA_PARAMS_KEY_SHOW_MODE, MainActivity.EXTRA_PARAMS_VALUE_SHOW_VIDEO);
				startActivity(intent);
				PlaySoHuVideo.this.finish();
			} else {
				activity.setCurShowModeAndRefreshUIOnUI(MainActivity.ShowMode.MODE_MAIN_VIDEO);
				PlaySoHuVideo.this.finish();
			}
		}
	}
}
