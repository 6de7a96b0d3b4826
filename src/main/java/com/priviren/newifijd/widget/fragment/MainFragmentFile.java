/*
 * Drives a file screen with two pager pages: a grid of pictures and videos read from the storage
 * chosen on the connected device, and a grid of video folders fetched from that device. Storage
 * and connection changes arrive through the global listeners and pass through remoteDeviceChange
 * and refreshUI. Those set the remote path and start the picture and folder loads on worker
 * threads, which post their results back to the UI thread. A long press puts either grid into a
 * selection mode, and the header, option popup and back key follow that mode. Deletes are sent as
 * a remote asynchronous task that is polled until it ends, and copies are queued through
 * DownloadQueueManager, with progress counted by a download listener. The tab index, the chosen
 * storage name and path, and the current remote file are fields shared by these paths, so each
 * load reads whatever the last device change or storage choice left there.
 */
package com.priviren.newifijd.widget.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.priviren.newifijd.R;
import com.priviren.newifijd.widget.activity.FileUploadActivity;
import com.priviren.newifijd.widget.activity.RemoteFilePreviewActivity;
import com.priviren.newifijd.widget.activity.SohuVideoActivity;
import com.priviren.newifijd.widget.adapter.FileAlbumsAdapter;
import com.priviren.newifijd.widget.adapter.SoHuVideoFolderAdapter;
import com.priviren.newifijd.widget.adapter.StorageChooseAdapter;
import com.priviren.newifijd.widget.adapter.ViewPagerAdapter;
import com.priviren.newifijd.widget.expand.NWJdAlertDialog;
import com.priviren.newifijd.widget.expand.NWProgressDialog;
import com.priviren.xcloud.correspondence.ConnectionUtil;
import com.priviren.xcloud.domain.BaseFile;
import com.priviren.xcloud.domain.Device;
import com.priviren.xcloud.domain.DeviceDiskInfo;
import com.priviren.xcloud.domain.DownloadFile;
import com.priviren.xcloud.domain.ImageFile;
import com.priviren.xcloud.domain.RemoteFile;
import com.priviren.xcloud.domain.SohuVideoFolder;
import com.priviren.xcloud.domain.dtconnection.CreateAsynFileOperateResponse;
import com.priviren.xcloud.domain.dtconnection.GetAllPictureAndVideoResponse;
import com.priviren.xcloud.domain.dtconnection.GetAsynFileOperateResponse;
import com.priviren.xcloud.domain.dtconnection.SoHuTVFolderResponseModel;
import com.priviren.xcloud.domain.router.ubus.RouterTFCardResponse.TFResponseStruct;
import com.priviren.xcloud.interfaces.CallBack;
import com.priviren.xcloud.interfaces.OnDeviceConnectChangedListener;
import com.priviren.xcloud.interfaces.OnFileDownloadListener;
import com.priviren.xcloud.interfaces.OnRemoteStorageChangedListener;
import com.priviren.xcloud.services.impl.DownloadQueueManager;
import com.priviren.xcloud.thirdparty.stickygridheaders.StickyGridHeadersGridView;
import com.priviren.xcloud.type.AsynFileOperateRemoteResultType;
import com.priviren.xcloud.type.FileType;
import com.priviren.xcloud.type.NetworkType;
import com.priviren.xcloud.type.RemoteFileType;
import com.priviren.xcloud.type.RenameDirOrFileRemoteResult;
import com.priviren.xcloud.util.AsyncThumbnailLoader;
import com.priviren.xcloud.util.FileUtil;
import com.priviren.xcloud.util.ImageCacheUtil;
import com.priviren.xcloud.util.ImageUtil;
import com.priviren.xcloud.util.ThreadUtils;
import com.priviren.xcloud.util.XLog;
import com.priviren.xcloud.widget.expand.XProgressDialog;
import com.priviren.xcloud.widget.expand.XToast;
import com.priviren.xcloud.widget.expand.XViewPager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for the file tab. It is the listener for tab changes, storage-list clicks, grid header
 * taps, and storage and connection changes. It also implements the download callbacks, with empty
 * bodies.
 */
