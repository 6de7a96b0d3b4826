/*
 * Shows the phone's local photos in a date-grouped sticky-header grid, lets the user tick them and
 * queues the ticked files for upload to the connected remote device under the remotePath passed in
 * the intent. Media is read from ScanUtil on a low-priority thread, regrouped and sorted by
 * getGroupAndSortLocalFile and getShowTime, then handed to LocalAlbumsAdapter on the UI thread.
 * localFile2UploadFile checks device status, free space and intranet connection;
 * fileUploadOptionDialog then opens a progress dialog and enqueues through UploadQueueManager.
 * Upload callbacks advance the shared finished and error counters against uploadCount. onResume
 * and onPause register and unregister the upload and device listeners, while onDestroy and a
 * device disconnect cancel the queue and clear its finished list.
 */
package com.priviren.newifijd.widget.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.priviren.newifijd.R;
import com.priviren.newifijd.widget.adapter.LocalAlbumsAdapter;
import com.priviren.newifijd.widget.expand.NWJdAlertDialog;
import com.priviren.xcloud.Global;
import com.priviren.xcloud.constant.FileConstant;
import com.priviren.xcloud.domain.Device;
import com.priviren.xcloud.domain.LocalFile;
import com.priviren.xcloud.domain.LocalMonthMedia;
import com.priviren.xcloud.domain.UploadFile;
import com.priviren.xcloud.interfaces.OnDeviceConnectChangedListener;
import com.priviren.xcloud.interfaces.OnFileUploadListener;
import com.priviren.xcloud.interfaces.OnScanFileListener;
import com.priviren.xcloud.services.impl.UploadQueueManager;
import com.priviren.xcloud.thirdparty.stickygridheaders.StickyGridHeadersGridView;
import com.priviren.xcloud.type.FileType;
import com.priviren.xcloud.util.DateTool;
import com.priviren.xcloud.util.FileUtil;
import com.priviren.xcloud.util.ImageCacheUtil;
import com.priviren.xcloud.util.ScanUtil;
import com.priviren.xcloud.util.SystemUtil;
import com.priviren.xcloud.widget.expand.XProgressDialog;
import com.priviren.xcloud.widget.expand.XToast;
import com.priviren.xcloud.widget.service.LocalInspectService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own listener for scan results, button clicks, header clicks, upload progress and
 * device connection changes, so each registration made in onCreate or onResume hands this instance
 * to ScanUtil, Global or UploadQueueManager.
 */
