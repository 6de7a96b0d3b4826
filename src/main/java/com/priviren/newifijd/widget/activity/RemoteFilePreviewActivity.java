/*
 * Shows a remote file in one of two modes chosen by the launching intent: a single file that is
 * downloaded into a local preview cache through DownloadQueueManager, or a swipeable gallery of
 * ImageFile entries whose remote images are fetched one at a time by RemoteImageFileLoader as each
 * becomes selected. Download and loader callbacks arrive off the UI thread and are funnelled back
 * through runOnUiThread, updating progress views that the gallery exposes by tag (remote path plus
 * position, with a "layout" suffix for the container). A top menu slides in on taps and slides out
 * after a delay. The selected gallery image can be renamed or deleted on the server from worker
 * threads. Back presses, a successful rename and a finished delete all return the file's remote
 * path to the caller through gotoMainActivity.
 */
package com.priviren.newifijd.widget.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.priviren.newifijd.R;
import com.priviren.newifijd.util.RemotePreviewUtil;
import com.priviren.newifijd.widget.adapter.RemoteImageGalleryAdapter;
import com.priviren.newifijd.widget.expand.NWJdAlertDialog;
import com.priviren.xcloud.constant.FileConstant;
import com.priviren.xcloud.correspondence.ConnectionUtil;
import com.priviren.xcloud.domain.DownloadFile;
import com.priviren.xcloud.domain.ImageFile;
import com.priviren.xcloud.domain.LocalFile;
import com.priviren.xcloud.domain.RemoteFile;
import com.priviren.xcloud.domain.dtconnection.CreateAsynFileOperateResponse;
import com.priviren.xcloud.domain.dtconnection.GetAsynFileOperateResponse;
import com.priviren.xcloud.interfaces.CallBack;
import com.priviren.xcloud.interfaces.OnFileDownloadListener;
import com.priviren.xcloud.services.impl.DownloadQueueManager;
import com.priviren.xcloud.type.AddTransmissionTaskResult;
import com.priviren.xcloud.type.AsynFileOperateRemoteResultType;
import com.priviren.xcloud.type.FileType;
import com.priviren.xcloud.type.RenameDirOrFileRemoteResult;
import com.priviren.xcloud.util.FileUtil;
import com.priviren.xcloud.util.ImageCacheUtil;
import com.priviren.xcloud.util.ImageCacheUtil.ImageCallback;
import com.priviren.xcloud.util.RemoteImageFileLoader;
import com.priviren.xcloud.util.SystemUtil;
import com.priviren.xcloud.widget.expand.ImageViewTouchBase;
import com.priviren.xcloud.widget.expand.MyGallery;
import com.priviren.xcloud.widget.expand.XProgressDialog;
import com.priviren.xcloud.widget.expand.XToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 远程文件预览
 */

