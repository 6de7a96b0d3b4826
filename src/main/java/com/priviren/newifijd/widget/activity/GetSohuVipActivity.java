/*
 * Hosts a WebView that opens one of two pages chosen by the "doWhat" intent extra: the mobile
 * video page for "showVideo", or the VIP offer page for "getVip", whose URL is the configured base
 * with the MAC from the "mainFrag" extra appended. A missing or unknown extra leaves the video
 * page as the default. The back key steps back through web history before leaving the screen. The
 * WebView follows the activity's pause, resume and destroy, and on destroy the screen stores
 * status 2 for the MAC in Global and sets the INTO_SOHU result.
 */
package com.priviren.newifijd.widget.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.priviren.newifijd.R;
import com.priviren.newifijd.constant.JDConfigs;
import com.priviren.xcloud.Global;

@SuppressWarnings("ALL")
public class GetSohuVipActivity extends BaseNewWiFiJDActivity{
	private WebView webView; //网页控件
	/**
	 * Base URL from the config; in the VIP flow the MAC is appended directly, with no separator.
	 */
	private String loadVipUrl = JDConfigs.SohuVIPURL2;
	private String mac;
	private String showVideoUrl = "http://m.film.sohu.com";
	private LinearLayout webLayout;//容器
	public final int SHOW_VIDEO = 0;//看视频
	public final int GET_VIP = 1;//点击获取优惠vip
	/**
	 * Stays SHOW_VIDEO unless the intent asks for "getVip".
	 */
	private int curDoWhat = SHOW_VIDEO;

	private final int INTO_SOHU = 1001;//sohu 跳转返回 result code

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		System.out.println("onCreate");
		setContentView(R.layout.get_sohu_vip_activity);
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();

		if(null != intent)
		{
			String doString = intent.getStringExtra("doWhat");
			if("showVideo".equals(doString)){
				curDoWhat = SHOW_VIDEO;
			}else if("getVip".equals(doString)){
				//获取mac 地址
				mac = intent.getStringExtra("mainFrag");

				loadVipUrl += mac;
				curDoWhat = GET_VIP;
			}
		}

		initViews();
	}
	
	
	private void initViews()
	{
		// Built in code with the application context and added to the layout container, not
		// declared in XML.
		webView = new WebView(getApplicationContext());
		webLayout = (LinearLayout) findViewById(R.id.sohuVipLayout);
		webLayout.addView(webView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		// The SDK string is parsed as an integer; only level 14 and above get window hardware
		// acceleration.
		if (Integer.valueOf(android.os.Build.VERSION.SDK).intValue() >= 14) {
			// Android 4.0 hadrware acceleration
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}

		webView.getSettings().setJavaScriptEnabled(true);//是否支持javascript
		webView.setOnKeyListener(new View.OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acting only on ACTION_DOWN makes one press go back one page; when there is no
				// history it returns false, so the activity handles back and closes.
				if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
					if(webView!=null && webView.canGoBack())
					{
						webView.goBack(); // 后退页面
						return true;
					}
				}
				return false;
			}
		});
		WebViewClient client = new WebViewClient() {


			// 打开搜狐视频 url
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				System.out.println("shouldOverrideUrlLoading搜狐视频url：" + url);

				// Returning the default result lets the WebView load every link itself, after
				// logging the URL.
				return super.shouldOverrideUrlLoading(view, url);
			};
		};

		WebChromeClient wvcc = new WebChromeClient()
		{};
		webView.setWebViewClient(client);
		webView.setWebChromeClient(wvcc);
		// Pages that declare no charset are decoded as GBK.
		webView.getSettings().setDefaultTextEncodingName("GBK");

		switch (curDoWhat) {
			case SHOW_VIDEO:
				webView.loadUrl(showVideoUrl);
				System.out.println("showVideoUrl:"+showVideoUrl);
				break;
			case GET_VIP:
				webView.loadUrl(loadVipUrl);
				System.out.println("----u----r----l---"+loadVipUrl);
				// Result code 1 is set as soon as the VIP page starts loading.
				setResult(1);//用来设置返回值
				break;

			default:
				break;
		}

	}
	
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	
	public void onPause() {
		super.onPause();
		webView.onPause();
	}


	public void onResume() {
		super.onResume();
		webView.onResume();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Child views are removed before destroy, as the comment notes.
		webView.removeAllViews();//    先去除webview,再销毁
		webView.destroy();

		// Runs for both flows; when the screen was opened for video, mac was never set and the
		// status is stored for a null key.
		Global.getInstance().setSohuVipStatus(mac, 2);//设置获取过 优惠码
		setResult(INTO_SOHU, null);
		finish();
	}

}
