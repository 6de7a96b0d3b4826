/*
 * Builds statistics report URLs by appending numbered query fields to a fixed prefix and sends
 * each one as an HTTP GET on its own AsyncTask. Every public report method reads the static
 * Context, so getInstance must have been given a non-null Context before any report is built.
 * Reports wait in a shared Vector: a task starts at once only while the queue holds fewer than
 * MAX_RUNNING_COUNT entries after it is added. Otherwise it stays pending until a finished task,
 * via onPostExecute and startNextTask, leaves the queue and starts the first pending one.
 */
package com.cyvolio.downloadplatforms.util;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import java.io.IOException;
import java.util.Vector;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import com.cyvolio.downloadplatforms.XLDownloadService.NetworkMonitorReceiver;

public class ReportSingleInstance {

	private static final String TAG = XLUtil.getTagString(ReportSingleInstance.class);
	/**
	 * Upper bound on queued entries before new reports are held back; because the size is checked
	 * after adding, at most nine requests are started straight away.
	 */
	private static final int MAX_RUNNING_COUNT = 10;
	private static final String mReportPrefix = "http://pgv.stats.example/?";
	private static ReportSingleInstance mInstatnce = new ReportSingleInstance();
	/**
	 * Replaced only by a non-null argument to getInstance, so a later call with null keeps the
	 * earlier Context.
	 */
	private static Context mContext = null;
	private static long mBigenTime = XLUtil.getCurrentUnixTime();
	/**
	 * Holds both running and pending reports; a task is removed only when it finishes, which is
	 * how the size doubles as a running count.
	 */
	private static Vector<AsyncReport> mAsyncReportVector = new Vector<AsyncReport>();
	
	public static synchronized ReportSingleInstance getInstance(Context context)
	{
		if(context != null){
			mContext =  context;
		}
		
		return mInstatnce;
	}
	
	public void reportLoad(){
		String reportContext = mReportPrefix;
		reportContext += "u=pgv_base_online";
		// Peer id and IMEI are joined with '|' and encoded together, so the separator reaches the
		// server as one escaped value.
		reportContext += "&u1=" + Uri.encode(XLUtil.getPeerid(mContext)+ "|" + XLUtil.getIMEI(mContext));
		reportContext += "&u2=" + XLUtil.getSelfAppVersion(mContext);
		reportContext += "&u3="	+ Build.VERSION.RELEASE;
		reportContext += "&u4=" + XLUtil.getPartnerId(mContext);
		reportContext += "&u5=" + 10111;
		reportContext += "&u6=" + XLUtil.getCurrentUnixTime();
		
		asyncReportCurrentData(reportContext);
	}
	
	public void reportInstall(String license){
		String reportContext = mReportPrefix;
		// Without a license nothing is built or sent.
		if (!XLUtil.isNullOrEmpty(license)) {
			reportContext += "u=pgv_base_startup_10111_v";
			reportContext += "&u1=" + Uri.encode(XLUtil.getPeerid(mContext)+ "|" + XLUtil.getIMEI(mContext));
			reportContext += "&u2=" + 10111;
			reportContext += "&u3="	+ XLUtil.getSelfAppVersion(mContext);
			reportContext += "&u4=" + Build.VERSION.RELEASE;
			reportContext += "&u5=" + Uri.encode(getNetworkType());
			reportContext += "&u6=" + Uri.encode(Build.MODEL);
			reportContext += "&u7=" + Uri.encode(license);
			reportContext += "&u8=" + Uri.encode(license);
			reportContext += "&u10=" + XLUtil.getCurrentUnixTime();
			
			asyncReportCurrentData(reportContext);
		}
		
	}
	
	public void reportDownloadFile(String license, String app_name, String url){
		// The log line is written even when the report is skipped for an empty license.
		XLUtil.logDebug(TAG, " license : " + license + " , url : " + url);
		
		String url_temp = url;
		
		if (XLUtil.isNullOrEmpty(url_temp)) {
			url_temp = "BTFile"; //如果下载的是BT文件 则url传入BTFile
		}
		
		if (!XLUtil.isNullOrEmpty(license)) {
			String reportContext = mReportPrefix;
			reportContext += "u=pgv_base_action_10111_v";
			reportContext += "&u1=" + Uri.encode(XLUtil.getPeerid(mContext)+ "|" + XLUtil.getIMEI(mContext));
			reportContext += "&u2=" + 10111;
			reportContext += "&u3="	+ XLUtil.getSelfAppVersion(mContext);
			reportContext += "&u4=" + 10001;
			reportContext += "&u9=" + XLUtil.getCurrentUnixTime();
			reportContext += "&u10=" + Uri.encode(url_temp);
			reportContext += "&u11=" + Uri.encode(license);
			reportContext += "&u12=" + Uri.encode(app_name);
			
			asyncReportCurrentData(reportContext);
		}
	}
	
