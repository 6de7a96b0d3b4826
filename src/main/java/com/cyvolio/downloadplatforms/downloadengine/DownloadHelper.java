package com.cyvolio.downloadplatforms.downloadengine;

import android.content.Context;

import com.cyvolio.downloadplatforms.DownloadPref;
import com.cyvolio.downloadplatforms.db.DownloadCounterDB;
import com.cyvolio.downloadplatforms.entity.CertificationInfo;
import com.cyvolio.downloadplatforms.entity.DownloadInfo;
import com.cyvolio.downloadplatforms.entity.DownloadTaskInfo;
import com.cyvolio.downloadplatforms.util.ReportSingleInstance;
import com.cyvolio.downloadplatforms.util.XLUtil;

import java.util.List;

/**
 * Maps between the SDK's task types and error codes and the engine's, and reports a task's end.
 */
class DownloadHelper {

	private static final String TAG = XLUtil.getTagString(DownloadHelper.class);

	/** SDK type to engine type: 0 HTTP, 1 BT, 2 HTTP without referrer (engine 4). */
	static int getRealTaskType(int virtualType) {
		return virtualType == 2 ? 4 : virtualType;
	}

	/** Engine type to SDK type: the inverse of getRealTaskType. */
	static int getVirtualTaskType(int realType) {
		return realType == 4 ? 2 : realType;
	}

	/** The engine's error codes are the SDK's. */
	static int getCommonErrorcode(int engineErrorCode) {
		return engineErrorCode;
	}

	/** Reports a task that has ended (state 3 success or 4 failure) to the stats server. */
	static void reportIfDownloadComplete(DownloadTaskInfo taskInfo, Context context) {
		if (taskInfo == null || context == null || (taskInfo.getTaskState() != 3 && taskInfo.getTaskState() != 4)) {
			return;
		}
		CertificationInfo certificationInfo = new DownloadPref(context).getCertificationInfo();
		String license = certificationInfo == null ? "" : certificationInfo.getCertificationId();
		long before = 0;
		long after = 0;
		List<DownloadInfo> counters = DownloadCounterDB.getInstance(context).queryDownloadInfo(taskInfo.getTaskId());
		if (!counters.isEmpty()) {
			before = counters.get(counters.size() - 1).mOriginResDlBytes;
			after = counters.get(0).mOriginResDlBytes;
		}
		long usedTime = taskInfo.getEndTime() - taskInfo.getStartTime();
		XLUtil.logDebug(TAG, "report task end, id:" + taskInfo.getTaskId() + " state:" + taskInfo.getTaskState());
		ReportSingleInstance.getInstance(context).reportDownloadTaskEnd(license, taskInfo.getUrl(),
				taskInfo.getStartTime(), usedTime, taskInfo.getDownloadedSize(),
				taskInfo.getTaskType() == 1 ? "BT" : "HTTP", taskInfo.getTaskState() == 3 ? 0 : taskInfo.getErrorCode(),
				before, after, context.getPackageName());
	}
}
