/*
 * Pairs a download percentage with a download status as two public, mutable fields.
 */
package com.elvaria.web.downloaders;

import com.elvaria.core.Enum;

public class DownloadObject {

    public short progress;
    public Enum.DownloadStatus downloadStatus;

    public DownloadObject(short progress, Enum.DownloadStatus downloadStatus) {
        this.progress = progress;
        this.downloadStatus = downloadStatus;
    }
}
