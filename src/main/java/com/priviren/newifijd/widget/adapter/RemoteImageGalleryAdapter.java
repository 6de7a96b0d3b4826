/*
 * Supplies full-screen image pages to a Gallery from a list of ImageFile items. Each page shows
 * the item's bitmap when it exists and is not recycled, and otherwise a loading layout. Data
 * changes come in through the AdapterInterface methods, each of which wraps its list edit and
 * notifyDataSetChanged in a Runnable handed to ThreadUtils.runOnUIThread with the adapter's
 * handler. getView tags the progress bar, loading layout and image view of each page with strings
 * built from the item's path. clear() recycles every bitmap and drops the list, after which
 * getCount reports zero.
 */
package com.priviren.newifijd.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.priviren.newifijd.R;
import com.priviren.xcloud.domain.Domain;
import com.priviren.xcloud.domain.ImageFile;
import com.priviren.xcloud.interfaces.CallBack;
import com.priviren.xcloud.util.ThreadUtils;
import com.priviren.xcloud.widget.adapter.AdapterInterface;
import com.priviren.xcloud.widget.expand.ImageViewTouchBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明: 显示查看图片数据源
 */
public class RemoteImageGalleryAdapter extends BaseAdapter implements AdapterInterface {

	/**
	 * Suffix added to the loading layout's tag so that it differs from the progress bar's tag for
	 * the same page.
	 */
	public static final String PRO_LAYOUT_TAG = "layout";

	/** 上下文. */
	private Context mContext;

	/** The layout inflater. */
	private LayoutInflater layoutInflater;

	/** imageFile数据集合 */
	private List<ImageFile> imageFileList = new ArrayList<ImageFile>();

	/** The handler. */
	private Handler handler = new Handler();

	/**
	 * Instantiates a new remote image gallery adapter.
	 * 
	 * @param context
	 *            the context
	 */
	public RemoteImageGalleryAdapter(Context context) {
		this.mContext = context;
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// The list is null only after clear(); reporting zero then gives the gallery no pages to
		// request.
		return imageFileList == null ? 0 : imageFileList.size();
	}

	/**
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return imageFileList == null ? null : imageFileList.get(position);
	}

	/**
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// A new page is inflated once, its child views are cached in a ViewHolder stored as
			// the view's tag, and it is stretched to fill the gallery in both directions; recycled
			// views get their holder back from the tag.
			convertView = layoutInflater.inflate(R.layout.remote_image_item_layout, null);
			viewHolder.loadImageProgressBar = (ProgressBar) convertView.findViewById(R.id.loadImageProgressBar);
			viewHolder.remoteImageView = (ImageViewTouchBase) convertView.findViewById(R.id.myImgView);
			viewHolder.loadFileLayout = (LinearLayout) convertView.findViewById(R.id.loadFileLayout);
			convertView.setTag(viewHolder);
			convertView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
					Gallery.LayoutParams.MATCH_PARENT));
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 设置数据Tag
		if (position >= 0 && position <= getCount() - 1) {
			// The range check above leaves out-of-range positions unbound: with 5 items (0 to 4),
			// position 5 returns the view unchanged.
			ImageFile imageFile = (ImageFile) getItem(position);

			if (imageFile != null) {
				// Remote items are keyed by their remote path, and local ones by their absolute
				// local path.
				String tag = "";
				if (imageFile.isRemote()) {
					tag = imageFile.getFileRemotePath();
				} else {
					tag = imageFile.getLocalFileAbsolutePath();
				}
				// With tag "/p/a.jpg" at position 3, the progress bar gets "/p/a.jpg3", the
				// loading layout "/p/a.jpg3layout" and the image view plain "/p/a.jpg", so the
				// three views carry distinct tags.
				viewHolder.loadImageProgressBar.setTag(tag + position);
				viewHolder.loadFileLayout.setTag(tag + position + PRO_LAYOUT_TAG);
				viewHolder.remoteImageView.setTag(tag);
				// 图片Bitmap设置
				Bitmap bitmap = imageFile.getRealBitmap();
				// A recycled bitmap cannot be drawn, so it is treated like a missing one and the
				// page falls back to the loading layout.
				if (bitmap != null && !bitmap.isRecycled()) {
					// 隐藏加载布局
					viewHolder.loadFileLayout.setVisibility(View.GONE);
					viewHolder.remoteImageView.setImageBitmapResetBase(bitmap, true);
					viewHolder.remoteImageView.setVisibility(View.VISIBLE);
					// 设置背景为空
					viewHolder.remoteImageView.setBackgroundDrawable(null);
				} else {
					// A reused view may still hold the previous page's bitmap, so the image is
					// cleared and hidden while the loading layout is shown.
					viewHolder.remoteImageView.setImageBitmapResetBase(null, true);
					viewHolder.remoteImageView.setVisibility(View.INVISIBLE);
					viewHolder.loadFileLayout.setVisibility(View.VISIBLE);
				}
			}

		}
		return convertView;

	}

	/**
	 * The Class ViewHolder.
	 */
	private class ViewHolder {

