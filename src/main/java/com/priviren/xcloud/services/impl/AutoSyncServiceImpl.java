/*
 * Relays sync-setting changes to interested listeners through class-wide static state, with no
 * instances needed. Listeners join or leave a single shared list. Each on* method then passes the
 * new value to every listener currently in that list, in the order they registered.
 */
package com.priviren.xcloud.services.impl;

import com.priviren.xcloud.domain.SyncDirectory;
import com.priviren.xcloud.interfaces.OnSyncSetChangedListener;
import com.priviren.xcloud.services.BaseService;

import java.util.ArrayList;
import java.util.List;

public class AutoSyncServiceImpl implements BaseService{

  public static final String SYNC_TAG = "Sync \uff1a";
  /**
   * Static, so one list is shared by all callers.
   */
  private static List<OnSyncSetChangedListener> onSyncSetChangedListenerList = new ArrayList<OnSyncSetChangedListener>();

  public static void registerOnSyncSetChangedListener(OnSyncSetChangedListener onSyncSetChangedListener) {
    // Null is ignored, and the contains check (by equals) keeps a listener from being added twice,
    // so it hears each change once.
    if (onSyncSetChangedListener != null && !onSyncSetChangedListenerList.contains(onSyncSetChangedListener)) {
      onSyncSetChangedListenerList.add(onSyncSetChangedListener);
    }
  }

  public static void unregisterOnSyncSetChangedListener(OnSyncSetChangedListener onSyncSetChangedListener) {
    // Removing a null or unregistered listener does nothing.
    if (onSyncSetChangedListener != null && onSyncSetChangedListenerList.contains(onSyncSetChangedListener)) {
      onSyncSetChangedListenerList.remove(onSyncSetChangedListener);
    }
  }


  /**
   * Calls run synchronously on the caller's thread; with no listeners registered this does
   * nothing.
   */
  public static void onSyncDirectoryChanged(List<SyncDirectory> syncDirectoryList) {
    for (OnSyncSetChangedListener onSyncSetChangedListener : onSyncSetChangedListenerList) {
      onSyncSetChangedListener.onSyncDirectoryChanged(syncDirectoryList);
    }
  }

  /**
   * Same fan-out pattern as above, carrying a single flag value.
   */
  public static void onAutoSyncChanged(boolean isAutoSync) {
    for (OnSyncSetChangedListener onSyncSetChangedListener : onSyncSetChangedListenerList) {
      onSyncSetChangedListener.onAutoSyncChanged(isAutoSync);
    }
  }

  public static void onChargeOnlyChanged(boolean isChargeOnly) {
    for (OnSyncSetChangedListener onSyncSetChangedListener : onSyncSetChangedListenerList) {
      onSyncSetChangedListener.onChargeOnlyChanged(isChargeOnly);
    }
  }

  public static void onWifiAutoSyncChanged(boolean isWifiAutoSync) {
    for (OnSyncSetChangedListener onSyncSetChangedListener : onSyncSetChangedListenerList) {
      onSyncSetChangedListener.onWifiAutoSyncChanged(isWifiAutoSync);
    }
  }

  public static void onChargeOpenSyncChanged(boolean isChargeOpenSync) {
    for (OnSyncSetChangedListener onSyncSetChangedListener : onSyncSetChangedListenerList) {
      onSyncSetChangedListener.onChargeOpenSyncChanged(isChargeOpenSync);
    }
  }

}
