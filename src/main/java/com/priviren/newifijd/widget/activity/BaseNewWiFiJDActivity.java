/*
 * Base screen for this app's activities: it finds the optional top-bar views, makes the back text
 * close the screen, and keeps a remote-storage mount-status listener registered from create until
 * destroy. It reports each resume and pause to the analytics agent. When state is saved, it starts
 * the local inspect service once for each media type (image, audio, video) whose cached folder
 * list is null or empty. Subclasses call setContentView before super.onCreate, so the top-bar
 * lookups find views in their layout.
 */
package com.priviren.newifijd.widget.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.priviren.newifijd.R;
import com.priviren.xcloud.interfaces.OnRemoteStorageMountStatusListener;
import com.priviren.xcloud.type.RemoteStorageMountStatus;
import com.priviren.xcloud.util.ScanUtil;
import com.priviren.xcloud.widget.activity.BaseActivity;
import com.priviren.xcloud.widget.service.LocalInspectService;
import com.umeng.analytics.MobclickAgent;

public class BaseNewWiFiJDActivity extends BaseActivity implements OnRemoteStorageMountStatusListener {
	protected TextView topGoBackText, topTitleTxv, topSelectTxv;
	protected Resources resources;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		resources = getResources();
		// Each lookup yields null when the subclass layout lacks that view, which is why the
		// listener wiring below is guarded.
		topGoBackText = (TextView) findViewById(R.id.topGoBackText);
		topTitleTxv = (TextView) findViewById(R.id.topTitleTxv);
		topSelectTxv = (TextView) findViewById(R.id.topSelectTxv);
		
		if (topGoBackText != null) {
			topGoBackText.setOnClickListener(onClickListener);
		}
		
		if (topSelectTxv != null) {
			topSelectTxv.setOnClickListener(onClickListener);
		}

		// Paired with the unregister in onDestroy, so a destroyed screen stops receiving
		// mount-status callbacks.
		global.registerOnRemoteStorageMountStatusListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Records which concrete subclass is now in front, as given by getClass() rather than this
		// base class.
		global.setActivityName(getClass().getName());
		// Any exception from the analytics call is swallowed, so tracking can never break the
		// lifecycle callback.
		try {
            MobclickAgent.onResume(this);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onPause() {
        super.onPause();
        try {
            // Stats
            MobclickAgent.onPause(this);
        } catch (Exception e) {
        }
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		global.unregisterOnRemoteStorageMountStatusListener(this);
		super.onDestroy();
	}

	@Override
	public void onRemoteStorageMountStatusChanged(RemoteStorageMountStatus preStatus, RemoteStorageMountStatus curStatus) {

	}

	/**
	 * Shared by the back text and the select text; only the back text has an action here, so a
	 * select click falls to default and does nothing.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.topGoBackText:
				onBackPressed();
				break;
			default:
				break;
			}
		}
	};


	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// scan file
		ScanUtil scanUtil = ScanUtil.getInstance();
		// Each media type is checked on its own, so only the empty ones are rescanned: if albums
		// are empty but audio and video are loaded, just one service start with "image" happens.
		if (scanUtil.getAlbumsFolderList() == null || scanUtil.getAlbumsFolderList().isEmpty()) {
			Intent localInspectServiceIntent = new Intent(getApplicationContext(), LocalInspectService.class);
			localInspectServiceIntent.putExtra(LocalInspectService.SCAN_FILE_TYPE_PARAM, "image");
			startService(localInspectServiceIntent);
		}
		if (scanUtil.getAudiosFolderList() == null || scanUtil.getAudiosFolderList().isEmpty()) {
			Intent localInspectServiceIntent = new Intent(getApplicationContext(), LocalInspectService.class);
			localInspectServiceIntent.putExtra(LocalInspectService.SCAN_FILE_TYPE_PARAM, "audio");
			startService(localInspectServiceIntent);
		}
		if (scanUtil.getVideosFolderList() == null || scanUtil.getVideosFolderList().isEmpty()) {
			Intent localInspectServiceIntent = new Intent(getApplicationContext(), LocalInspectService.class);
			localInspectServiceIntent.putExtra(LocalInspectService.SCAN_FILE_TYPE_PARAM, "video");
			startService(localInspectServiceIntent);
		}
		
	}

}
