/*
 * Lets the user view and change the router's 2.4G and 5G wireless name and password on two pages
 * of a pager that has matching tabs. On create it inflates both pages. It then reads the wifi list
 * from the router on a background thread, keeps the entries of type 0 and 2, and fills the page
 * that is selected. Tab taps and page swipes both go through showLine, which keeps curPageIndex,
 * the tab underlines and the checked tab in step. They then fill the page from its held record, or
 * reload the list when that record is still null. A confirm tap checks the network and validates
 * the name and password. It then writes them, plus fixed radio settings, into the held record and
 * sends it from a worker thread for that band, with a progress dialog shown until the result and,
 * after success, a 2500 ms pause have passed.
 */
package com.priviren.newifijd.widget.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.priviren.newifijd.R;
import com.priviren.newifijd.constant.NewWifiJdConstant;
import com.priviren.newifijd.widget.adapter.ViewPagerAdapter;
import com.priviren.newifijd.widget.expand.NWProgressDialog;
import com.priviren.xcloud.domain.router.ubus.RouterUbusGetWiFiInfoResponse;
import com.priviren.xcloud.domain.router.ubus.RouterUbusSetWiFiInfoResponse;
import com.priviren.xcloud.domain.router.ubus.RouterUbusWiFiInfo;
import com.priviren.xcloud.services.impl.RouterUbusManager;
import com.priviren.xcloud.type.NetworkType;
import com.priviren.xcloud.widget.expand.XToast;
import com.priviren.xcloud.widget.expand.XViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as its own listener for button clicks, pager page changes and tab changes; each handler
 * branches on the view id, the page position or the checked id.
 */
public class WifiSettingActivity extends BaseNewWiFiJDActivity  implements View.OnClickListener, ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener{
	
	private RadioGroup wifiSettingTopTabGroup;
	private RadioButton wifi2_4GTabBtn;
	private RadioButton wifi5GTabBtn;
	private View wifiTab2_4GLine;
	private View wifiTab5GLine;
	private XViewPager wifiSettingViewPager;
	private ViewPagerAdapter viewPagerAdapter;

	/**
	 * Inflated in initViews and handed to the adapter in this order, so position 0 is the 2.4G
	 * page and position 1 the 5G page, matching WIFI2_4G_INDEX and WIFI5G_INDEX.
	 */
	private View WifiSetting2_4GPage;
	private View WifiSetting5GPage;
	
	private RouterUbusManager routerUbusManager;

	/**
	 * Router records picked by type in initWifi (type 0 here, type 2 for wifi_5G); they stay null
	 * until a load finds them, and the send methods edit and send these same objects.
	 */
	private RouterUbusWiFiInfo wifi2_4G;
	private RouterUbusWiFiInfo wifi_5G;
	
	private EditText wifi2_4gUsernameEdt;
	private EditText wifi5gUsernameEdt;
	private EditText wifi2_4gPasswordEdt;
	private EditText wifi5gPasswordEdt;

	private TextView wifi2_4gErrorInfoTxv;
	private TextView wifi5gErrorInfoTxv;
	private TextView  wifi2_4ginfoErrorTxv;
	private TextView wifi5ginfoErrorTxv;

	private ImageButton wifi2_4gUsernameInputClearBtn;
	private ImageButton wifi5gUsernameInputClearBtn;
	private ImageButton wifi2_4gPasswordVisibleBtn;
	private ImageButton wifi5gPasswordVisibleBtn;

	private Button wifi2_4gSureBtn;
	private Button wifi5gSureBtn;
	
	public final static int WIFI2_4G_INDEX = 0;
	public final static int WIFI5G_INDEX= 1;
	/**
	 * The selected page index of this screen; a new screen starts on the 2.4G page. showLine only
	 * repaints the tab lines when the new index differs from it.
	 */
	private int curPageIndex = 0;
	/**
	 * Milliseconds a send thread sleeps after a successful set before closing its dialog; the
	 * thread stays alive for that time, so the band's confirm button only reports that a send is
	 * in progress until it ends.
	 */
	private final int settingInterval = 2500;
	private NWProgressDialog set2_4GDialog;
	private NWProgressDialog set5GDialog;
	/**
	 * Per-band flags for whether the password field shows plain text; both start false to match
	 * the masked input type set in initViews, and showPasswordVisible flips them.
	 */
	private boolean is2_4gPasswordVisible = false;
	private boolean is5gPasswordVisible = false;
	/**
	 * Last send thread per band; a new one is started only when the previous one is null or no
	 * longer alive.
	 */
	Thread set2_4GThread,set5GThread;
	
