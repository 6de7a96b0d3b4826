/*
 * Backs a ListView of download tasks in one of two layouts picked once by the constructor's state
 * value. State 0 binds in-progress rows with current and total size, speed, a circular progress
 * bar and a status callback. State 1 binds finished rows with size and name only. A row's tick is
 * kept by position in checkBoxStateMap, while the ticked task objects are gathered in backSource,
 * which callers read through getBackSource. turn2DeleteState shows or hides the checkboxes, and
 * chooseTotal, chooseNull and setDataAndUpdateUI reset both selection structures before a redraw.
 */
package com.priviren.newifijd.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.priviren.newifijd.R;
import com.priviren.xcloud.widget.expand.CircleProgressBar;
import com.priviren.xunlei_lib.constant.API_CommonCode.TaskStatus;
import com.priviren.xunlei_lib.domain.TaskInfoBaseResponseModel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class XunleiInfoListViewAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The adapter's own copy of the rows: the constructor and setDataAndUpdateUI copy into it, so
	 * later edits to a caller's list are not seen until setDataAndUpdateUI is called again.
	 */
	private List<TaskInfoBaseResponseModel> source = new ArrayList<TaskInfoBaseResponseModel>();
	/**
	 * Task objects the user has ticked, in tick order; getBackSource hands out this live list, not
	 * a copy.
	 */
	private List<TaskInfoBaseResponseModel> backSource = new ArrayList<TaskInfoBaseResponseModel>();
	private LayoutInflater layoutInflater;
	/**
	 * Layout mode fixed at construction: 0 for downloading rows, 1 for finished rows; any other
	 * value inflates nothing in getView.
	 */
	private int state = -1;
	// CheckBox选中情况元素Map
	private HashMap<Integer, Boolean> checkBoxStateMap = new HashMap<Integer, Boolean>();
	// listview中删除按钮状态true是显示checkbox
	private boolean isDeleteState = false;
	/**
	 * Both listeners are called from getView and the checkbox callbacks without a null check, so
	 * they must be set before the list is drawn or a box is ticked.
	 */
	private chooseDelectFileChangeListener mChooseDelectFileChangeListener;
	private statusChangeListener mstateChangeListener;

	public interface chooseDelectFileChangeListener {
		public void FileCountChange(int count);
	};

	public XunleiInfoListViewAdapter(List<TaskInfoBaseResponseModel> source,
			int state, Context context) {
		this.source.clear();
		this.source.addAll(source);
		this.state = state;
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		// Fills one false entry per row so that getCheckedItemCount and getView can read every
		// position from 0 to size-1.
		initStateMap();
	}

	public void setStateChangeListener(statusChangeListener mstateChangeListener) {
		this.mstateChangeListener = mstateChangeListener;
	}

	public void setChooseDelectFileChangeListener(
			chooseDelectFileChangeListener mChooseDelectFileChangeListener) {
		this.mChooseDelectFileChangeListener = mChooseDelectFileChangeListener;
	}

	public List<TaskInfoBaseResponseModel> getBackSource() {
		return backSource;
	}

	@Override
	public int getCount() {
		return this.source.size();
	}

	/**
	 * 将所有条目的选中状态重置为未选中
	 */
	private void initStateMap() {
		checkBoxStateMap.clear();
		// Keys are exactly 0 to size-1; getCheckedItemCount relies on that contiguous range.
		if (source != null && source.size() > 0) {
			for (int i = 0; i < source.size(); i++) {
				checkBoxStateMap.put(i, false);
			}
		}
	}

	/**
	 * 全选
	 */
	public void chooseTotal() {
		// The selection mirrors every row: backSource gets all tasks and every position is marked
		// true, and the redraw then ticks the visible boxes.
		backSource.clear();
		backSource.addAll(source);
		for (int i = 0; i < source.size(); i++) {
			checkBoxStateMap.put(i, true);
		}
		notifyDataSetChanged();
	}

	/**
	 * 全不选
	 */
	public void chooseNull() {
		// backSource is emptied here because initStateMap only resets the flags.
		backSource.clear();
		initStateMap();
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return source.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 计算选中的个数
	 * 
	 * @return
	 */
	public int getCheckedItemCount() {
		int count = 0;
		// Walks keys 0 to size-1, so every position needs an entry; a missing key would unbox null
		// and throw. Example: {0:true, 1:false, 2:true} gives 2.
		for (int i = 0; i < checkBoxStateMap.size(); i++) {
			if (checkBoxStateMap.get(i))
				count += 1;
		}
		return count;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		// Rows are recycled: a view is inflated only when convertView is null; otherwise the
		// holder stored in its tag is reused.
		if (state == 0) {
			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = layoutInflater.inflate(
						R.layout.xunlei_loading_listview_item, null);
				mHolder.curSiza = (TextView) convertView
						.findViewById(R.id.xunlei_loading_cursize);
				mHolder.totalSize = (TextView) convertView
						.findViewById(R.id.xunlei_loading_totalsize);
				mHolder.fileName = (TextView) convertView
						.findViewById(R.id.xunlei_loading_filename);
				mHolder.speed = (TextView) convertView
						.findViewById(R.id.xunlei_loading_speed);
				mHolder.mProgressBar = (CircleProgressBar) convertView
						.findViewById(R.id.xunlei_loadingpersent_ProgressBar);
				mHolder.chooseButton = (CheckBox) convertView
						.findViewById(R.id.xunlei_loadingitem_choosefile_radiobutton);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			if (position < source.size()) {
				// The listener is attached before the saved state is restored, so setChecked below
				// fires it for this position whenever the recycled box's tick differs from the
				// map, and the callback then rewrites the same flag and reports the count.
				mHolder.chooseButton
						.setOnCheckedChangeListener(new OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView,
									boolean isChecked) {
								if (isChecked) {
									// The contains check keeps a task from being added twice when
									// the callback fires again for a row that is already ticked.
									if (!backSource.contains(source
											.get(position))) {
										if (position < source.size()) {
											backSource.add(source.get(position));
										}

									}
									checkBoxStateMap.put(position, true);
									mChooseDelectFileChangeListener
											.FileCountChange(getCheckedItemCount());
								} else {
									if (backSource.contains(source
											.get(position))) {
										if (position < source.size()) {
											backSource.remove(source
													.get(position));
										}

									}
									checkBoxStateMap.put(position, false);
									mChooseDelectFileChangeListener
											.FileCountChange(getCheckedItemCount());
								}
							}
						});
				if (position < checkBoxStateMap.size()) {
					mHolder.chooseButton.setChecked(checkBoxStateMap
							.get(position));
				}
				source.get(position).getProgress();
				// Downloaded bytes are size * progress / 10000, then formatted; for example, size
				// 2048000 and progress 2500 give 512000 bytes, shown as 500.0KB.
				String curSize = turnUntil((source.get(position).getSize() * source
						.get(position).getProgress() / 10000L), true);
				mHolder.curSiza.setText(curSize);
				mHolder.totalSize.setText(turnUntil(
						source.get(position).getSize(), true));
				mHolder.fileName.setText(ToDBC(source.get(position).getName()));
				// The bar gets progress / 100, so the same 2500 becomes 25.
				mHolder.mProgressBar.setProgress(source.get(position)
						.getProgress() / 100);
				mHolder.mProgressBar.setColorFilter(R.color.blue);
				// The status listener is called on every bind, once per visible row per redraw,
				// not only when a status changes; any state other than DOWNLOADING and WAITTING is
				// reported as PAUSE.
				if (source.get(position).getState() == TaskStatus.DOWNLOADING) {
					mstateChangeListener.onStatusChange(TaskStatus.DOWNLOADING);
					mHolder.speed.setText(turnUntil(source.get(position)
							.getSpeed(), true)
							+ "/s");
					mHolder.speed.setTextColor(context.getResources().getColor(
							R.color.green));
					mHolder.mProgressBar
							.setBackgroundResource(R.drawable.xunlei_listitem_pause);
				} else if (source.get(position).getState() == TaskStatus.WAITTING) {
					mstateChangeListener.onStatusChange(TaskStatus.WAITTING);
					mHolder.speed.setText(R.string.xunlei_PREDOWNLOAD);
					mHolder.mProgressBar
							.setBackgroundResource(R.drawable.xunlei_listitem_start);
					mHolder.speed.setTextColor(context.getResources().getColor(
							R.color.green));
				} else {
					mstateChangeListener.onStatusChange(TaskStatus.PAUSE);
					mHolder.speed.setText(R.string.xunlei_pause);
					mHolder.mProgressBar
							.setBackgroundResource(R.drawable.xunlei_listitem_start);
					mHolder.speed.setTextColor(context.getResources().getColor(
							R.color.red));
				}
			}
		} else if (state == 1) {
			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = layoutInflater.inflate(
						R.layout.xunlei_finish_listview_item, null);
				mHolder.totalSize = (TextView) convertView
						.findViewById(R.id.xunlei_finish_totalsize);
				mHolder.fileName = (TextView) convertView
						.findViewById(R.id.xunlei_finish_filename);
				mHolder.chooseButton = (CheckBox) convertView
						.findViewById(R.id.xunlei_finishitem_choosefile_radiobutton);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			if (position < source.size()) {
				if (position < checkBoxStateMap.size()) {
					// The listener from the view's previous binding is detached before the state
					// is restored, so no callback from that binding fires.
					mHolder.chooseButton.setOnCheckedChangeListener(null);
					mHolder.chooseButton.setChecked(checkBoxStateMap
							.get(position));
				}
				mHolder.chooseButton
						.setOnCheckedChangeListener(new OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView,
									boolean isChecked) {
								if (isChecked) {
									if (!backSource.contains(source
											.get(position))) {
										if (position < source.size()) {
											backSource.add(source.get(position));
										}

									}
									checkBoxStateMap.put(position, true);
									mChooseDelectFileChangeListener
											.FileCountChange(getCheckedItemCount());
								} else {
									if (backSource.contains(source
											.get(position))) {
										if (position < source.size()) {
											backSource.remove(source
													.get(position));
										}

									}
									checkBoxStateMap.put(position, false);
									mChooseDelectFileChangeListener
											.FileCountChange(getCheckedItemCount());
								}
							}
						});
				mHolder.totalSize.setText(turnUntil(
						source.get(position).getSize(), true));
				mHolder.fileName.setText(ToDBC(source.get(position).getName()));
			}
		}

		// Runs for both layouts after binding. Leaving delete mode unticks the box, which fires
		// this row's listener if it was ticked and so clears its flag, and backSource is then
		// emptied on every bind.
		if (isDeleteState && mHolder != null) {
			mHolder.chooseButton.setVisibility(View.VISIBLE);
		} else if (isDeleteState == false && mHolder != null) {
			mHolder.chooseButton.setVisibility(View.GONE);
			mHolder.chooseButton.setChecked(false);
			backSource.clear();
		}
		return convertView;
	}

	public interface statusChangeListener {
		public void onStatusChange(TaskStatus state);
	}

	/**
	 * 单位换算
	 * 
	 * @param s
	 *            大小
	 * @param isKeep1
	 *            是否保留一位小数
	 * @return 格式化单位
	 */
	private String turnUntil(long s, boolean isKeep1) {
		// Divides by 1024 while the value exceeds 1024, but only from the second pass on, so the
		// unit moves one step per division: 1024 stays 1024.0B, 2048 becomes 2.0KB and 3145728
		// becomes 3.0M. isKeep1 picks one decimal or none, and every call here passes true.
		String value = "0";
		int count = 0;
		String until = "B";
		double szie = s;
		while (szie > 1024 * 1) {
			until = "B";
			if (count == 1) {
				szie = szie / 1024;
				until = "KB";
			} else if (count == 2) {
				szie = szie / 1024;
				until = "M";
			} else if (count == 3) {
				szie = szie / 1024;
				until = "G";
			} else if (count == 4) {
				szie = szie / 1024;
				until = "T";
			}
			count++;
		}
		DecimalFormat df;
		if (isKeep1) {
			df = new DecimalFormat("######0.0");
		} else {
			df = new DecimalFormat("######0");
		}
		value = df.format(szie);
		return value + until;
	}

	/**
	 * Holds the views of one row; finished rows fill only totalSize, fileName and chooseButton, so
	 * the other fields stay null for them.
	 */
	private class ViewHolder {
		// loadingItem
		TextView curSiza;// 当前大小
		TextView totalSize;// 总大小
		TextView fileName;// 文件名
		TextView speed;// 下载速度
		TextView percent;// 下载百分比
		CircleProgressBar mProgressBar;
		CheckBox chooseButton;
	}

	/**
	 * 切换是否显示删除选择框
	 * 
	 * @param isDeleteState
	 */
	public void turn2DeleteState(boolean isDeleteState) {
		// Only flips the flag; the redraw makes getView show the boxes, or hide them and drop the
		// selection.
		this.isDeleteState = isDeleteState;
		notifyDataSetChanged();
	}

	/**
	 * 全角转半角的。
	 */
	public static String ToDBC(String input) {
		// Works on a copy of the chars, and a null input throws. 12288 maps to 32, and each char
		// from 65281 to 65374 moves down by 65248, so 65313 becomes 65; all other chars are kept.
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

	/**
	 * 刷新数据使用
	 * 
	 * @param datalist
	 */
	public void setDataAndUpdateUI(List<TaskInfoBaseResponseModel> datalist) {
		source.clear();
		source.addAll(datalist);
		// Replacing the data unticks every row and empties the selection.
		backSource.clear();
		initStateMap();
		notifyDataSetChanged();
	}

	public List<TaskInfoBaseResponseModel> getDataList() {
		// Returns the adapter's own list, not a copy; the checkbox map is rebuilt only by
		// setDataAndUpdateUI.
		return source;
	}
}
