package com.priviren.xcloud.thirdparty.dlna.meta;

import java.util.HashMap;
import java.util.Map;

	/**媒体封装元数据*/
public abstract class MediaData{
	
	public abstract String getMediaData(); //返回完整的元数据
	 
	public long id = 0;
	public long parentID = 0;
	public int position = -1;
	
	protected long size = 0 ;//文件大小
	protected String tittle = "" ;//文件标题
	protected boolean isLocalFile = true;
	protected String filePathOrUrl = "";
	
	/**
	 * Shared by every instance and subclass, keyed by filePathOrUrl.
	 */
	protected static Map<String,MediaData> cacheMediaDataMap = new HashMap<String,MediaData>() ;

	/** The text with XML's special characters escaped, for a value inside the metadata's tags. */
	protected static String escapeXml(String text) {
		if (text == null) {
			return null;
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

}
