/*
 * Logs the user out. Pressing the exit button clears the stored and in-memory router MAC and shows
 * a progress dialog. A worker thread then runs the logout and clears server data, closes the
 * dialog, and returns to a new WelcomeActivity. A field holding that thread stops a second press
 * from starting another logout while one is still running.
 */
package com.priviren.newifijd.widget.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.priviren.newifijd.R;
import com.priviren.newifijd.server.JDServer;
import com.priviren.newifijd.util.tools;
import com.priviren.newifijd.widget.expand.NWProgressDialog;
import com.priviren.xcloud.correspondence.ConnectionUtil;

/**
 * 帐号管理
 */
public class AccoutManagerActivity extends BaseNewWiFiJDActivity implements OnClickListener{
	
	private Button accoutManagerExitBtn;
	
	private NWProgressDialog unloginProgressDialog;
	private Thread unloginThread;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.self_account_manager);
		super.onCreate(savedInstanceState);
		initViews();
	}

	private void initViews() {
		accoutManagerExitBtn = (Button) findViewById(R.id.accout_manager_exit_btn);
		accoutManagerExitBtn.setOnClickListener(this);
	}
	
	/**
	 * 退出登录
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.accout_manager_exit_btn:
			// 登陆信息变更
			tools.setMacToPreferenceFile(this, "Router_Mac", "");
		
			// The stored MAC was just set to an empty string, which reads back the same as a
			// missing key. Both clearings happen even when the logout below returns early.
			global.setRouterMac("");
			
			unloginAndRefreshUI();
			break;

		default:
			break;
		}
	}
	
	private void unloginAndRefreshUI() {
		// Tourists, and presses made while a logout is still running, stop here, so only one
		// logout thread runs at a time.
		if (global.isTourist() || (unloginThread != null && unloginThread.isAlive())) {
			return;
		}
		// Called on the UI thread from onClick, so this runs at once and the dialog is up before
		// the thread starts.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (unloginProgressDialog == null || !unloginProgressDialog.isShowing()) {
					unloginProgressDialog = NWProgressDialog.show(
							AccoutManagerActivity.this, 
							AccoutManagerActivity.this.getString(R.string.xcloud_unlogin_dialog_text));
				}
			}
		});
		unloginThread = new Thread(){
			@Override
			public void run() {
				ConnectionUtil.unLogin(AccoutManagerActivity.this);
				JDServer.clear(AccoutManagerActivity.this);
				AccoutManagerActivity.this.runOnUiThread(new Runnable() {
					
					@Override
                    public void run() {
	                    if (unloginProgressDialog != null && unloginProgressDialog.isShowing()) {
	                    	unloginProgressDialog.dismiss();
	                    }
                    }
				});
				gotoLoginActivity();
			}
		};
		unloginThread.start();

	}
	
	private void gotoLoginActivity() {
		// Only the first WelcomeActivity in the list that is not finishing is closed. A new one is
		// then started and this activity finishes itself.
		for (Activity activity : global.getActivityList()) {
			if (activity instanceof WelcomeActivity
					&& !activity.isFinishing()) {
				((WelcomeActivity)activity).finish();
				break;
			}
		}
		Intent loginIntent = new Intent(this, WelcomeActivity.class);
		startActivity(loginIntent);
		finish();
	}

}
