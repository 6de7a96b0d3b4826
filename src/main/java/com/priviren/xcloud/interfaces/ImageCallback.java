/*
 * Receives the resulting Drawable through imageLoaded once an image load finishes.
 */
package com.priviren.xcloud.interfaces;

import android.graphics.drawable.Drawable;

/**
 * 异步加载一个图片
 */
public interface ImageCallback {

    void imageLoaded(Drawable drawable);
}
