/*
 * Runs device searches on a control point: one search, then a five-second wait, until five
 * searches have run. After that it waits with no timeout until awake() or stopThread() wakes it. A
 * bare awake() therefore gives just one more search, and resetting the count with setSearcTimes
 * first starts a fresh round of five.
 */
package com.priviren.xcloud.thirdparty.dlna.engine;

import org.teleal.cling.controlpoint.ControlPoint;

/**
 * 搜索设备线程：每隔一段时间搜索一次，搜索一定次数后等待 awake() 再开始
 */
public class SearchThread extends Thread {

	private static final int MAX_SEARCH_TIMES = 5;
	private static final long SEARCH_INTERVAL = 5000;

	private final ControlPoint controlPoint;
	private volatile int searchTimes;
	private volatile boolean isRunning = true;

	public SearchThread(ControlPoint controlPoint) {
		this.controlPoint = controlPoint;
	}

	@Override
	public void run() {
		while (isRunning) {
			controlPoint.search();
			searchTimes++;
			synchronized (this) {
				try {
					// Rechecked under the lock, so a stopThread that comes during search() cannot
					// leave the thread waiting forever.
					if (!isRunning) {
						return;
					}
					if (searchTimes >= MAX_SEARCH_TIMES) {
						wait();
					} else {
						wait(SEARCH_INTERVAL);
					}
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	/**
	 * 设置已搜索次数
	 */
	public void setSearcTimes(int searchTimes) {
		this.searchTimes = searchTimes;
	}

	/**
	 * 唤醒线程立即搜索
	 */
	public synchronized void awake() {
		notifyAll();
	}

	public synchronized void stopThread() {
		isRunning = false;
		notifyAll();
	}
}