public class RemoteFilePreviewActivity extends BaseNewWiFiJDActivity implements android.view.View.OnClickListener, AdapterView.OnItemClickListener,
AdapterView.OnItemSelectedListener
{
	/**
	 * Keys of the extras that gotoMainActivity puts into the result intent.
	 */
	public static final String FILE_OPERATE_REQUEST_CODE_KEY = "requestCode";
	public static final String FILE_OPERATE_REMOTE_FILE_KEY = "remoteFile";
	public static final String IS_REMOTE_IMAGE_FILE_KEY = "isRemoteImage";

	/**
	 * Intent extra keys read in onCreate; only the value REMOTE_FILE_IMAGE_TYPE under
	 * REMOTE_FILE_TYPE_PARAM selects gallery mode, and any other value, including a missing extra,
	 * selects single-file mode.
	 */
	public static String REMOTE_FILE_PARAM = "remoteFile";
	public static String REMOTE_FILE_TYPE_PARAM = "fileType";
	public static String REMOTE_FILE_IMAGE_TYPE = "imageType";
	public static String REMOTE_FILE_FILE_TYPE = "fileType";
	public static String FILE_LIST_PARAM = "fileList";
	public static String FILE_POSITION_PARAM = "curPosition";
	public static String FILE_TOTAL_START_POSITION_PARAM = "startPosition";
	public static String FILE_TOTAL_END_POSITION_PARAM = "endPosition";

	private RemoteFile remoteFile;
	private XProgressDialog xProgressDialog;
	private String curFileName;
	private String curFilePath;
	/**
	 * Fixed once in onCreate; it decides the branch taken in loadData, openPreviewFile, onDestroy
	 * and gotoMainActivity.
	 */
	private boolean isImageFile = false;
	
	private ImageView loadFileTypeImage;
	private ProgressBar loadProgressBar;
	
	/**
	 * The single-file download task; the download listener compares its remote path with incoming
	 * events to ignore other tasks in the shared queue.
	 */
	private DownloadFile downloadFile;
	private Button openFileBySysBtn;
	
	private MyGallery remoteImageGallery;
	private RemoteImageGalleryAdapter remoteImageGalleryAdapter;
	
	/**
	 * Volatile because download and loader callbacks write it from background threads.
	 */
	private volatile boolean isLoadEnd = false;
	/**
	 * True while the top menu counts as shown; menuIn sets it and menuOut clears it.
	 */
	private boolean isClick = false;
	/**
	 * Time of the last tap, used by showMenuInOrOut to ignore taps closer than 600 ms.
	 */
	private long clickTime = 0;
	private Handler handler = new Handler();
	/**
	 * The top menu hides itself this many milliseconds after menuIn.
	 */
	private long delayMillis = 5000;
	private RemotePreviewUtil remotePreviewUtil = RemotePreviewUtil.getInstance();
	
	private String curFileType = REMOTE_FILE_FILE_TYPE;
	private List<ImageFile> imageRemoteFileList = new ArrayList<ImageFile>();
	/**
	 * Set by onItemSelected and used as the target of rename and delete; it stays null in
	 * single-file mode.
	 */
	private ImageFile curImageFile;
    private int currentPosition = 0;
    private int perPosition = 0;
    /**
     * Tracks whether the file option layout is expanded; showOptionView flips it.
     */
    boolean isSelected = false;
    private RelativeLayout topLayOut;
    
    private ImageButton fileCopyBtn;
	private ImageButton fileOptionsMoreBtn; // 文件选项快捷菜单“更多”按钮
	private View fileOptionLayout; // 文件选项布局
	private Button fileDeleteBtn; // 文件（夹）删除按钮
	private Button fileRenameBtn; // 文件（夹）重命名按钮
	private Button fileDlnaBtn; // 文件（夹）DLNA播收按钮
	
	/**
	 * Registered in beginLoadFile, this listener receives events for every task in the queue, so
	 * each terminal callback first filters by remote path.
	 */
	private final OnFileDownloadListener onFileDownloadListener = new OnFileDownloadListener() {
		@Override
		public void onFileDownloadStarted(DownloadFile downloadFile) {
		}	
		
		@Override
		public void onFileDownloading(final DownloadFile downloadFile, final long downloadedSize) {
			// Progress arrives on the download thread, so the bar is updated on the UI thread
			// using the task's own percentage.
			RemoteFilePreviewActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (loadProgressBar != null) {
						int percent = downloadFile.getTransferredPercent();
						loadProgressBar.setProgress(percent);
					}
				}
			});
		}
		
		@Override
		public void onFileDownloadComplete(final DownloadFile downloadFile) {
			// Events for other tasks, or any arriving before beginLoadFile has set downloadFile,
			// return early and leave the listener registered.
			DownloadFile ownDownloadFile = RemoteFilePreviewActivity.this.downloadFile;
			if (ownDownloadFile == null || !TextUtils.equals(ownDownloadFile.getDownloadFileRemotePath(), downloadFile.getDownloadFileRemotePath())) {
				return;
			}
			// Once this task ends the listener is removed, so later queue events no longer reach
			// the preview.
			DownloadQueueManager.unregisterFileDownloadListener(this);
			isLoadEnd = true;
			RemoteFilePreviewActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(loadProgressBar != null)
					{
						loadProgressBar.setProgress(100);
					}
					if (RemoteFilePreviewActivity.this != null && !RemoteFilePreviewActivity.this.isFinishing())
					{
						// The downloaded file is opened only while the activity is not finishing.
						openPreviewFile(downloadFile.getDownloadFileLocalAbsPath());
					}
				}
			});
		}
		
		@Override
		public void onFileDownloadError(DownloadFile downloadFile) {
			// Same filter as on completion: only a failure of this activity's own task shows the
			// error toast.
			DownloadFile ownDownloadFile = RemoteFilePreviewActivity.this.downloadFile;
			if (ownDownloadFile == null || !TextUtils.equals(ownDownloadFile.getDownloadFileRemotePath(), downloadFile.getDownloadFileRemotePath())) {
				return;
			}
			DownloadQueueManager.unregisterFileDownloadListener(this);
			isLoadEnd = true;
			RemoteFilePreviewActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (RemoteFilePreviewActivity.this != null && !RemoteFilePreviewActivity.this.isFinishing())
					{
						XToast.showToast(R.string.remote_file_preview_failed, Toast.LENGTH_SHORT);
					}
				}
			});
		}
	};

	/**
	 * Posted with a delay by menuIn; showMenuInOrOut removes it before hiding the menu by tap, so
	 * the pending auto-hide does not run a second time.
	 */
	Runnable menuOutrun = new Runnable() {
		@Override
		public void run() {
			menuOut();
		}
	};
	private boolean hasDelete = false;
	/**
	 * Image currently being loaded and its gallery position; loadRemoteImageFile uses them to skip
	 * repeated requests, and resetRemoteTag clears them to null and -1.
	 */
	private ImageFile curRemoteImageFile = null;
	private int curPosition = 0;
	private int startPosition;
	private int endPosition;
	private int imgPosition;
	/**
	 * Size of the first image view found, measured once and passed to the loader; both stay 0
	 * until a tagged view is found.
	 */
	private int imageViewW;
	private int imageViewH;

	private RelativeLayout rootLayout;
	private LinearLayout loadFileLayout;
	/**
	 * Set after the first remote image download; onDestroy clears the adapter only when it is
	 * true.
	 */
	private boolean isLoadRemoteDownload = false;
	private XProgressDialog renameFileListProgressDialog;
    /**
     * Shared between the rename dialog and its worker thread, which builds the old and new paths
     * from them.
     */
    private String fileDirPath;
    private String fileOldName;
    private String fileNewName;
    private XProgressDialog deleteFileListProgressDialog;
    /**
     * Last status poll of a delete task, read by the UI runnable after polling ends.
     */
    private GetAsynFileOperateResponse taskResponse;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.remotefile_preview_activity);
		super.onCreate(savedInstanceState);
		
        // 获取传入的远程文件
		curFileType = getIntent().getStringExtra(REMOTE_FILE_TYPE_PARAM);
		// Mode choice: anything but the image type needs a RemoteFile with a non-empty path.
		if (!REMOTE_FILE_IMAGE_TYPE.equals(curFileType))
		{
			remoteFile = (RemoteFile) getIntent().getSerializableExtra(REMOTE_FILE_PARAM);
			
			if (remoteFile == null || TextUtils.isEmpty(remoteFile.getAbsolutePath()))
			{
				// Returns before initView, so no views are bound for a file that cannot be shown.
				showCantOpenToastAndFinish();
				return;
			}
			isImageFile = false;
			curFileName = remoteFile.getName();
			curFilePath = remoteFile.getAbsolutePath();
		} else {
			isImageFile = true;
			// Gallery mode takes the image list and the start index; a null or empty list is
			// handled in loadData.
			imageRemoteFileList =  (List<ImageFile>) getIntent().getSerializableExtra(FILE_LIST_PARAM);
			imgPosition = getIntent().getIntExtra(FILE_POSITION_PARAM, 0);
			startPosition = getIntent().getIntExtra(FILE_TOTAL_START_POSITION_PARAM, 0);
			endPosition = getIntent().getIntExtra(FILE_TOTAL_END_POSITION_PARAM, 0);
		}
		
		// initView must run before loadData, which shows and hides the views bound here.
		initView();
		loadData();
	}
	
	/**
	 * 初始化界面
	 */
	private void initView() {
		rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
        remoteImageGallery = (MyGallery) findViewById(R.id.remoteImageGallery); 
        loadFileLayout = (LinearLayout) findViewById(R.id.loadFileLayout);
        loadFileTypeImage = (ImageView) findViewById(R.id.loadFileTypeImage);
        loadProgressBar = (ProgressBar) findViewById(R.id.loadProgressBar);
        openFileBySysBtn = (Button) findViewById(R.id.openFileBySysBtn);
        topLayOut = (RelativeLayout)findViewById(R.id.topLayOut);
        // 按钮
        fileCopyBtn = (ImageButton) this.findViewById(R.id.fileCopyBtn);
		fileCopyBtn.setOnClickListener(this);
		fileOptionsMoreBtn = (ImageButton) this.findViewById(R.id.fileOptionsMore); // “更多”按钮
		fileOptionsMoreBtn.setOnClickListener(this);
		fileOptionLayout = this.findViewById(R.id.fileOptionLayoutView); // 文件选项布局
		
        // The gallery reports taps (menu toggle) and selections (loading of the selected image)
        // back to this activity.
        remoteImageGalleryAdapter = new RemoteImageGalleryAdapter(this);
        remoteImageGallery.setAdapter(remoteImageGalleryAdapter);
        remoteImageGallery.setFadingEdgeLength(0);
        remoteImageGallery.setOnItemClickListener(this);
        remoteImageGallery.setOnItemSelectedListener(this);
        
        rootLayout.setOnClickListener(this);
        openFileBySysBtn.setOnClickListener(this);
        // With clickTime still 0 the debounce passes and isClick is false, so this first call
        // shows the top menu and schedules its auto-hide after 5 seconds.
        showMenuInOrOut();
     // 3、处理：“删除”“重命名”按钮
        fileDeleteBtn = (Button) this.findViewById(R.id.fileDelete);
		fileDeleteBtn.setOnClickListener(this);
		fileRenameBtn = (Button) this.findViewById(R.id.fileReName);
		fileRenameBtn.setOnClickListener(this);
		// DLNA播收操作
		fileDlnaBtn = (Button) this.findViewById(R.id.fileDlna);
		fileDlnaBtn.setOnClickListener(this);
		
		// Both buttons start hidden after being wired.
		fileCopyBtn.setVisibility(View.GONE);
		fileOptionsMoreBtn.setVisibility(View.GONE);
	}
	
	/**
	 * 处理：“更多”按钮
	 */
	private void showOptionView() {
		// Toggles the option layout with 100 ms animations; on fade-out the layout becomes
		// INVISIBLE only in onAnimationEnd, so it stays on screen while fading.
		if (!isSelected) {
			isSelected = true;
			fileOptionLayout.setVisibility(View.VISIBLE); // 显示布局
			fileOptionLayout.setFocusable(true);
			fileOptionLayout.setFocusableInTouchMode(true);
			// 淡入
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.top_menu_anim_in);
			animation.setDuration(100);
			// Stops any animation still running on the layout before the fade-in starts.
			fileOptionLayout.clearAnimation();
			fileOptionLayout.startAnimation(animation);
			animation.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
		} else {
			isSelected = false;
			// 淡出
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.top_menu_anim_out);
			animation.setDuration(100);
			fileOptionLayout.startAnimation(animation);
			animation.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// 动画结束后，隐藏布局
					if (fileOptionLayout != null) {
						fileOptionLayout.setVisibility(View.INVISIBLE);
					}
				}
			});
		}
	}
	
	/**
	 * Toast and finish run through runOnUiThread, which executes at once when already on the UI
	 * thread.
	 */
	private void showCantOpenToastAndFinish()
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				XToast.showToast(R.string.system_cant_open_file_type, Toast.LENGTH_LONG);
				RemoteFilePreviewActivity.this.finish();
			}
		});
	}
	
	/**
	 * 加载数据
	 */
	private void loadData() {
		if (!isImageFile)
		{
			// Images in single-file mode skip the installed-app check; any other type closes the
			// screen when hasAppToOpen finds no app.
			FileType fileType = FileType.getFileType(curFileName);
			if (fileType != FileType.IMAGE)
			{
				boolean hasApp = remotePreviewUtil.hasAppToOpen(curFilePath, this);
				if (!hasApp)
				{
					showCantOpenToastAndFinish();
					return;
				}
			}
			topTitleTxv.setText(curFileName);
			loadFileLayout.setVisibility(View.VISIBLE);
			remoteImageGallery.setVisibility(View.GONE);
			beginLoadFile();
		}else {
			loadFileLayout.setVisibility(View.GONE);
			remoteImageGallery.setVisibility(View.VISIBLE);
			// The method does not return here, so the adapter update below still runs with the
			// same list after finish has been requested.
			if (imageRemoteFileList == null || imageRemoteFileList.isEmpty())
			{
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						XToast.showToast(R.string.open_img_error, Toast.LENGTH_SHORT);
						finish();
					}
				});
			}
			
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if (remoteImageGalleryAdapter != null)
					{
						remoteImageGalleryAdapter.setDataAndUpdateUI(imageRemoteFileList);
						// Selecting imgPosition leads the gallery to report onItemSelected, where
						// loading of that image begins.
						remoteImageGallery.setSelection(imgPosition);
					}
				}
			});
		}
	}
	
	/**
	 * Builds a temporary, immediate download task for the remote file and hands it to the shared
	 * queue; SUCCESS and FAILED_TASK_EXISTS both keep the screen open, while any other result
	 * unregisters the listener, shows a toast and finishes.
	 */
	private synchronized void beginLoadFile()
	{
		downloadFile = new DownloadFile();
		downloadFile.setDownloadFileRemotePath(remoteFile.getAbsolutePath());
		downloadFile.setDownloadNow(true);
		downloadFile.setFileName(remoteFile.getName());
		downloadFile.setFileSize(remoteFile.getSize());
		downloadFile.setTempTask(true);
		downloadFile.setDownloadFileLocalAbsPath(Environment.getExternalStorageDirectory() + "/t1.jpg");
		// Target is the SD card path plus the preview cache path and the file name, e.g. a remote
		// "a.pdf" ends up as that directory followed by "/a.pdf".
		String dirStr = FileUtil.getSDCardPath() + FileConstant.ONLINE_DOC_PREVIEW_CACHE_PATH;
		String filePath =  dirStr + File.separator + remoteFile.getName();
		// This value replaces the path set above, so the task saves into the preview cache
		// directory.
		downloadFile.setDownloadFileLocalAbsPath(filePath);
		
		// The listener is registered before queueing so events from a task that starts at once are
		// not missed.
		DownloadQueueManager.registerFileDownloadListener(onFileDownloadListener);
		AddTransmissionTaskResult addTransmissionTaskResult = DownloadQueueManager.addToDownloadQueue(downloadFile,
				this.getApplicationContext(), false);
		if (!AddTransmissionTaskResult.SUCCESS.equals(addTransmissionTaskResult) &&
			!AddTransmissionTaskResult.FAILED_TASK_EXISTS.equals(addTransmissionTaskResult))
		{
			DownloadQueueManager.unregisterFileDownloadListener(onFileDownloadListener);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					XToast.showToast(R.string.remote_file_preview_failed, Toast.LENGTH_SHORT);
					finish();
				}
			});
		}
		
	}
	
	/**
	 * In gallery mode only the load layout is hidden; in single-file mode the open button is shown
	 * and openSysApp is called with the local path.
	 */
	private void openPreviewFile(final String downloadFileLocalAbsPath)
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isImageFile)
				{
					loadFileLayout.setVisibility(View.GONE);
				}else {
					showButton();
					openSysApp(downloadFileLocalAbsPath);
				}
			}
		});
	}

	/**
	 * Decodes the saved local copy of an image and puts it into the gallery view tagged with the
	 * remote path. After the null or empty local path check passes, every exit (missing, hidden or
	 * directory file, zero length, null bitmap, success) calls callBack, which callers use to
	 * re-enable scrolling.
	 */
	private synchronized void loadImageFileBitmap(final ImageFile imageFile, final int position, final CallBack callBack)
	{
		if (imageFile == null || TextUtils.isEmpty(imageFile.getLocalFileAbsolutePath())) {
			return;
		}
		final String filePath = imageFile.getLocalFileAbsolutePath();
		final String pathTag = imageFile.getFileRemotePath();
		if (!TextUtils.isEmpty(filePath)) {

			File file = new File(filePath);
			// A missing, hidden or directory entry shows a toast only while this activity is
			// current, and its media entry is removed through deleteFileURI.
			if (file == null || !file.exists() || file.isHidden() || file.isDirectory()) {
				if (global.getCurActivity() == this) {
					XToast.showToast(R.string.image_not_exist_tip, Toast.LENGTH_SHORT);
				}
				if (file != null) {
					SystemUtil.deleteFileURI(file.getAbsolutePath());
				}
				if (callBack != null)
				{
					callBack.call();
				}
				return;
			}

			// A zero-byte file is left in place and only reported.
			if (file.length() == 0) {
				if (global.getCurActivity() == this) {
					XToast.showToast(R.string.file_size_is_zero_tip, Toast.LENGTH_SHORT);
				}
				if (callBack != null)
				{
					callBack.call();
				}
				return;
			}

			LocalFile localFile = LocalFile.getLocalFile(file);
			ImageCacheUtil.getInstance().loadRealBitmap(localFile, new ImageCallback() {
				@Override
				public void imageLoaded(Bitmap bitmap) {
					
					// Views are found by tag: for remote path "/p/a.jpg" at position 2 the bar is
					// tagged "/p/a.jpg2" and its container "/p/a.jpg2layout", while the image view
					// uses the remote path alone.
					final ProgressBar myCircleProgressBar = findProgressBar(pathTag + position);
					final LinearLayout linearLayout = findLinearLayout(pathTag + position + "layout");
					if (myCircleProgressBar != null)
					{
						myCircleProgressBar.setProgress(100);
					}

					ImageViewTouchBase myImageView = (ImageViewTouchBase) remoteImageGallery.findViewWithTag(pathTag);
					if (bitmap != null) {
						if (myImageView != null) {
							myImageView.setVisibility(View.VISIBLE);
						}
					} else {
						if (myImageView != null) {
							myImageView.setVisibility(View.VISIBLE);
						}
					}

					// A null bitmap leaves the progress container visible, shows a toast while a
					// RemoteFilePreviewActivity is current, and still calls back.
					if (bitmap == null){
						if (global.getCurActivity() instanceof RemoteFilePreviewActivity){
							XToast.showToast(R.string.image_gallery_no_pic_tip, Toast.LENGTH_SHORT);
						}
						if (callBack != null){
							callBack.call();
						}
						return;
					}
					// Stored on the ImageFile so onItemSelected can skip reloading while this
					// bitmap is not recycled.
					imageFile.setRealBitmap(bitmap);
					// 隐藏进度条
					if (linearLayout != null){
						linearLayout.setVisibility(View.GONE);
					}

					// 全屏显示的图片填充图片
					if (myImageView != null){
						myImageView.setImageBitmapResetBase(bitmap, true);
					}

					if (callBack != null){
						callBack.call();
					}
				}
			});
		}
	}
	
	
	private void openSysApp(final String downloadFileLocalAbsPath)
	{
	}
	
	private void showButton()
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				openFileBySysBtn.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Slides the top menu out only when it is on screen and sets GONE when the animation ends;
	 * isClick is cleared in either case.
	 */
	private void menuOut() {
		// 移出菜单
		if (topLayOut != null && topLayOut.isShown()) {
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.top_menu_anim_out);
			topLayOut.startAnimation(animation);
			animation.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (topLayOut != null) {
						topLayOut.setVisibility(android.view.View.GONE);
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
		}
		isClick = false;
	}

	/**
	 * Shows and animates the menu only if hidden, then schedules menuOutrun; every call posts
	 * another delayed hide.
	 */
	private void menuIn() {
		// 移进菜单
		if (topLayOut != null && !topLayOut.isShown()) {
			topLayOut.setVisibility(android.view.View.VISIBLE);
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.top_menu_anim_in);
			topLayOut.startAnimation(animation);
		}
		isClick = true;
		handler.postDelayed(menuOutrun, delayMillis);
	}
	
	/**
	 * Single-file mode removes the listener and stops and removes its task from the queue. Gallery
	 * mode clears the adapter only after a remote download and nulls the gallery field, which the
	 * loader callbacks check before touching it.
	 */
	@Override
	protected void onDestroy() {
		if (!isImageFile)
		{
			DownloadQueueManager.unregisterFileDownloadListener(onFileDownloadListener);
			DownloadQueueManager.stopCurTask(downloadFile);
			DownloadQueueManager.removeFromDownloadQueue(downloadFile, true);
		}
		if(isImageFile)
		{
			if(remoteImageGalleryAdapter != null && isLoadRemoteDownload)
			{
				remoteImageGalleryAdapter.clear();
				remoteImageGallery = null;
			}
			System.gc();
		}
		
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		// Rename and delete act on curImageFile, which is null in single-file mode, so there
		// rename does nothing and delete shows the not-selected toast.
		switch (v.getId()) {
		case R.id.openFileBySysBtn:
		{
			if (downloadFile != null)
			{
				openSysApp(downloadFile.getDownloadFileLocalAbsPath());
			}
		}
			break;
		case R.id.fileOptionsMore:
			showOptionView();
			break;
		case R.id.rootLayout:
		{
			showMenuInOrOut();
		}
			break;
		case R.id.fileReName:// 重命名按钮
			fileRename(curImageFile);
			break;
		case R.id.fileDelete:
			fileDelete(curImageFile);
			break;
		// The DLNA button falls through to default and does nothing.
		case R.id.fileDlna:// 视频播收按钮
		default:
			break;
		}
	}

	/**
	 * Taps within 600 ms of the previous one are ignored but still move clickTime, e.g. taps at
	 * 1000, 1400 and 2100 ms: the second is ignored and the third toggles because 2100 - 1400 =
	 * 700.
	 */
	private void showMenuInOrOut() {
		long time = System.currentTimeMillis();
		if(time - clickTime > 600) {
			if (!isClick) {
				menuIn();
			} else {
				handler.removeCallbacks(menuOutrun);
				menuOut();
			}
			
		}
		clickTime = time;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Fills the result intent with the request code, the current remote path and the mode flag,
	 * then finishes; back passes -1 for both codes, and -1 is Activity.RESULT_OK.
	 */
	private void gotoMainActivity(int requestCode, int resultCode, Intent data) {
		if (data == null)
		{
			data = new Intent();
		}
		data.putExtra(FILE_OPERATE_REQUEST_CODE_KEY, requestCode);
		if (isImageFile)
		{
			// In gallery mode the path comes from the selected image, which onItemSelected must
			// have set.
			data.putExtra(FILE_OPERATE_REMOTE_FILE_KEY, curImageFile.getFileRemotePath());
		}else{
			data.putExtra(FILE_OPERATE_REMOTE_FILE_KEY, remoteFile.getAbsolutePath());
		}
		data.putExtra(IS_REMOTE_IMAGE_FILE_KEY, isImageFile);
		
		setResult(resultCode, data);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		gotoMainActivity(-1, -1, null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		showMenuInOrOut();
	}

	/**
	 * Records the selection, shows the file name up to its first dot as the title (e.g. "a.b.jpg"
	 * shows "a"), and starts loading remote images that have no live bitmap.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		currentPosition = position;
	     curImageFile = (ImageFile) remoteImageGalleryAdapter.getItem(position);
		if (curImageFile != null) {
			if (!TextUtils.isEmpty(curImageFile.getFileName()))
			{
				topGoBackText.setText(curImageFile.getFileName().split("\\.")[0]);
			}
			if(curImageFile.isRemote())
			{
				if(curImageFile.getRealBitmap() != null && !curImageFile.getRealBitmap().isRecycled())
				{
					return;
				}
				if(remoteImageGallery != null)
				{
					// Swiping is locked while the selected image loads; the loader callbacks turn
					// it back on.
					remoteImageGallery.setScrollable(false);
				}
				loadRemoteImageFile(curImageFile, position);
			}
			perPosition = position;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	/**
	 * Looks up a tagged view inside the gallery and casts it; returns null when the gallery is
	 * gone or no view carries the tag.
	 */
	private ProgressBar findProgressBar(String tag){
		if (null != remoteImageGallery){
			View view = remoteImageGallery.findViewWithTag(tag);
			if (null != view){
				return (ProgressBar) view;
			}
		}
		return null;
	}
	
	/**
	 * 查找myImageViewLayout
	 */
	private LinearLayout findLinearLayout(String tag){
		if (null != remoteImageGallery){
			View view = remoteImageGallery.findViewWithTag(tag);
			if (null != view){
				return (LinearLayout) view;
			}
		}
		return null;
	}
	
	/**
	 * 加载远程图片文件
	 */
	private synchronized void loadRemoteImageFile(final ImageFile imageFile, final int position) {
		if(curRemoteImageFile == imageFile && curPosition == position)return;
		isLoadEnd = false;
		curRemoteImageFile = imageFile;
		curPosition = position;
		
		// Shows the container at 0% before the loader reports anything.
		refreshRemoteFileProgressOnUI(curRemoteImageFile, curPosition, 0);
		if(imageViewW == 0 || imageViewH == 0)
		{
			ImageViewTouchBase myImageView = (ImageViewTouchBase) remoteImageGallery
			.findViewWithTag(imageFile.getFileRemotePath());
			if (null != myImageView) {
				imageViewW = myImageView.getWidth();
				imageViewH = myImageView.getHeight();
			}		
		}
		
		// The callbacks read curRemoteImageFile and curPosition when they run, not the arguments,
		// so after another selection they apply to the newer image; comparing loadUrl with its
		// remote path drops events for older requests.
		RemoteImageFileLoader.getInstance().loadRemoteImageFile(curRemoteImageFile,imageViewW,imageViewH,
				new RemoteImageFileLoader.RemoteImageCallBack() {
					@Override
					public void imageThumbnailsLoaded(Bitmap imageBitmap) {
						if (isFinishing())return;
						isLoadEnd = true;
						
						refreshRemoteBitmapOnUI(curRemoteImageFile, curPosition, imageBitmap, new CallBack() {
							@Override
							public void call() {
								// 回调在某个图片全部下载完毕后的动作
								if (remoteImageGallery != null) {
									// Clearing the request guard after the thumbnail is shown lets
									// the same image be requested again later.
									resetRemoteTag();
									remoteImageGallery.setScrollable(true);
								}
							}
						});
					}
					
					@Override
					public void downloadImageLoaded(String loadUrl,
							final String localFilePath) {
						
						if (isFinishing()) {
							return;
						}
						if(!curRemoteImageFile.getFileRemotePath().equals(loadUrl))return;
						isLoadRemoteDownload = true;
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// The downloaded local path is saved on the ImageFile before
								// decoding, because loadImageFileBitmap reads it from there.
								curRemoteImageFile.setLocalFileAbsolutePath(localFilePath);
								
								final ProgressBar myCircleProgressBar = findProgressBar(curRemoteImageFile.getFileRemotePath()
										+ curPosition);
								if (null != myCircleProgressBar) {
									myCircleProgressBar.setProgress(100);
								}
								
								loadImageFileBitmap(curRemoteImageFile, curPosition, new CallBack() {
									
									@Override
									public void call() {
										if (remoteImageGallery != null) {
											remoteImageGallery.setScrollable(true);
										}
									}
								});
							}
						});
					}
				}, new RemoteImageFileLoader.OnRemoteImageLoadListener() {
					@Override
					public void onLoadStart(String loadUrl,
							File localSaveFile,long fileSize) {
						if (isFinishing()) {
							return;
						}
						isLoadEnd = false;
						if (curRemoteImageFile == null)
						{
							return;
						}
						if (!curRemoteImageFile.getFileRemotePath().equals(loadUrl))
						{
							return;
						}
						refreshRemoteFileProgressOnUI(curRemoteImageFile, curPosition, 0);
					}

					@Override
					public void onLoadingFile(String loadUrl, long fileSize,
							long downloadedSize) {
						if (isFinishing()) {
							return;
						}
						
						if (curRemoteImageFile == null)
						{
							return;
						}
						if (!curRemoteImageFile.getFileRemotePath().equals(loadUrl))
						{
							return;
						}
						// Example: 300 of 1200 bytes gives 0.25 and 25%. With fileSize 0 the float
						// division yields NaN (cast to 0) or Infinity (cast to Integer.MAX_VALUE,
						// then capped at 100).
						float value = downloadedSize / ((float)fileSize);
						int percent = (int) (value * 100);
						if (percent > 100) {
							percent = 100;
						}
						
						refreshRemoteFileProgressOnUI(curRemoteImageFile, curPosition, percent);
					}

					@Override
					public void onLoadFinish(String loadUrl, File saveFile) {
						if (isFinishing()) {
							return;
						}
						isLoadEnd = true;
						
						if (curRemoteImageFile == null)
						{
							return;
						}
						if (!curRemoteImageFile.getFileRemotePath().equals(loadUrl))
						{
							return;
						}
						
						refreshRemoteFileProgressOnUI(curRemoteImageFile, curPosition, 100);
					}

					@Override
					public void onLoadError(String loadUrl) {
						// Error and stop only reset isLoadEnd; the progress views are left as they
						// are.
						isLoadEnd = false;
					}
					
					@Override
					public void onLoadStop(String loadUrl, File localSaveFile,
							long downloadedSize) {
						isLoadEnd = false;
						
					}
				});
	}

	/**
	 * -1 matches no gallery position, so the next loadRemoteImageFile call is never skipped.
	 */
	private void resetRemoteTag() {
		curRemoteImageFile = null;
		curPosition = -1;
	}
	
	/**
	 * Same display steps as loadImageFileBitmap, but the tag path is the remote path for remote
	 * files and the local path otherwise, and a null bitmap always shows the toast.
	 */
	private void refreshRemoteBitmapOnUI(final ImageFile imageFile, final int position, final Bitmap bitmap, final CallBack callBack) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String path;
				if (imageFile.isRemote()) {
					path = imageFile.getFileRemotePath();
				} else {
					path = imageFile.getLocalFileAbsolutePath();
				}
				final ProgressBar myCircleProgressBar = findProgressBar(path + position);
				final LinearLayout linearLayout = findLinearLayout(path + position + "layout");
				if (bitmap != null) {
					if (myCircleProgressBar != null)
					{
						myCircleProgressBar.setProgress(100);
					}
				}

				ImageViewTouchBase myImageView = (ImageViewTouchBase) remoteImageGallery.findViewWithTag(path);
				if (bitmap != null) {
					if (myImageView != null) {
						myImageView.setVisibility(View.VISIBLE);
					}
				} else {
					if (myImageView != null) {
						myImageView.setVisibility(View.VISIBLE);
					}
				}

				if (bitmap == null){
					XToast.showToast(R.string.image_gallery_no_pic_tip, Toast.LENGTH_SHORT);
					if (callBack != null){
						callBack.call();
					}
					return;
				}
				imageFile.setRealBitmap(bitmap);
				// 隐藏进度条
				if (linearLayout != null){
					linearLayout.setVisibility(View.GONE);
				}

				// 全屏显示的图片填充图片
				if (myImageView != null){
					myImageView.setImageBitmapResetBase(bitmap, true);
				}

				if (callBack != null){
					callBack.call();
				}
			}
		});
	}
	
	
	/**
	 * Shows the item's progress container and sets its bar to percent, using the same
	 * remote-path-plus-position tags.
	 */
	private synchronized void refreshRemoteFileProgressOnUI(final ImageFile imageFile, final int position, final int percent) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final ProgressBar myCircleProgressBar = findProgressBar(imageFile.getFileRemotePath()
						+ position);
				final LinearLayout ly = findLinearLayout(imageFile.getFileRemotePath()
						+ position + "layout");
				// 还在下载
				if (ly != null) {
					ly.setVisibility(View.VISIBLE);
				}
				if (null != myCircleProgressBar) {
					myCircleProgressBar.setProgress(percent);
				}
			}
		});
	}
	
	/**
	 * Opens a rename dialog filled with the current name. On confirm it rejects empty or invalid
	 * names, treats a case-insensitive match with the old name as success without calling the
	 * server, and otherwise renames on a worker thread.
	 */
	private void fileRename(final ImageFile curImageFile) {
		if (curImageFile != null) {
			RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(
					R.layout.file_rename_dialog_layout, null);
			final EditText renameEditText = (EditText) layout.findViewById(R.id.fileRename);
			String filePath = curImageFile.getFileRemotePath(); // 获取当前图片的远程路径
			fileDirPath = FileUtil.getCatalogPath(filePath);
			fileOldName = FileUtil.getFileName(filePath);
			renameEditText.setText(fileOldName);

			NWJdAlertDialog.Builder builder = new NWJdAlertDialog.Builder(this);
			builder.setTitle(R.string.file_option_rename);
			builder.setContentView(layout);
			builder.setPositiveButton(R.string.global_confirm,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							
							// The new name goes into a field so the worker thread can build
							// newPath from it.
							fileNewName = renameEditText.getEditableText().toString();
							if (TextUtils.isEmpty(fileNewName)) {
								XToast.showToast(R.string.file_rename_file_file_name_not_be_null_tip, Toast.LENGTH_SHORT);
								return;
							}
							if (!FileUtil.isValidFileName(fileNewName)) {
								XToast.showToast(R.string.file_rename_file_name_invalid_tip, Toast.LENGTH_SHORT);
								return;
							}
							if (fileNewName.equalsIgnoreCase(fileOldName)) {
								XToast.showToast(R.string.file_rename_file_rename_success_tip, Toast.LENGTH_SHORT);
								return;
							}

							// Called from a dialog click on the UI thread, so the non-cancelable
							// progress dialog appears before the worker starts.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (renameFileListProgressDialog == null || !renameFileListProgressDialog.isShowing()) {
										renameFileListProgressDialog = XProgressDialog.show(RemoteFilePreviewActivity.this, R.string.file_option_rename_ongoing);
										renameFileListProgressDialog.setCancelable(false);
									}
								}
							});
							
							(new Thread() {
								@Override
								public void run() {
									// Example: directory "/m/pics", old "a.jpg" and new "b.jpg"
									// give "/m/pics/a.jpg" and "/m/pics/b.jpg".
									final String oldPath = fileDirPath + "/" + fileOldName;
									final String newPath = fileDirPath + "/" + fileNewName;
									final RenameDirOrFileRemoteResult result = ConnectionUtil.renameFileRemote(oldPath, newPath);
									runOnUiThread(new Runnable() {
										public void run() {
											if (renameFileListProgressDialog != null && renameFileListProgressDialog.isShowing()) {
												renameFileListProgressDialog.dismiss();
											}
											if (result == RenameDirOrFileRemoteResult.SUCCESS) {
												
												XToast.showToast(R.string.file_rename_file_rename_success_tip, Toast.LENGTH_SHORT);
												// Only success leaves the screen; the other results
												// keep the preview open with a toast.
												gotoMainActivity(-1, -1, null);
												
											} else if (result == RenameDirOrFileRemoteResult.FAILED_NET_ERROR) {
												XToast.showToast(R.string.global_network_timeout, Toast.LENGTH_SHORT);
											} else if (result == RenameDirOrFileRemoteResult.FAILED_TARGET_FILE_EXISTS) {
												XToast.showToast(R.string.file_rename_file_exists_tip, Toast.LENGTH_SHORT);
											} else {
												XToast.showToast(R.string.global_operate_failed, Toast.LENGTH_SHORT);
											}
										}
									});
								}
							}).start();
						}
					});

			builder.setNegativeButton(R.string.global_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
	}
	
	/** 文件删除操作 */
	private void fileDelete(final ImageFile curImageFile) {
		// Only the single selected image is deleted; the count fills the confirmation message.
		final int selectedCount = 1;
		if (selectedCount > 0 && curImageFile != null) {
			NWJdAlertDialog.Builder builder = new NWJdAlertDialog.Builder(RemoteFilePreviewActivity.this);
			builder.setTitle(R.string.file_option_delete);
			builder.setMessage(getApplicationContext().getString(R.string.file_option_delete_selected_tip, selectedCount));
			builder.setPositiveButton(R.string.global_confirm, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(deleteFileListProgressDialog == null || !deleteFileListProgressDialog.isShowing())
							{
								deleteFileListProgressDialog = XProgressDialog.show(RemoteFilePreviewActivity.this, R.string.file_deleting_file_tip);
							}
						}
					});
					
					new Thread(new Runnable() {
						@Override
						public void run() {
							// The server call is blocking, so it runs on a new thread with a
							// one-entry path list.
							List<String> pathList = new ArrayList<String>(); // 选择的路径
							
							String srcAbsPath = curImageFile.getFileRemotePath(); // 获取当前图片的远程路径
							pathList.add(srcAbsPath);
							
							// 3：删除操作
							CreateAsynFileOperateResponse response =
									ConnectionUtil.createAsynFileOperateRemote(3, 3, pathList, null);
							
							boolean isDeleteOver = false;
							// Unmounted storage, read-only disk and no space are reported at once
							// and close only the progress dialog.
							if (response.getErrorType() == AsynFileOperateRemoteResultType.TYPE_FAILED_NOT_MOUNT_STORAGE_DEVICE) {
								runOnUiThread(new Runnable() {
									public void run() {
										XToast.showToast(R.string.file_delete_file_disk_unmount_tip, Toast.LENGTH_SHORT);
										if(deleteFileListProgressDialog != null && deleteFileListProgressDialog.isShowing())
										{
											deleteFileListProgressDialog.dismiss();
										}
									}
								});
							} else if (response.getErrorType() == AsynFileOperateRemoteResultType.TYPE_DISK_READONLY) {
								runOnUiThread(new Runnable() {
									public void run() {
										XToast.showToast(R.string.file_delete_file_disk_read_only_tip, Toast.LENGTH_SHORT);
										if(deleteFileListProgressDialog != null && deleteFileListProgressDialog.isShowing())
										{
											deleteFileListProgressDialog.dismiss();
										}
									}
								});
							} else if (response.getErrorType() == AsynFileOperateRemoteResultType.TYPE_DISK_NO_SPACE) {
								runOnUiThread(new Runnable() {
									public void run() {
										XToast.showToast(R.string.file_delete_file_disk_lack_space_tip, Toast.LENGTH_SHORT);
										if(deleteFileListProgressDialog != null && deleteFileListProgressDialog.isShowing())
										{
											deleteFileListProgressDialog.dismiss();
										}
									}
								});
							} else {
								taskResponse = null;
								// Polls the task every 500 ms until it reports
								// TYPE_SUCCESS_OPERATION_FINISH or errors occur more than three
								// times in a row; any other reply resets the count, e.g. error,
								// error, ok, then four errors ends on the seventh poll.
								if (response.isSuccess() && response.getErrorType() == AsynFileOperateRemoteResultType.TYPE_SUCCESS) { // 成功
									int errorCount = 0;
									do {
										try {
											Thread.sleep(500);
										} catch (Exception e) {
											e.printStackTrace();
										}
										taskResponse = ConnectionUtil.getAsynFileOperateStatusRemote(response.getTaskId());
										if (taskResponse.getErrorType() == AsynFileOperateRemoteResultType.TYPE_SUCCESS_OPERATION_FINISH) {
											isDeleteOver = true;
										}
										if (taskResponse.getErrorType() == AsynFileOperateRemoteResultType.TYPE_FAILED_ERROR_NET ||
											taskResponse.getErrorType() == AsynFileOperateRemoteResultType.TYPE_FAILED_TASK_ID_NOT_EXISTS ||
											taskResponse.getErrorType() == AsynFileOperateRemoteResultType.TYPE_FAILED_NOT_MOUNT_STORAGE_DEVICE ||
											taskResponse.getErrorType() == AsynFileOperateRemoteResultType.TYPE_FAILED_DEST_DIR_NOT_EXISTS ||
											taskResponse.getErrorType() == AsynFileOperateRemoteResultType.TYPE_FAILED_TASK_ID_NOT_EXISTS ||
											taskResponse.getTaskId() < 0) {
											errorCount++;
										} else {
											errorCount = 0;
										}
										if (errorCount > 3) {
											isDeleteOver = true;
										}
									} while (!isDeleteOver);
									
									runOnUiThread(new Runnable() {
										public void run() {
											if (taskResponse != null) {
												// failedCount is total minus succeeded; one failure
												// is explained from the first error entry, several
												// are reported by count.
												int failedCount = taskResponse.getCount() - taskResponse.getSuccessCount();
												if (failedCount > 0) {
													if (failedCount == 1) {
														final String failedFileName = FileUtil.getFileName(taskResponse.getErrorList().get(0).getErrorFilePath().toString());
														switch (taskResponse.getErrorList().get(0).getErrorType()) {
														case TYPE_FAILED_CANT_DELETE:
															XToast.showToast(getString(R.string.file_one_being_used_delete, failedFileName), Toast.LENGTH_SHORT);
															break;
														case TYPE_FAILED_DEST_FILE_NOT_EXISTS:
															XToast.showToast(getString(R.string.file_one_not_exist_delete, failedFileName), Toast.LENGTH_SHORT);
															break;
														default:
															XToast.showToast(R.string.file_delete_failed_tip, Toast.LENGTH_SHORT);
															break;
														}
													} else {
														XToast.showToast(getString(R.string.file_being_used_delete, failedCount), Toast.LENGTH_LONG);
													}
												}
												
											}
											// The screen is left only when the progress dialog is
											// still showing at this point.
											if(deleteFileListProgressDialog != null && deleteFileListProgressDialog.isShowing())
											{
												deleteFileListProgressDialog.dismiss();
												gotoMainActivity(-1, -1, null);
											}
										}
									});
								} else {
									// Task creation failed or was not a success, so only a generic
									// failure is shown.
									runOnUiThread(new Runnable() {
										public void run() {
											XToast.showToast(R.string.global_operate_failed, Toast.LENGTH_SHORT);
											if(deleteFileListProgressDialog != null && deleteFileListProgressDialog.isShowing())
											{
												deleteFileListProgressDialog.dismiss();
											}
										}
									});
								}
							}
						}
					}).start();
				}
			});
			builder.setNegativeButton(R.string.global_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		} else {
			// Reached only when curImageFile is null.
			XToast.showToast(R.string.file_option_not_selected_tip, Toast.LENGTH_SHORT);
		}
	}
}
