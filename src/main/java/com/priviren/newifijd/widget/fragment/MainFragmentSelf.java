/*
 * The "self" tab of the main screen shows the logged-in user's nickname and the current router's
 * name, and turns taps on its rows into screen launches, a logout or a router reboot. Most router
 * rows first check global.isConnected(). Device-connect events, registered in onCreate and removed
 * in onDestroy, refresh the labels through refreshLoginUIOnUI, which moves the work onto the UI
 * thread. Each resume starts a background version check that sets isNeedUpgrade and the tip image;
 * the about screen later receives that flag. Logout and reboot run on worker threads behind
 * progress dialogs and post their results back to the UI thread.
 */
package com.priviren.newifijd.widget.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.priviren.newifijd.R;
import com.priviren.newifijd.constant.GlobalForJD;
import com.priviren.newifijd.constant.NewWifiJdConstant;
import com.priviren.newifijd.server.JDServer;
import com.priviren.newifijd.util.tools;
import com.priviren.newifijd.widget.activity.AboutNewWifiJDActivity;
import com.priviren.newifijd.widget.activity.AccoutManagerActivity;
import com.priviren.newifijd.widget.activity.BlacklistDeviceActivity;
import com.priviren.newifijd.widget.activity.CurAccessDeviceActivity;
import com.priviren.newifijd.widget.activity.MainActivity;
import com.priviren.newifijd.widget.activity.PluginActivity;
import com.priviren.newifijd.widget.activity.SwitchRouterActivity;
import com.priviren.newifijd.widget.activity.WelcomeActivity;
import com.priviren.newifijd.widget.activity.WifiSettingActivity;
import com.priviren.newifijd.widget.expand.NWProgressDialog;
import com.priviren.xcloud.correspondence.ConnectionUtil;
import com.priviren.xcloud.domain.Device;
import com.priviren.xcloud.domain.User;
import com.priviren.xcloud.domain.router.ubus.RouterUbusRebootResponse;
import com.priviren.xcloud.interfaces.OnDeviceConnectChangedListener;
import com.priviren.xcloud.interfaces.OnDeviceConnectingChangedListener;
import com.priviren.xcloud.interfaces.OnLoginSessionChangedListener;
import com.priviren.xcloud.interfaces.OnLoginStatusChangedListener;
import com.priviren.xcloud.services.impl.DeviceServiceImpl;
import com.priviren.xcloud.services.impl.RouterUbusManager;
import com.priviren.xcloud.services.impl.RouterVerifyServiceImpl;
import com.priviren.xcloud.util.VersionUtil;
import com.priviren.xcloud.util.XLog;
import com.priviren.xcloud.widget.activity.BaseActivity;
import com.priviren.xcloud.widget.expand.XToast;
import com.priviren.xcloud.widget.service.NetTransmissionService;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * The four login-status and session callbacks have empty bodies, so only device connect and
 * disconnect events, clicks and the checkbox change drive this class.
 */