		/** 下载图片进度显示. */
		private ProgressBar loadImageProgressBar = null;

		/** 显示图片. */
		private ImageViewTouchBase remoteImageView = null;

		/** 嵌入下载显示布局. */
		private LinearLayout loadFileLayout = null;

	}

	/**
	 * @see com.priviren.xcloud.widget.adapter.AdapterInterface#updateUI()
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
	 * @see com.priviren.xcloud.widget.adapter.AdapterInterface#addDataAndUpdateUI
	 *      (java.util.List)
	 */
	@Override
	public void addDataAndUpdateUI(final List<? extends Domain> dataListTemp) {
		ThreadUtils.runOnUIThread(handler, new Runnable() {
			@Override
			public void run() {
				if (dataListTemp != null) {
					// Appends to the current list; a null argument skips both the append and the
					// refresh.
					updateImageData((List<ImageFile>) dataListTemp, true);
					notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * @see com.priviren.xcloud.widget.adapter.AdapterInterface#setDataAndUpdateUI
	 *      (java.util.List)
	 */
	@Override
	public void setDataAndUpdateUI(List<? extends Domain> dataListTemp) {
		setDataAndUpdateUI(dataListTemp, null);
	}

	/**
	 * @see com.priviren.xcloud.widget.adapter.AdapterInterface#setDataAndUpdateUI(java.util.List,
	 *      com.priviren.xcloud.interfaces.CallBack)
	 */
	@Override
	public void setDataAndUpdateUI(final List<? extends Domain> dataListTemp, final CallBack callback) {
		ThreadUtils.runOnUIThread(handler, new Runnable() {
			@Override
			public void run() {
				if (dataListTemp != null) {
					// Replaces the contents. The callback runs after the replacement but before
					// the refresh, and it runs even when the argument is null, in which case the
					// old data stays.
					updateImageData((List<ImageFile>) dataListTemp, false);
				}
				if (callback != null) {
					callback.call();
				}
				notifyDataSetChanged();
			}
		});
	}

	/**
	 * @see com.priviren.xcloud.widget.adapter.AdapterInterface#clearDataAndUpdateUI()
	 */
	@Override
	public void clearDataAndUpdateUI() {
		ThreadUtils.runOnUIThread(handler, new Runnable() {
			@Override
			public void run() {
				imageFileList.clear();
				notifyDataSetChanged();
			}
		});
	}

	/**
	 * Update image data.
	 * 
	 * @param imageFiles
	 *            the image files
	 * @param isAdd
	 *            the is add
	 */
	private void updateImageData(List<ImageFile> imageFiles, boolean isAdd) {
		if (imageFiles != null) {
			// isAdd false replaces the contents and true appends; either way this method edits the
			// existing list object in place.
			if (!isAdd) {
				imageFileList.clear();
			}
			imageFileList.addAll(imageFiles);
		}
	}

	/**
	 * 回收资源，释放内存(建议在onDestroy()中调用).
	 */
	public void clear() {
		// 将imageFileList数据集合置为null，由垃圾回收掉
		if (imageFileList != null) {
			// 回收每张图片的Bitmap
			for (ImageFile imageFile : imageFileList) {
				// Each item's bitmap is recycled before the list itself is emptied and dropped.
				imageFile.recycleRealBitmap();
			}
			imageFileList.clear();
			// After this the list is null, getCount returns zero, and the context and inflater are
			// released, so the adapter must not be bound again after clear().
			imageFileList = null;
		}
		mContext = null;
		layoutInflater = null;
	}

}
