/*
 * Contract for adapters whose data are lists of Domain objects: replace, add to or clear the data,
 * each followed by a display refresh, or refresh alone.
 */
package com.priviren.xcloud.widget.adapter;

import com.priviren.xcloud.domain.Domain;
import com.priviren.xcloud.interfaces.CallBack;

import java.util.List;

public interface AdapterInterface {
	public void setDataAndUpdateUI(List<? extends Domain> mData);
	public void setDataAndUpdateUI(List<? extends Domain> mData, CallBack callBack);
	public void addDataAndUpdateUI(List<? extends Domain> addData);
	public void clearDataAndUpdateUI();
	public void updateUI();
}
