/*
 * Drives a screen that finds a router on the local network, checks its root password, pushes an
 * account into it and then logs the user in, showing one of nine RelativeLayout panels at a time.
 * curLayoutState records the current step with the int constants below, and both the top back text
 * and onBackPressed branch on it. Network work runs on worker threads (search, verify-and-bind,
 * LoginThread, logout) that post results back with runOnUiThread, where SwitchLayout changes the
 * visible panel and the state is set alongside it. The usual path is new-device panel, search,
 * found, password entry, verify and bind, success panel, and that panel's button starts login with
 * the account values fetched during binding.
 */
package com.priviren.newifijd.widget.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priviren.newifijd.R;
import com.priviren.newifijd.server.JDServer;
import com.priviren.newifijd.util.tools;
import com.priviren.newifijd.widget.expand.NWAlertDialog;
import com.priviren.newifijd.widget.expand.NWProgressDialog;
import com.priviren.xcloud.Global;
import com.priviren.xcloud.constant.PublicConstant;
import com.priviren.xcloud.correspondence.ConnectionUtil;
import com.priviren.xcloud.domain.Device;
import com.priviren.xcloud.domain.User;
import com.priviren.xcloud.interfaces.OnUserAutoLoginAndConnectEndListener;
import com.priviren.xcloud.services.impl.DeviceServiceImpl;
import com.priviren.xcloud.type.LoginResult;
import com.priviren.xcloud.type.NetworkType;
import com.priviren.xcloud.type.VertifyRouterAccountRemoteResult;
import com.priviren.xcloud.type.router.LoginAccountInRouterResult;
import com.priviren.xcloud.type.router.QueryLoginAccountInRouterResult;
import com.priviren.xcloud.util.PasswordUtils;
import com.priviren.xcloud.util.SettingUtil;
import com.priviren.xcloud.util.SystemUtil;
import com.priviren.xcloud.util.XLog;
import com.priviren.xcloud.widget.expand.XToast;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class BindRouterActivity extends BaseNewWiFiJDActivity implements View.OnClickListener {

	/**
	 * Values for curLayoutState. They name steps rather than panels: BIND_LAYOUT covers both the
	 * password panel and the start-bind panel, and NOT_FOUND_LAYOUT is also set when the failed
	 * panel is shown after a network error during verification.
	 */
	private static final int SEACHER_LAYOUT = 1;
	private static final int NOT_FOUND_LAYOUT = 2;
	private static final int FOUND_LAYOUT = 3;
	private static final int BIND_LAYOUT = 4;
	private static final int LOGIN_LAYOUT = 5;
	private static final int DEV_OFFLINE_LAYOUT = 6;
	private static final int NO_WIFI_LAYOUT = 7;
	private static final int BIND_ERROR_LAYOUT = 8;

	

	private RelativeLayout searchLayout;
	private ImageView _search_router_img;
	private RelativeLayout routerNotFoundLayout;
	private RelativeLayout routerFoundLayout;
	private TextView bindRouterFoundTxv;
	private Button bindrouterReBindBtn;
	private Button bindrouterBindBtn;
	private RelativeLayout routerBindLayout;
	private Button bindRouterConfirmBtn;
	private EditText bindRouterJDPassworEdt;
	private ImageButton imgBtnSeePwd;
	private RelativeLayout routerSucessLayout;
	private TextView bindRouterSucessTxv;
	private Button bindrouterSucessBtn;
	private RelativeLayout _router_start_bind;
	private RelativeLayout _bind_Router_failed_Layout;
	private TextView bindRouterPasswordErrorTxv;
	private TextView tv_start_bind_text;
	private Button _btnBindRouterFailed;
	private Button bindNewDeviceBtn;
	private RelativeLayout bindNewDeviceLayout;
	private RelativeLayout noWifiLayout;
	private Button noWifiRetryBtn;
	
	private Animation _rotate_animation;


	/**
	 * Only one login thread runs at a time; login() starts a new one only when this is null or no
	 * longer alive.
	 */
	private LoginThread loginThread;
	private NWProgressDialog loadingDialog;
	/**
	 * Progress dialog shared by login, doFailed, doSuccess and onDestroy; whichever runs first
	 * dismisses it.
	 */
	NWProgressDialog lastLoginDialog;
	/**
	 * Set by the search thread; kept after a NOT_LOGIN result because CheckRouterPwd and the bind
	 * thread need its IP and name, and cleared when the router turns out to be unusable.
	 */
	private Device device;

	private DeviceServiceImpl deviceService = DeviceServiceImpl.getInstance();
	private Thread searchLocalRouterThread;
	private Thread vertifyRouterThread;
	/**
	 * Filled by the bind thread from the fetched account JSON; the success button logs in only
	 * when both are non-empty.
	 */
	private String xc_uid = "";
	private String xc_pwd = "";
	/**
	 * initView overwrites this with DEV_OFFLINE_LAYOUT, so the screen actually starts on the
	 * new-device panel.
	 */
	private int curLayoutState = SEACHER_LAYOUT;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.home_bind_router_activity);
		super.onCreate(savedInstanceState);
		global = Global.getInstance();
		initView();
	}
	
	private void initView()
	{
		topGoBackText.setText(R.string.router_manager_bind_title);
		// Mirrors onBackPressed for the navigation states; in FOUND, BIND, LOGIN and BIND_ERROR
		// states a tap here does nothing.
		topGoBackText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(curLayoutState == NOT_FOUND_LAYOUT)
				{
					SwitchLayout(bindNewDeviceLayout);
					curLayoutState = DEV_OFFLINE_LAYOUT;
				}else if (curLayoutState == NO_WIFI_LAYOUT){
					SwitchLayout(bindNewDeviceLayout);
					curLayoutState = DEV_OFFLINE_LAYOUT;
				}else if (curLayoutState == DEV_OFFLINE_LAYOUT){
					if (Global.getInstance().isLogin()) {
						unloginAndRefreshUI();
					} else {
						gotoLoginActivity();
					}
				}
				else if(curLayoutState == SEACHER_LAYOUT){
					// Only raises the flag; the panel changes when the search thread returns from
					// its current blocking call and sees it.
					bStopSearch = true;
				}
			}
		});
		
		// All other panels start hidden, so the new-device panel is the first one the user sees.
		bindNewDeviceLayout = (RelativeLayout)findViewById(R.id.bindNewDeviceLayout);
		bindNewDeviceLayout.setVisibility(View.VISIBLE);
		curLayoutState = DEV_OFFLINE_LAYOUT;
		
		noWifiLayout = (RelativeLayout)findViewById(R.id.noWifiLayout);
		noWifiLayout.setVisibility(View.GONE);
		
		searchLayout = (RelativeLayout) findViewById(R.id.bindRouterSearchLayout);
		searchLayout.setVisibility(View.GONE);
		_search_router_img = (ImageView) findViewById(R.id.bindRouterHeadIcon);
		
		routerNotFoundLayout = (RelativeLayout) findViewById(R.id.bindRouterNotFoundLayout);
		routerNotFoundLayout.setVisibility(View.GONE);
		
		routerFoundLayout = (RelativeLayout) findViewById(R.id.bindRouterFoundLayout);
		routerFoundLayout.setVisibility(View.GONE);
		
		routerBindLayout = (RelativeLayout) findViewById(R.id.router_Authentication_layout);
		routerBindLayout.setVisibility(View.GONE);
		imgBtnSeePwd = (ImageButton) findViewById(R.id.imgBtn_see_pwd);
		
		_router_start_bind = (RelativeLayout) findViewById(R.id.bindRouter_Start_layout);
		_router_start_bind.setVisibility(View.GONE);
		tv_start_bind_text = (TextView) findViewById(R.id.tv_start_bind_text);
		
		_bind_Router_failed_Layout = (RelativeLayout) findViewById(R.id.bind_Router_failed_Layout);
		_bind_Router_failed_Layout.setVisibility(View.GONE);
		_btnBindRouterFailed = (Button) findViewById(R.id.bind_router_failed_btn);
		_btnBindRouterFailed.setOnClickListener(this);
		
		routerSucessLayout = (RelativeLayout) findViewById(R.id.bindRouterSucessLayout);
		routerSucessLayout.setVisibility(View.GONE);
		
		
		bindrouterReBindBtn = (Button) findViewById(R.id.bindrouterRetry);
		bindrouterReBindBtn.setOnClickListener(this);

		bindNewDeviceBtn = (Button) findViewById(R.id.bindNewDeviceBtn);
		bindNewDeviceBtn.setOnClickListener(this);
		
		noWifiRetryBtn = (Button) findViewById(R.id.noWifiRetryBtn);
		noWifiRetryBtn.setOnClickListener(this);

		bindRouterFoundTxv = (TextView) findViewById(R.id.bindRouterFoundTxv);
		bindrouterBindBtn = (Button) findViewById(R.id.bindrouterBindBtn);
		bindrouterBindBtn.setOnClickListener(this);

		bindRouterJDPassworEdt = (EditText) findViewById(R.id.bindRouterJDPassworEdt);
		bindRouterPasswordErrorTxv = (TextView) findViewById(R.id.bindRouterPasswordErrorTxv);
		bindRouterConfirmBtn = (Button) findViewById(R.id.bindRouterConfirmBtn);
		bindRouterConfirmBtn.setOnClickListener(this);
		
		// The keyboard's Go action submits the password exactly like the confirm button; other
		// actions return false so the default handling still runs.
		bindRouterJDPassworEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
				switch (arg1) {
				case EditorInfo.IME_ACTION_GO:
					CheckRouterPwd();
					return true;
				}
				return false;
			}
		});
		
		bindRouterSucessTxv = (TextView) findViewById(R.id.bindRouterSucessTxv);
		bindrouterSucessBtn = (Button) findViewById(R.id.bindrouterSucessBtn);
		bindrouterSucessBtn.setOnClickListener(this);

		imgBtnSeePwd.setOnTouchListener(seeInputPwd);
		_rotate_animation = AnimationUtils.loadAnimation(this,
				R.anim.public_rotate_anim);
		
		// Any router MAC remembered from earlier is cleared, in preferences and in Global, each
		// time this screen is created.
		tools.setMacToPreferenceFile(this, "Router_Mac", "");
		global.setRouterMac("");
	}
	
	
	/**
	 * Set by back handling during a search; the search thread checks it after each network call
	 * and, when set, returns to the new-device panel instead of showing the result.
	 */
	private boolean bStopSearch = false;

	/**
	 * Resets the stop flag and state on every call, but starts a thread and the spinner only when
	 * no search is alive, so repeated taps never run two searches.
	 */
	private void searchLocalrouter() {
		bStopSearch = false;
		curLayoutState = SEACHER_LAYOUT;
		if (searchLocalRouterThread == null || !searchLocalRouterThread.isAlive()) {
			_search_router_img.startAnimation(_rotate_animation);
			searchLocalRouterThread = new Thread() {
				public void run() {
					device = JDServer.getLocalRouter(BindRouterActivity.this);
					// Checked after the router lookup and again after the account query, because
					// each call blocks and the user may press back in between.
					if(bStopSearch)
					{ 
						runOnUiThread(new Runnable() {
							public void run() {
								_rotate_animation.cancel();
								searchLocalRouterThread = null;
								SwitchLayout(bindNewDeviceLayout);
								curLayoutState = DEV_OFFLINE_LAYOUT;
							}
						});
					}else{
						if (device != null) {
							// Asks the found router which account is logged into it; the result
							// decides between the found, failed and not-found panels.
							final QueryLoginAccountInRouterResult queryLoginAccountInRouterResult = ConnectionUtil.queryAcountByBrodcastRemote(getApplicationContext(), "XXXX", device.getIp());
							if(bStopSearch)
							{ 
								runOnUiThread(new Runnable() {
									public void run() {
										_rotate_animation.cancel();
										searchLocalRouterThread = null;
										SwitchLayout(bindNewDeviceLayout);
										curLayoutState = DEV_OFFLINE_LAYOUT;
									}
								});
							}else{
								runOnUiThread(new Runnable() {
									public void run() {
										_rotate_animation.cancel();
										XLog.d("查询小云账户结果："+String.valueOf(queryLoginAccountInRouterResult));
										// NOT_LOGIN means the router is free to bind, so device is
										// kept and the found panel names it; the other branches
										// drop device and the thread reference.
										switch (queryLoginAccountInRouterResult) {
										case NOT_LOGIN:
											curLayoutState = FOUND_LAYOUT;
											SwitchLayout(routerFoundLayout);
											Spanned text = Html.fromHtml(BindRouterActivity.this.getString(R.string.bind_router_found_text, device.getName()));
											bindRouterFoundTxv.setText(text);
											XLog.d("Find a device without YUN account:" + device.getName(), true);
											break;
										// The router already carries another account, so binding
										// is refused on the failed panel.
										case LOGIN_WITH_OTHER:
											curLayoutState = BIND_ERROR_LAYOUT;
											device = null;
											searchLocalRouterThread = null;
											SwitchLayout(_bind_Router_failed_Layout);
											break;
										// Clearing searchLocalRouterThread lets a new search start
										// even before this thread's run() has returned.
										default:
											curLayoutState = NOT_FOUND_LAYOUT;
											device = null;
											searchLocalRouterThread = null;
											SwitchLayout(routerNotFoundLayout);
											break;
										}
									}
								});
							}
						}else{
							runOnUiThread(new Runnable() {
								public void run() {
									_rotate_animation.cancel();
									curLayoutState = NOT_FOUND_LAYOUT;
									SwitchLayout(routerNotFoundLayout);
									searchLocalRouterThread = null;
									XLog.d("NO DEVICE found in LAN.", true);
								}
							});
						}
					}
				}
			};

			searchLocalRouterThread.start();
		}
	}

	/**
	 * Retry and the failed-panel button both restart the search; searchLocalrouter sets
	 * SEACHER_LAYOUT itself, so the second branch needs no state line.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bindrouterRetry:
			curLayoutState = SEACHER_LAYOUT;
			SwitchLayout(searchLayout);
			searchLocalrouter();
			break;
		case R.id.bindrouterBindBtn:
			curLayoutState = BIND_LAYOUT;
			SwitchLayout(routerBindLayout);
			bindRouterPasswordErrorTxv.setVisibility(View.INVISIBLE);
			XLog.d("Clicked bind router", true);
			break;
		case R.id.bindRouterConfirmBtn:
			CheckRouterPwd();
			break;
		case R.id.bind_router_failed_btn:
			SwitchLayout(searchLayout);
			searchLocalrouter();
			break;
		case R.id.bindrouterSucessBtn:
			// Both values come from the bind thread, so this only acts after a successful account
			// fetch.
			if (!TextUtils.isEmpty(xc_uid) && !TextUtils.isEmpty(xc_pwd)) {
				login(xc_uid, xc_pwd);
			}
			break;
		case R.id.bindNewDeviceBtn:
			// A search is only attempted on Wi-Fi; any other network type shows the no-Wi-Fi panel
			// instead.
			if(NetworkType.NETWORK_TYPE_WIFI == global.getNetworkType() )
			{
				SwitchLayout(searchLayout);
				searchLocalrouter();
			}else{
				SwitchLayout(noWifiLayout);
				curLayoutState = NO_WIFI_LAYOUT;
			}
			break;
		case R.id.noWifiRetryBtn:
			if(NetworkType.NETWORK_TYPE_WIFI == global.getNetworkType() )
			{
				SwitchLayout(searchLayout);
				searchLocalrouter();
			}
			break;
		}
	}

	/**
	 * Hides the keyboard first and clears the old error; an empty trimmed password shows the error
	 * view with whatever text it last held, and a null device silently does nothing.
	 */
	private void CheckRouterPwd() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(bindRouterJDPassworEdt.getWindowToken(), 0);
		bindRouterPasswordErrorTxv.setVisibility(View.INVISIBLE);

		String adminPassword = bindRouterJDPassworEdt.getText().toString().trim();
		if (!TextUtils.isEmpty(adminPassword)) {
			if(device != null)
				rootAuthenticationAndBind(this.getApplicationContext(), adminPassword, device.getIp());
		} else {
			bindRouterPasswordErrorTxv.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Runs verification and binding on one worker thread; a second call is ignored while that
	 * thread is alive.
	 */
	private void rootAuthenticationAndBind(final Context context, final String routerPassword, final String routerIP) {
		
		if(vertifyRouterThread == null || !vertifyRouterThread.isAlive())
		{
			vertifyRouterThread = new Thread(){
				public void run(){
					// The root password is encrypted by ConnectionUtil.getDesEncrypt before it is
					// sent, and the account name is fixed as "root".
					String encryptPassword = ConnectionUtil.getDesEncrypt(routerPassword);
					final VertifyRouterAccountRemoteResult vertifyRouterAccountRemoteResult = ConnectionUtil.vertifyRouterAccountByBrodcastRemote(context, "root", encryptPassword, routerIP);
					switch (vertifyRouterAccountRemoteResult) {
					case RESULT_SUCCESS:
						if(device != null)
						{
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									SwitchLayout(_router_start_bind);
									curLayoutState = BIND_LAYOUT;
									Spanned startBindText = Html.fromHtml(BindRouterActivity.this.getString(R.string.bind_router_start_text, device.getName()));
									tv_start_bind_text.setText(startBindText);
								}
							});
							// The user id comes from the "access_info" preferences; an empty value
							// ends the bind on the failed panel with a toast.
							String userid = getSharedPreferences("access_info", 0).getString("userid", "");
		
							System.out.println("userid:" + userid);
							if (!TextUtils.isEmpty(userid)) {
								String xc_result = ConnectionUtil.getAccountRemote(userid);
								try {
									// Expects a JSON object whose "Info" object holds "xc_uid" and
									// "xc_pwd"; any parse or missing-key error shows the not-found
									// panel through ShowBindFailedUI(1) and stops the thread.
									JSONObject jsonObject = new JSONObject(xc_result);
									JSONObject info = jsonObject.getJSONObject("Info");
									xc_uid = info.getString("xc_uid");
									xc_pwd = info.getString("xc_pwd");
								} catch (Exception e) {
									ShowBindFailedUI(1);
									return;
								}
								
								// Pushes the fetched account into the router; only SUCCESS moves
								// on to the success panel, whose button later logs in with these
								// same values.
								if (!TextUtils.isEmpty(xc_uid) && !TextUtils.isEmpty(xc_pwd)) {
									final LoginAccountInRouterResult result = ConnectionUtil.loginAccountInRouterByBrodcastRemote(BindRouterActivity.this, xc_uid, xc_pwd, device.getIp());
										
									System.out.println("result:" + result);
									runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											switch (result) {
											case SUCCESS:
												curLayoutState = LOGIN_LAYOUT;
												System.out.println("LOGIN_LAYOUT");
												SwitchLayout(routerSucessLayout);
												Spanned sucessText = Html.fromHtml(BindRouterActivity.this.getString(R.string.bind_router_sucess_text, device.getName()));
												bindRouterSucessTxv.setText(sucessText);
												break;
											case PARAM_ERROR:
											case NET_ERROR:
											case BIND_BY_OTHER:
											case BIND_BY_SELF:
												ShowBindFailedUI(0); 
												XToast.showToast("推送绑定失败", 0);
												break;
											// Any other result leaves the start-bind panel showing
											// with no message.
											default:
												break;
											}
										}
									});
								} else {
									runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											ShowBindFailedUI(0); 
											XToast.showToast("后台小云生成失败", 0);
										}
									});
								}
							}else{
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										ShowBindFailedUI(0); 
										XToast.showToast("没有得到京东用户id", 0);
									}
								});
							}
						}
						break;
					// Wrong password: the error text is shown on the password panel and the thread
					// reference is cleared so the user can try again at once.
					case RESULT_FAILED:
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								bindRouterPasswordErrorTxv.setText(R.string.bind_router_password_error_text);
								bindRouterPasswordErrorTxv.setVisibility(View.VISIBLE);
								vertifyRouterThread = null;
							}
						});
						break;
					// Network or parameter errors show the failed panel but set NOT_FOUND_LAYOUT,
					// so back then returns to the new-device panel.
					case RESULT_NET_ERROR:
					case RESULT_PARAMS_ERROR:
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								curLayoutState = NOT_FOUND_LAYOUT;
								SwitchLayout(_bind_Router_failed_Layout);
							}
						});
						break;
					default:
						break;
					}
				}
			};
		
			vertifyRouterThread.start();
		}
	}
	
	/**
	 * Posts to the UI thread itself, so the bind thread can call it directly. Type 0 shows the
	 * failed panel, type 1 the not-found panel, and any other value changes nothing.
	 */
	private void ShowBindFailedUI(final int type) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(type == 0)
				{
					curLayoutState = BIND_ERROR_LAYOUT;
					SwitchLayout(_bind_Router_failed_Layout);
				}else if(type == 1)
				{
					curLayoutState = NOT_FOUND_LAYOUT;
					SwitchLayout(routerNotFoundLayout);
				}
			}
		});
	}
	
	/**
	 * Hides all nine panels and shows the given one; it never touches curLayoutState, so every
	 * caller sets the state separately.
	 */
	private void SwitchLayout(RelativeLayout isVisiable){
		searchLayout.setVisibility(View.GONE);
		routerNotFoundLayout.setVisibility(View.GONE);
		routerFoundLayout.setVisibility(View.GONE);
		routerBindLayout.setVisibility(View.GONE);
		routerSucessLayout.setVisibility(View.GONE);
		_router_start_bind.setVisibility(View.GONE);
		_bind_Router_failed_Layout.setVisibility(View.GONE);
		bindNewDeviceLayout.setVisibility(View.GONE);
		noWifiLayout.setVisibility(View.GONE);
		isVisiable.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Shows the password as plain text only while the eye button is held down and masks it again
	 * on release.
	 */
	View.OnTouchListener seeInputPwd = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View arg0, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (bindRouterJDPassworEdt != null)
					bindRouterJDPassworEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				break;
			case MotionEvent.ACTION_UP:
				bindRouterJDPassworEdt.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				break;
			default:
				break;
			}
			// Returning true consumes every touch, so the button's own click handling never runs.
			return true;
		}
	};
	
	/**
	 * Closes the login progress dialog, if showing, before the short failure toast.
	 */
	private void doFailed(String failedTip) {
		if (lastLoginDialog != null && lastLoginDialog.isShowing()) {
			lastLoginDialog.dismiss();
		}
		XToast.showToast(failedTip, Toast.LENGTH_SHORT);
	}
	
	/**
	 * Checks that user name and password are given and, for plain passwords, that the length is allowed.
	 */
	private boolean checkLoginInfo(String userName, String password) {
		// An empty user name or password returns false without any toast.
		boolean result = false;
		if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
			userName = userName.toLowerCase();
			result = true;

			// Encrypted passwords skip the length check.
			if (PasswordUtils.isEncryptionPassword(password)){
			} else if (password.length() < 6 || password.length() > 50) {
				// The 6 and 50 bounds fill the message; a 5-character plain password fails here, 6
				// passes, and 51 fails.
				String passwordInvalidTip = String.format(getString(R.string.login_password_invalid), 6, 50);
				XToast.showToast(passwordInvalidTip, Toast.LENGTH_SHORT);
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * Validates first, then fails fast with a toast when there is no network at all; otherwise a
	 * non-cancelable progress dialog stays up until LoginThread reports back.
	 */
	public void login(String userName, String password) {
		if (checkLoginInfo(userName, password)) {
			if (global.getNetworkType() == NetworkType.NETWORK_TYPE_NONE) {
				doFailed(getString(R.string.login_network_error_tip));
			} else {
				// Reuses a dialog that is already showing, so a repeated call does not stack
				// dialogs.
				if (lastLoginDialog == null || !lastLoginDialog.isShowing()) {
					lastLoginDialog = NWProgressDialog.show(this,R.string.login_logging_on);
					lastLoginDialog.setCancelable(false);
				}
				// If a login thread is still running, the new credentials are not used; the
				// running thread's result is what the user sees.
				if (loginThread == null || !loginThread.isAlive()) {
					loginThread = new LoginThread(userName, password);
					loginThread.start();
				}
			}
		}
	}
	
	private Thread unloginThread;
	private NWProgressDialog unloginProgressDialog;
	
	/**
	 * Logs out and refreshes the UI.
	 */
	private void unloginAndRefreshUI() {
		// Does nothing for a finishing activity, a tourist session or while a logout is already
		// running.
		if(isActivityValid() && !global.isTourist() && (unloginThread == null || !unloginThread.isAlive())){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (unloginProgressDialog == null || !unloginProgressDialog.isShowing()) {
						unloginProgressDialog = NWProgressDialog.show(BindRouterActivity.this,getString(R.string.xcloud_unlogin_dialog_text));
					}
				}
			});
			unloginThread = new Thread() {
				@Override
				public void run() {
					// Logout and clearing of the stored server state happen off the UI thread; the
					// dialog is dismissed through a posted runnable before gotoLoginActivity is
					// called.
					ConnectionUtil.unLogin(BindRouterActivity.this);
					JDServer.clear(BindRouterActivity.this);
					runOnUiThread(new Runnable() {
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
	
	/**
	 * Finishes the bind page and opens the welcome screen.
	 */
	private void gotoLoginActivity() {
		// Finishes the first unfinished BindRouterActivity in the global list, which may be this
		// one, before opening the welcome screen.
		List<Activity> activityList = global.getActivityList();
		for (Activity activity : activityList) {
			if (activity instanceof BindRouterActivity && !activity.isFinishing()) {
				((BindRouterActivity) activity).finish();
				break;
			}
		}
	
		Intent intent = new Intent(this, WelcomeActivity.class);
		startActivity(intent);
		finish();
	}
	
	
	
	/**
	 * Runs ConnectionUtil.login and turns its LoginResult into a toast plus navigation on the UI
	 * thread.
	 */
	private class LoginThread extends Thread {
		
		private String userName;
		private String password;
		/**
		 * Once disable() clears this, results arriving from ConnectionUtil.login are dropped
		 * without touching the UI.
		 */
		private boolean isValidate = true;

		public LoginThread(String userName, String password) {
			this.userName = userName;
			this.password = password;
		}

		@Override
		public void run() {
			// The last logged-in device key is read before login and passed along with the
			// credentials.
			String synPCDeviceKey = global.getLastLoginDeviceKey();
			ConnectionUtil.login(getApplicationContext(), userName, password, new OnUserAutoLoginAndConnectEndListener() {
				@Override
				public void onUserAutoLoginAndConnectEnd(final LoginResult loginResult, User user) {
					if (LoginThread.this.isValidate) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									// Settings are saved for every success-like result, and
									// failures while saving are only printed so navigation still
									// happens; FAILED_NO_DEVICE, FAILED_CONNECT_DEVICE and
									// FAILED_MULTI_ONLINE_DEVICE count as a login, with
									// remember-login turned on.
									switch (loginResult) {
									case SUCCESS_AND_CONNECTED: {
										String loginSuccessTip = "";
										if (global.isConnected() && global.getCurConnectedDevice() != null)
											loginSuccessTip = getString(R.string.connected_to_device_tip, global.getCurConnectedDevice().getName());
										else
											loginSuccessTip = getString(R.string.login_success_tip);
										try {
											SettingUtil.getInstance(BindRouterActivity.this).updateSettingById(global.getSettingClone());
										} catch (Exception e) {
											e.printStackTrace();
										}
										doSuccess(loginSuccessTip, loginResult);
									}
										break;
									case SUCCESS_NOT_CONNECTED: {
										String loginSuccessTip = getString(R.string.login_success_tip);
										try {
											SettingUtil.getInstance(BindRouterActivity.this).updateSettingById(global.getSettingClone());
										} catch (Exception e) {
											e.printStackTrace();
										}
										doSuccess(loginSuccessTip, loginResult);
									}
										break;
									case SUCCESS_AND_CONNECTING:
										try {
											SettingUtil.getInstance(BindRouterActivity.this).updateSettingById(global.getSettingClone());
										} catch (Exception e) {
											e.printStackTrace();
										}
										doSuccess("", loginResult);
										break;
									case FAILED_USERNAME_PASSWORD_ERROR:
										doFailed(getString(R.string.login_username_password_error_tip));
										break;
									case FAILED_NO_DEVICE: {
										try {
											global.setRememberLogin(true);
											SettingUtil.getInstance(BindRouterActivity.this).updateSettingById(global.getSettingClone());
										} catch (Exception e) {
											e.printStackTrace();
										}
										String loginSuccessTip = getString(R.string.login_success_tip);
										doSuccess(loginSuccessTip, loginResult);
									}
										break;
									case FAILED_CONNECT_DEVICE: {
										try {
											global.setRememberLogin(true);
											SettingUtil.getInstance(BindRouterActivity.this).updateSettingById(global.getSettingClone());
										} catch (Exception e) {
											e.printStackTrace();
										}
										String loginSuccessTip = getString(R.string.login_success_faild_to_connect_device_tip);
										doSuccess(loginSuccessTip, loginResult);
									}
										break;
									case FAILED_NET_ERROR:
										doFailed(getString(R.string.login_network_error_tip));
										break;
									// Remember-login is stored here too, but the result is
									// reported as a failure and no navigation happens.
									case FAILED_NO_FREE_TIME:
										try {
											global.setRememberLogin(true);
											SettingUtil.getInstance(BindRouterActivity.this).updateSettingById(global.getSettingClone());
										} catch (Exception e) {
											e.printStackTrace();
										}
										doFailed(getString(R.string.login_failed_pc_no_free_time_tip));
										break;
									case FAILED_MULTI_ONLINE_DEVICE: {
										try {
											global.setRememberLogin(true);
											SettingUtil.getInstance(BindRouterActivity.this).updateSettingById(global.getSettingClone());
										} catch (Exception e) {
											e.printStackTrace();
										}
										doSuccess(getString(R.string.login_success_tip), loginResult);
									}
										break;
									default:
										doFailed(getString(R.string.login_failed));
										break;
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
				}
			}, synPCDeviceKey,false,true);
		}

		/**
		 * Dismisses the login dialog and shows a long toast unless the tip is empty, as it is for
		 * SUCCESS_AND_CONNECTING.
		 */
		private void doSuccess(String successTip, LoginResult loginResult) {
			if (lastLoginDialog != null && lastLoginDialog.isShowing()) {
				lastLoginDialog.dismiss();
			}
			if (!TextUtils.isEmpty(successTip)) {
				XToast.showToast(successTip, Toast.LENGTH_LONG);
			}
			// Looks for a live MainActivity in the global activity list; if found, it is reused
			// and switched to the home mode instead of starting a new one.
			MainActivity mainActivity = null;
			List<Activity> activityList = global.getActivityList();
			for (Activity activity : activityList) {
				if (activity instanceof MainActivity && !activity.isFinishing()) {
					mainActivity = (MainActivity) activity;
					break;
				}
			}
			if (mainActivity != null && !mainActivity.isFinishing()) {
				MainActivity.ShowMode mode = MainActivity.ShowMode.MODE_MAIN_HOME;
				exitAllAcitivty(MainActivity.class);
				mainActivity.setCurShowModeAndRefreshUIOnUI(mode);
			} else {
				Intent intent = new Intent(BindRouterActivity.this, SwitchRouterActivity.class);
				intent.putExtra("comeFrom", "login");
				// Without a live MainActivity, SUCCESS_AND_CONNECTED opens MainActivity with
				// showMode "showHome" only when a connected device is known, and otherwise stays
				// here; the other success-like results open SwitchRouterActivity with comeFrom
				// "login".
				switch (loginResult) {
				case SUCCESS_AND_CONNECTED:
					if (global.isConnected() && global.getCurConnectedDevice() != null) {
						Intent intentss = new Intent(BindRouterActivity.this, MainActivity.class);
						intentss.putExtra("showMode", "showHome");
						startActivity(intentss);
						finish();
					}
					break;
				case SUCCESS_NOT_CONNECTED:
					startActivity(intent);
					finish();
					break;
				case SUCCESS_AND_CONNECTING:
					startActivity(intent);
					finish();
					break;
				case FAILED_NO_DEVICE:
					startActivity(intent);
					finish();
					break;
				case FAILED_CONNECT_DEVICE:
					startActivity(intent);
					finish();
					break;
				case FAILED_MULTI_ONLINE_DEVICE:
					startActivity(intent);
					finish();
					break;
				default:
					break;
				}
			}
		}
		
		/**
		 * Makes any later login callback a no-op for this thread.
		 */
		public void disable() {
			this.isValidate = false;
		}
	}
	
	/**
	 * True while the activity is not finishing.
	 */
	protected boolean isActivityValid() {
		return this != null && !isFinishing();
	}
	
	@Override
	protected void onDestroy() {
		// Each dialog this screen may have shown is dismissed here so none outlives the activity's
		// window.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		if (lastLoginDialog != null && lastLoginDialog.isShowing()) {
			lastLoginDialog.dismiss();
		}
		if (unloginProgressDialog != null && unloginProgressDialog.isShowing()) {
			unloginProgressDialog.dismiss();
		}
		// Stops a pending reset of the back-press counter after the activity is gone.
		exitTimer.cancel();
		super.onDestroy();
	}
	
	/**
	 * Counts back presses in the exit window: 0 means the next press only warns, 1 means the next
	 * press exits.
	 */
	private int pressBackKeyTimer = 0;
	private Timer exitTimer = new Timer();
	
	@Override
	public void onBackPressed() {
		// FOUND, LOGIN and BIND_ERROR states fall to the final branch, which needs two presses to
		// exit the app.
		if(curLayoutState == NOT_FOUND_LAYOUT){
			SwitchLayout(bindNewDeviceLayout);
			curLayoutState = DEV_OFFLINE_LAYOUT;
		}else if (curLayoutState == BIND_LAYOUT){
			// Back is ignored while binding.
		}else if (curLayoutState == NO_WIFI_LAYOUT){
			SwitchLayout(bindNewDeviceLayout);
			curLayoutState = DEV_OFFLINE_LAYOUT;
		}else if (curLayoutState == DEV_OFFLINE_LAYOUT){
			if (Global.getInstance().isLogin()) {
				unloginAndRefreshUI();
			} else {
				gotoLoginActivity();
			}
		}else if(curLayoutState == SEACHER_LAYOUT){
			bStopSearch = true;
		}
		else {
			// The first press shows a tip and schedules a reset after
			// PublicConstant.EXIT_PROGRAM_PRESS_INTERVAL milliseconds; a second press before that
			// reset exits.
			if (pressBackKeyTimer == 0) {
				XToast.showToast(R.string.global_exit_tip, 0);
				pressBackKeyTimer++;
				// The reset runs on the Timer's own thread and then cancels its task, so each
				// first press schedules exactly one reset.
				exitTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						pressBackKeyTimer = 0;
						this.cancel();
					}
				}, PublicConstant.EXIT_PROGRAM_PRESS_INTERVAL);
			} else {
				// The wifi auto-sync setting decides whether exitSystem is called with false or
				// with true.
				if (global.isWifiAutoSync()) {
					XLog.d("newifiJD", "退出程序，未关闭后台服务");
					SystemUtil.exitSystem(this, false);
				} else {
					XLog.d("newifiJD", "完全退出程序");
					SystemUtil.exitSystem(this, true);
				}
			}
		}
	}
	
	/**
	 * Shows a network-lost dialog whose confirm button exits the app fully with exitSystem(true).
	 */
	public void netDisconnectDialog() {
		NWAlertDialog.Builder builder = new NWAlertDialog.Builder(this);
		builder.setTitle(R.string.dialog_title);
		builder.setMessage(R.string.welcome_net_disconnetion);
		builder.setPositiveButton(R.string.global_confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				SystemUtil.exitSystem(BindRouterActivity.this, true);
			}
		});
		// The dialog is only shown while the activity is not finishing.
		if (BindRouterActivity.this != null && !BindRouterActivity.this.isFinishing())
			builder.create().dialogShow(null);
	}
	
}
