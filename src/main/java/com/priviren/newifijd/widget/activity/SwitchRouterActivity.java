/*
 * Lists the logged-in user's online routers and connects to the one the user taps. onCreate reads
 * the intent extras, registers this activity with the global listeners, builds the views and
 * starts a refresh. The refresh fetches devices on a background thread and posts back to the UI
 * thread to fill the adapter, showing a spinner layout meanwhile. A tap checks the device and
 * network state, then either shows a toast or shows a non-cancelable dialog and connects on
 * another thread, whose result resets every row's status. When opened from the login dialog, both
 * back paths return to MainActivity instead of popping the stack.
 */
package com.priviren.newifijd.widget.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priviren.newifijd.R;
import com.priviren.newifijd.widget.adapter.SwitchRouterAdapter;
import com.priviren.newifijd.widget.expand.NWAlertDialog;
import com.priviren.xcloud.Global;
import com.priviren.xcloud.correspondence.ConnectionUtil;
import com.priviren.xcloud.database.DeviceConnectedWithUserSqliteHelper;
import com.priviren.xcloud.database.DeviceSqliteHelper;
import com.priviren.xcloud.domain.Device;
import com.priviren.xcloud.domain.Device.DeviceConnectStatus;
import com.priviren.xcloud.domain.User;
import com.priviren.xcloud.interfaces.CallBack;
import com.priviren.xcloud.interfaces.OnDeviceConnectChangedListener;
import com.priviren.xcloud.interfaces.OnDeviceConnectingChangedListener;
import com.priviren.xcloud.interfaces.OnLoginSessionChangedListener;
import com.priviren.xcloud.interfaces.OnLoginStatusChangedListener;
import com.priviren.xcloud.interfaces.OnUserDeviceListChangedListener;
import com.priviren.xcloud.services.impl.DeviceServiceImpl;
import com.priviren.xcloud.type.NetworkType;
import com.priviren.xcloud.util.XLog;
import com.priviren.xcloud.widget.expand.XToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换路由器列表
 * 
 */