	public void reportDownloadTaskEnd(String license, String url, long currentTaskStartTime, 
			long realUsedTime, long realDownloadSize , String downloadType, long resultCode, 
			long beforeOriginResourceBytes, long afterOriginResourceBytes, String packageName){
		// Unlike the other action reports, this one is sent whether or not the license is empty.
		String reportContext = mReportPrefix;
		reportContext += "u=pgv_base_action_10111_v";
		reportContext += "&u1=" + Uri.encode(XLUtil.getPeerid(mContext) + "|" + XLUtil.getIMEI(mContext));
		reportContext += "&u2=" + 10111;
		reportContext += "&u3="	+ XLUtil.getSelfAppVersion(mContext);
		reportContext += "&u4=" + 10031;
		reportContext += "&u5=" + currentTaskStartTime;
		reportContext += "&u6=" + realUsedTime;
		reportContext += "&u7=" + realDownloadSize;
		reportContext += "&u8=" + resultCode;
		reportContext += "&u9=" + XLUtil.getCurrentUnixTime();
		reportContext += "&u10=" + Uri.encode(url);
		reportContext += "&u11=" + Uri.encode(license);
		reportContext += "&u12=" + Uri.encode(downloadType);
		// Sends the growth between the two byte counts, for example 5000 after and 2000 before
		// gives u13=3000.
		reportContext += "&u13=" + (afterOriginResourceBytes - beforeOriginResourceBytes);
		reportContext += "&u14=" + Uri.encode(packageName);
		reportContext += "&u15=" + Uri.encode(getNetworkType());
		asyncReportCurrentData(reportContext);
	}
	
	public void reportNetWorkType(int network_type){
		String reportContext = mReportPrefix;
		reportContext += "u=pgv_base_network";
		reportContext += "&u1=" + Uri.encode(XLUtil.getPeerid(mContext)+ "|" + XLUtil.getIMEI(mContext));
		reportContext += "&u2=" + 10111;
		reportContext += "&u3="	+ XLUtil.getSelfAppVersion(mContext);
		reportContext += "&u4=" + Uri.encode(getNetworkType());
		// This report has no u5 field and jumps from u4 to u6.
		reportContext += "&u6=" + XLUtil.getCurrentUnixTime();
		
		asyncReportCurrentData(reportContext);
	}
	
	public void reportJarStart(String license, String app_package, String app_name, String jar_version){
		XLUtil.logDebug(TAG, " license : " + license + " , app_packege : " + app_package + " , app_name : " + app_name + " , jar_version : " + jar_version);
		
		if (!XLUtil.isNullOrEmpty(license)) {
			String reportContext = mReportPrefix;
			reportContext += "u=pgv_base_action_10111_v";
			reportContext += "&u1=" + Uri.encode(XLUtil.getPeerid(mContext)+ "|" + XLUtil.getIMEI(mContext));
			reportContext += "&u2=" + 10111;
			reportContext += "&u3="	+ XLUtil.getSelfAppVersion(mContext);
			reportContext += "&u4=" + 10030;
			// Seconds are taken from the system clock here instead of XLUtil, and integer division
			// drops the milliseconds, for example 12,345 ms becomes 12.
			reportContext += "&u9=" + System.currentTimeMillis()/1000;
			reportContext += "&u10=" + Uri.encode(license);
			reportContext += "&u11=" + Uri.encode(app_package);
			reportContext += "&u12=" + Uri.encode(app_name);
			
			asyncReportCurrentData(reportContext);
		}
	}

