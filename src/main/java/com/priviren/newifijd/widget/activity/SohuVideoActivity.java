/*
 * Shows the videos of one device folder, plays a tapped video through a local HTTP address, and
 * lets the user select videos and delete them from the device. onCreate wires the views, reads
 * "folderName" and "folderPath" from the intent and starts a background fetch. Each fetch sorts
 * the list by Chinese collation and hands it to the adapter on the UI thread. A long press turns
 * on the adapter's edit mode, where taps toggle selection and the header swaps to a menu bar.
 * Delete confirms in a dialog, then a worker thread creates a remote task, polls its status until
 * it ends and reloads the folder; the adapter's edit mode and the models' selected flags are the
 * state these paths share.
 */
package com.priviren.newifijd.widget.activity;

import static com.priviren.xcloud.type.AsynFileOperateRemoteResultType.TYPE_DISK_READONLY;
import static com.priviren.xcloud.type.AsynFileOperateRemoteResultType.TYPE_FAILED_DEST_DIR_NOT_EXISTS;
import static com.priviren.xcloud.type.AsynFileOperateRemoteResultType.TYPE_FAILED_ERROR_NET;
import static com.priviren.xcloud.type.AsynFileOperateRemoteResultType.TYPE_FAILED_NOT_MOUNT_STORAGE_DEVICE;
import static com.priviren.xcloud.type.AsynFileOperateRemoteResultType.TYPE_FAILED_TASK_ID_NOT_EXISTS;
import static com.priviren.xcloud.type.AsynFileOperateRemoteResultType.TYPE_SUCCESS;
import static com.priviren.xcloud.type.AsynFileOperateRemoteResultType.TYPE_SUCCESS_OPERATION_FINISH;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.priviren.newifijd.R;
import com.priviren.newifijd.widget.adapter.SoHuVideoListAdapter;
import com.priviren.newifijd.widget.expand.NWJdAlertDialog;
import com.priviren.xcloud.correspondence.ConnectionUtil;
import com.priviren.xcloud.domain.Device;
import com.priviren.xcloud.domain.SoHuVideoModel;
import com.priviren.xcloud.domain.dtconnection.CreateAsynFileOperateResponse;
import com.priviren.xcloud.domain.dtconnection.GetAsynFileOperateResponse;
import com.priviren.xcloud.domain.dtconnection.GetAsynFileOperateResponse.ErrorFile;
import com.priviren.xcloud.domain.dtconnection.SohuVideoResponse;
import com.priviren.xcloud.type.NetworkType;
import com.priviren.xcloud.util.FileUtil;
import com.priviren.xcloud.util.ImageCacheUtil;
import com.priviren.xcloud.widget.activity.BaseActivity;
import com.priviren.xcloud.widget.expand.XProgressDialog;
import com.priviren.xcloud.widget.expand.XToast;
import com.umeng.analytics.MobclickAgent;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The activity itself handles the three menu-bar buttons (select all, cancel, delete), sorted out
 * by view id in onClick.
 */
