/*
 * Shows the app version and lets the user check for a newer one. A button press runs
 * CheckNewVersion, and its callback toggles the new-version icon on the UI thread. The class also
 * holds a router firmware upgrade flow: a confirmation dialog, then a worker thread that starts a
 * firmware download, polls its state every half second, runs the upgrade once the download
 * completes, and reports the result through a progress dialog and toasts. The isDownLoading flag
 * and the dialog field are shared between the UI thread and that worker thread.
 */
package com.priviren.newifijd.widget.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priviren.newifijd.R;
import com.priviren.newifijd.constant.NewWifiJdConstant;
import com.priviren.newifijd.impl.CheckNewVersion;
import com.priviren.newifijd.impl.CheckNewVersionCallback;
import com.priviren.newifijd.widget.expand.NWAlertDialog;
import com.priviren.xcloud.domain.router.ubus.RouterFwDownLoadResponse;
import com.priviren.xcloud.domain.router.ubus.RouterFwUpGradeResponse;
import com.priviren.xcloud.domain.router.ubus.RouterUbusAutoUpGradestate;
import com.priviren.xcloud.domain.router.ubus.RouterUbusAutoUpGradestate.AutoUpGradestateErrorType;
import com.priviren.xcloud.services.impl.RouterUbusManager;
import com.priviren.xcloud.util.VersionUtil;
import com.priviren.xcloud.widget.expand.XToast;

