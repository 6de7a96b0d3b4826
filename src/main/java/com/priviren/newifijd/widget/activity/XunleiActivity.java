/*
 * Shows a router's remote download tasks on two swipeable pages, unfinished and finished, and lets
 * the user pause or restart tasks, delete them, and add them by URL. A background thread started
 * from initViews does the polling. It matches a device by comparing the router's colon-free MAC
 * with the start of each device PID, fills the two shared task lists, posts a message so the
 * main-thread handler redraws them, then sleeps 30 seconds. The pause, delete and add operations
 * each run on their own thread, clear reScanTask so polling halts after its current sleep, and
 * reload both lists themselves. Delete mode is a separate UI state entered by a long press and
 * left through turn2NormalState, which also resumes polling.
 */
package com.priviren.newifijd.widget.activity;

import com.priviren.newifijd.widget.adapter.ViewPagerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priviren.newifijd.R;
import com.priviren.newifijd.widget.adapter.XunleiInfoListViewAdapter;
import com.priviren.newifijd.widget.adapter.XunleiInfoListViewAdapter.chooseDelectFileChangeListener;
import com.priviren.newifijd.widget.adapter.XunleiInfoListViewAdapter.statusChangeListener;
import com.priviren.newifijd.widget.expand.NWProgressDialog;
import com.priviren.xcloud.Global;
import com.priviren.xcloud.interfaces.CallBack;
import com.priviren.xcloud.services.impl.RouterUbusManager;
import com.priviren.xcloud.type.NetworkType;
import com.priviren.xcloud.util.ThreadUtils;
import com.priviren.xcloud.widget.expand.XToast;
import com.priviren.xcloud.widget.expand.XViewPager;
import com.priviren.xunlei_lib.api.RemoteDownloadAPI;
import com.priviren.xunlei_lib.constant.API_CommonCode.NeedUrlType;
import com.priviren.xunlei_lib.constant.API_CommonCode.RequestTaskType;
import com.priviren.xunlei_lib.constant.API_CommonCode.SearchDeviceType;
import com.priviren.xunlei_lib.constant.API_CommonCode.TaskOperationType;
import com.priviren.xunlei_lib.constant.API_CommonCode.TaskStatus;
import com.priviren.xunlei_lib.domain.DeviceResponseModel.DeviceModel;
import com.priviren.xunlei_lib.domain.DeviceSpaceResponseModel;
import com.priviren.xunlei_lib.domain.DeviceSpaceResponseModel.SpaceInfoModel;
import com.priviren.xunlei_lib.domain.NewTaskResponseModel;
import com.priviren.xunlei_lib.domain.TaskDependInfoResponseModel;
import com.priviren.xunlei_lib.domain.TaskInfoBaseResponseModel;
import com.priviren.xunlei_lib.domain.TaskInfoRequestModel;
import com.priviren.xunlei_lib.domain.TaskOperationResponseModel;
import com.priviren.xunlei_lib.domain.TaskResultModel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is the click listener for its own header views, so onClick dispatches on the view
 * id.
 */
