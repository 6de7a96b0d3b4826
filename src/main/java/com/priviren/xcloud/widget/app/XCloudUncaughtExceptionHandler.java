/*
 * Handles any exception that no thread catches. It logs the full stack trace and, in debug builds,
 * writes it to a file under the SD card crash folder whose name carries the crash time. It also
 * builds a short "Caused by" message from the trace. For an OutOfMemoryError, or in debug builds,
 * it shows a toast from a new thread with its own Looper and waits 3 s. It then calls
 * SystemUtil.exitSystem and ends the process with status 1.
 */
package com.priviren.xcloud.widget.app;

import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.priviren.xcloud.constant.DateConstant;
import com.priviren.xcloud.constant.FileConstant;
import com.priviren.xcloud.constant.PublicConstant;
import com.priviren.xcloud.util.FileUtil;
import com.priviren.xcloud.util.SystemUtil;
import com.priviren.xcloud.widget.expand.XToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 全局异常捕获
 */
public class XCloudUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
	private Context context;

	public XCloudUncaughtExceptionHandler(Context context){
		this.context = context;
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable errorException) {
		String faild = "";
		try{
			// Guarded because an empty stack trace array makes index 0 throw; faild then stays
			// empty.
			faild = String.valueOf(errorException.getStackTrace()[0]);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		String err = Log.getStackTraceString(errorException);
		Log.e("newifiJDerr", err);
		
		if(PublicConstant.DEBUGABLE){
			//保存日志
			String time = DateConstant.sdfDefault.format(System.currentTimeMillis());
			String path = FileUtil.getSDCardPath() + FileConstant.FILE_CRASH_PATH + "/java_crash_" + time + ".txt";
			FileUtil.createFileIfNotExist(path);
			File file = new File(path);
			FileOutputStream fos = null;
			try {
				// Opening the stream replaces any file already at that path; finally closes it on
				// every path.
				fos = new FileOutputStream(file);
				fos.write(err.getBytes());
				fos.flush();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				if(fos != null){
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		String pkgName = context.getPackageName();
		// The exception text runs from just after the '}' of the first "}:" on the first line (or from
		// the start when absent, since -1 + 1 is 0) up to the first newline, or the end when there is none.
		int nindex = err.indexOf("\n");
		if(nindex == -1)
			nindex = err.length();
    	String exception = err.substring(0, nindex);
    	// Example: for a first line "X: Unable to start ComponentInfo{p/q}: Y", the text kept is
    	// ": Y", since the index points at the '}' and adding 1 lands on the colon.
    	exception = exception.substring(exception.indexOf("}:") + 1);
    	String errMessage = err.substring(nindex);
    	// Trims the remaining trace so it starts at the first mention of the app's package name;
    	// left whole when the name does not appear.
    	int index = errMessage.indexOf(pkgName);
    	if(index != -1)
    		errMessage = errMessage.substring(index);
    	errMessage = "Caused by " + exception + "\n" + errMessage;
		
    	final boolean isFinalOutOfMemory;
		if(errorException instanceof OutOfMemoryError){
			isFinalOutOfMemory = true;
		} else {
			isFinalOutOfMemory = false;
		}
		if(isFinalOutOfMemory || PublicConstant.DEBUGABLE){
			//显示提示
			new Thread(){
				public void run() {
					// 子线程显示Toast需要Looper
					Looper.prepare();
					if(isFinalOutOfMemory)
						XToast.showToast("内存不足", Toast.LENGTH_LONG);
					else
						XToast.showToast("程序出现异常", Toast.LENGTH_LONG);
					// loop() blocks this thread so the toast can be shown; only the process exit
					// below ends it.
					Looper.loop();
				};
			}.start();
			try {
				// The crashing thread waits 3 s so the toast can appear before the process ends.
				Thread.sleep(3000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
		
		SystemUtil.exitSystem(context, true);
		// Ends the process with a non-zero status even if exitSystem returns.
		System.exit(1);
		
	}

}
