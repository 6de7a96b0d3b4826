/*
 * Receives the current User and the image path of the updated portrait.
 */
package com.priviren.xcloud.interfaces;

import com.priviren.xcloud.domain.User;

public interface OnUserHeadPortraitUpdateListener {

    void onHeadPortraitUpdate(User currUser, String imagePath);
}
