/*
 * Downloads each page's full image in page order, one AsyncTask per step, from mBaseURL joined to
 * the page's hi-res image name. Pages whose file already exists are skipped, and failed downloads
 * count as processed, so unless stopped onProgress receives every index from 1 to the page count
 * before onCompleted.
 */
package com.elvaria.web;

import android.os.AsyncTask;

import com.elvaria.ds.Page;

import java.io.File;
import java.util.ArrayList;

public class FullDownloader
{
	public abstract class FullDownloaderListener
	{
		protected abstract void onProgress(short index);

		protected abstract void onCompleted();
	}

	private int mIndex = 0;

	private ArrayList<Page> mPages;

	private String mBaseURL;

	private boolean mShouldStop;

	private FullDownloaderListener mListener;

	private class FullDownloaderTask extends AsyncTask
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
		if (mIndex >= mPages.size())
		{
			mListener.onCompleted();
			return;
		}

		File file = new File(mPages.get(mIndex).getFullImagePath());
		if (file.exists())
		{
			// mIndex is an int but onProgress takes a short, so the value is cast after the
			// increment.
			mListener.onProgress((short)(++mIndex));
			startRollingDownload();
		}
		else
		{
			String hiResName = mPages.get(mIndex).getHiResImageName();

			// For base URL B and hi-res name p3.jpg the request goes to B/p3.jpg, and the image is
			// saved at the page's full image path.
			new ImageDownloader().downloadImage(mPages.get(mIndex).getFullImagePath(), mBaseURL + "/" + hiResName, new ImageDownloader().new ImageListener()
			{
				@Override
				protected void onError(String strError)
				{
					mListener.onProgress((short)(++mIndex));
					startRollingDownload();
				}

				@Override
				protected void onSuccess()
				{
					mListener.onProgress((short)(++mIndex));
					startRollingDownload();
				}
			});
		}
	}

	public void setListener(FullDownloaderListener listener)
	{
		this.mListener = listener;
	}

	public void startRollingDownload()
	{
		if (!mShouldStop)
		{
			FullDownloaderTask task = new FullDownloaderTask();
			task.execute();
		}
	}

	/**
	 * Only keeps the next step from being scheduled; a download in progress still finishes and
	 * reports.
	 */
	public void stop()
	{
		mShouldStop = true;
	}

	public FullDownloader(ArrayList<Page> pages, String baseURL)
	{
		mPages = pages;

		mBaseURL = baseURL;
	}

	public FullDownloader()
	{
		mIndex = 0;
	}
}
