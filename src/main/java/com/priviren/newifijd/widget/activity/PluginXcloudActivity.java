package com.priviren.newifijd.widget.activity;

import android.os.Bundle;

import com.priviren.newifijd.R;

/**
 * The Xcloud plugin's page, opened from the plugin list: what the plugin offers.
 */
public class PluginXcloudActivity extends BaseNewWiFiJDActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.plugin_xcloud_activity);
		super.onCreate(savedInstanceState);
		topGoBackText.setText(R.string.plugin_xcloud_title);
	}
}
