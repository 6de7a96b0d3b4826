/*
 * Lets the user frame a picture inside a circular crop area, cuts that region out of the source
 * image, saves it as a 200x200 PNG and uploads it as the user's head portrait. The picture comes
 * from the launching Intent as a Bitmap extra, or is loaded asynchronously from a Uri or a file
 * path. The crop view reports its bounds through a draw listener, and setImageViewTouchBaseData
 * acts only once both the bitmap and those bounds are known. Confirming crops and saves on one
 * worker thread, then uploads on a second worker thread started from the UI thread; success
 * updates a local SQLite record and returns RESULT_OK.
 */
package com.priviren.newifijd.widget.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.priviren.newifijd.R;
import com.priviren.xcloud.constant.FileConstant;
import com.priviren.xcloud.database.UserHeadPortraitSqliteHelper;
import com.priviren.xcloud.domain.LocalFile;
import com.priviren.xcloud.domain.User;
import com.priviren.xcloud.domain.UserHeadProtrait;
import com.priviren.xcloud.domain.http.HeadPortraitResponse;
import com.priviren.xcloud.services.impl.HeadPortraitServiceImpl;
import com.priviren.xcloud.type.http.HeadPortraitResponseStatus;
import com.priviren.xcloud.util.CameraUtil;
import com.priviren.xcloud.util.FileUtil;
import com.priviren.xcloud.util.ImageCacheUtil;
import com.priviren.xcloud.util.ImageUtil;
import com.priviren.xcloud.util.SystemUtil;
import com.priviren.xcloud.widget.expand.CircleCutOutView;
import com.priviren.xcloud.widget.expand.ImageTouchView;
import com.priviren.xcloud.widget.expand.XProgressDialog;
import com.priviren.xcloud.widget.expand.XToast;

import java.io.File;

/**
 * <p>用于提供头像剪切的Activity</p>
 */
public class ImageCutOutActivity extends BaseNewWiFiJDActivity implements View.OnClickListener {

	/** 从Activity中传入Bitmap参数时所对应的传入Key值 */
	public static final String BITMAP_DATA_PARAM = "data";
	/** 从Activity中传入图片路径时所对应的传入Key值 */
	public static final String BITMAP_LOCALPATH_PARAM = "path";
	/** 从Activity中传入图片Uri时所对应的传入Key值 */
	public static final String BITMAP_URI_PARAM = "dataUri";

	/** 用于是否已经画出中间区域的标识 */
	private boolean isDraw = false;
	/** 中间区域的宽度 */
	private int centerViewWidth;
	/** 中间区域的高度 */
	private int centerViewHeight;
	/** bitmap */
	private Bitmap bitmap;
	/** 用于截取屏幕 */
	private Bitmap cache;
	/** 支持图片放大缩小的view */
	private ImageTouchView imageViewTouchBase;
	/** 圆形的裁剪区域 */
	private CircleCutOutView circleCutOutView;
	/** 取消、确定按钮 */
	private Button bottomCancelBtn, bottomOkBtn;
	/** 裁剪区域的宽度 */
	private int width;
	/** 裁剪区域的高度 */
	private int height;
	/** 裁剪区域的left position */
	private float leftPoint;
	/** 裁剪区域的top position */
	private float topPoint;
	/** 裁剪区域的right position */
	private float rightPoint;
	/** 裁剪区域的bottom position */
	private float bottomPoint;

