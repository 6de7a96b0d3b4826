/*
 * Backs a ListView of video entries: each row shows the name, the modification time, the size and
 * a cover thumbnail, plus a selection mark in edit mode. Selection state lives on the model
 * objects themselves. The select and unselect methods change it, then call UpdateUI to refresh the
 * rows. getView reads the edit-mode and busy flags. When not busy, it asks AsyncThumbnailLoader
 * for the cover and places a late-loaded image by finding the row's ImageView through its tag.
 * While busy, it uses only thumbnails already cached. Every list change and refresh is handed to
 * ThreadUtils.runOnUIThread with the adapter's Handler.
 */
package com.priviren.newifijd.widget.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.priviren.newifijd.R;
import com.priviren.xcloud.domain.SoHuVideoModel;
import com.priviren.xcloud.interfaces.ImageCallback;
import com.priviren.xcloud.util.AsyncThumbnailLoader;
import com.priviren.xcloud.util.ImageCacheUtil;
import com.priviren.xcloud.util.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class SoHuVideoListAdapter extends BaseAdapter {

	/**
	 * Holds one row's child views and is stored as the row view's tag, so a recycled row skips the
	 * findViewById lookups.
	 */
	public class ViewHolder {
		ImageView imgViewCover;
		TextView tvVideoName;
		TextView tvUpdateDatetime;
		TextView tvVideoSize;
		String filePath;
		ImageView sohuVideoSelectedImg;
	}

	private LayoutInflater _layoutInflater = null;
	private Handler _handler = null;
	/**
	 * Obtained once per adapter with the application context, which avoids holding the passed
	 * context.
	 */
	private AsyncThumbnailLoader asyncThumbnailLoader = null;
	private ImageCacheUtil imageCacheUtil = null;
	/**
	 * Created in the constructor and never replaced; the data methods copy into it instead of
	 * keeping the caller's list.
	 */
	private List<SoHuVideoModel> videoList;
	private Context _context;
	//删除模式
    private boolean isEditMode;
    //listview
    private ListView lstViewVideo;
	// 滚动时只加载已缓存的缩略图
    private volatile boolean isBusy = false;
	
	public SoHuVideoListAdapter(Context context, ListView lstView) {
		_context = context;
		// new Handler() binds to the calling thread's Looper, so the adapter must be built on a
		// thread that has one; every posted update uses this Handler.
		_handler = new Handler();
		_layoutInflater = LayoutInflater.from(context);
		
		imageCacheUtil = ImageCacheUtil.getInstance();
		asyncThumbnailLoader = AsyncThumbnailLoader.getInstance(_context.getApplicationContext());
		
		videoList = new ArrayList<SoHuVideoModel>();
		
		// Kept so the thumbnail callback can search the visible rows for the ImageView tagged with
		// a cover path.
		lstViewVideo = lstView;
	}

	/**
	 * @return the isBusy
	 */
	public boolean isBusy() {
		return isBusy;
	}

	/**
	 * @param isBusy the isBusy to set
	 */
	public void setBusy(boolean isBusy) {
		// Affects only rows bound after the change; rows already on screen keep their image until
		// the next getView, for example after UpdateUI.
		this.isBusy = isBusy;
	}
    
	
	/**
	 * @return
	 */
	public boolean isEditMode() {
		return isEditMode;
	}

	/**
	 * @param isEditMode
	 */
	public void setEditMode(boolean isEditMode) {
		// Entering edit mode only sets the flag, with no refresh. Leaving it clears every
		// selection and refreshes, so no selection mark stays visible.
		this.isEditMode = isEditMode;
		if (!isEditMode){
			this.setAllVideoUnSelect();
			this.isEditMode = isEditMode;
			this.UpdateUI();
		}
	}
    
	/**
	 * Returns true for an empty list, since the loop finds no unselected item.
	 */
	public boolean isAllSelected() {
		for (SoHuVideoModel videoModel : videoList) {
			if (!videoModel.isSelected()){
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * 将所有视屏置为：未选中
	 */
	public void setAllVideoUnSelect(){
		for (SoHuVideoModel videoModel : this.videoList) {
			videoModel.setSelected(false);
		}
		
		this.UpdateUI();
	}

	/**
	 * 将所有文件都置为：选中
	 */
	public void setAllVideoSelect() {
		for (SoHuVideoModel videoModel : this.videoList) {
			videoModel.setSelected(true);
		}
		
		this.UpdateUI();
	}
	
	/**
	 * 设置某个视频未选中
	 * @param videoModel
	 */
	public void setVideoUnSelect(SoHuVideoModel videoModel){
		if (videoModel!=null){
			videoModel.setSelected(false);
			this.UpdateUI();
		}
	}

	/**
	 * 将某个文件置为：选中
	 */
	public void setVideoSelect(SoHuVideoModel videoModel) {
		if (videoModel!=null){
			videoModel.setSelected(true);
			this.UpdateUI();
		}
	}
	
	/**
	 * 获取需要删除的文件
	 * @return
	 */
	public List<SoHuVideoModel> getNeedDeleteVideos() {
		// Collects the same model instances that are marked selected, in list order. Returns an
		// empty list when none are selected.
		List<SoHuVideoModel> needDeleteVideoList = new ArrayList<SoHuVideoModel>();
		
		for (SoHuVideoModel videoModel : videoList) {
			if (videoModel.isSelected()){
				needDeleteVideoList.add(videoModel);
			}
		}
		
		return needDeleteVideoList;
	}
	
	@Override
	public int getCount() {
		return this.videoList == null ? 0 : this.videoList.size();
	}

	@Override
	public SoHuVideoModel getItem(int position) {
		// An out-of-range position throws IndexOutOfBoundsException from List.get.
		return this.videoList == null ? null : this.videoList.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Ids are just positions, so an item's id changes when earlier items are removed.
		return position;
	}

	@Override
	public View getView(final int position, View convetView, ViewGroup arg2) {

		ViewHolder viewHolder = null;
		if (convetView == null) {
			viewHolder = new ViewHolder();
			convetView = _layoutInflater.inflate(R.layout.file_video_filelist_item, null);
			viewHolder.imgViewCover = (ImageView) convetView.findViewById(R.id.video_file_img);
			// 删除模式下,选中所需图标
            viewHolder.sohuVideoSelectedImg = (ImageView) convetView.findViewById(R.id.sohuVideoSelectedImg);
			viewHolder.tvVideoName = (TextView) convetView.findViewById(R.id.video_file_name);
			viewHolder.tvUpdateDatetime = (TextView) convetView.findViewById(R.id.video_file_update_time);
			viewHolder.tvVideoSize = (TextView) convetView.findViewById(R.id.video_file_size);
			convetView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convetView.getTag();
		}
		
		final SoHuVideoModel videoModel = (SoHuVideoModel) videoList.get(position);
		if (viewHolder != null && videoModel != null) {
			// Shows the file name up to its first dot: "clip.v2.mp4" shows "clip", and a name
			// without a dot is shown whole.
			viewHolder.tvVideoName.setText(videoModel.getFileName().split("\\.")[0]);
			viewHolder.tvUpdateDatetime.setText(videoModel.getModifyDatetime());
			viewHolder.tvVideoSize.setText(videoModel.getSize());
			viewHolder.filePath = videoModel.getFilePath();
			final String filePath = videoModel.getCoverPath();
			// The mark needs both edit mode and a selected model; the else branch hides it, so a
			// recycled row never keeps a stale mark.
			if (isEditMode && videoModel.isSelected()){
				//如果为选中状态,则显示选中的图标
				viewHolder.sohuVideoSelectedImg.setVisibility(View.VISIBLE);
			} else {
				viewHolder.sohuVideoSelectedImg.setVisibility(View.GONE);
			}
			
			// The cover path is set as the tag before loading starts. The callback finds the row
			// by this tag, and a row recycled for another video no longer matches, so the late
			// image is dropped.
			viewHolder.imgViewCover.setTag(filePath);

			if (!isBusy) {
				// A non-null return is used at once. Otherwise the default cover is shown and the
				// callback sets the image later, with a requested size of 340 by 340.
				Drawable cachedImage = asyncThumbnailLoader.loadDrawable(filePath,
						new ImageCallback() {
							@Override
							public void imageLoaded(final Drawable imageDrawable) {
								if (imageDrawable != null) {
									// The lookup goes through the ListView rather than the
									// captured holder, because the holder may by then belong to a
									// different position.
									ImageView imageView = (ImageView) lstViewVideo.findViewWithTag(filePath);
									if (imageView != null) {
										imageView.setBackgroundDrawable(imageDrawable);
									}
								}
							}
						}, AsyncThumbnailLoader.ImageHandleType.NONE, 340, 340);

				if (cachedImage != null) {
					viewHolder.imgViewCover.setBackgroundDrawable(cachedImage);
				} else {
					// 加载默认图片
					viewHolder.imgViewCover.setBackgroundResource(R.drawable.sohu_video);
				}
			} else {
				// While busy, only an existing cache file is read, with no callback, so fast
				// scrolling starts no new thumbnail loads.
				if (asyncThumbnailLoader.hasCacheFile(filePath)) {
					Drawable cachedImage2 = asyncThumbnailLoader.loadDrawable(
							filePath, null);
					if (cachedImage2 != null) {
						viewHolder.imgViewCover.setBackgroundDrawable(cachedImage2);
					} else {
						// 加载默认图片
						viewHolder.imgViewCover.setBackgroundResource(R.drawable.sohu_video);
					}
				} else {
					// 加载默认图片
					viewHolder.imgViewCover.setBackgroundResource(R.drawable.sohu_video);
				}
			}
			
		}
		return convetView;
	}

	/**
	 * Replaces the contents with a copy of the given list. A null list is ignored, so the old data
	 * stays.
	 */
	public void setDataAndUpdateUI(final List<SoHuVideoModel> dataLst) {
		ThreadUtils.runOnUIThread(_handler, new Runnable() {
			
			@Override
			public void run() {
				if (dataLst != null) {
					videoList.clear();
					videoList.addAll(dataLst);
					notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Appends to the current contents. A null list is ignored.
	 */
	public void addDataAndUpdateUI(final List<SoHuVideoModel> dataLst) {
		ThreadUtils.runOnUIThread(_handler, new Runnable() {
			
			@Override
			public void run() {
				if (dataLst != null) {
					videoList.addAll(dataLst);
					notifyDataSetChanged();
				}
			}
		});

	}

	public void clearDataAndUpdateUI() {
		ThreadUtils.runOnUIThread(_handler, new Runnable() {
			@Override
			public void run() {
				videoList.clear();
				notifyDataSetChanged();
			}
		});		

	}

	/**
	 * The index is used when the runnable runs, so it must still be valid then; an out-of-range
	 * index throws on the Handler's thread.
	 */
	public void Remove(final int index) {
		ThreadUtils.runOnUIThread(_handler, new Runnable() {
			@Override
			public void run() {
				videoList.remove(index);
				notifyDataSetChanged();
			}
		});

	}
	
	/**
	 * All selection changes route through here, so refreshes happen on the Handler's thread.
	 */
	public void UpdateUI() {
		ThreadUtils.runOnUIThread(_handler, new Runnable() {
			@Override
			public void run() {
				notifyDataSetChanged();
			}
		});

	}

	public void ClearData() {
		ThreadUtils.runOnUIThread(_handler, new Runnable() {
			@Override
			public void run() {
				if (videoList != null) {
					videoList.clear();
					notifyDataSetChanged();
				}
			}
		});
	}

}
