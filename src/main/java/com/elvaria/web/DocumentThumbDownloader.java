/*
 * Downloads document thumbnails one at a time, starting a fresh AsyncTask for each step.
 * rollingDownload handles the document at mIndex, then raises mIndex, reports it through
 * onProgress and calls startRollingDownload again, until mIndex equals mCount and onCompleted
 * fires. Setting mShouldStop keeps further steps from being scheduled.
 */
package com.elvaria.web;

import android.os.AsyncTask;

import com.elvaria.core.Enum.DownloadStatus;
import com.elvaria.ds.Document;

import java.io.File;
import java.util.ArrayList;

public class DocumentThumbDownloader
{
	private short mIndex = 0;

	/**
	 * Number of documents to process; it must not exceed mDocuments.size().
	 */
	private short mCount = 0;

	private ArrayList<Document> mDocuments;

	private boolean mShouldStop;

	public static abstract class DocumentThumbDownloaderListener
	{
		protected abstract void onProgress(short index);

		protected abstract void onCompleted();
	}

	private DocumentThumbDownloaderListener mListener;

	private class ThumbDownloaderTask extends AsyncTask
	{
		@Override
		protected Object doInBackground(Object[] params)
		{
			return runDownload();
		}

		protected Void runDownload()
		{
			rollingDownload();
			return null;
		}
	}

	private void rollingDownload()
	{
		if (mIndex == mCount)
		{
			mListener.onCompleted();
			return;
		}
		final Document doc = mDocuments.get(mIndex);
		File file = new File(doc.getThumbImagePath());
		// Only missing thumbnails still marked not_downloaded are fetched; once the status is set
		// to downloading, this check no longer matches that document.
		if (!file.exists() && doc.getThumbStatus().equals(DownloadStatus.not_downloaded))
		{
			doc.setThumbStatus(DownloadStatus.downloading);

			new ImageDownloader().downloadImage(doc.getThumbImagePath(), doc.getThumpURL(), new ImageDownloader().new ImageListener()
			{
				@Override
				protected void onError(String strError)
				{
					mListener.onProgress(++mIndex);
					startRollingDownload();
				}

				@Override
				protected void onSuccess()
				{
					mListener.onProgress(++mIndex);
					startRollingDownload();
				}
			});
		}
		else
		{
			mListener.onProgress(++mIndex);
			startRollingDownload();
		}
	}

	public void setListener(DocumentThumbDownloaderListener listener)
	{
		this.mListener = listener;
	}

	public void startRollingDownload()
	{
		if (!mShouldStop)
		{
			ThumbDownloaderTask task = new ThumbDownloaderTask();
			task.execute();
		}
	}

	/**
	 * An image download already under way still reports its progress, but no further step, and so
	 * no onCompleted, follows.
	 */
	public void stop()
	{
		mShouldStop = true;
	}

	public DocumentThumbDownloader(ArrayList<Document> docs, short count)
	{
		mDocuments = docs;
		mCount = count;
	}

	public DocumentThumbDownloader()
	{
		mIndex = 0;
	}
}
