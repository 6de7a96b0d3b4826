/*
 * Sorting notify messages with Collections.sort must put the largest build date first, which the
 * home notice list and its summaries depend on.
 */
package com.priviren.newifijd.domain;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** Home notices: the list and the storage/unfamiliar summaries rely on newest-first order. */
public class NotifyMessageModelTest {

    @Test
    public void noticesSortNewestFirst() {
        List<NotifyMessageModel> notices = new ArrayList<NotifyMessageModel>();
        // The dates are out of order, so a list left in insertion order or sorted ascending would
        // fail the assertions below.
        for (long buildDate : new long[] { 300, 900, 100, 600 }) {
            NotifyMessageModel notice = new NotifyMessageModel();
            notice.setBuildDate(buildDate);
            notices.add(notice);
        }
        Collections.sort(notices);
        assertEquals(900, notices.get(0).getBuildDate());
        assertEquals(600, notices.get(1).getBuildDate());
        assertEquals(100, notices.get(3).getBuildDate());
    }
}
