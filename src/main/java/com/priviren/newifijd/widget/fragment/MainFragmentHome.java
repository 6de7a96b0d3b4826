/*
 * Drives the home screen: a pager whose first page shows the router's download speed and whose
 * optional second page shows VIP-binding state, above a swipeable list of notification messages
 * headed by three recommended-video thumbnails. Lifecycle callbacks (onResume, onHiddenChanged,
 * onDeviceConnected) start background loops: a WAN-rate poll, a download-message poll and a router
 * notify-message poller. onPause, hiding and disconnect stop them by clearing shared flags and
 * interrupting the threads. Worker results reach the views through runOnUiThread or the Handler.
 * The VIP status fetched by getSohuVipInfo is stored per router MAC in global and decides whether
 * the VIP page exists and whether a scheduled executor flips the pager every three seconds.
 */
package com.priviren.newifijd.widget.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.priviren.newifijd.R;
import com.priviren.newifijd.constant.CommonType;
import com.priviren.newifijd.constant.NewWifiJdConstant;
import com.priviren.newifijd.domain.NotifyMessageModel;
import com.priviren.newifijd.domain.SohuVideo;
import com.priviren.newifijd.domain.SohuVipInFoResponse;
import com.priviren.newifijd.domain.SohuVipUser;
import com.priviren.newifijd.impl.HttpGetImage;
import com.priviren.newifijd.impl.HttpGetSohuRecommendVideo;
import com.priviren.newifijd.impl.ScanRouterNotifyMessageManager;
import com.priviren.newifijd.interfaces.EndOfOnekeyAccelerationAnimation;
import com.priviren.newifijd.interfaces.GetLanMacStatusListener;
import com.priviren.newifijd.interfaces.OnHttpVideoNotifyMessageListener;
import com.priviren.newifijd.interfaces.OnNotifyMessageListerner;
import com.priviren.newifijd.interfaces.SohuVipCallBack;
import com.priviren.newifijd.interfaces.UpdateSohuVideoImageInterface;
import com.priviren.newifijd.util.TextTypeFactoryUtil;
import com.priviren.newifijd.util.tools;
import com.priviren.newifijd.widget.activity.CurAccessDeviceActivity;
import com.priviren.newifijd.widget.activity.GetSohuVipActivity;
import com.priviren.newifijd.widget.activity.PlaySoHuVideo;
import com.priviren.newifijd.widget.activity.ShowFamiliarDeviceActivity;
import com.priviren.newifijd.widget.adapter.HomeBinarPagerAdapter;
import com.priviren.newifijd.widget.adapter.NotifyMessageAdapter;
import com.priviren.newifijd.widget.expand.NewNetWorkSpeedMeterView;
import com.priviren.newifijd.widget.expand.SwipeDismissListView;
import com.priviren.xcloud.domain.Device;
import com.priviren.xcloud.domain.router.ubus.RouterAccelerationResponse;
import com.priviren.xcloud.domain.router.ubus.RouterUbusGetLanIpResponse;
import com.priviren.xcloud.domain.router.ubus.RouterUbusGetWanRateResponse;
import com.priviren.xcloud.domain.router.ubus.RouterUbusSetMacAddressFilterResponse;
import com.priviren.xcloud.interfaces.OnDeviceConnectChangedListener;
import com.priviren.xcloud.services.impl.RouterManger;
import com.priviren.xcloud.services.impl.RouterUbusManager;
import com.priviren.xcloud.services.impl.RouterVerifyServiceImpl;
import com.priviren.xcloud.util.FileUtil;
import com.priviren.xcloud.util.SystemUtil;
import com.priviren.xcloud.util.XLog;
import com.priviren.xcloud.widget.expand.XToast;
import com.priviren.xcloud.widget.expand.XViewPager;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements four listener interfaces so that clicks, router connection changes, pager swipes and
 * radio-button checks all arrive at this one instance.
 */
