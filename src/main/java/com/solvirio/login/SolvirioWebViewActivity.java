/*
 * Shows one web page whose address comes in the "html_url_key" intent extra, and keeps every
 * followed link inside the same WebView. The title bar follows the page title. The back icon and
 * the back key both step through the WebView history before closing the screen. A connectivity
 * receiver, registered in onCreate and unregistered in onDestroy, shows a toast when neither
 * mobile nor Wi-Fi is connected.
 */
package com.solvirio.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvirio.login.util.AppUtils;

/**
 * web页面
 */
public class SolvirioWebViewActivity extends Activity {
	
	private ImageView mBackIcon;
	private TextView mTitle; 
	private WebView mWebView;
	private NetworkChangeReceiver mReceiver;
	
	private WebChromeClient mWebChromeClient = new WebChromeClient() {

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// Pages without a title leave the previous text in place.
			if(!TextUtils.isEmpty(title))
			mTitle.setText(title);
		}
		
	};

	private WebViewClient mClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the link here and returning true keeps navigation in this WebView, which
			// builds the history that the back handling depends on.
			view.loadUrl(url);
			return true;
		}
	};
	
	// 接收网络状态变化广播
	private class NetworkChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobNetInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			// 设备可能没有移动网络或wifi，此时对应的NetworkInfo为null
			if ((mobNetInfo == null || !mobNetInfo.isConnected())
					&& (wifiNetInfo == null || !wifiNetInfo.isConnected())) {
				// Shown only when both are absent or disconnected; for example, Wi-Fi down with
				// mobile connected shows nothing.
				Toast.makeText(context, AppUtils.getInstance().getStringByName("ll_toast_network_not_available"), Toast.LENGTH_LONG)
						.show();
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout, view ids and toast text are all looked up by name through AppUtils.
		setContentView(AppUtils.getInstance().getLayoutByName("ll_activity_reset_pwd"));

		initView();
		// Paired with unRegisterReceiver in onDestroy, which relies on mReceiver being set here.
		registerReceiver();
	}
	
	private void initView() {
		mBackIcon = (ImageView) findViewById(AppUtils.getInstance().getIdByName("ll_back_img"));
		mTitle = (TextView) findViewById(AppUtils.getInstance().getIdByName("ll_page_title"));
		mWebView = (WebView) findViewById(AppUtils.getInstance().getIdByName("ll_reset_password_webview"));
		
		mBackIcon.setVisibility(View.VISIBLE);
		mBackIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same rule as onKeyDown: go back through page history first, and finish only when
				// there is none.
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				} else {
					finish();
				}
			}
			
		});
		if (getIntent() != null) {
			String url = getIntent().getStringExtra("html_url_key");
			// With a missing or empty url nothing loads, and the clients and the JavaScript
			// setting are never installed.
			if(!TextUtils.isEmpty(url))
			loadUrl(url);
		}
	}

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		mReceiver = new NetworkChangeReceiver();
		this.registerReceiver(mReceiver, filter);
	}

	private void unRegisterReceiver() {
		this.unregisterReceiver(mReceiver);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void loadUrl(String url) {
		// The clients are attached before loadUrl so the first page already gets link interception
		// and title updates.
		mWebView.setWebViewClient(mClient);
		mWebView.requestFocusFromTouch();
		mWebView.setWebChromeClient(mWebChromeClient);
		WebSettings set = mWebView.getSettings();
		set.setJavaScriptEnabled(true);
		mWebView.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean finish = false;
		// Only a back press with history is consumed here; every other key, including back on the
		// first page, goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack(); // goBack()表示返回WebView的上一页面
			finish = true;
		}
		else{
			finish = super.onKeyDown(keyCode, event);
		}
		return finish;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterReceiver();
	}
}