public class MainFragmentFile extends BaseGroupFragment implements RadioGroup.OnCheckedChangeListener, OnItemClickListener,
		View.OnClickListener, StickyGridHeadersGridView.OnHeaderClickListener, OnRemoteStorageChangedListener, OnDeviceConnectChangedListener,
		OnFileDownloadListener{
	
	/**
	 * Page positions in the pager. They match the order in which the picture and video views are
	 * added to the pager adapter in onCreateView.
	 */
	public static final int PICTURE_INDEX = 0;
	public static final int VIDEO_INDEX = 1;
	/**
	 * Static, so the last tab index is shared by every instance and outlives a recreated fragment
	 * in the same process. showLine writes it and onHiddenChanged reads it.
	 */
	private static int curIndex = 0;
	/**
	 * Request codes passed to startActivityForResult. onActivityResult reloads the picture list
	 * for the first and the video folders for the second.
	 */
	public static final int REQUEST_CODE_PREVIEW_FILE = 4;
	public static final int REQUEST_CODE_SOHU_VIDEO = 5;
	private XViewPager fileViewPager;
	private ViewPagerAdapter viewPagerAdapter;
	private RadioGroup fileTitleSwitchlable;
	private RelativeLayout fileNoStorageLayout;
	private RelativeLayout fileNoFileLayout;
	private ImageButton fileTopAddBtn;
	private ToggleButton fileTopTitleTxv;
	private RadioButton fileTabPictureBtn;
	private RadioButton fileTabVideoBtn;
	private ListView storageChooseListView;
	//菜单浮层视图
	private View storageChooseView;
	/**
	 * Storage entries shown in the chooser. The title toggle replaces this list with only the
	 * entries whose status is 1 before handing it to the adapter.
	 */
	private List<TFResponseStruct> storageDevice=new ArrayList<TFResponseStruct>();
	private StorageChooseAdapter storageChooseAdapter;
	private ImageButton fileOptionBtn;
	
	private ImageView fileTabPictureLine;
	private ImageView fileTabVideoLine;
	private StickyGridHeadersGridView albumsGridView;
	private FileAlbumsAdapter fileAlbumsAdapter;
	
	private ImageButton fileCopyBtn;
	private Button fileDeleteBtn;
	private Button fileRenameBtn;
	private Button fileDlnaBtn;
	private TextView selectedAllVideo;
	private TextView cancleSelectedVideo;
	private TextView deleteVideo;
	private TextView cancleSelected;
	CheckBox fileSelectAll;
	private TextView fileSelectedAll;
	private PopupWindow popupWindow;
	
	private View fileOptionLayout;
	private GridView grdViewSohuVideoFolder;
	
	private TextView copyInfoProgress;
	private ProgressBar fileProgressBar;
	
	private NWJdAlertDialog.Builder progressBuilder;
	private NWProgressDialog waitingDlg;
	/**
	 * Name of the chosen storage, used as the toggle's on-text. It is set by refreshUI, by the
	 * chooser click and by the disconnected branch of loadSohuVideoFolder.
	 */
	private String curusbname;
	/**
	 * Field initializers run before this body, so ROOT_FILE already exists while remoteDevicePath
	 * is still null. curRemoteFile and ROOT_FILE are then the same object, so later
	 * setAbsolutePath calls on curRemoteFile also change ROOT_FILE.
	 */
	public MainFragmentFile() {
		ROOT_FILE.setDirectory(true);
		ROOT_FILE.setAbsolutePath(remoteDevicePath);
		curRemoteFile = ROOT_FILE;
		
	}
	
	private Drawable upArrow;
	private Drawable downArrow;
	public String getRemoteDevicePath() {
		return remoteDevicePath;
	}

	/**
	 * Only stores the path. The add button passes remoteDevicePath to the upload screen, but
	 * picture loads read curRemoteFile's path, so callers that switch storage set both.
	 */
	public void setRemoteDevicePath(String remoteDevicePath) {
		this.remoteDevicePath = remoteDevicePath;
	}

	private static String ROOT_PATH = "/mnt/mmcblk0p1/xcloud";
	private String remoteDevicePath;
	private final RemoteFile ROOT_FILE = new RemoteFile();
	/**
	 * Directory whose pictures and videos are loaded. Its absolute path is rewritten when a
	 * storage is chosen or when refreshUI sees an entry with status 1.
	 */
	private RemoteFile curRemoteFile;
	/**
	 * Keeps the tab buttons, underline and add button in step with swipes. Selecting the video
	 * page empties the folder adapter, reloads the folders every time and clears any picture
	 * selection. Selecting the picture page leaves folder edit mode.
	 */
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case PICTURE_INDEX:
				showLine(PICTURE_INDEX,true);
				
				cancleSohuVideoSlected();
				// Made visible after cancleSohuVideoSlected because that call hides the add
				// button.
				fileTopAddBtn.setVisibility(View.VISIBLE);
				break;
			case VIDEO_INDEX:
				showLine(VIDEO_INDEX,true);
				// The adapter is emptied first, so only folders from the new fetch are set into
				// it.
				sohuVideoFolderAdapter.ClearData();
				loadSohuVideoFolder();
				cancleAllPicAndVideoSlected();
				fileTopAddBtn.setVisibility(View.GONE);
				break;
			default:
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
	 * True until the first onResume, which runs remoteDeviceChange once. Later resumes only reload
	 * the picture list.
	 */
	private boolean isInit = true;
	/**
	 * At most one of each worker thread is alive. The start methods create a new thread only when
	 * the previous one is null or has finished.
	 */
	private Thread remoteStorageListThread;
	private SoHuVideoFolderAdapter sohuVideoFolderAdapter;
	boolean isSelected = false;
	private View romotePicAndVideoHead;
	private View sohuVideoHead;
	private SohuVideoFolderLongListener sohuVideoFolderLongListener;
	private RelativeLayout fileVideoWaitingLayout;
	private RelativeLayout nothingSohuVideoControl;
	private RelativeLayout noUsbDeviceControl;
	private Thread downloadSoHuFolderInfoThread;
	private Thread deleteSohuVideoFolderThread;
	/**
	 * Entry from the storage list whose name contains mmcblk, set by remoteDeviceChange.
	 * loadSohuVideoFolder picks its layout from this entry: status 1 starts a fetch, while status
	 * 2 or a null entry shows the no-USB layout.
	 */
	private TFResponseStruct curTfCardstatus;
	
	/**
	 * Without a connected device only a toast is shown. In edit mode a tap flips the folder's
	 * selection and refreshes the video header. Otherwise the tap leaves edit mode and opens the
	 * folder screen with the folder's name and path, for a result handled in onActivityResult.
	 */
	private OnItemClickListener sohuVideoFolderGrdView = new OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			if(global.getCurConnectedDevice() == null){
				XToast.showToast(R.string.cur_device_not_connected, Toast.LENGTH_SHORT);
				return;
			}
			if(sohuVideoFolderAdapter != null){
				boolean editMode = sohuVideoFolderAdapter.getEditMode();
				
				if(editMode){
					SohuVideoFolder sohuFolder = sohuVideoFolderAdapter.getItem(position);
					boolean isSelect = sohuFolder.isSelect();
					sohuFolder.setSelect(!isSelect ? true : false);
					sohuVideoFolderAdapter.UpdateUI();
					showSohuVideoEditModeUI();
					
				}else{
					SohuVideoFolder folderModel = sohuVideoFolderAdapter.getItem(position);
					if(folderModel != null){
						cancleSohuVideoSlected();
						Intent intent = new Intent(getMainActivity(),SohuVideoActivity.class);
						intent.putExtra("folderName", folderModel.getTvName());
						intent.putExtra("folderPath", folderModel.getFolderPath());
						startActivityForResult(intent, REQUEST_CODE_SOHU_VIDEO);
					}
				}
			}
		}
		
	};
	/**
	 * A long press turns on edit mode and flips the pressed folder's selection, so an already
	 * selected folder becomes unselected. Returning true consumes the press, so no click follows
	 * it.
	 */
	class SohuVideoFolderLongListener implements OnItemLongClickListener{

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int pos,
				long id) {
			if(sohuVideoFolderAdapter != null){
				sohuVideoFolderAdapter.setEditMode(true);
				SohuVideoFolder sohuFolder = sohuVideoFolderAdapter.getItem(pos);
				boolean isSelect = sohuFolder.isSelect();
				sohuFolder.setSelect(!isSelect ? true : false);
				sohuVideoFolderAdapter.UpdateUI();
				showSohuVideoEditModeUI();
			}
			return true;
		}
	}
	
	/**
	 * Enters check mode with the pressed file checked. Unlike a tap in check mode, this always
	 * sets the file to checked rather than flipping it. Without an adapter it returns false, so
	 * the press is not consumed.
	 */
	private OnItemLongClickListener remoteAlbumsOnItemLongListener = new OnItemLongClickListener(){
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View arg1,
				int position, long id) {
			if (fileAlbumsAdapter == null) {
				return false;
			}
			RemoteFile remoteFile = (RemoteFile) fileAlbumsAdapter.getItem(position);
			remoteFile.setChecked(true);
			fileAlbumsAdapter.setCheckMode(true);
			fileAlbumsAdapter.updateUI();
			upDateHeaderUI();

			return true;
		}
	};
	
	/**
	 * Outside check mode, images open the preview screen and videos start an external player. In
	 * check mode the tap flips the file's checked state.
	 */
	private OnItemClickListener remoteAlbumsOnItemListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View arg1,
				int position, long id) {
			if (fileAlbumsAdapter == null) {
				return;
			}
			RemoteFile remoteFile = (RemoteFile) fileAlbumsAdapter.getItem(position);
			if (!fileAlbumsAdapter.isCheckMode()) {
				if (remoteFile.getRemoteFileType() == RemoteFileType.TYPE_IMAGE) {
					// This local hides the static tab index. It holds the tapped file's position
					// among images only.
					int curIndex = 0;
					Intent intent = new Intent(getActivity(),RemoteFilePreviewActivity.class);
					intent.putExtra(RemoteFilePreviewActivity.REMOTE_FILE_TYPE_PARAM,
							RemoteFilePreviewActivity.REMOTE_FILE_IMAGE_TYPE);
					List<ImageFile> imageFiles = new ArrayList<ImageFile>();
					int index = 0;
					// Images are counted by file name, not by the remote type checked above, and
					// the tapped file is matched by reference. For files [video, image, video,
					// image] and a tap on the last, curIndex becomes 1 and the list holds two
					// images.
					for(RemoteFile albumFile:fileAlbumsAdapter.getRemoteFileList()){
						FileType type = FileType.getFileType(albumFile.getName());
						if(type == FileType.IMAGE){
							if(remoteFile == albumFile){
								curIndex = index;
							}
							ImageFile imageFile = new ImageFile(albumFile.getName(),albumFile.getAbsolutePath(),albumFile.getSize());
							imageFiles.add(imageFile);
							index++;
						}
					}
					// The result's current, start and end positions go to the preview screen as
					// extras. When the result is null, no screen starts and the adapter is not
					// marked busy.
					ImageUtil.ImageGalleryPositionResult result = ImageUtil
							.calcBestPosition(imageFiles.size(), curIndex);
					if (result != null) {
						intent.putExtra(RemoteFilePreviewActivity.FILE_LIST_PARAM,(Serializable)imageFiles);
						intent.putExtra(RemoteFilePreviewActivity.FILE_POSITION_PARAM, result.getResultCurPostion());
						intent.putExtra(RemoteFilePreviewActivity.FILE_TOTAL_START_POSITION_PARAM, result.getResultStartPosition());
						intent.putExtra(RemoteFilePreviewActivity.FILE_TOTAL_END_POSITION_PARAM, result.getResultEndPosition());
						startActivityForResult(intent, REQUEST_CODE_PREVIEW_FILE);
						// Thumbnail loading stops and the adapter is marked busy while the preview
						// is open. The grid's scroll listener clears busy at its next idle state.
						AsyncThumbnailLoader.getInstance(getActivity()).stopLoadingTask();
						fileAlbumsAdapter.setBusy(true);
					}
				} else if (remoteFile.getRemoteFileType() == RemoteFileType.TYPE_VIDEO) {
					// Video plays only over an INTRANET connection to a connected device, through
					// a loopback HTTP address with the file's absolute path appended. Any music
					// playback is told to stop first.
					if(global.getCurConnectedDevice() != null && global.getCurConnectedDevice().getConnectedNetType() == Device.ConnectedNetType.INTRANET){
						String httpUrl = "http://127.0.0.1:15008/"+remoteFile.getAbsolutePath();
						Uri uri = Uri.parse(httpUrl);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setDataAndType(uri, "video/*");
						getActivity().sendBroadcast(new Intent("com.priviren.music.stop"));
						startActivity(intent);
					}else{
						XToast.showToast(R.string.file_sohu_video_network_propmt,Toast.LENGTH_SHORT);
					}
				}
			} else {
				// The model's flag is flipped first, then the visible checkbox is set directly.
				// findViewWithTag returns null when no cell on screen carries the
				// checkBox-plus-position tag, hence the null check.
				boolean isChecked = remoteFile.isChecked();
				remoteFile.setChecked(!isChecked);

				CheckBox checkBox = (CheckBox) albumsGridView
						.findViewWithTag("checkBox" + position);
				if (checkBox != null) {
					checkBox.setChecked(!isChecked);
				}
				fileAlbumsAdapter.updateUI();
			}
		}
	};
	
	GetRemoteFileListThread getRemoteFileListThread;
	
	/**
	 * Inflates the header, the storage chooser and both pager pages, wires each listener to this
	 * fragment or to the listener fields, and registers for storage and connection changes. Data
	 * loading starts later, from onResume.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		XLog.d("file pager onCreateView");
		View layout = inflater.inflate(R.layout.file_main_activity, null);

		fileTitleSwitchlable = (RadioGroup) layout.findViewById(R.id.fileTopTabGroup);
		fileTitleSwitchlable.setOnCheckedChangeListener(this);
		fileTabPictureBtn = (RadioButton) layout.findViewById(R.id.fileTabPictureBtn);
		
		romotePicAndVideoHead = layout.findViewById(R.id.romotePicAndVideoHead);
		sohuVideoHead = layout.findViewById(R.id.sohuVideoHead);
		selectedAllVideo = (TextView) layout.findViewById(R.id.selectedAllVideo);
		selectedAllVideo.setOnClickListener(this);
		cancleSelectedVideo = (TextView) layout.findViewById(R.id.cancleSelectedVideo);
		cancleSelectedVideo.setOnClickListener(this);
		deleteVideo = (TextView) layout.findViewById(R.id.deleteVideo);
		deleteVideo.setOnClickListener(this);
		
		fileTabVideoBtn = (RadioButton) layout.findViewById(R.id.fileTabVideoBtn);
		
		fileTopAddBtn = (ImageButton)layout.findViewById(R.id.fileAddBtn);
		fileTopAddBtn.setOnClickListener(this);
		// setCompoundDrawables draws with the drawable's own bounds. The bounds are therefore set
		// once here, to the minimum size, instead of on each toggle.
		upArrow = getResources().getDrawable(R.drawable.up_arrow);  
		downArrow = getResources().getDrawable(R.drawable.down_arrow);  
		upArrow.setBounds(0, 0, upArrow.getMinimumWidth(), upArrow.getMinimumHeight());  
		downArrow.setBounds(0, 0, downArrow.getMinimumWidth(), downArrow.getMinimumHeight());  
        
		
		fileTopTitleTxv = (ToggleButton) layout.findViewById(R.id.fileTopTitleTxv);
		fileTopTitleTxv.setEnabled(true);
		// Each toggle swaps the arrow, rebuilds the chooser from the global storage list, then
		// opens or closes the chooser. Only entries with status 1 are kept, so statuses [1, 2, 1]
		// show two entries.
		fileTopTitleTxv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					fileTopTitleTxv.setTextOn(curusbname);
					fileTopTitleTxv.setCompoundDrawables(null,null,downArrow,null);

				} else {
					fileTopTitleTxv.setTextOn(curusbname);
					fileTopTitleTxv.setCompoundDrawables(null,null,upArrow,null);
					
				}
				storageDevice = global.getStorageInfoList();
				List<TFResponseStruct> curstorageDevice = new ArrayList<TFResponseStruct>();
				for(int i =0; i < storageDevice.size(); i++){
					if(storageDevice.get(i).getStatus() == 1){
						curstorageDevice.add(storageDevice.get(i));
					}
				}
				storageDevice = curstorageDevice;
				storageChooseAdapter.setDataAndUpdateUI(storageDevice);
				
				// When logged in and connected but nothing usable is listed, a background refresh
				// starts. Its callback pushes storageDevice to the adapter again.
				if(global.isLogin() && global.isConnected()){
					if(storageChooseAdapter != null && storageChooseAdapter.getCount() <= 0){
						getRemoteStorageList(new CallBack() {
							
							@Override
							public void call() {
								storageChooseAdapter.setDataAndUpdateUI(storageDevice);
							}
						});
					}
					
				}
				// With no entries, the chooser is closed whatever the toggle state and the title
				// shows the fixed no-storage text.
				if(storageChooseAdapter != null && storageChooseAdapter.getCount() <= 0){
					showUsbChooseView(false);
					fileTopTitleTxv.setText("未发现存储设备");
				}else{
					showUsbChooseView(isChecked);
				}
			}
		});
		
		fileTabPictureLine = (ImageView) layout.findViewById(R.id.fileTabPictureLine);
		fileTabPictureLine.setVisibility(View.VISIBLE);
		fileTabVideoLine = (ImageView) layout.findViewById(R.id.fileTabVideoLine);
		fileTabVideoLine.setVisibility(View.INVISIBLE);
		
		// Overlay that hosts the chooser list. showUsbChooseView shows it and hides it once the
		// out animation ends.
		storageChooseView = layout.findViewById(R.id.storageChooseView);
		storageChooseView.setOnClickListener(this);
		storageChooseView.setVisibility(View.GONE);
		
		storageChooseListView = (ListView)layout.findViewById(R.id.sotrageNameList);
		storageChooseListView.setOnItemClickListener(this);
		storageChooseAdapter = new StorageChooseAdapter(getMainActivity(), storageDevice);
		storageChooseListView.setAdapter(storageChooseAdapter);
		
		fileOptionBtn = (ImageButton) layout.findViewById(R.id.fileOptions);
		fileOptionBtn.setOnClickListener(this);
		fileOptionLayout = layout.findViewById(R.id.fileOptionLayout);
		
		
		fileCopyBtn = (ImageButton) layout.findViewById(R.id.fileCopyBtn);
		fileCopyBtn.setOnClickListener(this);
		
		fileDeleteBtn = (Button) layout.findViewById(R.id.fileDelete);
		fileDeleteBtn.setOnClickListener(this);
		fileRenameBtn = (Button) layout.findViewById(R.id.fileReName);
		fileRenameBtn.setOnClickListener(this);
		fileDlnaBtn = (Button) layout.findViewById(R.id.fileDlna);
		fileDlnaBtn.setOnClickListener(this);
		
		cancleSelected = (TextView) layout.findViewById(R.id.cancleSelected);
		cancleSelected.setOnClickListener(this);
		cancleSelected.setVisibility(View.INVISIBLE);

		fileSelectedAll = (TextView) layout.findViewById(R.id.selectedAll);
		fileSelectedAll.setOnClickListener(this);
		fileSelectedAll.setVisibility(View.INVISIBLE);
		
		//ViewPager
		fileViewPager = (XViewPager) layout.findViewById(R.id.fileViewPager);
		LayoutInflater layoutInflater = LayoutInflater.from(getMainActivity());
		View pictureView = layoutInflater.inflate(R.layout.file_picture_pager_layout,null);
		//相册列表
		albumsGridView = (StickyGridHeadersGridView) pictureView.findViewById(R.id.albumsGridView);
		albumsGridView.setOnItemClickListener(remoteAlbumsOnItemListener);
		albumsGridView.setOnItemLongClickListener(remoteAlbumsOnItemLongListener);
		fileAlbumsAdapter = new FileAlbumsAdapter(getMainActivity(),albumsGridView);
		albumsGridView.setAdapter(fileAlbumsAdapter);
		
		fileNoStorageLayout = (RelativeLayout)pictureView.findViewById(R.id.fileNoStorageLayout);
		//当前目录无文件提示
		fileNoFileLayout = (RelativeLayout)pictureView.findViewById(R.id.fileNoFileLayout);
		// During a fling the adapter is marked busy and the image executor is stopped. On idle,
		// busy is cleared, the executor is stopped again and the grid is refreshed so the visible
		// cells load.
		albumsGridView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState==OnScrollListener.SCROLL_STATE_IDLE) {
					fileAlbumsAdapter.setBusy(false);
					ImageCacheUtil.getInstance().stopExecutorService();
					fileAlbumsAdapter.updateUI();
				}else if(scrollState==OnScrollListener.SCROLL_STATE_FLING){
					ImageCacheUtil.getInstance().stopExecutorService();
					fileAlbumsAdapter.setBusy(true);
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		});
		
		
		View videoView = layoutInflater.inflate(R.layout.file_video_pager_layout,null);
		ImageView curVideoStateView = (ImageView)videoView.findViewById(R.id.fileCurVideoState);
		// List order fixes the page positions: pictureView is page 0 and videoView is page 1,
		// matching PICTURE_INDEX and VIDEO_INDEX.
		List<View> transferViews = new ArrayList<View>();
		transferViews.add(pictureView);
		transferViews.add(videoView);
		viewPagerAdapter = new ViewPagerAdapter(transferViews);
		fileViewPager.setAdapter(viewPagerAdapter);
		fileViewPager.setOnPageChangeListener(onPageChangeListener);
		
		grdViewSohuVideoFolder = (GridView) videoView.findViewById(R.id.file_video_folder);
		 sohuVideoFolderLongListener = new SohuVideoFolderLongListener();
		grdViewSohuVideoFolder.setOnItemLongClickListener(sohuVideoFolderLongListener);
		sohuVideoFolderAdapter = new SoHuVideoFolderAdapter(getMainActivity(),grdViewSohuVideoFolder);
		grdViewSohuVideoFolder.setAdapter(sohuVideoFolderAdapter);
		fileVideoWaitingLayout = (RelativeLayout)videoView.findViewById(R.id.fileVideoWaitingLayout);
		nothingSohuVideoControl = (RelativeLayout)videoView.findViewById(R.id.fileNoVideoLayout);
		noUsbDeviceControl = (RelativeLayout)videoView.findViewById(R.id.fileNoUsbStorageLayout);
		// Same busy handling as the picture grid. The idle case also refreshes the edit-mode
		// header.
		grdViewSohuVideoFolder.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView listView, int scrollState) {
				if (scrollState==OnScrollListener.SCROLL_STATE_IDLE) {
					sohuVideoFolderAdapter.setBusy(false);
					ImageCacheUtil.getInstance().stopExecutorService();
					sohuVideoFolderAdapter.UpdateUI();
					showSohuVideoEditModeUI();
				}else if(scrollState==OnScrollListener.SCROLL_STATE_FLING){
					ImageCacheUtil.getInstance().stopExecutorService();
					sohuVideoFolderAdapter.setBusy(true);
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		});
		grdViewSohuVideoFolder.setOnItemClickListener(sohuVideoFolderGrdView);

		// onCreate registers the same two listeners, and onDestroy unregisters them.
		global.registerOnRemoteStorageChangedListener(this);
		global.registerOnDeviceConnectChangedListener(this);
		
		initFileOptionMenu();
		return layout;
	}
	
	
	
	/**
	 * Synchronized, so two callers cannot both find no live thread and start two fetches. When
	 * connected but the current storage is missing or its status is not 1, the no-storage layout
	 * is shown. When not connected, nothing changes.
	 */
	private synchronized void loadRemoteFileList(RemoteFile remoteFile){
		if(global.isConnected() && (global.getCurRemoteDevice() == null ||
				global.getCurRemoteDevice().getStatus() != 1)){
			getMainActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					//未连接到USB
					fileNoStorageLayout.setVisibility(View.VISIBLE);
					//未检测到文件
					fileNoFileLayout.setVisibility(View.GONE);
					albumsGridView.setVisibility(View.GONE);	
			}});
		}else if(global.isConnected() && global.getCurRemoteDevice() != null && 
				global.getCurRemoteDevice().getStatus() == 1){
			// A request made while a fetch is running is dropped along with its path. A path
			// changed during that fetch is loaded only by a later call.
			if(getRemoteFileListThread == null || !getRemoteFileListThread.isAlive()){
					getRemoteFileListThread = new GetRemoteFileListThread(remoteFile.getAbsolutePath());
					getRemoteFileListThread.start();
			}
		}
	}
	
	/**
	 * Chooses one of five layouts from the connection state and curTfCardstatus. Status 1 shows
	 * the waiting layout and starts one folder fetch, and status 2 or a missing entry shows the
	 * no-USB layout. A lost connection also drops album check mode and resets the title, and any
	 * other state shows the no-video layout.
	 */
	private synchronized void loadSohuVideoFolder() 
	{
		if(global.isConnected() && curTfCardstatus != null && curTfCardstatus.getStatus() == 1)
		{
			grdViewSohuVideoFolder.setVisibility(View.GONE);
			noUsbDeviceControl.setVisibility(View.GONE);
			nothingSohuVideoControl.setVisibility(View.GONE);
			fileVideoWaitingLayout.setVisibility(View.VISIBLE);
			if(downloadSoHuFolderInfoThread == null || !downloadSoHuFolderInfoThread.isAlive())
			{
					downloadSoHuFolderInfoThread = new Thread(new Runnable() 
					{
						@Override
						public void run() 
						{
							// Runs on the worker thread. A null or unsuccessful response and an
							// empty folder list both end in the no-video layout.
							final SoHuTVFolderResponseModel folderModel = ConnectionUtil.getSohuTVCoverInfo();
							if(folderModel != null && folderModel.isSuccess())
							{
								getMainActivity().runOnUiThread(new Runnable() 
								{
									@Override
									public void run() 
									{
										if(folderModel.getSohuCoverLst() != null && folderModel.getSohuCoverLst().size() > 0)
										{
											grdViewSohuVideoFolder.setVisibility(View.VISIBLE);
											noUsbDeviceControl.setVisibility(View.GONE);
											fileVideoWaitingLayout.setVisibility(View.GONE);
											nothingSohuVideoControl.setVisibility(View.GONE);
											sohuVideoFolderAdapter.setCollectionAndUpdateUI(folderModel.getSohuCoverLst());
										}
										else
										{
											grdViewSohuVideoFolder.setVisibility(View.GONE);
											noUsbDeviceControl.setVisibility(View.GONE);
											fileVideoWaitingLayout.setVisibility(View.GONE);
											nothingSohuVideoControl.setVisibility(View.VISIBLE);
										}
									}
								});
							}
							else
							{
								getMainActivity().runOnUiThread(new Runnable() 
								{	
									@Override
									public void run() 
									{
										grdViewSohuVideoFolder.setVisibility(View.GONE);
										noUsbDeviceControl.setVisibility(View.GONE);
										fileVideoWaitingLayout.setVisibility(View.GONE);
										nothingSohuVideoControl.setVisibility(View.VISIBLE);
									}
								});
							}
						}
					});
					
					downloadSoHuFolderInfoThread.start();
			}
		}
		else if(global.isConnected() && global.getCurConnectedDevice() != null &&
				curTfCardstatus != null && curTfCardstatus.getStatus() == 2)
		{
			grdViewSohuVideoFolder.setVisibility(View.GONE);
			noUsbDeviceControl.setVisibility(View.VISIBLE);
			nothingSohuVideoControl.setVisibility(View.GONE);
			fileVideoWaitingLayout.setVisibility(View.GONE);
		}
		else if(global.isConnected() && global.getCurConnectedDevice() != null &&
				curTfCardstatus == null)
		{
			grdViewSohuVideoFolder.setVisibility(View.GONE);
			noUsbDeviceControl.setVisibility(View.VISIBLE);
			nothingSohuVideoControl.setVisibility(View.GONE);
			fileVideoWaitingLayout.setVisibility(View.GONE);
		}
		else if(!global.isConnected())
		{
			// Only on disconnect does this method also clear the picture grid's selection and
			// data.
			if(fileAlbumsAdapter != null)
			{
				fileAlbumsAdapter.setCheckMode(false);
				upDateHeaderUI();
				fileAlbumsAdapter.clearDataAndUpdateUI();
			}
			
			grdViewSohuVideoFolder.setVisibility(View.GONE);
			noUsbDeviceControl.setVisibility(View.VISIBLE);
			nothingSohuVideoControl.setVisibility(View.GONE);
			fileVideoWaitingLayout.setVisibility(View.GONE);
			fileTopTitleTxv.setTextOff("未发现存储设备");
			fileTopTitleTxv.setChecked(false);
			curusbname = "未发现存储设备";
		}
		else
		{
			grdViewSohuVideoFolder.setVisibility(View.GONE);
			noUsbDeviceControl.setVisibility(View.GONE);
			nothingSohuVideoControl.setVisibility(View.VISIBLE);
			fileVideoWaitingLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The overlay is shown before the in animation. The out animation hides it (INVISIBLE) only in
	 * onAnimationEnd, so the list stays on screen while it slides out. Both animations are forced
	 * to 100 ms.
	 */
	private void showUsbChooseView(boolean ischecked) {
		if(ischecked){
				storageChooseView.setVisibility(View.VISIBLE);
				Animation animation = AnimationUtils.loadAnimation(getMainActivity(),R.anim.top_menu_anim_in);
				animation.setDuration(100);
				storageChooseListView.startAnimation(animation);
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
		}else{
			Animation animation = AnimationUtils.loadAnimation(getMainActivity(),R.anim.top_menu_anim_out);
			animation.setDuration(100);
			storageChooseListView.startAnimation(animation);
			animation.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					storageChooseView.setVisibility(View.INVISIBLE);
				}
			});
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Starts a storage refresh when logged in and connected. Its callback fills the chooser only
	 * if the chooser is still empty.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(global.isLogin() && global.isConnected()){
			getRemoteStorageList(new CallBack() {
				
				@Override
				public void call() {
					if(storageChooseAdapter != null && storageChooseAdapter.getCount() <= 0){
						storageChooseAdapter.setDataAndUpdateUI(storageDevice);
					}
				}
			});
			
		}
		
		global.registerOnDeviceConnectChangedListener(this);
		global.registerOnRemoteStorageChangedListener(this);
	}
	@Override
	public void onPause() {
		super.onPause();
	    MobclickAgent.onPageEnd("MainScreen");
	}
	/**
	 * Each resume reloads the picture list from curRemoteFile. The first resume also runs
	 * remoteDeviceChange, which sets that path before the load reads it.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(isInit){
			remoteDeviceChange();
			isInit = false;
		}
		loadRemoteFileList(curRemoteFile);
		MobclickAgent.onPageStart("MainScreen");
	}
	
	/**
	 * The thread does no fetch itself; it only runs the callback, off the UI thread. If an earlier
	 * thread is still alive, the call and its callback are dropped.
	 */
	public void getRemoteStorageList(final CallBack callBack) {
		if(remoteStorageListThread == null || !remoteStorageListThread.isAlive()){
			remoteStorageListThread = new Thread(){
				public void run() {
					if(callBack != null){
						callBack.call();
					}
				}
			};
			remoteStorageListThread.start();
		}
	}
	
	/**
	 * Removes the download listener registered in fileCopy as well as the two global listeners.
	 */
	@Override
	public void onDestroy() {
		global.unregisterOnDeviceConnectChangedListener(this);
		global.unregisterOnRemoteStorageChangedListener(this);
		DownloadQueueManager.unregisterFileDownloadListener(downloadListener);
		super.onDestroy();
	}
	/**
	 * Tab taps call showLine with isScroll false, so the radio button is not set again, then move
	 * the pager. The picture tab also reloads the list and clears its selection, and the video tab
	 * leaves folder edit mode.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.fileTabPictureBtn:
			showLine(PICTURE_INDEX,false);
			fileViewPager.setCurrentItem(PICTURE_INDEX);
			loadRemoteFileList(curRemoteFile);
			cancleAllPicAndVideoSlected();
			break;
		case R.id.fileTabVideoBtn:
			showLine(VIDEO_INDEX,false);
			fileViewPager.setCurrentItem(VIDEO_INDEX);
			cancleSohuVideoSlected();
			break;
		default:
			break;
		}
	}

	/**
	 * Hiding the fragment drops the selection of the page named by curIndex. The add button stays
	 * visible only for the picture page.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(hidden){
			if(curIndex == 0){
				cancleAllPicAndVideoSlected();
				fileTopAddBtn.setVisibility(View.VISIBLE);
			}else if(curIndex == 1){
				cancleSohuVideoSlected();
				fileTopAddBtn.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Leaves picture check mode and resets the header. The option popup is shown only while
	 * isSelected is true.
	 */
	public void cancleAllSlected(){
		if(isSelected){
			showFileOptionMenu();
		}
		if (fileAlbumsAdapter != null) {
			fileAlbumsAdapter.setCheckMode(false);
			upDateHeaderUI();
		}	
	}

	/**
	 * curIndex is compared before it is written, so the underline and radio button change only on
	 * a real switch. After a tab tap, the page callback that reaches here finds curIndex already
	 * equal and does not check the button again.
	 */
	private void showLine(int position,boolean isScroll) {
		switch (position) {
		case PICTURE_INDEX:
			if (curIndex != PICTURE_INDEX) {
				fileTabVideoLine.setVisibility(View.INVISIBLE);
				fileTabPictureLine.setVisibility(View.VISIBLE);
				if(isScroll){
					// Checking the button fires onCheckedChanged. For the picture tab, that call
					// also reloads the list and clears the selection.
					fileTabPictureBtn.setChecked(true);
				}
			}
			curIndex = PICTURE_INDEX;
			break;
		case VIDEO_INDEX:
			if(curIndex != VIDEO_INDEX){
				fileTabVideoLine.setVisibility(View.VISIBLE);
				fileTabPictureLine.setVisibility(View.INVISIBLE);
				if(isScroll){
					fileTabVideoBtn.setChecked(true);
				}
			}
			curIndex = VIDEO_INDEX;
			break;
		default:
			break;
		}
	}

	/**
	 * Routes the header, popup and video-header buttons. The add button opens the upload screen
	 * with remoteDevicePath as its target.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fileOptions:
			showFileOptionMenu();
			break;
		case R.id.fileCopyBtn:
			fileCopy();
			break;
		case R.id.selectedAll:
			if (fileAlbumsAdapter != null) {
				fileAlbumsAdapter.checkedAll();
				upDateHeaderUI();
			}
			break;
		case R.id.fileDelete:
			fileDelete();
			break;
		case R.id.fileReName:
			fileRename();
			break;
		case R.id.cancleSelected:
			cancleAllPicAndVideoSlected();
			break;
		case R.id.fileAddBtn:
			Intent intent = new Intent(getMainActivity(),FileUploadActivity.class);
			intent.putExtra("remotePath", remoteDevicePath);
			startActivity(intent);
			break;
		case R.id.selectedAllVideo:
			if(sohuVideoFolderAdapter != null){
				boolean editMode = sohuVideoFolderAdapter.getEditMode();
				if(editMode){
					// Acts as a toggle: when every folder is selected it unselects all, otherwise
					// it selects all.
					boolean isSelectAll = sohuVideoFolderAdapter.isAllSelected();
					if(isSelectAll){
						sohuVideoFolderAdapter.setAllAlbumsUnSelect();
					}else{
						sohuVideoFolderAdapter.setAllAlbumsSelect();
					}
					showSohuVideoEditModeUI();
				}
				
			}
			break;
		case R.id.cancleSelectedVideo:
			if(sohuVideoFolderAdapter != null){
				boolean editMode = sohuVideoFolderAdapter.getEditMode();
				if(editMode){
					sohuVideoFolderAdapter.setAllAlbumsUnSelect();
					sohuVideoFolderAdapter.setEditMode(false);
					cancleSohuVideoSlected();
				}
			}
			break;
		case R.id.deleteVideo:
			// Checks run in order: no network, then no router connection, then an empty selection,
			// each with its own toast, before the confirm dialog.
			if(global.getNetworkType() == NetworkType.NETWORK_TYPE_NONE){
				XToast.showToast("当前无网络", Toast.LENGTH_SHORT);
				break;
			}
			if(!global.isConnected()){
				XToast.showToast("路由器未连接", Toast.LENGTH_SHORT);
				break;
			}
			if(sohuVideoFolderAdapter != null){
				List<SohuVideoFolder> needDeleteFolderList = sohuVideoFolderAdapter.getNeedDeleteAlbums();
				List<String> needDeleteFolderPathList = new ArrayList<String>();
				if(needDeleteFolderList == null || needDeleteFolderList.isEmpty()){
					XToast.showToast(R.string.file_option_not_selected_tip, Toast.LENGTH_SHORT);
					break;
				}
				for(SohuVideoFolder sohuVideoFolder:needDeleteFolderList){
					needDeleteFolderPathList.add(sohuVideoFolder.getFolderPath());
				}
				// Folders are handed over by path only.
				deleteSohuVideoFolder(needDeleteFolderPathList);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The popup uses its own inflated layout. The rename, DLNA and delete fields are reassigned to
	 * that layout's buttons, replacing the ones found in onCreateView, and rename and DLNA stay
	 * hidden. A background drawable is set so the focusable popup closes on an outside touch.
	 */
	private void initFileOptionMenu() {
		LayoutInflater inflater = (LayoutInflater) getMainActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		fileOptionLayout = inflater.inflate(R.layout.file_option_menu,null);

		fileRenameBtn = (Button) fileOptionLayout.findViewById(R.id.fileReName);
		fileRenameBtn.setOnClickListener(this);
		fileDlnaBtn = (Button) fileOptionLayout.findViewById(R.id.fileDlna);
		fileDlnaBtn.setOnClickListener(this);
		fileDeleteBtn = (Button) fileOptionLayout.findViewById(R.id.fileDelete);
		fileDeleteBtn.setOnClickListener(this);
		
		//隐藏重命名和DLNA
		fileDlnaBtn.setVisibility(View.GONE);
		fileRenameBtn.setVisibility(View.GONE);
		
		popupWindow = new PopupWindow(fileOptionLayout,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.animationStyle);
	}
	
	/**
	 * Does nothing once destoryFileOptionMenu has cleared popupWindow. The popup anchors below the
	 * option button and plays the in animation.
	 */
	private void showFileOptionMenu() {
		if (popupWindow != null) {
			popupWindow.showAsDropDown(fileOptionBtn);
			AnimationSet set = (AnimationSet) AnimationUtils.loadAnimation(getMainActivity(),R.anim.file_option_menu_in);
			fileOptionLayout.startAnimation(set);
		}
	}
	
	/**
	 * Unlike cancleFileOptionMenu, this also drops the popup, so later show calls do nothing.
	 */
	private void destoryFileOptionMenu() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
	
	private void cancleFileOptionMenu() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}
	
	/**
	 * Posts to the UI thread, so worker threads may call it. In check mode the title and add
	 * button give way to the cancel, select-all, copy and option controls, and select-all reads as
	 * unselect when every file is checked. Outside check mode everything is restored.
	 */
	private void upDateHeaderUI() {
		if (fileAlbumsAdapter != null && fileAlbumsAdapter.isCheckMode()) {
			getMainActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					cancleSelected.setVisibility(View.VISIBLE);
					fileSelectedAll.setVisibility(View.VISIBLE);
					fileCopyBtn.setVisibility(View.VISIBLE);
					fileTopTitleTxv.setVisibility(View.INVISIBLE);
					fileOptionBtn.setVisibility(View.VISIBLE);
					fileTopAddBtn.setVisibility(View.GONE);
					
					if (fileAlbumsAdapter.isAllSelected()) {
						fileSelectedAll.setText(R.string.file_option_not_selected_all);
					}else {
						fileSelectedAll.setText(R.string.file_option_selected_all);
					}
				}
			});
		}else {
			getMainActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					cancleSelected.setVisibility(View.INVISIBLE);
					fileSelectedAll.setVisibility(View.INVISIBLE);
					fileCopyBtn.setVisibility(View.INVISIBLE);
					fileSelectedAll.setText(R.string.file_option_selected_all);
					fileTopTitleTxv.setVisibility(View.VISIBLE);
					fileTopAddBtn.setVisibility(View.VISIBLE);
					fileOptionBtn.setVisibility(View.INVISIBLE);
					fileTopAddBtn.setVisibility(View.VISIBLE);

				}
			});
		}
	}

	@Override
	public void onHeaderClick(AdapterView<?> parent, View view, long id,
			float x, float y) {
		// The header id serves as the section position, both for the checkbox tag and for
		// onClickHeader. With the checkbox's left edge at 300 px, taps at x of 290 or more toggle
		// the section.
		int position = (int) id;
		if(fileAlbumsAdapter != null){
			CheckBox checkBox = (CheckBox) view.findViewWithTag("head_checkbox_"+position);
			if(checkBox != null){
				float checkBoxLeft = checkBox.getLeft()-10;//10误差调整，增加头的点击成功率
				if(x >= checkBoxLeft){
					fileAlbumsAdapter.onClickHeader(position);
				}
			}
		}
	}
	
	/**
	 * Returning from the preview reloads the picture list, and returning from a folder screen
	 * reloads the folders. resultCode is not checked.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if(requestCode == REQUEST_CODE_PREVIEW_FILE){
			loadRemoteFileList(curRemoteFile);
		}
		if(requestCode == REQUEST_CODE_SOHU_VIDEO){
			loadSohuVideoFolder();
		}
	}
	
	/**
	 * Directory, new name and old name of the file being renamed. The dialog writes them and the
	 * rename thread reads them when it builds the two paths.
	 */
	private String fileDirPath;
	private String fileNewName;
	private String fileOldName;
	/**
	 * Renames the first checked file through a dialog prefilled with its current name. Empty or
	 * invalid names only show a toast. A name equal to the old one ignoring case counts as success
	 * with no request, so a.jpg to A.JPG changes nothing. Otherwise the remote rename runs on a
	 * thread, and the list reloads before the result toast.
	 */
	private void fileRename() {
		if (!isActivityValid()) {
			return;
		}
		if (fileAlbumsAdapter == null) {
			return;
		}
		if(fileAlbumsAdapter.getCheckedList() == null){
			int size = fileAlbumsAdapter.getCheckedList().size();
			if (size <= 0) {
				XToast.showToast(R.string.file_option_not_selected_tip, Toast.LENGTH_SHORT);
			}
			return;
		}
		int size = fileAlbumsAdapter.getCheckedList().size();
		if (size <= 0) {
			XToast.showToast(R.string.file_option_not_selected_tip, Toast.LENGTH_SHORT);
			return;
		}
		
		// Only the first checked entry is renamed.
		final RemoteFile remoteFile = (RemoteFile) fileAlbumsAdapter.getCheckedList().get(0);
		if (remoteFile == null) {
			XToast.showToast(R.string.file_option_not_selected_tip, Toast.LENGTH_SHORT);
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(getMainActivity());
		RelativeLayout layout = (RelativeLayout) inflater.inflate(
				R.layout.file_rename_dialog_layout, null);
		final EditText renameEditText = (EditText)layout.findViewById(R.id.fileRename);
		String filePath = remoteFile.getAbsolutePath();
		// The old and new paths are the directory from getCatalogPath, a slash, and the name.
		fileDirPath = FileUtil.getCatalogPath(filePath);
		fileOldName = FileUtil.getFileName(filePath);
		renameEditText.setText(fileOldName);

		final NWJdAlertDialog.Builder builder = new NWJdAlertDialog.Builder(
				getMainActivity());
		builder.setTitle(null);
		builder.setContentView(layout);
		builder.setPositiveButton(R.string.global_confirm,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Every check is cleared as soon as the dialog is confirmed, even when the
						// name is then rejected.
						fileAlbumsAdapter.checkedAll(false);
						
						fileNewName = renameEditText.getEditableText().toString();
						if(TextUtils.isEmpty(fileNewName)){
							XToast.showToast(R.string.file_rename_file_file_name_not_be_null_tip,Toast.LENGTH_SHORT);
						}else if(!FileUtil.isValidFileName(fileNewName)){
							XToast.showToast(R.string.file_rename_file_name_invalid_tip,Toast.LENGTH_SHORT);
						}else if(fileNewName.equalsIgnoreCase(fileOldName)){
							XToast.showToast(R.string.file_rename_file_rename_success_tip,Toast.LENGTH_SHORT);
							return;
						}else{
							getMainActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// An open progress dialog is reused. A new one is made
									// non-cancelable until the result arrives.
									if(renameFileListProgressDialog == null || !renameFileListProgressDialog.isShowing()){
										renameFileListProgressDialog = XProgressDialog.show(getMainActivity(), 
												R.string.file_option_rename_ongoing);
										renameFileListProgressDialog.setCancelable(false);
									}
								}
							});
							new Thread() {
								public void run() {
									
									String oldPath = fileDirPath+"/"+fileOldName;
									String newPath = fileDirPath+"/"+fileNewName;
									final RenameDirOrFileRemoteResult result = ConnectionUtil.renameFileRemote(oldPath,newPath);
									getMainActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											loadRemoteFileList(curRemoteFile);
											if(renameFileListProgressDialog != null && renameFileListProgressDialog.isShowing()){
												renameFileListProgressDialog.dismiss();
											}
											
											// Only success, network error and existing-target
											// results get their own message. Any other result
											// shows the generic failure toast.
											if(result == RenameDirOrFileRemoteResult.SUCCESS){
												XToast.showToast(R.string.file_rename_file_rename_success_tip,Toast.LENGTH_SHORT);
											}else if(result == RenameDirOrFileRemoteResult.FAILED_NET_ERROR
													){
												XToast.showToast(R.string.global_network_timeout,Toast.LENGTH_SHORT);
											}else if(result == RenameDirOrFileRemoteResult.FAILED_TARGET_FILE_EXISTS){
												XToast.showToast(R.string.file_rename_file_exists_tip,Toast.LENGTH_SHORT);
											}
											else{
												XToast.showToast(R.string.global_operate_failed, Toast.LENGTH_SHORT);
											}
										}
									});
								}

							}.start();
						}
					}
				});
		builder.setNegativeButton(R.string.global_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	
	/**
	 * Kept in fields so a worker's UI runnable can close the dialog that the confirm step opened.
	 */
	private XProgressDialog renameFileListProgressDialog;
	
	private XProgressDialog deleteFileListProgressDialog;
	/**
	 * Last status poll of the most recent delete. Both delete paths write it, and their UI
	 * runnables read it after the poll loop.
	 */
	GetAsynFileOperateResponse taskResponse = null;
	
	/**
	 * Asks for confirmation with the checked count. On a worker it then sends the checked paths as
	 * one remote asynchronous task, polls its status every 500 ms and reports failures from the
	 * final status. Storage-not-mounted and read-only replies end at once with their own toast,
	 * and Cancel clears the selection.
	 */
	private void fileDelete() {
		if (!isActivityValid() || fileAlbumsAdapter == null) {
			cancleAllPicAndVideoSlected();
			return;
		}
		if (fileAlbumsAdapter.getCheckedList() == null) {
			int size = fileAlbumsAdapter.getCheckedList().size();
			if (size <= 0) {
				XToast.showToast(R.string.file_option_not_selected_tip,Toast.LENGTH_SHORT);
				cancleAllPicAndVideoSlected();
				return;
			}
		}else {
			int size = fileAlbumsAdapter.getCheckedList().size();
			if (size <= 0) {
				XToast.showToast(R.string.file_option_not_selected_tip,
						Toast.LENGTH_SHORT);
				cancleAllPicAndVideoSlected();
				return;
			}
			
			LayoutInflater inflater = LayoutInflater.from(getMainActivity());
			View layout = inflater.inflate(
					R.layout.file_delete_dialog_layout, null);
			final TextView deleteInfo = (TextView)layout.findViewById(R.id.delete_info);
			final NWJdAlertDialog.Builder builder = new NWJdAlertDialog.Builder(
					getMainActivity());
			builder.setTitle(null);
			deleteInfo.setText(getMainActivity().getString(R.string.file_option_delete_selected_tip,size));
			builder.setContentView(layout);
			builder.setPositiveButton(R.string.global_confirm,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// The popup is closed before the progress dialog opens.
							cancleFileOptionMenu();
							getMainActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// && binds tighter than ||, so a new dialog opens when none
									// exists, or when the old one is not showing and the activity
									// is valid.
									if(deleteFileListProgressDialog == null || !deleteFileListProgressDialog.isShowing() && isActivityValid()){
										deleteFileListProgressDialog = XProgressDialog.show(getMainActivity(), 
												R.string.file_deleting_file_tip);
									}
								}
							});
							
							new Thread() {
								public void run() {
									// The checked list is copied when the worker starts, so later
									// selection changes do not alter this request.
									final List<RemoteFile> checkFileList = new ArrayList<RemoteFile>();
									checkFileList.addAll(fileAlbumsAdapter.getCheckedList());
									List<String> pathList =new ArrayList<String>();
									for(RemoteFile remoteFile:checkFileList){
										String srcAbsPath = remoteFile.getAbsolutePath();
										pathList.add(srcAbsPath);
									}
									boolean isDeleteOver = false;
									if(pathList.size()>0){
										// The create reply picks the branch. Only a successful
										// reply with TYPE_SUCCESS starts polling; any other reply
										// skips to the failure toast.
										CreateAsynFileOperateResponse response = ConnectionUtil.createAsynFileOperateRemote(3, 3, pathList, null);
										
										if(response.getErrorType()==AsynFileOperateRemoteResultType.TYPE_FAILED_NOT_MOUNT_STORAGE_DEVICE){
											//存储设备未挂载
											getMainActivity().runOnUiThread(new Runnable() {
												@Override
												public void run() {
													XToast.showToast(R.string.file_delete_file_disk_unmount_tip,Toast.LENGTH_SHORT);
													if(deleteFileListProgressDialog != null && deleteFileListProgressDialog.isShowing()){
														deleteFileListProgressDialog.dismiss();
														cancleAllPicAndVideoSlected();
													}
												}
											});
										}else if((response.getErrorType()==AsynFileOperateRemoteResultType.TYPE_DISK_READONLY)){
											getMainActivity().runOnUiThread(new Runnable() {
												@Override
												public void run() {
													XToast.showToast(R.string.file_delete_file_disk_read_only_tip,Toast.LENGTH_SHORT);
													if(deleteFileListProgressDialog != null && deleteFileListProgressDialog.isShowing()){
														deleteFileListProgressDialog.dismiss();
														cancleAllPicAndVideoSlected();
													}
												}
											});
										}else{
											// Cleared first, so a failed create reply leads to the
											// failure toast rather than to an older poll's result.
											taskResponse = null;
											if(response.isSuccess() && response.getErrorType()==AsynFileOperateRemoteResultType.TYPE_SUCCESS){
													int errorCount = 0;
													//轮询删除任务状态，连续失败超过3次则结束
													do{
														try {
															Thread.sleep(500);
														} catch (Exception e) {
															e.printStackTrace();
														}
														taskResponse = ConnectionUtil.getAsynFileOperateStatusRemote(response.getTaskId());
														if(taskResponse.getErrorType() ==AsynFileOperateRemoteResultType.TYPE_SUCCESS_OPERATION_FINISH){
															//当前操作已经执行
															isDeleteOver =true;
														}
														if(taskResponse.getErrorType() ==AsynFileOperateRemoteResultType.TYPE_FAILED_ERROR_NET ||
																taskResponse.getErrorType() ==AsynFileOperateRemoteResultType.TYPE_FAILED_TASK_ID_NOT_EXISTS ||
																taskResponse.getErrorType() ==AsynFileOperateRemoteResultType.TYPE_FAILED_NOT_MOUNT_STORAGE_DEVICE ||
															taskResponse.getErrorType() ==AsynFileOperateRemoteResultType.TYPE_FAILED_DEST_DIR_NOT_EXISTS ||
															taskResponse.getErrorType() == AsynFileOperateRemoteResultType.TYPE_FAILED_TASK_ID_NOT_EXISTS ||
															taskResponse.getTaskId() <0
																){
															// A poll counts as failed on a network error, an
															// unknown task id, unmounted storage, a missing
															// target directory or a negative task id, and any
															// other reply resets the count. The loop ends on a
															// finished reply or on the fourth failure in a row.
															// Polls going fail, fail, ok, fail, fail, fail, fail
															// stop at the seventh.
															errorCount++;
														}else{
															errorCount = 0;
														}
														if(errorCount > 3){
															isDeleteOver = true;
														}
														
													}while(!isDeleteOver);
											}
												getMainActivity().runOnUiThread(new Runnable() {
													@Override
													public void run() {
														// taskResponse holds only the last poll's result, so
														// the counts and error list come from that final
														// response. It stays null when the create call did
														// not succeed, and then the failure toast is shown.
														if(taskResponse != null){
															cancleAllPicAndVideoSlected();
															// Failures are the last poll's total minus its
															// successes. For 5 files with 3 deleted, two failed
															// and the long toast shows that count. With exactly
															// one failure, the first error entry's type picks
															// the message.
															int failedCount = taskResponse.getCount()-taskResponse.getSuccessCount();
															
															if( failedCount> 0){
																if(failedCount==1){
																	GetAsynFileOperateResponse.ErrorFile errorFile = (GetAsynFileOperateResponse.ErrorFile) taskResponse.getErrorList().get(0);
																	String failedFileName=FileUtil.getFileName(errorFile.getErrorFilePath().toString());
																	switch (errorFile.getErrorType()){

																		case TYPE_FAILED_DEST_FILE_NOT_EXISTS:
																			XToast.showToast(getString(R.string.file_one_not_exist_delete,failedFileName),Toast.LENGTH_SHORT);
																			break;
																		case TYPE_FAILED_CANT_DELETE:
																			XToast.showToast(getString(R.string.file_one_being_used_delete,failedFileName),Toast.LENGTH_SHORT);
																			break;
																		default:
																			XToast.showToast(R.string.file_delete_failed_tip,Toast.LENGTH_SHORT);
																			break;
																		}
																}else{
																	XToast.showToast(getString(R.string.file_being_used_delete,failedCount),Toast.LENGTH_LONG);
																}
															}
														}else{
															XToast.showToast(R.string.file_delete_failed_tip,Toast.LENGTH_SHORT);
														}
														
														// The list is reloaded whatever the outcome.
														loadRemoteFileList(curRemoteFile);
														if(deleteFileListProgressDialog != null && deleteFileListProgressDialog.isShowing()){
															deleteFileListProgressDialog.dismiss();
															cancleAllPicAndVideoSlected();
														}
													}
												});
										}
									}else{
										getMainActivity().runOnUiThread(new Runnable() {
											@Override
											public void run() {
												if(deleteFileListProgressDialog != null && deleteFileListProgressDialog.isShowing()){
													deleteFileListProgressDialog.dismiss();
													cancleAllPicAndVideoSlected();
												}
											}
										});
									}
								}
							}.start();
						}
					});
			builder.setNegativeButton(R.string.global_cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							cancleFileOptionMenu();
							cancleAllPicAndVideoSlected();
						}
					});
			builder.create().show();
			return;
		}
		

	}
	
	/**
	 * Deletes video folders by path with the same create-and-poll flow as fileDelete, then reloads
	 * the folders and clears both pages' selection. It returns before any dialog when the activity
	 * is not valid or the album adapter is missing. A confirm made while a delete thread is still
	 * alive starts no new one.
	 */
	public void deleteSohuVideoFolder(final List<String> abSPath) 
	{
		if (!isActivityValid() || fileAlbumsAdapter == null) {
			return;
		}
		
		LayoutInflater inflater = LayoutInflater.from(getMainActivity());
		View layout = inflater.inflate(
				R.layout.file_delete_dialog_layout, null);
		final TextView deleteInfo = (TextView)layout.findViewById(R.id.delete_info);
		final NWJdAlertDialog.Builder builder = new NWJdAlertDialog.Builder(
				getMainActivity());
		builder.setTitle(null);
		// The confirm text is built from the path count and a fixed message.
		deleteInfo.setText(abSPath.size()+"个剧集将从存储设备中删除\n是否确定？");
		builder.setContentView(layout);
		builder.setPositiveButton(R.string.global_confirm, 
			new DialogInterface.OnClickListener() 
			{
			  public void onClick(DialogInterface dialog, int which) 
			  {
					dialog.dismiss();
					getMainActivity().runOnUiThread(new Runnable() 
					{
						@Override
						public void run() 
						{
							if(deleteFileListProgressDialog == null || !deleteFileListProgressDialog.isShowing() && isActivityValid())
							{
								deleteFileListProgressDialog = XProgressDialog.show(getMainActivity(), 
										R.string.file_deleting_file_tip);
							}
						}
					});
					
					if(deleteSohuVideoFolderThread == null || !deleteSohuVideoFolderThread.isAlive()){
					deleteSohuVideoFolderThread = new Thread() 
					{
						public void run() 
						{
							boolean isDeleteOver = false;
								System.out.println("abSPath:"+abSPath);
								CreateAsynFileOperateResponse response = ConnectionUtil.createAsynFileOperateRemote(3, 3, abSPath, null);
									
								if(response.getErrorType()==AsynFileOperateRemoteResultType.TYPE_FAILED_NOT_MOUNT_STORAGE_DEVICE)
								{
									//存储设备未挂载
									getMainActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											XToast.showToast(R.string.file_delete_file_disk_unmount_tip,Toast.LENGTH_SHORT);
											if(deleteFileListProgressDialog != null && deleteFileListProgressDialog.isShowing()){
												deleteFileListProgressDialog.dismiss();
												cancleAllPicAndVideoSlected();
											}
										}
									});
								}
								else if((response.getErrorType()==AsynFileOperateRemoteResultType.TYPE_DISK_READONLY))
								{
									getMainActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											XToast.showToast(R.string.file_delete_file_disk_read_only_tip,Toast.LENGTH_SHORT);
											if(deleteFileListProgressDialog != null && deleteFileListProgressDialog.isShowing()){
												deleteFileListProgressDialog.dismiss();
												cancleSohuVideoSlected();
											}
										}
									});
								}
								else{
									// Polling matches fileDelete: 500 ms sleeps, stopping on a
									// finished reply or on the fourth failure in a row.
									taskResponse = null;
									if(response.isSuccess() && response.getErrorType()==AsynFileOperateRemoteResultType.TYPE_SUCCESS){
											int errorCount = 0;
											//轮询删除任务状态，连续失败超过3次则结束
											do{
												try {
													Thread.sleep(500);
												} catch (Exception e) {
													e.printStackTrace();
												}
												taskResponse = ConnectionUtil.getAsynFileOperateStatusRemote(response.getTaskId());
												if(taskResponse.getErrorType() ==AsynFileOperateRemoteResultType.TYPE_SUCCESS_OPERATION_FINISH){
													//当前操作已经执行
													isDeleteOver =true;
												}
												if(taskResponse.getErrorType() ==AsynFileOperateRemoteResultType.TYPE_FAILED_ERROR_NET ||
														taskResponse.getErrorType() ==AsynFileOperateRemoteResultType.TYPE_FAILED_TASK_ID_NOT_EXISTS ||
														taskResponse.getErrorType() ==AsynFileOperateRemoteResultType.TYPE_FAILED_NOT_MOUNT_STORAGE_DEVICE ||
													taskResponse.getErrorType() ==AsynFileOperateRemoteResultType.TYPE_FAILED_DEST_DIR_NOT_EXISTS ||
													taskResponse.getErrorType() == AsynFileOperateRemoteResultType.TYPE_FAILED_TASK_ID_NOT_EXISTS ||
													taskResponse.getTaskId() <0
														){
													errorCount++;
												}else{
													errorCount = 0;
												}
												if(errorCount > 3){
													isDeleteOver = true;
												}
												
											}while(!isDeleteOver);
									}
											getMainActivity().runOnUiThread(new Runnable() 
											{
												@Override
												public void run() 
												{
													if(taskResponse != null)
													{
														cancleSohuVideoSlected();
														int failedCount = taskResponse.getCount()-taskResponse.getSuccessCount();

														if( failedCount> 0)
														{
															if(failedCount==1)
															{
																GetAsynFileOperateResponse.ErrorFile errorFile = (GetAsynFileOperateResponse.ErrorFile) taskResponse.getErrorList().get(0);
																String failedFileName=FileUtil.getFileName(errorFile.getErrorFilePath().toString());
																switch (errorFile.getErrorType()){

																	case TYPE_FAILED_DEST_FILE_NOT_EXISTS:
																		XToast.showToast(getString(R.string.file_one_not_exist_delete,failedFileName),Toast.LENGTH_SHORT);
																		break;
																	case TYPE_FAILED_CANT_DELETE:
																		XToast.showToast(getString(R.string.file_one_being_used_delete,failedFileName),Toast.LENGTH_SHORT);
																		break;
																	default:
																		XToast.showToast(R.string.file_delete_failed_tip,Toast.LENGTH_SHORT);
																		break;
																}
															}
															else
															{
																XToast.showToast(getString(R.string.file_being_used_delete,failedCount),Toast.LENGTH_LONG);
															}
														}
													}
													else
													{
														XToast.showToast(R.string.file_delete_failed_tip,Toast.LENGTH_SHORT);
													}


												// After the report the folders are reloaded and the
												// picture selection cleared. The add button is
												// hidden because the video page is showing.
												loadSohuVideoFolder();
													cancleAllPicAndVideoSlected();
													fileTopAddBtn.setVisibility(View.GONE);
												if(deleteFileListProgressDialog != null && deleteFileListProgressDialog.isShowing()){
														deleteFileListProgressDialog.dismiss();
														cancleSohuVideoSlected();

													}
												}
										});
							}
						}
					};
					deleteSohuVideoFolderThread.start();
				  }
			  }
			});
		  builder.setNegativeButton( R.string.global_cancel,
			  new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		  builder.create().show();
			return;
	}
		
	
	
	/**
	 * Shows a dialog with the rename layout and rename title. Both buttons only close it.
	 */
	private void fileDlna() {
		if (!isActivityValid()) {
			return;
		}
		
		LayoutInflater inflater = LayoutInflater.from(getMainActivity());
		RelativeLayout layout = (RelativeLayout) inflater.inflate(
				R.layout.file_rename_dialog_layout, null);
		final EditText rename = (EditText)layout.findViewById(R.id.fileRename);
		NWJdAlertDialog.Builder builder = new NWJdAlertDialog.Builder(
				getMainActivity());
		builder.setTitle(R.string.file_option_rename);
		builder.setContentView(layout);
		builder.setPositiveButton(R.string.global_confirm,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(R.string.global_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	
	}
	
	/**
	 * Counters for the current copy: files in the batch and files completed. downloadErrorCount is
	 * changed under lockObj, and all three are read by downloadListener to tell when the batch is
	 * over.
	 */
	private int iCntTotalDownload;
	private int iCntDownloaded;
	/**
	 * Progress dialog created from progressBuilder. The download listener and onDeviceDisconnect
	 * dismiss it.
	 */
	private NWJdAlertDialog _downloadDialog;
	/**
	 * Bound to the looper of the thread that creates the fragment. The download listener posts its
	 * UI work through it.
	 */
	Handler _handler = new Handler();
	private int downloadErrorCount=0;
	private Object lockObj=new Object();
	/**
	 * Confirms a copy of the checked files to the phone. On a worker it then stops and clears the
	 * download queue, queues each checked file into Pictures on external storage and opens a
	 * progress dialog at 0 of N. Progress comes back through downloadListener.
	 */
	private void fileCopy() {
		if (!isActivityValid() || fileAlbumsAdapter == null
				|| fileAlbumsAdapter.getCheckedList() == null) {
			return;
		}

		final int size = fileAlbumsAdapter.getCheckedList().size();
		if (size <= 0) {
			XToast.showToast(R.string.file_option_not_selected_tip, Toast.LENGTH_SHORT);
			return;
		}
		final List<RemoteFile> checkFileList = new ArrayList<RemoteFile>();
		// The checked files are copied into a list now, before the dialog, so later selection
		// changes do not alter what is copied.
		checkFileList.addAll(fileAlbumsAdapter.getCheckedList());
		
		LayoutInflater inflater = LayoutInflater.from(getMainActivity());
		RelativeLayout layout = (RelativeLayout) inflater.inflate(
				R.layout.file_copy_dialog_layout, null);
		final TextView copyInfo = (TextView)layout.findViewById(R.id.copyInfo);
		// The message is HTML built from the checked count and a default tip string.
		final Spanned html = Html.fromHtml(getString(R.string.file_option_copy_selected_tip,size,getString(R.string.file_option_copy_default_tip)));
		copyInfo.setText(html);
		
		LinearLayout progressLayout = (LinearLayout) inflater.inflate(
				R.layout.file_copy_progress_dialog_layout, null);
		copyInfoProgress = (TextView)progressLayout.findViewById(R.id.copyInfoProgress);
		fileProgressBar = (ProgressBar) progressLayout.findViewById(R.id.fileProgressBar);
		fileProgressBar.setProgress(0);
		
		// The progress dialog is prepared now but only created once the files are queued. Its
		// cancel button just closes it.
		progressBuilder = new NWJdAlertDialog.Builder(
				getMainActivity());
		progressBuilder.setTitle(R.string.file_option_copy_dialog_title);
		progressBuilder.setContentView(progressLayout);
		progressBuilder.setNegativeButton(R.string.global_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		
		NWJdAlertDialog.Builder confirmBuilder = new NWJdAlertDialog.Builder(
				getMainActivity());
		confirmBuilder.setTitle(R.string.file_option_copy);
		confirmBuilder.setContentView(layout );
		confirmBuilder.setPositiveButton(R.string.global_confirm,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if(dialog != null){
							dialog.dismiss();
						}
						new Thread(new Runnable() {
							@Override
							public void run() {
								// Current and queued downloads are stopped and cleared before the
								// counters are reset for this batch.
								DownloadQueueManager.stopCurTask();
								DownloadQueueManager.stopDownloadTask(getMainActivity());
								DownloadQueueManager.clearFromDownloadQueue(true,false);
								List<DownloadFile> downloadFileList = new ArrayList<DownloadFile>();
								iCntDownloaded = 0;
								iCntTotalDownload=0;
								synchronized (lockObj) {
									downloadErrorCount = 0;
								}
								for (RemoteFile remoteFile : checkFileList) 
								{
									iCntTotalDownload ++;
									DownloadFile downloadFile = new DownloadFile();
									downloadFile.setFileSize(remoteFile.getSize());
									downloadFile.setDownloadFileRemotePath(remoteFile.getAbsolutePath());
									// The local target is the external storage directory plus
									// /Pictures/ plus the remote name, so a remote file a.jpg
									// lands at Pictures/a.jpg.
									downloadFile.setDownloadFileLocalAbsPath(Environment.getExternalStorageDirectory() + "/Pictures/" + remoteFile.getName());
									if (!remoteFile.isDirectory()) 
									{
										downloadFileList.add(downloadFile);
									}
								}

								// The listener is registered before queuing, so it is in place
								// when the first file's events arrive.
								DownloadQueueManager.registerFileDownloadListener(downloadListener);
								DownloadQueueManager.addToDownloadQueue(downloadFileList,getMainActivity(),false);
								getMainActivity().runOnUiThread(new Runnable() 
								{
									@Override
										public void run() {
											_downloadDialog = progressBuilder.create();
											_downloadDialog.show();
											// Starts the text at 0/N, where N is
											// iCntTotalDownload.
											String strText=new StringBuilder("0/").append(iCntTotalDownload).toString();
											copyInfoProgress.setText(Html.fromHtml(getString(R.string.file_option_copy_dialog_progress_txt,strText)));
										}
									});
								}
							}).start();
						}
					});
	
		confirmBuilder.setNegativeButton(R.string.global_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		confirmBuilder.create().show();
		
	}
	
	/**
	 * Registered with DownloadQueueManager in fileCopy and removed in onDestroy. Both handlers
	 * post to _handler, and the batch ends when completions plus errors reach the total.
	 */
	OnFileDownloadListener downloadListener=new OnFileDownloadListener() {
		@Override
		public void onFileDownloadStarted(DownloadFile downloadFile) {
		}
		
		@Override
		public void onFileDownloading(DownloadFile downloadFile,
				long downloadedSize) {
		}
		
		@Override
		public void onFileDownloadError(final DownloadFile downloadFile) {
			ThreadUtils.runOnUIThread(_handler, new Runnable() {
				public void run() {
					synchronized (lockObj) {
						downloadErrorCount++;
						DownloadQueueManager.removeFromDownloadQueue(downloadFile, true);
						// Errors and completions are summed. With 5 files, 3 done and a second
						// error, the sum reaches 5 and the dialog closes with the failure toast.
						// Each failed file is also removed from the queue.
						if ((downloadErrorCount + iCntDownloaded) == iCntTotalDownload) {
							if (_downloadDialog != null) {
								_downloadDialog.dismiss();
							}
							XToast.showToast("下载文件失败",Toast.LENGTH_SHORT);
						}
					}
				}
			});
		}
		
		@Override
		public void onFileDownloadComplete(DownloadFile downloadFile)
		{
			ThreadUtils.runOnUIThread(_handler, new Runnable() 
			{
				public void run() 
				{
					iCntDownloaded ++;
					// Integer percent: 3 of 8 done gives 300 / 8 = 37.
					int iPercent = iCntDownloaded * 100 / iCntTotalDownload;
					String strProgress = new StringBuilder().append(iCntDownloaded).append("/").append(iCntTotalDownload).toString();
					copyInfoProgress.setText(Html.fromHtml(getString(R.string.file_option_copy_dialog_progress_txt,strProgress)));
					fileProgressBar.setProgress(iPercent);
					if (iCntDownloaded == iCntTotalDownload)
					{
						if (_downloadDialog != null)
						{
									_downloadDialog.dismiss();
						}
						else
						{
							// When no dialog was created, the builder's cancel text is changed
							// instead.
							progressBuilder.setNegativeButtonText("完成");
						}
						XToast.showToast(R.string.file_down_complete,Toast.LENGTH_SHORT);
					}
				}
			});
		}
	};
	
	/**
	 * The single-disk form of the change callback is ignored; only the list form triggers
	 * remoteDeviceChange.
	 */
	@Override
	public void onRemoteStorageChanged(DeviceDiskInfo preDiskInfo,DeviceDiskInfo curDiskInfo) 
	{
	}

	@Override
	public void onRemoteStorageChanged(List<TFResponseStruct> preDiskInfo,List<TFResponseStruct> curDiskInfo) {
		remoteDeviceChange();
	}
	
	@Override
	public void onDeviceConnected(Device curConnectedDevice, boolean isReconnect) {
		remoteDeviceChange();
	}
	
	/**
	 * A disconnect also closes any copy progress dialog and shows a fixed disconnect toast.
	 */
	@Override
	public void onDeviceDisconnect() {
		remoteDeviceChange();
		
		if (_downloadDialog != null)
		{
			_downloadDialog.dismiss();
		}
		XToast.showToast("网络异常，设备已断开", Toast.LENGTH_SHORT);
	}
	
	/**
	 * The fragment's own download callbacks do nothing. Copy progress arrives through
	 * downloadListener.
	 */
	@Override
	public void onFileDownloadStarted(DownloadFile downloadFile) {
	}
	
	@Override
	public void onFileDownloading(DownloadFile downloadFile, long downloadedSize) {
	}
	
	@Override
	public void onFileDownloadComplete(DownloadFile downloadFile) {
	}
	
	@Override
	public void onFileDownloadError(DownloadFile downloadFile) {
	}
	
	
	/**
	 * Reads the global storage list and refreshes the UI from it. The last entry whose name
	 * contains mmcblk becomes curTfCardstatus, which keeps its earlier value when no entry
	 * matches. A single usable entry is also set as the current device. Otherwise refreshUI runs
	 * for each entry up to and including the first with status 1.
	 */
	public void remoteDeviceChange(){
		if(global.isConnected() && global.getStorageInfoList() != null){
			//获取资源列表
			List<TFResponseStruct> curstoragelist = global.getStorageInfoList();
			//获取MMCblk，用来监听其状态
			for(int i = 0; i < curstoragelist.size(); i++){
				if(curstoragelist.get(i) != null){
					if(curstoragelist.get(i).getName().contains("mmcblk")){
						curTfCardstatus = curstoragelist.get(i);
					}
				}
			}
			if(curstoragelist != null && !curstoragelist.isEmpty()){
				if(curstoragelist.size() == 1 &&
						curstoragelist.get(0).getStatus() == 1){
					global.setCurRemoteDevice(curstoragelist.get(0));
					refreshUI(curstoragelist.get(0));
				}else{
					// refreshUI posts its work in call order. For statuses [2, 1, 1] the calls
					// cover the first and second entries, and the second decides the final layout.
					// With no status-1 entry, the last entry decides.
					for(int i = 0; i < curstoragelist.size(); i++){
						if(curstoragelist.get(i).getStatus() == 1){
							refreshUI(curstoragelist.get(i));
							break;
						}else{
							refreshUI(curstoragelist.get(i));
						}
					}
				}
			}else{
				// An empty list, or no connection, refreshes with null, which shows the no-storage
				// layout.
				refreshUI(null);
			}
		}else if(!global.isConnected()){
			refreshUI(null);
		}
	}
	
	/**
	 * Runs on the UI thread. An entry with status 1 becomes the current device, sets the title and
	 * remote path, clears the grid and loads the pictures and video folders. Anything else shows
	 * the no-storage layout, drops check mode, resets the title and still updates the video page.
	 */
	public void refreshUI(final TFResponseStruct tfResponseStruct){
		getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(tfResponseStruct != null 
						&& tfResponseStruct.getStatus() == 1){
					fileNoStorageLayout.setVisibility(View.GONE);
					fileNoFileLayout.setVisibility(View.GONE);
					fileAlbumsAdapter.clearDataAndUpdateUI();
					albumsGridView.setVisibility(View.VISIBLE);
					// The path comes from the entry name: for /dev/sda1, dev becomes mnt and
					// xcloud/pic is appended, giving /mnt/sda1/xcloud/pic. The title is index 2 of
					// the split, sda1, because the leading slash yields an empty first part.
					String addr=tfResponseStruct.getName().replaceAll("dev", "mnt")+File.separator+"xcloud"+File.separator+"pic";
					String titlename = tfResponseStruct.getName().split("/")[2];
					curusbname = titlename;
					fileTopTitleTxv.setTextOff(titlename);
					fileTopTitleTxv.setChecked(false);
					remoteDevicePath = addr;
					curRemoteFile.setAbsolutePath(addr);
					global.setCurRemoteDevice(tfResponseStruct);
					if(curRemoteFile != null){
						loadRemoteFileList(curRemoteFile);
						loadSohuVideoFolder();
					}
				}else {
					fileNoStorageLayout.setVisibility(View.VISIBLE);
					albumsGridView.setVisibility(View.GONE);
					fileNoFileLayout.setVisibility(View.GONE);
					fileAlbumsAdapter.clearDataAndUpdateUI();
					if (fileAlbumsAdapter != null) {
						fileAlbumsAdapter.setCheckMode(false);
						upDateHeaderUI();
					}	
					
					fileTopTitleTxv.setTextOff("未发现存储设备");
					fileTopTitleTxv.setChecked(false);
					curusbname = "未发现存储设备";
					global.setCurRemoteDevice(tfResponseStruct);
					loadSohuVideoFolder();
				}
			}
		});
	}

	/**
	 * Counts the pictures and videos under the path, then fetches all of them in one request from
	 * offset 0 up to that count. A count of 0, a failed request or a disabled thread shows the
	 * no-file layout. A success with an empty list leaves the layouts as they were.
	 */
	private class GetRemoteFileListThread extends Thread{
		private String remotePath;
		/**
		 * Cleared by disable(). Once false, a fetch's results are discarded.
		 */
		private boolean isValidate = true;
		public GetRemoteFileListThread(String remotePath){
			this.remotePath = remotePath;
		}
		
		public void run() {
			if(!TextUtils.isEmpty(remotePath)){
				boolean isSuccess = false;
				List<BaseFile> resultList = new ArrayList<BaseFile>();
				int cnt = ConnectionUtil.GetAllPictureAndVideoCnt(remotePath);
				if(cnt == 0){
					getMainActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							//未连接到USB
							fileNoStorageLayout.setVisibility(View.GONE);
							//未检测到文件
							fileNoFileLayout.setVisibility(View.VISIBLE);
							albumsGridView.setVisibility(View.GONE);
					}});
				}else{
					List<RemoteFile> remoteFileList = new ArrayList<RemoteFile>();
					GetAllPictureAndVideoResponse response = ConnectionUtil.GetAllPictureAndVideo(remotePath,0,cnt);
					if(response.isSuccess()){
						remoteFileList.addAll(response.getM_ListRemotePV());
						isSuccess = true;
					}
					if(isValidate && isSuccess){
						resultList.addAll(remoteFileList);
						if(resultList.size() > 0){
							// The adapter gets the data from this worker, before the layout switch
							// is posted.
							fileAlbumsAdapter.setDataAndUpdateUI(resultList);
							getMainActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
								//未连接到USB
									fileNoStorageLayout.setVisibility(View.GONE);
									//未检测到文件
									fileNoFileLayout.setVisibility(View.GONE);
									albumsGridView.setVisibility(View.VISIBLE);
									
							}});
						}
					}else{
						getMainActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
							//未连接到USB
								fileNoStorageLayout.setVisibility(View.GONE);
								//未检测到文件
								fileNoFileLayout.setVisibility(View.VISIBLE);
								albumsGridView.setVisibility(View.GONE);
						}});
					}	
				}
			}
		}
		
		public void disable() {
			isValidate = false;
		}
	}

	/**
	 * In edit mode the video header replaces the main one, and its select-all text shows whether
	 * every folder is selected. Otherwise the main header returns and folder edit mode is left.
	 */
	public void showSohuVideoEditModeUI(){
		if(sohuVideoFolderAdapter != null && sohuVideoFolderAdapter.getEditMode()){
				getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						sohuVideoHead.setVisibility(View.VISIBLE);
						romotePicAndVideoHead.setVisibility(View.GONE);
	
					if(sohuVideoFolderAdapter.isAllSelected()){
						selectedAllVideo.setText(R.string.file_option_not_selected_all);
					}else{
						selectedAllVideo.setText(R.string.file_option_selected_all);
					}
				}});
		}else{
				getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						sohuVideoHead.setVisibility(View.GONE);
						romotePicAndVideoHead.setVisibility(View.VISIBLE);
						cancleSohuVideoSlected();
					}});
		}
	}
	
	
	/**
	 * Also clears picture selection and hides the add button, so callers on the picture page show
	 * the button again afterwards.
	 */
	private void cancleSohuVideoSlected() 
	{
		//cancel edit mode
		if(sohuVideoFolderAdapter != null)
		{
			sohuVideoFolderAdapter.setEditMode(false);
			sohuVideoHead.setVisibility(View.GONE);
			romotePicAndVideoHead.setVisibility(View.VISIBLE);
			cancleAllPicAndVideoSlected();
			fileTopAddBtn.setVisibility(View.GONE);
		}	
	}
	
	/**
	 * Turns off check mode, refreshes the header and unchecks every file. The option popup is
	 * shown only while isSelected is true.
	 */
	public void cancleAllPicAndVideoSlected(){
		if(isSelected){
			showFileOptionMenu();
		}
		if (fileAlbumsAdapter != null) {
			fileAlbumsAdapter.setCheckMode(false);
			upDateHeaderUI();
		}
		fileAlbumsAdapter.checkedAll(false);
	}

	
	/**
	 * Only clicks on the storage chooser are handled. The row's holder gives the address, name and
	 * entry, and the path is the address plus /xcloud/pic, so /mnt/sda1 gives
	 * /mnt/sda1/xcloud/pic. The list loads only when the address is not empty.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		StorageChooseAdapter.ViewHolder holder = (StorageChooseAdapter.ViewHolder)view.getTag();
		switch (parent.getId()) {
		case R.id.sotrageNameList:
			if(storageChooseAdapter != null){
				String usbAddr = holder.getAddr();
				String usbname = holder.getName();
				
				TFResponseStruct choiceDevice = holder.getDeviceInfo();
				global.setCurRemoteDevice(choiceDevice);
				curusbname = usbname;
				fileTopTitleTxv.setTextOff(""+usbname);
				fileTopTitleTxv.setChecked(false);
				setRemoteDevicePath(usbAddr+File.separator+"xcloud"+File.separator+"pic");
				showUsbChooseView(false);
				if(!TextUtils.isEmpty(usbAddr)){
					curRemoteFile.setAbsolutePath(usbAddr+File.separator+"xcloud"+File.separator+"pic");
					XLog.e("远端路径:"+usbAddr+File.separator+"xcloud"+File.separator+"pic");
					loadRemoteFileList(curRemoteFile);
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Back first leaves picture check mode. Only outside check mode is the key passed to the
	 * parent.
	 */
	@Override
	public boolean onBackPressed() {
		boolean handledBack = false;
		if (fileAlbumsAdapter != null && fileAlbumsAdapter.isCheckMode()) {
			cancleAllPicAndVideoSlected();
			handledBack = true;
		}else{
			handledBack =  super.onBackPressed();
		}
		return handledBack;
	}
}
