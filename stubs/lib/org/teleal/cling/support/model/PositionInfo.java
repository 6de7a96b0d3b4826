// Stand-in for Cling's org.teleal.cling.support.model.PositionInfo (UPnP stack): the answer of GetPositionInfo.
package org.teleal.cling.support.model;

/**
 * Unlike Cling's PositionInfo, this stub keeps three strings and offers no conversion of them to
 * seconds.
 */
public class PositionInfo {

    private final String trackDuration;
    private final String relTime;
    private final String absTime;

    public PositionInfo(String trackDuration, String relTime, String absTime) {
        this.trackDuration = trackDuration;
        this.relTime = relTime;
        this.absTime = absTime;
    }

    public String getTrackDuration() {
        return trackDuration;
    }

    public String getRelTime() {
        return relTime;
    }

    public String getAbsTime() {
        return absTime;
    }
}
