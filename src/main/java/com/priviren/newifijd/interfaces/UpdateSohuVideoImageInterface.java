package com.priviren.newifijd.interfaces;

import android.graphics.Bitmap;

/**
 * Reacquire Sohu video picture and video address processing interface
 */
public interface UpdateSohuVideoImageInterface {
	/**
	 * Delivers the reloaded video picture together with the video address.
	 */
	public void OnRefresh(Bitmap bitmap, String path);
}
