package com.priviren.xcloud.thirdparty.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Adapter that declares its sections explicitly. Headers are indexed from 0 to getNumHeaders()
 * minus one, and getCountForHeader gives the item count for each one.
 */
public interface StickyGridHeadersBaseAdapter extends ListAdapter {
  /**
   * @param position the position of the header
   * @return an int representing the numbers of items under the header at position
   */
  public int getCountForHeader(int position);
  
  /**
   * @return an int representing the number of different sections represented by headers
   */
  public int getNumHeaders();
  
  /**
   * @param position the position of the header
   * @param convertView the previously created header view
   * @param parent the parent ViewGroup
   * @return a View to be used as the header
   */
  public View getHeaderView(int position, View convertView, ViewGroup parent);
}
