/*
 * Playback events from a player: prepared time, start, pause with an index, release, periodic
 * progress with position and duration, and the current index. A further callback requests showing
 * a play list.
 */
package com.priviren.xcloud.interfaces;

import com.priviren.xcloud.domain.MediaFile;

import java.util.List;

/**
 * 媒体播放状态变化
 *
 */
public interface OnMediaPlaybackListener {

	
	public void onPreparedTime(long time);
	
	public void onPlayStart();
	
	public void onPlayPause(int index);
	
	public void onRelease();
	
	public void onPlayingUpdate(int postion, long duration);
	
	public void onPlayIndex(int index);
	
	public void onCallPlayList(List<MediaFile> list, int position, int selected, boolean ifShowEditMode, int adapterPosition);
}