	/**
	 * Shared by the save and upload steps: each step replaces it with a new dialog, and it is
	 * dismissed by showTip or by UI-thread runnables.
	 */
	private XProgressDialog xProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.image_cut_out_activity);
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if (intent == null) {
			finish();
		}
		initView();
		// A Bitmap extra wins; only when it is absent are the Uri and path extras read, and a
		// non-empty Uri is preferred over the path.
		bitmap = (Bitmap) intent.getParcelableExtra(BITMAP_DATA_PARAM);
		if (bitmap == null) {
			String uri = intent.getStringExtra(BITMAP_URI_PARAM);
			String filePath;
			if (!TextUtils.isEmpty(uri)) {
				// 如果传入的是图片的Uri，则需要解析出图片的地址
				Uri originalUri = Uri.parse(uri);
				filePath = SystemUtil.getRealPathFromURI(originalUri, this);	// 从Uri中获取图片的真实地址
			}else {
				filePath = intent.getStringExtra(BITMAP_LOCALPATH_PARAM);
			}
			try {
				LocalFile localFile = new LocalFile(filePath);
				// The callback posts its work with runOnUiThread, so the view calls run on the UI
				// thread whichever thread delivers the loaded image.
				ImageCacheUtil.getInstance().loadRealBitmap(localFile, new ImageCacheUtil.ImageCallback() {

					@Override
					public void imageLoaded(final Bitmap loadedBitmap) {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								if (loadedBitmap != null && !loadedBitmap.isRecycled()) {
									bitmap = loadedBitmap;
									imageViewTouchBase.setImageBitmapResetBase(bitmap, true);
									// The crop bounds may have arrived before the image finished
									// loading, so the limits are applied again here once the
									// bitmap is set.
									setImageViewTouchBaseData();	// 设置TouchView保存图片数据
								}else {
									XToast.showToast(R.string.image_gallery_no_pic_tip, 0);
								}
							}
						});
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				XToast.showToast(R.string.image_gallery_no_pic_tip, 0);
			}
		}else {
			if  (bitmap == null || bitmap.isRecycled()) {
				finish();
			}
			
			// The limits are not applied here; because the bitmap is already non-null, the draw
			// listener applies them when the crop area is first drawn.
			imageViewTouchBase.setImageBitmapResetBase(bitmap, true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 *<p>初始化控件</p> 
	 *
	 * @return void
	 */
	private void initView() {
		imageViewTouchBase = (ImageTouchView) findViewById(R.id.imageTouchView);
		imageViewTouchBase.setScaleMinRate(0.8f);
		imageViewTouchBase.setMinImageZoom(true);
		circleCutOutView = (CircleCutOutView) findViewById(R.id.circleCutOutView);
		// This listener supplies every crop coordinate later used by cutOutImage, takeScreenShot
		// and the OK handler.
		circleCutOutView.setOnDrawListener(onDrawListener);
		bottomCancelBtn = (Button) findViewById(R.id.bottomCancelBtn);
		bottomOkBtn = (Button) findViewById(R.id.bottomOkBtn);
		bottomCancelBtn.setOnClickListener(this);
		bottomOkBtn.setOnClickListener(this);
	}

	/**
	 * 当中间区域画出时
	 * */
	private CircleCutOutView.OnDrawListener onDrawListener = new CircleCutOutView.OnDrawListener() {

		@Override
		public void draw(int centerViewW, int centerViewH, float left,
				float leftTop, float right, float rightBottom) {
			// isDraw gates both setImageViewTouchBaseData and the OK handler, so nothing is
			// cropped before the bounds exist.
			isDraw = true;
			centerViewWidth = centerViewW;
			centerViewHeight = centerViewH;
			width = centerViewW;
			height = centerViewH;
			leftPoint = left;
			topPoint = leftTop;
			rightPoint = right;
			bottomPoint = rightBottom;
			setImageViewTouchBaseData();
		}
	};

	@Override
	protected void onDestroy() {
		// Both the source image and the drawing-cache capture are recycled here, and only if they
		// are not already recycled.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
		if (cache != null && !cache.isRecycled()) {
			cache.recycle();
		}
		super.onDestroy();
		System.gc();
	}

	/**
	 * Called from both the image-load path and the draw listener, so the zoom and pan limits are
	 * set whichever of the two events happens last.
	 */
	private void setImageViewTouchBaseData() {
		if (bitmap != null && isDraw) {
			imageViewTouchBase.setMinWithAndHeight(centerViewWidth,
					centerViewHeight);
			imageViewTouchBase.setLimitPoint(leftPoint, topPoint, rightPoint,
					bottomPoint);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bottomCancelBtn:
			// Cancel goes through the base back handling without setting a result.
			super.onBackPressed();
			break;
		case R.id.bottomOkBtn:
			// 显示Progress
			xProgressDialog = XProgressDialog.show(ImageCutOutActivity.this, getString(R.string.cut_out_head_portrait_tip));
			xProgressDialog.setCancelable(false);
			// Cropping, scaling and writing the file run off the UI thread; each early exit calls
			// showTip with dismissPro true, so the progress dialog is always closed.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					final User user = global.getUser();
					if (user == null || !global.isLogin()) {
						showTip(getString(R.string.cut_out_head_portrait_error_tip), true);
						return;	// 如果用户还没有登陆，则不能操作
					}
					
					if (bitmap == null || !isDraw) {
						showTip(getString(R.string.cut_out_head_portrait_error_tip), true);
						return;
					}
					Bitmap headBitmap = cutOutImage();	// 剪切图片
					// The crop has any size in source pixels and is always scaled to a fixed
					// 200x200 before saving.
					headBitmap = ImageUtil.zoomBitmap(headBitmap, 200, 200);
					// 将图片存入sd卡中
					long sdCardSize = FileUtil.getSDCardAvailableSize();
					if (sdCardSize <= 0) {
						showTip(getString(R.string.cut_out_head_sdcard_size_empty_tip), true);
						return;	// sd卡空间为空
					}
					
					// 用用户名和当前时间生成图片名称
					String fileName = new StringBuilder(String.valueOf(user.getUserName()))
					.append("_")
					.append(System.currentTimeMillis())
					.append(".png").toString();
					// The name is the user name, an underscore and the current time in
					// milliseconds, for example user "u1" gives "u1_" followed by the millisecond
					// count and ".png", stored under the SD card path plus FILE_RESOURCE_PATH.
					final String finalFilePath =  CameraUtil.storeBitmapToLocalFile(headBitmap, 
							new StringBuilder(String.valueOf(FileUtil.getSDCardPath()))
							.append(FileConstant.FILE_RESOURCE_PATH)
							.toString(), fileName, Bitmap.CompressFormat.PNG);
					// Only the saved file is needed from here on, so the scaled bitmap is recycled
					// before the result is checked.
					if (headBitmap != null && !headBitmap.isRecycled()) {
						headBitmap.recycle();
					}
					if (TextUtils.isEmpty(finalFilePath)) {
						showTip(getString(R.string.cut_out_head_portrait_error_tip), true);
						return;	// 存储失败
					} else {
						// 存储成功，则对图片大小进行校验，防止出现图片大小为0的现象
						File file = new File(finalFilePath);
						// A zero-length file counts as a failed save and is removed, so no empty
						// portrait is uploaded.
						if (file.exists() && file.length() <= 0) {
							// 文件大小为0，则直接返回
							file.delete();	// 删除此文件
							showTip(getString(R.string.cut_out_head_portrait_error_tip), true);
							return;	// 文件异常
						}
						
						// The first dialog is dismissed before updateHeadPortrait puts a new
						// dialog in the same field, and both calls need the UI thread.
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								if (xProgressDialog != null && xProgressDialog.isShowing()) {
									xProgressDialog.dismiss();
								}
								updateHeadPortrait(finalFilePath);	// 提交修改头像请求
							}
						});
					}
				}
			}).start();
			break;
		default:
			break;
		}
	}
	
	/**
	 *<p>提交头像修改</p> 
	 *
	 * @param finalFilePath
	 * @return void
	 */
	private void updateHeadPortrait(final String finalFilePath) {
		// 显示Progress
		xProgressDialog = XProgressDialog.show(ImageCutOutActivity.this, getString(R.string.upload_head_portrait_dialog_tip));
		xProgressDialog.setCancelable(false);
		// Two requests run in order: checkUploadStatus validates the stored credentials and, on
		// CHECK_SUCCESS, its getPara value is passed to uploadHeadPortrait; on UPLOAD_SUCCESS the
		// upload's getPara value is the portrait URL.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// 检验用户名和密码是否正确，并且获得上传文件的路径
				final User user = global.getUser();
				HeadPortraitServiceImpl headPortraitService = new HeadPortraitServiceImpl();
				HeadPortraitResponse headPortraitResponse = 
						headPortraitService.checkUploadStatus(user.getUserName(), user.getPassword());
				if (headPortraitResponse.isSuccess()) {
					switch (headPortraitResponse.getStatus()) {
					case CHECK_SUCCESS:	// 校验账号成功，获得上传文件的路径，开始进行上传
						File file = new File(finalFilePath);
						HeadPortraitResponse uploadResponse =headPortraitService
								.uploadHeadPortrait(file,headPortraitResponse.getPara());
						if (uploadResponse.isSuccess() 
								&& HeadPortraitResponseStatus.UPLOAD_SUCCESS == uploadResponse.getStatus()) {
							// 提交成功
							String headUrl = uploadResponse.getPara();	// 将返回的静态URL路径存储起来
							// 用户更换了之后将旧的文件删除
							UserHeadPortraitSqliteHelper userHeadPortraitSqliteHelper = new UserHeadPortraitSqliteHelper(getApplicationContext());
							// The record is looked up by user name and a new one is created if
							// none exists, so saveOrUpdate also covers a user's first portrait.
							UserHeadProtrait userHeadProtrait = userHeadPortraitSqliteHelper.getUserHeadProtraitByUserName(user.getUserName());
							if (userHeadProtrait == null) {
								userHeadProtrait = new UserHeadProtrait(user.getUserName());
							}
							// The old path is captured before it is overwritten and deleted only
							// after the save returns a positive id, so a failed database write
							// still leaves the old file on disk.
							String oldPath = userHeadProtrait.getLocalFilePath();	// 存储成功，则将旧的文件删除
							// 将修改过的文件路径存储到数据库中
							userHeadProtrait.setLocalFilePath(finalFilePath);
							userHeadProtrait.setUserHeadPortraitPath(headUrl);
							// 保存到sqlite
							long id = userHeadPortraitSqliteHelper.saveOrUpdate(userHeadProtrait);
							userHeadPortraitSqliteHelper.close();
							// A non-positive id is treated as a failed insert or update; the
							// helper is already closed and the new file is kept.
							if (id <= 0) {
								// 记录插入异常
								showTip(getString(R.string.head_portrait_update_error_tip), true);
								return;
							}
							if (!TextUtils.isEmpty(oldPath)) {
								FileUtil.deleteFileByPath(oldPath);
							}
							
							// 通知头像已更新
							headPortraitService.onHeadPortraitUpdate(user, finalFilePath);
							showTip(getString(R.string.head_portrait_update_success_tip), true);
							// 修改头像成功，则返回到父Activity
							Intent resultIntent = new Intent();
							// The result intent carries no extras; the new portrait reaches other
							// code through onHeadPortraitUpdate and the database record.
							setResult(RESULT_OK, resultIntent);
							finish();
						} else {
							// 提交失败提示用户
							showTip(getString(R.string.head_portrait_upload_error_tip), true);
						}
						break;
					default:
						showTip(getString(R.string.head_portrait_check_accout_error_tip), true);
						break;
					}
					// The failure branches above have already dismissed the dialog through
					// showTip; the isShowing check makes this second dismissal do nothing in that
					// case.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if (xProgressDialog != null && xProgressDialog.isShowing()) {
								xProgressDialog.dismiss();
							}
						}
					});
				} else {
					// The credential check itself failed, so no upload is attempted.
					showTip(getString(R.string.head_portrait_check_accout_error_tip), true);
				}
			}
		}).start();
	}

	/**
	 *<p>在UI线程显示Toast</p> 
	 *
	 * @param tip
	 * @param dismissPro
	 * @return void
	 */
	private void showTip(final String tip, final boolean dismissPro) {

		// The dialog and the toast are posted to the UI thread, so showTip can be called from the
		// worker threads.
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (dismissPro && xProgressDialog != null && xProgressDialog.isShowing()) {
					xProgressDialog.dismiss();
				}
				XToast.showToast(tip, 0);
				
			}
		});
	}

	/** 从Shot中获取bitmap */
	private Bitmap takeScreenShot() {
		View view = getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		// 存储截图
		cache = view.getDrawingCache();
		int borderW = circleCutOutView.getBorderWidth();
		Bitmap finalBitmap = Bitmap.createBitmap(cache, (int) leftPoint
				+ borderW, (int) topPoint + borderW, width - borderW * 2, height
				- borderW * 2);
		return finalBitmap;
	}

	/** 从源图片中获取bitmap */
	private Bitmap cutOutImage() {
		// 获取位置坐标
		float scale = imageViewTouchBase.getDisplayScale();
		final RectF rectF = imageViewTouchBase.getRectF();
		// 减去偏移量之后为实际的点(x、y)坐标
		float x = leftPoint - rectF.left;
		float y = topPoint - rectF.top;
		// 右下角坐标
		float rightX = rightPoint - rectF.left;
		float rightY = bottomPoint - rectF.top;

		// The int casts truncate, so a fractional position or size rounds toward zero.
		int xPoint = (int)(x / scale);	// 开始截取的坐标位置
		int yPoint = (int)(y / scale);	// 开始截取的坐标位置
		int imgW = (int)((rightX - x) / scale);	// 实际需要截取的宽度
		int imgH = (int)((rightY - y) / scale);	// 实际需要截取的高度
		int width = imageViewTouchBase.getImageWidth();
		int height = imageViewTouchBase.getImageHeight();
		
		// 确认截取的起点和宽高是否超出图片范围，若超出直接从原点截取
		if (xPoint <= 0) {
			xPoint = 0;
		}
		if (yPoint <= 0) {
			yPoint = 0;
		}
		// A start beyond the image resets to zero rather than to the image edge.
		if (xPoint > width) {
			xPoint = 0;
		}
		if (yPoint > height) {
			yPoint = 0;
		}
		if (imgW > width) {
			imgW = width;
		}
		if (imgH > height) {
			imgH = height;
		}
		// The size is capped first, so moving an overflowing start back until the crop ends at the
		// image edge keeps it inside the bitmap; for example width 500, xPoint 400 and imgW 200
		// become a crop from 300 to 500.
		if (xPoint + imgW > width) {
			xPoint = width - imgW;
		}
		if (yPoint + imgH > height) {
			yPoint = height - imgH;
		}

		// The region is taken from the bitmap held by the touch view; the caller scales the result
		// and recycles it after saving.
		Bitmap finalBitmap = Bitmap.createBitmap(
				imageViewTouchBase.getBitmap(), xPoint, yPoint, imgW, imgH);
		return finalBitmap;
	}

}
