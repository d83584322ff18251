/*
 * Fills the PDF downloader's callback slot where no reaction is wanted: header paths, completion,
 * failure messages and progress percentages all pass without changing any state.
 */
package com.elvaria.activities;

import com.elvaria.web.downloaders.PDFDocumentsDownloader;

/**
 * Download callback whose header, success, failure and progress handlers do nothing.
 */
class HomeDocumentsDownloadCallback implements PDFDocumentsDownloader.PDFDocumentsDownloaderCallback {

    @Override
    public void onDocumentHeadersReceived(String subDirectoryPath){
    }

    @Override
    public void onDocumentsDownloadSuccess() {
    }

    @Override
    public void onDocumentsDownloadFailure(String err) {
    }

    @Override
    public void onDocumentsDownloadProgress(short totalProgressPercent) {
    }
}
