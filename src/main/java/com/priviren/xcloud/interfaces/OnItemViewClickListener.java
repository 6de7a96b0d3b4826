/*
 * Item click callback receiving the AdapterView, the clicked View and its position.
 */
package com.priviren.xcloud.interfaces;

import android.view.View;
import android.widget.AdapterView;

public interface OnItemViewClickListener {
	public void onItemViewClick(AdapterView<?> parent, View view, int position);

}