	/**
	 * A plain client is created only to borrow its scheme registry; the returned client uses a
	 * thread-safe connection manager with a 3 s connect and 6 s read timeout.
	 */
	private static DefaultHttpClient getHttpClient() {
		final HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 3 * 1000);
		HttpConnectionParams.setSoTimeout(httpParams, 6 * 1000);
		DefaultHttpClient httpClient = new DefaultHttpClient();
		final ClientConnectionManager mgr = httpClient.getConnectionManager();
		return new DefaultHttpClient(new ThreadSafeClientConnManager(
				httpParams, mgr.getSchemeRegistry()), httpParams);
	}

	/**
	 * Returns 0 for status 200 or 304, the status code for any other response, -1 for a protocol
	 * error and -2 for an I/O error.
	 */
	private Integer httpGetReport(String url) {
		XLUtil.logDebug(TAG, "httpGetReport url : " + url);
		
		Integer ret = 0;
		HttpClient hc = null;
		String urlContxt = url;
		try {
			HttpGet httpGet = new HttpGet(urlContxt);
			
			hc = getHttpClient();
			HttpResponse resp = hc.execute(httpGet);
			
			int statusCode = resp.getStatusLine().getStatusCode();
			
			if (statusCode != 200 && 304 != statusCode) {
				ret = statusCode;
			}
		} catch (ClientProtocolException e) {
			ret = -1;
			XLUtil.logDebug(TAG, " httpGetReport ClientProtocolException : " + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			ret = -2;
			XLUtil.logDebug(TAG, " httpGetReport IOException : " + e.getMessage());
			e.printStackTrace();
		} finally{
			// Each call builds a new client, so its connection manager is shut down here to
			// release the connection whether or not the request failed.
			if (hc != null) {
				hc.getConnectionManager().shutdown();
			}	
		}
		
		XLUtil.logDebug(TAG, "httpGetReport ret : " + ret);
		
		return ret;
	}
	
	private void asyncReportCurrentData(String context){
		// When the network is not usable the report is dropped rather than queued.
		if (XLUtil.isNetworkOk(mContext)) {
			AsyncReport asyncReport = new AsyncReport(context);
			mAsyncReportVector.add(asyncReport);
			if(MAX_RUNNING_COUNT > mAsyncReportVector.size()){
				asyncReport.execute(context);
			}
		}
	}
	
	/**
	 * Called on finish of each task; the size is read before removal so the check below can tell
	 * whether pending tasks may exist.
	 */
	private void startNextTask(AsyncReport curAsyncTask){
		int allRunningTaskCount = mAsyncReportVector.size();
		int runningTask = 0;
		
		mAsyncReportVector.remove(curAsyncTask);
		
		// Pending tasks exist only if the queue had reached the limit. Example: 9 running and 3
		// pending gives size 12; one finishes, size becomes 11 and the first pending task starts,
		// keeping nine in flight.
		if(allRunningTaskCount >= MAX_RUNNING_COUNT){
			allRunningTaskCount = mAsyncReportVector.size();
			
			//从第一个任务开始遍历所有任务，执行第一个状态为等待的任务
			for(runningTask = 0; runningTask < allRunningTaskCount; ++runningTask){
				AsyncReport asyncTask = mAsyncReportVector.get(runningTask);	
				
				//如果没有执行给当前任务，则执行该任务并且断开循环
				if(AsyncTask.Status.PENDING == asyncTask.getStatus()){
					// Started without arguments, which works because doInBackground reads the URL
					// stored in the task rather than its parameters.
					asyncTask.execute();
					break;
				}
			}
		}
	}
	
	private class AsyncReport extends AsyncTask<String, Integer, Integer> {
		/**
		 * Holds the full report URL, not an Android Context.
		 */
		private String mContext = null;
		
		public AsyncReport(String contextString) {
			this.mContext = contextString;
		}

		@Override
		protected Integer doInBackground(String... params) {
			XLUtil.logDebug(TAG, "func [doInBackground] started");
			// A null or empty URL returns -1 without any request.
			Integer ret = -1;
			
			if (null != this.mContext && !"".equals(this.mContext)) {
				ret = httpGetReport(this.mContext);
			}
			
			return ret;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// The result is not inspected, so a failed request still frees its slot for the next
			// report.
			super.onPostExecute(result);
			//开始下一个任务
			startNextTask(this);
		}

	}

	/**
	 * Maps the shared XLUtil network state to a label: "NULL" for no network or an unknown type,
	 * subtype and APN name for mobile, and "WIFI|" plus the SSID for Wi-Fi; callers encode it
	 * because it contains '|'.
	 */
	private String getNetworkType(){
		String mType = "";
		
		// 0: no network, 1: mobile, 2: wifi
 		switch(XLUtil.NETWORKTYPE){
		case NetworkMonitorReceiver.NETWORK_TYPE_UNCONNECTED:
			mType = "NULL";
			break;
		case NetworkMonitorReceiver.NETWORK_TYPE_MOBILE:
			mType = XLUtil.getNetworkSubType(XLUtil.NETWORKSUBTYPE) + "|" + XLUtil.mAPNName;
			break;
		case NetworkMonitorReceiver.NETWORK_TYPE_WIFI:
			mType = "WIFI|" + XLUtil.SSID;
			break;
		default:
			mType = "NULL";
			break;
		}
 		
 		return mType;
	}
}
