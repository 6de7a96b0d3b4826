/*
 * Builds the DIDL-Lite XML that describes one photo to a DLNA renderer. getMediaData first calls
 * createMediaData, which fills size and resolution for an existing local file, either from an
 * ImageData already cached under the same path in the static map shared by all MediaData objects,
 * or by measuring the file and caching itself. The two flags let that work run at most once per
 * object.
 */
package com.priviren.xcloud.thirdparty.dlna.meta;

import com.priviren.xcloud.domain.Size;
import com.priviren.xcloud.util.ImageUtil;

import java.io.File;

/**图片封装元数据*/
public class ImageData extends  MediaData {

	/**
	 * Text sent as the res element's resolution when nothing replaces it, for example for a remote
	 * URL, which createMediaData never measures.
	 */
	public String resolution = "448x336";
	
	public String data;	
	
	/**
	 * Size and resolution are not set here; they are filled on the first getMediaData call.
	 */
	public ImageData(boolean isLocalFile,String filePathOrUrl,String title, long id){
		super();
		this.isLocalFile = isLocalFile;
		this.filePathOrUrl = filePathOrUrl;
		this.tittle = title;
		this.id = id; 
	}

	@Override
	public String getMediaData() {
		// Must come before the XML is built, so that size and resolution are filled in first.
		createMediaData();
		
		StringBuffer mediaMeta = new StringBuffer();
		
		mediaMeta.append("<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" ")
		.append("xmlns:dc=\"http://purl.org/dc/elements/1.1/\"\n ")
		.append("xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\" ")
		.append("xmlns:dlna=\"urn:schemas-dlna-org:metadata-1-0/\"\n ")
		.append("xmlns:sec=\"http://www.sec.co.kr/dlna\">\n ")
		.append("<item id=\"").append(String.valueOf(id)).append("\" ")
		.append("parentID=\"").append(String.valueOf(parentID)).append("\" ")
		.append("restricted=\"1\">\n")
		.append("<upnp:storageMedium>UNKNOWN</upnp:storageMedium>\n")
		.append("<upnp:writeStatus>UNKNOWN</upnp:writeStatus>\n")
		.append("<dc:title>").append(escapeXml(tittle)).append("</dc:title>\n")
		.append("<dc:date>2014-12-31</dc:date>\n")
		.append("<upnp:class>object.item.imageItem.photo</upnp:class>\n")
		.append("<res size=\"").append(String.valueOf(size)).append("\" ")
		.append("resolution=\"").append(resolution).append("\"")
		.append(" protocolInfo=\"http-get:*:image/jpeg:*\" ")
		.append(">")
		.append("</res>\n")
		.append("</item>\n")
		.append("</DIDL-Lite>");
		
		return mediaMeta.toString();
	}

	private boolean isMediaDataCreated = false;
	private boolean isMedaDataCreating = false;

	private synchronized void createMediaData() {
		if(!isMediaDataCreated && !isMedaDataCreating){
			isMedaDataCreating = true;
			
			if(this.isLocalFile){
				
				File mediaFile = new File(filePathOrUrl);
				if(!mediaFile.exists()){
					return;
				}

				// Only an ImageData entry is reused, so its size and resolution are copied without
				// reading the file again.
				MediaData mediaData = cacheMediaDataMap.get(filePathOrUrl);
				if(mediaData instanceof ImageData){
					ImageData imageData = (ImageData) mediaData;
					this.size = imageData.size;
					this.resolution = imageData.resolution;
					
				}else{
					
					this.size  = mediaFile.length(); 
					Size imageSize = ImageUtil.getImageResolution(mediaFile);
					if(imageSize != null && !imageSize.isZeroSize() ){
						// For example, 1920 wide by 1080 high gives "1920x1080".
						this.resolution = imageSize.getWidth() + "x" + imageSize.getHeight();
						
					}else{//读取分辨率失败时置空
						this.resolution = null;
					}
					// Caches this object, so later ImageData objects for the same path copy its
					// values.
					cacheMediaDataMap.put(filePathOrUrl, this);
					
				}
			}
			
			isMediaDataCreated = true;
			isMedaDataCreating = false;
		}
		
	}

}
