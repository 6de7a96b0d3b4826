/*
 * Feeds a GridView of video folders, one cell per SohuVideoFolder showing its name, update date,
 * episode count, total size and cover thumbnail, plus a selection mark in edit mode. Selection
 * lives on the folder objects themselves: the select and unselect methods set their flags and then
 * post a refresh, and getNeedDeleteAlbums collects the flagged ones. Covers come from the shared
 * AsyncThumbnailLoader, and each cover view is tagged with its cover path so a late callback can
 * find the matching cell in the grid. The busy flag limits getView to cached thumbnails. List
 * edits and refreshes run in Runnables handed to ThreadUtils.runOnUIThread with a handler made in
 * the constructor.
 */
package com.priviren.newifijd.widget.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.priviren.newifijd.R;
import com.priviren.xcloud.domain.SohuVideoFolder;
import com.priviren.xcloud.interfaces.ImageCallback;
import com.priviren.xcloud.util.AsyncThumbnailLoader;
import com.priviren.xcloud.util.ImageCacheUtil;
import com.priviren.xcloud.util.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class SoHuVideoFolderAdapter extends BaseAdapter {
	/**
	 * Null until the first add or set call; getCount reports zero until then.
	 */
	List<SohuVideoFolder> _sohuVideoFolderLst;
	private LayoutInflater _layoutInflater = null;
	private Handler _handler = null;
	private Context _context;
	private GridView _grdSohuVideoFolder;
	private AsyncThumbnailLoader asyncThumbnailLoader;
	private ImageCacheUtil imageCacheUtil;
	private boolean editMode = false;
	/**
	 * Volatile, so a write from any thread is visible to the next getView call.
	 */
	private volatile boolean isBusy = false;

	public SoHuVideoFolderAdapter(Context context, GridView grdView) {
		this._context = context;
		this._handler = new Handler();
		_layoutInflater = LayoutInflater.from(context);
		this._grdSohuVideoFolder = grdView;

		imageCacheUtil = ImageCacheUtil.getInstance();
		asyncThumbnailLoader = AsyncThumbnailLoader.getInstance(_context.getApplicationContext());
	}

	/**
	 * Only an actual change does anything. Leaving edit mode first clears every selection, so a
	 * later return to edit mode starts with nothing selected.
	 */
	public void setEditMode(boolean editMode) {
		if (this.editMode != editMode) {
			if (editMode == false) {
				setAllAlbumsUnSelect();
			}
			this.editMode = editMode;
			UpdateUI();
		}
	}

	public boolean getEditMode() {
		return this.editMode;
	}

	/**
	 * An empty list counts as all selected, because the loop finds no unselected folder.
	 */
	public boolean isAllSelected() {
		for (SohuVideoFolder sohuVideoFolder : _sohuVideoFolderLst) {
			if (sohuVideoFolder.isSelect() == false) {
				return false;
			}
		}
		return true;
	}

	public void setAllAlbumsUnSelect() {

		for (SohuVideoFolder sohuVideoFolder : _sohuVideoFolderLst) {
			sohuVideoFolder.setSelect(false);
		}
		UpdateUI();

	}

	public void setAllAlbumsSelect() {

		for (SohuVideoFolder sohuVideoFolder : _sohuVideoFolderLst) {
			sohuVideoFolder.setSelect(true);
		}
		UpdateUI();

	}

	public void setAlbumsUnSelect(SohuVideoFolder sohuVideoFolder) {
		if (sohuVideoFolder != null) {
			sohuVideoFolder.setSelect(false);
			UpdateUI();
		}
	}

	public void setAlbumsSelect(SohuVideoFolder sohuVideoFolder) {
		if (sohuVideoFolder != null) {
			sohuVideoFolder.setSelect(true);
			UpdateUI();
		}
	}

	/**
	 * Returns a new list holding the selected folders in display order; the folders are the same
	 * objects, not copies.
	 */
	public List<SohuVideoFolder> getNeedDeleteAlbums() {
		List<SohuVideoFolder> needDeleteFolderList = new ArrayList<SohuVideoFolder>();
		for (SohuVideoFolder sohuVideoFolder : _sohuVideoFolderLst) {
			if (sohuVideoFolder.isSelect()) {
				needDeleteFolderList.add(sohuVideoFolder);
			}
		}

		return needDeleteFolderList;
	}

	public boolean isBusy() {
		return isBusy;
	}

	public void setBusy(boolean isBusy) {
		this.isBusy = isBusy;
	}

	@Override
	public int getCount() {
		return _sohuVideoFolderLst != null ? _sohuVideoFolderLst.size() : 0;
	}

	@Override
	public SohuVideoFolder getItem(int position) {
		return _sohuVideoFolderLst != null ? _sohuVideoFolderLst.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Precondition: the list is non-null here, because the folder is read before any check on
		// it.
		final SohuVideoFolder dataModel = _sohuVideoFolderLst.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = _layoutInflater.inflate(R.layout.file_video_folder_item, null);
			viewHolder.imgCover = (ImageView) convertView.findViewById(R.id.video_folder_cover);
			viewHolder.videoAlbumImg = (ImageView) convertView.findViewById(R.id.videoAlbumSelected);
			viewHolder.tvVideoFolderName = (TextView) convertView.findViewById(R.id.video_folder_name);
			viewHolder.tvUpdatetime = (TextView) convertView.findViewById(R.id.video_folder_cover_update_time);
			viewHolder.tvFolderSize = (TextView) convertView.findViewById(R.id.video_folder_size);
			viewHolder.tvVideoCount = (TextView) convertView.findViewById(R.id.tv_video_count);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (dataModel != null) {
			try {
				final String coverPath = dataModel.getCoverPath();
				viewHolder.coverPath = coverPath;
				viewHolder.folderPath = dataModel.getFolderPath();
				viewHolder.coverImgName = dataModel.getTvName();
				viewHolder.tvVideoFolderName.setText(viewHolder.coverImgName);
				viewHolder.tvUpdatetime.setText(dataModel.getUpdateDate());
				// With a file count of 12, the count text reads "共12集".
				viewHolder.tvVideoCount.setText(String.format("共%s集", dataModel.getFileCount()));
				viewHolder.tvFolderSize.setText(dataModel.getTotalSize());
				// The cover path used as the tag is what findViewWithTag matches in the load
				// callback. If this cell is later rebound to another folder, its tag changes, and
				// a late image for the old path finds no view and is dropped.
				viewHolder.imgCover.setTag(coverPath);
				// The selection mark shows only in edit mode for a selected folder; every other
				// case hides it, which also resets recycled cells.
				if (editMode) {
					if (dataModel.isSelect()) {
						viewHolder.videoAlbumImg.setVisibility(View.VISIBLE);
					} else {
						viewHolder.videoAlbumImg.setVisibility(View.GONE);
					}
				} else {
					viewHolder.videoAlbumImg.setVisibility(View.GONE);
				}

				if (!isBusy) {

					// The drawable returned now is used at once; if none is returned, the
					// placeholder is shown and the callback later sets the image on whichever grid
					// view still carries this cover path.
					Drawable drawable = asyncThumbnailLoader.loadDrawable(coverPath,

					new ImageCallback() {

						@Override
						public void imageLoaded(Drawable imageDrawable) {
							if (imageDrawable != null) {

								ImageView imageViewByTag = (ImageView) _grdSohuVideoFolder.findViewWithTag(coverPath);

								if (imageViewByTag != null) {
									imageViewByTag.setBackgroundDrawable(imageDrawable);
								}
							}
						}
					}, AsyncThumbnailLoader.ImageHandleType.NONE, 340, 340);
					if (drawable != null) {
						viewHolder.imgCover.setBackgroundDrawable(drawable);
					} else {
						viewHolder.imgCover.setBackgroundResource(R.drawable.sohu_video);
					}
				} else {
					// While busy no new load is started: a cover is drawn only if the loader
					// already holds a cache file for it, and the placeholder is used otherwise.
					if (asyncThumbnailLoader.hasCacheFile(coverPath)) {
						Drawable drawable = asyncThumbnailLoader.loadDrawable(coverPath, null);
						if (drawable != null) {
							viewHolder.imgCover.setBackgroundDrawable(drawable);
						} else {
							viewHolder.imgCover.setBackgroundResource(R.drawable.sohu_video);
						}
					} else {
						viewHolder.imgCover.setBackgroundResource(R.drawable.sohu_video);
					}
				}
			} catch (Exception e) {
				// A failure while binding is logged, and the row is still returned, partly bound.
				Log.e("SoHuVideoFolderAdapter", "Failed to bind folder row", e);
			}

		}

		return convertView;
	}

	public void addCollectionAndUpdateUI(final List<SohuVideoFolder> dataList) {
		ThreadUtils.runOnUIThread(_handler, new Runnable() {
			@Override
			public void run() {
				if (dataList != null) {
					// The list is created on the first data; a null argument changes nothing.
					if (_sohuVideoFolderLst == null) {
						_sohuVideoFolderLst = new ArrayList<SohuVideoFolder>();
					}
					_sohuVideoFolderLst.addAll(dataList);
					notifyDataSetChanged();
				}
			}
		});
	}

	public void setCollectionAndUpdateUI(final List<SohuVideoFolder> dataList) {
		ThreadUtils.runOnUIThread(_handler, new Runnable() {
			@Override
			public void run() {
				if (dataList != null) {
					if (_sohuVideoFolderLst == null) {
						_sohuVideoFolderLst = new ArrayList<SohuVideoFolder>();
					}
					// Replaces the contents in place, keeping the same list instance.
					_sohuVideoFolderLst.clear();
					_sohuVideoFolderLst.addAll(dataList);
					notifyDataSetChanged();
				}
			}
		});
	}

	public void Remove(final int position) {
		ThreadUtils.runOnUIThread(_handler, new Runnable() {
			@Override
			public void run() {
				if (_sohuVideoFolderLst != null) {
					// The index is applied when the Runnable runs, so it refers to the list as it
					// stands at that moment.
					_sohuVideoFolderLst.remove(position);
					notifyDataSetChanged();
				}
			}
		});
	}

	public void ClearData() {
		ThreadUtils.runOnUIThread(_handler, new Runnable() {
			@Override
			public void run() {
				if (_sohuVideoFolderLst != null) {
					_sohuVideoFolderLst.clear();
					notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Every selection change goes through here, so the grid redraws its marks after the flags
	 * change.
	 */
	public void UpdateUI() {
		ThreadUtils.runOnUIThread(_handler, new Runnable() {
			@Override
			public void run() {

				notifyDataSetChanged();
			}
		});
	}

	public class ViewHolder {

		public String coverImgName;

		public String coverPath;

		public ImageView videoAlbumImg;

		public ImageView imgCover;

		public TextView tvVideoFolderName;

		public TextView tvUpdatetime;

		public TextView tvVideoCount;

		public TextView tvFolderSize;

		public String folderPath;
	}
}