	protected void onCreate(Bundle savedInstanceState) {
		// The content view is set before super.onCreate, so the layout is already in place while
		// the base class's onCreate runs.
		setContentView(R.layout.self_wifi_setting_activity);
		super.onCreate(savedInstanceState);
		
		routerUbusManager=RouterUbusManager.getInstance();
		// Views must exist before initWifi, because the fill it posts writes into the edit texts.
		initViews();
		initWifi();
	}

	private void initViews()
	{
		topGoBackText.setText(R.string.wifi_setting_title);
		wifiSettingTopTabGroup=(RadioGroup)findViewById(R.id.wifiSettingTopTabGroup);
		wifiSettingTopTabGroup.setOnCheckedChangeListener(this);
		wifi2_4GTabBtn=(RadioButton)findViewById(R.id.wifi2_4GTabBtn);
		wifi5GTabBtn=(RadioButton)findViewById(R.id.wifi5GTabBtn);
		
		wifiTab2_4GLine=findViewById(R.id.wifiTab2_4GLine);
		wifiTab5GLine=findViewById(R.id.wifiTab5GLine);
		wifiSettingViewPager=(XViewPager)findViewById(R.id.wifiSettingViewPager);
		
		LayoutInflater inflater=LayoutInflater.from(this);
		// Each page is inflated without a parent, so views inside a page are looked up through the
		// page view rather than through the activity.
		WifiSetting2_4GPage=inflater.inflate(R.layout.self_wifi_setting_2_4glayout, null);
		WifiSetting5GPage=inflater.inflate(R.layout.self_wifi_setting_5glayout, null);
		
		List<View> transferViews=new ArrayList<View>();
		transferViews.add(WifiSetting2_4GPage);
		transferViews.add(WifiSetting5GPage);

		wifi5gUsernameEdt=(EditText)WifiSetting5GPage.findViewById(R.id.wifi_5g_username_EditText);
		wifi5gPasswordEdt=(EditText)WifiSetting5GPage.findViewById(R.id.self_wifi_password_5g_EditText);
		wifi5gPasswordEdt.setInputType(InputType.TYPE_CLASS_TEXT  |InputType.TYPE_TEXT_VARIATION_PASSWORD);
		
		wifi5gErrorInfoTxv=(TextView)WifiSetting5GPage.findViewById(R.id.wifi_setting_5g_info_error_txv);

		wifi5gUsernameInputClearBtn=(ImageButton) WifiSetting5GPage.findViewById(R.id.wifi_cancle_username_5g_input_btn);
		wifi5gUsernameInputClearBtn.setOnClickListener(this);
		wifi5gPasswordVisibleBtn=(ImageButton) WifiSetting5GPage.findViewById(R.id.wifi_isVision_password_5g_input_btn);
		wifi5gPasswordVisibleBtn.setOnClickListener(this);
		wifi5gSureBtn=(Button)WifiSetting5GPage.findViewById(R.id.self_wifi_setting_sure_5g_btn);
		wifi5gSureBtn.setOnClickListener(this);
		
		wifi5gErrorInfoTxv=(TextView)WifiSetting5GPage.findViewById(R.id.wifi_setting_5g_info_error_txv);

		wifi2_4gUsernameEdt=(EditText)WifiSetting2_4GPage.findViewById(R.id.wifi_2_4g_username_EditText);
		wifi2_4gPasswordEdt=(EditText)WifiSetting2_4GPage.findViewById(R.id.self_wifi_password_2_4g_EditText);
		wifi2_4gPasswordEdt.setInputType(InputType.TYPE_CLASS_TEXT  |InputType.TYPE_TEXT_VARIATION_PASSWORD);
		
		wifi2_4gUsernameInputClearBtn=(ImageButton) WifiSetting2_4GPage.findViewById(R.id.wifi_cancle_username_2_4g_input_btn);
		wifi2_4gUsernameInputClearBtn.setOnClickListener(this);
		wifi2_4gPasswordVisibleBtn=(ImageButton) WifiSetting2_4GPage.findViewById(R.id.wifi_isVision_password_2_4g_input_btn);
		wifi2_4gPasswordVisibleBtn.setOnClickListener(this);
		wifi2_4gSureBtn=(Button)WifiSetting2_4GPage.findViewById(R.id.self_wifi_setting_sure2_4g_btn);
		wifi2_4gSureBtn.setOnClickListener(this);
		
		wifi2_4gErrorInfoTxv=(TextView)WifiSetting2_4GPage.findViewById(R.id.wifi_setting_2_4g_info_error_txv);

		viewPagerAdapter=new ViewPagerAdapter(transferViews);
		wifiSettingViewPager.setAdapter(viewPagerAdapter);
		// Page changes, whether from a swipe or from setCurrentItem, report back through
		// onPageSelected.
		wifiSettingViewPager.setOnPageChangeListener(this);		
	}

