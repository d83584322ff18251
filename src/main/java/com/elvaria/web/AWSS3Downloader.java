package com.elvaria.web;

import android.os.AsyncTask;

import com.elvaria.ds.realm.RLMDocument;
import com.elvaria.ds.realm.RLMPage;

import io.realm.RealmList;

/**
 * Base class for sequential downloaders. processNext handles the page at index, then starts the
 * next step.
 */
public class AWSS3Downloader
{
	public abstract class AWSS3DownloaderListener
	{
		/**
		 * Invoked when the completed downloaded index of pages received
		 *
		 * @param index
		 */
		protected abstract void onProgress(short index);

		/**
		 * Invoked when the download of all the thumbs is completed
		 */
		protected abstract void onCompleted();
	}

	protected class AWSS3DownloaderTask extends AsyncTask
	{
		@Override
		protected Object doInBackground(Object[] params)
		{
			return runDownload();
		}

		protected Void runDownload()
		{
			processNext();
			return null;
		}
	}

	protected boolean stopped;

	/**
	 * A short value: past 32767 steps it wraps to negative.
	 */
	protected short index;

	protected RealmList<RLMPage> pages;

	protected String baseURL;

	protected Integer pageCount;

	protected AWSS3DownloaderListener listener;

	protected void processNext()
	{
	}

	public void setListener(AWSS3DownloaderListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Each step runs in a new AsyncTask. After stop() no new step starts, but a download already
	 * under way still runs its callback.
	 */
	public void startRollingDownload()
	{
		if (!stopped)
		{
			AWSS3DownloaderTask task = new AWSS3DownloaderTask();
			task.execute();
		}
	}

	public void stop()
	{
		stopped = true;
	}

	public AWSS3Downloader(RLMDocument document, String baseURL)
	{
		document.getDocID();
		this.index = 0;
		this.pages = document.details.getPages();
		this.baseURL = baseURL;
		// Fixed at construction; pages added later are not walked.
		this.pageCount = pages.size();
	}

	/**
	 * For subclasses that keep their own count. pages, baseURL and pageCount stay null.
	 */
	public AWSS3Downloader()
	{
		this.index = 0;
	}
}
