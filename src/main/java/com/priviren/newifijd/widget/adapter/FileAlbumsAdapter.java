/*
 * Groups a list of remote files into dated sections and feeds them to a sticky-header grid, with
 * one header per section and a thumbnail cell per file. New data is grouped by the calendar month
 * of each file's modify time, and months are ordered newest first. Files from today, from
 * yesterday and from the seven days before that are then split out of the newest month into their
 * own sections at the top. The grouped sections and a flat list of files in the same order are
 * built on the calling thread, then swapped in on the UI thread. Selection state lives on the
 * files and on the section objects, and the check methods keep both in step before asking the grid
 * to redraw.
 */
package com.priviren.newifijd.widget.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.priviren.newifijd.R;
import com.priviren.xcloud.domain.RemoteFile;
import com.priviren.xcloud.interfaces.CallBack;
import com.priviren.xcloud.interfaces.ImageCallback;
import com.priviren.xcloud.thirdparty.stickygridheaders.StickyGridHeadersBaseAdapter;
import com.priviren.xcloud.thirdparty.stickygridheaders.StickyGridHeadersGridView;
import com.priviren.xcloud.type.RemoteFileType;
import com.priviren.xcloud.util.AsyncThumbnailLoader;
import com.priviren.xcloud.util.ImageCacheUtil;
import com.priviren.xcloud.util.ThreadUtils;
import com.priviren.xcloud.util.XLog;
import com.priviren.xcloud.widget.adapter.AdapterInterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Holds two parallel views of the same data: a flat file list that the grid indexes by cell
 * position, and a section list whose counts tell the grid how many of those cells sit under each
 * header.
 */