public class AboutNewWifiJDActivity extends BaseNewWiFiJDActivity implements
		OnClickListener {

	private RelativeLayout selfAppUpgradeHelpLayout;
	private TextView curRouterVersion, routerVersionNew;
	private Button updateBtn;
	private boolean isNeedUpgrade;
	private ImageView new_version_icon;
	private LayoutInflater inflater;
	private TextView aboutLogoTxv;
	private Context _context;

	private RouterUbusManager routerUbusManager;
	NWAlertDialog dialog;
	Animation CircleAnim;
	String upGradeLog = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so it is already in place when the base class
		// runs. initView then looks up views in it and sets the inherited topGoBackText.
		setContentView(R.layout.about_newwifijd_upgrade_activity);
		super.onCreate(savedInstanceState);
		routerUbusManager = RouterUbusManager.getInstance();
		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra leaves the new-version icon hidden.
			isNeedUpgrade = intent.getBooleanExtra("isNeedUpgrade", false);
		}
		initView();
		_context = this;
	}

	private void initView() {
		this.inflater = LayoutInflater.from(this);
		topGoBackText.setText(R.string.router_info_about);
		updateBtn = (Button) findViewById(R.id.selfAppUpgradeBtn);
		updateBtn.setOnClickListener(this);
		new_version_icon = (ImageView) findViewById(R.id.selfUpgradeAppIconTip);
		if (isNeedUpgrade) {
			new_version_icon.setVisibility(View.VISIBLE);
		} else {
			new_version_icon.setVisibility(View.GONE);
		}
		aboutLogoTxv = (TextView) findViewById(R.id.self_app_upgrade_txv);
		aboutLogoTxv.setText(VersionUtil
				.getVersionName(getApplicationContext()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.selfAppUpgradeBtn:
			// Without a connection the check is skipped and only a not-connected toast appears.
			if (global.isConnected()) {
				// 检测新版本
				CheckNewVersion cnv = new CheckNewVersion();
				cnv.CheckNewVersionFunc(this, new CheckNewVersionCallback() {
					@Override
					public void call(final boolean aBHaveNewVersion, boolean aBForceUpdate) {
						// Called on the check's worker thread: the views change on the UI thread.
						runOnUiThread(new Runnable() { public void run() {
						// A newer version shows the icon. Otherwise a toast says the app is
						// current and the icon is hidden, even if the intent extra had shown it.
						if(aBHaveNewVersion)
							new_version_icon.setVisibility(View.VISIBLE);
						else{
							XToast.showToast(R.string.self_is_newest_version_tip, Toast.LENGTH_SHORT);
							new_version_icon.setVisibility(View.GONE);
						}
						}});
					}
				});
			} else {
				XToast.showToast(
						R.string.device_not_connect_device,
						Toast.LENGTH_SHORT);
			}
			break;
		default:
			break;
		}
	}

	private void updateRouterFw() {
		RelativeLayout view = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.main_setting_update_dialog_layout, null);

		AlertDialog dlg = new AlertDialog.Builder(this).create();
		// Resets the shared flag on each call so the polling loop can run again after an earlier
		// attempt cleared it.
		isDownLoading = true;
		dlg.show();
		// Back presses and outside touches cannot close the confirmation; only its confirm or
		// cancel view closes it.
		dlg.setCancelable(false);
		dlg.getWindow().setContentView(view);
		dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		TextView updateConfirm = (TextView) view
				.findViewById(R.id.updateConfirm);
		TextView tips = (TextView) view.findViewById(R.id.dialogTips);
		tips.setText(upGradeLog);
		updateConfirm.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// This is called from a click handler, which runs on the UI thread, so
				// runOnUiThread executes it at once. The dialog field is therefore set before the
				// worker thread below reads it.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						RelativeLayout view = (RelativeLayout) LayoutInflater
								.from(AboutNewWifiJDActivity.this)
								.inflate(
										R.layout.public_router_progress_dialog_layout,
										null);
						TextView tips = (TextView) view
								.findViewById(R.id.progressTips);
						tips.setText(R.string.router_upgrade_ongoing);
						TextView target = (TextView) view
								.findViewById(R.id.progressTarget);
						target.setVisibility(View.GONE);
						ImageView refreshIcon = (ImageView) view
								.findViewById(R.id.refreshIcon);
						NWAlertDialog.Builder builder = new NWAlertDialog.Builder(
								AboutNewWifiJDActivity.this);
						builder.setContentView(view);
						dialog = builder.create();
						dialog.setCancelable(false);
						CircleAnim = AnimationUtils.loadAnimation(
								AboutNewWifiJDActivity.this,
								R.anim.public_rotate_anim);
						// The rotating icon is the only progress indicator, since both dialog
						// buttons are hidden.
						refreshIcon.clearAnimation();
						refreshIcon.startAnimation(CircleAnim);
						if (dialog != null) {
							dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
									.setVisibility(View.GONE);
						}
						if (dialog != null) {
							dialog.getButton(DialogInterface.BUTTON_POSITIVE)
									.setVisibility(View.GONE);
						}

					}
				});
				new Thread(new Runnable() {
					@Override
					public void run() {
						// show dialog

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dialog.setCancelable(true);
								if (dialog != null && !dialog.isShowing()) {
									dialog.dialogShow(null);
								}
							}
						});

						// downLoad
						RouterFwDownLoadResponse dLResponse = routerUbusManager.routerFwAutoDownLoad(NewWifiJdConstant.ROUTER_SESSIONID);
						// If starting the download fails, the progress dialog is closed and no
						// polling happens.
						if (dLResponse.isFwDownLoadSuccess()) 
						{
							boolean isCanUpGrade = false;
							// Polls every 500 ms. The loop ends only when one of the checks below
							// clears isDownLoading; a round with any other state just sleeps and
							// asks again.
							while (isDownLoading) 
							{
								RouterUbusAutoUpGradestate stateResponse = new RouterUbusAutoUpGradestate();
								stateResponse = routerUbusManager.getRouterFwAutoUpgrageState(NewWifiJdConstant.ROUTER_SESSIONID);
								if(stateResponse.isGetDownLoadStateSuccess()
										&& stateResponse.getErrorType() == AutoUpGradestateErrorType.UPGRADE_ONGOING){
									String curprogress = stateResponse.getDownloadProgress();
									try {
										// A non-numeric progress string is printed and ignored,
										// and polling continues. A value of exactly 100 ends the
										// download phase and allows the upgrade.
										progressing = Integer.valueOf(curprogress);
										if(progressing == 100){
											isDownLoading = false;
											isCanUpGrade = true;
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								// A success state allows the upgrade even if its progress value
								// cannot be parsed.
								if(stateResponse.getErrorType() == AutoUpGradestateErrorType.UPGRADE_SUCCESS){
									String curprogress = stateResponse.getDownloadProgress();
									try {
										progressing = Integer.valueOf(curprogress);
									} catch (Exception e) {
										e.printStackTrace();
									}
									isCanUpGrade = true;
									isDownLoading = false;								
								}

								// A failed or stopped state ends polling with isCanUpGrade still
								// false, so the thread finishes after the failure toast without
								// upgrading.
								if(stateResponse.getErrorType() == AutoUpGradestateErrorType.UPGRADE_FAILED
										||stateResponse.getErrorType() == AutoUpGradestateErrorType.UPGRADE_STOP){
									isDownLoading = false;										
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											if (dialog != null
													&& dialog.isShowing()) 
											{
												dialog.dismiss();
											}
										}
									});
									XToast.showToast(
											R.string.router_update_failed,
											Toast.LENGTH_SHORT);
								}

								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}

							if(isCanUpGrade){
								//downLoad succeed，will upgrade
								RouterFwUpGradeResponse ugResponse = routerUbusManager.routerFwDownLoadAndUpGrade(NewWifiJdConstant.ROUTER_SESSIONID);
								if(ugResponse.isDLAndUGSuccess){
									try {
										Thread.sleep(3000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}

									if (dialog != null && dialog.isShowing()) {
										dialog.dismiss();
									}

									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											if (dialog != null && dialog.isShowing()) {
												dialog.dismiss();
											}
										}
									});

									XToast.showToast(R.string.router_update_success, Toast.LENGTH_SHORT);
								} else {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											if (dialog != null && dialog.isShowing()) {
												dialog.dismiss();
											}
										}
									});

									XToast.showToast(R.string.router_update_failed, Toast.LENGTH_SHORT);
								}
							}

						} else {// 下载升级包失败
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									dialog.setCancelable(true);
									if (dialog != null && dialog.isShowing()) {
										dialog.dismiss();
									}
								}
							});
						}
					}
				}).start();

				// The confirmation closes right after the worker thread starts, and the progress
				// dialog shown from that thread takes its place.
				dlg.dismiss();
			}
		});
		TextView updateCancle = (TextView) view
				.findViewById(R.id.updateCancle);
		updateCancle.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Cancel closes the confirmation without starting any download.
				dlg.cancel();
			}
		});

	}

	/**
	 * Shared with the worker thread; the polling loop runs while it is true.
	 */
	boolean isDownLoading = true;
	/**
	 * Last download progress value parsed from the polled state.
	 */
	private int progressing = 0;
}
