package com.priviren.newifijd.util;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.priviren.newifijd.R;
import com.priviren.newifijd.widget.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The full-screen guide over the welcome screen: the first-run guide pages (the same pages and
 * guide_item_layout as GuideActivity), the "move" view that ends in an automatic login or shows its
 * button, a waiting state while a login runs, and a static view whose button goes on.
 */
public class GuideUtil {

	/** Delay of the move view before it goes on by itself (GuideActivity's animation time). */
	private static final long MOVE_TIME = 1400;

	public interface afterLoadViewListener {
		void afterLoadView();
	}

	public interface afterMoveListener {
		void afterMove();
	}

	private final Activity activity;
	private final Handler handler = new Handler();
	private Dialog dialog;
	private View moveView;

	public GuideUtil(Activity activity) {
		this.activity = activity;
		dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
		dialog.setCancelable(false);
	}

	/** The first-run guide pages; the last page's button ends the guide. */
	public void showFirstLoadView(final afterLoadViewListener listener) {
		int[] imageSource = { R.drawable.guide1, R.drawable.guide2, R.drawable.guide3 };
		List<View> views = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(activity);
		for (int i = 0; i < imageSource.length; i++) {
			View page = inflater.inflate(R.layout.guide_item_layout, null);
			((ImageView) page.findViewById(R.id.guide_bg)).setImageResource(imageSource[i]);
			views.add(page);
		}
		Button button = (Button) views.get(views.size() - 1).findViewById(R.id.guide_button);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.afterLoadView();
				}
			}
		});
		ViewPager pager = new ViewPager(activity);
		pager.setAdapter(new ViewPagerAdapter(views));
		dialog.setContentView(pager);
	}

	/** The move view: with autoLogin it goes on by itself after the animation, else on its button. */
	public void showMoveView(boolean autoLogin, final afterMoveListener listener) {
		final Button button = setMoveView(listener);
		if (autoLogin) {
			button.setVisibility(View.GONE);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.afterMove();
					}
				}
			}, MOVE_TIME);
		} else {
			button.setVisibility(View.VISIBLE);
		}
	}

	/** The move view without its button, while a login runs. */
	public void showWaitingMove() {
		if (moveView == null) {
			setMoveView(null);
		}
		moveView.findViewById(R.id.guide_button).setVisibility(View.GONE);
	}

	/** The move view at rest, its button visible. */
	public void showStaticView(afterMoveListener listener) {
		setMoveView(listener).setVisibility(View.VISIBLE);
	}

	private Button setMoveView(final afterMoveListener listener) {
		moveView = LayoutInflater.from(activity).inflate(R.layout.guide_item_layout, null);
		((LinearLayout) moveView.findViewById(R.id.guide_item_linearlayout)).setVisibility(View.VISIBLE);
		Button button = (Button) moveView.findViewById(R.id.guide_button);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.afterMove();
				}
			}
		});
		dialog.setContentView(moveView);
		return button;
	}

	public void show() {
		if (dialog != null && !dialog.isShowing() && !activity.isFinishing()) {
			dialog.show();
		}
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void destoryDlg() {
		handler.removeCallbacksAndMessages(null);
		dialog = null;
	}
}