public class SohuVideoActivity extends BaseActivity implements
		OnClickListener {
	
	/**
	 * Normal header, visible outside edit mode; showSohuVideoHeadModeUI swaps it with
	 * sohuVideoMenuHead.
	 */
	private View sohuVideoHead;
	
	/**
	 * Menu header holding the select-all, cancel and delete buttons, visible only while the
	 * adapter is in edit mode.
	 */
	private View sohuVideoMenuHead;
	
	private ListView sohuVideoList;
	
	private SoHuVideoListAdapter sohuVideoListAdapter;
	
	private SohuVideoLongListener sohuVideoLongListener;
	
	private TextView selectedAllVideo;
	
	private TextView cancleSelectedVideo;
	
	private TextView deleteVideo;
	
	/**
	 * Title view that also acts as the back button; it shows the folder name from the intent and
	 * is set to it again after a delete.
	 */
	private TextView _videoFolderName;
	
	/**
	 * One fetch thread shared by DataInit and reLoadData; a request made while it is alive is
	 * dropped, not queued.
	 */
	private Thread requestTVListThread;
	
	/**
	 * Delete worker; confirming again while it is alive creates no second remote task.
	 */
	private Thread deleteSohuVideosThread;
	
	/**
	 * Progress dialog opened on confirm and dismissed on the UI thread by each ending of the
	 * delete flow.
	 */
	private XProgressDialog deleteFileListProgressDialog;
	
	/**
	 * Folder name and path from the intent, kept so the list can be reloaded from the same folder
	 * after a delete.
	 */
	private String folderName;
	
	private String dataSourcePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_video_file_list);
		
		sohuVideoHead = findViewById(R.id.sohuVideoHead);
		sohuVideoMenuHead = findViewById(R.id.sohuVideoMenuHead);
		sohuVideoList = (ListView) findViewById(R.id.lst_video_file);
		
		selectedAllVideo = (TextView) findViewById(R.id.selectedAllVideo);
		selectedAllVideo.setOnClickListener(this);
		cancleSelectedVideo = (TextView) findViewById(R.id.cancleSelectedVideo);
		cancleSelectedVideo.setOnClickListener(this);
		deleteVideo = (TextView) findViewById(R.id.deleteVideo);
		deleteVideo.setOnClickListener(this);
		
		sohuVideoListAdapter = new SoHuVideoListAdapter(this, sohuVideoList);
		sohuVideoList.setAdapter(sohuVideoListAdapter);
		
		_videoFolderName = (TextView)findViewById(R.id.btn_video_file_goback);
		
		
		// During a fling the adapter is marked busy and the image executor is stopped; at idle
		// busy is cleared and UpdateUI redraws the visible rows. Touch scrolling changes neither.
		sohuVideoList.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				if (arg1 == SCROLL_STATE_IDLE) {
					sohuVideoListAdapter.setBusy(false);
					ImageCacheUtil.getInstance().stopExecutorService();
					sohuVideoListAdapter.UpdateUI();
				} else if (arg1 == SCROLL_STATE_FLING) {
					ImageCacheUtil.getInstance().stopExecutorService();
					sohuVideoListAdapter.setBusy(true);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		
		_videoFolderName.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		sohuVideoList.setOnItemClickListener(playSohuVideo);
		sohuVideoLongListener = new SohuVideoLongListener();
		sohuVideoList.setOnItemLongClickListener(sohuVideoLongListener);
		
		// getStringExtra returns null for a missing extra, so folderName or dataSourcePath may be
		// null and are passed on unchanged.
		Intent intent = getIntent();
		if(intent!= null){
			folderName = intent.getStringExtra("folderName");
			dataSourcePath = intent.getStringExtra("folderPath");
			_videoFolderName.setText(folderName);
			DataInit(dataSourcePath);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Records this activity's class name in the shared global state on each resume.
		global.setActivityName(this.getClass().getName());
		// The "SplashScreen" page opened here is closed with the same name in onPause.
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
	
	 /**
	  * A tap toggles the row's selection while in edit mode; otherwise it tries to play the video.
	  */
	 private OnItemClickListener playSohuVideo = new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(sohuVideoListAdapter != null){
					if(sohuVideoListAdapter.isEditMode()){
						boolean isSelected = sohuVideoListAdapter
								.getItem(position).isSelected();
						sohuVideoListAdapter.getItem(position).setSelected(
								!isSelected);
						sohuVideoListAdapter.UpdateUI();
						showSohuVideoHeadModeUI();
					}else {

						// Playing needs a connected device reached over INTRANET; no device and
						// other network types each show their own toast.
						if (global.getCurConnectedDevice() == null) {
							XToast.showToast(R.string.cur_device_not_connected,
									Toast.LENGTH_SHORT);
						} else if (global.getCurConnectedDevice()
								.getConnectedNetType() == Device.ConnectedNetType.INTRANET) {
							if (sohuVideoListAdapter != null) {
								final SoHuVideoModel dataModel = sohuVideoListAdapter.getItem(position);
								if (dataModel != null) {
									try {
										Uri uri = Uri.parse(
												("http://127.0.0.1:15008/"+dataModel.getFilePath())
														.replaceAll(" ",
																"@"));
										Intent playIntent = new Intent(
												Intent.ACTION_VIEW, uri);
										playIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										playIntent.setDataAndType(uri,
												"video/*");
										// The stop broadcast is sent before the player activity is
										// started.
										sendBroadcast(new Intent(
												"com.priviren.music.stop"));
										startActivity(playIntent);
									}catch (Exception e){
										Log.d("playVideo", String.valueOf(e.getMessage()));
										XToast.showToast("无法播放该视频", Toast.LENGTH_SHORT);
									}
									
								}
							}
						} else {
							XToast.showToast(
									R.string.file_sohu_video_network_propmt,
									Toast.LENGTH_SHORT);
						}
					
					}
				}
			}
	 };
	
	 /**
	  * Appends the folder's videos to the adapter. A null or failed response, or a null list,
	  * leaves the list unchanged with no message.
	  */
	 private void DataInit(final String tvPath) {
		 if (requestTVListThread == null || !requestTVListThread.isAlive()) {
			 requestTVListThread = new Thread(new Runnable() {

				 @Override
				 public void run() {

					 final SohuVideoResponse response = ConnectionUtil.getSohuVideoLst(tvPath);
					 if ( response != null && response.isSuccess()) {
						 final List<SoHuVideoModel> sohuVideoLst = response.getSohuVideoLst();
						 if(sohuVideoLst != null){
							 // Sorting happens on the worker thread, so the UI thread only
							 // receives a list that is already ordered.
							 Collections.sort(sohuVideoLst, new SortChineseName());
							 runOnUiThread(new Runnable() {
								 @Override
								 public void run() {
									 sohuVideoListAdapter.addDataAndUpdateUI(sohuVideoLst);
								 }

							 });
						 }
					 }

				 }
			 });

			 requestTVListThread.start();
		 }
	 }
	 
	 /**
	  * Like DataInit, but it replaces the adapter's data rather than adding to it, and empties the
	  * list when the response succeeds with a null list. A failed response keeps the old rows, and
	  * a call made while the fetch thread is alive is skipped.
	  */
	 private void reLoadData(final String tvPath) {
		 if (requestTVListThread == null || !requestTVListThread.isAlive()) {
			 requestTVListThread = new Thread(new Runnable() {

				 @Override
				 public void run() {

					 final SohuVideoResponse response = ConnectionUtil
							 .getSohuVideoLst(tvPath);
					 if (response != null && response.isSuccess()) {
						 final List<SoHuVideoModel> sohuVideoLst = response.getSohuVideoLst();
						 if(sohuVideoLst != null){
							 Collections.sort(sohuVideoLst, new SortChineseName());
							 runOnUiThread(new Runnable() {
								 @Override
								 public void run() {
									 sohuVideoListAdapter.setDataAndUpdateUI(sohuVideoLst);
								 }

							 });
						 }else{
							 runOnUiThread(new Runnable() {
								 @Override
								 public void run() {
									 sohuVideoListAdapter.clearDataAndUpdateUI();
								 }

							 });
						 }
					 }

				 }
			 });

			 requestTVListThread.start();
		 }
	 }
	 
	 /*****************************电视剧管理**************************************/
	 
	 class SohuVideoLongListener implements OnItemLongClickListener {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (sohuVideoListAdapter != null){
				    sohuVideoListAdapter.setEditMode(true);
				    SoHuVideoModel soHuVideoModel = sohuVideoListAdapter.getItem(position);
				    boolean isSelect = soHuVideoModel.isSelected();
				    soHuVideoModel.setSelected(!isSelect);
				    sohuVideoListAdapter.UpdateUI();
	                showSohuVideoHeadModeUI();
				}
				return true;
			}		

		}
	 
	 /**
	  * The work is posted to the UI thread, so worker threads can call this too. The select-all
	  * label names the next action: once every row is selected it offers to unselect all.
	  */
	 public void showSohuVideoHeadModeUI() {

		 runOnUiThread(new Runnable() {

			 @Override
			 public void run() {
				 if (sohuVideoListAdapter != null && sohuVideoListAdapter.isEditMode()) {
					 sohuVideoHead.setVisibility(View.GONE);
					 sohuVideoMenuHead.setVisibility(View.VISIBLE);
					 if (sohuVideoListAdapter.isAllSelected()) {
						 selectedAllVideo
						 .setText(R.string.file_option_not_selected_all);
					 } else {
						 selectedAllVideo
						 .setText(R.string.file_option_selected_all);
					 }
				 } else {
					 sohuVideoHead.setVisibility(View.VISIBLE);
					 sohuVideoMenuHead.setVisibility(View.GONE);
				 }
			 }
		 });
	 }
	 
	 /*****************************电视剧管理实现**************************************/
	 @Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.selectedAllVideo:
				// Select all works as a toggle: if every row is already selected it clears them
				// all, otherwise it selects them all.
				if(sohuVideoListAdapter != null && sohuVideoListAdapter.isEditMode()){
					boolean isSelectAll = sohuVideoListAdapter.isAllSelected();
					if (isSelectAll){
						sohuVideoListAdapter.setAllVideoUnSelect();
					}	
					else{
						sohuVideoListAdapter.setAllVideoSelect();
					}
					showSohuVideoHeadModeUI();
				}
				break;
			case R.id.cancleSelectedVideo:
				if(sohuVideoListAdapter != null && sohuVideoListAdapter.isEditMode()){
					// Selection is cleared before edit mode ends, so the next long press starts
					// with no rows selected.
					sohuVideoListAdapter.setAllVideoUnSelect();
					sohuVideoListAdapter.setEditMode(false);
					showSohuVideoHeadModeUI();
				}
				break;
				
			case R.id.deleteVideo:
				// The checks run in order: no network, then router not connected, then an empty
				// selection; only when all three pass is the dialog opened.
				if (global.getNetworkType() == NetworkType.NETWORK_TYPE_NONE) {
					XToast.showToast("当前无网络", Toast.LENGTH_SHORT);
				} else if (!global.isConnected()) {
					XToast.showToast("路由器未连接", Toast.LENGTH_SHORT);
				} else {
					if(sohuVideoListAdapter != null){
						List<SoHuVideoModel> needDeleteVideoPathList = sohuVideoListAdapter.getNeedDeleteVideos();
						List<String> needDeleteVideoPathName = new ArrayList<String>();
						if(needDeleteVideoPathList != null && !needDeleteVideoPathList.isEmpty()){
							// Each video adds two paths, cover first and then file; three selected
							// videos give six paths.
							for(SoHuVideoModel sohuVideo : needDeleteVideoPathList){
								needDeleteVideoPathName.add(sohuVideo.getCoverPath());
								needDeleteVideoPathName.add(sohuVideo.getFilePath());
							}
							deleteSohuVideos(needDeleteVideoPathName);
						}else{
							XToast.showToast(R.string.file_option_not_selected_tip,
									Toast.LENGTH_SHORT);
						}
					}
				}
				break;
			}
		}
	 

	 /**
	  * Last status polled by the delete worker. It is a field so the UI runnable that runs after
	  * the polling loop can read it, and it is reset to null before each poll sequence.
	  */
	 GetAsynFileOperateResponse taskResponse = null;
	
	 /**
		 * delete sohu drama.
		 * 
		 * @param abSPath
		 *            the cover and file paths of the sohu dramas to delete.
		 */
		public void deleteSohuVideos(final List<String> abSPath) {
			// Builds the confirm dialog: the positive button starts the deletion and the negative
			// button only closes it.
			if(sohuVideoListAdapter != null){
				View deleteContent = LayoutInflater.from(this).inflate(
						R.layout.file_delete_dialog_layout, null);
				TextView deleteInfo = (TextView) deleteContent
						.findViewById(R.id.delete_info);
				NWJdAlertDialog.Builder builder = new NWJdAlertDialog.Builder(this);
				builder.setTitle(null);
				// The count shown is half the path count, matching the two paths added per video;
				// six paths show as 3.
				deleteInfo.setText(new StringBuilder(String.valueOf(abSPath.size() / 2)).append("个剧集将从存储设备中删除\n是否确定？").toString());
				builder.setContentView(deleteContent);

				builder.setPositiveButton(R.string.global_confirm,
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();

								runOnUiThread(new Runnable() {

									@Override
									public void run() {

										// A new progress dialog opens only if none is showing, so
										// repeated confirms do not stack dialogs.
										if (deleteFileListProgressDialog == null
												|| !deleteFileListProgressDialog
														.isShowing()) {
											deleteFileListProgressDialog = XProgressDialog
													.show(SohuVideoActivity.this,
															R.string.file_deleting_file_tip);
										}
									}
								});

									if (deleteSohuVideosThread == null
											|| !deleteSohuVideosThread.isAlive()) {
										deleteSohuVideosThread = new Thread() {

											@Override
											public void run() {

												System.out.println("abSPath:"
												+ String.valueOf(abSPath));

												boolean isDeleteOver = false;

												final CreateAsynFileOperateResponse response = ConnectionUtil
														.createAsynFileOperateRemote(
																3,
																3,
																abSPath,
																null);

												// An unmounted storage device and a read-only disk
												// each get their own toast, close the progress
												// dialog and leave edit mode, without any polling.
												if (response.getErrorType() == TYPE_FAILED_NOT_MOUNT_STORAGE_DEVICE) {
														runOnUiThread(new Runnable() {

														@Override
														public void run() {
														 XToast
														 .showToast(
																 R.string.file_delete_file_disk_unmount_tip,
																 Toast.LENGTH_SHORT);

														 if (deleteFileListProgressDialog != null
																 && deleteFileListProgressDialog
																 .isShowing()) {
															 deleteFileListProgressDialog
															 .dismiss();
															 cancleEditMode();
														 }
														}
													});
												} else if (response.getErrorType() == TYPE_DISK_READONLY) {
													runOnUiThread(new Runnable() {

														@Override
														public void run() {
															XToast
																	.showToast(
																			R.string.file_delete_file_disk_read_only_tip,
																			Toast.LENGTH_SHORT);

															if (deleteFileListProgressDialog != null
																	&& deleteFileListProgressDialog
																			.isShowing()) {
																deleteFileListProgressDialog
																		.dismiss();
																cancleEditMode();
															}
														}
													});
												} else {
													taskResponse = null;
													// Polling starts only when the create call reports
													// success with TYPE_SUCCESS; any other result leads
													// to the generic failure toast below.
													if (response.isSuccess() && response.getErrorType() == TYPE_SUCCESS) {
														int errorCount = 0; 
														// Every 500 ms the task status is polled. A finish
														// status ends the loop. A reply counts as bad when
														// its type is in the failure set or its task id is
														// negative, and a good reply resets errorCount to
														// zero. Four bad replies in a row end the loop: bad,
														// bad, bad leaves errorCount at 3 and polling goes
														// on; a fourth makes it 4, which is greater than 3.
														do {
															try {
																Thread.sleep(500);
															} catch (Exception e) {
																e.printStackTrace();
															}
															taskResponse = ConnectionUtil
																	.getAsynFileOperateStatusRemote(response
																			.getTaskId());
															
															if (taskResponse.getErrorType() == TYPE_SUCCESS_OPERATION_FINISH) {
																isDeleteOver = true;
															}
															
															if (taskResponse.getErrorType() != TYPE_FAILED_ERROR_NET
																	&& taskResponse.getErrorType() != TYPE_FAILED_TASK_ID_NOT_EXISTS
																	&& taskResponse.getErrorType() != TYPE_FAILED_NOT_MOUNT_STORAGE_DEVICE
																	&& taskResponse.getErrorType() != TYPE_FAILED_DEST_DIR_NOT_EXISTS
																	&& taskResponse.getErrorType() != TYPE_FAILED_TASK_ID_NOT_EXISTS
																	&& taskResponse.getTaskId() >= 0) {
																errorCount = 0;
															} else {
																errorCount++;
															}
															
															if (errorCount > 3) {
																isDeleteOver = true;
															}
														} while (!isDeleteOver);
														
														// Runs after the loop, whichever way it ended. It
														// reports failures from the last status, then
														// reloads the folder.
														runOnUiThread(new Runnable() {

															@Override
															public void run() {
																if (taskResponse != null) {
																    cancleEditMode();
																	// For example, a count of 6 with successCount 4
																	// gives failedCount 2 and a long toast with that
																	// number. Exactly one failure instead names the file
																	// and its reason from the first error entry.
																	int failedCount = taskResponse.getCount() - taskResponse.getSuccessCount();
																	if (failedCount > 0) {
																		if (failedCount == 1) {
																			// The file name comes from the first error entry's
																			// path through FileUtil.getFileName.
																			String failedFileName = FileUtil
																					.getFileName(((ErrorFile)taskResponse.getErrorList().get(0)).getErrorFilePath().toString());
																			switch (((ErrorFile)taskResponse.getErrorList().get(0)).getErrorType()) {
																			case TYPE_FAILED_CANT_DELETE:
																				XToast
																				.showToast(
																						getString(
																								R.string.file_one_being_used_delete,
																								failedFileName),
																						Toast.LENGTH_SHORT);
																				break;
																			case TYPE_FAILED_DEST_FILE_NOT_EXISTS:
																				XToast.showToast(getString(R.string.file_one_not_exist_delete, failedFileName),
																						Toast.LENGTH_SHORT);
																				break;
																			default:
																				XToast.showToast(R.string.file_delete_failed_tip, Toast.LENGTH_SHORT);
																			}
																		} else {
																			XToast
																			.showToast(
																					getString(
																							R.string.file_being_used_delete,
																							failedCount),
																					Toast.LENGTH_LONG);
																		}
																	
																	}					
																}
																// The title is reset, the same folder is reloaded,
																// edit mode is left and the progress dialog is
																// dismissed if it is still showing.
																_videoFolderName.setText(folderName);
																reLoadData(dataSourcePath);
																cancleEditMode();
																if (deleteFileListProgressDialog != null
																	&& deleteFileListProgressDialog.isShowing()) {
																	deleteFileListProgressDialog.dismiss();
																	cancleEditMode();
																}
															}
														});
													} else {
														// The task could not be created: show the generic
														// failure toast, close the progress dialog and leave
														// edit mode.
														runOnUiThread(new Runnable() {

															@Override
															public void run() {
																XToast.showToast(R.string.file_delete_failed_tip, Toast.LENGTH_SHORT);
																if (deleteFileListProgressDialog != null
																	&& deleteFileListProgressDialog.isShowing()) {
																	deleteFileListProgressDialog.dismiss();
																}
																cancleEditMode();
															}
														});
													}
												}
											}
										};

										deleteSohuVideosThread.start();
									}
							}
						});
				builder.setNegativeButton(R.string.global_cancel,
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
		}
	 
	 /**
	  * Turns off edit mode and refreshes the header. Unlike the cancel button, it does not call
	  * setAllVideoUnSelect.
	  */
	 public void cancleEditMode(){
			if(sohuVideoListAdapter!=null){
				sohuVideoListAdapter.setEditMode(false);
				showSohuVideoHeadModeUI();
			}
		}

		/**
		 * Orders videos by file name using the Chinese-locale Collator, reducing its result to -1,
		 * 0 or 1.
		 */
		public class SortChineseName implements Comparator<SoHuVideoModel> {
			/**
			 * Each sort builds a new comparator, so each fetch gets its own Collator instance.
			 */
			Collator cmp = Collator.getInstance(Locale.CHINA);

			public int compare(SoHuVideoModel o1, SoHuVideoModel o2) {
				return cmp.compare(o1.getFileName(), o2.getFileName()) > 0 ? 1
						: (cmp.compare(o1.getFileName(), o2.getFileName()) < 0 ? -1
								: 0);
			}

		}

}
