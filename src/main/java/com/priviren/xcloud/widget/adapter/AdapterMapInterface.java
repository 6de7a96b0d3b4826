/*
 * Contract matching the list adapter one, but holding map data with any key and value types:
 * replace, add to, clear or refresh the display.
 */
package com.priviren.xcloud.widget.adapter;

import com.priviren.xcloud.interfaces.CallBack;

import java.util.Map;

public interface AdapterMapInterface {
	public void setDataAndUpdateUI(Map<? extends Object, ? extends Object> mData);
	public void setDataAndUpdateUI(Map<? extends Object, ? extends Object> mData, CallBack callBack);
	public void addDataAndUpdateUI(Map<? extends Object, ? extends Object> addData);
	public void clearDataAndUpdateUI();
	public void updateUI();
}
