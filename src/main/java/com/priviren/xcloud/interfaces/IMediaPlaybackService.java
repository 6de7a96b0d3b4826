/*
 * Contract for a media player working over a queue of MediaFile items. enqueue fills the queue,
 * and play(int) or setQueuePosition selects an entry. play, pause, stop, next and prev drive
 * playback. position, duration, percent and seek expose progress, and setMediaPlayMode and
 * getMediaPlayMode hold an int mode.
 */
package com.priviren.xcloud.interfaces;

import com.priviren.xcloud.domain.MediaFile;

import java.util.ArrayList;
import java.util.List;

public interface IMediaPlaybackService  {

	public abstract void stop();

	public abstract void prev();

	public abstract void play(int paramInt);

	public abstract void play();

	public abstract void pause();

	public abstract int percent();

	public abstract void next();

	public abstract boolean isPrepared();

	public abstract boolean isPlaying();

	public abstract long seek(long paramLong);

	public abstract void setQueuePosition(int paramInt);

	public abstract void setMediaPlayMode(int paramInt);

	public abstract long position();

	public abstract int getQueuePosition();

	public abstract ArrayList<MediaFile> getQueue();

	public abstract int getMediaPlayMode();

	public abstract long duration();

	public abstract void enqueue(List<MediaFile> datas, boolean bForceEnqueue);
}
