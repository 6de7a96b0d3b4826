/*
 * Writes the same DIDL-Lite metadata as AudioData, but as a video item with MIME type video/mp4.
 */
package com.priviren.xcloud.thirdparty.dlna.meta;

/**视频封装元数据*/
public class VideoData extends AudioData {

	public VideoData(boolean isLocalFile, String filePathOrUrl, String title, long id) {
		super(isLocalFile, filePathOrUrl, title, id);
		upnpClass = "object.item.videoItem";
		mimeType = "video/mp4";
	}

}