public class FileAlbumsAdapter extends BaseAdapter implements
		StickyGridHeadersBaseAdapter, AdapterInterface {

	/**
	 * Caches the two image views of a grid cell so recycled cells skip the findViewById lookups.
	 */
	protected class ItemViewHolder {
		public ImageView imageView;
		public ImageView imageSelected;
	}

	/**
	 * Caches the header's label, count text and hidden select-all checkbox for recycled header
	 * views.
	 */
	protected class HeaderViewHolder {
		TextView fileYearTxv;
		TextView fileNumTxv;
		CheckBox selectAllFileBtn;
	}

	/**
	 * Created with the constructor, so it posts to the looper of the thread that built the
	 * adapter, which is expected to be the UI thread.
	 */
	private Handler handler = new Handler();
	public static final String CHECK_BOX_TAG = "checkBox";
	/**
	 * A header checkbox is tagged with this prefix followed by its section index, for example
	 * "head_checkbox_3" for the fourth header.
	 */
	public final String HEAD_CHECKBOX_TAG_PREFIX = "head_checkbox_";
	private Context mContext;
	private AsyncThumbnailLoader asyncThumbnailLoader;
	private ImageCacheUtil imageCacheUtil;
	private StickyGridHeadersGridView albumsGridView;
	private LayoutInflater layoutInflater;
	/**
	 * Flattened in section order: the first getCountForHeader(0) entries belong to header 0, the
	 * next ones to header 1, and so on. getView and the sticky grid rely on that alignment.
	 */
	private List<RemoteFile> remoteFileList = new ArrayList<RemoteFile>();
	/**
	 * One grid section: either a calendar month or a today, yesterday or last-week group split
	 * from the newest month.
	 */
	class MonthRemoteFile{
		int year;
		int month;
		int count;
		/**
		 * Taken from the first file met for that month while grouping. Sorting only compares
		 * months, so any file of the month gives the same order. Split groups leave it null.
		 */
		Date createDate;
		List<RemoteFile> remoteFiles;
		
		/**
		 * Whole-section selection, toggled by onClickHeader and checkedAll and cleared by
		 * resetCheck.
		 */
		private boolean isChecked = false;

		public int getCount() {
			return count;
		}
		public void setCount(int count) {
			this.count = count;
		}
		public List<RemoteFile> getRemoteFiles() {
			return remoteFiles;
		}
		public void setRemoteFiles(List<RemoteFile> remoteFiles) {
			this.remoteFiles = remoteFiles;
		}
		public int getYear() {
			return year;
		}
		public void setYear(int year) {
			this.year = year;
		}
		public int getMonth() {
			return month;
		}
		public void setMonth(int month) {
			this.month = month;
		}
		public Date getCreateDate() {
			return createDate;
		}
		public void setCreateDate(Date createDate) {
			this.createDate = createDate;
		}
		public boolean isChecked() {
			return isChecked;
		}
		public void setChecked(boolean isChecked) {
			this.isChecked = isChecked;
		}
		
		/**
		 * At most one of these flags is set on a split group. The newest month itself gets a flag
		 * only when every one of its files fell into that range.
		 */
		private boolean isLastWeek = false;
		private boolean isToday = false;
	    private boolean isYesterday = false;
	    
		public boolean isLastWeek() {
			return isLastWeek;
		}
		public void setLastWeek(boolean isLastWeek) {
			this.isLastWeek = isLastWeek;
		}
		public boolean isToday() {
			return isToday;
		}
		public void setToday(boolean isToday) {
			this.isToday = isToday;
		}
		public boolean isYesterday() {
			return isYesterday;
		}
		public void setYesterday(boolean isYesterday) {
			this.isYesterday = isYesterday;
		}
	}
	
	/**
	 * The count of each entry is written in refreshRemoteFile, and the sum of the counts equals
	 * the size of remoteFileList.
	 */
	private List<MonthRemoteFile> monthRemoteFileList = new ArrayList<MonthRemoteFile>();
	
	/**
	 * Volatile because it is set from outside the adapter and read in getView. While it is true,
	 * cells only show thumbnails that are already cached and start no loads.
	 */
	private volatile boolean isBusy = false;
	private boolean isCheckMode = false;
	/**
	 * Remembers the last checkAll request so that a repeated call with the same value does
	 * nothing.
	 */
	private volatile boolean isCheckAll = false;
	/**
	 * Set by both checkedAll methods. After the toggling variant it holds the new state of the
	 * last section only.
	 */
	public boolean isAllSelected = false;

	/**
	 * The thumbnail loader gets the application context so the shared instance does not hold on to
	 * an activity.
	 */
	public FileAlbumsAdapter(Context context,
			StickyGridHeadersGridView albumsGridView) {
		super();
		this.mContext = context;
		this.albumsGridView = albumsGridView;
		this.layoutInflater = LayoutInflater.from(context);
		imageCacheUtil = ImageCacheUtil.getInstance();
		asyncThumbnailLoader = AsyncThumbnailLoader.getInstance(context
				.getApplicationContext());
	}

	public boolean isBusy() {
		return isBusy;
	}

	/**
	 * Does not refresh the grid. Cells pick up the new value when they are next bound.
	 */
	public void setBusy(boolean isBusy) {
		this.isBusy = isBusy;
		XLog.d("Busy = " + isBusy);
	}

	public boolean isCheckMode() {
		return isCheckMode;
	}

	/**
	 * Acts only on a real change. Leaving check mode clears every file and section mark before the
	 * redraw.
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
	 * Checking all marks files only, not section objects. Unchecking goes through resetCheck,
	 * which clears both.
	 */
	public void checkAll(boolean isCheckAll) {
		if (this.isCheckAll != isCheckAll) {
			this.isCheckAll = isCheckAll;
			if (isCheckAll) {
				for (RemoteFile remoteFile : remoteFileList) {
					remoteFile.setChecked(true);
				}
				updateUI();
			} else {
				resetCheck();
				updateUI();
			}
		}
	}

	/**
	 * Clears marks but does not redraw; callers follow it with updateUI.
	 */
	public void resetCheck() {
		for (RemoteFile remoteFile : remoteFileList) {
			remoteFile.setChecked(false);
		}
		for (MonthRemoteFile monthMedia : monthRemoteFileList) {
			monthMedia.setChecked(false);
		}
	}

	public List<RemoteFile> getRemoteFileList() {
		return remoteFileList;
	}

	/**
	 * Replaces the reference without regrouping or redrawing. refreshRemoteFile later clears and
	 * refills whatever list is held here.
	 */
	public void setRemoteFileList(List<RemoteFile> remoteFileList) {
		this.remoteFileList = remoteFileList;
	}

	@Override
	public int getCount() {
		// A null list reads as empty, so the grid shows no cells.
		return remoteFileList == null ? 0 : remoteFileList.size();
	}

	@Override
	public Object getItem(int position) {
		return remoteFileList == null ? null : remoteFileList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Binds one thumbnail cell. The image view is tagged with the file path so an asynchronous
	 * thumbnail callback can find the cell that currently shows that path.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ItemViewHolder();
			convertView = layoutInflater
					.inflate(R.layout.file_ablums_item_layout, null);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.photo);
			viewHolder.imageSelected = (ImageView) convertView
					.findViewById(R.id.imageSelected);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ItemViewHolder) convertView.getTag();
		}
		// Positions outside the list leave the recycled view as it was.
		if (position < 0 || position > getCount() - 1) {

		} else {
			final RemoteFile remoteFile = (RemoteFile) getItem(position);
			if (remoteFile == null) {
				viewHolder.imageView.setVisibility(View.GONE);
				// Tagging with the position keeps a stale path tag from matching a later thumbnail
				// callback.
				viewHolder.imageView.setTag(position);
				viewHolder.imageView.setImageBitmap(null);
			} else {
				final String path = remoteFile.getAbsolutePath();
				// The tag replaces any path left on a recycled cell, so a late callback for the
				// old file no longer finds this view.
				viewHolder.imageView.setTag(path);
				if (remoteFile.isChecked()) {
					viewHolder.imageSelected.setVisibility(View.VISIBLE);
				} else {
					viewHolder.imageSelected.setVisibility(View.GONE);
				}
				// When idle, a load may start. A drawable returned at once is shown now; otherwise
				// the placeholder is shown and the callback fills the cell later.
				if (!isBusy) {
					RemoteFileType type = remoteFile.getRemoteFileType();
					switch (type) {
					case TYPE_IMAGE:
						// If the cell is recycled before the load ends, findViewWithTag finds no
						// view or the one now showing this path, so a thumbnail is never put on
						// the wrong file.
						Drawable d = asyncThumbnailLoader.loadDrawable(
								path,
								new ImageCallback() {

									@Override
									public void imageLoaded(Drawable imageDrawable) {

										if (imageDrawable != null) {
											ImageView imageView = (ImageView) albumsGridView
													.findViewWithTag(path);
											if (imageView != null) {
												imageView
														.setImageDrawable(imageDrawable);
											}
										}
									}
								});
						// A null result means no thumbnail was ready yet, so the default picture
						// stands in until the callback runs.
						if (d != null) {
							viewHolder.imageView.setImageDrawable(d);
						} else {
							viewHolder.imageView.setImageResource(R.drawable.defult_pic);
						}
						break;
					case TYPE_VIDEO:
						viewHolder.imageView.setImageResource(R.drawable.sohu_video);
						break;
					default:
						break;
					}// end switch
				} else {
					// While busy, a thumbnail is read only if a cache file exists, and no callback
					// is passed, so nothing updates the cell later.
					if (asyncThumbnailLoader.hasCacheFile(path)) {
						// try to load a mini photo
						Drawable d = asyncThumbnailLoader.loadDrawable(path,
								null);
						if (d != null) {
							viewHolder.imageView.setImageDrawable(d);
						} else {
							viewHolder.imageView.setImageResource(R.drawable.defult_pic);
						}
					} else {
						viewHolder.imageView.setImageResource(R.drawable.defult_pic);
					}// end else
				}// end else
			}// end else
		}// end else
		return convertView;
	}

	/**
	 * Posts the refresh so it can be called from any thread.
	 */
	@Override
	public void updateUI() {
		ThreadUtils.runOnUIThread(handler, new Runnable() {

			@Override
			public void run() {
				notifyDataSetChanged();
			}
		});
	}

	/**
	 * Appends the new files to the current ones and regroups the whole set, so the section split
	 * is rebuilt from scratch every time.
	 */
	@Override
	public void addDataAndUpdateUI(
			List<? extends com.priviren.xcloud.domain.Domain> dataListTemp) {
		List<RemoteFile> all = new ArrayList<RemoteFile>();
		if (remoteFileList != null) {
			all.addAll(remoteFileList);
		}
		if (dataListTemp != null) {
			// Unchecked cast: any element that is not a RemoteFile fails at the cast inside
			// refreshRemoteFile.
			all.addAll((List<RemoteFile>) dataListTemp);
		}
		refreshRemoteFile(all, null);
	}

	@Override
	public void setDataAndUpdateUI(
			List<? extends com.priviren.xcloud.domain.Domain> dataListTemp) {
		setDataAndUpdateUI(dataListTemp, null);
	}

	/**
	 * Replaces all data. The callback runs on the UI thread after the new lists are in place and
	 * before the grid is notified.
	 */
	@Override
	public void setDataAndUpdateUI(
			List<? extends com.priviren.xcloud.domain.Domain> dataListTemp,
			CallBack callback) {
		List<RemoteFile> all = new ArrayList<RemoteFile>();
		if (dataListTemp != null) {
			all.addAll((List<RemoteFile>) dataListTemp);
		}
		refreshRemoteFile(all, callback);
	}

	/**
	 * 获取最近一周的备份文件列表，并从原列表移除
	 * 
	 * @param aiBeforeDay
	 *            -7：最近7天 0：今天 -1：昨天
	 * @param curFiles
	 *            当前月份的备份文件列表
	 * @param curArrayRemoteMothFiles
	 *            当前备份文件列表
	 * @return 是否拆分出新的分组并插入到列表首位
	 */
	private synchronized boolean getLastWeekRemoteFiles(int aiBeforeDay,
			final MonthRemoteFile curFiles,
			final List<MonthRemoteFile> curArrayRemoteMothFiles) {
		// Start and stop are exclusive bounds, because the test below uses after and before.
		Date dateStop = null;
		Date dateStart = null;
		Calendar cal = Calendar.getInstance();
		if (aiBeforeDay == 0) //今天
		{
			dateStop = cal.getTime(); // 当前时间
			// Hour 24 rolls over to 00:00 of the next day, so today covers today's midnight up to
			// tomorrow's midnight.
			Date dateStopzero = new Date(dateStop.getYear(), dateStop.getMonth(), dateStop.getDate(), 24, 0, 0);// 截止时间下一天零点
			Calendar calzero = Calendar.getInstance();
			calzero.setTime(dateStopzero);
			dateStop = calzero.getTime();

			dateStart = cal.getTime(); // 当前时间
			Date dateStartzero = new Date(dateStart.getYear(), dateStart.getMonth(), dateStart.getDate(), 0, 0, 0); // 当前天零点
			calzero.setTime(dateStartzero);
			dateStart = calzero.getTime();
		}
		else if (aiBeforeDay == -1) //昨天
		{
			dateStop = cal.getTime(); // 当前时间
			// Yesterday ends at today's midnight, where today's range begins, so the two ranges
			// meet without overlapping.
			Date dateStopzero = new Date(dateStop.getYear(), dateStop.getMonth(), dateStop.getDate(), 0, 0, 0);
			Calendar calzero = Calendar.getInstance();
			calzero.setTime(dateStopzero);
			dateStop = calzero.getTime(); // 当前天零点

			// Yesterday starts at the midnight one day back from now.
			cal.add(Calendar.DATE, -1); // 前一天
			dateStart = cal.getTime();
			Date dateStartzero = new Date(dateStart.getYear(), dateStart.getMonth(), dateStart.getDate(), 0, 0, 0);
			calzero.setTime(dateStartzero);
			dateStart = calzero.getTime(); // 前一天零点
		}
		else if (aiBeforeDay == -7) //最近7天
		{
			dateStop = cal.getTime(); // 当前时间
			Date dateStopzero = new Date(dateStop.getYear(), dateStop.getMonth(), dateStop.getDate(), 0, 0, 0);
			Calendar calzero = Calendar.getInstance();
			calzero.setTime(dateStopzero);
			dateStop = calzero.getTime(); // 当前天零点

			// The week range runs from the midnight seven days back to today's midnight, so it
			// includes yesterday. When yesterday has been split off first, those files are already
			// gone from the month.
			cal.add(Calendar.DATE, -7); // 前7天
			dateStart = cal.getTime();
			Date dateStartzero = new Date(dateStart.getYear(), dateStart.getMonth(), dateStart.getDate(), 0, 0, 0);
			calzero.setTime(dateStartzero);
			dateStart = calzero.getTime(); // 前7天零点
		}
		List<RemoteFile> remoteFiles1 = new ArrayList<RemoteFile>();
		remoteFiles1.addAll(curFiles.getRemoteFiles());
		// Files whose modify time cannot be parsed are logged and left in the month.
		List<RemoteFile> remoteWeekFileList = new ArrayList<RemoteFile>();
		for (RemoteFile remoteFile : remoteFiles1) {
			if (remoteFile != null) {
				try {
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date lastDate = simpleDateFormat.parse(remoteFile.getModifyTime());
					// A file stamped exactly at a bound, such as 00:00:00 today, is excluded from
					// both neighbouring ranges.
					if (lastDate.after(dateStart) && lastDate.before(dateStop)) {
						remoteWeekFileList.add(remoteFile);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
		// When every file in the month is in range, the month itself is flagged and no new group
		// is made, so the method returns false.
		if (remoteFiles1.size() == remoteWeekFileList.size()) {
			if (aiBeforeDay == 0) //今天
			{
				curFiles.setToday(true);
			}
			else if (aiBeforeDay == -1) //昨天
			{
				curFiles.setYesterday(true);
			}
			else if (aiBeforeDay == -7) //最近7天
			{
				curFiles.setLastWeek(true);
			}
		}
		else if (!remoteWeekFileList.isEmpty()) {
			MonthRemoteFile weekRemoteMothMedia = new MonthRemoteFile();
			weekRemoteMothMedia.setRemoteFiles(remoteWeekFileList);
			if (aiBeforeDay == 0) //今天
			{
				weekRemoteMothMedia.setToday(true);
			}
			else if (aiBeforeDay == -1) //昨天
			{
				weekRemoteMothMedia.setYesterday(true);
			}
			else if (aiBeforeDay == -7) //最近7天
			{
				weekRemoteMothMedia.setLastWeek(true);
			}
			// Moves the matched files out of the month so they appear in only one section.
			List<RemoteFile> r = curFiles.getRemoteFiles();
			for (RemoteFile remoteFile : remoteWeekFileList) {
				if (r.contains(remoteFile)) {
					r.remove(remoteFile);
				}
			}
			// Inserted at index 0. The caller takes it back out at once so that index 0 is the
			// newest month again for the next split.
			curArrayRemoteMothFiles.add(0, weekRemoteMothMedia);
			return true;
		}
		// Also reached when no file is in range, leaving the month untouched.
		return false;

	}

	/**
	 * 对备份文件进行展示需要数据进行封装
	 * 
	 * @param remoteFiles
	 *            需展示的备份文件的全部数据的列表
	 */
	private synchronized void refreshRemoteFile(
			List<? extends com.priviren.xcloud.domain.Domain> remoteFiles,
			final CallBack callback) {
		// A null list clears both lists, in the else branch below.
		if (remoteFiles != null) {
			Iterator<? extends com.priviren.xcloud.domain.Domain> remoteFileIterator = remoteFiles
					.iterator();
			HashMap<String, MonthRemoteFile> monthRemoteFileHashMap = new HashMap<String, MonthRemoteFile>();
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			while (remoteFileIterator.hasNext()) {
				RemoteFile remoteFile = (RemoteFile) remoteFileIterator.next();
				String time = remoteFile.getModifyTime();
				try {
					// Keyed as year/month with a 1-based month: a file stamped "2021-03-05
					// 10:00:00" goes under key "2021/3".
					Date date = simpleDateFormat.parse(time);
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(date);
					int year = calendar.get(Calendar.YEAR);
					int month = (calendar.get(Calendar.MONTH)) + 1;
					// Files whose time fails to parse are dropped from the display entirely.
					String key = year + "/" + month;
					MonthRemoteFile monthRemoteFile;
					if (monthRemoteFileHashMap.containsKey(key)) {
						monthRemoteFile = monthRemoteFileHashMap.get(key);
					} else {
						monthRemoteFile = new MonthRemoteFile();
						monthRemoteFile.setRemoteFiles(new ArrayList<RemoteFile>());
						monthRemoteFile.setYear(year);
						monthRemoteFile.setMonth(month);
						monthRemoteFile.setCreateDate(date);
						monthRemoteFileHashMap.put(key, monthRemoteFile);
					}
					List<RemoteFile> remoteFiles1 = monthRemoteFile
							.getRemoteFiles();
					remoteFiles1.add(remoteFile);

				} catch (ParseException e) {
					e.printStackTrace();
				}
			}// end while

			// HashMap order is arbitrary, so the month list only has a meaningful order after
			// sorting.
			List<MonthRemoteFile> monthRemoteFiles = new ArrayList<MonthRemoteFile>();
			Iterator<MonthRemoteFile> monthRemoteFileIterator = monthRemoteFileHashMap
					.values().iterator();
			while (monthRemoteFileIterator.hasNext()) {
				MonthRemoteFile monthRemoteFile = (MonthRemoteFile) monthRemoteFileIterator
						.next();
				monthRemoteFiles.add(monthRemoteFile);
			}

			// Only calendar months are sorted. The split groups added next have no date and rely
			// on their insertion position.
			this.sortMonthMedia(monthRemoteFiles);

			// With no parsable files there are no sections, and empty lists are posted.
			if (!monthRemoteFiles.isEmpty()) {
				MonthRemoteFile curMonth = monthRemoteFiles.get(0); //最近的月份
				MonthRemoteFile mTodayList = null;
				MonthRemoteFile mYesterdayList = null;
				MonthRemoteFile mLast7DayList = null;
				//从最近的月份中依次拆分出今天、昨天、最近7天的文件，新分组先取出，最后按顺序插回列表首位
				boolean bToday = getLastWeekRemoteFiles(0, curMonth, monthRemoteFiles);
				if (bToday) {
					mTodayList = monthRemoteFiles.get(0);
					monthRemoteFiles.remove(0);
				}
				boolean bYesterday = getLastWeekRemoteFiles(-1, curMonth, monthRemoteFiles);
				if (bYesterday) {
					mYesterdayList = monthRemoteFiles.get(0);
					monthRemoteFiles.remove(0);
				}
				boolean b7Day = getLastWeekRemoteFiles(-7, curMonth, monthRemoteFiles);
				if (b7Day) {
					mLast7DayList = monthRemoteFiles.get(0);
					monthRemoteFiles.remove(0);
				}
				// Reinserted at index 0 in reverse order so that today ends up first.
				if (b7Day) {
					monthRemoteFiles.add(0, mLast7DayList);
				}
				if (bYesterday) {
					monthRemoteFiles.add(0, mYesterdayList);
				}
				if (bToday) {
					monthRemoteFiles.add(0, mTodayList);
				}
			}

			// Counts are set and the flat list is built in section order, which keeps cell
			// positions aligned with header counts.
			final List<RemoteFile> finalRemoteFiles = new ArrayList<RemoteFile>();
			for (MonthRemoteFile monthRemoteFile : monthRemoteFiles) {
				monthRemoteFile
						.setCount(monthRemoteFile.getRemoteFiles().size());
				finalRemoteFiles.addAll(monthRemoteFile.getRemoteFiles());
			}
			// Both shared lists are changed only inside the posted runnable, so the grid never
			// sees sections and cells from different refreshes.
			ThreadUtils.runOnUIThread(handler, new Runnable() {

				@Override
				public void run() {
					monthRemoteFileList.clear();
					monthRemoteFileList.addAll(monthRemoteFiles);
					remoteFileList.clear();
					remoteFileList.addAll(finalRemoteFiles);
					if (callback != null) {
						callback.call();
					}
					notifyDataSetChanged();
				}
			});
		} else {
			// Same swap with nothing to show.
			ThreadUtils.runOnUIThread(handler, new Runnable() {

				@Override
				public void run() {
					monthRemoteFileList.clear();
					remoteFileList.clear();
					if (callback != null) {
						callback.call();
					}
					notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * 对备份文件进行降序排列
	 * 
	 * @param localFiles
	 *            需排序的备份文件
	 */
	public void sortMonthMedia(List<MonthRemoteFile> localFiles) {
		// Newest first. Every element must have a createDate, which holds for months built in
		// refreshRemoteFile.
		Collections.sort(localFiles, new Comparator<MonthRemoteFile>() {

			@Override
			public int compare(MonthRemoteFile object1, MonthRemoteFile object2) {
				Date date1 = object1.getCreateDate();
				Date date2 = object2.getCreateDate();
				// Returns -1 when the first date is later, so later months sort to the front.
				return date1.after(date2) ? -1 : (date1.before(date2) ? 1 : 0);
			}

		});
	}

	@Override
	public void clearDataAndUpdateUI() {
		ThreadUtils.runOnUIThread(handler, new Runnable() {

			@Override
			public void run() {
				monthRemoteFileList.clear();
				remoteFileList.clear();
				notifyDataSetChanged();
			}
		});
	}

	@Override
	public int getCountForHeader(int header) {
		// The sticky grid asks for this to know how many cells of remoteFileList belong under this
		// header.
		MonthRemoteFile remoteMonthMedia = monthRemoteFileList.get(header);
		return remoteMonthMedia.getCount();
	}

	@Override
	public int getNumHeaders() {
		return monthRemoteFileList == null ? 0 : monthRemoteFileList.size();
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder viewHolder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.ablums_head_layout,
					parent, false);
			viewHolder = new HeaderViewHolder();
			viewHolder.fileYearTxv = (TextView) convertView
					.findViewById(R.id.curDate);
			viewHolder.fileNumTxv = (TextView) convertView
					.findViewById(R.id.imageNum);
			viewHolder.selectAllFileBtn = (CheckBox) convertView
					.findViewById(R.id.fileSelectAll);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (HeaderViewHolder) convertView.getTag();
		}
		// Positions outside that check leave the recycled header as it was.
		if (position < 0 || position > getCount() - 1) {

		} else {
			final MonthRemoteFile remoteMonthMedia = monthRemoteFileList.get(position);
			String num = String.valueOf(remoteMonthMedia.getCount());
			viewHolder.fileNumTxv.setText(num);

			
			// A flag from a split wins over the month label, in the order today, yesterday, this
			// week.
			if (remoteMonthMedia.isToday()) {
				viewHolder.fileYearTxv.setText(R.string.file_today_text);
			}
			else if (remoteMonthMedia.isYesterday()) {
				viewHolder.fileYearTxv.setText(R.string.file_yesterday_text);
			}
			else if (remoteMonthMedia.isLastWeek()) {
				viewHolder.fileYearTxv.setText(R.string.file_cur_week_text);
			}else {
				String month = String.valueOf(remoteMonthMedia.getMonth());
				String year = String.valueOf(remoteMonthMedia.getYear());
				viewHolder.fileYearTxv.setText(mContext.getString(
						R.string.file_cur_date_text, year, month));
			}
			// The checkbox stays hidden, but its state and tag are still kept up to date so the
			// view can be found later by tag.
			viewHolder.selectAllFileBtn.setVisibility(View.GONE);
			viewHolder.selectAllFileBtn.setChecked(remoteMonthMedia.isChecked());
			// For example, the header at position 2 is tagged "head_checkbox_2".
			viewHolder.selectAllFileBtn.setTag(HEAD_CHECKBOX_TAG_PREFIX
					+ position);
		}
		return convertView;
	}

	/**
	 * Toggles one section and all of its files together, then redraws.
	 */
	public void onClickHeader(int position) {
		MonthRemoteFile monthMedia = monthRemoteFileList.get(position);
		boolean isChecked = monthMedia.isChecked() ? false : true;
		monthMedia.setChecked(isChecked);
		for (RemoteFile remoteFile : monthMedia.getRemoteFiles()) {
			remoteFile.setChecked(isChecked);
		}
		updateUI();
	}

	public boolean isAllSelected() {
		return isAllSelected;
	}

	public void setAllSelected(boolean isAllSelected) {
		this.isAllSelected = isAllSelected;
	}

	/**
	 * Flips each section on its own, so mixed sections stay mixed. With the first section checked
	 * and the second not, the first becomes unchecked and the second checked.
	 */
	public void checkedAll() {
		for (MonthRemoteFile monthMedia : monthRemoteFileList) {
			boolean isChecked = monthMedia.isChecked() ? false : true;
			monthMedia.setChecked(isChecked);
			for (RemoteFile remoteFile : monthMedia.getRemoteFiles()) {
				remoteFile.setChecked(isChecked);
			}
			// Overwritten on every pass, so after the loop it reflects only the last section's new
			// state.
			isAllSelected = isChecked;
		}
		updateUI();
	}

	/**
	 * Sets every section and file to the given state and records it in isAllSelected.
	 */
	public void checkedAll(boolean isChecked) {
		for (MonthRemoteFile monthMedia : monthRemoteFileList) {
			monthMedia.setChecked(isChecked);
			for (RemoteFile remoteFile : monthMedia.getRemoteFiles()) {
				remoteFile.setChecked(isChecked);
			}
		}
		isAllSelected = isChecked;
		updateUI();
	}

	/**
	 * Returns the checked files in display order, as a new list the caller may change.
	 */
	public List<RemoteFile> getCheckedList() {
		List<RemoteFile> checkedList = new ArrayList<RemoteFile>();
		for (RemoteFile remoteFile : remoteFileList) {
			if (remoteFile.isChecked()) {
				checkedList.add(remoteFile);
			}
		}
		return checkedList;
	}
}
