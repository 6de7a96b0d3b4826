/*
 * Runs a music play queue and keeps an ongoing status-bar notification in step with it. It takes
 * play, pause, next, previous and stop both as direct calls and as broadcasts that it registers
 * itself to receive. The outer class owns the queue, the current index and the play mode, and
 * picks which entry comes next. It hands each chosen file to MultiPlayer, which opens it on a
 * background thread and reports completion, errors and buffering through listeners that call back
 * into the outer class. When the current track reports 100% buffered, MultiPlayer preloads the
 * expected next entry in a BufferMediaPlayer and adopts that player if the same entry is opened
 * next; state changes are announced through notifyChange broadcasts.
 */
package com.priviren.xcloud.widget.broadcast;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RemoteViews;

import com.priviren.xcloud.Global;
import com.priviren.xcloud.R;
import com.priviren.xcloud.domain.Device;
import com.priviren.xcloud.domain.MediaFile;
import com.priviren.xcloud.domain.Setting;
import com.priviren.xcloud.interfaces.IMediaPlaybackService;
import com.priviren.xcloud.interfaces.OnDeviceConnectChangedListener;
import com.priviren.xcloud.interfaces.OnSettingChangeListener;
import com.priviren.xcloud.type.NetworkType;
import com.priviren.xcloud.util.SystemUtil;
import com.priviren.xcloud.widget.expand.XToast;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class MusicUtils extends BroadcastReceiver implements
		IMediaPlaybackService, OnSettingChangeListener, OnDeviceConnectChangedListener {

	/**
	 * Play modes: MODE_NEXT, the constructor's default, stops after the last entry; MODE_LOOP_ALL
	 * wraps to the start through next(); MODE_LOOP_ONE restarts the same track on completion;
	 * MODE_RANDOM picks indexes with random().
	 */
	public static final int MODE_LOOP_ALL = 0;
	public static final int MODE_LOOP_ONE = 1;
	public static final int MODE_NEXT = 2;
	public static final int MODE_RANDOM = 3;

	/**
	 * The actions from here to PLAY_BACK_PREV are the ones the constructor registers for and
	 * onReceive dispatches; the notification buttons send some of them.
	 */
	public static final String PLAY_BACK_STOP = "com.priviren.music.stop";

	public static final String PLAY_BACK_PLAY = "com.priviren.music.play";

	public static final String PLAY_BACK_PAUSE = "com.priviren.music.pause";
	
	public static final String PLAY_BACK_NEXT = "com.priviren.music.next";
	
	public static final String PLAY_BACK_PREV = "com.priviren.music.prev";

	/**
	 * Outgoing broadcasts sent through notifyChange; nothing in this class listens for them.
	 */
	public static final String PLAY_BACK_OPEN_COMPLETE = "com.priviren.music.asyncopencomplete";
	public static final String PLAY_STATE_CHANGED = "com.android.music.playstatechanged";
	public static final String PLAY_META_CHANGED = "com.priviren.music.metachanged";
	public static final String PLAY_BACK_COMPLETE = "com.priviren.music.playbackcomplete";
	public static final String PLAY_BACK_ERR = "com.priviren.music.playbackerr";

	/**
	 * Shared by every makeTimeString call; the builder is emptied at the start of each call, so
	 * the Formatter output holds only that call's text.
	 */
	private static StringBuilder sFormatBuilder = new StringBuilder();
	private static Formatter mFormatter = new Formatter(sFormatBuilder,
			Locale.getDefault());
	private MultiPlayer mPlayer;
	/**
	 * What the user asked for, not what the player is doing: it is set before preparation ends,
	 * and preparedlistener reads it to decide whether to start once ready.
	 */
	private boolean mIsSupposedToBePlaying;

	private ArrayList<MediaFile> playList = new ArrayList<MediaFile>();

	/**
	 * -1 means no entry is selected; play() then starts from index 0, and stop() resets it to this
	 * value.
	 */
	private int playIndex = -1;

	/**
	 * Index preloaded by bufferNext in random mode, so next() can play the track already buffered;
	 * -1 when none, and cleared on replace and on mode change.
	 */
	private int randomIndex = -1;

	/**
	 * Bound to the looper of the thread that builds this object; the delayed skip after an error
	 * and the buffer player's delayed pause run on it.
	 */
	private Handler handler = new Handler();

	private int playMode;

	private String curPath;

	private Context context;
	
	private NotificationManager notificationManager;
	
	private Notification notification;
	
	/**
	 * Notification id used by every notify and cancel call, so each update replaces the same
	 * single entry.
	 */
	private static final int TAG = 100;
	
	/**
	 * Set only by stop() and cleared by play(position) and pause(); onDeviceConnected reads it so
	 * a stopped queue is not restarted on reconnect.
	 */
	private boolean isStop;
	
	public MusicUtils(Context context) {
		// global is an instance field, initialised before this body runs, so it is usable here
		// although it is declared further down.
		global.registerOnSettingChangeListener(this);
		global.registerOnDeviceConnectChangedListener(this);
		this.context = context;
		mPlayer = new MultiPlayer();
		playMode = MODE_NEXT;
		IntentFilter filter = new IntentFilter();
		filter.addAction(PLAY_BACK_STOP);
		filter.addAction(PLAY_BACK_PLAY);
		filter.addAction(PLAY_BACK_PAUSE);
		filter.addAction(PLAY_BACK_NEXT);
		filter.addAction(PLAY_BACK_PREV);
		// From here on this object receives its own control broadcasts, including those sent by
		// its notification buttons, until destroy() unregisters it.
		context.registerReceiver(this, filter);
		
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	    notification = new Notification(R.drawable.icon_notification, context.getResources().getString(R.string.music_play_title),
	            System.currentTimeMillis());
	    notification.flags |= Notification.FLAG_ONGOING_EVENT;
	    
	    RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.music_play_notification_layout);
	    // Below API level 11 the next and play buttons are hidden, although their click intents
	    // are still set.
	    if (SystemUtil.getSystemVersionCode() < 11) {
	        remoteViews.setViewVisibility(R.id.next, View.GONE);
	    	remoteViews.setViewVisibility(R.id.btnplay, View.GONE);
		}
	    // The next button is wired once here; the play button's intent is switched between
	    // PLAY_BACK_PLAY and PLAY_BACK_PAUSE by play(), pause() and the listeners as the state
	    // changes.
	    remoteViews.setOnClickPendingIntent(R.id.next, PendingIntent.getBroadcast(context, 0,
                new Intent(PLAY_BACK_NEXT), 0));
	    
	    // The notification is built here but first posted only by setActivityClass.
	    notification.contentView = remoteViews;
	}
	
	/**
	 * Reverses the constructor: drops the listeners, removes the notification, releases both
	 * players and unregisters the receiver.
	 */
	public void destroy() {
		global.unregisterOnSettingChangeListener(this);
		global.unregisterOnDeviceConnectChangedListener(this);
		notification.flags = 16;
		notificationManager.cancel(TAG);
		mPlayer.release();
		context.unregisterReceiver(this);
		System.gc();
	}
	
	/**
	 * Points the notification's tap at the given activity with a "data" bundle carrying
	 * notification=true, then posts the notification. isLocalMusic decides whether device connect
	 * and disconnect events drive playback.
	 */
	public void setActivityClass(Class<? extends Activity> activity, boolean isLocalMusic) {
		Intent initText = new Intent(context,  activity);
	    Bundle bundle = new Bundle();
	    bundle.putBoolean("notification", true);
	    initText.putExtra("data", bundle);
	    initText.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    final PendingIntent contentIntent = PendingIntent.getActivity(context, 0, initText, 0);
		notification.contentIntent = contentIntent;
	    notificationManager.notify(TAG, notification);
	    this.isLocalMusic = isLocalMusic;
	}
	
	public void setCurPath(String curPath) {
		this.curPath = curPath;
	}

	public String getCurPath() {
		return curPath;
	}

	/**
	 * Formats milliseconds as mm:ss, adding an hour field only when it is non-zero. For 3725000
	 * ms, 3725 s gives second 5, minute 62 % 60 = 2 and hour 1, so "1:02:05"; 65000 ms gives
	 * "01:05".
	 */
	public static String makeTimeString(long mss) {
		int secondTemp = (int) (mss / 1000);
		int second = secondTemp % 60;
		int minute = (secondTemp / 60) % 60;
		int hour = secondTemp / 3600;
		sFormatBuilder.setLength(0);
		return hour > 0 ? mFormatter.format("%d:%02d:%02d", hour, minute,
				second).toString() : mFormatter.format("%02d:%02d", minute,
				second).toString();
	}

	/**
	 * Maps the five control actions to the matching methods; any other action is ignored.
	 */
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(PLAY_BACK_PAUSE)) {
			pause();
		} else if (action.equals(PLAY_BACK_PLAY)) {
			play();
		} else if (action.equals(PLAY_BACK_NEXT)) {
			next();
		} else if (action.equals(PLAY_BACK_PREV)) {
			prev();
		} else if (action.equals(PLAY_BACK_STOP)) {
			stop();
		}
	}

	/**
	 * The intent carries only the action, so receivers must query the getters for details.
	 */
	private void notifyChange(String what) {

		Intent i = new Intent(what);
		context.sendBroadcast(i);

	}

	public boolean isPrepared() {
		return mPlayer.isPrepared();
	}

	/**
	 * With isReplace the queue is swapped wholesale and both indexes are reset, so the next play()
	 * starts at 0. Otherwise a file is appended only if no queued file has an equal play path;
	 * added files join playList at once, so a duplicate inside list itself is also dropped. A null
	 * list clears the queue on replace and adds nothing otherwise.
	 */
	public void enqueue(List<MediaFile> list, boolean isReplace) {
		if (list == null) {
			list = new ArrayList<MediaFile>();
		}
		if (isReplace) {
			randomIndex = -1;
			playIndex = -1;
			playList.clear();
			playList.addAll(list);
		} else {
			for (int j = 0; j < list.size(); j++) {
				MediaFile mediaFile = list.get(j);
				boolean flag = false;
				for (int i = 0; i < playList.size(); i++) {
					if (mediaFile.getPlayPath().equals(
							playList.get(i).getPlayPath())) {
						flag = true;
						break;
					}
				}
				if (!flag) {
					playList.add(mediaFile);
				}
			}
		}
	}

	public void play(int position) {
		if (playList == null || playList.isEmpty()) {
			return;
		}
		// Cancels any pending delayed skip, so an earlier error cannot move playback away from the
		// track chosen here.
		mPlayer.removeNext();
		
		// Choosing the current entry again toggles between pause and play instead of reopening it;
		// reopenCurrent clears playIndex to get past this.
		if (position == playIndex) {
			if (isPlaying()) {
				pause();
			} else {
				play();
			}
			return;
		}
		// An out-of-range position lands in the catch and, like a directory entry, is ignored
		// without any change of state.
		try {
			if (playList.get(position).isDirectory()) {
				return;
			}
		} catch (Exception e) {
			return;
		}
		playIndex = position;
		mIsSupposedToBePlaying = true;
		isStop = false;
		MediaFile file = playList.get(position);
		if (file.isDirectory()) {
			next();
		} else {
			// With the only-Wi-Fi setting on and a non-Wi-Fi network, a remote file is still
			// handed to the player but not prepared, and a toast is shown; a later play() can
			// begin preparing through MultiPlayer.start() if the network then allows it.
			boolean isplay = true;
			if (file.isRemotePath() && global.getNetworkType() != NetworkType.NETWORK_TYPE_WIFI
	       			&& global.isOnlyWifi()) {
				isplay = false;
				XToast.showToast(R.string.music_play_err_noly_wifi, 0);
	        }
			mPlayer.setDataSourceAsync(file, isplay);
			notifyChange(PLAY_META_CHANGED);
			notifyChange(PLAY_STATE_CHANGED);
			
			notification.contentView.setImageViewResource(R.id.btnplay,
	                R.drawable.notification_music_pause);
			notification.contentView.setTextViewText(R.id.musicName, playList.get(playIndex).getMusicName());
			notification.contentView.setOnClickPendingIntent(R.id.btnplay, PendingIntent.getBroadcast(context, 0,
	                new Intent(PLAY_BACK_PAUSE), 0));
			notificationManager.notify(TAG, notification);
		}
	}
	
	public int getQueuePosition() {
		return playIndex;
	}

	public void setQueuePosition(int position) {
		this.playIndex = position;
	}

	public boolean isPlaying() {
		return mIsSupposedToBePlaying;
	}
	
	public boolean isStop() {
		return isStop;
	}

	/**
	 * Releases both players and clears the path and the index, so the next play() begins at 0;
	 * unlike pause(), it removes the notification entirely.
	 */
	public void stop() {
		if (mPlayer != null){
			mPlayer.removeNext();
			mPlayer.stop();
		}
		if (mPlayer.file != null){
			mPlayer.file.setPlay(false);
		}
		setCurPath(null);
		playIndex =-1;
		mIsSupposedToBePlaying = false;
		isStop = true;
		notifyChange(PLAY_STATE_CHANGED);
		notificationManager.cancel(TAG);
	}

	public void pause() {
		if (playList == null || playList.isEmpty()) {
			return;
		}
		mIsSupposedToBePlaying = false;
		isStop = false;
		// An unprepared player is left alone: clearing mIsSupposedToBePlaying is enough to stop
		// preparedlistener from starting it when preparation ends.
		if (mPlayer.isPrepared) {
			mPlayer.pause();
		}
		notifyChange(PLAY_STATE_CHANGED);
		notification.contentView.setOnClickPendingIntent(R.id.btnplay, PendingIntent.getBroadcast(context, 0,
                new Intent(PLAY_BACK_PLAY), 0));
		notification.contentView.setImageViewResource(R.id.btnplay,
                R.drawable.notification_music_play);
        notificationManager.notify(TAG, notification);
	}

	/**
	 * playIndex becomes -1 if the file is not in the queue, since indexOf compares with equals.
	 */
	public void setPlayingMediaFile(MediaFile mediaFile) {
		if (mPlayer.file != null) {
			mPlayer.file.setPlay(false);
		}
		mPlayer.file = mediaFile;
		playIndex = playList.indexOf(mediaFile);
	}

	/**
	 * Opens the current entry again from scratch. playIndex is cleared first so play(position)
	 * doesn't take the same-index pause/play toggle.
	 */
	private void reopenCurrent() {
		int position = playIndex;
		playIndex = -1;
		play(position);
	}

	/**
	 * Resumes the current entry. start() either starts a player whose preparation has begun, or
	 * begins preparing; in that case preparedlistener calls this method again once ready, and the
	 * second pass starts playback. While a preparation is still running, the start step is skipped
	 * and only the flag and the notification change.
	 */
	public void play() {
		if (playList == null || playList.isEmpty()) {
			return;
		}
		if(playIndex==-1){
			play(0);
			return;
		}
		// A file flagged by errorlistener is reopened from scratch.
		if (mPlayer.getPlayfile().isErr()) {
			reopenCurrent();
			return;
		}
		mIsSupposedToBePlaying = true;
		if (mPlayer.isPrepared || !mPlayer.prepareAsync) {
			boolean isStart = mPlayer.start();
            // False means there was no player or a call threw, so the entry is opened again from
            // scratch.
            if (!isStart) {
				reopenCurrent();
				return;
			}
		}
		notifyChange(PLAY_STATE_CHANGED);
		notification.contentView.setOnClickPendingIntent(R.id.btnplay, PendingIntent.getBroadcast(context, 0,
                new Intent(PLAY_BACK_PAUSE), 0));
		notification.contentView.setImageViewResource(R.id.btnplay,
                R.drawable.notification_music_pause);
        notificationManager.notify(TAG, notification);
	}

	/**
	 * Moves back one entry, wrapping from 0 to the last index and skipping directories; with 4
	 * entries and playIndex 0 it plays index 3. In random mode it first tries the index preloaded
	 * by bufferNext, then a fresh random() pick. Queues of fewer than two entries are left
	 * unchanged.
	 */
	public void prev() {
		if (playList == null || playList.isEmpty() || playList.size() == 1) {
			return;
		}
		int pos;
		if (playMode == MODE_RANDOM) {
			if (randomIndex != -1 && randomIndex < playList.size()
					&& randomIndex != playIndex) {
				play(randomIndex);
				return;
			} else if ((pos = random()) != -1) {
				play(pos);
				return;
			}
		}
		pos = playIndex;
		while (true) {
			pos--;
			if (pos <= -1) {
				pos = playList.size() - 1;
			}
			if (!playList.get(pos).isDirectory()) {
				break;
			}
		}
		play(pos);
	}

	/**
	 * Moves forward, wrapping from the last index to 0 and skipping directories. In random mode
	 * the preloaded randomIndex is used if it is in range and not the current entry; otherwise it
	 * is cleared and random() decides, and the sequential loop runs only if that yields -1.
	 */
	public void next() {
		if (playList == null || playList.isEmpty() || playList.size() == 1) {
			return;
		}
		int pos;
		if (playMode == MODE_RANDOM) {
			if (randomIndex != -1 && randomIndex < playList.size()
					&& randomIndex != playIndex) {
				play(randomIndex);
				return;
			} else {
				randomIndex = -1;
				if ((pos = random()) != -1) {
					play(pos);
					return;
				}
			}
		}
		pos = playIndex;
		while (true) {
			pos++;
			if (pos >= playList.size()) {
				pos = 0;
			}
			if (!playList.get(pos).isDirectory()) {
				break;
			}
		}
		play(pos);
	}

	/**
	 * Draws up to 16 random indexes. Each of the first 15 draws is accepted only if it is not the
	 * current entry and not a directory, and the 16th draw is taken unchecked. Returns -1 only for
	 * queues of fewer than two entries.
	 */
	private int random() {
		int pos = -1;
		if (playList.size() >= 2) {
			int i = 0;
			while (true) {
				Random rand = new Random();
				pos = rand.nextInt(playList.size());
				i++;
				if (i <= 15) {
					if (playIndex != pos && !playList.get(pos).isDirectory()) {
						break;
					}
				} else {
					break;
				}
			}
		}
		return pos;
	}

	public long duration() {
		return mPlayer.duration();
	}
	
	public int percent() {
		return mPlayer.percent();
	}

	public long position() {
		return mPlayer.position();
	}

	public long seek(long pos) {
		return mPlayer.seek(pos);
	}

	public MediaFile getMediaFile() {
		return mPlayer.getPlayfile();
	}
	
	public ArrayList<MediaFile> getQueue() {
	    return playList;
	}

	public int getMediaPlayMode() {
		return playMode;
	}

	/**
	 * Clearing randomIndex stops next() from reusing an index preloaded under the previous mode.
	 */
	public void setMediaPlayMode(int playMode) {
		this.randomIndex = -1;
		this.playMode = playMode;
	}
	
	private boolean isLocalMusic = true;
    /**
     * Only remote queues react, and only on a reconnect while not stopped. The request goes out as
     * a broadcast that this receiver itself handles in onReceive.
     */
    @Override
    public void onDeviceConnected(Device curConnectedDevice, boolean isReconnect) {
        if (!isLocalMusic && isReconnect && !isStop()) {
           Global.getInstance().getApplicationContext().sendBroadcast(new Intent(PLAY_BACK_PLAY));
        }
    }
    @Override
    public void onDeviceDisconnect() {
        if (!isLocalMusic) {
            Global.getInstance().getApplicationContext().sendBroadcast(new Intent(PLAY_BACK_PAUSE));
        }
    }
    
    private Global global = Global.getInstance();
    @Override
    public void onSettingChange(Setting setting) {
        if (global.getNetworkType() != NetworkType.NETWORK_TYPE_WIFI
                && setting.isOnlyWifi()) {
        }
    }

	// Preloads the following track muted so it can be handed over without waiting.
	private class BufferMediaPlayer extends MediaPlayer implements
			MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
			MediaPlayer.OnBufferingUpdateListener {

		/**
		 * Copied into MultiPlayer, together with percent, prepareAsync and isPrepared, when this
		 * player is adopted.
		 */
		public boolean mIsInitialized = false;

		public boolean isPrepared = false;

		/**
		 * Buffered percentage; it is 100 at once for local files, and adoption requires it to be
		 * non-zero.
		 */
		public int percent;

		MediaFile file;

		public boolean prepareAsync = false;

		Thread thread;

		/**
		 * Set when a server-died error releases this player; a player already flagged at adoption
		 * time is not adopted.
		 */
		public boolean isErr = false;

		public MediaFile getFile() {
			return file;
		}

		/**
		 * Opens file on a fresh thread, interrupting any earlier one. Preparation starts only when
		 * isplay is true. The error, completion and buffering listeners are attached only after
		 * setup succeeds, and a setup failure goes to this object's own onError as a server-died
		 * error.
		 */
		public void setDataSourceAsync(final MediaFile file, final boolean isplay) {
			this.file = file;
			percent = 0;
			if (!file.isRemotePath()) {
				percent = 100;
			}
			isPrepared = false;
			prepareAsync = false;
			try {
				if (thread != null) {
					thread.interrupt();
				}
				thread = null;
			} catch (Exception e) {
			}
			thread = new Thread() {
				public void run() {
					try {
						setDataSource(file.getPlayPath());
						setAudioStreamType(AudioManager.STREAM_MUSIC);
						setOnPreparedListener(BufferMediaPlayer.this);
						if (isplay) {
							prepareAsync = true;
							prepareAsync();
						}
					} catch (Exception ex) {
						mIsInitialized = false;
						onError(BufferMediaPlayer.this, MEDIA_ERROR_SERVER_DIED, 0);
						return;
					}
					mIsInitialized = true;
					setOnErrorListener(BufferMediaPlayer.this);
					setOnCompletionListener(BufferMediaPlayer.this);
					setOnBufferingUpdateListener(BufferMediaPlayer.this);
				}
			};
			thread.start();
		}

		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			this.percent = percent;
		}

		/**
		 * Only MEDIA_ERROR_SERVER_DIED is handled: the player is released and flagged, and other
		 * codes return false.
		 */
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			boolean isErr = false;
			switch (what) {
			case MEDIA_ERROR_SERVER_DIED:
				release();
				this.isErr = true;
				return true;
			}
			return isErr;
		}

		/**
		 * Once prepared, the buffer is started muted and paused 10 ms later on the outer handler.
		 * Inside the Runnable, isPlaying() and pause() resolve to this MediaPlayer's inherited
		 * methods, not the outer class's. On adoption, MultiPlayer seeks back to 0 and restores
		 * the volume.
		 */
		@Override
		public void onPrepared(MediaPlayer mp) {
			isPrepared = true;
			setVolume(0, 0);
			start();
			handler.postDelayed(new Runnable() {
				public void run() {
					try {
						if (isPlaying()) {
							pause();
						}
					} catch (Exception ex) {
					}
				}
			}, 10);
		}

		/**
		 * Completion at position 0 before preparation is treated as a failed open.
		 */
		@Override
		public void onCompletion(MediaPlayer mp) {
			if (mp.getCurrentPosition() <= 0 && !isPrepared) {
				this.onError(this, MEDIA_ERROR_SERVER_DIED, 0);
			}
		}

	}

	/**
	 * Wraps the live MediaPlayer and the preloading BufferMediaPlayer; its listeners reach back
	 * into the outer class for the queue, the play mode, the notification and the handler.
	 */
	class MultiPlayer {
		private MediaPlayer mMediaPlayer;

		private BufferMediaPlayer bufferMediaPlayer;

		private int percent;

		MediaFile file;

		private boolean mIsInitialized = false;

		private boolean isPrepared = false;

		private boolean prepareAsync = false;

		/**
		 * True when the current track plays on an adopted buffer player, so the open thread skips
		 * setDataSource and prepareAsync.
		 */
		private boolean isBufferMedia = false;

		Thread thread;

		/**
		 * The isplay value of the current open; bufferNext passes it on, so the preloaded track
		 * follows the same only-Wi-Fi decision.
		 */
		boolean isplay;

		Runnable timeoutRun = new Runnable() {
			public void run() {
			}
		};

		public MultiPlayer() {
		}

		public MediaFile getPlayfile() {
			return file;
		}

		/**
		 * The field is cleared at once, so later calls see no player while the old one is still
		 * being released.
		 */
		private void releaseMediaPlayer() {
			if (mMediaPlayer != null) {
				try {
					mMediaPlayer.pause();
					if (bufferMediaPlayer != null) {
						bufferMediaPlayer.pause();
					}
				} catch (Exception e) {

				}
				final MediaPlayer temp = mMediaPlayer;
				// release off the calling thread
				new Thread() {
					public void run() {
						temp.release();
					}
				}.start();
				mMediaPlayer = null;
			}
		}

		/**
		 * Switches playback to file and releases the previous player first. The buffer player
		 * becomes the live player only if it holds this same MediaFile object, has no error,
		 * reports a positive duration and has a non-zero percent; otherwise it is released and
		 * dropped.
		 */
		public void setDataSourceAsync(final MediaFile file, final boolean isplay) {
			if (this.file != null) {
				this.file.setPlay(false);
			}
			this.isplay = isplay;
			this.file = file;
			this.file.setPlay(true);
			this.file.setErr(false);
			percent = 0;
			if (!file.isRemotePath()) {
				percent = 100;
			}
			isPrepared = false;
			prepareAsync = false;
			releaseMediaPlayer();
			isBufferMedia = false;
			if (bufferMediaPlayer != null) {
				boolean isUsable = false;
				try {
					int duration = bufferMediaPlayer.getDuration();
					if (duration > 0) {
						isUsable = true;
					} else {
						isUsable = false;
					}
				} catch (Exception e) {
				}
				if (file == bufferMediaPlayer.getFile()
						&& !bufferMediaPlayer.isErr && isUsable
						&& bufferMediaPlayer.percent != 0) {
					isBufferMedia = true;
					mMediaPlayer = bufferMediaPlayer;
				} else {
					bufferMediaPlayer.release();
					bufferMediaPlayer = null;
				}
			}
			if (mMediaPlayer == null) {
				mMediaPlayer = new MediaPlayer();
			}
			try {
				if (thread != null) {
					thread.interrupt();
				}
				thread = null;
			} catch (Exception e) {
			}
			// the thread works on the player it is started for: stop() may drop the field meanwhile
			final MediaPlayer mMediaPlayer = this.mMediaPlayer;
			thread = new Thread() {
				public void run() {
					try {
						// For an adopted buffer its state is copied. If it is already prepared, it
						// is rewound, unmuted and started right away. If not, the prepared
						// listener set below replaces the buffer's own, so preparedlistener
						// handles its readiness.
						if (!isBufferMedia) {
							mMediaPlayer.setDataSource(file.getPlayPath());
							mMediaPlayer
									.setAudioStreamType(AudioManager.STREAM_MUSIC);
						} else {
							percent = bufferMediaPlayer.percent;
							mIsInitialized = bufferMediaPlayer.mIsInitialized;
							prepareAsync = bufferMediaPlayer.prepareAsync;
							isPrepared = bufferMediaPlayer.isPrepared;
							if (isPrepared) {
								if (bufferMediaPlayer.isPlaying()) {
									bufferMediaPlayer.pause();
								}
								bufferMediaPlayer.seekTo(0);
								bufferMediaPlayer.setVolume(1, 1);
								MultiPlayer.this.start();
								notifyChange(PLAY_BACK_OPEN_COMPLETE);
							}
						}
						mMediaPlayer.setOnPreparedListener(preparedlistener);
						// An adopted buffer was already prepared, or not, under its own isplay, so
						// prepareAsync is not called again.
						if (isplay && !isBufferMedia) {
							prepareAsync = true;
							mMediaPlayer.prepareAsync();
						}
					} catch (Exception ex) {
						mIsInitialized = false;
						errorlistener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_SERVER_DIED,
								0);
						return;
					}
					if (!isBufferMedia) {
						mIsInitialized = true;
					}
					mMediaPlayer.setOnErrorListener(errorlistener);
					mMediaPlayer.setOnCompletionListener(completionlistener);
					mMediaPlayer.setOnBufferingUpdateListener(bufferlistener);
					mMediaPlayer.setOnInfoListener(infolistener);
					// Covers a buffer that failed after the adoption check passed.
					if (isBufferMedia && bufferMediaPlayer.isErr) {
						errorlistener.onError(mMediaPlayer,
								MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
					}
				}
			};
			thread.start();
		}

		/**
		 * Preloads the entry expected to follow. In random mode the index is chosen now and kept
		 * in randomIndex, so next() plays exactly this track. Otherwise it is the entry after the
		 * current file, and nothing is preloaded after the last entry.
		 */
		public void bufferNext(boolean isplay) {
			if (playMode == MODE_RANDOM) {
				randomIndex = random();
				if (randomIndex != playList.size() && randomIndex != -1) {
					bufferMediaPlayer = new BufferMediaPlayer();
					bufferMediaPlayer.setDataSourceAsync(playList
							.get(randomIndex), isplay);
				}
			} else {
				int pos = playList.indexOf(file);
				if (pos != -1) {
					pos++;
					if (pos != playList.size()) {
						bufferMediaPlayer = new BufferMediaPlayer();
						bufferMediaPlayer.setDataSourceAsync(playList.get(pos),
								isplay);
					}
				}
			}
		}

		MediaPlayer.OnInfoListener infolistener = new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {

				return false;
			}
		};

		/**
		 * Detaching at 100% means bufferNext runs once per opened track; mMediaPlayer here is the
		 * field, the live player at callback time.
		 */
		MediaPlayer.OnBufferingUpdateListener bufferlistener = new MediaPlayer.OnBufferingUpdateListener() {
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				MultiPlayer.this.percent = percent;
				if (percent >= 100) {
					bufferNext(isplay);
					if (mMediaPlayer != null) {
						mMediaPlayer.setOnBufferingUpdateListener(null);
					}
				}
			}
		};

		/**
		 * Position 0 without preparation goes to errorlistener as an open failure. Otherwise
		 * MODE_LOOP_ONE rewinds and resumes, the last entry in MODE_NEXT stops with the play
		 * button shown, and every other case advances through next(). PLAY_BACK_COMPLETE is sent
		 * in each of these cases.
		 */
		MediaPlayer.OnCompletionListener completionlistener = new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mediaplayer) {
				if (mediaplayer.getCurrentPosition() <= 0) {
					if (!isPrepared) {
						errorlistener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_SERVER_DIED,
								0);
					}
				} else {
					if (playMode == MODE_LOOP_ONE) {
						seek(0);
						play();
					} else if (playMode == MODE_RANDOM) {
						next();
					} else {
						if (playIndex == playList.size() - 1 && playMode == MODE_NEXT) {
							mIsSupposedToBePlaying = false;
							notifyChange(PLAY_STATE_CHANGED);
							notification.contentView.setOnClickPendingIntent(R.id.btnplay, PendingIntent.getBroadcast(context, 0,
					                new Intent(PLAY_BACK_PLAY), 0));
							notification.contentView.setImageViewResource(R.id.btnplay,
					                R.drawable.notification_music_play);
					        notificationManager.notify(TAG, notification);
						} else {
							next();
						}
					}
					notifyChange(PLAY_BACK_COMPLETE);
				}
			}
		};

		/**
		 * Starts playback only if the user still wants it; after a pause during preparation, the
		 * player stays ready but silent.
		 */
		MediaPlayer.OnPreparedListener preparedlistener = new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mediaplayer) {
				isPrepared = true;
				if (isPlaying()) {
					play();
				}
				notifyChange(PLAY_BACK_OPEN_COMPLETE);
			}
		};
		
		Runnable next = new Runnable() {
			public void run() {
				MusicUtils.this.next();
			};
		};
		

		/**
		 * On a server-died error the file is flagged, so the next play() reopens it, and
		 * isPrepared is set, so pause(), duration() and position() now reach the player. At the
		 * last entry in MODE_NEXT playback stops; otherwise a single skip is posted two seconds
		 * later, replacing any still pending. Other codes return false.
		 */
		MediaPlayer.OnErrorListener errorlistener = new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mediaplayer, int what, int extra) {
				switch (what) {
				case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
					isPrepared = true;
					file.setErr(true);
					mIsInitialized = false;
					notifyChange(PLAY_BACK_ERR);
					if (playIndex == playList.size() - 1
							&& playMode == MODE_NEXT) {
						mIsSupposedToBePlaying = false;
						notifyChange(PLAY_STATE_CHANGED);
						notification.contentView.setOnClickPendingIntent(R.id.btnplay, PendingIntent.getBroadcast(context, 0,
				                new Intent(PLAY_BACK_PLAY), 0));
						notification.contentView.setImageViewResource(R.id.btnplay,
				                R.drawable.notification_music_play);
				        notificationManager.notify(TAG, notification);
					} else {
						removeNext();
						handler.postDelayed(next, 2 * 1000);
					}
					return true;
				}
				return false;
			}
		};

		public boolean isInitialized() {
			return mIsInitialized;
		}

		public boolean isPrepared() {
			return isPrepared;
		}

		/**
		 * Starts a player whose preparation has begun; otherwise it begins preparing when the
		 * network rules allow, and preparedlistener starts playback later. Returns false only with
		 * no player or a thrown call; a blocked prepare still returns true.
		 */
		public boolean start() {
			try {
				if (mMediaPlayer != null) {
					if (prepareAsync) {
						mMediaPlayer.start();
					} else if (global.getNetworkType() == NetworkType.NETWORK_TYPE_WIFI
	            			|| !global.isOnlyWifi()) {
						prepareAsync = true;
						mMediaPlayer.prepareAsync();
					}
				} else {
					return false;
				}
			} catch (Exception e) {
				return false;
			}
			return true;
		}

		public void stop() {
			release();
			mIsInitialized = false;
		}

		/**
		 * The buffer is released here only when it is not the live player, because
		 * releaseMediaPlayer releases the live one.
		 */
		public void release() {
			if (bufferMediaPlayer != null && bufferMediaPlayer != mMediaPlayer) {
				bufferMediaPlayer.release();
			}
			releaseMediaPlayer();
		}

		public void pause() {
			try {
				if (mMediaPlayer != null) {
					mMediaPlayer.pause();
				}
			} catch (Exception e) {
			}
		}

		public int percent() {
			return percent;
		}
		
		private void removeNext() {
			handler.removeCallbacks(next);
		}

		/**
		 * Returns -1 until the player is prepared; position() below works the same way.
		 */
		public long duration() {
			if (mMediaPlayer != null && isPrepared) {
				return mMediaPlayer.getDuration();
			}
			return -1;
		}

		public long position() {
			if (mMediaPlayer != null && isPrepared) {
				return mMediaPlayer.getCurrentPosition();
			}
			return -1;
		}

		/**
		 * Returns the requested position, not where the player ended up; with no player, nothing
		 * is done.
		 */
		public long seek(long whereto) {
			if (mMediaPlayer != null) {
				mMediaPlayer.seekTo((int) whereto);
			}
			return whereto;
		}

		public void setVolume(float vol) {
			if (mMediaPlayer != null) {
				mMediaPlayer.setVolume(vol, vol);
			}
		}

	}

}