	private void initWifi()
	{
		// The router query runs off the UI thread; results reach the views only through
		// runOnUiThread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				// Asks the router for its wifi list, passing the shared session id and the
				// argument 3.
				RouterUbusGetWiFiInfoResponse getWiFiInfoResponse=routerUbusManager.routerXcloudUbusGetWifiInfo(NewWifiJdConstant.ROUTER_SESSIONID, 3);
				List<RouterUbusWiFiInfo> wifiTypeList=getWiFiInfoResponse.getWifiList();
				if(wifiTypeList!=null){
					// Entries with type 0 become the 2.4G record and entries with type 2 the 5G
					// record; other types are skipped, and a later entry of the same type replaces
					// an earlier one.
					for(int i=0;i<wifiTypeList.size();i++){
						RouterUbusWiFiInfo wifi=wifiTypeList.get(i);
						if(wifi.getWifiType()==0)
						{
							wifi2_4G=wifi;
						}
						else if(wifi.getWifiType()==2)
						{
							wifi_5G=wifi;
						}
					}

					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// Only the page selected when the result arrives is filled; the other
							// page is filled from its held record when it is selected later.
							fillWifiInfo(curPageIndex);
						}
					});

				}
				else
				{
					// A null list leaves both records as they were, so the next page or tab
					// selection for a band still lacking its record calls initWifi again.
					XToast.showToast(R.string.wifi_setting_get_wifi_info_failed, 0);
				}
			}
		}).start();
	}
	
	/**
	 * Copies the SSID and key from the held record into the given page's fields; when that record
	 * is null, the fields keep their text. The parameter shadows the field of the same name.
	 */
	private void fillWifiInfo(int curPageIndex)
	{
		switch (curPageIndex) {
		case WIFI2_4G_INDEX:
		{
			if(wifi2_4G!=null){
				wifi2_4gUsernameEdt.setText(wifi2_4G.getWifiSsid().toString());
				wifi2_4gPasswordEdt.setText(wifi2_4G.getWifiKey().toString());
			}
		}
			break;
		case WIFI5G_INDEX:
		{
			if(wifi_5G!=null){
				wifi5gUsernameEdt.setText(wifi_5G.getWifiSsid().toString());
				wifi5gPasswordEdt.setText(wifi_5G.getWifiKey().toString());
			}
		}
			break;
		}
	}
	
	protected void onResume() {
		super.onResume();
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wifi_cancle_username_2_4g_input_btn:
			wifi2_4gUsernameEdt.setText("");
			break;
		case R.id.wifi_isVision_password_2_4g_input_btn:
			// Toggles the field of the page recorded in curPageIndex rather than deciding by the
			// button's id.
			showPasswordVisible(curPageIndex);
			break;
		case R.id.self_wifi_setting_sure2_4g_btn:
		{
			// Without a network no send is tried: the toast is shown and the handler returns
			// before any validation.
			if(global.getNetworkType() == NetworkType.NETWORK_TYPE_NONE){
				XToast.showToast(getString(R.string.device_connect_net_failed_tip), 0);
				return;
			}
			setWifi2_4gInfo();
		}
			break;
		case R.id.wifi_cancle_username_5g_input_btn:
			wifi5gUsernameEdt.setText("");
			break;
		case R.id.wifi_isVision_password_5g_input_btn:
			showPasswordVisible(curPageIndex);
			break;
		case R.id.self_wifi_setting_sure_5g_btn:
		{
			if(global.getNetworkType() == NetworkType.NETWORK_TYPE_NONE){
				XToast.showToast(getString(R.string.device_connect_net_failed_tip), 0);
				return;
			}
			setWifi5gInfo();
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Set true only when a record has just been filled in, then reset at once, so each call to a
	 * send method decides afresh whether a record exists.
	 */
	boolean  isCanSet24G=false,isCanSet5G=false;
	private void setWifi2_4gInfo()
	{
		// Both values are trimmed, so surrounding spaces are neither checked nor sent.
		final String wifi2_4gPw=wifi2_4gPasswordEdt.getText().toString().trim();
		final String wifi2_4gName=wifi2_4gUsernameEdt.getText().toString().trim();
		// 控制只能输入英文,数字及部分特殊字符
        String reg = "[^\\p{ASCII}]";
        Pattern pattern = Pattern.compile(reg);
        Matcher m = pattern.matcher(wifi2_4gPw);
        
		// Any non-ASCII character rejects the password at once. This happens before the underline
		// reset below, so underlines marked red by an earlier attempt stay red.
		if(m.find())//判断密码是否含有非ASCII字符
		{
			wifi2_4gErrorInfoTxv.setVisibility(View.VISIBLE);
			wifi2_4gErrorInfoTxv.setText(R.string.wifi2_4g_password_invalid);
			return;
		}
		
        boolean isok = true;
		View ViewLine1 = findViewById(R.id.wifi24g_line1);
		View ViewLine2 = findViewById(R.id.wifi24g_line2);
		View ViewLine3 = findViewById(R.id.wifi24g_line3);
		// All three underlines go back to the normal colour first, so only the rule that fails on
		// this attempt gets marked.
		ViewLine1.setBackgroundColor(getResources().getColor(com.priviren.newifijd.R.color.sep_normal));
		ViewLine2.setBackgroundColor(getResources().getColor(com.priviren.newifijd.R.color.sep_normal));
		ViewLine3.setBackgroundColor(getResources().getColor(com.priviren.newifijd.R.color.sep_normal));
		
		// The rules are chained with else-if, so only the first failure is shown: an empty name,
		// then a name over 32 bytes, then a password under 8 or over 64 bytes. For example, a
		// 7-character ASCII password is 7 bytes and fails, while an 8-character one passes.
		if(TextUtils.isEmpty(wifi2_4gName))
		{
			wifi2_4gErrorInfoTxv.setVisibility(View.VISIBLE);
			wifi2_4gErrorInfoTxv.setText(R.string.wifi_setting_ssid_error_text);
			ViewLine1.setBackgroundColor(getResources().getColor(com.priviren.newifijd.R.color.sep_error));
			ViewLine2.setBackgroundColor(getResources().getColor(com.priviren.newifijd.R.color.sep_error));
			isok = false;
		}else if(!TextUtils.isEmpty(wifi2_4gName) && (wifi2_4gName.getBytes().length>32))
		{
			// getBytes uses the default charset, UTF-8 on Android, so the limit counts bytes: a
			// name made of characters taking three bytes each fails from 11 characters on, since
			// 11 × 3 = 33.
			wifi2_4gErrorInfoTxv.setVisibility(View.VISIBLE);
			wifi2_4gErrorInfoTxv.setText(R.string.wifi_setting_ssid_error_text);
			ViewLine1.setBackgroundColor(getResources().getColor(com.priviren.newifijd.R.color.sep_error));
			ViewLine2.setBackgroundColor(getResources().getColor(com.priviren.newifijd.R.color.sep_error));
			isok = false;
		}else if(wifi2_4gPw.getBytes().length<8||wifi2_4gPw.getBytes().length>64)
		{
			// Since non-ASCII passwords were rejected above, the byte count equals the character
			// count here.
			wifi2_4gErrorInfoTxv.setVisibility(View.VISIBLE);
			wifi2_4gErrorInfoTxv.setText(R.string.wifi_setting_password_error_text);
			ViewLine2.setBackgroundColor(getResources().getColor(com.priviren.newifijd.R.color.sep_error));
			ViewLine3.setBackgroundColor(getResources().getColor(com.priviren.newifijd.R.color.sep_error));
			isok = false;
		}
		if(isok)
		{
			// Without a loaded record nothing is sent. Otherwise the record is overwritten in
			// place with the typed name and key and fixed settings, including channel auto for
			// this band.
			if(wifi2_4G!=null){
				wifi2_4G.setWifiKey(wifi2_4gPw);
				wifi2_4G.setWifiChannel("auto");
				wifi2_4G.setWifiEnable("1");
				wifi2_4G.setWifiEncryPtion("psk+psk2");
				wifi2_4G.setWifiHideSsid("");
				wifi2_4G.setWifiTxpower("100");
				wifi2_4G.setWifiSsid(wifi2_4gName);
				wifi2_4G.setWifiType(0);
				isCanSet24G=true;
			}

			if(isCanSet24G)
			{
				isCanSet24G=false;
				// Clears any earlier error message once validation has passed and a record exists.
				wifi2_4gErrorInfoTxv.setVisibility(View.INVISIBLE);
				// A send still running for this band, including its 2500 ms wait after success,
				// blocks a new one and only shows the in-progress toast.
				if(set2_4GThread!=null&&set2_4GThread.isAlive())
				{
					XToast.showToast(R.string.wifi_setting_2_4g_in_progress, 0);
				}
				else{
					set2_4GThread=new Thread(new Runnable() {
						
						@Override
						public void run() {
							
							// The set request runs before the progress dialog is posted, so the
							// dialog appears only once the router has answered.
							final RouterUbusSetWiFiInfoResponse response24g=routerUbusManager.routerXcloudUbusSetWifiInfo(NewWifiJdConstant.ROUTER_SESSIONID,wifi2_4G);
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									// A dialog that is already showing is reused rather than
									// stacked; it cannot be cancelled, so it stays up until one of
									// the dismiss calls posted below.
									if(set2_4GDialog==null||!set2_4GDialog.isShowing())
									{
										set2_4GDialog=NWProgressDialog.show(WifiSettingActivity.this, R.string.wifi_setting_2_4g_in_progress);
										set2_4GDialog.setCancelable(false);
									}
								}
							});
							
							if (response24g.isSetSuccess()) {

								try {
									// After a successful set, the dialog stays up for
									// settingInterval, 2500 ms, before it is dismissed.
									Thread.sleep(settingInterval);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										if(set2_4GDialog!=null&&set2_4GDialog.isShowing()){
											set2_4GDialog.dismiss();
										}
									}
								});
								XToast.showToast(
										R.string.wifi_setting_2_4g_success, 0);

							} else {

								// On failure the dialog is dismissed at once, without the wait.
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										if(set2_4GDialog!=null&&set2_4GDialog.isShowing()){
											set2_4GDialog.dismiss();
										}
									}
								});
								XToast.showToast(
										R.string.wifi_setting_2_4g_failed, 0);
							}
						}
					});
					set2_4GThread.start();
				}

			}
			else
			{
				// Reached when no 2.4G record is held, so the user is told that the wifi info
				// could not be read.
				XToast.showToast(R.string.wifi_setting_get_wifi_info_failed, 0);
			}
		}
	}
	/**
	 * Same flow as setWifi2_4gInfo for the 5G record, with channel 149 and type 2; here the
	 * progress dialog is posted before the set request is made.
	 */
	private void setWifi5gInfo()
	{
		
		final String wifi5gPw=wifi5gPasswordEdt.getText().toString().trim();
		final String wifi5gName=wifi5gUsernameEdt.getText().toString().trim();
		
		String reg = "[^\\p{ASCII}]";
        Pattern pattern = Pattern.compile(reg);
        Matcher m = pattern.matcher(wifi5gPw);
        
		// A non-ASCII password shows the general password error text on this band and returns
		// before the underline reset.
		if(m.find())//判断密码是否含有非ASCII字符
		{
			wifi5gErrorInfoTxv.setVisibility(View.VISIBLE);
			wifi5gErrorInfoTxv.setText(R.string.wifi_setting_password_error_text);
			return;
		}
		boolean isok = true;
		// The 5G underlines have their own ids and are found through the activity's view tree.
		View ViewLine1 = findViewById(R.id.wifi5g_line1);
		View ViewLine2 = findViewById(R.id.wifi5g_line2);
		View ViewLine3 = findViewById(R.id.wifi5g_line3);
		ViewLine1.setBackgroundColor(getResources().getColor(com.priviren.newifijd.R.color.sep_normal));
		ViewLine2.setBackgroundColor(getResources().getColor(com.priviren.newifijd.R.color.sep_normal));
		ViewLine3.setBackgroundColor(getResources().getColor(com.priviren.newifijd.R.color.sep_normal));
		
		if(TextUtils.isEmpty(wifi5gName))
		{
			wifi5gErrorInfoTxv.setVisibility(View.VISIBLE);
			wifi5gErrorInfoTxv.setText(R.string.wifi_setting_ssid_error_text);
			ViewLine1.setBackgroundColor(getResources().getColor(com.priviren.newifijd.R.color.sep_error));
			ViewLine2.setBackgroundColor(getResources().getColor(com.priviren.newifijd.R.color.sep_error));
			isok = false;
		}else if(!TextUtils.isEmpty(wifi5gName) && (wifi5gName.getBytes().length>32))
		{
			wifi5gErrorInfoTxv.setVisibility(View.VISIBLE);
			wifi5gErrorInfoTxv.setText(R.string.wifi_setting_ssid_error_text);
			ViewLine1.setBackgroundColor(getResources().getColor(com.priviren.newifijd.R.color.sep_error));
			ViewLine2.setBackgroundColor(getResources().getColor(com.priviren.newifijd.R.color.sep_error));
			isok = false;
		}else if(wifi5gPw.getBytes().length<8||wifi5gPw.getBytes().length>64)
		{
			// Same order of rules and byte limits as the 2.4G page: 1 to 32 bytes for the name and
			// 8 to 64 for the password.
			wifi5gErrorInfoTxv.setText(R.string.wifi_setting_password_error_text);
			wifi5gErrorInfoTxv.setVisibility(View.VISIBLE);
			ViewLine2.setBackgroundColor(getResources().getColor(com.priviren.newifijd.R.color.sep_error));
			ViewLine3.setBackgroundColor(getResources().getColor(com.priviren.newifijd.R.color.sep_error));
			isok = false;
		}
		if(isok)
		{
			// Channel 149 is sent for 5G where 2.4G sends auto; the other fixed settings match the
			// 2.4G ones.
			if(wifi_5G!=null){
				wifi_5G.setWifiKey(wifi5gPw);
				wifi_5G.setWifiChannel("149");
				wifi_5G.setWifiEnable("1");
				wifi_5G.setWifiEncryPtion("psk+psk2");
				wifi_5G.setWifiHideSsid("");
				wifi_5G.setWifiTxpower("100");
				wifi_5G.setWifiSsid(wifi5gName);
				wifi_5G.setWifiType(2);
				isCanSet5G=true;
			}

			if(isCanSet5G)
			{
				isCanSet5G=false;
				wifi5gErrorInfoTxv.setVisibility(View.INVISIBLE);
				// Checked on the UI thread before a new thread is created, so repeated taps while
				// a send runs start only one thread.
				if(set5GThread!=null&&set5GThread.isAlive())
				{
					XToast.showToast(R.string.wifi_setting_5g_in_progress, 0);
				}
				else{
					
					set5GThread=new Thread(new Runnable() {
						
						@Override
						public void run() {

							// The dialog is posted before the set call, so it can be on screen
							// while the router works.
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									if(set5GDialog==null||!set5GDialog.isShowing())
									{
										set5GDialog=NWProgressDialog.show(WifiSettingActivity.this, R.string.wifi_setting_5g_in_progress);
										set5GDialog.setCancelable(false);
									}
								}
							});
							
							final RouterUbusSetWiFiInfoResponse response5g=routerUbusManager.routerXcloudUbusSetWifiInfo(NewWifiJdConstant.ROUTER_SESSIONID,wifi_5G);
						
							if (response5g.isSetSuccess()) {
								
								try {
									Thread.sleep(settingInterval);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										if(set5GDialog!=null&&set5GDialog.isShowing()){
											set5GDialog.dismiss();
										}
									}
								});
								
								XToast.showToast(
										R.string.wifi_setting_5g_success, 0);

							} else {
								
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										if(set5GDialog!=null&&set5GDialog.isShowing()){
											set5GDialog.dismiss();
										}
									}
								});
								XToast.showToast(
										R.string.wifi_setting_5g_failed, 0);
							}
						}
					});
				
					set5GThread.start();
				}				
			}	
			else
			{
				// Reached when no 5G record is held.
				XToast.showToast(R.string.wifi_setting_get_wifi_info_failed, 0);
			}
		}
	}
	
	/**
	 * Scroll progress and scroll state are not used; only onPageSelected acts on paging.
	 */
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
		
	}

	@Override
	public void onPageSelected(int position) {
		// isScroll true makes showLine check the matching tab, which keeps the tab group in step
		// with a swipe. The page is then filled from its record, or the list is reloaded when that
		// band's record is still null.
		switch (position) {
		case 0:
			showLine(WIFI2_4G_INDEX,true);
			if(wifi2_4G!=null)
			{
				fillWifiInfo(curPageIndex);
			}
			else
			{
				initWifi();
			}
			break;
		case 1:
			showLine(WIFI5G_INDEX,true);
			if(wifi_5G!=null)
			{
				fillWifiInfo(curPageIndex);
			}
			else
			{
				initWifi();
			}
			break;

		default:
			break;
		}
		
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
		// A tab tap passes isScroll false, since the tab is already checked, and then moves the
		// pager. When the pager reports the new page, curPageIndex already matches, so showLine
		// there neither repaints the lines nor checks the tab again.
		switch (checkedId) {
		case R.id.wifi2_4GTabBtn:
			showLine(WIFI2_4G_INDEX,false);
			wifiSettingViewPager.setCurrentItem(WIFI2_4G_INDEX);
			if(wifi2_4G!=null)
			{
				fillWifiInfo(curPageIndex);
			}
			else
			{
				initWifi();
			}
			break;
		case R.id.wifi5GTabBtn:
			showLine(WIFI5G_INDEX,false);
			wifiSettingViewPager.setCurrentItem(WIFI5G_INDEX);
			if(wifi_5G!=null)
			{
				fillWifiInfo(curPageIndex);
			}
			else
			{
				initWifi();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Shows the given tab's underline and hides the other one only when the index changes, then
	 * records the index in curPageIndex.
	 */
	private void showLine(int position,boolean isScroll)
	{
		switch (position) {
		case WIFI2_4G_INDEX:
		{
			if(curPageIndex!=WIFI2_4G_INDEX){
				wifiTab5GLine.setVisibility(View.INVISIBLE);
				wifiTab2_4GLine.setVisibility(View.VISIBLE);
				// setChecked can re-enter through onCheckedChanged before curPageIndex is set
				// below; that call passes isScroll false, so it cannot call setChecked again.
				if(isScroll)
					wifi2_4GTabBtn.setChecked(true);
			}
			curPageIndex=WIFI2_4G_INDEX;
		}
			break;
		case WIFI5G_INDEX:
		{
			if(curPageIndex!=WIFI5G_INDEX){
				wifiTab5GLine.setVisibility(View.VISIBLE);
				wifiTab2_4GLine.setVisibility(View.INVISIBLE);
				if(isScroll)
					wifi5GTabBtn.setChecked(true);
			}
			curPageIndex=WIFI5G_INDEX;
		}
			break;
		
		default:
			break;
		}
		
	}
	/**
	 * Flips the masked state of the given page's password field. After each input type change the
	 * selection is put back at the end of the text, so the cursor stays after the last character.
	 */
	private void showPasswordVisible(int curPageIndex) {

		switch (curPageIndex) {
		case WIFI2_4G_INDEX: {
			if (is2_4gPasswordVisible) {
				is2_4gPasswordVisible = false;
				wifi2_4gPasswordEdt.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				Editable etable = wifi2_4gPasswordEdt.getText();
				Selection.setSelection(etable, etable.length());
			} else {
				is2_4gPasswordVisible = true;
				wifi2_4gPasswordEdt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				Editable etable = wifi2_4gPasswordEdt.getText();
				Selection.setSelection(etable, etable.length());
			}
		}
			break;
		case WIFI5G_INDEX: {
			if (is5gPasswordVisible) {
				is5gPasswordVisible = false;
				wifi5gPasswordEdt.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				Editable etable = wifi5gPasswordEdt.getText();
				Selection.setSelection(etable, etable.length());
			} else {
				is5gPasswordVisible = true;
				wifi5gPasswordEdt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				Editable etable = wifi5gPasswordEdt.getText();
				Selection.setSelection(etable, etable.length());
			}
		}
			break;
		}
	}
}
