package com.priviren.xcloud.thirdparty.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Same section contract as StickyGridHeadersBaseAdapter, plus two strings per header position.
 */
public interface StickyGridLeftHeadersBaseAdapter extends ListAdapter {
	/**
	 * @param position
	 *            the position of the header
	 * @return an int representing the numbers of items under the header at
	 *         position
	 */
	public int getCountForHeader(int position);

	/**
	 * @return an int representing the number of different sections represented
	 *         by headers
	 */
	public int getNumHeaders();

	/**
	 * @param position
	 *            the position of the header
	 * @param convertView
	 *            the previously created header view
	 * @param parent
	 *            the parent ViewGroup
	 * @return a View to be used as the header
	 */
	public View getHeaderView(int position, View convertView, ViewGroup parent);
	
	/**
	 * Takes the same header position as getHeaderView, not an item position.
	 */
	public String getHeaderDateText(int position);
	
	public String getHeaderNumText(int position);
}
