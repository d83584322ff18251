/*
 * Downloads thumbnails for a list of documents one at a time, using the index, listener and
 * startRollingDownload of AWSS3Downloader. processNext handles the document at index, then raises
 * index, reports it through onProgress and schedules the next step, until index equals mCount and
 * onCompleted fires.
 */
package com.elvaria.web;

import com.elvaria.core.Enum.DownloadStatus;
import com.elvaria.ds.Document;

import java.io.File;
import java.util.ArrayList;

public class AWSDocumentThumbDownloader extends AWSS3Downloader
{
	private short mCount = 0;

	private ArrayList<Document> mDocuments;

	@Override
	protected void processNext()
	{
		if (index == mCount)
		{
			listener.onCompleted();
			return;
		}
		final Document doc = mDocuments.get(index);
		File file = new File(doc.getThumbImagePath());
		// Only documents with no thumbnail file and a not_downloaded status are fetched; failed
		// downloads count as processed too.
		if (!file.exists() && doc.getThumbStatus().equals(DownloadStatus.not_downloaded))
		{
			doc.setThumbStatus(DownloadStatus.downloading);

			new ImageDownloader().downloadImage(doc.getThumbImagePath(), doc.getThumpURL(), new ImageDownloader().new ImageListener()
			{
				@Override
				protected void onError(String strError)
				{
					listener.onProgress(++index);
					startRollingDownload();
				}

				@Override
				protected void onSuccess()
				{
					listener.onProgress(++index);
					startRollingDownload();
				}
			});
		}
		else
		{
			listener.onProgress(++index);
			startRollingDownload();
		}
	}

	public AWSDocumentThumbDownloader(ArrayList<Document> docs, short count)
	{
		mDocuments = docs;
		mCount = count;
	}
}