public class MainFragmentSelf extends BaseGroupFragment implements View.OnClickListener, 
		OnDeviceConnectChangedListener, OnDeviceConnectingChangedListener, OnLoginStatusChangedListener, OnLoginSessionChangedListener, CompoundButton.OnCheckedChangeListener{

	/** Polls, 2 s apart, for the rebooted router to come back online: three minutes. */
	private static final int REBOOT_WAIT_POLLS = 90;

	private ImageView accountManager;
	private ScrollView settingScrollView;
	private TextView exitButton;
	private RelativeLayout wifiSettingView;
	private RelativeLayout rebootView;
	private RelativeLayout switchRouterView;
	private RelativeLayout shareRouterView;
	private RelativeLayout blacklistDeviceView;
	private RelativeLayout curAccessDeviceView;
	private RelativeLayout aboutRouterView;
	private RelativeLayout pluginView;
	/**
	 * Shared instance taken in onCreate; this is the manager rebootRouter uses to send the reboot
	 * command.
	 */
	private RouterUbusManager routerUbusManager;
	private RelativeLayout exitHeaderBtn;
	private RelativeLayout exitLayout;
	private RelativeLayout cancleExitAndbBackView;
	private TextView routerSwitchCurRouterTxv;
	private TextView curRouterName;
	private TextView userName;
	private ImageView selfNewTip;


	/**
	 * Reboot progress dialog, kept so that a second confirm while it is showing does not open
	 * another one.
	 */
	private NWProgressDialog progressrebootRouterDialog;
	private Button exitAccountBtn;
	
	/**
	 * Set in onActivityCreated; refreshLoginUIOnUI posts through it, so label refreshes need this
	 * assignment first.
	 */
	private MainActivity activity;

	private NWProgressDialog unloginProgressDialog;
	/**
	 * Holds the running logout thread so that a second exit tap while it is alive starts nothing
	 * new.
	 */
	private Thread unloginThread;
	
	private RouterUbusManager ubusManager;
	private String ip;

    private DeviceServiceImpl deviceService;

    private RouterVerifyServiceImpl routerVerifyService;
	private Thread getServerThread;
	/**
	 * Written by the version-check thread and read when the about row is tapped. It stays false
	 * until a check returns a non-empty "url".
	 */
	private boolean isNeedUpgrade;
	/**
	 * Mirrors GlobalForJD's unfamiliar-device flag; a change is written back to it and to an app
	 * key.
	 */
	private CheckBox				chkUnfamilierSwitch;
	
	public MainFragmentSelf()
	{
		ubusManager = new RouterUbusManager();
		ip = null;
		
		this.deviceService = DeviceServiceImpl.getInstance();
		this.routerVerifyService = RouterVerifyServiceImpl.getInstance();

		this.isNeedUpgrade = false;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getMainActivity();
		// Runs only after activity is assigned on the line above, because refreshLoginUIOnUI calls
		// activity.runOnUiThread.
		refreshLoginUIOnUI();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		routerUbusManager = RouterUbusManager.getInstance();
		
		// Registered here and removed in onDestroy, so the callbacks below cover the fragment's
		// whole create-to-destroy span, not only its visible time.
		global.registerOnDeviceConnectChangedListener(this);
		global.registerOnDeviceConnectingChangedListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View mainSettingView = inflater.inflate(R.layout.main_setting_layout, null);
		
		this.accountManager = (ImageView) mainSettingView.findViewById(R.id.main_self_account_manager);
		this.accountManager.setOnClickListener(this);
		this.settingScrollView = (ScrollView)mainSettingView.findViewById(R.id.account_setting_scroll_layout);
		this.selfNewTip = (ImageView)mainSettingView.findViewById(R.id.account_setting_about_back_imgview);
		this.curRouterName = (TextView)mainSettingView.findViewById(R.id.cur_device_name_txv2);
		this.wifiSettingView = (RelativeLayout) mainSettingView.findViewById(R.id.account_setting_wifi_setting_layout);
		this.wifiSettingView.setOnClickListener(this);
		this.rebootView = (RelativeLayout)mainSettingView.findViewById(R.id.account_setting_router_restart_layout);
		this.rebootView.setOnClickListener(this);
		this.switchRouterView = (RelativeLayout)mainSettingView.findViewById(R.id.account_setting_router_switch_layout);
		this.switchRouterView.setOnClickListener(this);
		this.curAccessDeviceView = (RelativeLayout)mainSettingView.findViewById(R.id.account_setting_cur_access_device_layout);
		this.curAccessDeviceView.setOnClickListener(this);
		this.userName =  (TextView)mainSettingView.findViewById(R.id.usename_info_txv);
		this.blacklistDeviceView = (RelativeLayout)mainSettingView.findViewById(R.id.account_setting_blacklist_device_layout);
		this.blacklistDeviceView.setOnClickListener(this);
		this.aboutRouterView = (RelativeLayout)mainSettingView.findViewById(R.id.account_setting_about_layout);
		this.aboutRouterView.setOnClickListener(this);
		this.pluginView = (RelativeLayout)mainSettingView.findViewById(R.id.account_setting_plugin_layout);
		this.pluginView.setOnClickListener(this);
		this.exitLayout = (RelativeLayout)mainSettingView.findViewById(R.id.cur_access_exit_layout);
		this.exitAccountBtn = (Button)mainSettingView.findViewById(R.id.account_exit_btn);
		this.exitAccountBtn.setOnClickListener(this);
		this.exitLayout.setVisibility(View.GONE);
		this.cancleExitAndbBackView = (RelativeLayout)mainSettingView.findViewById(R.id.cur_access_back_item_layout);
		this.cancleExitAndbBackView.setOnClickListener(this);
		this.routerSwitchCurRouterTxv = (TextView)mainSettingView.findViewById(R.id.account_setting_router_switch_cur_router_txv);
		chkUnfamilierSwitch = (CheckBox)mainSettingView.findViewById(R.id.account_setting_unknow_device_conn_notify_imgview1);
		chkUnfamilierSwitch.setOnCheckedChangeListener(this);
		// The listener is attached before this call. If the layout's initial checked state differs
		// from the stored flag, onCheckedChanged fires at once and writes the same value back to
		// GlobalForJD and to the app preferences.
		chkUnfamilierSwitch.setChecked(GlobalForJD.getInstance().isShowUnfamilierDev());
		exitButton = (TextView) mainSettingView.findViewById(R.id.exit_account);
		exitButton.setOnClickListener(this);
		
		return mainSettingView;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the page-timing span that onResume opens under the same "MainScreen" name; the two
		// names must match.
		MobclickAgent.onPageEnd("MainScreen"); 
	}

	@Override
	public void onResume() {
		XLog.e("self pager onResum");
		super.onResume();
		refreshLoginUIOnUI();
		// Each resume starts a fresh check thread and overwrites getServerThread, so the tip can
		// change after the screen is already shown.
		getServerAppVersionAndRefreshUI(getMainActivity());
		MobclickAgent.onPageStart("MainScreen"); 
	}
	
	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
	}
	@Override
	public void onDestroy()
	{
		global.unregisterOnDeviceConnectChangedListener(this);
		global.unregisterOnDeviceConnectingChangedListener(this);
		super.onDestroy();
	}
	
	/**
	 * Fetches app info on a new thread, passing the current version name in the query. Only an
	 * HTTP 200 whose JSON "url" is present changes state. For example, {"url":""} sets
	 * isNeedUpgrade false and hides the tip, while any non-empty url sets it true and shows the
	 * tip. A missing key, bad JSON or an I/O error is caught, leaving the previous flag and tip as
	 * they were. The view changes go through selfNewTip.post so they run on the UI thread. The
	 * finally block shuts the client down on every path.
	 */
	private void getServerAppVersionAndRefreshUI(final Context context) {
		getServerThread = new Thread(new Runnable() {
			@Override
			public void run() {
				HttpClient httpRequest = new DefaultHttpClient();
				HttpGet getHttp = new HttpGet(
						"http://api.vendor.example/app/getJdAppInfo?branch=stable&version="
								+ VersionUtil.getVersionName(getMainActivity())
								+ "&api_verion=1.0.0.1");
				try {
					HttpResponse response = httpRequest.execute(getHttp);
					if (response.getStatusLine().getStatusCode() == 200) {
						String httpStr = EntityUtils.toString(
								response.getEntity(), "utf-8");

						JSONObject mJSONObject = new JSONObject(httpStr);

						String strURL = mJSONObject.getString("url"); // 新包的url

						if (!strURL.isEmpty()) { // 新包的url不为空

							isNeedUpgrade = true;
							selfNewTip.post(new Runnable() {
								@Override
								public void run() {
									selfNewTip.setVisibility(View.VISIBLE);
								}
							});

						} else {
							isNeedUpgrade = false;
							selfNewTip.post(new Runnable() {
								@Override
								public void run() {
									selfNewTip.setVisibility(View.INVISIBLE);
								}
							});
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpRequest.getConnectionManager().shutdown();
				}

			}
		});
		getServerThread.start();
	}
		
	@Override
	public void onClick(View v)
	{
		// Rows that act on the router (Wi-Fi, reboot, access devices, blacklist, about) show a
		// not-connected toast when global.isConnected() is false. Account manager, router switch
		// and plugin open either way.
		switch(v.getId()){
		case R.id.main_self_account_manager: //账号管理
			Intent intent = new Intent(getMainActivity(), AccoutManagerActivity.class);
			startActivity(intent);
			break;
		case R.id.exit_account: //退出账号
			// The saved router MAC is cleared in both the preference file and global before
			// logout. This happens even for a tourist, for whom unloginAndRefreshUI then does
			// nothing.
			tools.setMacToPreferenceFile(getMainActivity(), "Router_Mac", "");
			global.setRouterMac("");
			unloginAndRefreshUI();
			break;
		case R.id.account_setting_wifi_setting_layout: //wifi设置
			if(global.isConnected()){
			Intent intent1 = new Intent(activity, WifiSettingActivity.class);
			startActivity(intent1);
			}
			else
			{
				XToast.showToast(R.string.device_not_connect_device, Toast.LENGTH_SHORT);
			}
			break;
		case R.id.account_setting_router_restart_layout: //重启路由器
			if (global.isConnected()) {
				rebootRouter();
			}
			else
			{
				XToast.showToast(R.string.device_not_connect_device, Toast.LENGTH_SHORT);
			}
			break;
		case R.id.account_setting_router_switch_layout: //切换当前管理的路由器
			Intent intent2 = new Intent(getMainActivity(), SwitchRouterActivity.class);
			startActivity(intent2);
			break;
		case R.id.account_setting_cur_access_device_layout: //查看当前接入设备
			if (global.isConnected()) {
				Intent intent3 = new Intent(getMainActivity(), CurAccessDeviceActivity.class);
				startActivity(intent3);
			}
			else
			{
				XToast.showToast(R.string.device_not_connect_device, Toast.LENGTH_SHORT);
			}
			break;
		case R.id.account_setting_blacklist_device_layout: //黑名单设备
			if(global.isConnected())
			{
				Intent intent4 = new Intent(getMainActivity(), BlacklistDeviceActivity.class);
				startActivity(intent4);
			}
			else
			{
				XToast.showToast(R.string.device_not_connect_device, Toast.LENGTH_SHORT);
			}
			break;
		case R.id.account_setting_plugin_layout: //插件
			Intent intent5 = new Intent(getMainActivity(), PluginActivity.class);
			startActivity(intent5);
			break;
		case R.id.account_setting_about_layout: //关于路由器
			
			if(global.isConnected())
			{
				Intent intent6 = new Intent(getMainActivity(), AboutNewWifiJDActivity.class);
				// Carries the latest version-check result. If the check has not finished yet, the
				// flag is still false.
				intent6.putExtra("isNeedUpgrade", isNeedUpgrade);
				startActivity(intent6);		
			}
			else
			{
				XToast.showToast(R.string.device_not_connect_device, Toast.LENGTH_SHORT);
			}
			break;
		case R.id.cur_access_back_item_layout: //退出登出界面
			// Returns from the exit panel to the settings list by reversing the two visibilities.
			settingScrollView.setVisibility(View.VISIBLE);
			exitLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Reuses the reboot dialog layout with a different title and message. Both buttons only
	 * dismiss it, and it is not cancelable by back press.
	 */
	private void setupXunleiDalog() {
		LayoutInflater inflater = LayoutInflater.from(getMainActivity());
		final RelativeLayout layout = (RelativeLayout) inflater.inflate(
				R.layout.main_setting_reboot_router_dialog_layout, null);

		final android.app.AlertDialog dlg = new android.app.AlertDialog.Builder(
				getMainActivity()).create();
		// The custom layout is set after show() because AlertDialog installs its own content when
		// it is first shown, which would replace a layout set earlier.
		dlg.show();
		dlg.setCancelable(false);
		dlg.setContentView(layout);
		TextView dialogTitle = (TextView) layout.findViewById(R.id.dialogTile);
		final String title = getResources().getString(
				R.string.xunlei_unfind_title);
		dialogTitle.setText(title);
		TextView dialogTips = (TextView) layout.findViewById(R.id.dialogTips);
		final String message = getResources().getString(
				R.string.xunlei_unfind_message);
		dialogTips.setText(message);
		TextView cancelButton = (TextView) layout
				.findViewById(R.id.rebootCancle);
		cancelButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dlg.dismiss();
			}
		});
		TextView setupButton = (TextView) layout
				.findViewById(R.id.rebootConfirm);
		setupButton
				.setText("\u5b89\u88c5");
		setupButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dlg.dismiss();
			}
		});
	}

	/**
	 * Tourists are left logged in. Otherwise a progress dialog is shown, reusing one that is
	 * already showing. The worker thread logs out, clears the stored server data, dismisses the
	 * dialog on the UI thread and then calls gotoLoginActivity from the worker thread itself.
	 */
	private void unloginAndRefreshUI() {
		if (global.isTourist()) { // 游客登录时不做处理
		} else {
			if(unloginThread == null || !unloginThread.isAlive()){
				if (unloginProgressDialog == null || !unloginProgressDialog.isShowing()) {
					unloginProgressDialog = NWProgressDialog.show(getMainActivity(),
					getString(R.string.xcloud_unlogin_dialog_text));
				}
				unloginThread = new Thread() {
					@Override
					public void run() {
						ConnectionUtil.unLogin(getMainActivity());					
						JDServer.clear(getMainActivity());
						getMainActivity().runOnUiThread(new Runnable(){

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
		}
	}

	/**
	 * Marks first-run state, starts the welcome screen in a new task and only then closes the
	 * tracked activities, so the welcome screen is the one left running.
	 */
	private void gotoLoginActivity() {
		global.saveFirstRun();
		
		Intent loginIntent = new Intent(getMainActivity(),WelcomeActivity.class);
		
		loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(loginIntent);

		BaseActivity.exitAllAcitivty();	//退出所有的activity
	}

	/**
	 * Asks for confirmation first; a cancel just closes the dialog. On confirm, the progress
	 * dialog opens and a worker thread does the reboot, while the confirm dialog is dismissed at
	 * once without waiting. The worker sends the background service one action before the reboot
	 * call and another on each exit path afterward. It then reports success or failure by toast.
	 */
	private void rebootRouter()
	{
		
		if (this.isActivityValid()) {
			LayoutInflater inflater = LayoutInflater.from(getMainActivity());
			final RelativeLayout layout = (RelativeLayout) inflater.inflate(
					R.layout.main_setting_reboot_router_dialog_layout, null);

			final android.app.AlertDialog dlg = new android.app.AlertDialog.Builder(
					getMainActivity()).create();
			dlg.show();
			dlg.setCancelable(false);
			dlg.setContentView(layout);
			TextView rebootConfirm = (TextView) layout
					.findViewById(R.id.rebootConfirm);
			rebootConfirm
					.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View view) {
							// The click handler already runs on the UI thread, so runOnUiThread
							// shows the progress dialog immediately, before the worker thread
							// starts.
							getMainActivity().runOnUiThread(new Runnable(){

								@Override
								public void run() {
									if(progressrebootRouterDialog == null || !progressrebootRouterDialog.isShowing()){
								        progressrebootRouterDialog = NWProgressDialog.dialogShow(
								        		getMainActivity(),
								        		getString(R.string.account_setting_reboot_router_progress_tips),
								        		null);
									}
								}
								
							});							
							new Thread(new Runnable(){

								@Override
								public void run() {
									
								     //重启路由器之前先停止手机后台服务
							        Intent stopIntent = new Intent(getMainActivity().getApplicationContext(),NetTransmissionService.class);
							        stopIntent.setAction("6");
							        getMainActivity().getApplicationContext().startService(stopIntent);
							        
									 // Taken before the reboot because the polling loop below
									 // matches this device's MAC against the online list once the
									 // router returns.
									 Device connectDevice  = global.getCurConnectedDevice();
									 RouterUbusRebootResponse result = routerUbusManager.routerXcloudUbusReboot(NewWifiJdConstant.ROUTER_SESSIONID);
									try {
										// A fixed 5 s pause before the result is checked. With the
										// 2 s polls below, the worst case is 5 + 90 × 2 = 185 s. A
										// match on the third poll ends after 5 + 3 × 2 = 11 s,
										// because each poll sleeps even after a match.
										Thread.sleep(5000);
									} catch (InterruptedException e2) {
										e2.printStackTrace();
									}
									if(result.isRebootSuccess())
									{
										
									//判断连接的设备是否还在线
										boolean isDeviceOn = false;
										// Polls every 2 s until the MAC of the router connected
										// before the reboot appears in the user's online device
										// list. The match ignores case. A null list counts as not
										// yet online. The loop exits on a match, or after
										// REBOOT_WAIT_POLLS polls; either way the service is
										// restarted, and success is reported only on a match.
										int polls = 0;
										while(!isDeviceOn && polls++ < REBOOT_WAIT_POLLS)
										{
											List<Device> onlineDevicesList = deviceService.getOnlineDeviceListByUser(getMainActivity().getApplicationContext(), global.getUser());
											if(onlineDevicesList != null)
											{
												for(Device dev:onlineDevicesList)
												{
													if(dev.getMac().equalsIgnoreCase(connectDevice.getMac()))
													{
														isDeviceOn = true;
														break;
													}
												}													
											}
											
											try {
												Thread.sleep(2000);
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
										}
										// Copied into a final local so the UI-thread runnable
										// below can choose between the success and failure toast.
										final boolean isBack = isDeviceOn;
										//路由器重新上线（或等待超时）后手机端重新启动后台服务
										Intent startIntent = new Intent(getMainActivity().getApplicationContext(),NetTransmissionService.class);
										startIntent.setAction("5");
										getMainActivity().getApplicationContext().startService(startIntent);
										getMainActivity().runOnUiThread(new Runnable(){

											@Override
											public void run() {
										        if(progressrebootRouterDialog != null && progressrebootRouterDialog.isShowing()){
										        	progressrebootRouterDialog.dismiss();
										        }
												XToast.showToast(isBack ? R.string.account_setting_reboot_router_success_tips
														: R.string.account_setting_reboot_router_failed_tips,Toast.LENGTH_SHORT);
											}
										
										});
									}
									else
									{
									//重启路由器失败后，重开后台服务
								        Intent startIntent = new Intent(getMainActivity().getApplicationContext(),NetTransmissionService.class);
								        startIntent.setAction("5");
								        getMainActivity().getApplicationContext().startService(startIntent);
										getMainActivity().runOnUiThread(new Runnable(){

											@Override
											public void run() {
										        if(progressrebootRouterDialog != null && progressrebootRouterDialog.isShowing()){
										        	progressrebootRouterDialog.dismiss();
										        }
											}						
									});
										XToast.showToast(R.string.account_setting_reboot_router_failed_tips,Toast.LENGTH_SHORT);										
									}
								}						
							}).start();
							dlg.dismiss();
						}
					});
			TextView rebootCancle = (TextView) layout
					.findViewById(R.id.rebootCancle);
			rebootCancle.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View view) {
					dlg.cancel();
				}

			});
		}
	}
	
	private void refreshLoginUIOnUI(){
		// Skips the refresh when isActivityValid() fails, so callbacks that arrive while the
		// activity is not usable change nothing.
		if(this.isActivityValid()){
			activity.runOnUiThread(new Runnable(){

				@Override
				public void run() {
					// Logged-out state leaves every label as it was. When logged in, the nickname
					// comes from the "access_info" preferences, falling back to the user name, and
					// is placed into the wrap format string. Both router labels show the connected
					// device's name, or the not-connected text when there is no device.
					if (global.isLogin()) {
					
						SharedPreferences pref = getMainActivity().getSharedPreferences("access_info", 0);
						String nickName = pref.getString("nickName", global.getUser().getUserName());   //获取昵称
						String wrapUserName = String.format(getResources().getString(R.string.account_setting_username_wrap), nickName);
						userName.setText(wrapUserName);
						Device device = global.getCurConnectedDevice();
						
						if(device != null)
						{
							curRouterName.setText(device.getName());
							routerSwitchCurRouterTxv.setText(device.getName());
						}
						else
						{
							curRouterName.setText(R.string.cur_device_not_connected);
							routerSwitchCurRouterTxv.setText(R.string.cur_device_not_connected);
						}

					}
				}
				
			});
		}
	}

	@Override
	public void onDeviceConnected(Device curConnectedDevice,boolean isReconnect)
	{
		// Refreshes only while this tab (index 3) is shown. A disconnect and the end of a
		// connect attempt always refresh.
		if(global.getCurFragmentIndex() == 3)
		{
			refreshLoginUIOnUI();
		}
	}

	@Override
	public void onDeviceDisconnect()
	{
		refreshLoginUIOnUI();
	}

	@Override
	public void onLogin(User beforeUser, User nowUser)
	{
	
	}

	@Override
	public void onUnLogin(User beforeUser, User nowUser)
	{
	
	}

	@Override
	public void onLoginStarted()
	{
		
	}
	
	@Override
	public void onLoginEnd() 
	{
		
	}

	@Override
	public void onConnectStart(Device connetDevice)
	{
		
	}

	@Override
	public void onConnectEnd(Device connetDevice) 
	{
		refreshLoginUIOnUI();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isShow) {
		GlobalForJD.getInstance().setShowUnfamilierDev(isShow);
		tools.SetKeyValueToApp(getMainActivity(), "unfamilier_dev_switch", isShow);
	}
}