public class FileUploadActivity extends BaseNewWiFiJDActivity implements OnScanFileListener,
																													View.OnClickListener,
																													StickyGridHeadersGridView.OnHeaderClickListener,
																													OnFileUploadListener,
																													OnDeviceConnectChangedListener
{
	private Intent intent;
	/**
	 * Destination directory on the device for every UploadFile built in localFile2UploadFile;
	 * stays null when the intent carries no such extra.
	 */
	private String remotePath;
	
	// 本地图片文件浏览
	private ImageCacheUtil imageCacheUtil;
	private LocalAlbumsAdapter localAlbumsAdapter;
	private String systemCameraPath = "";	//系统相册路径
	/**
	 * Set only once the adapter has received data; onResume uses it to choose between loading the
	 * grid and recounting finished uploads.
	 */
	private boolean initSuccess = false;
	private Global global = Global.getInstance();
	/**
	 * Written from the enqueue worker thread, so it is volatile to make the write visible to other
	 * threads.
	 */
	private volatile boolean isUpLoading = false;
	private String xCloudPath = FileUtil.getSDCardPath() + FileConstant.FILE_PHOTO_SAVE_PATH;
	/**
	 * Loop condition for addingUploadListenThread; cleared either by the thread itself when adding
	 * ends or by stopListenUploadAdding.
	 */
	private boolean addingUploadListenThreadAlive = false;
	
	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms.
	 */
	public final long ONE_DAy = 24 * 60 * 60 * 1000;// 一天
	/**
	 * 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, which still fits in int arithmetic before widening
	 * to long.
	 */
	public final long WEEK_DAy = 7 * 24 * 60 * 60 * 1000;// 一周

	/**
	 * Date groups produced by getGroupAndSortLocalFile, newest first; null until the first
	 * grouping runs.
	 */
	List<LocalMonthMedia> allSortMothMedia;

	// --------------------------------------------------
	private TextView fileLocalAllCancle, fileLocalAllSelected, localFileUpload;

	// --------------------------------------------------
	private View localAllFileOptionLayout, localFileUploadLayout;
	private StickyGridHeadersGridView fileUploadGridView;

	// ---------------------------------------------------------
	List<UploadFile> uploadingFileList;// 正在上传过程的文件列表
	List<UploadFile> uploadFileFinishedList;//已上传完成的文件列表

	/**
	 * Static, so the counts survive activity recreation; both are reset before each new batch in
	 * localFile2UploadFile and compared against uploadCount in the upload callbacks.
	 */
	private static int curFinshedTaskCount = 0;	private static int curErrorTaskCount = 0;
	/**
	 * Number of files still waiting in the upload queue when the activity returns to the
	 * foreground.
	 */
	private int goFrontUploadCount;// 前面已存在队列中的文件个数
	
	// ---------------------------------------------------
	private Thread addingUploadListenThread;
	XProgressDialog checkStatusDialog;
	private XProgressDialog clearAllUploadDialog;
	private Thread clearAllUploadThread;
	private NWJdAlertDialog _uploadDialog;
	private NWJdAlertDialog.Builder builder;
	private TextView uploadInfo;
	private TextView uploadInfoProgress;
	private ProgressBar fileProgressBar;
	private XProgressDialog clearAllUploadFinishedDialog;
	private Thread clearAllUploadFinishedThread;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.upload_file);
		super.onCreate(savedInstanceState);
		if (getIntent() != null) {
			intent = getIntent();
			remotePath = intent.getStringExtra("remotePath");
		}
		initView();
		
		imageCacheUtil = ImageCacheUtil.getInstance();
		systemCameraPath = SystemUtil.getSystemRealCameraPath(this);

		// Registers for scan-finished callbacks from ScanUtil.
		ScanUtil.getInstance().registerOnScanFileListener(this);
	}

	private void initView()
	{
		localFileUploadLayout = (View) findViewById(R.id.localFileUploadLayout);
		localFileUploadLayout.setVisibility(View.VISIBLE);

		localAllFileOptionLayout = (View) findViewById(R.id.localAllFileOptionLayout);
		localAllFileOptionLayout.setVisibility(View.GONE);
		fileLocalAllCancle = (TextView) findViewById(R.id.fileLocalAllCancle);
		fileLocalAllCancle.setOnClickListener(this);
		fileLocalAllSelected = (TextView) findViewById(R.id.fileLocalAllSelected);
		fileLocalAllSelected.setOnClickListener(this);
		localFileUpload = (TextView) findViewById(R.id.localFileUpload);
		localFileUpload.setOnClickListener(this);

		// 本地img数据展示
		fileUploadGridView = (StickyGridHeadersGridView) findViewById(R.id.fileUploadGridView);
		fileUploadGridView.setOnHeaderClickListener(this);
		fileUploadGridView.setOnItemClickListener(localPicOnItemListener);
		fileUploadGridView.setOnItemLongClickListener(localPicOnLongItemListener);
		
		localAlbumsAdapter = new LocalAlbumsAdapter(this, fileUploadGridView);
		fileUploadGridView.setAdapter(localAlbumsAdapter);
		// While flinging, the adapter is marked busy and pending image loads are stopped; on idle
		// it is unmarked and repainted, so only the cells left on screen start loading.
		fileUploadGridView.setOnScrollListener(new AbsListView.OnScrollListener()
		{

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					localAlbumsAdapter.setBusy(false);
					ImageCacheUtil.getInstance().stopExecutorService();
					localAlbumsAdapter.updateUI();
				} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					ImageCacheUtil.getInstance().stopExecutorService();
					localAlbumsAdapter.setBusy(true);
				} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					localAlbumsAdapter.setBusy(false);
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
			}
		});
	}

	@Override
	protected void onResume()
	{
		global.registerOnDeviceConnectChangedListener(this);
		// The first resume loads the grid and enters check mode; later resumes only recompute
		// progress from the queue.
		if (!initSuccess) {
			loadData();
			localAlbumsAdapter.setCheckMode(true);
			localAlbumsAdapter.updateUI();
			upDateHeaderUI();
		} else {
			// 从后台移到前台，根据队列中剩余的上传个数，重新计算已完成的任务数
			List<UploadFile> uploadFiles = UploadQueueManager.getUploadFileList();
			goFrontUploadCount = uploadFiles.size();
			// Files no longer in the queue count as finished; for example, uploadCount 10 with 4
			// still queued gives 6.
			curFinshedTaskCount = uploadCount - goFrontUploadCount;
		}
		UploadQueueManager.registerFileUploadListener(this);
		// Needs to run after registering the upload listener, so a batch still being added keeps
		// being watched.
		startCheckAndListenUploadAdding();
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
	}
	
	/**
	 * Starts a watcher only when the queue is adding files; the thread polls every 500 ms and ends
	 * as soon as isAdding returns false or its flag is cleared.
	 */
	private void startCheckAndListenUploadAdding()
	{
		if (UploadQueueManager.isAdding()) {
			addingUploadListenThreadAlive = true;
			addingUploadListenThread = new Thread() {

				@Override
				public void run()
				{
					while (addingUploadListenThreadAlive) {
						if (UploadQueueManager.isAdding()) {
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						} else {
							addingUploadListenThreadAlive = false;
							break;
						}
					}
				}
			};
			addingUploadListenThread.start();
		}
	}

	/**
	 * Posts to the UI thread, so it may be called from worker threads. In check mode it swaps the
	 * upload bar for the select-all bar and labels the button with the opposite of the current
	 * state; outside check mode it only resets the label to select-all.
	 */
	private void upDateHeaderUI()
	{
		if (localAlbumsAdapter != null && localAlbumsAdapter.isCheckMode()) {
			runOnUiThread(new Runnable()
			{

				@Override
				public void run()
				{
					localAllFileOptionLayout.setVisibility(View.VISIBLE);
					localFileUploadLayout.setVisibility(View.GONE);
					if (localAlbumsAdapter.isAllCheacked()) {
						fileLocalAllSelected.setText(R.string.file_option_not_selected_all);
					} else {
						fileLocalAllSelected.setText(R.string.file_option_selected_all);
					}
				}
			});
		} else {
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					fileLocalAllSelected.setText(R.string.file_option_selected_all);
				}
			});
		}
	}

	/**
	 * 加载数据
	 */
	private void loadData()
	{
		// If restoreData returns true, a full scan ("all") is started in LocalInspectService and
		// treated like a scan already running. While scanning only a toast is shown and
		// initSuccess stays false, so the next onResume tries again.
		boolean isScanning = LocalInspectService.isScanning();
		boolean needRestore = ScanUtil.getInstance().restoreData();
		if (needRestore) {
			Intent localInspectServiceIntent = new Intent(getApplicationContext(), LocalInspectService.class);
			localInspectServiceIntent.putExtra(LocalInspectService.SCAN_FILE_TYPE_PARAM, "all");
			startService(localInspectServiceIntent);
			isScanning = true;
		}
		if (isScanning) {
			XToast.showToast(R.string.scanning_file_tip, Toast.LENGTH_SHORT);
		} else {
			Thread initDataThread = new Thread()
			{
				@Override
				public void run()
				{
					List<LocalMonthMedia> allMediaFile = ScanUtil.getInstance().getAllFile();
					// Grouping is skipped for a null or empty result, leaving allSortMothMedia as
					// it was (null on the first load).
					if (allMediaFile != null && !allMediaFile.isEmpty()) {
						getGroupAndSortLocalFile(allMediaFile);
					}
					runOnUiThread(new Runnable()
					{

						@Override
						public void run()
						{
							// Passes the groups when they are non-empty and also when no grouping
							// has happened yet (null); only an empty list skips the update and
							// leaves initSuccess false.
							if (allSortMothMedia == null || !allSortMothMedia.isEmpty()) {
								localAlbumsAdapter.setDataAndUpdateUI(allSortMothMedia);
								initSuccess = true;
							}
						}
					});
				}
			};
			// Lowest priority keeps the scan-result grouping from competing with the UI thread.
			initDataThread.setPriority(Thread.MIN_PRIORITY);
			initDataThread.start();
		}
	}

	/**
	 * 得到日期对应文件时间段划分组，并且按时间顺序排序
	 */
	private void getGroupAndSortLocalFile(List<LocalMonthMedia> allMediaFile)
	{
		allSortMothMedia = new ArrayList<LocalMonthMedia>();
		Map<String, LocalMonthMedia> map = new HashMap<String, LocalMonthMedia>();

		for (LocalMonthMedia localMonthMedia : allMediaFile) {
			String monthDate = getShowTime(localMonthMedia);
			localMonthMedia.setMonth(monthDate);
			if (map.containsKey(monthDate)) {
				map.get(localMonthMedia.getMonth()).getLocalFileList().addAll(localMonthMedia.getLocalFileList());
			} else {
				map.put(localMonthMedia.getMonth(), localMonthMedia);
			}
		}
		if (!map.isEmpty()) {
			for (LocalMonthMedia localMonthMedia : map.values()) {
				allSortMothMedia.add(localMonthMedia);
			}
		}
		sortFiles(allSortMothMedia);
		System.out.println("分组后：" + allSortMothMedia);
	}

	/**
	 * 获取展示用的时间
	 * 
	 * @return
	 */
	private String getShowTime(LocalMonthMedia localMonthMedia)
	{

		// Defaults to today's date, which stays in place for any part of the "year/month/day"
		// string that fails to parse.
		int year = new Date().getYear() + 1900;
		int month = new Date().getMonth() + 1;
		int day = new Date().getDate();
		String createTimeStr = localMonthMedia.getMonth();
		// 获取日期字符串及日期
		try {
			year = Integer.parseInt(createTimeStr.split("/")[0]);
			month = Integer.parseInt(createTimeStr.split("/")[1]);
			day = Integer.parseInt(createTimeStr.split("/")[2]);
		} catch (Exception e) {
		}

		String showTime;
		Date today = new Date();
		long zeroToday = DateTool.getCurDateZeroTime(today);
		// The +10,000 ms places the file 10 seconds after its own midnight. A file from today
		// gives zeroToday - 10,000 midnight diff of -10,000 ≤ 0, so it takes the today branch;
		// yesterday gives 86,400,000 - 10,000 = 86,390,000, which falls in the ONE_DAy branch.
		long fileCreateTime = new Date(year - 1900, month - 1, day).getTime() + 10000;
		// The string built here is the grouping key. Today and yesterday keep their exact day.
		// Anything within WEEK_DAy gets the date five days before today, so all those files share one key.
		// Anything older collapses to day 1 of its month.
		if ((zeroToday - fileCreateTime) <= 0) {
			// 今天
			showTime = year + "/" + month + "/" + day;
		} else if ((zeroToday - fileCreateTime) <= ONE_DAy && (zeroToday - fileCreateTime) > 0) {
			// 昨天
			showTime = year + "/" + month + "/" + day;
		} else if ((zeroToday - fileCreateTime) <= WEEK_DAy) {
			// 本周
			Date weekDate = new Date(zeroToday - 5 * ONE_DAy);
			showTime = (weekDate.getYear() + 1900) + "/" + (weekDate.getMonth() + 1) + "/" + weekDate.getDate();
		} else {
			showTime = year + "/" + month + "/" + 1;
		}
		return showTime;
	}

	/**
	 * 按创建日期倒序排序
	 * 
	 * @param localMonthMediaList
	 */
	public void sortFiles(List<LocalMonthMedia> localMonthMediaList)
	{

		Collections.sort(localMonthMediaList, new Comparator<LocalMonthMedia>()
		{
			@Override
			public int compare(LocalMonthMedia object1, LocalMonthMedia object2)
			{
				Date date1 = object1.getCreateDate();
				Date date2 = object2.getCreateDate();
				return date1.after(date2) ? -1 : (date1.before(date2) ? 1 : 0);
			}
		});
	}

	@Override
	public void onScanFileFinished(boolean isAllScan, FileType fileType)
	{
		if (isAllScan || (fileType != null && fileType == FileType.IMAGE)) {
		} else {
		}
	}

	@Override
	public void onHeaderClick(AdapterView<?> parent, View view, long id, float clickX, float clickY)
	{
		int position = (int) id;
		if (localAlbumsAdapter != null) {
			CheckBox checkBox = (CheckBox) view.findViewWithTag("head_checkbox_" + position);
			if (checkBox != null) {
				float x = checkBox.getLeft() - 10;
				if (clickX >= x) {
					localAlbumsAdapter.onClickHeader(position);
					upDateHeaderUI();
				}
			}
		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId()) {
			case R.id.fileLocalAllCancle:
				if (localAlbumsAdapter != null) {
					// Leaves check mode only when something is still ticked, then closes the
					// activity in either case.
					boolean isAllDisChecked = localAlbumsAdapter.isAllDisChecked();
					if (!isAllDisChecked) {
						localAlbumsAdapter.setCheckMode(false);
					}
					upDateHeaderUI();
					finish();
				}
				break;
			case R.id.fileLocalAllSelected:
				if (localAlbumsAdapter != null) {
					localAlbumsAdapter.setCheckMode(true);
					// The label set by upDateHeaderUI decides the action: while it reads
					// select-all every item is ticked, otherwise every item is unticked.
					if (fileLocalAllSelected.getText().equals(getString(R.string.file_option_selected_all))) {
						localAlbumsAdapter.setAllItemState(true);
					} else {
						localAlbumsAdapter.setAllItemState(false);
					}
					upDateHeaderUI();
				}
				break;
			case R.id.localFileUpload:
				if (localAlbumsAdapter != null && localAlbumsAdapter.isCheckMode()) {
					// Blocks upload when a connected device's status is not 1, or when it is 1
					// with current status 3 (reported as read-only by the toast). When not
					// connected it falls through to localFile2UploadFile, which shows its own
					// message.
					if (global.isConnected() && global.getCurRemoteDevice().getStatus() != 1) {
						XToast.showToast("当前状态无法上传", Toast.LENGTH_SHORT);
					} else if (global.isConnected() && global.getCurRemoteDevice().getStatus() == 1 && global.getCurRemoteDevice().getCurrentStatus() == 3) {
						XToast.showToast("当前存储设备为只读状态", Toast.LENGTH_SHORT);
					} else {
						localFile2UploadFile();
					}
				} else {
					XToast.showToast(R.string.unchoose_file_text, Toast.LENGTH_SHORT);// 未选择文件
					localAlbumsAdapter.setCheckMode(false);
					upDateHeaderUI();
				}
				break;
		}
	}

	private boolean usableBiger = false;
	/**
	 * Sums File.length() over every file and returns true only when the total is no more than the
	 * device's getFree() value. A null list returns false, and an empty list sums to 0.
	 */
	public boolean  usableSize2fileSize(List<LocalFile> fileList){
		long fileSize_l = 0l;
		double fileSize_d = 0;
		boolean  hasEnough = false;
		double usableSize = 1;
		if(fileList !=null){
			for (LocalFile localFile : fileList) {
				fileSize_l += localFile.getFile().length();
			}
			
			fileSize_d = fileSize_l / 1024.0;
			System.out.println("-----uploadFileSize:" + fileSize_d);
			long freeSize = global.getCurRemoteDevice().getFree();
			if (fileSize_l <= freeSize) {
				hasEnough =  true;
			} 
		}
		return hasEnough;
	}
	
	private int uploadCount = 0;
	/**
	 * Checks run in this order: a non-empty selection, a connected device with status 1, enough
	 * free space. It then clears the ticks, builds one UploadFile per entry with a non-null file,
	 * and only then requires an intranet connection, so the selection is cleared even when that
	 * last check fails. Counters are reset just before the dialog so progress starts from zero.
	 */
	private void localFile2UploadFile()
	{
		if (localAlbumsAdapter != null) {
			List<LocalFile> uploadList = localAlbumsAdapter.getNeedUploadFile();
			if (uploadList != null && !uploadList.isEmpty()) {
				if (global.isConnected() && global.getCurRemoteDevice().getStatus() == 1) {
					//判断可用空间大小
					usableBiger = usableSize2fileSize(uploadList);
					
			
					if (usableBiger) {
						localAlbumsAdapter.resetCheck();
						localAlbumsAdapter.updateUI();
						List<UploadFile> uploadFileList = new ArrayList<UploadFile>();
						for (LocalFile localFile : uploadList) {
							if (localFile.getFile() != null) {
								String path = localFile.getFile().getAbsolutePath();
								UploadFile uploadFile = new UploadFile(remotePath, path);
								uploadFileList.add(uploadFile);
							}
						}						
						if (global.isConnected() && global.getCurConnectedDevice().getConnectedNetType() == Device.ConnectedNetType.INTRANET) {
							curFinshedTaskCount = 0;
							curErrorTaskCount = 0;
							fileUploadOptionDialog(uploadFileList);
						}else{
							XToast.showToast(R.string.only_intranet_upload, Toast.LENGTH_SHORT);
						}
						
					} else {
						XToast.showToast(R.string.useable_text, Toast.LENGTH_SHORT);// 空间不足
					}
				} else {
					XToast.showToast("当前不存在存储设备", Toast.LENGTH_SHORT);
				}
			} else {
				XToast.showToast(R.string.unchoose_file_text, Toast.LENGTH_SHORT);// 未选择文件
			}
		}
	}





	/**
	 * uploadCount becomes the denominator for all progress and completion checks; a zero count
	 * shows a toast instead of a dialog. The dialog is shown before enqueueing on a worker thread,
	 * so it is ready when the upload callbacks arrive.
	 */
	private void fileUploadOptionDialog(final List<UploadFile> uploadFileList)
	{

		if (localAlbumsAdapter != null) {
			uploadCount = uploadFileList.size();
			if (uploadCount <= 0) {
				XToast.showToast(R.string.file_option_not_selected_tip, Toast.LENGTH_SHORT);// 没有选中文件
			} else {
				LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.file_upload_progress_dialog_layout, null);
				uploadInfo = (TextView) layout.findViewById(R.id.uploadInfoProgress);
				Spanned html = Html.fromHtml(getString(R.string.copy_progress_txt, "0", uploadCount + ""));
				uploadInfo.setText(html);
				fileProgressBar = (ProgressBar) layout.findViewById(R.id.uploadFileProgressBar);
				fileProgressBar.setProgress(0);
				// Progress is kept as a percentage, so the callbacks scale finished/uploadCount by
				// 100.
				fileProgressBar.setMax(100);

				builder = new NWJdAlertDialog.Builder(this);
				builder.setTitle(R.string.file_option_upload);
				builder.setContentView(layout);
				builder.setNegativeButton(R.string.global_cancel, new android.content.DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Cancels the queue only if some files are still unfinished, so closing
						// after every file is done leaves the queue alone.
						if(curFinshedTaskCount != uploadCount){
							cancleUploadTask();
						}
						dialog.dismiss();
					}
				});
				_uploadDialog = builder.create();
				_uploadDialog.show();
				
				new Thread()
				{
					@Override
					public void run()
					{
						isUpLoading = true;
						UploadQueueManager.addToUploadQueue(uploadFileList, FileUploadActivity.this, true);
					}
				}.start();
			
			}
		}
	}
	

	/**
	 * Shows one non-cancelable progress dialog, reusing it if already showing, and starts at most
	 * one worker at a time. The worker stops the current transfer, stops the upload task and
	 * clears the queue, then dismisses the dialog on the UI thread.
	 */
	private void cancleUploadTask()
	{
		if (clearAllUploadDialog == null || !clearAllUploadDialog.isShowing()) {
			clearAllUploadDialog = XProgressDialog.show(this, R.string.file_upload_canceling_all_upload_tip);
			clearAllUploadDialog.setCancelable(false);
			clearAllUploadDialog.setCanceledOnTouchOutside(false);
		}

		if (clearAllUploadThread == null || !clearAllUploadThread.isAlive()) {
			clearAllUploadThread = new Thread() {

				@Override
				public void run()
				{
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					UploadQueueManager.stopCurTask();
					UploadQueueManager.stopUploadTask(FileUploadActivity.this);
					UploadQueueManager.clearFromUploadQueue(true);

					runOnUiThread(new Runnable() {
						@Override
						public void run()
						{
							if (clearAllUploadDialog != null && clearAllUploadDialog.isShowing()) {
								clearAllUploadDialog.dismiss();
							}
						}
					});
				}
			};
			clearAllUploadThread.start();
		}
	}
	

	// OnFileUploadListener---------------------------------------------------------
	@Override
	public void onFileUploading(UploadFile uploadFile, long curUploadSize)
	{
	}

	@Override
	public void onFileUploadStarted(UploadFile uploadFile)
	{
		System.out.println("下载开始");
	}

	

	/**
	 * The count runs on the UI thread, locked on the activity like the completion handler, and the
	 * failed file is removed from the queue. Once errors plus successes reach uploadCount the
	 * dialog closes with a failure toast; for example, 3 files with 2 done and 1 failed.
	 */
	@Override
	public void onFileUploadError(final UploadFile uploadFile)
	{
		
			runOnUiThread(new Runnable() {
	
				@Override
				public void run() {
					synchronized (FileUploadActivity.this) {
						curErrorTaskCount++;
						UploadQueueManager.removeFromUploadQueue(uploadFile, true);
						
						if(curErrorTaskCount + curFinshedTaskCount == uploadCount){
							if(_uploadDialog != null) _uploadDialog.dismiss();
							XToast.showToast("上传文件失败", Toast.LENGTH_SHORT);
						}
					}
				}
	
			});
		
	}

	/**
	 * Skipped when uploadCount is 0. Progress is truncated to a whole percent: 2 of 3 gives
	 * (2/3)*100 = 66.67, shown as 66. All done gives a success toast; a batch that ends with some
	 * errors gives the failure toast.
	 */
	@Override
	public void onFileUploadComplete(final UploadFile uploadFile)
	{
			runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
					synchronized (FileUploadActivity.this) {
						if (uploadCount > 0) {
							curFinshedTaskCount++;
							fileProgressBar.setProgress((int) ((1.0 * curFinshedTaskCount / uploadCount) * 100));
							Spanned html = Html.fromHtml(getString(R.string.copy_progress_txt, curFinshedTaskCount + "", uploadCount + ""));
							uploadInfo.setText(html);
							if (curFinshedTaskCount == uploadCount) {
								if(_uploadDialog !=null) _uploadDialog.dismiss();
								builder.setNegativeButtonText("完成");
								XToast.showToast(R.string.file_upload_complete, Toast.LENGTH_SHORT);
							} else if (curErrorTaskCount + curFinshedTaskCount == uploadCount) {
								if(_uploadDialog != null) _uploadDialog.dismiss();
								XToast.showToast("上传文件失败", Toast.LENGTH_SHORT);
							}
						}
					}
				}
			});
	}

	/**
	 * Mirrors onResume, so callbacks stop arriving while the activity is in the background and the
	 * adding watcher is stopped.
	 */
	@Override
	protected void onPause()
	{
		UploadQueueManager.unregisterFileUploadListener(this);
		global.unregisterOnDeviceConnectChangedListener(this);
		stopListenUploadAdding();
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen"); // 统计页面
	}
	
	/**
	 * Cancels the queue and clears its finished list, then dismisses the progress dialogs those
	 * calls just opened so they do not outlive the activity window.
	 */
	@Override
	protected void onDestroy()
	{
		cancleUploadTask();
		clearAllUploadFinished();
		if (clearAllUploadDialog != null && clearAllUploadDialog.isShowing()) {
			clearAllUploadDialog.dismiss();
		}
		if (clearAllUploadFinishedDialog != null && clearAllUploadFinishedDialog.isShowing()) {
			clearAllUploadFinishedDialog.dismiss();
		}
		super.onDestroy();
	}
	
	/**
	 * Clears the flag and interrupts the sleep; the caught InterruptedException returns control to
	 * the loop, which sees the false flag and exits.
	 */
	private void stopListenUploadAdding()
	{
		if(addingUploadListenThread != null && addingUploadListenThread.isAlive()){
			addingUploadListenThreadAlive = false;
			addingUploadListenThread.interrupt();
		}
	}
	
	/**
	 * Does nothing when the finished list is empty. Otherwise it shows a non-cancelable dialog and
	 * clears the finished list on one worker at a time, with a toast if clearing reports failure.
	 */
	private void clearAllUploadFinished()
	{
		List<UploadFile> uploadFinishedFileList = UploadQueueManager.getUploadFileFinishedList();
		if(!uploadFinishedFileList.isEmpty()){
			if(clearAllUploadFinishedDialog == null || !clearAllUploadFinishedDialog.isShowing()){
				clearAllUploadFinishedDialog = XProgressDialog.show(this, R.string.transmission_finish_manager_deleting_all_upload_tip);
				clearAllUploadFinishedDialog.setCancelable(false);
				clearAllUploadFinishedDialog.setCanceledOnTouchOutside(false);
			}
			
			if (clearAllUploadFinishedThread == null || !clearAllUploadFinishedThread.isAlive()) {
				clearAllUploadFinishedThread = new Thread() {
					
					@Override
					public void run()
					{
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						final boolean result = UploadQueueManager.clearFromUploadFinishedList();

						runOnUiThread(new Runnable() {
							@Override
							public void run()
							{
								if (clearAllUploadFinishedDialog != null && clearAllUploadFinishedDialog.isShowing()) {
									clearAllUploadFinishedDialog.dismiss();
								}
								
								if(!result){
									XToast.showToast(R.string.global_operate_failed, Toast.LENGTH_SHORT);
								}
							}
						});
					}
				};
				clearAllUploadFinishedThread.start();
			}
		}
	}


	

	/**
	 * Leaves check mode before the default back handling closes the activity.
	 */
	@Override
	public void onBackPressed()
	{
		localAlbumsAdapter.setCheckMode(false);
		upDateHeaderUI();
		super.onBackPressed();
	}
	
	
	/**
	 * A tap flips the tapped file's upload flag, enters check mode and refreshes both the grid and
	 * the header.
	 */
	private AdapterView.OnItemClickListener localPicOnItemListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
		{
			if (localAlbumsAdapter != null) {
				LocalFile localFile = (LocalFile) localAlbumsAdapter.getItem(position);
				boolean isUpload = localFile.getUpload();
				localFile.setUpload(!isUpload);
				localAlbumsAdapter.setCheckMode(true);
				localAlbumsAdapter.updateUI();
				upDateHeaderUI();
			}
		}
	};

	/**
	 * Returning true consumes the long press, so it does nothing and does not also count as a tap.
	 */
	private AdapterView.OnItemLongClickListener localPicOnLongItemListener = new AdapterView.OnItemLongClickListener()
	{
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
		{
			return true;
		}
	};

	@Override
	public void onDeviceConnected(Device curConnectedDevice, boolean isReconnect)
	{
		
	}

	/**
	 * Closes the upload dialog, cancels the remaining queue and clears the finished list, then
	 * tells the user the device is gone.
	 */
	@Override
	public void onDeviceDisconnect()
	{
		if(_uploadDialog != null)_uploadDialog.dismiss();
		cancleUploadTask();
		clearAllUploadFinished();
		XToast.showToast("网络异常，设备已断开", Toast.LENGTH_SHORT);
	}
}
