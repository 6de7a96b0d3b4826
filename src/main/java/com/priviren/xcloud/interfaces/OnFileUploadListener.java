/*
 * Per-file upload events: started, progress with uploadSize, complete and error, each passing the
 * affected UploadFile instance.
 */
package com.priviren.xcloud.interfaces;

import com.priviren.xcloud.domain.UploadFile;

public interface OnFileUploadListener {
	
	public void onFileUploading(UploadFile uploadFile, long uploadSize);
	
	public void onFileUploadStarted(UploadFile uploadFile);
	
	public void onFileUploadComplete(UploadFile uploadFile);

	public void onFileUploadError(UploadFile uploadFile);
}
