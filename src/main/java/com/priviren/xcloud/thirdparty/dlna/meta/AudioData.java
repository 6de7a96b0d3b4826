/*
 * Builds the DIDL-Lite metadata XML for one audio item. The UPnP class and MIME type are held in
 * fields that VideoData replaces in its constructor.
 */
package com.priviren.xcloud.thirdparty.dlna.meta;

import java.io.File;

/**音频封装元数据*/
public class AudioData extends MediaData {

	/**
	 * Protected and non-final so that subclasses can swap the class and MIME type that
	 * getMediaData writes.
	 */
	protected String upnpClass = "object.item.audioItem.musicTrack";
	protected String mimeType = "audio/mpeg";

	public AudioData(boolean isLocalFile, String filePathOrUrl, String title, long id) {
		super();
		this.isLocalFile = isLocalFile;
		this.filePathOrUrl = filePathOrUrl;
		this.tittle = title;
		this.id = id;
	}

	@Override
	public String getMediaData() {
		// 本地文件读取大小，远程文件大小为0
		if (isLocalFile) {
			// The size is read on every call, so it follows the file's current length; a missing
			// file gives 0, which is what File.length returns.
			size = new File(filePathOrUrl).length();
		}

		StringBuffer mediaMeta = new StringBuffer();

		// The title goes through escapeXml, but id, parentID, class and MIME type are written raw.
		// For this class protocolInfo comes out as http-get:*:audio/mpeg:*.
		mediaMeta.append("<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" ")
		.append("xmlns:dc=\"http://purl.org/dc/elements/1.1/\"\n ")
		.append("xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\" ")
		.append("xmlns:dlna=\"urn:schemas-dlna-org:metadata-1-0/\">\n ")
		.append("<item id=\"").append(String.valueOf(id)).append("\" ")
		.append("parentID=\"").append(String.valueOf(parentID)).append("\" ")
		.append("restricted=\"1\">\n")
		.append("<dc:title>").append(escapeXml(tittle)).append("</dc:title>\n")
		.append("<upnp:class>").append(upnpClass).append("</upnp:class>\n")
		.append("<res size=\"").append(String.valueOf(size)).append("\"")
		.append(" protocolInfo=\"http-get:*:").append(mimeType).append(":*\" ")
		.append(">")
		.append("</res>\n")
		.append("</item>\n")
		.append("</DIDL-Lite>");

		return mediaMeta.toString();
	}

}
