// Stand-in for Cling's org.teleal.cling.support.model.MediaInfo (UPnP stack): the answer of GetMediaInfo.
package org.teleal.cling.support.model;

public class MediaInfo {

    private final String currentURI;
    private final String mediaDuration;

    public MediaInfo(String currentURI, String mediaDuration) {
        this.currentURI = currentURI;
        this.mediaDuration = mediaDuration;
    }

    public String getCurrentURI() {
        return currentURI;
    }

    public String getMediaDuration() {
        return mediaDuration;
    }
}
