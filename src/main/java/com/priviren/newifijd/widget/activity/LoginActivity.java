/*
 * Runs the login screen. On first resume it checks external storage, then loads saved config,
 * starts a background cache cleanup and the local media scan service, and jumps straight to the
 * main screen if global state already reports a login or router connection. Otherwise onClick
 * validates the typed name and password with checkLoginInfo, shows a non-cancelable progress
 * dialog and starts one LoginThread. That thread passes the credentials to ConnectionUtil.login,
 * and its callback posts to the UI thread, where the LoginResult decides whether settings are
 * saved, which toast appears and where doSuccess sends the user. onDestroy disables the thread so
 * a late callback does no UI work.
 */
package com.priviren.newifijd.widget.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.priviren.newifijd.R;
import com.priviren.newifijd.widget.expand.NWAlertDialog;
import com.priviren.newifijd.widget.expand.NWProgressDialog;
import com.priviren.xcloud.constant.FileConstant;
import com.priviren.xcloud.correspondence.ConnectionUtil;
import com.priviren.xcloud.database.CacheFileSqliteHelper;
import com.priviren.xcloud.database.ImageCacheSqliteHelper;
import com.priviren.xcloud.domain.User;
import com.priviren.xcloud.interfaces.OnUserAutoLoginAndConnectEndListener;
import com.priviren.xcloud.type.LoginResult;
import com.priviren.xcloud.type.NetworkType;
import com.priviren.xcloud.util.FileUtil;
import com.priviren.xcloud.util.NetWorkUtil;
import com.priviren.xcloud.util.PasswordUtils;
import com.priviren.xcloud.util.ScanUtil;
import com.priviren.xcloud.util.SettingUtil;
import com.priviren.xcloud.util.SystemUtil;
import com.priviren.xcloud.util.XLog;
import com.priviren.xcloud.widget.expand.XToast;
import com.priviren.xcloud.widget.service.LocalInspectService;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 登录页面
 *
 */
public class LoginActivity extends BaseNewWiFiJDActivity implements View.OnClickListener {
	
	/**
	 * Makes the onResume setup run once per instance; returning from another screen skips the
	 * storage check and init, while page tracking still starts on every resume.
	 */
	private volatile boolean			isInitialized		= false;

    /** 用户名输入框 */
    private EditText loginUserNameEditText;
    /** 用户密码输入框 */
    private EditText loginPasswordEditText;
    /** 用户名清空按钮 */
    private ImageButton loginUserNameClearBtn;
    /** 密码清空按钮 */
    private ImageButton loginPasswordClearBtn;
    /** 登录按钮 */
    private Button loginBtn;
    /** 登录进度框 */
    private NWProgressDialog loadingDialog;
    /** 登录线程 */
    private LoginThread loginThread;
    
