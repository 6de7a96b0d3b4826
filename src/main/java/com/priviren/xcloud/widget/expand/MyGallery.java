/*
 * A Gallery whose selected page holds an ImageViewTouchBase found by R.id.myImgView, and which
 * splits gestures between moving that image and paging. Two-finger moves zoom relative to the
 * scale at touch down, and a double tap switches between scale 1 and 3. Scrolls move the image
 * first and hand off to the gallery at image edges. Flings page only when the image is not zoomed
 * in. On finger up the image eases back to scale 1 if smaller, and its vertical position is
 * corrected. Only the two-argument constructor installs the pinch listener.
 */
package com.priviren.xcloud.widget.expand;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

import com.priviren.xcloud.R;

public class MyGallery extends Gallery {

	public MyGallery(Context context) {
		super(context);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Replaces the detector from the field initializer; field initializers run before this
		// body.
		gestureScanner = new GestureDetector(new MySimpleGesture());
		this.setOnTouchListener(new View.OnTouchListener() {
			// Per-gesture state: baseValue is the finger distance at the first two-finger move and
			// is reset to 0 on each down.
			float baseValue;
			float originalScale;

			public boolean onTouch(View v, MotionEvent event) {
				ImageViewTouchBase view = MyGallery.this.getSelectedView();
				if (view != null) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						baseValue = 0;
						originalScale = view.getScale();
					}
					if (event.getAction() == MotionEvent.ACTION_MOVE) {
						if (event.getPointerCount() == 2) {
							float x = event.getX(0) - event.getX(1);
							float y = event.getY(0) - event.getY(1);
							// Scale follows the distance ratio, e.g. fingers going from 100 px to
							// 150 px apart at scale 1 give zoomTo(1.5).
							float value = (float) Math.sqrt(x * x + y * y);
							if (baseValue == 0) {
								baseValue = value;
							} else {
								float scale = value / baseValue;
								// getX(1) + x equals getX(0), so the focus point is the first
								// pointer.
								view.zoomTo(originalScale * scale, event.getX(1)
										+ x, event.getY(1) + y);
								// Only scaling moves are consumed; the first two-finger move and
								// all other events go on to the gallery.
								return true;
							}
						}
					}
				}
				return false;
			}
		});
	}

	public MyGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public ImageViewTouchBase getSelectedView() {
		View view = super.getSelectedView();
		if(view == null) {
			return null;
		} else {
			// The cast expects each page's view with that id to be an ImageViewTouchBase.
			return (ImageViewTouchBase)view.findViewById(R.id.myImgView);
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		
		// When scrolling is turned off, neither the image nor the gallery moves.
		if(isScrollable) {
	
			ImageViewTouchBase view = getSelectedView();
			boolean flag = true;
			if(view != null) {
				RectF imageRect = view.getRectF();
				if(imageRect != null) {
					// The image's left edge shows, so horizontal motion goes to the gallery.
					// Vertical motion pans the image only when it is zoomed and overflows
					// vertically. Either way the gallery scrolls exactly once.
					if(imageRect.left > 0) {
						if((imageRect.top < 0 || imageRect.bottom > view.getHeight()) && view.getScale() > 1) {
							flag = view.postTranslate(0, -distanceY);
							if(!flag) {
								super.onScroll(e1, e2, distanceX, distanceY);
							}
						}
						if(flag) {
							super.onScroll(e1, e2, distanceX, distanceY);
						}
					} else if(imageRect.right < view.getWidth()) {
						if((imageRect.top < 0 || imageRect.bottom > view.getHeight()) && view.getScale() > 1) {
							flag = view.postTranslate(0, -distanceY);
							if(!flag) {
								super.onScroll(e1, e2, distanceX, distanceY);
							}
						}
						if(flag) {
							super.onScroll(e1, e2, distanceX, distanceY);
						}
					} else {
						// The image overflows both sides, so it pans on both axes; the gallery
						// scrolls only if postTranslate returns false.
						flag = view.postTranslate(-distanceX, -distanceY);
						if(!flag) {
							super.onScroll(e1, e2, distanceX, distanceY);
						}
					}
				} else {
					super.onScroll(e1, e2, distanceX, distanceY);
				}
			} else {
				super.onScroll(e1, e2, distanceX, distanceY);
			}
		
		}
		
		// Always returns false, whichever branch ran.
		return false;
	}

	private GestureDetector gestureScanner = new GestureDetector(new MySimpleGesture());//手势

	private boolean isScrollable = true;

	private class MySimpleGesture extends GestureDetector.SimpleOnGestureListener {
		// 双击的第二下Touch down时触发
		public boolean onDoubleTap(MotionEvent e) {
			ImageViewTouchBase imageViewTouchBase = MyGallery.this.getSelectedView();
			if (imageViewTouchBase != null) {
				float scale = imageViewTouchBase.getScale();
	           	// Above 2x or at the maximum zoom, resets to 1; otherwise zooms to 3 at the tap
	           	// point.
	           	if (scale > 2f || scale >= imageViewTouchBase.getMaxZoom()) {
	           		imageViewTouchBase.zoomTo(1f);
	           	} else {
	           		imageViewTouchBase.zoomToPoint(3f, e.getX(), e.getY());
				}
			}
			return true;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event before the gallery's own handling.
		gestureScanner.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			ImageViewTouchBase imgtouchView = this.getSelectedView();
			if(imgtouchView != null) {
				RectF rect = imgtouchView.getRectF();
				// Below scale 1 the image animates back to 1 with a duration argument of 200.
				if(imgtouchView.getScale() < 1) {
					imgtouchView.zoomToDur(1f, 200f);
				} else {
					imgtouchView.changepost();
				}
				// With no image rect, the vertical correction is skipped.
				if(rect == null) {
					return super.onTouchEvent(event);
				}
				float height = imgtouchView.getHeight();
				float dy = rect.height();
				// Shorter than the view: centered, e.g. view 800, image 600 with top 50 shifts by
				// 400/2 - 50 = 50. Taller: any gap at the top or bottom is closed.
				if (dy < height) {
					imgtouchView.postTranslateDur((height - dy) / 2 - rect.top, 200f);
				} else if (rect.top > 0) {
					imgtouchView.postTranslateDur(-rect.top, 200f);
				} else if (rect.bottom < height) {
					imgtouchView.postTranslateDur(height - rect.bottom, 200f);
				}
			}
		}

		return super.onTouchEvent(event);
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		
		// 判断滑动方向
		final int keyCode;
		// A rightward swipe maps to DPAD_LEFT, the previous item.
		if (e2.getX() > e1.getX()) 
		{
			keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
		} 
		else
		{
			keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		
		ImageViewTouchBase view = getSelectedView();
		if(view != null) {
			RectF imageRect = view.getRectF();
			// A zoomed-in image, or a null rect, keeps the page from changing.
			if(imageRect != null && view.getScale() <= 1) {
				onKeyDown(keyCode, null);
			}
		} else {
			onKeyDown(keyCode, null);
		}
		
		// Returning true without calling the gallery's fling means paging happens only through
		// onKeyDown.
		return true;
		
	}

	public boolean isScrollable() {
		return isScrollable;
	}

	public void setScrollable(boolean isScrollable) {
		this.isScrollable = isScrollable;
	}

}
