/*
 * Feeds a sticky-header grid of local photos and videos grouped under date headers, and tracks
 * which files the user has marked for upload. Month groups arrive through setDataAndUpdateUI or
 * addDataAndUpdateUI, and updateLocalFile flattens them into the display list, a parallel full
 * list and a per-month map. getView and getHeaderView read those structures, and the selection
 * methods flip upload flags on the shared LocalFile objects. Every data change and refresh is
 * posted to the UI thread through the adapter's handler.
 */
package com.priviren.newifijd.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.priviren.newifijd.R;
import com.priviren.newifijd.widget.activity.FileUploadActivity;
import com.priviren.xcloud.domain.Domain;
import com.priviren.xcloud.domain.LocalFile;
import com.priviren.xcloud.domain.LocalMonthMedia;
import com.priviren.xcloud.interfaces.CallBack;
import com.priviren.xcloud.thirdparty.stickygridheaders.StickyGridHeadersBaseAdapter;
import com.priviren.xcloud.util.DateTool;
import com.priviren.xcloud.util.ImageCacheUtil;
import com.priviren.xcloud.util.ThreadUtils;
import com.priviren.xcloud.widget.adapter.AdapterInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class LocalAlbumsAdapter extends BaseAdapter implements
		StickyGridHeadersBaseAdapter, AdapterInterface,CompoundButton.OnCheckedChangeListener {

	/**
	 * Milliseconds in one day, 86,400,000, used as the threshold for the yesterday label in
	 * getShowTime.
	 */
	public final long ONE_DAy = 1000 * 60 * 60 * 24;
	/**
	 * 604,800,000 ms, which still fits in an int before widening to long; dates up to this far
	 * before today get the week label.
	 */
	public final long WEEK_DAy = 1000 * 60 * 60 * 24 * 7;

	/**
	 * Month groups in display order; headers are indexed into this list and each group owns the
	 * LocalFile objects whose flags are changed.
	 */
	private List<LocalMonthMedia> localMonthMediaList = new ArrayList<LocalMonthMedia>();
	// 截取过的临时数据
	private List<LocalFile> localTempFiles = new ArrayList<LocalFile>();
	// 真实的全部数据
	private List<LocalFile> realLocalFiles = new ArrayList<LocalFile>();
	/**
	 * Keyed by each group's getMonth string, each value a separate copy of that group's files, so
	 * removing from it shrinks getCountForHeader without touching the group itself. If two groups
	 * share a key, the later put replaces the earlier list.
	 */
	private HashMap<String, List<LocalFile>> stringListHashMap = new HashMap<String, List<LocalFile>>();
	private Context context;
	private LayoutInflater layoutInflater;
	private boolean isUploadModel = false;
	private Handler handler = new Handler();
	private ImageCacheUtil imageCacheUtil = ImageCacheUtil.getInstance();
	/**
	 * Upper bound on how many leading items the constructor marks as shown.
	 */
	private int initSize = 32;
	private GridView gridView;
	public final String HEAD_CHECKBOX_TAG_PREFIX = "head_checkbox_";
	public final String CHECKBOX_TAG_PREFIX = "checkbox_";
	public final String TEMP_FILE_NAME = "Temp";
	/**
	 * Volatile so a write from another thread is seen by getView, which then reads thumbnails only
	 * from the cache.
	 */
	private volatile boolean isBusy = false;// 是否正在拖动
	/**
	 * Marker whose file name equals TEMP_FILE_NAME; isTempFile matches by that name and getView
	 * hides such items.
	 */
	private LocalFile tempFile = new LocalFile();
	private boolean isCheckMode = false;
	private volatile boolean isCheckAll = false;
	public  boolean isAllSelected=false;

	public boolean isCheckMode() {
		return isCheckMode;
	}

	public boolean isAllSelected() {
		return isAllSelected;
	}

	public void setAllSelected(boolean isAllSelected) {
		this.isAllSelected = isAllSelected;
	}

	/**
	 * Returns false for no groups, and true only when every file in every group has its upload
	 * flag set. It scans the groups' own lists, so files dropped through removeLocalFile still
	 * count.
	 */
	public boolean isAllCheacked() {
		boolean result = false;
		if (null ==localMonthMediaList || localMonthMediaList.isEmpty()) {
			return result;
		}
		for (LocalMonthMedia localMonthMedia : localMonthMediaList) {
			int allCount = 0;
			int checkedCout = 0;
			List<LocalFile> LocalFiles = localMonthMedia.getLocalFileList();
			Iterator<LocalFile> checked = LocalFiles.iterator();
			while (checked.hasNext()) {
				LocalFile file = checked.next();
				allCount++;
				if (file.isUpload()) {
					checkedCout++;
				}
			}
			if (allCount != checkedCout) {
				return result;
			}
		}
		return true;
	}
	
	/**
	 * Each group toggles on its own current flag rather than all taking one value. For groups A
	 * checked and B unchecked, A's files are cleared, B's are set, and isAllSelected ends as B's
	 * new value, true.
	 */
	public void checkedAll(){
		for (LocalMonthMedia localMonthMedia : localMonthMediaList) {
			boolean isChecked=false;
			if (localMonthMedia.isChecked()) {
				isChecked=false;
			}else{
				isChecked=true;
			}
			localMonthMedia.setChecked(isChecked);
			List<LocalFile> localFiles = localMonthMedia.getLocalFileList();
			for (LocalFile localFile : localFiles) {
				localFile.setUpload(isChecked);
			}
			isAllSelected=isChecked;
		}
		updateUI();
	}

	/**
	 * isAllSelected is assigned inside the loop, so with no groups it keeps its old value while
	 * the refresh still runs.
	 */
	public void setAllItemState(boolean isChecked) {
		for (LocalMonthMedia localMonthMedia : localMonthMediaList) {
			localMonthMedia.setChecked(isChecked);
			List<LocalFile> localFiles = localMonthMedia.getLocalFileList();
			for (LocalFile localFile : localFiles) {
				localFile.setUpload(isChecked);
			}
			isAllSelected=isChecked;
		}
		updateUI();
	}

	/**
	 * Only acts on a real change; leaving check mode clears all selections through resetCheck
	 * before the refresh is posted.
	 */
	public void setCheckMode(boolean isCheckMode) {
		if (this.isCheckMode != isCheckMode) {
			this.isCheckMode = isCheckMode;
			if (!isCheckMode) {
				resetCheck();
			}
			updateUI();
		}
	}

	/**
	 * Has a side effect: when no file is flagged, including when there are no groups, it also
	 * leaves check mode, which clears group flags and refreshes.
	 */
	public boolean isAllDisChecked(){
		 boolean result=false;
		  for (LocalMonthMedia localMonthMedia : localMonthMediaList) {
			  List<LocalFile> LocalFiles = localMonthMedia.getLocalFileList();
				Iterator<LocalFile> checked=LocalFiles.iterator();
				while (checked.hasNext()) {
					LocalFile local = checked.next();
					if(local.isUpload()){
						return result;
					}
				}
			}
		  setCheckMode(false);
		  return true;
	}

	/**
	 * At construction localTempFiles is still empty, so getCount() is 0, initSize drops to 0 and
	 * the loop below marks nothing.
	 */
	public LocalAlbumsAdapter(Context context, GridView gridView) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.gridView = gridView;
		if (getCount() < initSize) {
			initSize = getCount();
		}
		tempFile.setFile(new File(TEMP_FILE_NAME));
		for (int i = 0; i < initSize; i++) {
			LocalFile localFile = localTempFiles.get(i);
			localFile.setShow(true);
		}
	}

	protected class ItemViewHolder {
		public ImageView imageView;
		public ImageView videoMak;
		public ImageView imageSelected;

	}

	/**
	 * Caches the header's views in the root view's tag so a recycled header skips findViewById.
	 */
	protected class HeaderViewHolder {
		TextView fileYearTxv;
		CheckBox checkBoxSelectGroup;
		TextView textView;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public int getCountForHeader(int header) {
		// Counts from the month map rather than the group's own list, so it matches the display
		// list after removeLocalFile.
		int count = 0;
		LocalMonthMedia localMonthMedia = localMonthMediaList.get(header);
		List<LocalFile> localFiles = stringListHashMap.get(localMonthMedia
				.getMonth());
		if (localFiles == null) {
			return 0;
		} else {
			count = localFiles.size();
		}
		return count;
	}

	@Override
	public int getNumHeaders() {
		int count = 0;
		if (localMonthMediaList == null) {
			count = 0;
		} else {
			count = localMonthMediaList.size();
		}
		return count;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		View rootView = convertView;
		HeaderViewHolder viewHolder;
		if (rootView == null) {
			// Only a fresh header gets the listener attached; a recycled one keeps its holder and
			// listener.
			rootView = layoutInflater.inflate(R.layout.local_ablums_head_layout,
					parent, false);
			viewHolder = new HeaderViewHolder();
			viewHolder.fileYearTxv = (TextView)rootView.findViewById(R.id.fileYearTxv);
			viewHolder.checkBoxSelectGroup = (CheckBox)rootView.findViewById(R.id.checkBoxGroupAll);
			viewHolder.checkBoxSelectGroup.setOnCheckedChangeListener(this);
			rootView.setTag(viewHolder);
		} else {
			viewHolder = (HeaderViewHolder) rootView.getTag();
		}
		if (position >= 0 && position <= getCount() - 1) {
			LocalMonthMedia localMonthMedia = localMonthMediaList.get(position);
			// getShowTime returns a key for the three recent ranges, mapped here to string
			// resources, or a ready year-and-month label.
			String createTime = getShowTime(localMonthMedia);
			if ("TODAY".equals(createTime)) {
				viewHolder.fileYearTxv.setText(R.string.file_today_text);
			} else if ("YESTODAY".equals(createTime)) {
				viewHolder.fileYearTxv.setText(R.string.file_yesterday_text);
			} else if ("WEEK".equals(createTime)) {
				viewHolder.fileYearTxv.setText(R.string.file_cur_week_text);
			} else {
				viewHolder.fileYearTxv.setText(createTime);
			}

				viewHolder.checkBoxSelectGroup.setVisibility(View.VISIBLE);
				// Clearing the box first, then setting the group's state; the listener attached
				// above only echoes the value back and changes no group data.
				viewHolder.checkBoxSelectGroup.setChecked(false);
				viewHolder.checkBoxSelectGroup.setChecked(localMonthMedia
						.isChecked());
				// The tag carries the header position so the box can later be found by tag.
				viewHolder.checkBoxSelectGroup
				.setTag(HEAD_CHECKBOX_TAG_PREFIX + position);
		}
		return rootView;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (localTempFiles == null) {
			count = 0;
		} else {
			count = localTempFiles.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Returns the display-list item; a position outside the list throws from List.get rather
		// than returning null.
		return localTempFiles == null ? null
				: (LocalFile) localTempFiles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		ItemViewHolder itemViewHolder = null;
		if (convertView == null) {
			itemViewHolder = new ItemViewHolder();
			// Inflated without a parent, so the item layout's own root layout parameters are not
			// applied.
			convertView = layoutInflater.inflate(
					R.layout.local_ablums_item_layout, null);
			itemViewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.photo);
			itemViewHolder.videoMak = (ImageView) convertView
					.findViewById(R.id.videoMak);
			itemViewHolder.imageSelected = (ImageView)convertView
					.findViewById(R.id.imageSelected);
			convertView.setTag(itemViewHolder);
		} else {
			itemViewHolder = (ItemViewHolder) convertView.getTag();
		}
		if (position >= 0 && position <= getCount() - 1) {
			LocalFile localFile = null;
			localFile = (LocalFile) getItem(position);
			// Missing files and the Temp marker are drawn as a blank cell, with bitmaps cleared so
			// a recycled cell shows no old image.
			if (localFile == null || localFile.getFile() == null||isTempFile(localFile)) {
				itemViewHolder.imageView.setVisibility(View.GONE);
				itemViewHolder.videoMak.setVisibility(View.GONE);
				itemViewHolder.imageSelected.setVisibility(View.GONE);
				itemViewHolder.imageView.setTag(Integer.valueOf(position));
				itemViewHolder.imageView.setImageBitmap(null);
				itemViewHolder.videoMak.setImageBitmap(null);
				itemViewHolder.imageSelected.setImageBitmap(null);
				itemViewHolder.imageSelected.setTag(CHECKBOX_TAG_PREFIX
						+ position);
			} else {
				// The absolute path becomes the image view's tag, which the async callback uses to
				// find the right cell.
				final String path = localFile.getFile().getAbsolutePath();
				int fileType = localFile.getFileType();
				// 视频标记
				if (fileType == 2) {
					itemViewHolder.videoMak.setVisibility(View.VISIBLE);
				} else {
					itemViewHolder.videoMak.setVisibility(View.GONE);
				}
				boolean isChecked = localFile.isUpload();
				itemViewHolder.imageView.setVisibility(View.VISIBLE);
				try {
					itemViewHolder.imageView.setTag(path);
					itemViewHolder.imageSelected
					.setTag(CHECKBOX_TAG_PREFIX
							+ position);
						if (isChecked) {
							itemViewHolder.imageSelected.setVisibility(View.VISIBLE);
						} else {
							itemViewHolder.imageSelected.setVisibility(View.GONE);
						}
					itemViewHolder.imageView
							.setImageResource(R.drawable.defult_pic);
					// 正在滚动则从缓存中取
					if (!isBusy) {
						// The callback looks the cell up again by path instead of using this
						// holder, so a cell recycled to another file meanwhile no longer carries
						// the path and is left alone. A bitmap returned at once is shown directly.
						Bitmap bitmap = imageCacheUtil.loadBitmap(path,
								new ImageCacheUtil.ImageCallback() {

									@Override
									public void imageLoaded(Bitmap bitmap) {
										if (bitmap != null) {
											ImageView imageView = (ImageView) gridView
													.findViewWithTag(path);
											if (imageView != null) {
												imageView
														.setImageBitmap(bitmap);
											}
										}
									}
								});
						if (bitmap != null)
							itemViewHolder.imageView.setImageBitmap(bitmap);
					} else {
						// While busy only cached bitmaps are shown; others keep the default
						// picture until a later getView.
						if (imageCacheUtil.hasBitmapInCache(path)) {
							Bitmap bitmap = imageCacheUtil
									.loadBitmapFromCache(path);
							itemViewHolder.imageView.setImageBitmap(bitmap);
						}
					}
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
			}

		}
		return convertView;
	}

	/**
	 * Expects getMonth as year/month/day separated by slashes, else parsing throws. The date's
	 * local midnight plus one minute is compared with today's start: for today the gap is -60,000
	 * (TODAY), for yesterday 86,340,000 (at most ONE_DAy), for two days back 172,740,000 (WEEK),
	 * and for eight days back 691,140,000, which exceeds WEEK_DAy and gives the year-and-month
	 * text.
	 */
	private String getShowTime(LocalMonthMedia localMonthMedia) {
		String showTime = "";
		String createTimeStr = localMonthMedia.getMonth();
		int year = Integer.parseInt(createTimeStr.split("/")[0]);
		int month = Integer.parseInt(createTimeStr.split("/")[1]);
		int day = Integer.parseInt(createTimeStr.split("/")[2]);
		Date today = new Date();
		long todayStartTime = DateTool.getCurDateZeroTime(today);
		long fileCreateTime = new Date(year - 1900, month - 1, day).getTime()
				+ 1000 * 60;
		if (todayStartTime - fileCreateTime <= 0) {
			showTime = "TODAY";
		} else if (todayStartTime - fileCreateTime <= ONE_DAy) {
			showTime = "YESTODAY";
		} else if (todayStartTime - fileCreateTime <= WEEK_DAy) {
			showTime = "WEEK";
		} else {
			showTime = year + "年" + month + "月";
		}
		return showTime;
	}

	@Override
	public void updateUI() {
		ThreadUtils.runOnUIThread(handler, new Runnable() {
			public void run() {
				LocalAlbumsAdapter.this.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void addDataAndUpdateUI(final List<? extends Domain> dataListTemp) {
		ThreadUtils.runOnUIThread(handler, new Runnable() {
			public void run() {
				if (dataListTemp != null) {
					localMonthMediaList
							.addAll((List<? extends LocalMonthMedia>) dataListTemp);
					FileUploadActivity albumsActivity = ((FileUploadActivity) context);
					albumsActivity.sortFiles(localMonthMediaList);
					updateLocalFile();
					LocalAlbumsAdapter.this.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Rebuilds all three derived structures from the groups in list order, first clearing every
	 * file's upload flag. localTempFiles and realLocalFiles start with the same order, so
	 * positions match until removeLocalFile drops items.
	 */
	private void updateLocalFile() {
		localTempFiles.clear();
		stringListHashMap.clear();
		realLocalFiles.clear();
		for (LocalMonthMedia localMonthMedia : localMonthMediaList) {
			Iterator<LocalFile> localFiles = localMonthMedia
					.getLocalFileList().iterator();
			while (localFiles.hasNext()) {
				LocalFile localFile = localFiles.next();
				localFile.setUpload(false);
			}
			List<LocalFile> localFileList = new ArrayList<LocalFile>();
			localFileList.addAll(localMonthMedia.getLocalFileList());
			realLocalFiles.addAll(localMonthMedia.getLocalFileList());
			stringListHashMap.put(localMonthMedia.getMonth(), localFileList);
			localTempFiles.addAll(localFileList);
		}
	}

	@Override
	public void setDataAndUpdateUI(final List<? extends Domain> dataListTemp) {
		setDataAndUpdateUI(dataListTemp, null);
	}

	@Override
	public void setDataAndUpdateUI(final List<? extends Domain> dataListTemp,
			final CallBack callback) {
		ThreadUtils.runOnUIThread(handler, new Runnable() {
			public void run() {
				if (dataListTemp != null) {
					localMonthMediaList.clear();
					localMonthMediaList
							.addAll((List<? extends LocalMonthMedia>) dataListTemp);
					updateLocalFile();
					LocalAlbumsAdapter.this.notifyDataSetChanged();
					if (callback != null) {
						callback.call();
					}
				}
			}
		});
	}

	@Override
	public void clearDataAndUpdateUI() {
		// Only the groups and display list are emptied; realLocalFiles and the month map keep
		// their contents until the next rebuild or clearData.
		ThreadUtils.runOnUIThread(handler, new Runnable() {
			public void run() {
				localMonthMediaList.clear();
				localTempFiles.clear();
				LocalAlbumsAdapter.this.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Empties all four structures without posting a refresh, so the caller must trigger one.
	 */
	public void clearData() {
		localMonthMediaList.clear();
		localTempFiles.clear();
		realLocalFiles.clear();
		stringListHashMap.clear();
	}

	public boolean isTempFile(LocalFile localFile) {
		boolean result = false;
		if (localFile == null || localFile.getFile() == null) {
			return result;
		}
		if (TEMP_FILE_NAME.equals(localFile.getFile().getName())) {
			result = true;
		}
		return result;
	}

	/**
	 * Removes from the display list and its month's count. realLocalFiles keeps the file, which
	 * is why positions are mapped by path below.
	 */
	public void removeLocalFile(LocalFile localFile) {
		localTempFiles.remove(localFile);
		for (List<LocalFile> monthFiles : stringListHashMap.values()) {
			monthFiles.remove(localFile);
		}
	}

	public List<LocalMonthMedia> getRealLocalMonthMediaList() {
		return localMonthMediaList;
	}

	/**
	 * Maps a display position to its index in realLocalFiles by matching absolute paths, first
	 * match wins, and returns the input unchanged when nothing matches. With real [a, b, c] and b
	 * removed, display position 1 is c and maps to 2.
	 */
	public int getRealPosition(int tempPosition) {
		LocalFile tempFile = (LocalFile) getItem(tempPosition);
		int resuPosition = tempPosition;
		if (tempFile != null && tempFile.getFile() != null) {
			final String tempPath = tempFile.getFile().getAbsolutePath();
			for (int i = 0; i < realLocalFiles.size(); i++) {
				LocalFile realLocalFile = realLocalFiles.get(i);
				if (realLocalFile != null && realLocalFile.getFile() != null) {
					String realLocalPath = realLocalFile.getFile()
							.getAbsolutePath();
					if (tempPath.equals(realLocalPath)) {
						resuPosition = i;
						break;
					}
				}
			}
		}
		return resuPosition;
	}

	/**
	 * The reverse of getRealPosition, with the same fallback; an out-of-range real position throws
	 * from getRealLocalFileItem.
	 */
	public int getTempPosition(int realPosition) {
		LocalFile realFileItem = getRealLocalFileItem(realPosition);
		int resuPosition = realPosition;
		if (realFileItem != null && realFileItem.getFile() != null) {
			final String realPath = realFileItem.getFile().getAbsolutePath();
			for (int i = 0; i < localTempFiles.size(); i++) {
				LocalFile tempLocalFile = localTempFiles.get(i);
				if (tempLocalFile != null && tempLocalFile.getFile() != null) {
					String tempLocalPath = tempLocalFile.getFile()
							.getAbsolutePath();
					if (realPath.equals(tempLocalPath)) {
						resuPosition = i;
						break;
					}
				}
			}
		}
		return resuPosition;
	}

	public int getRealCount() {
		return realLocalFiles == null ? 0 : realLocalFiles.size();
	}

	public LocalFile getRealLocalFileItem(int position) {
		return realLocalFiles == null ? null : realLocalFiles.get(position);
	}

	/**
	 * Toggles one group and all its files, entering check mode first; setCheckMode(true) never
	 * calls resetCheck, so other groups keep their selections.
	 */
	public void onClickHeader(int headPosition) {
		final LocalMonthMedia localMonthMedia = localMonthMediaList
				.get(headPosition);
		boolean isChecked = false;
		if (localMonthMedia.isChecked()) {
			isChecked = false;
		} else {
			isChecked = true;
		}
		setCheckMode(true);
		localMonthMedia.setChecked(isChecked);
		List<LocalFile> localFiles = localMonthMedia.getLocalFileList();
		for (LocalFile localFile : localFiles) {
			localFile.setUpload(isChecked);
		}
		updateUI();
	}

	public void changeTextNum() {

	}

	public void showMenu() {
	}

	/**
	 * Clears flags only for files still in the display list, plus every group's checked flag.
	 */
	public void resetCheck() {
		// 先取消之前选中的条目
		for (LocalFile localFile : localTempFiles) {
			localFile.setUpload(false);
		}
		for (LocalMonthMedia localMonthMedia : localMonthMediaList) {
			localMonthMedia.setChecked(false);
		}
	}

	/**
	 * Switching upload mode off clears the flags of every file in every group; switching on
	 * changes no flags.
	 */
	public void setUploadModel(boolean isUploadModel) {
		if (this.isUploadModel != isUploadModel) {
			if (!isUploadModel) {
				for (LocalMonthMedia localMonthMedia : localMonthMediaList) {
					List<LocalFile> localFiles = localMonthMedia
							.getLocalFileList();
					for (LocalFile localFile : localFiles) {
						localFile.setUpload(false);
					}
					localMonthMedia.setChecked(false);
				}
			}
			this.isUploadModel = isUploadModel;
			showMenu();
			changeTextNum();
			updateUI();
		}
	}

	public boolean isUploadModel() {
		return this.isUploadModel;
	}

	/**
	 * Collects flagged files from the display list in display order, so a removed file is left out
	 * even if its flag is still set.
	 */
	public List<LocalFile> getNeedUploadFile() {
		List<LocalFile> localFileList = new ArrayList<LocalFile>();
		Iterator<LocalFile> localFiles = localTempFiles.iterator();
		while (localFiles.hasNext()) {
			LocalFile localFile = localFiles.next();
			if (localFile.isUpload()) {
				localFileList.add(localFile);
			}
		}
		return localFileList;
	}

	public boolean isBusy() {
		return isBusy;
	}

	public void setBusy(boolean isBusy) {
		this.isBusy = isBusy;
	}

	/**
	 * Sets the button to the value it reports, so toggling a header box alters no group or file
	 * data.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		if (isChecked) {
			buttonView.setChecked(true);
		} else {
			buttonView.setChecked(false);
		}
	}

}
