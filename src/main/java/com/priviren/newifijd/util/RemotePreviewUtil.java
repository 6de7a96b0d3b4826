package com.priviren.newifijd.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.priviren.xcloud.util.FileUtil;

import java.io.File;

/**
 * Whether the phone has an app that can open a remote file once it is downloaded (by the MIME type
 * of its extension).
 */
public class RemotePreviewUtil {

	private static final RemotePreviewUtil instance = new RemotePreviewUtil();

	public static RemotePreviewUtil getInstance() {
		return instance;
	}

	public boolean hasAppToOpen(String path, Context context) {
		String name = FileUtil.getFileName(path);
		String extension = name == null || name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1);
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
		if (mimeType == null) {
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), mimeType);
		return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}
}