    /**
     * Opened in onCreate, used by the cleanup thread started in clearCache, and closed in
     * onDestroy.
     */
    private ImageCacheSqliteHelper imageCacheSqliteHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.self_login_activity);
		
		this.imageCacheSqliteHelper = new ImageCacheSqliteHelper(getApplicationContext());
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (!isInitialized) {
			isInitialized = true;
			// Without storage, init is never reached: no config load, no scan, and the dialog's
			// only button exits the app.
			if (!FileUtil.isAvaiableSDCard()) {
				NWAlertDialog.Builder builder = new NWAlertDialog.Builder(this);
				builder.setTitle(R.string.dialog_title);
				builder.setMessage(R.string.welcome_sdcard_not_available);
				builder.setPositiveButton(R.string.global_confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								SystemUtil.exitSystem(LoginActivity.this, true);
							}
						});
				// The isFinishing check avoids showing a dialog on a window that is already going
				// away.
				if (this != null && !isFinishing()) {
					builder.create().dialogShow(null);
				}
			} else {
				init();
			}
		}
		// Paired with onPageEnd in onPause so each visible period is tracked once.
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
	}
	
	/** 进入系统，加载相关配置 */
	private void init() {
		// Config must load first, because the cleanup thread and the login check below read values
		// from global.
		global.loadGlobalConfigFromPref();

		clearCache();

		SystemUtil.getSystemRealCameraPath(this);

		Intent localServiceIntent = new Intent(this, LocalInspectService.class);
		ScanUtil scanUtil = ScanUtil.getInstance(); // 获取本地资源单例
		// If any of the three media lists is null or empty, the whole scan is requested; otherwise
		// the intent carries no scan type and the service picks its own behavior.
		if (scanUtil.getAlbumsFolderList() == null || scanUtil.getAlbumsFolderList().isEmpty()
				|| scanUtil.getAudiosFolderList() == null || scanUtil.getAudiosFolderList().isEmpty()
				|| scanUtil.getVideosFolderList() == null || scanUtil.getVideosFolderList().isEmpty()) {
			// 本地资源列表为空时扫描全部类型
			localServiceIntent.putExtra(LocalInspectService.SCAN_FILE_TYPE_PARAM, "all");
		}
		startService(localServiceIntent);
		// With delay 0 and isFinishThis true, the main screen opens and this one leaves the back
		// stack. Otherwise the network type is stored here, and onClick reads it later to block
		// login when there is no network.
		if (global.isLogin() || global.isConnected()) { // 已经登录或者已经连接路由器，直接进入主界面
			XLog.d("newifiJD", "用户已经在线，直接跳转到主界面");
			gotoMainActivity(0, true, false);
		} else {
			NetworkType networkType = NetWorkUtil.getConnctedNetworkType(this);
			global.setNetworkType(networkType);
		}
	}
	
	/**
	 * Schedules the switch on a Timer thread after delay milliseconds, then hops to the UI thread
	 * to start the activity. The isAutoLogin extra is added only when true, and cancel() stops
	 * this task once it has posted its work.
	 */
	private void gotoMainActivity(int delay, final boolean isFinishThis,
			final boolean isAutoLogin) {
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Intent mainIntent = new Intent(LoginActivity.this, MainActivity.class);
						mainIntent.putExtra("showMode", "showHome");
						if (isAutoLogin) {
							mainIntent.putExtra("isAutoLogin", true);
						}
						startActivity(mainIntent);
						if(isFinishThis) {
							finish();
						}
					}
				});
				cancel();
			}
		}, delay);
	}
	
	/** 清空缓存数据 */
	private void clearCache() {
		// File deletion and database work run on a separate thread so that onResume is not held
		// up.
		new Thread() {
			@Override
			public void run() {
				CacheFileSqliteHelper fileCacheSqliteHelper = null;
				try {
					XLog.d("newifiJD", "后台开始清理缓存文件");
					// 清理数据和缓存的文件
					long diff = System.currentTimeMillis() - global.getLastClearLocalImageCacheTime();
					// Integer division by 86,400,000 ms counts whole days, e.g. 431,999,999 ms
					// gives 4 (no clearing) and 432,000,000 ms gives 5.
					int day = (int) (diff / (1000 * 60 * 60 * 24));
					if (day >= 5) {
						XLog.d("newifiJD", "准备清理本地缓存文件");
						String path = FileUtil.getSDCardPath() + File.separator
								+ FileConstant.FILE_CACHE_PATH;
						File f = new File(path);
						boolean flag = false;
						// The last-clear time is saved only when the cache folder existed, so a
						// missing folder means the next launch tries again; the cache-file table
						// is cleared either way.
						if (f.exists()) {
							flag = FileUtil.delAllFile(path);
							XLog.d("newifiJD", "清理本地缓存文件结果：" + flag);
							global.setLastClearLocalImageCacheTime(System.currentTimeMillis());
							global.saveGlobalConfigToPref();
						}
						
						fileCacheSqliteHelper = new CacheFileSqliteHelper(LoginActivity.this);
						fileCacheSqliteHelper.deleteAll();
						XLog.d("newifiJD", "本地缓存文件清理完毕");
					}
					
					XLog.d("newifiJD", "准备清理数据库图片缓存文件");
					// Runs on every launch, whatever the five-day gap, passing 7 to the helper.
					boolean flag = imageCacheSqliteHelper.deleteByDay(7);
					XLog.d("newifiJD", "清理数据库图片缓存文件结果：" + flag);
					XLog.d("newifiJD", "数据库图片缓存文件清理完毕");

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if(fileCacheSqliteHelper != null) {
						fileCacheSqliteHelper.close();
					}
				}
			}
		}.start();
	}
	
	/** 初始化界面的各个控件 */
	private void initView() {

		this.loginUserNameEditText = (EditText) findViewById(R.id.loginJDUserNameEdt);
		loginUserNameEditText.setText("user@mail.example");
		this.loginPasswordEditText = (EditText) findViewById(R.id.loginJDPassworEdt);
		loginPasswordEditText.setText("PASSWORD_PLACEHOLDER");
		
		// The watchers show a field's clear button while it has text and hide it when empty. They
		// are attached after the setText calls above, so they do not fire while the button fields
		// are still unset.
		this.loginUserNameEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s != null && s.length() > 0) {
					loginUserNameClearBtn.setVisibility(View.VISIBLE);
				}
				if(s == null || s.length() == 0) {
					loginUserNameClearBtn.setVisibility(View.INVISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		this.loginPasswordEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				System.out.println("count:" + count + "   start："  + start + "  before:" + before);
				if(s != null && s.length() > 0) {
					loginPasswordClearBtn.setVisibility(View.VISIBLE);
				}
				if(s == null || s.length() == 0) {
					loginPasswordClearBtn.setVisibility(View.INVISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		this.loginUserNameClearBtn = (ImageButton) findViewById(R.id.loginJDUserNameCanclebtn);
		this.loginUserNameClearBtn.setOnClickListener(this);
		this.loginPasswordClearBtn = (ImageButton) findViewById(R.id.loginJDPasswordCanclebtn);
		this.loginPasswordClearBtn.setOnClickListener(this);
		this.loginBtn = (Button) findViewById(R.id.loginBtn);
		this.loginBtn.setOnClickListener(this);
		
		// Initial button visibility is set by hand because the watchers missed the pre-filled
		// text; a filled name moves focus to the password field.
		String loginUserName = loginUserNameEditText.getText().toString();
		String loginPassword = loginPasswordEditText.getText().toString();
		if(TextUtils.isEmpty(loginUserName)) {
			loginUserNameClearBtn.setVisibility(View.INVISIBLE);
		} else {
			loginUserNameClearBtn.setVisibility(View.VISIBLE);
			loginPasswordEditText.requestFocus();
		}
		if(TextUtils.isEmpty(loginPassword)) {
			loginPasswordClearBtn.setVisibility(View.INVISIBLE);
		} else {
			loginPasswordClearBtn.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onDestroy() {
		// The thread is disabled first so a login result that arrives later posts nothing; the
		// dialog is dismissed so its window does not outlive the activity.
		if (loginThread != null) {
			loginThread.disable();
		}
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		if (imageCacheSqliteHelper != null) {
			imageCacheSqliteHelper.close();
		}
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.loginJDUserNameCanclebtn:
				// Setting empty text fires the watcher, which hides this clear button.
				this.loginUserNameEditText.setText("");
				break;
			case R.id.loginJDPasswordCanclebtn:
				this.loginPasswordEditText.setText("");
				break;
			case R.id.loginBtn:
				String userName = this.loginUserNameEditText.getText().toString();
				String password = this.loginPasswordEditText.getText().toString();
				// Both values are trimmed before validation, so "  abc123  " is checked as
				// "abc123".
				userName = userName.trim();
				password = password.trim();
				if (checkLoginInfo(userName, password)) {
					// With no network, only a toast appears and no thread starts.
					if(global.getNetworkType() == NetworkType.NETWORK_TYPE_NONE) {
						doFailed(getString(R.string.login_network_error_tip));
					} else {
						// An already visible dialog is reused; it cannot be cancelled, so only the
						// login callback closes it.
						if(loadingDialog == null || !loadingDialog.isShowing()) {
							
							loadingDialog = NWProgressDialog.show(LoginActivity.this,
									R.string.login_logging_on);
							loadingDialog.setCancelable(false);
						}
						// While a login thread is alive, further taps start nothing and their
						// typed values are not used.
						if (loginThread == null || !loginThread.isAlive()) {
							loginThread = new LoginThread(userName, password);
							loginThread.start();
						}
						SystemUtil.hideSoftInputMethod(LoginActivity.this);
					}
				}
		}
	}
	
	private void doFailed(String failedTip) {
		XToast.showToast(failedTip, Toast.LENGTH_SHORT);
	}
	
	/**
	 * <pre>
	 * 验证输入的用户名和密码是否有效
	 * 用户名不为空
	 * 密码不为空，未加密的密码长度在6到50个字符之间
	 * </pre>
	 */
	private boolean checkLoginInfo(String userName, String password) {
		boolean checked = false;
		if (TextUtils.isEmpty(userName)) {
			XToast.showToast(R.string.login_register_name_pw_not_be_none,
					Toast.LENGTH_LONG);
		} else if (TextUtils.isEmpty(password)) {
			XToast.showToast(R.string.login_register_name_pw_not_be_none,
					Toast.LENGTH_SHORT);
		} else {
			// The lowercase copy stays local to this method; the caller keeps its own string.
			userName = userName.toLowerCase();
			// The length rule applies only to plain-text passwords: a 5-character plain password
			// is rejected with a tip formatted with 6 and 50, while one PasswordUtils sees as
			// already encrypted passes at any length.
			if (!PasswordUtils.isEncryptionPassword(password)
					&& (password.length() < 6 || password.length() > 50)) {
				String passwordInvalidTip = String.format(
						getString(R.string.login_password_invalid), new Object[] { 6, 50 });
				XToast.showToast(passwordInvalidTip, Toast.LENGTH_SHORT);
			} else {
				checked = true;
			}
		}
		return checked;
	}
	
	/**
	 * Runs a single login attempt off the UI thread and turns its result into dialogs, saved
	 * settings and navigation.
	 */
	private class LoginThread extends Thread {
		
		/**
		 * Cleared by disable from onDestroy; the callback checks it before posting any UI work.
		 */
		private boolean isValidate = true;
		private String userName;
		private String password;

		public LoginThread(String userName, String password) {
			this.userName = userName;
			this.password = password;
		}

		@Override
		public void run() {
			// Encrypts only plain text, so a value that is already encrypted is not encrypted
			// twice.
			if (!PasswordUtils.isEncryptionPassword(password)) {
				password = PasswordUtils.encryptionPassword(password);
			}

			// 自动连接
			String synPCDeviceKey = global.getLastLoginDeviceKey();

			// The last logged-in device key goes along so the login call can also connect to that
			// device; the result arrives through the listener below.
			ConnectionUtil.login(getApplicationContext(), userName, password,
					new OnUserAutoLoginAndConnectEndListener() {
				@Override
				public void onUserAutoLoginAndConnectEnd(final LoginResult loginResult, User user) {
					if (isValidate) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									// The progress dialog closes first, whatever the result.
									if (loadingDialog != null && loadingDialog.isShowing()) {
										loadingDialog.dismiss();
									}

									// Settings are saved for every result that reaches doSuccess,
									// plus FAILED_NO_FREE_TIME; the four FAILED_* cases that save
									// also set remember-login before saving.
									switch (loginResult) {
									case SUCCESS_AND_CONNECTED:
										String loginSuccessTip;
										// The tip names the device only when global state reports
										// a current connected device.
										if (global.isConnected() && global.getCurConnectedDevice() != null) {
											loginSuccessTip = getString(R.string.connected_to_device_tip,
													global.getCurConnectedDevice().getName());
										} else {
											loginSuccessTip = getString(R.string.login_success_tip);
										}

										try {
											SettingUtil.getInstance(LoginActivity.this)
													.updateSettingById(global.getSettingClone());
										} catch (Exception e) {
											e.printStackTrace();
										}

										doSuccess(loginSuccessTip, loginResult);
										break;
									case SUCCESS_NOT_CONNECTED: // 账户登陆成功，未连接路由器
										loginSuccessTip = getString(R.string.login_success_tip);

										try {
											SettingUtil.getInstance(LoginActivity.this)
													.updateSettingById(global.getSettingClone());
										} catch (Exception e) {
											e.printStackTrace();
										}

										doSuccess(loginSuccessTip, loginResult);
										break;
									case SUCCESS_AND_CONNECTING: // 账户登陆成功，正在连接路由器

										try {
											SettingUtil.getInstance(LoginActivity.this)
													.updateSettingById(global.getSettingClone());
										} catch (Exception e) {
											e.printStackTrace();
										}

										// An empty tip makes doSuccess skip the toast.
										doSuccess("", loginResult);
										break;
									case FAILED_USERNAME_PASSWORD_ERROR: // 账户\密码错误
										doFailed(getString(R.string.login_username_password_error_tip));
										break;
									case FAILED_NO_DEVICE: // 账户登陆成功，但是没有绑定路由器
										
										try {
											global.setRememberLogin(true);
											SettingUtil.getInstance(LoginActivity.this)
													.updateSettingById(global.getSettingClone());
										} catch (Exception e) {
											e.printStackTrace();
										}

										loginSuccessTip = getString(R.string.login_success_tip);
										doSuccess(loginSuccessTip, loginResult);
										break;
									case FAILED_CONNECT_DEVICE:
										try {
											global.setRememberLogin(true);
											SettingUtil.getInstance(LoginActivity.this)
													.updateSettingById(global.getSettingClone());
										} catch (Exception e) {
											e.printStackTrace();
										}

										loginSuccessTip = getString(R.string.login_success_faild_to_connect_device_tip);
										doSuccess(loginSuccessTip, loginResult);
										break;
									// Only the dialog dismissal above happens: no toast, and the
									// user stays on this screen.
									case FAILED_NET_ERROR: // 用户网络不通
										break;
									// The login is remembered and saved, yet handled as a failure,
									// so the user stays on this screen.
									case FAILED_NO_FREE_TIME: // PC端没有空闲时间
										try {
											global.setRememberLogin(true);
											SettingUtil.getInstance(LoginActivity.this)
													.updateSettingById(global.getSettingClone());
										} catch (Exception e) {
											e.printStackTrace();
										}
										doFailed(getString(R.string.login_failed_pc_no_free_time_tip));
										break;
									case FAILED_MULTI_ONLINE_DEVICE: // 多设备在线
										try {
											global.setRememberLogin(true);
											SettingUtil.getInstance(LoginActivity.this)
													.updateSettingById(global.getSettingClone());
										} catch (Exception e) {
											e.printStackTrace();
										}
										doSuccess(getString(R.string.login_success_tip), loginResult);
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
			}, synPCDeviceKey, false, true);
		}
		
		/**
		 * Shows the tip if any, then either reuses a running MainActivity in home mode or starts a
		 * screen chosen by loginResult.
		 */
		@SuppressWarnings("incomplete-switch")
		private void doSuccess(String successTip, LoginResult loginResult) {
			if (!TextUtils.isEmpty(successTip)) {
				XToast.showToast(successTip, Toast.LENGTH_LONG);
			}

			// 如果首页在运行，则关闭其他界面并回到主界面
			MainActivity mainActivity = null;
			// Takes the first MainActivity in the global list that is not finishing.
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
				// This path does not finish the login activity itself.
				mainActivity.setCurShowModeAndRefreshUIOnUI(mode);
			} else { // 否则启动路由列表界面

				Intent deviceIntent = new Intent(LoginActivity.this, SwitchRouterActivity.class);
				deviceIntent.putExtra("comeFrom", "login");
				
				// SUCCESS_AND_CONNECTED opens the main screen and finishes this one only if a
				// connected device is still present, otherwise nothing opens; the other listed
				// results open the router list marked as coming from login without finishing this
				// screen. Unlisted results do nothing, which the annotation above allows.
				switch (loginResult) {
				case SUCCESS_AND_CONNECTED:
					if(global.isConnected() && global.getCurConnectedDevice() != null) {
						Intent mainIntent = new Intent(LoginActivity.this, MainActivity.class);
						mainIntent.putExtra("showMode", "showHome");
						startActivity(mainIntent);
						finish();
					}
					break;
				case SUCCESS_NOT_CONNECTED:
					startActivity(deviceIntent);
					break;
				case SUCCESS_AND_CONNECTING:
					startActivity(deviceIntent);
					break;
				case FAILED_NO_DEVICE:
					startActivity(deviceIntent);
					break;
				case FAILED_CONNECT_DEVICE:
					startActivity(deviceIntent);
					break;
				case FAILED_MULTI_ONLINE_DEVICE:
					startActivity(deviceIntent);
					break;
				}
			}
		}
		
		/**
		 * Called from onDestroy; after this, a pending login result is dropped.
		 */
		public void disable() {
			isValidate = false;
		}
	}

}
