/*
 * Watches a directory, optionally with all its non-hidden subdirectories, and reports finished
 * writes and moved-in files to registered listeners. The overridden startWatching never calls
 * super, so this object's own watch is never started. Instead it builds one SingleFileObserver per
 * directory, and each one forwards events with a full path back to onEvent here. Only CLOSE_WRITE
 * and MOVED_TO reach sendMsg, which classifies the path with FileType and notifies each listener.
 * Directories created after startWatching are not watched until stopWatching and startWatching run
 * again.
 */
package com.priviren.xcloud.util;

import android.content.Context;
import android.os.FileObserver;

import com.priviren.xcloud.interfaces.OnFileObserverListener;
import com.priviren.xcloud.type.FileType;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class RecursiveFileObserver extends FileObserver {

	private int mask;
	private List<SingleFileObserver> singleFileObservers;
	/**
	 * When false, only the root directory gets an observer.
	 */
	private boolean isObserverChild = false;

	private String mPath;
	private Context context;

	/**
	 * With this constructor isObserverChild stays false, so only the root is watched, using the
	 * given mask.
	 */
	public RecursiveFileObserver(Context context, String path, int mask) {
		super(path, mask);
		mPath = path;
		this.mask = mask;
		this.context = context;
	}

	/**
	 * Watches every event type; passing true enables the walk over subdirectories.
	 */
	public RecursiveFileObserver(Context context, String path, boolean isObserverChild) {
		this(context, path, ALL_EVENTS);
		mPath = path;
		this.isObserverChild = isObserverChild;
		XLog.d("newifiJD", "RecursiveFileObserver : " + path);
	}

	@Override
	public void startWatching() {
		// A null list means not watching, so repeated calls while watching do nothing.
		if (singleFileObservers == null) {
			XLog.d("newifiJD", "开启文件目录监听 : " + mPath);
			singleFileObservers = new ArrayList<SingleFileObserver>();
			// Depth-first walk with an explicit stack instead of recursion, so a deep tree does
			// not deepen the call stack.
			Stack<String> stack = new Stack<String>();
			stack.push(mPath);

			while (!stack.isEmpty()) {
				String parent = stack.pop().toString();
				singleFileObservers.add(new SingleFileObserver(parent, mask));

				// Breaking after the first add leaves just the root observer.
				if (!isObserverChild)
					break;

				File parentFile = new File(parent);
				File[] files = parentFile.listFiles(new FileFilter() {
					@Override
					public boolean accept(File file) {
						// Hidden directories and their whole subtrees are skipped; plain files are
						// not pushed because a directory's watch already covers its files.
						return file.isDirectory() && !file.isHidden();
					}
				});

				// listFiles returns null for an unreadable or vanished directory, which is then
				// skipped.
				if (files == null)
					continue;

				for (File file : files) {
					if (".".equals(file.getName()) || "..".equals(file.getName()))
						continue;

					XLog.d("newifiJD", "监听文件夹的子目录 : " + file.getAbsolutePath());
					stack.push(file.getAbsolutePath());
				}
			}

			// Watching starts only after the whole tree is collected; for example, a root with
			// subfolder a containing b gives three observers started here.
			int count = singleFileObservers.size();
			for (int i = 0; i < count; i++) {
				singleFileObservers.get(i).startWatching();
			}
		}
	}

	@Override
	public void stopWatching() {
		if (singleFileObservers != null) {
			XLog.d("newifiJD", "停止文件目录监听 : " + mPath);
			for (SingleFileObserver singleFileObserver : singleFileObservers) {
				singleFileObserver.stopWatching();
			}

			// Nulling the list lets a later startWatching rebuild the tree from the current
			// directory layout.
			singleFileObservers.clear();
			singleFileObservers = null;
		}
	}

	@Override
	public void onEvent(int event, String path) {
		// Only CLOSE_WRITE and MOVED_TO notify listeners; CREATE only logs, so a new file is
		// reported once its writer closes it.
		switch (event) {
		case FileObserver.ACCESS:
			break;
		case FileObserver.ATTRIB:
			break;
		case FileObserver.CLOSE_NOWRITE:
			break;
		case FileObserver.CLOSE_WRITE:
			XLog.d("newifiJD", "编辑完文件，关闭: " + path );
			sendMsg(path);
			break;
		case FileObserver.CREATE:
			XLog.d("newifiJD", "文件被创建: " + path);
			break;
		case FileObserver.DELETE:
			XLog.d("newifiJD", "文件被删除: " + path);
			break;
		case FileObserver.DELETE_SELF:
			XLog.d("newifiJD", "自身被删除: " + path);
			break;
		case FileObserver.MODIFY:
			break;
		case FileObserver.MOVED_FROM:
			XLog.d("newifiJD", "文件被移动: " + path);
			break;
		case FileObserver.MOVED_TO:
			XLog.d("newifiJD", "文件移动到: " + path);
			sendMsg(path);
			break;
		case FileObserver.MOVE_SELF:
			XLog.d("newifiJD", "自身被修改: " + path);
			break;
		case FileObserver.OPEN:
			break;
		default:
			XLog.d("RecursiveFileObserver", "DEFAULT(" + event + path);
			break;
		}
	}

	private void sendMsg(String path) {

		// path is the full path built by SingleFileObserver, not a name relative to a directory.
		final FileType fileType = FileType.getFileType(path);

		// With no listener ever added, events are classified and then dropped.
		if (fileObserverListenerList == null)
			return;

		for (OnFileObserverListener fileObserverListener : fileObserverListenerList) {
			// The third argument is always the root path, not the subdirectory the event came
			// from.
			fileObserverListener.onNewFileCreate(fileType, path, mPath);
		}
	}

	/**
	 * One instance per watched directory; it keeps that directory's path to turn relative event
	 * names into full paths.
	 */
	class SingleFileObserver extends FileObserver {

		String mPath;

		public SingleFileObserver(String path) {
			this(path, ALL_EVENTS);
			mPath = path;
		}

		public SingleFileObserver(String path, int mask) {
			super(path, mask);
			mPath = path;
		}

		@Override
		public void stopWatching() {
			super.stopWatching();

			mPath = null;
		}

		@Override
		public void onEvent(int event, String path) {
			// FileObserver reports names relative to the watched directory; for example, directory
			// /sdcard/a and name x.txt give /sdcard/a/x.txt.
			String newPath = mPath + "/" + path;
			RecursiveFileObserver.this.onEvent(event, newPath);
		}

	}

	/**
	 * Created by the first addFileObserverListener; null means no listeners.
	 */
	private List<OnFileObserverListener> fileObserverListenerList;

	public void addFileObserverListener(OnFileObserverListener fileObserverListener) {
		if (fileObserverListenerList == null) {
			fileObserverListenerList = new ArrayList<OnFileObserverListener>();
		}

		// Duplicates are ignored, but null is not filtered here.
		if (!fileObserverListenerList.contains(fileObserverListener)) {
			fileObserverListenerList.add(fileObserverListener);
		}
	}

	public void removeFileObserverListener(OnFileObserverListener fileObserverListener) {
		if (fileObserverListenerList != null && fileObserverListenerList.contains(fileObserverListener)) {
			fileObserverListenerList.remove(fileObserverListener);
		}
	}

}
