/*
 * Fetches an image by URL on an AsyncTask background thread and decodes it to a Bitmap. It then
 * delivers the result on the UI thread to the UpdateSohuVideoImageInterface given at construction,
 * together with the sort id supplied there.
 */
package com.priviren.newifijd.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.priviren.newifijd.interfaces.UpdateSohuVideoImageInterface;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpGetImage extends AsyncTask<String, Void, Bitmap>{
	
	private UpdateSohuVideoImageInterface _updateUI;
	private String _sortId;
	public HttpGetImage(UpdateSohuVideoImageInterface action, String sortId) {
		// The sort id is stored only when action is non-null, so otherwise both fields stay null.
		if ( action !=null ) {
			_updateUI = action;
			_sortId = sortId;
		}
	}
	@Override
	protected Bitmap doInBackground(String... url){
		Bitmap bitmap = null;
		String imageurl = url[0];
		if(TextUtils.isEmpty(imageurl))
		{
			bitmap = null;
		}else{
			URL httpUrl;
			HttpURLConnection httpConnection = null;
			try {
				httpUrl = new URL(imageurl);
				httpConnection = (HttpURLConnection)httpUrl.openConnection();
				httpConnection.setRequestMethod("GET");
				httpConnection.setReadTimeout(5000);
				httpConnection.connect();
				int responseCode = httpConnection.getResponseCode();
				if(responseCode ==200){
					InputStream inputstream = httpConnection.getInputStream();
					try {
						bitmap = BitmapFactory.decodeStream(inputstream);
					} finally {
						inputstream.close();
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (httpConnection != null) {
					httpConnection.disconnect();
				}
			}
		}
		
		return bitmap;
	}
	@Override
	protected void onPostExecute(Bitmap result){
		super.onPostExecute(result);
		
		// The callback always receives the sort id from construction, with a bitmap that may be
		// null.
		_updateUI.OnRefresh(result, _sortId );
	}

}
