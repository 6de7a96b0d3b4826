/*
 * Callback interface that hands an implementer the current list of SohuVideo items after a
 * notification.
 */
package com.priviren.newifijd.interfaces;

import com.priviren.newifijd.domain.SohuVideo;

import java.util.List;

/**
 * Individual video notification response monitoring
 *
 */
public interface OnHttpVideoNotifyMessageListener {
	public void OnHttpVideoNotifyMessage(List<SohuVideo> listNow);
}
