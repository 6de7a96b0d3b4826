package com.priviren.xcloud.thirdparty.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Sections come from getHeaderId rather than from declared counts. Items that return the same id
 * are placed under one header.
 */
public interface StickyGridHeadersSimpleAdapter extends ListAdapter {
  /**
   * Returns the same header Id for all items that should be under the same header.
   * Eg: in Contacts you might return the same for all items starting with the same letter.
   */
  public long getHeaderId(int position);
  
  public View getHeaderView(int position, View convertView, ViewGroup parent);
}