public class SwitchRouterActivity extends BaseNewWiFiJDActivity implements
		OnClickListener, OnItemClickListener, OnDeviceConnectChangedListener, OnLoginSessionChangedListener, OnLoginStatusChangedListener,
		OnDeviceConnectingChangedListener, OnUserDeviceListChangedListener {
	
	/**
	 * The value of this extra is compared with COME_FROM_LOGIN_DIALOG_PARAM in isFromOther; if it
	 * is absent, comeFrom stays null and back navigation behaves normally.
	 */
	public final static String EXTRA_COME_FROM_KEY = "comeFrom";
	public final static String COME_FROM_LOGIN_DIALOG_PARAM = "login";
	public static final String LOAD_FROM_SERVER_KEY = "loadFromServer";
	private ListView switchRouterListView;
	/**
	 * True only until the first onResume, which shows the connecting dialog if a connection is in
	 * progress and clears the list, then sets it false so later resumes skip both.
	 */
	private boolean flag = true;
	private DeviceSqliteHelper deviceSqliteHelper;
	private DeviceConnectedWithUserSqliteHelper deviceConnectedWithUserSqliteHelper;
	/**
	 * The adapter is created with this list; later refreshes replace its contents through the
	 * adapter's own setters.
	 */
	private List<Device> routerList = new ArrayList<Device>();
	private SwitchRouterAdapter switchRouterAdapter;
	/**
	 * Checked with isAlive in refreshOnlineDeviceListAndUI so that a second refresh is ignored
	 * while one is still running.
	 */
	private Thread refreshOnlineDeviceThread;
	private Thread connectDeviceThread;
	private Thread checkUpdateRouterThread;
	/**
	 * Read at the very start of onCreate, before super.onCreate runs; gotoMainActivity compares it
	 * with the live MainActivity to decide between reuse and a fresh start.
	 */
	private Activity preActivity;
	private String comeFrom;
	private boolean needLoadFromServer = false;
	/**
	 * Shared by showConnectingDialog and onItemClick, each of which replaces it; the connect
	 * result and onDeviceConnected dismiss whichever dialog is current.
	 */
	NWAlertDialog dialog;
	Animation CircleAnim;

	//进度对话框
	private View progressLayout;
	private ImageView progressDialogImg;
	private TextView msgTxv;
	private Animation progressAnim;
	//在线设备
	private DeviceServiceImpl deviceService = DeviceServiceImpl.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		preActivity = Global.getInstance().getCurActivity();
		this.setContentView(R.layout.main_switch_router_activity);
		super.onCreate(savedInstanceState);

		getIntent();

		// When comeFrom is missing, isFromOther returns false.
		if (getIntent() != null) {
			needLoadFromServer = getIntent().getBooleanExtra(
					LOAD_FROM_SERVER_KEY, false);
			comeFrom = getIntent().getStringExtra(EXTRA_COME_FROM_KEY);
		}
		deviceSqliteHelper = new DeviceSqliteHelper(getApplicationContext());
		deviceConnectedWithUserSqliteHelper = new DeviceConnectedWithUserSqliteHelper(
				getApplicationContext());

		// These registrations make the callbacks below reach this activity, for example
		// onDeviceConnected, which closes the progress dialog.
		global.registerOnDeviceConnectChangedListener(this);
		global.registerOnDeviceConnectingChangedListener(this);
		global.registerOnLoginSessionChangedListener(this);
		global.registerOnLoginStatusChangedListener(this);
		this.global.registerOnUserDeviceListChangedListener(this);

		initViews();
		// The first load always goes to the server.
		refreshOnlineDeviceListAndUI(true);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The list is cleared here while the refresh started in onCreate fills it from its
		// background thread.
		if (flag) {
			showConnectingDialog();
			this.switchRouterAdapter.clearDataAndUpdateUI();
			flag = false;
		}
		
		//打开页面统计
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		//关闭页面统计
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
	
	/**
	 * The title text acts as the back button and topSelectTxv as the refresh button; both are
	 * handled in onClick by view id.
	 */
	private void initViews() {
		topGoBackText.setText(R.string.switchTitle);
		topGoBackText.setOnClickListener(this);
		topSelectTxv.setVisibility(View.VISIBLE);
		topSelectTxv.setText(R.string.device_list_refresh_label);
		topSelectTxv.setOnClickListener(this);
		
		this.switchRouterListView = (ListView) this
				.findViewById(R.id.switchRouterListView);
		switchRouterListView.setOnItemClickListener(this);
		this.switchRouterAdapter = new SwitchRouterAdapter(
				getApplicationContext(), routerList);
		switchRouterListView.setAdapter(switchRouterAdapter);

		initProgressLayout();
	}

	/**
	 * 初始化进度布局
	 */
	private void initProgressLayout() {
		progressLayout = findViewById(R.id.progressLayout);
		progressDialogImg = (ImageView)findViewById(R.id.progressDialogImg);
		msgTxv = (TextView)findViewById(R.id.msgTxv);
		//初始化进度动画
		progressAnim = AnimationUtils.loadAnimation(this, R.anim.public_rotate_anim);
		
		// The spinner layout stays hidden until a refresh shows it.
		if(progressLayout != null){
			progressLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 显示提示语和进度布局
	 * @param msg
	 */
	private void showProgressLayout(final String msg, final CallBack callBack){
		// Both the view changes and the callback run on the UI thread. The callback runs only when
		// progressLayout exists, after the animation has started.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(progressLayout != null){
					msgTxv.setText(msg);
					progressLayout.setVisibility(View.VISIBLE);
					if(progressDialogImg != null){
						progressDialogImg.clearAnimation();
						progressDialogImg.startAnimation(progressAnim);
					}
					
					if(callBack != null){
						callBack.call();
					}
				}
			}
		});
	}
	
	/**
	 * 关闭进度布局
	 */
	private void dismissProgressLayout(final CallBack callBack){
		// As in showProgressLayout, the callback runs only when progressLayout exists, so the
		// refresh button is re-enabled only in that case.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(progressLayout != null){
					progressLayout.setVisibility(View.GONE);
					// Resetting and cancelling the shared animation lets the next
					// showProgressLayout start the rotation from the beginning.
					progressAnim.reset();
					progressAnim.cancel();
					if(progressDialogImg != null){
						progressDialogImg.clearAnimation();
					}
					
					if(callBack != null){
						callBack.call();
					}
				}
			}
		});
	}
	
	/**
	 * 刷新在线设备列表并更新到UI：
	 * 1、显示进度条；
	 * 2、从服务器获取在线设备列表；
	 * 3、更新到在线设备列表list；
	 * 4、刷新UI；
	 */
	private synchronized void refreshOnlineDeviceListAndUI(final boolean loadFromServer){
		// When the user is not logged in, the runnable it posts is empty and the method returns,
		// so the list and progress view are left as they are.
		if(!global.isLogin()){
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
				}
			});
			return;
		}
		
		if (refreshOnlineDeviceThread == null || (!refreshOnlineDeviceThread.isAlive())) {
			//1、显示进度条
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					//如果正在显示提示语，需要关闭原来的，然后再显示
					if(progressLayout != null){
						// dismissProgressLayout and showProgressLayout each post their own
						// runnable to the UI queue, so the hide runs before the show and the old
						// message is replaced.
						dismissProgressLayout(null);
					}
					switchRouterListView.setVisibility(View.INVISIBLE);
					
					showProgressLayout(getString(R.string.device_list_refresh_dialog_msg), new CallBack() {
						@Override
						public void call() {
							//刷新路由器状态窗口被打开时，刷新按钮不能被点击
							topSelectTxv.setEnabled(false);
						}
					});
					
					// Clearing the adapter while loading keeps stale statuses from showing once
					// the list becomes visible again.
					switchRouterAdapter.clearDataAndUpdateUI();
				}
			});
			
			//2、从服务器获取在线设备列表；
			refreshOnlineDeviceThread = new Thread(){
				public void run() {
					List<Device> onlineDeviceList = null;
					// With loadFromServer false, the cache is used only while a device is
					// connected; otherwise the list stays null and the empty branch below runs.
					if(loadFromServer){
						onlineDeviceList = deviceService.getOnlineDeviceListByUser(getApplicationContext(), global.getUser());
					} else {
						if(global.isConnected()){
							onlineDeviceList = deviceService.getUserDeviceListCache();
						}
					}
					// If the result is null or empty, the spinner is hidden, refresh is re-enabled
					// and the list stays invisible.
					if(onlineDeviceList == null || onlineDeviceList.isEmpty()){
						runOnUiThread(new Runnable(){
							@Override
							public void run() {
								if(progressLayout != null){
									dismissProgressLayout(new CallBack() {
										@Override
										public void call() {
											topSelectTxv.setEnabled(true);
										}
									});
								}
								switchRouterListView.setVisibility(View.INVISIBLE);
							}
						});
						return;
					}
					
					// This copy is final because the anonymous Runnable below captures it.
					final List<Device> finalOnlineDeviceList = onlineDeviceList;
					
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							//刷新当前连接状态
							deviceService.refreshDeviceConnectStatus(finalOnlineDeviceList);
							
							//3、更新到在线设备列表list；
							switchRouterAdapter.setDataAndUpdateUI(finalOnlineDeviceList);
							if(progressLayout != null){
								dismissProgressLayout(new CallBack() {
									@Override
									public void call() {
										topSelectTxv.setEnabled(true);
									}
								});
							}
							switchRouterListView.setVisibility(View.VISIBLE);
						}
					});
				}
			};
			refreshOnlineDeviceThread.start();
		} 
	}

	/**
	 * Runs only while a connection is in progress and shows the connecting device's name. The
	 * dialog is shown only if nothing is connected yet and the user is logged in. The callback,
	 * which shows a network-timeout toast, is handed to NWAlertDialog.dialogShow, which decides
	 * when it fires.
	 */
	private void showConnectingDialog() {
		if (global.isConnecting()) {
			final Device switchDevice = global.getConnectingDevice();

			RelativeLayout view = (RelativeLayout) LayoutInflater.from(
					SwitchRouterActivity.this).inflate(
					R.layout.public_router_progress_dialog_layout, null);

			TextView switchRouterStatus = (TextView) view
					.findViewById(R.id.progressTips);
			switchRouterStatus.setText(R.string.connecting_router_title);

			TextView switchRouterName = (TextView) view
					.findViewById(R.id.progressTarget);
			switchRouterName.setText(switchDevice.getName());

			ImageView switchFreshIcon = (ImageView) view
					.findViewById(R.id.refreshIcon);

			NWAlertDialog.Builder builder = new NWAlertDialog.Builder(
					SwitchRouterActivity.this);
			builder.setContentView(view);

			dialog = builder.create();
			// The dialog cannot be cancelled, and both of its buttons are hidden, so it closes
			// only through code.
			dialog.setCancelable(false);

			CircleAnim = AnimationUtils.loadAnimation(
					SwitchRouterActivity.this, R.anim.public_rotate_anim);
			switchFreshIcon.clearAnimation();
			switchFreshIcon.startAnimation(CircleAnim);

			if (dialog != null) {
				dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(
						View.GONE);
			}

			if (dialog != null) {
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(
						View.GONE);
			}

			if (!global.isConnected() && global.isLogin()) {
				if (dialog != null && !dialog.isShowing()) {
					dialog.dialogShow(new CallBack() {
						@Override
						public void call() {
							XToast.showToast(
									getString(R.string.global_network_timeout),
									Toast.LENGTH_SHORT);
						}
					});
				}
			}
		}
	}
	
	/**
	 * The dialog is built for every tap but shown only on the connect path. The branches run in
	 * order: an already connected row gives a toast; no network gives a toast and clears the list;
	 * a connection in progress names that device in a toast. Otherwise the code connects only if
	 * nothing is connected or the tapped key differs from the connected device's key. Tapping a
	 * row whose key matches the connected device, but whose status is not CONNECTED, does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		RelativeLayout progressDialog_view = (RelativeLayout) LayoutInflater
				.from(SwitchRouterActivity.this).inflate(
						R.layout.public_router_progress_dialog_layout, null);
		TextView switchRouterStatus = (TextView) progressDialog_view
				.findViewById(R.id.progressTips);
		switchRouterStatus.setText(R.string.switch_router_title);
		TextView switchRouterName = (TextView) progressDialog_view
				.findViewById(R.id.progressTarget);
		ImageView switchFreshIcon = (ImageView) progressDialog_view
				.findViewById(R.id.refreshIcon);
		NWAlertDialog.Builder builder = new NWAlertDialog.Builder(
				SwitchRouterActivity.this);
		builder.setContentView(progressDialog_view);

		dialog = builder.create();
		dialog.setCancelable(false);
		CircleAnim = AnimationUtils.loadAnimation(SwitchRouterActivity.this,
				R.anim.public_rotate_anim);
		switchFreshIcon.clearAnimation();
		switchFreshIcon.startAnimation(CircleAnim);
		if (dialog != null) {
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(
					View.GONE);
		}
		if (dialog != null) {
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(
					View.GONE);
		}
		final Device switchDevice = (Device) this.switchRouterAdapter.getItem(position);
		switchRouterName.setText(switchDevice.getName());
		
		if (switchDevice.getConnectStatus() == DeviceConnectStatus.CONNECTED) {
			XToast.showToast(this.getString(R.string.device_been_connected_tip, switchDevice.getName()), Toast.LENGTH_SHORT);
		} else if (global.getNetworkType() == NetworkType.NETWORK_TYPE_NONE){
			XToast.showToast(this.getString(R.string.device_connect_net_failed_tip), Toast.LENGTH_SHORT);
			switchRouterAdapter.clearDataAndUpdateUI();
		} else if (global.isConnecting()) {
			Device connectingDevice = global.getConnectingDevice();
			XToast.showToast(
					this.getString(R.string.device_connect_repeat_tip, connectingDevice.getName()),
					Toast.LENGTH_SHORT);
		} else {
			// Because of short-circuit evaluation, getCurConnectedDevice is called only when
			// isConnected is true.
			if (!global.isConnected() || !global.getCurConnectedDevice().getKey().equals(switchDevice.getKey())) {
				if (global.isLogin()) {
					if (dialog != null && !dialog.isShowing()) {
						dialog.dialogShow(null);
					}
					
					connectDeviceAndRefreshUI(global.getUser().getUserName(),
							global.getUser().getPassword(),
							switchDevice);
				} else {
					// Because the user is not logged in here, this call returns at its login check
					// without fetching.
					refreshOnlineDeviceListAndUI(true);
				}
			} 
		}
	}
	
	/**
	 * 连接设备，并刷新路由列表状态
	 * 
	 * @param userName
	 * @param password
	 * @param device
	 */
	private synchronized void connectDeviceAndRefreshUI(final String userName, final String password,
			final Device device) {
		// If a connection is already in progress, the call is ignored; otherwise the row shows
		// CONNECTING at once, before the background thread starts.
		if (!global.isConnecting()) {
			device.setConnectStatus(DeviceConnectStatus.CONNECTING);
			switchRouterAdapter.updateUI();
			
			connectDeviceThread = new Thread() {
				@Override
				public void run() {
					boolean isConnectSuccess;
					// The device decides the route: LAN devices use userConnectLANDevice and all
					// others use userConnectWANDevice. Both calls block this worker thread and
					// return success as a boolean.
					if (device.isLanDevice()) {
						XLog.d("Connecting YUN device uses LAN connection.",
								true);
						isConnectSuccess = ConnectionUtil
								.userConnectLANDevice(
										getApplicationContext(), 
										userName,
										password,
										device);
						XLog.d("Result of connect is " + isConnectSuccess,
								true);
					} else {
						XLog.d("Connecting YUN device uses WAN connection.",
								true);
						isConnectSuccess = ConnectionUtil
								.userConnectWANDevice(
										getApplicationContext(),
										userName, 
										password,
										device);
						XLog.d("Result of connect is " + isConnectSuccess,
								true);
					}
					
					// This is a final copy of the result so the UI Runnable can capture it.
					final boolean z = isConnectSuccess;
					
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							if(dialog != null && dialog.isShowing()){
								dialog.dismiss();
							}
							// On success, every row is first set to DISCONNECT and then only this
							// device to CONNECTED, so at most one row shows as connected.
							if (z) {
								//先将所有设备置为未连接
								for(Device deviceTemp : switchRouterAdapter.getDataList()){
									deviceTemp.setConnectStatus(DeviceConnectStatus.DISCONNECT);
								}
								device.setConnectStatus(DeviceConnectStatus.CONNECTED);
								switchRouterAdapter.updateUI();
								XToast.showToast(
										getString(R.string.device_connected_tip, device.getName()),
										Toast.LENGTH_SHORT);
							} else {
								// On failure, only the tapped device goes back to DISCONNECT; the
								// other rows keep their status.
								device.setConnectStatus(DeviceConnectStatus.DISCONNECT);
								switchRouterAdapter.updateUI();
								XToast.showToast(
										getString(R.string.device_connect_failed_tip, device.getName()),
										Toast.LENGTH_SHORT);
							}
						}
					});
				}
			};
			
			connectDeviceThread.start();
		}
	}

	@Override
	public void OnUserDeviceListChanged(final List<Device> userDeviceList) {

	}

	@Override
	public void onConnectStart(Device connetDevice) {

	}

	@Override
	public void onConnectEnd(Device connetDevice) {

	}

	@Override
	public void onLoginStarted() {

	}

	@Override
	public void onLoginEnd() {

	}

	/**
	 * 登录成功
	 */
	@Override
	public void onLogin(User beforeUser, User nowUser) {

	}

	/**
	 * 已退出
	 */
	@Override
	public void onUnLogin(User beforeUser, User nowUser) {

	}

	@Override
	public void onDeviceConnected(Device curConnectedDevice, boolean isReconnect) {
		// The listener may be called off the UI thread, so the dismissal is posted to the UI
		// thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}

	@Override
	public void onDeviceDisconnect() {

	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.topGoBackText:
			// When the activity was opened from the login dialog, the title click leads to
			// MainActivity instead of the previous screen.
			if(isFromOther()){
				gotoMainActivity();
			}else{
				super.onBackPressed();
			}
			break;
		case R.id.topSelectTxv:
			refreshOnlineDeviceListAndUI(true);
			break;
		}
	}
	
	/**
	 * 打开首页
	 */
	private void gotoMainActivity(){
		boolean hasActivity = false;
		List<Activity> activityList = global.getActivityList();
		MainActivity mainActivity = null;
		for(Activity activity : activityList){
			if(activity instanceof MainActivity){
				if(!activity.isFinishing()){
					hasActivity = true;
					mainActivity = (MainActivity)activity;
					break;
				}
			}
		}
		
		//如果没有，就重新启动，然后finish自身
		if(!hasActivity){
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("showMode", "showHome");
			startActivity(intent);
			finish();
		} else {
			//如果有，但不是之前的界面，就重新启动，然后finish自身
			if(preActivity != mainActivity){
				Intent intent = new Intent(this, MainActivity.class);
				intent.putExtra("showMode", "showHome");
				startActivity(intent);
				finish();
			} else {
				mainActivity.setCurShowModeAndRefreshUIOnUI(MainActivity.ShowMode.MODE_MAIN_HOME);
				finish();
			}
		}
	}
	
	/**
	 * 判断是否从其他界面或者登录框进入当前界面
	 * @return 
	 */
	private boolean isFromOther(){
		// The constant is on the left, so a null comeFrom simply returns false.
		return COME_FROM_LOGIN_DIALOG_PARAM.equals(comeFrom);
	}
	
	@Override
	public void onBackPressed() {
		// The hardware back key follows the same rule as the title click in onClick.
		if(isFromOther()){
			gotoMainActivity();
		} else {
			super.onBackPressed();
		}
	}
}
