/*
 * Classifies a list of download links: RETRY for a null or empty list, NO_LINK as soon as any
 * entry's link is null or empty, and OK otherwise; isSerial has no effect.
 */
package net.zalnera.pro.util;

import java.util.List;

import net.zalnera.pro.model.movie.LinkRetry;
import net.zalnera.pro.model.movie.MovieDownloadLinks;

public class HandleRetryLink {

    public static LinkRetry getRetryMessage(List<MovieDownloadLinks> linkList, boolean isSerial) {
        if (linkList == null || linkList.isEmpty())
            return LinkRetry.RETRY;
        for (MovieDownloadLinks link : linkList)
            if (link.getLink() == null || link.getLink().isEmpty())
                return LinkRetry.NO_LINK;
        return LinkRetry.OK;
    }
}
