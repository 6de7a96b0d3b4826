/*
 * Runs the startup screen: it prepares local state, then decides how the user gets signed in and
 * which screen comes next. The first onResume loads the config, starts a background cache cleanup
 * and a media scan service, and then either jumps straight to MainActivity when already online or
 * shows a guide animation whose callback picks a route: the external login screen (request code
 * 10) or an automatic login with the stored user. A login result is handled by LoginThread, whose
 * listener hops to the UI thread and hands off to doSuccess or doFailed. The SQLite helpers opened
 * in onCreate are closed in onDestroy, and each worker thread field allows only one live thread at
 * a time.
 */
package com.priviren.newifijd.widget.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import com.priviren.newifijd.R;
import com.priviren.newifijd.server.JDServer;
import com.priviren.newifijd.util.GuideUtil;
import com.priviren.newifijd.util.UrlUtil;
import com.priviren.newifijd.widget.expand.NWAlertDialog;
import com.priviren.newifijd.widget.expand.NWProgressDialog;
import com.priviren.xcloud.Global;
import com.priviren.xcloud.constant.FileConstant;
import com.priviren.xcloud.constant.PublicConstant;
import com.priviren.xcloud.correspondence.ConnectionUtil;
import com.priviren.xcloud.correspondence.DTConnection;
import com.priviren.xcloud.database.CacheFileSqliteHelper;
import com.priviren.xcloud.database.ImageCacheSqliteHelper;
import com.priviren.xcloud.database.SettingSqLiteHelper;
import com.priviren.xcloud.database.UserSqliteHelper;
import com.priviren.xcloud.domain.Device;
import com.priviren.xcloud.domain.Setting;
import com.priviren.xcloud.domain.User;
import com.priviren.xcloud.interfaces.OnUserAutoLoginAndConnectEndListener;
import com.priviren.xcloud.services.impl.DeviceServiceImpl;
import com.priviren.xcloud.type.LoginResult;
import com.priviren.xcloud.type.NetworkType;
import com.priviren.xcloud.util.FileLog;
import com.priviren.xcloud.util.FileUtil;
import com.priviren.xcloud.util.NetWorkUtil;
import com.priviren.xcloud.util.ScanUtil;
import com.priviren.xcloud.util.SettingUtil;
import com.priviren.xcloud.util.SystemUtil;
import com.priviren.xcloud.util.VersionUtil;
import com.priviren.xcloud.util.XLog;
import com.priviren.xcloud.widget.expand.XToast;
import com.priviren.xcloud.widget.service.LocalInspectService;
import com.priviren.xunlei_lib.api.RemoteDownloadAPI;
import com.solvirio.login.SolvirioLoginActivity;
import com.solvirio.login.info.LoginUserInfo;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseNewWiFiJDActivity {

	private static FileLog fileLog;
	private UserSqliteHelper userSqliteHelper;
	private SettingSqLiteHelper settingSqLiteHelper;
	private ImageCacheSqliteHelper imageCacheSqliteHelper;

	/**
	 * Set on the first onResume so that init runs once per instance; onResume fires again when the
	 * login screen returns.
	 */
	private volatile boolean isInitialized = false;

	private DeviceServiceImpl deviceService = DeviceServiceImpl.getInstance();

	private NWProgressDialog loadDialog;

	private ProgressDialog progressDialog;

	private NWProgressDialog loadingDialog;

	private int pressBackKeyTimer = 0;
	/**
	 * Shared by every back press to reset the press counter; cancelled in onDestroy.
	 */
	private Timer exitTimer = new Timer();

	private SharedPreferences accessInfoSp;
	/**
	 * Filled with nickname and userid from the login screen's result; keys are overwritten on each
	 * result before being saved through JDServer.saveUserInfo.
	 */
	private Map<String, String> access = new HashMap<String, String>();

	/**
	 * Start time of logic(), read in doSuccess to print the total login time for
	 * SUCCESS_AND_CONNECTED.
	 */
	private Long lLoginBegin;
	private GuideUtil guideUtil;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		try {
			// Runs before super.onCreate, and any exception is only printed, so a failure here
			// does not stop the welcome screen.
			RemoteDownloadAPI.Init(getApplicationContext());
		}catch(Exception e){
			e.printStackTrace();
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_activity);

		Global.startTime = System.currentTimeMillis();

		imageCacheSqliteHelper = new ImageCacheSqliteHelper(
				getApplicationContext());
		userSqliteHelper = new UserSqliteHelper(getApplicationContext());
		settingSqLiteHelper = new SettingSqLiteHelper(getApplicationContext());
		// These preferences are read by JDServer.isAuthorizeExpired in logic() to decide whether a
		// stored user must sign in again.
		accessInfoSp = getSharedPreferences("access_info",
				MODE_PRIVATE);
		initViews();
		
		MobclickAgent.updateOnlineConfig(getApplicationContext());
		AnalyticsConfig.enableEncrypt(true);
		
	}

	private void initViews() {
		guideUtil = new GuideUtil(WelcomeActivity.this);
	}

	

	@Override
	protected void onResume() {
		super.onResume();
		// Checking and setting the flag together makes returning from SolvirioLoginActivity resume
		// the running flow instead of restarting it.
		if (!isInitialized) {
			isInitialized = true;
			init();
		}
	}

	private void init() {
		global.loadGlobalConfigFromPref();
		// 清理过期的缓存文件
		clearCache();
		SystemUtil.getSystemRealCameraPath(this);
		// 启动服务，扫描历史文件
		Intent localServiceIntent = new Intent(this, LocalInspectService.class);
		ScanUtil scanUtil = ScanUtil.getInstance();
		// A full scan ("all") is requested when any of the album, audio or video folder lists is
		// null or empty; otherwise the service starts without that extra.
		if (scanUtil.getAlbumsFolderList() == null || scanUtil.getAlbumsFolderList().isEmpty()
				|| scanUtil.getAudiosFolderList() == null || scanUtil.getAudiosFolderList().isEmpty()
				|| scanUtil.getVideosFolderList() == null || scanUtil.getVideosFolderList().isEmpty()) {
			localServiceIntent.putExtra(LocalInspectService.SCAN_FILE_TYPE_PARAM,
					"all");
		}
		startService(localServiceIntent);
		// 判断用户是否已经在线
		if (global.isLogin() || global.isConnected()) {
			XLog.d("newifiJD", "用户已经在线，直接跳转到主界面");
			gotoMainActivity(0, true, false);
			return;

		} else {
			// The network type is stored before logic() runs, because logic() and both login
			// methods branch on NETWORK_TYPE_NONE.
			NetworkType networkType = NetWorkUtil
					.getConnctedNetworkType(WelcomeActivity.this);
			global.setNetworkType(networkType);
			// On first run logic() is reached only through afterLoadView, once the guide finishes;
			// saveFirstRun is called right after show() and does not wait for that callback.
			if (global.isFirstRun()) {
				SystemUtil.addShortcut(getApplicationContext(), getClass()
						.getName(), R.drawable.ic_launcher);
				// 设置无边框
				this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				//第一次开始加载Leader View
				guideUtil.showFirstLoadView(new GuideUtil.afterLoadViewListener() {
					
					@Override
					public void afterLoadView() {
						//清除FullScreen状态FLAG，以便跟随系统状态栏的显示与隐藏
						WelcomeActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
						logic();
					}
				});
				guideUtil.show();
				global.saveFirstRun();
			} else {
				// 非首次加载直接进入logic();
				logic();
			}
		}
	}

	/**
	 * Runs on its own thread so file and database deletion never blocks startup. The elapsed time
	 * is divided into whole days: 6 days since the last clear gives 6 >= 5, so the cache is
	 * cleared, while 4.9 days truncates to 4 and is skipped. A last-clear time of 0 always passes
	 * the check. The timestamp is saved only when the cache directory exists. The cache-file table
	 * is emptied whenever the check passes, and deleteByDay(7) runs on every launch regardless of
	 * the check.
	 */
	private void clearCache() {
		new Thread() {
			public void run() {
				XLog.d("newifiJD", "后台开始清理缓存文件");
				CacheFileSqliteHelper cacheFileSqliteHelper = null;

				try {
					// 判断是否隔5天清空一次缓存图片文件
					long lastTime = global.getLastClearLocalImageCacheTime();
					if ((System.currentTimeMillis() - lastTime)
							/ (24 * 60 * 60 * 1000) >= 5) {
						XLog.d("newifiJD", "准备清理本地缓存文件");
						// 本地文件清理
						String rootPath = FileUtil.getSDCardPath()
								+ File.separator + FileConstant.FILE_CACHE_PATH;
						File cacheFile = new File(rootPath);
						if (cacheFile.exists()) {
							boolean result = FileUtil.delAllFile(rootPath);
							XLog.d("newifiJD", "清理本地缓存文件结果：" + result);
							global.setLastClearLocalImageCacheTime(System
									.currentTimeMillis());
							global.saveGlobalConfigToPref();
						}
						// 数据库文件清理
						cacheFileSqliteHelper = new CacheFileSqliteHelper(
								WelcomeActivity.this);
						cacheFileSqliteHelper.deleteAll();
						XLog.d("newifiJD", "本地缓存文件清理完毕");
					}

					XLog.d("newifiJD", "准备清理数据库图片缓存文件");
					boolean result = imageCacheSqliteHelper
							.deleteByDay(7);
					XLog.d("newifiJD", "清理数据库图片缓存文件结果：" + result);
					XLog.d("newifiJD", "数据库图片缓存文件清理完毕");

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The helper exists only when the five-day branch ran, so it is closed only in
					// that case.
					if (cacheFileSqliteHelper != null) {
						cacheFileSqliteHelper.close();
					}
				}
			}
		}.start();
	}

	/**
	 * Chooses one of four routes, each started by a guide animation. With no network, the login
	 * screen opens only if a connection is detected when the animation ends; otherwise a toast is
	 * shown. With no stored user or an expired authorization, the login screen opens. With
	 * remembered login, login(user) runs after the moving animation. In every other case, the
	 * login screen opens. The current version code is saved before any branch.
	 */
	private void logic() {

		Long st,st1;
		st = System.currentTimeMillis();
		lLoginBegin = st;
		// 收集用户信息
		final User user = userSqliteHelper.getLastLoginUser();
		global.setPreVersionCode(VersionUtil.getVersionCode(this));
		global.saveGlobalConfigToPref();
		st1 = System.currentTimeMillis();
		System.out.println("Write Database SpendTime: " + (st1-st));
		
		if (global.getNetworkType() == NetworkType.NETWORK_TYPE_NONE) {
			guideUtil.showMoveView(false, new GuideUtil.afterMoveListener() {
				
				@Override
				public void afterMove() {
					// Checked again at the end of the animation, instead of using the stored
					// NETWORK_TYPE_NONE, so a connection that comes up during the guide still
					// opens the login screen.
					if(UrlUtil.isNetworkConnected(WelcomeActivity.this)) {
						startActivityForResult(new Intent(WelcomeActivity.this, SolvirioLoginActivity.class), 10);
					} else {
						Toast.makeText(WelcomeActivity.this, R.string.welcome_net_disconnetion1, Toast.LENGTH_SHORT).show();
					}
				}
			});
			guideUtil.show();
		} else if (user == null || JDServer.isAuthorizeExpired(WelcomeActivity.this, accessInfoSp)) {
			guideUtil.showMoveView(false, new GuideUtil.afterMoveListener() {
				
				@Override
				public void afterMove() {
					startActivityForResult(new Intent(WelcomeActivity.this, SolvirioLoginActivity.class), 10);
				}
			});
			guideUtil.show();
		} else {
			// A user without a saved setting gets a default one with the same id, which is stored
			// so that the lookup in login(User) finds it.
			Setting setting = settingSqLiteHelper.getSettingById(
					user.getId());
			if (setting == null) {
				setting = SettingUtil.newDefaultSetting();
				setting.setId(user.getId());
				settingSqLiteHelper.saveSetting(setting);
			}
			// 将setting信息加载到当前用户下
			global.setSetting(setting);
			if (setting.isRememberLogin()) {
				// 记住了密码则直接登录
				final Long st2 = System.currentTimeMillis();
				guideUtil.showMoveView(true, new GuideUtil.afterMoveListener() {
					
					@Override
					public void afterMove() {
						Long st1 = System.currentTimeMillis();
						System.out.println("afterMove SpendTime: " + (st1-st2));
						login(user);
					}
				});
				guideUtil.show();
				
			} else {
				guideUtil.showMoveView(false, new GuideUtil.afterMoveListener() {
					
					@Override
					public void afterMove() {
						startActivityForResult(new Intent(WelcomeActivity.this, SolvirioLoginActivity.class), 10);
					}
				});
				guideUtil.show();
			}
		}
	}

	/**
	 * Set by onActivityResult and read later by oauthThread when it runs.
	 */
	private LoginUserInfo info ;
	private Thread oauthThread;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK with data continues; a cancelled login leaves the guide as it was.
		if(data!=null && resultCode==RESULT_OK){
			info = (LoginUserInfo) data.getSerializableExtra("ll_login_user_info");
			if(info!=null){
				guideUtil.showWaitingMove();
				access.put("nickName", info.getNickname());
				access.put("userid", info.getUserid());
				// Stored user info is cleared before the new nickname and userid are saved, so no
				// keys from an earlier account remain.
				JDServer.clear(getApplicationContext());
				JDServer.saveUserInfo(getApplicationContext(), access);
				// While a lookup thread is alive, a new result starts no second thread.
				if(oauthThread==null||!oauthThread.isAlive()){
					oauthThread = new Thread(){
						@Override
						public void run() {
							
							// The response must contain both "xc_pwd" and "xc_uid"; the values are
							// then read from its "Info" object and passed to login. A JSON error
							// is only printed and leaves the waiting animation showing. A response
							// without those keys leads to BindRouterActivity instead.
							String uidXcloudResult = ConnectionUtil.getAccountRemote(info.getUserid());
							if (uidXcloudResult.contains("xc_pwd")&&uidXcloudResult.contains("xc_uid")) {
								JSONObject uidJson;
								try {
									uidJson = new JSONObject(uidXcloudResult);
									uidJson = uidJson.getJSONObject("Info");
									login(uidJson.getString("xc_uid"), uidJson.getString("xc_pwd"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}else{
								Intent intent = new Intent(WelcomeActivity.this, BindRouterActivity.class);
								startActivity(intent);
								finish();
							}
						}
					};
					oauthThread.start();
				}
				
			}
		}
	}
	
	/**
	 * Used after the external login; the waiting animation is already showing from
	 * onActivityResult. Empty credentials do nothing, and no network leads to doFailed. A
	 * LoginThread that is still alive is reused rather than replaced.
	 */
	public void login(final String username, final String password) {
		
		if (checkLoginInfo(username, password)) {
			if (global.getNetworkType() == NetworkType.NETWORK_TYPE_NONE) {
				doFailed(getString(R.string.login_network_error_tip));
			} else {
				if (loginThread  == null || !loginThread.isAlive()) {
					loginThread = new LoginThread(username, password);
					loginThread.start();
				}
			}
		}
	}
	private Thread getOnlineThread;
	private LoginThread loginThread;
	/**
	 * Loads or creates the user's setting and starts an offline login when remembered login is on,
	 * then applies the same credential, network and single-thread checks as login(String, String),
	 * showing the waiting animation first.
	 */
	public void login(User user) {
		
		Setting setting = settingSqLiteHelper.getSettingById(user.getId());
		if (setting == null) {
			setting = SettingUtil.newDefaultSetting();
			setting.setId(user.getId());
			settingSqLiteHelper.saveSetting(setting);
		}
		// 将setting信息加载到当前用户下
		global.setSetting(setting);
		
		if (setting.isRememberLogin()) {
			//开启离线登录.
			global.getNetworkType();
			ConnectionUtil.offlineLogin(getApplicationContext(), user.getUserName(), user.getPassword());
		}
		
		if (checkLoginInfo(user.getUserName(), user.getPassword())) {

			if (global.getNetworkType() == NetworkType.NETWORK_TYPE_NONE) {
				doFailed(getString(R.string.login_network_error_tip));
			} else {
				if (loadingDialog == null || !loadingDialog.isShowing()) {
					guideUtil.showWaitingMove();
				}
				
				if (loginThread  == null || !loginThread.isAlive()) {
					loginThread = new LoginThread(user.getUserName(), user.getPassword());
					loginThread.start();
				}
			}
		}
	}

	/**
	 * Runs one login through ConnectionUtil.login. Its listener posts each LoginResult to the UI
	 * thread and maps it to doSuccess or doFailed. After disable() sets isValidate to false,
	 * results are ignored.
	 */
	private class LoginThread extends Thread {

		private String userName;
		private String password;
		private boolean isValidate = true;

		public LoginThread(String userName, String password) {

			this.userName = userName;
			this.password = password;
		}

		@Override
		public void run() {

			// The device key from the last login is passed along with the credentials to
			// ConnectionUtil.login.
			String synPCDeviceKey = global.getLastLoginDeviceKey();
			
			DTConnection.getInstance();
			final OnUserAutoLoginAndConnectEndListener LoginListener = new OnUserAutoLoginAndConnectEndListener() {

				@Override
				public void onUserAutoLoginAndConnectEnd(
						final LoginResult loginResult, User user) {
					if (isValidate) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									XLog.d("Login result : "
											+ String.valueOf(loginResult),
											true);
									XLog.d("Login result : "
											+ String.valueOf(loginResult));
									// Results handled as logged in save a copy of the settings and
									// then call doSuccess. FAILED_NO_FREE_TIME also saves the
									// settings but calls doFailed. Password errors, network errors
									// and unknown results go to doFailed without saving.
									switch (loginResult) {
									case SUCCESS_AND_CONNECTED:
										String loginSuccessTip = null;

										if (global.isConnected()
												&& global
														.getCurConnectedDevice() != null) {
											loginSuccessTip = getString(
													R.string.connected_to_device_tip,
													global.getCurConnectedDevice()
															.getName());

										} else {
											loginSuccessTip = getString(R.string.login_success_tip);

										}
										try {
											SettingUtil.getInstance(
													WelcomeActivity.this)
													.updateSettingById(
															global.getSettingClone());
										} catch (Exception e) {
											e.printStackTrace();
										}
										doSuccess(loginSuccessTip,loginResult);
										break;

									case SUCCESS_NOT_CONNECTED:

										loginSuccessTip = "";
										try {
											SettingUtil.getInstance(
													WelcomeActivity.this)
													.updateSettingById(
															global.getSettingClone());
										} catch (Exception e) {
											e.printStackTrace();
										}

										doSuccess(loginSuccessTip,loginResult);
										break;
									case SUCCESS_AND_CONNECTING:
										try {
											SettingUtil.getInstance(
													WelcomeActivity.this)
													.updateSettingById(
															global.getSettingClone());
										} catch (Exception e) {
											e.printStackTrace();
										}
										doSuccess("",loginResult);
										break;
									case FAILED_USERNAME_PASSWORD_ERROR:

										doFailed(getString(R.string.login_username_password_error_tip));
										break;

									case FAILED_NO_DEVICE:
										try {
											// Remembered login is forced on before saving, so the
											// next launch of logic() takes the automatic-login
											// route.
											global.setRememberLogin(true);
											SettingUtil.getInstance(
													WelcomeActivity.this)
													.updateSettingById(
															global.getSettingClone());
										} catch (Exception e) {
											e.printStackTrace();
										}
										loginSuccessTip = getString(R.string.login_success_tip);
										doSuccess(loginSuccessTip,loginResult);
										break;

									case FAILED_CONNECT_DEVICE:
										try {
											global.setRememberLogin(true);
											SettingUtil.getInstance(
													WelcomeActivity.this)
													.updateSettingById(
															global.getSettingClone());
										} catch (Exception e) {
											e.printStackTrace();
										}
										loginSuccessTip = getString(R.string.login_success_faild_to_connect_device_tip);
										doSuccess(loginSuccessTip,loginResult);
										break;

									case FAILED_NET_ERROR:

										doFailed(getString(R.string.login_network_error_tip));
										break;

									case FAILED_NO_FREE_TIME:
										try {
											global.setRememberLogin(true);
											SettingUtil.getInstance(
													WelcomeActivity.this)
													.updateSettingById(
															global.getSettingClone());
										} catch (Exception e) {
											e.printStackTrace();
										}
										doFailed(getString(R.string.login_failed_pc_no_free_time_tip));
										break;

									case FAILED_MULTI_ONLINE_DEVICE:
										try {
											global.setRememberLogin(true);
											SettingUtil.getInstance(
													WelcomeActivity.this)
													.updateSettingById(
															global.getSettingClone());
										} catch (Exception e) {
											e.printStackTrace();
										}
										doSuccess(
												getString(R.string.login_success_tip),loginResult);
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
			};

			ConnectionUtil.login(getApplicationContext(), userName, password,
					LoginListener, synPCDeviceKey, false, false);
		}

		/**
		 * Shows the tip only when it is non-empty. If a MainActivity is alive and not finishing,
		 * the other activities are closed and that MainActivity switches to home mode. Otherwise
		 * the next screen depends on the result. SUCCESS_AND_CONNECTED opens MainActivity only if
		 * global still reports a connected device. SUCCESS_AND_CONNECTING and unlisted results
		 * leave this screen as it is.
		 */
		private void doSuccess(String loginSuccessTip, LoginResult loginResult) {
			if (!TextUtils.isEmpty(loginSuccessTip)) {
				XToast.showToast(loginSuccessTip, Toast.LENGTH_LONG);
			}
			MainActivity mainActivity = null;
			List<Activity> activityList = global.getActivityList();
			for (Activity activity : activityList) {
				if (activity instanceof MainActivity
						&& !activity.isFinishing()) {
					mainActivity = (MainActivity) activity;
					break;
				}
			}
			if (mainActivity == null || mainActivity.isFinishing()) {

				final Intent deviceIntent = new Intent(WelcomeActivity.this,
						SwitchRouterActivity.class);
				// SwitchRouterActivity is told the request comes from login; connectType starts it
				// only if online devices exist.
				deviceIntent.putExtra("comeFrom", "login");
				switch (loginResult) {
				case SUCCESS_AND_CONNECTED:
					final Long lLoginEnd = System.currentTimeMillis();
					System.out.println("Login Total SpendTime: " + (lLoginEnd - lLoginBegin));
					if (global.isConnected()
							&& global.getCurConnectedDevice() != null) {
						Intent mainIntent = new Intent(WelcomeActivity.this,MainActivity.class);
						mainIntent.putExtra("showMode", "showHome");
						startActivity(mainIntent);
						WelcomeActivity.this.finish();
					}
					break;
				case SUCCESS_NOT_CONNECTED:
					connectType(deviceIntent);
					break;
				case FAILED_NO_DEVICE:
					connectType(deviceIntent);
					break;
				case FAILED_CONNECT_DEVICE:
					connectType(deviceIntent);
					break;
				case SUCCESS_AND_CONNECTING:
					break;
				case FAILED_MULTI_ONLINE_DEVICE:
					startActivity(deviceIntent);
					WelcomeActivity.this.finish();
					break;
				default:
					break;
				}
			} else {
				MainActivity.ShowMode mode = MainActivity.ShowMode.MODE_MAIN_HOME;
				exitAllAcitivty(MainActivity.class);
				mainActivity.setCurShowModeAndRefreshUIOnUI(mode);
			}
		}

		public void disable() {
			isValidate = false;
		}
	}

	/**
	 * Builds the home-mode MainActivity intent and adds isAutoLogin only when it is true; the
	 * shown caller passes a 0 ms delay, finishes this screen and sets no auto-login.
	 */
	private void gotoMainActivity(int pTimeDelay, final boolean isFinishThis,
			final boolean isAutoLogin) {
		// Waits the given number of milliseconds, then switches to the UI thread. The timer is
		// cancelled after its single run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Intent mainIntent = new Intent(WelcomeActivity.this,
								MainActivity.class);
						mainIntent.putExtra("showMode", "showHome");
						if(isAutoLogin) {
							mainIntent.putExtra("isAutoLogin", true);
						}
						startActivity(mainIntent);
						if (isFinishThis) {
							WelcomeActivity.this.finish();
						}
					}
				});
				timer.cancel();
			}

		}, pTimeDelay);
	}

	/**
	 * Looks up the user's online devices off the UI thread, then finishes this screen either way.
	 * A null or empty list opens BindRouterActivity; otherwise the prepared SwitchRouterActivity
	 * intent is started. While one lookup is running, later calls do nothing.
	 */
	private void connectType(final Intent deviceIntent) {
		if(getOnlineThread==null || !getOnlineThread.isAlive()) {
			getOnlineThread = new Thread(){
				@Override
				public void run() {
					final List<Device> onlineDeviceList = deviceService
							.getOnlineDeviceListByUser(
									getApplicationContext(),
									global.getUser()
									);
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// Both null and empty lists count as having no online router.
							if (onlineDeviceList == null || onlineDeviceList.isEmpty()) {
								Intent intent = new Intent(WelcomeActivity.this, BindRouterActivity.class);
								startActivity(intent);
								WelcomeActivity.this.finish();
							} else {
								startActivity(deviceIntent);
								WelcomeActivity.this.finish();
							}
						}
					});
				}
			};
			getOnlineThread.start();
		}
	}

	/**
	 * Shows the tip, then a static guide whose callback reopens the login screen with request code
	 * 10, so the new result comes back through onActivityResult.
	 */
	private void doFailed(String failedTip) {
		XToast.showToast(failedTip, Toast.LENGTH_SHORT);
		guideUtil.showStaticView(new GuideUtil.afterMoveListener() {
			
			@Override
			public void afterMove() {
				startActivityForResult(new Intent(WelcomeActivity.this, SolvirioLoginActivity.class), 10);
			}
		});
		guideUtil.show();
	}

	/**
	 * 登录之前，检查当前的登录数据的用户名，密码等输入框
	 * 
	 * @return 用户名和密码都不为空时返回true
	 */
	private boolean checkLoginInfo(String iUserName, String iPWD) {
		// TextUtils.isEmpty treats null and "" alike, so a missing user name fails the check.
		if (TextUtils.isEmpty(iUserName)) {
			return false;
		} else {
			iUserName = iUserName.toLowerCase();
		}

		if (TextUtils.isEmpty(iPWD)) {
			return false;
		}

		return true;
	}

	@Override
	protected void onDestroy() {
		// Cancels the back-press timer, dismisses the guide, and closes the helpers opened in
		// onCreate; userSqliteHelper is closed only if it is still open.
		super.onDestroy();
		exitTimer.cancel();
		guideUtil.dismiss();
		guideUtil.destoryDlg();
		if (!userSqliteHelper.isClosed()) {
			userSqliteHelper.close();
		}
		settingSqLiteHelper.close();
		imageCacheSqliteHelper.close();

		progressDialog = null;
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
		loadingDialog = null;
		loadDialog = null;

	}

	@Override
	public void onBackPressed() {
		// The first press shows the exit tip and schedules a reset after
		// EXIT_PROGRAM_PRESS_INTERVAL. A second press before the reset exits: with WiFi auto-sync
		// on, exitSystem(false) leaves the background service running, as the log line says;
		// otherwise exitSystem(true) exits fully.
		if (pressBackKeyTimer == 0) {
			XToast.showToast(R.string.global_exit_tip, Toast.LENGTH_SHORT);
			pressBackKeyTimer++;
			exitTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					pressBackKeyTimer = 0;
					// Cancels only this task and not exitTimer, so the timer can still schedule
					// the reset for later first presses.
					this.cancel();
				}
			}, PublicConstant.EXIT_PROGRAM_PRESS_INTERVAL);
		} else {
			if (global.isWifiAutoSync()) {
				XLog.d("newifiJD", "退出程序，未关闭后台服务");
				SystemUtil.exitSystem(WelcomeActivity.this, false);
			} else {
				XLog.d("newifiJD", "完全退出程序");
				SystemUtil.exitSystem(WelcomeActivity.this, true);
			}
		}
	}

	/**
	 * Builds a dialog whose confirm button exits the app fully; it is shown only if this activity
	 * is not finishing.
	 */
	public void netDisconnectDialog() {
		NWAlertDialog.Builder builder = new NWAlertDialog.Builder(this);
		builder.setTitle(R.string.dialog_title);
		builder.setMessage(R.string.welcome_net_disconnetion);
		builder.setPositiveButton(R.string.global_confirm,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						SystemUtil.exitSystem(WelcomeActivity.this, true);
					}
				});

		if (this != null && !isFinishing()) {
			builder.create().show();
		}
	}
}