public class XunleiActivity extends BaseNewWiFiJDActivity implements
		OnClickListener {

	/**
	 * Picks the tip dialog's title text and colour: NOMAL uses the xunlei_tip string in green,
	 * ERROR the xunlei_error string in red.
	 */
	private enum TIP_STATE {
		NOMAL, ERROR
	}

	private Context context;
	private RelativeLayout infoLayout;
	private PopupWindow popupWindow;
	private RadioGroup gadiogroup;
	private RadioButton loadingRadioButton, finishRadioButton;
	private ImageView loadingImg, finishImg, turn2deleteImg;
	private TextView backView, canceldelete, choosetotal, deletecount;
	private XViewPager mViewPager;
	private Button delectButton;
	private View loadingView,finishView;
	/**
	 * mState holds LOADING_STATE or FINISH_STATE for the page shown and decides which adapter
	 * select-all, delete and the mode changes act on; chooseCount is only reset to 0 and
	 * displayed, while the adapters' callbacks write the live count into deletecount.
	 */
	private int mState,chooseCount;
	private RelativeLayout loading_NoFileLayout, deletecountLayout,finish_NoFileLayout;

	// loadingList相关
	private ListView loadingListView,finishListView;
	/**
	 * These two lists are shared. Each adapter is built over one of them, worker threads clear and
	 * refill both, and the handler redraws the adapters from them on the main thread.
	 */
	private List<TaskInfoBaseResponseModel> unCompleteTaskLis = new ArrayList<TaskInfoBaseResponseModel>();
	private List<TaskInfoBaseResponseModel> CompleteTaskLis = new ArrayList<TaskInfoBaseResponseModel>();
	/**
	 * PID and MAC start empty, so the pause and delete threads skip their server calls until
	 * polling has matched a device; mAccessToken is read once in initViews.
	 */
	private String PID = "", MAC = "", mAccessToken;
	/**
	 * Folders of the matched device, split from its comma-separated path list; it stays null until
	 * a match, and while null inputSRCDialog adds no task.
	 */
	private String[] path;

	private XunleiInfoListViewAdapter loadingAdapter,finishAdapter;
	private Dialog mDlg, tipDlg;
	private ViewPagerAdapter mPagerAdapter;
	/**
	 * These values double as the pager's page indexes and as the mode given to each adapter.
	 */
	public static final int LOADING_STATE = 0;
	public static final int FINISH_STATE = 1;

	/**
	 * Created as a field of the activity, so it handles messages on the main thread; worker
	 * threads send it an empty Message whenever the lists should be redrawn.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// When the router link is lost, polling is told to stop, an error tip is shown and
			// both lists are emptied, so the redraw shows the no-file layouts.
			if (!global.isConnected()) {
				reScanTask = false;
				tipDialog("路由器断开连接，请退出重连", TIP_STATE.ERROR);
				unCompleteTaskLis.clear();
				CompleteTaskLis.clear();
				updateTaskInfo();
			}
			Log.d("XunLei", " getTask() ");
			updateTaskInfo();
		};
	};
	/**
	 * reScanTask keeps the poll loop in getTask going, isDeleteState makes row taps choose rows
	 * instead of pausing or restarting, and isChooseTotal true means the next select-all press
	 * selects every row.
	 */
	private boolean reScanTask = true, isDeleteState, isChooseTotal = true;
	private NWProgressDialog waitingDlg;
	private Thread getTask;
	/**
	 * Status the waiting dialog is waiting for; the loading adapter's status callback dismisses
	 * the dialog once a row reports this status.
	 */
	private TaskStatus mWaitStatus;
	private Global global = Global.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initViews must run before showLine and turn2NormalState, since both touch views it finds
		// and turn2NormalState reads the getTask thread it starts.
		setContentView(R.layout.xunlei_mian_activity);
		super.onCreate(savedInstanceState);
		initViews();
		showLine(0);
		turn2NormalState();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Page end and pause are reported to MobclickAgent under the same page name that onResume
		// starts.
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	/**
	 * Finds the header views, inflates the two pages and their lists, and wires each list to its
	 * adapter. It then starts polling and installs the pager adapter and the page and radio
	 * listeners.
	 */
	private void initViews() {
		context = this;
		mAccessToken = Global.getXunleiAccessToken();
		infoLayout = (RelativeLayout) findViewById(R.id.xunlei_infoLayout);
		gadiogroup = (RadioGroup) findViewById(R.id.xunlei_statechoose_gadiogroup);
		loadingRadioButton = (RadioButton) findViewById(R.id.xunlei_title_loading);
		loadingRadioButton.setOnClickListener(this);
		finishRadioButton = (RadioButton) findViewById(R.id.xunlei_title_finish);
		finishRadioButton.setOnClickListener(this);
		loadingImg = (ImageView) findViewById(R.id.xunlei_loading_img);
		finishImg = (ImageView) findViewById(R.id.xunlei_finish_img);
		turn2deleteImg = (ImageView) findViewById(R.id.xunlei_deletestate_imageView);
		turn2deleteImg.setOnClickListener(this);
		backView = (TextView) findViewById(R.id.xunlei_topGoBackText);
		backView.setOnClickListener(this);
		canceldelete = (TextView) findViewById(R.id.xunlei_canceldelete);
		canceldelete.setOnClickListener(this);
		choosetotal = (TextView) findViewById(R.id.xunlei_choosetotal);
		choosetotal.setOnClickListener(this);
		deletecount = (TextView) findViewById(R.id.xunlei_deletecount);
		deletecount.setOnClickListener(this);
		deletecount.setText("" + chooseCount);
		deletecountLayout = (RelativeLayout) findViewById(R.id.xunlei_deletecount_relativeLayout);
		delectButton = (Button) findViewById(R.id.xunlei_deletefile_button);
		delectButton.setOnClickListener(this);

		mViewPager = (XViewPager) findViewById(R.id.xunlei_file_ViewPager);
		LayoutInflater inflater = LayoutInflater.from(this);

		loadingView = inflater.inflate(R.layout.xunlei_loading_item, null);
		loading_NoFileLayout = (RelativeLayout) loadingView
				.findViewById(R.id.xunlei_loading_nofile_layout);
		// Both empty-list layouts start hidden until updateTaskInfo decides whether the list or
		// its empty layout is shown.
		loading_NoFileLayout.setVisibility(View.INVISIBLE);
		loadingListView = (ListView) loadingView
				.findViewById(R.id.xunlei_loading_listview);
		loadingListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// 切换暂停启动; in delete state a tap only chooses rows
				if (!isDeleteState) {
					PauseOrRestartTask(unCompleteTaskLis, arg2);
				}
			}
		});
		// A long press on either list enters delete mode; returning false leaves the event
		// unconsumed.
		loadingListView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				turn2DelectState();
				return false;
			}
		});
		loadingAdapter = new XunleiInfoListViewAdapter(unCompleteTaskLis, LOADING_STATE,
				this);
		// Closes the pause or start dialog when a row reaches the status that PauseOrRestartTask
		// set in mWaitStatus.
		loadingAdapter.setStateChangeListener(new statusChangeListener() {
			@Override
			public void onStatusChange(TaskStatus status) {
				if (mWaitStatus == status && waitingDlg != null
						&& waitingDlg.isShowing()) {
					waitingDlg.dismiss();
				}
			}
		});
		loadingListView.setAdapter(loadingAdapter);
		// The adapter reports how many rows are chosen, and that number is written into the delete
		// counter.
		loadingAdapter
				.setChooseDelectFileChangeListener(new chooseDelectFileChangeListener() {
					@Override
					public void FileCountChange(int position) {
						deletecount.setText("" + position);
					}
				});

		finishView = inflater.inflate(R.layout.xunlei_finish_item, null);
		finish_NoFileLayout = (RelativeLayout) finishView.findViewById(R.id.xunlei_finish_nofile_layout);
		finish_NoFileLayout.setVisibility(View.INVISIBLE);
		// The finished list gets no item-click listener, so tapping its rows pauses or restarts
		// nothing here.
		finishListView = (ListView) finishView.findViewById(R.id.xunlei_finish_listview);
		finishListView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				turn2DelectState();
				return false;
			}
		});
		finishAdapter = new XunleiInfoListViewAdapter(CompleteTaskLis, FINISH_STATE, this);
		finishListView.setAdapter(finishAdapter);
		finishAdapter.setChooseDelectFileChangeListener(new chooseDelectFileChangeListener() {
			@Override
			public void FileCountChange(int position) {
				deletecount.setText("" + position);
			}
		});
		// Polling begins before the pager is set up; the poll thread reaches the views only
		// through the handler.
		getTask();
		List<View> transferViews =  new ArrayList<View>();
		transferViews.add(loadingView);
		transferViews.add(finishView);
		// Page 0 is the unfinished list and page 1 the finished one, matching LOADING_STATE and
		// FINISH_STATE.
		mPagerAdapter = new ViewPagerAdapter(transferViews);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(onPageChangeListener);
		gadiogroup.setOnCheckedChangeListener(checkedChangeListener);
	}
	/**
	 * Maps a task status to the number sent with pause and restart requests. For example, PAUSE
	 * gives 9 and WAIT_IN_SERVER gives 37; a null or unlisted status gives -5.
	 */
	public int getTaskStatus(TaskStatus task) {
		int status = -5;
		if (task == TaskStatus.DOWNLOADING) {
			status = 0;
		} else if (task == TaskStatus.WAITTING) {
			status = 8;
		} else if (task == TaskStatus.PAUSE) {
			status = 9;
		} else if (task == TaskStatus.STOP) {
			status = 10;
		} else if (task == TaskStatus.SUCCESS) {
			status = 11;
		} else if (task == TaskStatus.FAIL) {
			status = 12;
		} else if (task == TaskStatus.UPLOAD) {
			status = 13;
		} else if (task == TaskStatus.PREDOWNLOAD) {
			status = 14;
		} else if (task == TaskStatus.DELETE) {
			status = 15;
		} else if (task == TaskStatus.WAIT_IN_SERVER) {
			status = 37;
		} else if (task == TaskStatus.FAIL_IN_SERVER) {
			status = 38;
		}
		return status;

	}

	/**
	 * 暂停、启动任务
	 * 
	 * @param targetList
	 * @param position
	 */
	public void PauseOrRestartTask(
			final List<TaskInfoBaseResponseModel> targetList,
			final int position) {
		// Runs on a new thread so the RemoteDownloadAPI calls stay off the main thread; dialogs
		// are shown through handler.post.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					reScanTask = false;
					// Without a matched PID nothing is sent, and only the redraw and the polling
					// restart below happen.
					if (PID.length() > 0 && mAccessToken.length() > 0) {
						// The request is the task id, an underscore and the code of its current
						// status; a task with id 42 in PAUSE gives 42_9.
						String tasks = targetList.get(position).getId() + "_"
								+ getTaskStatus(targetList.get(position).getState());
						TaskOperationResponseModel response = null;
						// A downloading or waiting task is paused and any other status is
						// restarted; the two pause branches send the same request.
						if (targetList.get(position).getState() == TaskStatus.DOWNLOADING
								|| targetList.get(position).getState() == TaskStatus.WAITTING) {
							if (targetList.get(position).getState() == TaskStatus.WAITTING) {
								// 切换至暂停状态
								mWaitStatus = TaskStatus.PAUSE;
								handler.post(new Runnable() {

									@Override
									public void run() {
										waitingDlg = NWProgressDialog.dialogShow(
												context, "正在暂停，请稍等...",
												new CallBack() {
													@Override
													public void call() {
														XToast.showToast(
																"任务暂停暂缓，请稍等...",
																0);
													}
												});
									}
								});

								response = RemoteDownloadAPI
										.PauseOrRestartTask(mAccessToken, PID,
												tasks, TaskOperationType.PAUSE);
							} else {
								// 切换至暂停状态
								mWaitStatus = TaskStatus.PAUSE;
								handler.post(new Runnable() {

									@Override
									public void run() {
										waitingDlg = NWProgressDialog.dialogShow(
												context, "正在暂停，请稍等...",
												new CallBack() {
													@Override
													public void call() {
														XToast.showToast(
																"任务暂停暂缓，请稍等...",
																0);
													}
												});
									}
								});

								response = RemoteDownloadAPI
										.PauseOrRestartTask(mAccessToken, PID,
												tasks, TaskOperationType.PAUSE);
							}
						} else {
							// 切换至下载状态
							mWaitStatus = TaskStatus.DOWNLOADING;

							handler.post(new Runnable() {

								@Override
								public void run() {
									waitingDlg = NWProgressDialog.dialogShow(
											context, "正在开始，请稍等...",
											new CallBack() {
												@Override
												public void call() {
													XToast.showToast(
															"任务开始暂缓，请稍等...",
															0);
												}
											});
								}
							});
							response = RemoteDownloadAPI
									.PauseOrRestartTask(mAccessToken, PID,
											tasks,
											TaskOperationType.RESTART);
						}
						// Only the first result is checked. A non-zero value dismisses the dialog,
						// shows the storage-device toast and returns without reloading the lists.
						if (response != null && response.getTasks() != null
								&& response.getTasks().size() > 0) {
							TaskResultModel trm = response.getTasks().get(0);
							int res = trm.getResult();
							if (res != 0) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										waitingDlg.dismiss();
										Toast.makeText(
												getApplicationContext(),
												"请在路由器上插入存储设备后重试",
												Toast.LENGTH_LONG).show();
									}
								});
								reScanTask = true;
								return;
							}
						}

						// On success both lists are reloaded, so the changed status shows at once
						// instead of after the next poll; each request passes the arguments 0 and
						// 500.
						unCompleteTaskLis.clear();
						CompleteTaskLis.clear();
						unCompleteTaskLis
								.addAll(RemoteDownloadAPI.GetTaskList(
										mAccessToken, PID, 0, 500,
										RequestTaskType.UNCOMPLETE_TASK,
										NeedUrlType.NO).getTasks());
						CompleteTaskLis
								.addAll(RemoteDownloadAPI.GetTaskList(
										mAccessToken, PID, 0, 500,
										RequestTaskType.COMPLETED_TASK,
										NeedUrlType.NO).getTasks());
					}
					// Redraws, then re-enables polling; getTask starts a new thread only if the
					// old one has ended.
					handler.sendMessage(new Message());
					reScanTask = true;
					getTask();
				} catch (Exception e) {
					// The tip appears only when the device has no network, but the waiting dialog
					// is closed either way.
					if (global.getNetworkType() == NetworkType.NETWORK_TYPE_NONE) {
						tipDialog("操作失败，请检查网络状况", TIP_STATE.ERROR);
					}
					if (waitingDlg != null && waitingDlg.isShowing()) {
						waitingDlg.dismiss();
					}
					reScanTask = true;
					getTask();
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 更新文件列表
	 */
	public void updateTaskInfo() {
		// Runs on the main thread through the handler. Each list shows its rows when it has any
		// and its no-file layout when it is empty.
		synchronized (XunleiActivity.this) {
			if (unCompleteTaskLis != null && unCompleteTaskLis.size() > 0) {
				loading_NoFileLayout.setVisibility(View.GONE);
				loadingListView.setVisibility(View.VISIBLE);
				loadingAdapter.setDataAndUpdateUI(unCompleteTaskLis);
			} else {
				loading_NoFileLayout.setVisibility(View.VISIBLE);
				loadingListView.setVisibility(View.INVISIBLE);
			}
			if (CompleteTaskLis != null && CompleteTaskLis.size() > 0) {
				finish_NoFileLayout.setVisibility(View.GONE);
				finishListView.setVisibility(View.VISIBLE);
				finishAdapter.setDataAndUpdateUI(CompleteTaskLis);
			} else {
				finish_NoFileLayout.setVisibility(View.VISIBLE);
				finishListView.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * A call while the poll thread is alive does nothing. A loop that is still sleeping continues
	 * on its own if reScanTask is true again when it wakes.
	 */
	public void getTask() {
		if (getTask == null || !getTask.isAlive()) {
			getTask = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// On each pass, when connected, it reads the router's MAC, matches a
						// device and loads both lists; it then posts a redraw and sleeps 30000 ms.
						// The loop ends after a sleep that finds reScanTask false, or on any
						// exception, which shows the failure tip.
						do {
							if (global.isConnected()) {
								// The router is asked for its LAN info, and only the MAC address
								// is kept from it.
								MAC = RouterUbusManager.getInstance()
										.getRouterXcloudUbusLanIp("00000000000000000000000000000000")
										.getMacaddr();
								// Strips the colons: aa:bb:cc:dd:ee:ff becomes aabbccddeeff, the
								// 12 characters compared with the start of each PID.
								while (MAC.contains(":")) {
									int i = 1;
									if (MAC.indexOf(":") > 0) {
										i = MAC.indexOf(":");
									}
									MAC = MAC.substring(0, i)
											+ MAC.substring(i + 1, MAC.length());
								}
								// Without an access token no devices are requested, and the lists
								// keep their old contents.
								if (mAccessToken != null
										&& mAccessToken.length() > 0) {
									List<DeviceModel> mDeviceList = RemoteDownloadAPI
											.GetDeviceList(
													SearchDeviceType.ALL,
													Global.getXunleiAccessToken())
											.getPeerList();
									if (mDeviceList != null) {
										int size = mDeviceList.size();
										for (int i = 0; i < size; i++) {
											PID = mDeviceList.get(i).getPid();
											// The first 12 characters of the PID are compared,
											// ignoring case. The first matching device wins, and
											// the loop breaks with PID holding its id.
											if (PID.substring(0, 12)
													.equalsIgnoreCase(MAC)) {
												// A path list such as a,b becomes two folders; one
												// without commas becomes a single-entry array.
												if (mDeviceList.get(i).getPath_list().contains(",")) {
													path = mDeviceList
															.get(i)
															.getPath_list()
															.split(",");
												} else {
													path = new String[1];
													path[0] = mDeviceList
															.get(i)
															.getPath_list();
												}

												// A match replaces both lists with the device's
												// unfinished and finished tasks, each requested with
												// the arguments 0 and 500.
												unCompleteTaskLis.clear();
												CompleteTaskLis.clear();
												unCompleteTaskLis
														.addAll(RemoteDownloadAPI
																.GetTaskList(
																		mAccessToken,
																		PID,
																		0,
																		500,
																		RequestTaskType.UNCOMPLETE_TASK,
																		NeedUrlType.NO)
																.getTasks());
												CompleteTaskLis
														.addAll(RemoteDownloadAPI
																.GetTaskList(
																		mAccessToken,
																		PID,
																		0,
																		500,
																		RequestTaskType.COMPLETED_TASK,
																		NeedUrlType.NO)
																.getTasks());
												break;
											}
										}
									}
								}
							}
							// Posted even when disconnected, so the handler can show the
							// disconnect tip and empty the lists.
							handler.sendMessage(new Message());
							Thread.sleep(30000);
						} while (reScanTask);
					} catch (Exception e) {
						tipDialog("获取任务失败", TIP_STATE.ERROR);
						e.printStackTrace();
					}
				}
			});
			getTask.start();
		}
	}

	/**
	 * 界面切换监听
	 */
	private OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			switch (arg0) {
			case 0:
				showLine(LOADING_STATE);
				break;
			case 1:
				showLine(FINISH_STATE);
				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	/**
	 * Sets the header check, the indicator images, mState and the pager page together. The radio
	 * and page listeners call this too, so all of them stay in step whichever one the user
	 * touches.
	 */
	private void showLine(int state) {
		switch (state) {
		case LOADING_STATE:
			loadingRadioButton.setChecked(true);
			mState = LOADING_STATE;
			loadingImg.setVisibility(View.VISIBLE);
			finishImg.setVisibility(View.INVISIBLE);
			mViewPager.setCurrentItem(0);
			break;
		case FINISH_STATE:
			finishRadioButton.setChecked(true);
			mState = FINISH_STATE;
			loadingImg.setVisibility(View.INVISIBLE);
			finishImg.setVisibility(View.VISIBLE);
			mViewPager.setCurrentItem(1);
			break;
		}
	}

	/**
	 * Checking a radio button drives the same page switch as a swipe.
	 */
	private OnCheckedChangeListener checkedChangeListener = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup arg0, int arg1) {
			switch (arg1) {
			case R.id.xunlei_title_loading:
				showLine(LOADING_STATE);
				break;
			case R.id.xunlei_title_finish:
				showLine(FINISH_STATE);
				break;
			}
		}
	};

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// Select-all acts on the adapter of the page being shown.
		case R.id.xunlei_choosetotal:
			if (mState == LOADING_STATE) {
				chooseTotal(loadingAdapter);
			} else {
				chooseTotal(finishAdapter);
			}
			break;
		case R.id.xunlei_topGoBackText:
			finish();
			break;
		// The image with this id opens the add-by-URL dialog.
		case R.id.xunlei_deletestate_imageView:
			inputSRCDialog();
			break;
		case R.id.xunlei_canceldelete:
			turn2NormalState();
			break;
		case R.id.xunlei_title_loading:
			showLine(0);
			break;
		case R.id.xunlei_title_finish:
			showLine(1);
			break;
		case R.id.xunlei_deletefile_button:
			delectLocalFileDlg();
			break;
		}
	}

	/**
	 * 删除文件对话框
	 */
	public void delectLocalFileDlg() {
		// Confirmation dialog for deleting the chosen rows. It reuses the URL input layout with
		// the edit text and title hidden and the message text shown.
		mDlg = new Dialog(XunleiActivity.this, R.style.roundedDialog);
		View contentView = LayoutInflater.from(getApplicationContext())
				.inflate(R.layout.xunlei_inputsrc_dialog_layout, null);
		EditText mEditText = (EditText) contentView
				.findViewById(R.id.inputsrc_dialog_layout_edittext);
		mEditText.setVisibility(View.GONE);
		TextView mTitle = (TextView) contentView
				.findViewById(R.id.inputsrc_dialog_layout_title);
		mTitle.setVisibility(View.GONE);
		TextView deleteText = (TextView) contentView
				.findViewById(R.id.inputsrc_dialog_layout_textview);
		deleteText.setVisibility(View.VISIBLE);
		mEditText.setFocusable(true);
		mEditText.setEnabled(true);
		mEditText.setFocusableInTouchMode(true);
		mEditText.requestFocus();
		TextView cancle = (TextView) contentView
				.findViewById(R.id.inputsrc_dialog_Cancle);
		cancle.setText("不删除");
		cancle.setTextSize(16f);
		cancle.setTextColor(getApplicationContext().getResources().getColor(
				R.color.black));
		TextView confirm = (TextView) contentView
				.findViewById(R.id.inputsrc_dialog_Confirm);
		confirm.setText("删除");
		confirm.setTextSize(16f);
		confirm.setTextColor(getApplicationContext().getResources().getColor(
				R.color.black));
		// Both buttons dismiss the dialog and delete the chosen tasks of the current page. They
		// differ only in the flag handed on to RemoteDownloadAPI.DeleteTask: false here, true for
		// the confirm button.
		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mDlg != null) {
					mDlg.dismiss();
					if (mState == LOADING_STATE) {						
						delectTask(loadingAdapter, false);
					} else {
						delectTask(finishAdapter, false);
					}
				}
			}
		});
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mDlg != null) {
					mDlg.dismiss();
					if (mState == LOADING_STATE) {
						delectTask(loadingAdapter, true);
					} else{
						delectTask(finishAdapter, true);
					}
				}
			}
		});

		// The dialog opens only when the adapter's getBackSource list has entries; otherwise a
		// toast says nothing is chosen.
		if (mState == LOADING_STATE) {
			if (loadingAdapter.getBackSource() != null
					&& loadingAdapter.getBackSource().size() > 0) {
				mDlg.show();
			} else {
				Toast.makeText(getApplicationContext(),
						R.string.xunlei_nochoose_delectfile, Toast.LENGTH_SHORT)
						.show();
			}
		}else if(mState == FINISH_STATE){
			if (finishAdapter.getBackSource() != null
					&& finishAdapter.getBackSource().size() > 0) {
				mDlg.show();
			} else {
				Toast.makeText(getApplicationContext(),
						R.string.xunlei_nochoose_delectfile, Toast.LENGTH_SHORT)
						.show();
			}
		}

		// Content and window size are set after show. The width is 70 percent of the screen, for
		// example 756 px on a display 1080 px wide.
		mDlg.setContentView(contentView);
		Window dialogWindow = mDlg.getWindow();
		WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
		layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.7);
		layoutParams.gravity = Gravity.CENTER;
		dialogWindow.setAttributes(layoutParams);
		mDlg.setCanceledOnTouchOutside(true);
	}

	/**
	 * 根据选择情况删除任务
	 * 
	 * @param mAdapter
	 *            loadingAdapter或finishAdapter
	 */
	public void delectTask(final XunleiInfoListViewAdapter mAdapter,
			final boolean isDelect) {
		// Deletes on a worker thread, then returns to normal mode on the main thread on both the
		// success and the exception path, which also resumes polling.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					reScanTask = false;
					if (PID.length() > 0 && mAccessToken.length() > 0) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								waitingDlg = NWProgressDialog.dialogShow(
										context, "正在删除，请稍等...",
										new CallBack() {
											@Override
											public void call() {
												XToast.showToast("任务删除暂缓，请稍等...",
														0);
											}
										});
							}
						});

						String tasks = "";
						List<TaskInfoBaseResponseModel> chooseFileList = new ArrayList<TaskInfoBaseResponseModel>();
						List<TaskInfoBaseResponseModel> totalFileList = new ArrayList<TaskInfoBaseResponseModel>();
						chooseFileList.addAll(mAdapter.getBackSource());
						totalFileList.addAll(mAdapter.getDataList());
						// Builds a comma-joined list of id_15 pairs for chosen tasks that are
						// still in the adapter's data, 15 being the DELETE code in getTaskStatus;
						// ids 7 and 9 give 7_15,9_15.
						for (int i = 0; i < chooseFileList.size(); i++) {
							if (totalFileList.contains(chooseFileList.get(i))) {
								if (i == 0) {
									tasks = chooseFileList.get(i).getId() + "_"
											+ "15";
								} else {
									tasks += ","
											+ chooseFileList.get(i).getId()
											+ "_" + "15";
								}
							}
						}
						// Only the first entry's result is read, and it is printed without
						// changing the flow; an empty result list throws and goes to the catch.
						int res = RemoteDownloadAPI
								.DeleteTask(mAccessToken, PID, tasks, isDelect,
										true).getTasks().get(0).getResult();
						System.out.println(res);
						unCompleteTaskLis.clear();
						CompleteTaskLis.clear();
						unCompleteTaskLis
								.addAll(RemoteDownloadAPI.GetTaskList(
										mAccessToken, PID, 0, 500,
										RequestTaskType.UNCOMPLETE_TASK,
										NeedUrlType.NO).getTasks());
						CompleteTaskLis
								.addAll(RemoteDownloadAPI.GetTaskList(
										mAccessToken, PID, 0, 500,
										RequestTaskType.COMPLETED_TASK,
										NeedUrlType.NO).getTasks());
					}
					// Redraws first, then closes the waiting dialog and leaves delete mode on the
					// main thread.
					handler.sendMessage(new Message());
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (waitingDlg != null && waitingDlg.isShowing()) {
								waitingDlg.dismiss();
							}
							turn2NormalState();
						}
					});
				} catch (Exception e) {
					// On failure it waits 3000 ms and reloads both lists but sends no redraw
					// message, so the new rows appear with the next handler message.
					try {
						Thread.sleep(3000);
						unCompleteTaskLis.clear();
						CompleteTaskLis.clear();
						unCompleteTaskLis
								.addAll(RemoteDownloadAPI.GetTaskList(
										mAccessToken, PID, 0, 500,
										RequestTaskType.UNCOMPLETE_TASK,
										NeedUrlType.NO).getTasks());
						CompleteTaskLis
								.addAll(RemoteDownloadAPI.GetTaskList(
										mAccessToken, PID, 0, 500,
										RequestTaskType.COMPLETED_TASK,
										NeedUrlType.NO).getTasks());
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (waitingDlg != null && waitingDlg.isShowing()) {
								waitingDlg.dismiss();
							}
							turn2NormalState();
						}
					});
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Toggles between selecting every row and none: the first press selects all and relabels the
	 * button, and the next press clears the choice and restores the label.
	 */
	public void chooseTotal(XunleiInfoListViewAdapter mViewAdapter) {
		if (isChooseTotal) {
			isChooseTotal = false;
			choosetotal.setText("反选");
			mViewAdapter.chooseTotal();
		} else {
			isChooseTotal = true;
			choosetotal.setText("全选");
			mViewAdapter.chooseNull();
		}
	}

	/**
	 * Leaves delete mode. It resumes polling, unlocks the header and the pager, hides the delete
	 * controls and takes the current page's adapter out of delete state; it reads getTask, so
	 * initViews must have run first.
	 */
	public void turn2NormalState() {
		reScanTask = true;
		// A poll thread that is still sleeping continues by itself now that reScanTask is true;
		// only an ended thread is replaced.
		if (!getTask.isAlive()) {
			getTask();
		}
		chooseCount = 0;
		loadingRadioButton.setClickable(true);
		finishRadioButton.setClickable(true);
		isDeleteState = false;
		isChooseTotal = true;
		mViewPager.setScrollable(true);
		turn2deleteImg.setVisibility(View.VISIBLE);
		backView.setVisibility(View.VISIBLE);
		canceldelete.setVisibility(View.GONE);
		choosetotal.setVisibility(View.GONE);
		deletecountLayout.setVisibility(View.GONE);

		// Only the adapter of the current page is switched back, the same one turn2DelectState
		// switched, since paging is locked while in delete mode.
		if (loadingAdapter != null && mState == LOADING_STATE) {
			loadingAdapter.turn2DeleteState(false);
		}
		if (finishAdapter != null && mState == FINISH_STATE) {
			finishAdapter.turn2DeleteState(false);
		}

	}

	/**
	 * Enters delete mode. Polling stops after its current sleep so the lists are not replaced
	 * while rows are chosen, paging and the header radio buttons are locked, and the counter
	 * restarts at 0.
	 */
	public void turn2DelectState() {
		reScanTask = false;
		choosetotal.setText("全选");
		loadingRadioButton.setClickable(false);
		finishRadioButton.setClickable(false);
		isDeleteState = true;
		isChooseTotal = true;
		mViewPager.setScrollable(false);
		turn2deleteImg.setVisibility(View.GONE);
		backView.setVisibility(View.GONE);
		canceldelete.setVisibility(View.VISIBLE);
		choosetotal.setVisibility(View.VISIBLE);
		deletecountLayout.setVisibility(View.VISIBLE);
		chooseCount = 0;
		deletecount.setText("" + chooseCount);
		if (loadingAdapter != null && mState == LOADING_STATE) {
			loadingAdapter.turn2DeleteState(true);
		}
		if (finishAdapter != null && mState == FINISH_STATE) {
			finishAdapter.turn2DeleteState(true);
		}
	}

	/**
	 * 弹出输入url对话框
	 */
	public void inputSRCDialog() {
		// Dialog for entering a download URL; the soft keyboard is forced open for the edit text
		// and hidden again by either button.
		mDlg = new Dialog(XunleiActivity.this, R.style.roundedDialog);
		View contentView = LayoutInflater.from(getApplicationContext())
				.inflate(R.layout.xunlei_inputsrc_dialog_layout, null);
		final EditText mEditText = (EditText) contentView
				.findViewById(R.id.inputsrc_dialog_layout_edittext);
		mEditText.setFocusable(true);
		mEditText.setEnabled(true);
		mEditText.setFocusableInTouchMode(true);
		mEditText.requestFocus();
		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
		TextView cancle = (TextView) contentView
				.findViewById(R.id.inputsrc_dialog_Cancle);
		TextView confirm = (TextView) contentView
				.findViewById(R.id.inputsrc_dialog_Confirm);
		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mDlg != null) {
					imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
					mDlg.dismiss();
				}
			}
		});
		// An empty URL only shows a toast and keeps the dialog open; otherwise the dialog closes,
		// and a task is added when the device folders are known.
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mDlg != null) {
					if (mEditText.getText().toString().length() > 0) {
						imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
						String url = mEditText.getText().toString();
						List<String> pathList = new ArrayList<String>();
						// path is null until polling has matched a device, and in that case no
						// task is added.
						if (path != null) {
							String path_ = path[0];
							while (path_.contains(",")) {
								int i = 1;
								if (path_.indexOf(",") > 0) {
									i = path_.indexOf(",");
								}
								pathList.add(path_.substring(0, i));
								path_ = path_.substring(i + 1, path_.length());
							}

							// The task is added to a fixed folder string, not to one taken from
							// path.
							addTask(url, "C:/TDDOWNLOAD");
						}
						mDlg.dismiss();
					} else {
						Toast.makeText(getApplicationContext(),
								R.string.xunlei_urlnull, Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		});
		mDlg.show();
		mDlg.setContentView(contentView);
		Window dialogWindow = mDlg.getWindow();
		WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
		// The width is 90 percent of the screen, 972 px on a display 1080 px wide; touching
		// outside does not cancel, so only the buttons close the dialog.
		layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
		layoutParams.gravity = Gravity.CENTER;
		dialogWindow.setAttributes(layoutParams);
		mDlg.setCanceledOnTouchOutside(false);
	}

	/**
	 * 提示对话框
	 * 
	 * @param msg
	 */
	public void tipDialog(final String msg, final TIP_STATE state) {
		// Called from worker threads, so all dialog work is wrapped in a runnable passed with the
		// handler to ThreadUtils.runOnUIThread.
		ThreadUtils.runOnUIThread(handler, new Runnable() {

			@Override
			public void run() {
				tipDlg = new Dialog(XunleiActivity.this, R.style.roundedDialog);
				View contentView = LayoutInflater
						.from(getApplicationContext()).inflate(
								R.layout.xunlei_tip_dialog_layout, null);
				TextView titleText = (TextView) contentView
						.findViewById(R.id.tip_dialog_layout_title);
				TextView tiptext = (TextView) contentView
						.findViewById(R.id.tip_dialog_layout_textview);
				tiptext.setText(msg);
				switch (state) {
				case NOMAL:
					titleText.setText(R.string.xunlei_tip);
					titleText.setTextColor(getApplicationContext()
							.getResources().getColor(R.color.green));
					break;
				case ERROR:
					titleText.setText(R.string.xunlei_error);
					titleText.setTextColor(getApplicationContext()
							.getResources().getColor(R.color.red));
					break;
				}
				// Skips showing while the activity is finishing, but the dialog is still built and
				// sized; the width is 75 percent, 810 px on a display 1080 px wide.
				if (!isFinishing()) {
					tipDlg.show();
				}
				tipDlg.setContentView(contentView);
				Window dialogWindow = tipDlg.getWindow();
				WindowManager.LayoutParams layoutParams = dialogWindow
						.getAttributes();
				layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.75);
				layoutParams.gravity = Gravity.CENTER;
				dialogWindow.setAttributes(layoutParams);
				tipDlg.setCanceledOnTouchOutside(true);
			}
		});

	}

	/**
	 * Adds a download on a worker thread: it resolves the URL, checks free space at path_, creates
	 * the task, reloads the lists and reports the outcome in a tip dialog. Polling is re-enabled
	 * on the success, failure and exception paths alike.
	 */
	public void addTask(final String url, final String path_) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					reScanTask = false;
					System.out.println(url);
					boolean sizeNeough = false;
					boolean isSuccess = true;
					List<TaskInfoRequestModel> tasklist = new ArrayList<TaskInfoRequestModel>();
					TaskInfoRequestModel requestModel = new TaskInfoRequestModel();
					TaskDependInfoResponseModel taskDependInfoResponseModel = RemoteDownloadAPI
							.GetNewTaskDependInfo(mAccessToken, PID, url);

					// When the resolve call reports failure, the URL-invalid tip is shown and no
					// task is created.
					if (taskDependInfoResponseModel.getRtn()) {
						String url_ = taskDependInfoResponseModel.getTaskInfo()
								.getUrl();
						// Only the resolved URL is filled in; cid, gcid and name are empty and the
						// size is 0.
						requestModel.setCid("");
						requestModel.setFilesize(0L);
						requestModel.setGcid("");
						requestModel.setName("");
						requestModel.setUrl(url_);
						tasklist.add(requestModel);
						DeviceSpaceResponseModel mSpaceResponseModel = RemoteDownloadAPI
								.GetDeviceFreeSpaceInfo(mAccessToken, PID,
										path_);
						List<SpaceInfoModel> spaceList = mSpaceResponseModel
								.getSpace();
						// Space counts as enough only if every entry's remain value is above 0.
						// Remains of 100 and 0 give false, an empty list leaves it false, and a
						// remain that is not a number throws into the catch.
						for (int i = 0; i < spaceList.size(); i++) {
							if (Long.parseLong(spaceList.get(i).getRemain()) <= 0) {
								sizeNeough = false;
								break;
							} else {
								sizeNeough = true;
							}
						}
						if (sizeNeough) {
							NewTaskResponseModel newTaskResponseModel = RemoteDownloadAPI
									.CreateNewTask(mAccessToken, PID, path_,
											tasklist);
							String errorMsg = "";
							// isSuccess ends as the result of the last entry and errorMsg as the
							// message of the last failed entry, so results of false then true
							// count as success.
							for (int i = 0; i < newTaskResponseModel.getTasks()
									.size(); i++) {
								if (newTaskResponseModel.getTasks() != null) {
									isSuccess = newTaskResponseModel.getTasks()
											.get(i).getResult();
									if (!isSuccess) {
										errorMsg = newTaskResponseModel
												.getTasks().get(i).getMsg();
									}
								}
							}
							// On success the lists are reloaded and redrawn before the success tip
							// appears.
							if (isSuccess) {
								unCompleteTaskLis.clear();
								CompleteTaskLis.clear();
								unCompleteTaskLis
										.addAll(RemoteDownloadAPI
												.GetTaskList(
														mAccessToken,
														PID,
														0,
														500,
														RequestTaskType.UNCOMPLETE_TASK,
														NeedUrlType.NO)
												.getTasks());
								CompleteTaskLis
										.addAll(RemoteDownloadAPI
												.GetTaskList(
														mAccessToken,
														PID,
														0,
														500,
														RequestTaskType.COMPLETED_TASK,
														NeedUrlType.NO)
												.getTasks());
								handler.sendMessage(new Message());
								tipDialog(
										getApplicationContext().getString(
												R.string.xunlei_addtaks_success),
										TIP_STATE.NOMAL);
							} else {
								tipDialog(errorMsg, TIP_STATE.ERROR);
							}
						} else {
							tipDialog(
									getApplicationContext().getString(
											R.string.xunlei_deviedsize_notenough),
									TIP_STATE.ERROR);
						}
						reScanTask = true;
						getTask();
					} else {
						tipDialog(
								getApplicationContext().getString(
										R.string.xunlei_url_invalid),
								TIP_STATE.ERROR);
						reScanTask = true;
						getTask();
					}

				} catch (Exception e) {
					reScanTask = true;
					getTask();
					tipDialog(
							getApplicationContext().getString(
									R.string.xunlei_addtaks_exception),
							TIP_STATE.ERROR);
					Log.d("XUNLEI_TAG", String.valueOf(e.getMessage()));
				}
			}
		}).start();
	}

	/**
	 * Clearing reScanTask ends the poll loop after its current sleep, and the dialog is dismissed
	 * before the activity goes away.
	 */
	@Override
	protected void onDestroy() {
		reScanTask = false;
		if (mDlg != null) {
			mDlg.dismiss();
			mDlg = null;
		}
		waitingDlg = null;
		super.onDestroy();
	}
}
