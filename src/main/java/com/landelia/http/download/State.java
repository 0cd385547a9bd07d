/*
 * Download statuses. DownloadManager treats SUCCESS as finished and every other status as
 * unfinished.
 */
package com.landelia.http.download;

public enum State {
    PAUSE, LOADING, FAILURE, SUCCESS, START, SUSPENDED, DELETED, OPEN, ENQUEUE, STANDBY
}
