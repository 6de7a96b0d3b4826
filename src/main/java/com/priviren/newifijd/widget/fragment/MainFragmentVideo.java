package com.priviren.newifijd.widget.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.priviren.newifijd.constant.JDConfigs;
import com.priviren.newifijd.widget.activity.PlaySoHuVideo;

/**
 * The video tab: the video site's home page (JDConfigs.sohuVideoLoadUrl1) in a WebView. A video
 * opened from it plays in PlaySoHuVideo, which comes back here when it reaches the home page again.
 */
public class MainFragmentVideo extends BaseGroupFragment {

	private WebView webView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		webView = new WebView(getActivity());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.equals(JDConfigs.sohuVideoLoadUrl1)) {
					return false;
				}
				Intent intent = new Intent(getActivity(), PlaySoHuVideo.class);
				intent.putExtra("videoUrl", url);
				startActivity(intent);
				return true;
			}
		});
		webView.loadUrl(JDConfigs.sohuVideoLoadUrl1);
		return webView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		webView.destroy();
	}
}