public class MainFragmentHome extends BaseGroupFragment implements View.OnClickListener,
		OnDeviceConnectChangedListener, ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

	/**
	 * Thumbnail slots filled in list order by videoRecommendListener: element 0 goes to one, 1 to
	 * two, 2 to three.
	 */
	private ImageView _img_gallery_one, _img_gallery_two, _img_gallery_three;
	private TextView _img_gallery_one_text, _img_gallery_two_text, _img_gallery_three_text;
	/**
	 * Sort id recorded for each slot so that OnRefresh can tell which slot a downloaded bitmap
	 * belongs to.
	 */
	private String _sohuVideoImgOne_SortId, _sohuVideoImgTwo_SortId, _sohuVideoImgThree_SortId;
	/**
	 * Download-message polling thread started by CheckDownloader; its loop runs while isWatch is
	 * true.
	 */
	public Thread thCheckDownload;

	private ScanRouterNotifyMessageManager _scanRouterNotifyMessageManager;
	// 路由器通知消息Adapter
	private NotifyMessageAdapter notifyMsgAdapter;
	// 通知消息列表
	private SwipeDismissListView lstViewNotifyMsg;
	/**
	 * Milliseconds slept between WAN-rate requests; at 2500 ms that is at most 24 requests a
	 * minute, fewer when a request itself takes time.
	 */
	private int getWanNetSpeedInterval = 2500;
	/**
	 * Volatile because the UI thread writes it in stopGetCurNetSpeedThread while the polling
	 * thread reads it on every loop pass.
	 */
	private volatile boolean isRuning = true;

	private RouterUbusManager routerUbusManager;
	private RouterVerifyServiceImpl routerVerifyService = RouterVerifyServiceImpl.getInstance();
	private RouterManger routerManger;

	/**
	 * Extra keys and values for GetSohuVipActivity: DO_WHAT carries SHOW_VIDEO or GET_VIP, and
	 * FROM carries the router MAC.
	 */
	public static final String DO_WHAT ="doWhat";
	public static final String FROM ="mainFrag";
	public static final String SHOW_VIDEO ="showVideo";
	public static final String GET_VIP ="getVip";

	private XViewPager homeBinarView;
	private NewNetWorkSpeedMeterView cycleSpeedMeterView;

	private Thread accelerationThread, checkRouterSpeedThread;
	private LinearLayout curNetSpeed;
	private List<View> homeBinarViewList ;
	private HomeBinarPagerAdapter homeBinarPagerAdapter ;
	/**
	 * Pager page indexes. curPageIndex is static, so every instance shares it and it outlives a
	 * recreated fragment; showLine keeps it in step with the radio buttons.
	 */
	public static final int NET_SPEED_INDEX = 0;
	public static final int SOHU_VIP_INDEX = 1;
	private static int curPageIndex = NET_SPEED_INDEX;

	private RadioGroup binarSwitchPagerBtn;
	private RadioButton netSpeedSwitchBtn,sohuVipSwitchBtn ;
	private View netSpeedPagerLayout,sohuVipLayout;
	private Button netSpeedTestBtn,setSohuModeBtn,getSohuVipBtn,gotoConnectNet ;
	private Button gotoSohuHome,getSohuVipItemBtn;
	private LinearLayout netSpeedUnit ;
	private HttpGetSohuRecommendVideo _getSohuRecommendVideo = new HttpGetSohuRecommendVideo();
	private ImageView freshImage;
	private View videoRecommendBallUpLine,getsohuVipItem;
	private TextView sohuVipValidTime,getSohuVipTip,sohuUsenameTip;

	private boolean isFirstGetVip = true;
	/**
	 * Loop condition for the download-message thread; CheckDownloader sets it and
	 * stopCheckDownloader clears it.
	 */
	private boolean isWatch = true;
	/**
	 * Set once onResume has started the VIP-info and recommendation requests, so later resumes
	 * only restart the download poll.
	 */
	private boolean isLoadReComment = false;
	
	/**
	 * Status codes stored per router MAC in global; getSohuVipInfo maps each VipStatus onto one of
	 * them, and resume, hide and click handlers read them back.
	 */
	public static final int BIND_SUCESS=2;
	public static final int ACTIVITY_TIMEOUT=3;
	public static final int VIP_TIMEOUT=4;
	public static final int NOT_VIP=5;
	public static final int NO_BIND=1;
	/**
	 * True only after the last status was USER_NOT_BIND; the acceleration animation's end callback
	 * reads it to decide whether auto-switching resumes.
	 */
	private boolean bCanSwitch;
	/**
	 * Last status received; the pager's touch listener resumes auto-switching only when it is
	 * USER_NOT_BIND.
	 */
	private SohuVipInFoResponse.VipStatus sohuVipStatus;
	/**
	 * Loop condition for GetRouterMac's thread; it is cleared after the first successful lookup
	 * and never set again, so any later GetRouterMac thread exits without polling.
	 */
	boolean isWacth = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		XLog.d("home pager onCreate");
		super.onCreate(savedInstanceState);
		routerUbusManager = RouterUbusManager.getInstance();
		global.registerOnDeviceConnectChangedListener(this);
		_scanRouterNotifyMessageManager = ScanRouterNotifyMessageManager.getInstance();
		routerManger = RouterManger.getInstance(getMainActivity());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		XLog.d("home pager onCreateView");
		View view = inflater.inflate(R.layout.home_main_activity, null);
		homeBinarView = (XViewPager) view.findViewById(R.id.homeBinarViewPager);
		// Pauses auto-switching while a finger is down or moving. On any other action, such as up
		// or cancel, it resumes only for an unbound user. Returning false leaves the touch to the
		// pager, so swiping still works.
		homeBinarView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action=event.getAction();
				if(action==MotionEvent.ACTION_DOWN||action==MotionEvent.ACTION_MOVE||action==MotionEvent.ACTION_POINTER_DOWN)		
					
					stopSwitchBinar();
				else{
		     		if(sohuVipStatus==SohuVipInFoResponse.VipStatus.USER_NOT_BIND)
				          startSwitchBinar();
				}
				return false;
			}

		});

		binarSwitchPagerBtn = (RadioGroup) view.findViewById(R.id.messageSwitchPagerBtn);
		netSpeedSwitchBtn = (RadioButton) view.findViewById(R.id.netSpeedSwitchBtn);
		sohuVipSwitchBtn = (RadioButton) view.findViewById(R.id.sohuVipSwitchBtn);
		// The VIP radio button stays hidden until a status arrives that adds the VIP page.
		sohuVipSwitchBtn.setVisibility(View.GONE);
		
		binarSwitchPagerBtn.setOnCheckedChangeListener(this);

		netSpeedPagerLayout = inflater.inflate(R.layout.home_net_speed_layout, null);
		sohuVipLayout = inflater.inflate(R.layout.home_sohu_vip_layout, null);
		
		netSpeedUnit = (LinearLayout) netSpeedPagerLayout.findViewById(R.id.netSpeedUnit);
		// Shows an empty unit until the speed thread supplies one.
		netSpeedUnit.removeAllViews();
		if(getMainActivity()!=null){
			View unit=TextTypeFactoryUtil.setRobotoUnitType("",  getMainActivity());
			netSpeedUnit.addView(unit);
		}
				
		setSohuModeBtn=(Button) sohuVipLayout.findViewById(R.id.setSohuModeBtn);
		setSohuModeBtn.setOnClickListener(this);
		sohuVipValidTime = (TextView) sohuVipLayout.findViewById(R.id.sohuVipValidTime);
		getSohuVipTip= (TextView) sohuVipLayout.findViewById(R.id.getSohuVipTip);
		sohuUsenameTip= (TextView) sohuVipLayout.findViewById(R.id.sohuUsenameTip);
		getSohuVipBtn= (Button) sohuVipLayout.findViewById(R.id.getSohuVipBtn);
		getSohuVipBtn.setOnClickListener(this);
		gotoConnectNet=(Button) sohuVipLayout.findViewById(R.id.gotoConnectNet);
		gotoConnectNet.setOnClickListener(this);
		gotoSohuHome=(Button) sohuVipLayout.findViewById(R.id.gotoSohuHome);
		gotoSohuHome.setOnClickListener(this);
		
		
		// The page list starts with the speed page only, so the adapter count is 1 until a VIP
		// page is added; the click handlers test for a count above 1.
		homeBinarViewList=new ArrayList<View>();
		homeBinarViewList.add(netSpeedPagerLayout);
		
		homeBinarPagerAdapter = new HomeBinarPagerAdapter(homeBinarViewList);
		homeBinarView.setAdapter(homeBinarPagerAdapter);
		homeBinarView.setOnPageChangeListener(this);
		
		// 获取当前网络速度
		curNetSpeed = (LinearLayout) netSpeedPagerLayout.findViewById(R.id.netSpeedData);
		curNetSpeed.removeAllViews();
		View v=TextTypeFactoryUtil.setRobotoTextType("",  getMainActivity());
		curNetSpeed.addView(v);
		cycleSpeedMeterView = (NewNetWorkSpeedMeterView) netSpeedPagerLayout.findViewById(R.id.netSpeedView);
		
		netSpeedTestBtn = (Button) netSpeedPagerLayout.findViewById(R.id.netSpeedTestBtn);
		netSpeedTestBtn.setOnClickListener(this);
		
		final View videoRecommentListHeader = inflater.inflate(R.layout.home_main_list_header_sohu_vip,null);
	     freshImage=(ImageView) videoRecommentListHeader.findViewById(R.id.freshImage);
	     videoRecommendBallUpLine =videoRecommentListHeader.findViewById(R.id.videoRecommendBallUpLine);
		 videoRecommendBallUpLine.setVisibility(View.INVISIBLE);
		   
		// Waits for the first layout so freshImage is measured before the list receives it; the
		// listener removes itself first so it runs only once.
		freshImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				freshImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				lstViewNotifyMsg.setImageView(freshImage);
			}
		});
		
		getsohuVipItem = videoRecommentListHeader.findViewById(R.id.sohuVipLayout);
		// Hidden until the status is USER_NOT_BIND, when refreshGetVipHead shows it.
		getsohuVipItem.setVisibility(View.GONE);
		getSohuVipItemBtn=(Button) videoRecommentListHeader.findViewById(R.id.getSohuVipItemBtn);
		getSohuVipItemBtn.setOnClickListener(this);

		_img_gallery_one = (ImageView) videoRecommentListHeader.findViewById(R.id.img_gallery_one);
		_img_gallery_two = (ImageView) videoRecommentListHeader.findViewById(R.id.img_gallery_two);
		_img_gallery_three = (ImageView) videoRecommentListHeader.findViewById(R.id.img_gallery_three);
		_img_gallery_one_text = (TextView) videoRecommentListHeader.findViewById(R.id.img_gallery_one_text);
		_img_gallery_two_text = (TextView) videoRecommentListHeader.findViewById(R.id.img_gallery_two_text);
		_img_gallery_three_text = (TextView) videoRecommentListHeader.findViewById(R.id.img_gallery_three_text);
		_img_gallery_one.setOnClickListener(this);
		_img_gallery_two.setOnClickListener(this);
		_img_gallery_three.setOnClickListener(this);

		lstViewNotifyMsg = (SwipeDismissListView) view.findViewById(R.id.massageListView);
		lstViewNotifyMsg.addHeaderView(videoRecommentListHeader);
		notifyMsgAdapter = new NotifyMessageAdapter(getMainActivity(), this);
		lstViewNotifyMsg.setAdapter(notifyMsgAdapter);
		// List position 0 is the header, so adapter indexes are one lower. Swiping the first
		// message (position 1) removes adapter item 0, and a swipe on the header is ignored.
		lstViewNotifyMsg.setOnDismissCallback(new SwipeDismissListView.OnDismissCallback() {
			@Override
			public void onDismiss(int dismissPosition) {
				if (dismissPosition != 0)
					notifyMsgAdapter.Remove(dismissPosition - 1);
			}
		});
		lstViewNotifyMsg.setOverScrollMode(View.OVER_SCROLL_NEVER);
		return view;
	}

	/**
	 * Synchronized so two callers cannot both find no live thread and start two loops. The flag is
	 * set before the liveness check, so a thread that was stopped but has not yet left its sleep
	 * keeps running, and no second thread is created.
	 */
	private synchronized void startGetCurNetSpeedThread() {
		isRuning = true;
		if ((checkRouterSpeedThread == null) || (!checkRouterSpeedThread.isAlive())) {
			checkRouterSpeedThread = new Thread(new Runnable() {
				@Override
				public void run() {
					while (isRuning) {
						XLog.d("home pager startGetCurNetSpeedThread:"+Thread.currentThread().getName());
						final RouterUbusGetWanRateResponse response = routerUbusManager.RouterXcloudUbusGetWanRate(NewWifiJdConstant.ROUTER_SESSIONID);
						// A failed rate request leaves the display unchanged; the loop just sleeps
						// and retries.
						if (response.isGetRouterRateSuccess()) {
							final long routerDownLoadRate = response.getRouterDownLoadRate();
							// With no activity left there is nowhere to draw, so the flag is
							// cleared and continue lets the loop condition end the thread.
							if (getMainActivity() == null) {
								isRuning = false;
								continue;
							}
							getMainActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Builds the speed text and splits it at its first ASCII
									// letter. If the text were "12.3KB/S", the number part "12.3"
									// would show as "12" and the unit as "KB/S".
									final String downloadSpeed = new StringBuilder(String.valueOf(FileUtil.formateFileSizeUnit(routerDownLoadRate, 1))).append("/S").toString();
									if (!TextUtils.isEmpty(downloadSpeed)) {
										String find="\\p{Lower}|\\p{Upper}";
										Pattern pattern=Pattern.compile(find);
										Matcher matcher=pattern.matcher(downloadSpeed);
										if(matcher.find()){
											String base=matcher.group();
											String num=downloadSpeed.substring(0, downloadSpeed.indexOf(base));
											// Only the integer part is shown; a whole number such
											// as "512" is shown unchanged.
											if(num.contains(".")){
												curNetSpeed.removeAllViews();
												View v=TextTypeFactoryUtil.setRobotoTextType(num.split("\\.")[0],  getMainActivity());
												curNetSpeed.addView(v);
											}else{
												curNetSpeed.removeAllViews();
												View v=TextTypeFactoryUtil.setRobotoTextType(num,  getMainActivity());
												curNetSpeed.addView(v);
											}		
													
											netSpeedUnit.removeAllViews();
											View unit=TextTypeFactoryUtil.setRobotoUnitType(downloadSpeed.substring(downloadSpeed.indexOf(base), downloadSpeed.length()),getMainActivity());
											netSpeedUnit.addView(unit);

										}
									}
									// The meter always gets the raw rate, even when the text did
									// not contain a letter to split at.
									cycleSpeedMeterView.setDegree(routerDownLoadRate);
								}
							});
						}
						// stopGetCurNetSpeedThread's interrupt ends this sleep early; the
						// exception is caught, so the loop then rechecks isRuning and exits.
						try {
							Thread.sleep(getWanNetSpeedInterval);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
			checkRouterSpeedThread.start();
		}
	}

	/**
	 * Clears the flag before interrupting so that the woken thread already sees false.
	 */
	private void stopGetCurNetSpeedThread() {
		if (checkRouterSpeedThread != null && checkRouterSpeedThread.isAlive()) {
			isRuning = false;
			checkRouterSpeedThread.interrupt();
		}
	}
	/**
	 * Same stop pattern as the speed thread, but it interrupts without checking whether the thread
	 * is alive.
	 */
	private void stopCheckDownloader() {
		if (thCheckDownload != null) {
			isWatch =false;
			thCheckDownload.interrupt();
		}
	}
	/**
	 * Does nothing unless the activity is valid, and shows a toast when no router is connected. At
	 * most one acceleration thread runs at a time. The speed-up animation is posted to the UI
	 * thread before the blocking router request, so it plays while the request runs;
	 * auto-switching pauses for the animation and comes back at its end only if bCanSwitch is
	 * true.
	 */
	private void oneKeyAcceleration() {
		if (isActivityValid()) {
			if (global.isConnected()) {
				if (accelerationThread == null || !accelerationThread.isAlive()) {
					accelerationThread = new Thread(new Runnable() {
						@Override
						public void run() {
							getMainActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									stopSwitchBinar();
									cycleSpeedMeterView.speedUp(new EndOfOnekeyAccelerationAnimation() {
										@Override
										public void CallbackAction() {
											if(bCanSwitch){
												startSwitchBinar();
											}
										}
									});
								}
							});
							// Blocking router call on the worker thread, passing this device's
							// local IP address.
							final RouterAccelerationResponse response = routerUbusManager.SetAcceleration(NewWifiJdConstant.ROUTER_SESSIONID, SystemUtil.getLocalIpAddress());
							if (response.isSuccess()) {
								return;
							}
						}
					});
					accelerationThread.start();
				}
			} else {
				XToast.showToast(R.string.device_not_connect_device, Toast.LENGTH_SHORT);
			}
		}
	}
	

	@Override
	public void onPause() {
		XLog.d("home pager onPause");
		super.onPause();
		stopSwitchBinar();
		stopGetCurNetSpeedThread();
		_scanRouterNotifyMessageManager.stopNotifyMsgPollingThread();
		stopCheckDownloader();
		MobclickAgent.onPageEnd("MainScreen");
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		XLog.d("home pager onHiddenChanged:"+hidden);
		super.onHiddenChanged(hidden);
		if(hidden){
			stopGetCurNetSpeedThread();
			stopSwitchBinar();
			_scanRouterNotifyMessageManager.stopNotifyMsgPollingThread();
			stopCheckDownloader();
			stopSwitchBinar();
		}else{
			// A stored NO_BIND starts auto-switching; ACTIVITY_TIMEOUT removes the VIP page and
			// header item. Any other status, or no MAC yet, stops auto-switching.
			if(!TextUtils.isEmpty(global.getRouterMac())&&global.getSohuVipStatus(global.getRouterMac())==NO_BIND)
     			startSwitchBinar();
			else if(!TextUtils.isEmpty(global.getRouterMac())&&global.getSohuVipStatus(global.getRouterMac())==ACTIVITY_TIMEOUT){
			    stopSwitchBinar();
				refreshVipOver();
				getsohuVipItem.setVisibility(View.GONE);
			}else
				stopSwitchBinar();
			
			if (global.isConnected()) {
				startGetCurNetSpeedThread();
				CheckDownloader();
				_scanRouterNotifyMessageManager.startNotifyMsgPollingThread(notifyMessageListerner, NewWifiJdConstant.ROUTER_SESSIONID);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (global.isLogin() && global.isConnected()) {
			if(!isLoadReComment){
				String localMac=global.getRouterMac();
				if(!TextUtils.isEmpty(localMac)){
					XLog.d("本地缓存的mac:"+localMac, true);
					System.out.println("本地缓存的mac:"+localMac);
					// Set before the requests are issued so that the next resume does not repeat
					// them.
					isLoadReComment=true;
					getSohuVipInfo(localMac);
					StartSofuRecommendVideoRequest();
					CheckDownloader();
				}else
					GetRouterMac(getLanMacStatusListener);
			}else
				CheckDownloader();
		}
		
		if(!TextUtils.isEmpty(global.getRouterMac())&&global.getSohuVipStatus(global.getRouterMac())==NO_BIND)
		    startSwitchBinar();
		else if(!TextUtils.isEmpty(global.getRouterMac())&&global.getSohuVipStatus(global.getRouterMac())==ACTIVITY_TIMEOUT){
			stopSwitchBinar();
			refreshVipOver();
			getsohuVipItem.setVisibility(View.GONE);
		}else
			stopSwitchBinar();
		
		// The speed and notify pollers are restarted on every resume while connected; otherwise
		// the speed text is blanked and a toast explains why.
		if (global.isConnected()) {
			startGetCurNetSpeedThread();
			_scanRouterNotifyMessageManager.startNotifyMsgPollingThread(notifyMessageListerner, NewWifiJdConstant.ROUTER_SESSIONID);
			isWatch=true;
		} else {
			// onResume already runs on the UI thread, so the posted runnable runs straight away.
			getMainActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					curNetSpeed.removeAllViews();
					View v=TextTypeFactoryUtil.setRobotoTextType("",  getMainActivity());
					curNetSpeed.addView(v);
				}
			});
			
			XToast.showToast(R.string.device_not_connect_device, Toast.LENGTH_SHORT);
		}
		MobclickAgent.onPageStart("MainScreen");
	}

	@Override
	public void onDestroy() {
		XLog.d("home pager onDestroy");
		if(_img_gallery_three!=null && _img_gallery_three.getBackground()!=null){
			// The backgrounds were set as BitmapDrawable in sohuRecommendVideoListener (none before
			// the pictures arrive). Their bitmaps are recycled here once, and a recycled one is skipped.
			Bitmap before = ((BitmapDrawable) _img_gallery_three.getBackground()).getBitmap();
			if (before != null && !before.isRecycled()) {
				before.recycle();
			}
		}
		if(_img_gallery_one!=null && _img_gallery_one.getBackground()!=null){
			Bitmap before = ((BitmapDrawable) _img_gallery_one.getBackground()).getBitmap();
			if (before != null && !before.isRecycled()) {
				before.recycle();
			}
		}		
		if(_img_gallery_two!=null && _img_gallery_two.getBackground()!=null){
			Bitmap before = ((BitmapDrawable) _img_gallery_two.getBackground()).getBitmap();
			if (before != null && !before.isRecycled()) {
				before.recycle();
			}
		}
		// Only asks for a collection after the recycling; the runtime may ignore it.
		System.gc();
		// Shuts down the switch executor so that its task no longer posts page changes once the
		// fragment is gone.
		stopSwitchBinar();
		global.unregisterOnDeviceConnectChangedListener(this);
		super.onDestroy();
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getSohuVipItemBtn:
			if(!TextUtils.isEmpty(global.getRouterMac())){
				Intent intent =new Intent(getMainActivity(),GetSohuVipActivity.class);
				intent.putExtra(FROM,global.getRouterMac());
				intent.putExtra(DO_WHAT,GET_VIP);
				startActivityForResult(intent, 0);
			}else{
				XToast.showToast("当前服务没有连接成功", Toast.LENGTH_SHORT);
				
			}
			break;
		case R.id.img_gallery_one:
		case R.id.img_gallery_two:
		case R.id.img_gallery_three:
			// The tag is set by videoRecommendListener, so a thumbnail clicked before
			// recommendations arrive has no video and does nothing.
			final SohuVideo sohuVide = (SohuVideo) v.getTag();
			if (sohuVide != null) {
				final String skipUrl = sohuVide.getLink();
				Intent intent = new Intent(getMainActivity(), PlaySoHuVideo.class);
				Bundle bundle = new Bundle();
				bundle.putString("videoUrl", skipUrl);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		case R.id.cleanBtn:
			if (notifyMsgAdapter != null) {
				notifyMsgAdapter.clearDataAndUpdateUI();
			}
			break;
		case R.id.netSpeedTestBtn:		
			oneKeyAcceleration();
			break;
	   case R.id.getSohuVipBtn:	
		   if(!TextUtils.isEmpty(global.getRouterMac())){
				Intent intent =new Intent(getMainActivity(),GetSohuVipActivity.class);
				intent.putExtra(FROM,global.getRouterMac());
				intent.putExtra(DO_WHAT,GET_VIP);
				startActivityForResult(intent, 0);
			}else{
				XToast.showToast("当前服务没有连接成功", Toast.LENGTH_SHORT);
			}
	     	break;
	   case R.id.gotoSohuHome:
		   Intent intent =new Intent(getMainActivity(),GetSohuVipActivity.class);
			intent.putExtra(DO_WHAT,SHOW_VIDEO);
			startActivity(intent);
      		break;			
	   case R.id.gotoConnectNet:
		// Acts only while the VIP page is in the pager, that is, while the adapter holds more than
		// one page.
		if(homeBinarPagerAdapter!=null&&homeBinarPagerAdapter.getCount()>1){
			if(!TextUtils.isEmpty(global.getRouterMac())&&global.getSohuVipStatus(global.getRouterMac())==VIP_TIMEOUT||global.getSohuVipStatus(global.getRouterMac())==NOT_VIP){
					Intent intentConnectNet =new Intent(getMainActivity(),GetSohuVipActivity.class);
					intentConnectNet.putExtra(DO_WHAT,GET_VIP);
					intentConnectNet.putExtra(FROM,global.getRouterMac());
					startActivityForResult(intentConnectNet, 0);
			}
		}
			break;
		case R.id.setSohuModeBtn:
				if(homeBinarPagerAdapter!=null&&homeBinarPagerAdapter.getCount()>1){
					// Opens the VIP screen only when the stored status for this MAC is
					// BIND_SUCESS.
					if(!TextUtils.isEmpty(global.getRouterMac())&&global.getSohuVipStatus(global.getRouterMac())==BIND_SUCESS){
						Intent intentsohuMode =new Intent(getMainActivity(),GetSohuVipActivity.class);
						intentsohuMode.putExtra(DO_WHAT,GET_VIP);
						intentsohuMode.putExtra(FROM,global.getRouterMac());
						startActivityForResult(intentsohuMode, 0);
					}
				}
				break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(!TextUtils.isEmpty(global.getRouterMac())){
			getSohuVipInfo(global.getRouterMac());
		}
	}


	@Override
	public void onDeviceConnected(Device curConnectedDevice, boolean isReconnect) {
		if (global.getCurFragmentIndex() == 0) {
			startGetCurNetSpeedThread();
			CheckDownloader();
			_scanRouterNotifyMessageManager.startNotifyMsgPollingThread(notifyMessageListerner, NewWifiJdConstant.ROUTER_SESSIONID);
		}
	}

	@Override
	public void onDeviceDisconnect() {
		stopGetCurNetSpeedThread();
		_scanRouterNotifyMessageManager.stopNotifyMsgPollingThread();
		stopCheckDownloader();
		getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				curNetSpeed.removeAllViews();
				View v=TextTypeFactoryUtil.setRobotoTextType("",  getMainActivity());
				curNetSpeed.addView(v);
			}
		});
	}

	
	/**
	 * Results arrive on videoRecommendListener, keyed by the cached router MAC.
	 */
	private  void StartSofuRecommendVideoRequest() {	
		_getSohuRecommendVideo.startGetSohuRecommendVideoMsg(videoRecommendListener, "1", "3", global.getRouterMac());
	}
	
	/**
	 * Fetches VIP info only for a successful lookup with a non-empty MAC.
	 */
	GetLanMacStatusListener getLanMacStatusListener=new GetLanMacStatusListener() {
		
		@Override
		public void onGetLanMacStatus(boolean result, String mac) {
			if(result&&!TextUtils.isEmpty(mac))
				getSohuVipInfo(mac);		
		}
	};

	/**
	 * Called on GetRouterMac's worker thread. The recommendation request is posted to the UI
	 * thread, while the listener, and with it getSohuVipInfo's request, and CheckDownloader run on
	 * the worker thread.
	 */
	public void afterMac(final GetLanMacStatusListener listener, String localMac){	
		getMainActivity().runOnUiThread(new Runnable() {			
			@Override
			public void run() {						
				StartSofuRecommendVideoRequest();
			}
		});		
		listener.onGetLanMacStatus(true, localMac);
		CheckDownloader();
	}
	
	/**
	 * Asks the router for its LAN info every 10000 ms until one request succeeds. The lowercased
	 * MAC is saved to preferences and to global before afterMac runs, because the requests started
	 * from afterMac read it from global.
	 */
	private void GetRouterMac(final GetLanMacStatusListener listener) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				while (isWacth) {
					final RouterUbusGetLanIpResponse response = RouterUbusManager.getInstance().getRouterXcloudUbusLanIp(NewWifiJdConstant.ROUTER_SESSIONID);
					if (response.isSuccess()) {
						String EncryptMac = response.getEncptyMac().toLowerCase();
						tools.setMacToPreferenceFile(getMainActivity(), "Router_Mac", EncryptMac);
						global.setRouterMac(EncryptMac);
						afterMac(listener, EncryptMac);
						// Clearing the flag and continuing ends the loop at once, without the 10 s
						// sleep.
						isWacth=false;	
						continue;
					} else {
						XLog.d("获取到远端mac失败！", true);
						System.out.println("获取到远端mac失败！");
					}
					try {
						Thread.sleep(10000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
			}
		}).start();
	}
	/**
	 * Sets isWatch first so that a thread still alive from an earlier stop keeps looping instead
	 * of a second one starting. Each pass waits 1 s, then makes one GET keyed by the router MAC;
	 * the pass is skipped while no MAC is known.
	 */
	private void CheckDownloader() {
		isWatch=true;
		if((thCheckDownload == null) || (!thCheckDownload.isAlive())){
			thCheckDownload = new Thread(new Runnable(){
				@Override
				public void run(){
					while(isWatch){
						try{
							Thread.sleep(1000);
						}catch(Exception e){
							e.printStackTrace();
						}
						HttpClient httpRequest = new DefaultHttpClient();
						
						String strRouterMac=global.getRouterMac();
						if(!TextUtils.isEmpty(strRouterMac)){
							HttpGet getHttp = new HttpGet("http://push.ott.sohu.com/poll/" + strRouterMac + "_jdMsg.b1");
							
							try{
								HttpResponse response = httpRequest.execute(getHttp);
								if (response.getStatusLine().getStatusCode() == 200){
									String httpStr = EntityUtils.toString(response.getEntity(), "utf-8");
									
									// Wraps the body in an array so that one object, or several
									// comma-separated objects, parse the same way: "{..},{..}"
									// becomes {"param":[{..},{..}]}.
									httpStr = "{\"param\": [" + httpStr + "]" + "}";
									JSONObject jsonObject = new JSONObject(httpStr);
									JSONArray ja = jsonObject.getJSONArray("param");
									List<NotifyMessageModel> msgModelLst =new ArrayList<NotifyMessageModel>();
									
									Date tet = new Date();
									for (int i = 0; i < ja.length(); i++){
										NotifyMessageModel model = new NotifyMessageModel();
										JSONObject jsonObj = (JSONObject)ja.get(i);
										
										model.set_notifyType(CommonType.NotifyMessageType.DOWNLOAD_COMPLATED);
										model.setHttpUrl(URLDecoder.decode(jsonObj.getString("text"), "utf-8"));
										String s = model.getHttpUrl();
										// The title is the text between the last "/" and the last
										// double quote of the decoded text; for text ending in
										// /movie.mp4" it is movie.mp4. If either mark is missing,
										// substring throws and the final catch drops the whole
										// batch.
										s = s.substring(s.lastIndexOf("/") + 1, s.lastIndexOf("\""));
										model.setMsgTitle(s);
										model.setBuildDate(tools.GMTStringToDate(jsonObj.getString("time")));
										Calendar c = Calendar.getInstance();
										c.setTimeInMillis(model.getBuildDate());
										
										//获取创建时间，如果小于当天时间则显示日期否则显示时间
										if (model.getBuildDate() / 1000 > tools.GetToDay()){
											model.setTime(new StringBuilder(String.valueOf(c.get(Calendar.HOUR_OF_DAY))).append(":").append(String.format("%02d", c.get(Calendar.MINUTE))).toString());
										}else{
											model.setTime(new StringBuilder(String.valueOf(c.get(Calendar.MONTH) + 1)).append(".").append(c.get(Calendar.DAY_OF_MONTH)).toString());
										}
										msgModelLst.add(model);
									}
									// Sorted by NotifyMessageModel's own compareTo before the list
									// is handed over.
									Collections.sort(msgModelLst);
									// what=1 is the only code the Handler reacts to; it adds the
									// list to the adapter.
									Message msg=new Message();
									msg.what=1;
									msg.obj=msgModelLst;
									handler.sendMessage(msg);
								}
							}
							catch (ClientProtocolException e){
								e.printStackTrace();
							}
							catch (IOException e)
							{
								e.printStackTrace();
							}
							catch (Exception e){}
						}
						// The client is shut down after every pass, including passes with no MAC
						// and failed requests, because a new one is created each time.
						httpRequest.getConnectionManager().shutdown();
					}
				}
			});
			thCheckDownload.start();
		}
	}

	/**
	 * Posts the navigation through runOnUiThread, so a caller on any thread can use it; without a
	 * connection it only shows a toast.
	 */
	public void NavCurrentConnectedDevActivity()
	{
		if (global.isConnected())
		{
			getMainActivity().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					Intent intent = new Intent(getMainActivity(), CurAccessDeviceActivity.class);
					startActivity(intent);
				}
			});
		}
		else
		{
			XToast.showToast(R.string.device_not_connect_device, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Passes the given timestamp on to the device list activity as the "timestamp" extra.
	 */
	public void ShowUnfamilierDeviceList(final long timestamp)
	{
		if (global.isConnected())
		{
			getMainActivity().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					Intent intent = new Intent(getMainActivity(), ShowFamiliarDeviceActivity.class);
					intent.putExtra("timestamp", timestamp);
					getMainActivity().startActivity(intent);
				}
			});
		}
		else
		{
			XToast.showToast(R.string.device_not_connect_device, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Makes a blocking router request on the calling thread, shows a success or failure toast
	 * naming the device, and returns whether the router accepted the filter.
	 */
	public boolean SetDevJoinBlackList(String mac, String deviceName)
	{
		boolean setMacAddressStatus = false;
		RouterUbusSetMacAddressFilterResponse response = routerUbusManager.routerXcloudUbusSetMacAddressFilter(NewWifiJdConstant.ROUTER_SESSIONID, mac, "reject", "1");
		if (response.isSetMacAddressSuccess())
		{
			String successTips = getString(R.string.cur_device_disable_success, deviceName);
			XToast.showToast(successTips, Toast.LENGTH_SHORT);
			setMacAddressStatus = true;
		}
		else
		{
			String failedTips = getString(R.string.cur_device_disable_failed, deviceName);
			XToast.showToast(failedTips, Toast.LENGTH_SHORT);
			setMacAddressStatus = false;
		}
		return setMacAddressStatus;
	}

	/**
	 * Forwards only non-empty maps; the adapter may not exist yet if messages arrive before
	 * onCreateView.
	 */
	OnNotifyMessageListerner notifyMessageListerner = new OnNotifyMessageListerner() {

		@Override
		public void OnSendNotifyMsg(Map<CommonType.NotifyMessageType, NotifyMessageModel> notifyMsg) {
			if (notifyMsgAdapter != null && notifyMsg.size() > 0) {
				notifyMsgAdapter.addDataAndUpdateUI(notifyMsg);
			}
		}
	};

	
	/**
	 * Only the first three videos are placed, one per slot: each gets its tag, title and an image
	 * download keyed by its sort id. The request's listener is stopped after any reply, including
	 * a null list.
	 */
	OnHttpVideoNotifyMessageListener videoRecommendListener = new OnHttpVideoNotifyMessageListener() {
		@Override
		public void OnHttpVideoNotifyMessage(List<SohuVideo> msgLst) {
			if (msgLst != null) {
				for (int i = 0; i < msgLst.size(); i++) {
					SohuVideo video = msgLst.get(i);
					String id = video.getSortId();
					HttpGetImage getImg = new HttpGetImage(sohuRecommendVideoListener, id);
					if (i == 0) {
						_sohuVideoImgOne_SortId = id;
						_img_gallery_one.setTag(video);
						_img_gallery_one_text.setText(video.getTitle());
						getImg.execute(video.getPic());
					} else if (i == 1) {
						_img_gallery_two.setTag(video);
						_sohuVideoImgTwo_SortId = id; 
						getImg.execute(video.getPic());
						_img_gallery_two_text.setText(video.getTitle());
						
					} else if (i == 2) {
						_img_gallery_three.setTag(video);
						_sohuVideoImgThree_SortId = id;
						_img_gallery_three_text.setText(video.getTitle());
						getImg.execute(video.getPic());
					}

				}
			}
			if(_getSohuRecommendVideo!=null){
				_getSohuRecommendVideo.StopListener();
			}
		}
	};

	
	/**
	 * Matches the bitmap to a slot by comparing the sort id with each stored id using ==, checking
	 * three, then one, then two; a null bitmap leaves all slots unchanged.
	 */
	UpdateSohuVideoImageInterface sohuRecommendVideoListener = new UpdateSohuVideoImageInterface() {
		@Override
		public void OnRefresh(Bitmap bitmap, String sortId) {
			if (bitmap != null) {
				if (_sohuVideoImgThree_SortId == sortId) {
					_img_gallery_three.setBackgroundDrawable(new BitmapDrawable(bitmap));
				} else if (_sohuVideoImgOne_SortId == sortId) {
					_img_gallery_one.setBackgroundDrawable(new BitmapDrawable(bitmap));
				} else if (_sohuVideoImgTwo_SortId == sortId) {
					_img_gallery_two.setBackgroundDrawable(new BitmapDrawable(bitmap));
				}
			}
		}
	};
	


	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		switch(position){
		   case NET_SPEED_INDEX:
			   showLine(NET_SPEED_INDEX, false);
			   break;
		case SOHU_VIP_INDEX:	   
			showLine(SOHU_VIP_INDEX, false);
			break;
		}
	}
	
	/**
	 * The radio button is checked before curPageIndex changes, so the onCheckedChanged it fires
	 * calls showLine again; that second setChecked hits an already-checked button and fires
	 * nothing further. isScroll is not read.
	 */
	private void showLine(int position,boolean isScroll){
		switch(position){
		   case NET_SPEED_INDEX:
			    if(curPageIndex!=NET_SPEED_INDEX)
			    	netSpeedSwitchBtn.setChecked(true);
				curPageIndex=NET_SPEED_INDEX;
			   break;
		case	SOHU_VIP_INDEX:
				if(curPageIndex!=SOHU_VIP_INDEX)
					sohuVipSwitchBtn.setChecked(true);
				curPageIndex=SOHU_VIP_INDEX;
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(group.getId()==R.id.messageSwitchPagerBtn){
			switch(checkedId){
            case R.id.netSpeedSwitchBtn:			   
				showLine(NET_SPEED_INDEX,false);
				homeBinarView.setCurrentItem(NET_SPEED_INDEX);
                 break;
            case R.id.sohuVipSwitchBtn:			
            	showLine(SOHU_VIP_INDEX,false);
            	homeBinarView.setCurrentItem(SOHU_VIP_INDEX);
				break;
			}	
		}
		
	}
	
	/**
	 * A null executorService means auto-switching is off. delayTime is used as both the first
	 * delay and the gap between runs.
	 */
	private ScheduledExecutorService executorService;
	private ScheduledFuture ScheduledFuture;
	private long delayTime=3000L;
	/**
	 * Does nothing while an executor exists, so repeated calls from resume, touch-up and status
	 * replies never stack schedules. The first flip comes 3000 ms after the start, and each later
	 * one 3000 ms after the previous run ends.
	 */
	private void startSwitchBinar()
	{
		if(executorService == null)
		{
			executorService = Executors.newSingleThreadScheduledExecutor();
			ScheduledFuture = executorService.scheduleWithFixedDelay(switchTask, delayTime,delayTime, TimeUnit.MILLISECONDS); 
		}
	}

	/**
	 * cancel(true) interrupts a running flip, and nulling the field lets the next startSwitchBinar
	 * create a fresh executor, since a shut-down one cannot be reused.
	 */
	private void stopSwitchBinar()
	{
		if(executorService != null &&!executorService.isShutdown())
		{
			ScheduledFuture.cancel(true);
			executorService.shutdown();
			executorService = null;
		}
	}

	/**
	 * Runs on the executor thread and posts the page change to the UI thread. Starting on page 0
	 * it shows page 1; the next run shows page 0 again.
	 */
	Runnable switchTask=new Runnable()
	{
		@Override
		public void run()
		{
			switch (curPageIndex)
			{
				case NET_SPEED_INDEX:
					getMainActivity().runOnUiThread(new Runnable()
					{

						@Override
						public void run()
						{
							showLine(SOHU_VIP_INDEX, false);
							homeBinarView.setCurrentItem(SOHU_VIP_INDEX);
						}
					});
					break;
				case SOHU_VIP_INDEX:
					getMainActivity().runOnUiThread(new Runnable()
					{
						
						@Override
						public void run()
						{
							showLine(NET_SPEED_INDEX, false);
							homeBinarView.setCurrentItem(NET_SPEED_INDEX);
						}
					});
					break;
				
				default:
					break;
			}
		}
	};
	
	/**
	 * Alternates the pages while isSwitchBinar is true, sleeping 7000 ms before each flip and
	 * posting the flip to the UI thread.
	 */
	class BinarThread extends Thread
	{
		@Override
		public void run()
		{
			while(isSwitchBinar){
				switch (curPageIndex) {
				case NET_SPEED_INDEX:
					 try
					 {
						sleep(7000);
					} catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					   getMainActivity().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								showLine(SOHU_VIP_INDEX, false);
								homeBinarView.setCurrentItem(SOHU_VIP_INDEX);
							}
						});
					break;
				case SOHU_VIP_INDEX:
					try {
						sleep(7000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
						getMainActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							showLine(NET_SPEED_INDEX, false);
							homeBinarView.setCurrentItem(NET_SPEED_INDEX);
						}
					});
					break;
				}				
			}
		}
	}
	private BinarThread binarThread;
	private boolean isSwitchBinar=true;
	
	/**
	 * Logs how long the reply took. A null response changes nothing; otherwise the status is
	 * applied on the UI thread. bCanSwitch is reset first, so only USER_NOT_BIND sets it to true.
	 */
	private void getSohuVipInfo(final String mac){
		long startTime=System.currentTimeMillis();
		_getSohuRecommendVideo.getSohuVipInfoMsg(mac,
				new SohuVipCallBack() {
					@Override
					public void call(final SohuVipInFoResponse sohuVipInFoResponse) {
						long endTime=System.currentTimeMillis();
						System.out.println("获取搜狐信息时间："+(endTime-startTime) +"毫秒");
						XLog.d("获取搜狐信息时间："+(endTime-startTime) +"毫秒",true);
						if(sohuVipInFoResponse!=null){
								getMainActivity().runOnUiThread(new Runnable() {											
							        @Override
									public void run(){
							        	bCanSwitch=false;
										sohuVipStatus = sohuVipInFoResponse.getStatus();
										switch (sohuVipStatus) {
										case USER_NOT_BIND:
											global.setSohuVipStatus(mac,NO_BIND);	
											refreshGetVipHead();
											startSwitchBinar();
											bCanSwitch=true;
											break;
										case ACTIVITY_OVER:
											global.setSohuVipStatus(mac,ACTIVITY_TIMEOUT);
											refreshVipOver();		
											break;
										case SUCCESS:
											global.setSohuVipStatus(mac,BIND_SUCESS);
											SohuVipUser sohuVipUser=	sohuVipInFoResponse.getSohuVipUser();
											refreshShowVipHead(sohuVipUser.getVipTime(),sohuVipUser.getPassport());
											break;
										case VIP_TIMEOUT:
											global.setSohuVipStatus(mac,VIP_TIMEOUT);
											refreshVipTimeOut();
											break;
										case NOT_VIP:
											// Two writes to the same MAC; the second leaves
											// VIP_TIMEOUT stored.
											global.setSohuVipStatus(mac,NOT_VIP);
											global.setSohuVipStatus(mac, VIP_TIMEOUT);
											refreshVipTimeOut();		
											break;
										}
									}
								});
							}
					}
				});
	}		
    
	/**
	 * The contains check keeps a repeated status reply from adding the VIP page twice. Shows the
	 * get-VIP button, the header item and the VIP radio button for an unbound user.
	 */
	private void refreshGetVipHead() {	
		if(!homeBinarViewList.contains(sohuVipLayout)){
			homeBinarViewList.add(sohuVipLayout);
			homeBinarPagerAdapter.setDataAndUpdateUI(homeBinarViewList);
		}
		videoRecommendBallUpLine.setVisibility(View.VISIBLE);
		sohuVipValidTime.setVisibility(View.INVISIBLE);
		getSohuVipTip.setVisibility(View.VISIBLE);
		getSohuVipTip.setText(R.string.get_sohu_vip_before_tip);
		sohuUsenameTip.setVisibility(View.VISIBLE);
		sohuUsenameTip.setText(R.string.sohu_vip_description);
		getSohuVipBtn.setVisibility(View.VISIBLE);
		gotoSohuHome.setVisibility(View.INVISIBLE);
		getsohuVipItem.setVisibility(View.VISIBLE);
		sohuVipSwitchBtn.setVisibility(View.VISIBLE);
		gotoConnectNet.setVisibility(View.INVISIBLE);
		setSohuModeBtn.setVisibility(View.GONE);
	}

	/**
	 * Stops auto-switching, adds the VIP page if it is missing, and shows the connect-net and mode
	 * buttons in place of the get-VIP button; the header item is hidden.
	 */
	private void refreshVipTimeOut() {
	   stopSwitchBinar();
		if(!homeBinarViewList.contains(sohuVipLayout)){
			homeBinarViewList.add(sohuVipLayout);
			homeBinarPagerAdapter.setDataAndUpdateUI(homeBinarViewList);
		}
		
		videoRecommendBallUpLine.setVisibility(View.INVISIBLE);
		sohuVipValidTime.setVisibility(View.INVISIBLE);
		getSohuVipTip.setVisibility(View.VISIBLE);
		getSohuVipTip.setText(R.string.get_sohu_vip_timeout_tip);
		sohuUsenameTip.setVisibility(View.VISIBLE);
		sohuUsenameTip.setText(R.string.get_sohu_vip_way_tip);	
		getSohuVipBtn.setVisibility(View.INVISIBLE);
		gotoSohuHome.setVisibility(View.INVISIBLE);
	    gotoConnectNet.setVisibility(View.VISIBLE);	
		gotoConnectNet.setText(R.string.goto_connect_net);
		sohuVipSwitchBtn.setVisibility(View.VISIBLE);
		getsohuVipItem.setVisibility(View.GONE);
		setSohuModeBtn.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Removes the VIP page from the list, the adapter and the pager. Checking the speed button
	 * fires onCheckedChanged, which moves the pager back to page 0.
	 */
	private void refreshVipOver() {
       stopSwitchBinar();
       homeBinarViewList.remove(sohuVipLayout);
       videoRecommendBallUpLine.setVisibility(View.INVISIBLE);
       homeBinarPagerAdapter.setDataAndUpdateUI(homeBinarViewList);
       homeBinarView.removeView(sohuVipLayout);
       sohuVipSwitchBtn.setVisibility(View.GONE);
	   netSpeedSwitchBtn.setChecked(true);
	   setSohuModeBtn.setVisibility(View.GONE);
	   gotoConnectNet.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Shows the validity time through the string resource and the account name passed in, with the
	 * button that opens the video home.
	 */
	private void refreshShowVipHead(String vipValidTime,String useName) {	
		stopSwitchBinar();
		if(!homeBinarViewList.contains(sohuVipLayout)){
			homeBinarViewList.add(sohuVipLayout);
			homeBinarPagerAdapter.setDataAndUpdateUI(homeBinarViewList);
		}
		
		videoRecommendBallUpLine.setVisibility(View.INVISIBLE);
		sohuVipValidTime.setVisibility(View.VISIBLE);
		sohuVipValidTime.setText(getMainActivity().getString(R.string.sohu_vip_valid_time, vipValidTime));
		getSohuVipTip.setVisibility(View.VISIBLE);
		getSohuVipTip.setText(R.string.get_sohu_vip_after_tip);
		sohuUsenameTip.setVisibility(View.VISIBLE);
		sohuUsenameTip.setText(useName);
		getSohuVipBtn.setVisibility(View.INVISIBLE);	
		gotoSohuHome.setVisibility(View.VISIBLE);	
		gotoSohuHome.setText(R.string.goto_sohu_home_btn_tip);
		sohuVipSwitchBtn.setVisibility(View.VISIBLE);
		getsohuVipItem.setVisibility(View.GONE);
		setSohuModeBtn.setVisibility(View.VISIBLE);
		gotoConnectNet.setVisibility(View.INVISIBLE);
	}

	/**
	 * Receives the sorted download-message list from CheckDownloader's thread and adds it to the
	 * adapter; empty lists are skipped.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {			   
		@Override
		public void handleMessage(Message msg ) {   			
			if (msg.what == 1) {
				List<NotifyMessageModel> msgModelLst=(List<NotifyMessageModel>) msg.obj;
				if (msgModelLst != null && msgModelLst.size() > 0) {
					notifyMsgAdapter.addDataAndUpdateUI(msgModelLst);
				}
			}
		}				
	};
	
	
	/**
	 * Fills the adapter with sample messages. The map is keyed by type, so the three
	 * UNFAMILIAR_DEVICE puts keep only msg4, leaving 3 map entries beside the 3 DOWNLOAD_COMPLATED
	 * list items.
	 */
	private void MessageNotifyTestData() {
		Map<CommonType.NotifyMessageType, NotifyMessageModel> notifyMsg = new HashMap<CommonType.NotifyMessageType, NotifyMessageModel>();
		NotifyMessageModel msg = new NotifyMessageModel();
		msg.setName("测试下载TF2");
		msg.setTfCardState(CommonType.TFCardStateCode.Insert);
		msg.set_notifyType(CommonType.NotifyMessageType.TF_CARD_DEVICE);

		notifyMsg.put(CommonType.NotifyMessageType.TF_CARD_DEVICE, msg);
		NotifyMessageModel msg1 = new NotifyMessageModel();
		msg1.set_notifyType(CommonType.NotifyMessageType.UNFAMILIAR_DEVICE);
		msg1.setTime("00:00");
		msg1.setName("222");
		notifyMsg.put(CommonType.NotifyMessageType.UNFAMILIAR_DEVICE, msg1);

		NotifyMessageModel msg2 = new NotifyMessageModel();
		msg2.setName("测试下载USB1lfkjdsldfjsl;afjldska;fsdlkfjd;ldsjkf;akls;lfjsf;a");
		msg2.setTfCardState(CommonType.TFCardStateCode.Insert);
		msg2.set_notifyType(CommonType.NotifyMessageType.EXTEND_STORAGE_DEVICE_STATE);

		notifyMsg.put(CommonType.NotifyMessageType.EXTEND_STORAGE_DEVICE_STATE, msg2);
		NotifyMessageModel msg3 = new NotifyMessageModel();
		msg3.set_notifyType(CommonType.NotifyMessageType.UNFAMILIAR_DEVICE);
		msg3.setTime("00:00");
		msg3.setName("222");
		notifyMsg.put(CommonType.NotifyMessageType.UNFAMILIAR_DEVICE, msg3);
		NotifyMessageModel msg4 = new NotifyMessageModel();
		msg4.set_notifyType(CommonType.NotifyMessageType.UNFAMILIAR_DEVICE);
		msg4.setTime("00:00");
		msg4.setName("222");
		notifyMsg.put(CommonType.NotifyMessageType.UNFAMILIAR_DEVICE, msg4);

		List<NotifyMessageModel> list = new ArrayList<NotifyMessageModel>();
		NotifyMessageModel msg5 = new NotifyMessageModel();
		msg5.setName("测试dsfgdfg下载TF2");
		msg5.setMsgTitle("测dsfgf试下载TF2");
		msg5.set_notifyType(CommonType.NotifyMessageType.DOWNLOAD_COMPLATED);
		list.add(msg5);
		NotifyMessageModel msg6 = new NotifyMessageModel();
		msg6.setName("测试dfgfdg下载TF2");
		msg6.setMsgTitle("测试dsfgf下载TF2");
		msg6.set_notifyType(CommonType.NotifyMessageType.DOWNLOAD_COMPLATED);
		list.add(msg6);
		NotifyMessageModel msg7 = new NotifyMessageModel();
		msg7.setName("测试vcbgcfvb下载TF2");
		msg7.setMsgTitle("测试xcvzcxv下载TF2");
		msg7.set_notifyType(CommonType.NotifyMessageType.DOWNLOAD_COMPLATED);
		list.add(msg7);

		notifyMsgAdapter.addDataAndUpdateUI(list);
		notifyMsgAdapter.addDataAndUpdateUI(notifyMsg);
	}

}
