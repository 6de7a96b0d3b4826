/*
 * Hosts the four bottom-tab pages (home, video, file, self) and switches between them by hiding
 * and showing fragments instead of replacing them. Every tab change goes through
 * setCurShowModeAndRefreshUIOnUI, whether it comes from the radio group, from the showMode extra
 * in onCreate, or from another activity. That method records the mode, then on the UI thread looks
 * up or creates the tab's fragment in the static BaseGroupFragment registry and passes it to
 * switchContent with the fragment now showing. curShowMode and curTagGroup together track the
 * visible tab. On start it may show a guide overlay whose dismissal asks to uninstall an older
 * package, and it restores preference values into the globals. Exiting with the back key takes two
 * presses within an interval.
 */
package com.priviren.newifijd.widget.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.priviren.newifijd.R;
import com.priviren.newifijd.constant.GlobalForJD;
import com.priviren.newifijd.impl.CheckNewVersion;
import com.priviren.newifijd.impl.DealOldPackage;
import com.priviren.newifijd.updateservice.UpdateService;
import com.priviren.newifijd.util.tools;
import com.priviren.newifijd.widget.fragment.BaseGroupFragment;
import com.priviren.newifijd.widget.fragment.MainFragmentFile;
import com.priviren.newifijd.widget.fragment.MainFragmentHome;
import com.priviren.newifijd.widget.fragment.MainFragmentSelf;
import com.priviren.newifijd.widget.fragment.MainFragmentVideo;
import com.priviren.xcloud.constant.PublicConstant;
import com.priviren.xcloud.util.SystemUtil;
import com.priviren.xcloud.util.XLog;
import com.priviren.xcloud.widget.expand.XToast;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseNewWiFiJDActivity implements
		View.OnClickListener {
	/**
	 * 默认显示的页面
	 * */
	public static final String EXTRA_PARAMS_KEY_SHOW_MODE = "showMode";
	/**
	 * Values accepted for the showMode extra; onCreate compares the extra against them and falls
	 * back to the home tab for any other value or none.
	 */
	public static final String EXTRA_PARAMS_VALUE_SHOW_HOME = "showHome";
	public static final String EXTRA_PARAMS_VALUE_SHOW_FILE = "showFile";
	public static final String EXTRA_PARAMS_VALUE_SHOW_VIDEO = "showVideo";
	public static final String EXTRA_PARAMS_VALUE_SHOW_SELF = "showSelf";

	/** 自动登录信息的标识 */
	public static final String EXTRA_PARAMS_KEY_AUTO_LOGIN = "isAutoLogin";

	/* 页面切换分组Tag */
	/**
	 * "家"分组对应的Tag
	 * */
	public final String TAG_GROUP_HOME = "home" + hashCode();
	/**
	 * "文件"分组对应的Tag
	 * */
	public final String TAG_GROUP_FILE = "file" + hashCode();

	/**
	 * Every group tag ends with this instance's hashCode, so the keys this activity uses in the
	 * static BaseGroupFragment registry usually differ from another MainActivity instance's keys;
	 * onDestroy removes the same four keys.
	 */
	public final String TAG_GROUP_VIDEO = "video" + hashCode();
	/**
	 * "我的"分组对应的Tag
	 * */
	public final String TAG_GROUP_SELF = "self" + hashCode();
	
	/**
	 * Left-to-right tab positions, used only to pick the slide direction in switchContent: home 1,
	 * video 2, file 3, self 4.
	 */
	private static final int TAG_GROUP_HOME_INDEX = 1;
	private static final int TAG_GROUP_FILE_INDEX = 3;
	private static final int TAG_GROUP_VIDEO_INDEX = 2;
	private static final int TAG_GROUP_SELF_INDEX = 4;

	public enum ShowMode {
		MODE_MAIN_HOME, MODE_MAIN_FILE, MODE_MAIN_VIDEO, MODE_MAIN_SELF
	};

	/**
	 * Mode most recently requested; it is set before the fragment switch runs on the UI thread, so
	 * it can be ahead of curTagGroup until that runnable executes.
	 */
	private ShowMode curShowMode;

	private RadioButton pageHome, pageFile, pageSelf, pageVideo;

	private ViewGroup mainCustomLayout;

	/** 当前分组的Tag */
	private String curTagGroup;

	/**
	 * Replaces whatever the custom navigation area holds with the given view; passing null just
	 * empties it.
	 */
	public void setNavigationCustomLayout(View view) {
		mainCustomLayout.removeAllViews();
		if (null != view)
			mainCustomLayout.addView(view);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		XLog.d("main onCreate");
		// The superclass gets null instead of the saved state, so nothing saved by an earlier
		// instance is handed to it and the tab fragment is chosen afresh below.
		super.onCreate(null);
		setContentView(R.layout.main_activity);
		initView();
		Intent intent = getIntent();
		DealOldPackage dop = new DealOldPackage();
		// While the older package is installed the guide overlay is shown, and tapping it later
		// requests that package's uninstall; otherwise a version check runs unless the intent
		// carries a "from" extra.
		boolean isInstall = dop.isAvilible(this, "com.priviren.newwifijd");
		if(isInstall){
			showMainGuide();
		} else {
			String strParam = intent.getStringExtra("from");
			if (null == strParam) {
				CheckNewVersion CNV = new CheckNewVersion();
				CNV.CheckNewVersionFunc(this, null);
			}
		}

		exitAllAcitivty(MainActivity.class);
		exitAllAcitivty(this, MainActivity.class);

		if (intent != null) {
			// 首页、视频、文件、我的
			String show = intent.getStringExtra(EXTRA_PARAMS_KEY_SHOW_MODE);
			// Each branch sets the mode before checking its radio button; the check fires the
			// radio listener, whose own call with the same mode returns early, so the listener
			// then only records the fragment index.
			if (EXTRA_PARAMS_VALUE_SHOW_VIDEO.equals(show)) {
				setCurShowModeAndRefreshUIOnUI(ShowMode.MODE_MAIN_VIDEO);
				pageVideo.setChecked(true);
			} else if (EXTRA_PARAMS_VALUE_SHOW_FILE.equals(show)) {
				setCurShowModeAndRefreshUIOnUI(ShowMode.MODE_MAIN_FILE);
				pageFile.setChecked(true);
			} else if (EXTRA_PARAMS_VALUE_SHOW_SELF.equals(show)) {
				setCurShowModeAndRefreshUIOnUI(ShowMode.MODE_MAIN_SELF);
				pageSelf.setChecked(true);
			} else {
				setCurShowModeAndRefreshUIOnUI(ShowMode.MODE_MAIN_HOME);
				pageHome.setChecked(true);
			}
		} else {
			setCurShowModeAndRefreshUIOnUI(ShowMode.MODE_MAIN_HOME);
			pageHome.setChecked(true);
		}
		// Restores preference values into the shared globals; the message timestamp read here is
		// written back in onStop and just before exiting from onBackPressed.
		GlobalForJD.getInstance().setShowUnfamilierDev(
				tools.GetKeyValueFromAppPreferenceFile(this,
						"unfamilier_dev_switch"));
		GlobalForJD.getInstance().setGetMessageTimestamp(
				tools.getKeyValueFromPreferenceFile_Long(this,
						"get_message_timestamp"));
		XLog.d("TestMac", "TestMac");
		global.setRouterMac(tools.getRouterMacFromPreferenceFile(this, "Router_Mac"));
	}

	private void initView() {
		RadioGroup group = (RadioGroup) findViewById(R.id.mainRadioGroup);
		pageHome = (RadioButton) findViewById(R.id.page_home);
		pageFile = (RadioButton) findViewById(R.id.page_file);
		pageVideo = (RadioButton) findViewById(R.id.page_video);
		pageSelf = (RadioButton) findViewById(R.id.page_self);
		mainGuideLayout = findViewById(R.id.mainGuideLayout);
		mainGuideLayout.setOnClickListener(this);
		mainCustomLayout = (ViewGroup) findViewById(R.id.mainCustomLayout);
		
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Stores the tab's position, 0 to 3 in the order home, video, file, self, then
				// switches to that tab's mode.
				switch (checkedId) {
				case R.id.page_home:
					global.setCurFragmentIndex(0);
					setCurShowModeAndRefreshUIOnUI(ShowMode.MODE_MAIN_HOME);
					break;
					
				case R.id.page_video:
					global.setCurFragmentIndex(1);
					setCurShowModeAndRefreshUIOnUI(ShowMode.MODE_MAIN_VIDEO);
					break;
					
				case R.id.page_file:
					global.setCurFragmentIndex(2);
					setCurShowModeAndRefreshUIOnUI(ShowMode.MODE_MAIN_FILE);
					break;
					
				case R.id.page_self:
					global.setCurFragmentIndex(3);
					setCurShowModeAndRefreshUIOnUI(ShowMode.MODE_MAIN_SELF);
					break;
				}
			}
		});
	}

	
	
	/**
	 * Hides from and shows to in one transaction, adding to the content container only the first
	 * time, so later switches keep the fragment instead of recreating it.
	 */
	public synchronized void switchContent(FragmentManager fm, BaseGroupFragment from, BaseGroupFragment to) {
		FragmentTransaction transaction = fm.beginTransaction();
		
		// fromIndex stays 0 when there is no current fragment; that is below every tab index, so
		// the first page always slides in from the right.
		int fromIndex = 0,toIndex;
		if(from != null){
			String fromTag = from.getGroupTag();
			fromIndex = getGroupIndexByTag(fromTag);
		}
		String toTag = to.getGroupTag();
		toIndex = getGroupIndexByTag(toTag);
		
		// Example: file (3) to home (1) fails the test and slides in from the left, while home to
		// video (1 to 2) slides in from the right; equal indices also take the left-hand
		// animation.
		if(fromIndex < toIndex)
			transaction.setCustomAnimations(R.anim.fragment_slide_in_right_anim,R.anim.fragment_slide_out_left_anim);
		else
			transaction.setCustomAnimations(R.anim.fragment_slide_in_left_anim,R.anim.fragment_slide_out_right_anim);
		
		if (!to.isAdded()) {// 先判断是否被add过
			if(from!=null)
				transaction.hide(from);
			// Allowing state loss lets the commit go through even after the activity's state has
			// been saved, but then the change is not part of that saved state.
			transaction.add(R.id.content, to).commitAllowingStateLoss();
		} else {
			if(from!=null)
				transaction.hide(from);
			transaction.show(to).commitAllowingStateLoss();
		}
	}
	
	private int getGroupIndexByTag(String curTagGroup) {
		// Any tag that matches none of the four, including null, maps to the file index 3.
		int index = TAG_GROUP_FILE_INDEX;
		if(TAG_GROUP_HOME.equals(curTagGroup))
			index = TAG_GROUP_HOME_INDEX;
		else if(TAG_GROUP_FILE.equals(curTagGroup))
			index = TAG_GROUP_FILE_INDEX;
		else if(TAG_GROUP_VIDEO.equals(curTagGroup))
			index = TAG_GROUP_VIDEO_INDEX;
		else if(TAG_GROUP_SELF.equals(curTagGroup))
			index = TAG_GROUP_SELF_INDEX;	
		
		return index;
	}

	/**
	 * Returns at once when the mode is unchanged; otherwise it records the mode under the lock and
	 * posts the actual switch to the UI thread, so callers on any thread can use it.
	 */
	public synchronized void setCurShowModeAndRefreshUIOnUI(final ShowMode newShowMode) {
		if (curShowMode == newShowMode)
			return;

		curShowMode = newShowMode;
		
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				FragmentManager fm = getSupportFragmentManager();

				switch (newShowMode) {
				case MODE_MAIN_HOME:
					// Skips the switch when this group already shows; otherwise it reuses the
					// registered fragment or creates, tags, links and registers a new one. The
					// other three cases repeat this pattern.
					if (!TAG_GROUP_HOME.equals(curTagGroup)) {
						BaseGroupFragment fragment = BaseGroupFragment
								.getCurFragment(TAG_GROUP_HOME);
						if (fragment == null) {
							fragment = new MainFragmentHome();
							fragment.setGroupTag(TAG_GROUP_HOME);
							fragment.setMainActivity(MainActivity.this);
							BaseGroupFragment.addFragment(TAG_GROUP_HOME, fragment);
						}
						BaseGroupFragment from = BaseGroupFragment
								.getCurFragment(curTagGroup);
						// from is whatever is registered under the old tag; switchContent checks
						// it for null before hiding it.
						switchContent(fm, from, fragment);
						// curTagGroup moves only after the switch, so the next call treats this
						// tab as the one to hide.
						curTagGroup = TAG_GROUP_HOME;

					}
					break;
				case MODE_MAIN_FILE:
					if (!TAG_GROUP_FILE.equals(curTagGroup)) {
						BaseGroupFragment fragment = BaseGroupFragment
								.getCurFragment(TAG_GROUP_FILE);
						if (fragment == null) {
							fragment = new MainFragmentFile();
							fragment.setGroupTag(TAG_GROUP_FILE);
							fragment.setMainActivity(MainActivity.this);
							BaseGroupFragment.addFragment(TAG_GROUP_FILE, fragment);
						}
						BaseGroupFragment from = BaseGroupFragment
								.getCurFragment(curTagGroup);
						switchContent(fm, from, fragment);
						curTagGroup = TAG_GROUP_FILE;
					}
					break;
				case MODE_MAIN_VIDEO:
					if (!TAG_GROUP_VIDEO.equals(curTagGroup)) {
						BaseGroupFragment fragment = BaseGroupFragment
								.getCurFragment(TAG_GROUP_VIDEO);
						if (fragment == null) {
							fragment = new MainFragmentVideo();
							fragment.setGroupTag(TAG_GROUP_VIDEO);
							fragment.setMainActivity(MainActivity.this);
							BaseGroupFragment.addFragment(TAG_GROUP_VIDEO, fragment);
						}
						BaseGroupFragment from = BaseGroupFragment
								.getCurFragment(curTagGroup);
						switchContent(fm, from, fragment);
						curTagGroup = TAG_GROUP_VIDEO;
					}
					break;
				case MODE_MAIN_SELF:
					if (!TAG_GROUP_SELF.equals(curTagGroup)) {
						BaseGroupFragment fragment = BaseGroupFragment
								.getCurFragment(TAG_GROUP_SELF);
						if (fragment == null) {
							fragment = new MainFragmentSelf();
							fragment.setMainActivity(MainActivity.this);
							fragment.setGroupTag(TAG_GROUP_SELF);
							BaseGroupFragment.addFragment(TAG_GROUP_SELF, fragment);
						}
						BaseGroupFragment from = BaseGroupFragment
								.getCurFragment(curTagGroup);
						switchContent(fm, from, fragment);
						curTagGroup = TAG_GROUP_SELF;
					}
					break;
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		XLog.d("main onDestroy");

		// Drops this instance's four fragments from the static registry so it no longer holds them
		// after the activity is gone.
		BaseGroupFragment.removeFragments(TAG_GROUP_HOME);
		BaseGroupFragment.removeFragments(TAG_GROUP_FILE);
		BaseGroupFragment.removeFragments(TAG_GROUP_VIDEO);
		BaseGroupFragment.removeFragments(TAG_GROUP_SELF);
		// Clears the global current-activity reference only if it still points at a MainActivity.
		if (global.getCurActivity() instanceof MainActivity) {
			global.setCurActivity(null);
		}

		Intent updateIntent = new Intent(this,UpdateService.class);
		stopService(updateIntent);
		
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mainGuideLayout:
			hideMainGuide();
			break;

		default:
			break;
		}
		
	}

	private View mainGuideLayout;
	private boolean isMainGuiding = false;

	@Override
	protected void onResume() {
		XLog.d("main onResume  curTagGroup：" + curTagGroup + "  curShowMode:" + curShowMode);
		XLog.d("cur fragment index:" + global.getCurFragmentIndex());
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onStop() {
		// Saves the message timestamp each time the activity stops, matching the read in onCreate.
		tools.SetKeyValue_Long(this, "get_message_timestamp", GlobalForJD.getInstance().getGetMessageTimestamp());
		super.onStop();
	}
	
	/**
	 * Back presses not taken by a fragment: 0 means the next press only warns, 1 means it exits,
	 * and the timer puts it back to 0.
	 */
	private int pressBackKeyTimer = 0;
	private Timer exitTimer = new Timer();
	
	@Override
	public void onBackPressed() {
		BaseGroupFragment bf = BaseGroupFragment.getCurFragment(curTagGroup); 
		// The visible fragment handles the back press first; when it returns true, nothing else
		// happens.
		if(bf.onBackPressed())
			return;
		
		if(pressBackKeyTimer == 0)
		{
			XToast.showToast(R.string.global_exit_tip, 0);
			pressBackKeyTimer ++;
			// After PublicConstant.EXIT_PROGRAM_PRESS_INTERVAL the counter resets, so a second
			// press exits only within that window; the task cancels itself after its one run.
			exitTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					pressBackKeyTimer = 0;
					this.cancel();
				}
			}, PublicConstant.EXIT_PROGRAM_PRESS_INTERVAL);
		}
		else
		{
			tools.SetKeyValue_Long(this, "get_message_timestamp", GlobalForJD.getInstance().getGetMessageTimestamp());
			
			// With Wi-Fi auto sync on, the app exits but leaves its background service running, as
			// the log text says; otherwise it exits fully.
			boolean isAutoSync = global.isWifiAutoSync();
			if (isAutoSync) {
				XLog.d("newifiJD", "退出程序，未关闭后台服务");
				SystemUtil.exitSystem(this, false);
			} else {
				XLog.d("newifiJD", "完全退出程序");
				// 退出程序
				SystemUtil.exitSystem(this, true);
			}
		}
	}
	/**
	 * 显示功能引导
	 */
	private void showMainGuide() {
		if (mainGuideLayout.getVisibility() != View.VISIBLE) {
			mainGuideLayout.setVisibility(View.VISIBLE);
		}
		isMainGuiding = true;
	}
	
	/**
	 * 功能引导完毕点击后隐藏引导，并请求卸载旧版应用
	 */
	private void hideMainGuide() {
		// The fade-out runs only while the overlay is visible, but the uninstall request for the
		// older package is started on every call.
		if (mainGuideLayout.getVisibility() == View.VISIBLE){
			mainGuideLayout.startAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), android.R.anim.fade_out));
			mainGuideLayout.setVisibility(View.GONE);
		}
		isMainGuiding = false;
		Uri packageUri = Uri.parse("package:com.priviren.newwifijd");
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
		startActivity(uninstallIntent);
	}
	
	
	
}
