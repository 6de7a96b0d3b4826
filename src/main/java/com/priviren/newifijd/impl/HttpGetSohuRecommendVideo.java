/*
 * Runs two independent HTTP GET requests on their own background threads, each guarded so that a
 * call is dropped while the previous thread is still alive. The recommended-video request parses a
 * list through UrlUtil and hands it to the caller's thread through a Handler. StopListener can
 * detach the listener before or after that post. The VIP info request parses a single response and
 * invokes its callback directly on the worker thread.
 */
package com.priviren.newifijd.impl;

import android.os.Handler;

import com.priviren.newifijd.domain.SohuVideo;
import com.priviren.newifijd.domain.SohuVipInFoResponse;
import com.priviren.newifijd.interfaces.OnHttpVideoNotifyMessageListener;
import com.priviren.newifijd.interfaces.SohuVipCallBack;
import com.priviren.newifijd.util.UrlUtil;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpGetSohuRecommendVideo {

	/**
	 * Handler() binds to the Looper of the thread that calls startGetSohuRecommendVideoMsg. That
	 * thread must therefore have a Looper, and results are delivered there.
	 */
	private Handler _handler;
	private Thread _httpRequestThread;
	private OnHttpVideoNotifyMessageListener _onMessageListener;
	
	public  void startGetSohuRecommendVideoMsg(OnHttpVideoNotifyMessageListener listener, final String poid,  final String osVersion, final String macId)
	{
		// While a request is still running, a new call is ignored entirely and its listener is not
		// installed.
		if ( _httpRequestThread == null || !_httpRequestThread.isAlive() )
		{
			_handler = new Handler();

			_onMessageListener = listener;
			
			_httpRequestThread = new Thread( new Runnable() {
					
				@Override
				public void run() {
					
					HttpGet getHttp = new HttpGet(UrlUtil.getSohuRecommondVideoUrl(poid, osVersion, macId));
					
					HttpClient httpRequest = new DefaultHttpClient();
					
					try {
						
						HttpResponse response = httpRequest.execute(getHttp);
						
						if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) 
						{
							String jsonStr = EntityUtils.toString(response.getEntity(), "utf-8");
							
							List<SohuVideo> msgLst = UrlUtil.getSohuRecommondVideoData(jsonStr);
							
							// The lock keeps the null checks and the post together on this
							// object's monitor. The posted runnable checks the listener again
							// because StopListener may clear it in between.
							synchronized (HttpGetSohuRecommendVideo.this) 
							{
								if ( _handler != null && _onMessageListener != null && msgLst != null )
								{
									_handler.post(new Runnable()
									{
	
										@Override
										public void run() 
										{
											// the listener may have been stopped before this runs
											if ( _onMessageListener != null )
											{
												_onMessageListener.OnHttpVideoNotifyMessage(msgLst);
											}
										}
										
									});
								}
							}
						}
					} catch (ClientProtocolException e) {

						e.printStackTrace();
					
					} catch (IOException e) {

						e.printStackTrace();
					
					} finally {

						httpRequest.getConnectionManager().shutdown();

					}
				}
			});
			
			_httpRequestThread.start();

		}
	}

	/**
	 * Only detaches the listener, so pending or later results are dropped. The request thread
	 * itself keeps running until it finishes.
	 */
	public  void StopListener()
	{
		if ( _onMessageListener != null )
		{
			_onMessageListener = null;
		}

	}
	private  Thread getSohuVipInfoThread;
	public void getSohuVipInfoMsg(final String macId,final SohuVipCallBack sohuVipCallBack)
	{
		// A call made while the previous request is alive is dropped, so that call's callback is
		// never invoked.
		if ( getSohuVipInfoThread == null || !getSohuVipInfoThread.isAlive() )
		{
			getSohuVipInfoThread = new Thread( new Runnable() {
					
				@Override
				public void run() {
					
					// The URL expects dash-separated MAC addresses, so "AA:BB:CC:DD:EE:FF" becomes
					// "AA-BB-CC-DD-EE-FF".
					final String formattedMacId = macId.replace(":", "-");
					System.out.println("开始获取搜狐binner页信息！");
					HttpGet getHttp = new HttpGet(UrlUtil.getSohuUseNameAndVipUrl( formattedMacId));
					
					HttpClient httpRequest = new DefaultHttpClient();
					
					try {
						
						HttpResponse response = httpRequest.execute(getHttp);
						
						if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) 
						{
							String jsonStr = EntityUtils.toString(response.getEntity(), "utf-8");
							System.out.println("jsonStr:"+jsonStr);
							SohuVipInFoResponse  sohuVipInFoResponse = UrlUtil.getSohuUseNameAndVipData(jsonStr);
							// The callback runs on this worker thread and only after a 200 reply.
							// Callers must move any UI work to the main thread themselves.
							sohuVipCallBack.call(sohuVipInFoResponse);
						}
					} catch (ClientProtocolException e) {

						e.printStackTrace();
					
					} catch (IOException e) {

						e.printStackTrace();
					
					} finally {

						httpRequest.getConnectionManager().shutdown();

					}
				}
			});
			
			getSohuVipInfoThread.start();

		}
	}

}
