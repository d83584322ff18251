/*
 * Keeps one shared downloader that marks a Document as downloading and reports to a single
 * DocumentDownloadCallback. downloadDocument loads page details first when the document has no
 * pages, then starts the page download step. Progress and completion are posted as Handler
 * messages on the main looper, so the callbacks run on the main thread.
 */
package com.elvaria.web;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.elvaria.core.Enum.DownloadStatus;
import com.elvaria.ds.Document;
import com.elvaria.ds.Page;

import java.util.ArrayList;

public class FullDocumentDownloader
{
	public static interface DocumentDownloadCallback
	{
		void onDocumentDownloadSuccess(Document doc);

		void onDocumentDownloadFailure(String strError, Document doc);

		void onDocumentDownloadProgress(Document doc, short progress);
	}

	private static FullDocumentDownloader instance;

	private Document document;

	private DocumentDownloadCallback mCallbacks;

	private Handler mHandler;


	private void calculateDownloadProgress(Document doc)
	{
		short total = (short)(doc.getPageCount() * 3);
		short count = (short)(doc.getFullCount()
				+  doc.getThumbCount()
				+  doc.getLinkCount());

		doc.setDownloadProgress((short)((count * 100) / total));

		handleProgress(2, doc.getDownloadProgress());
	}

	private void checkFinish(Document doc)
	{
		if (doc.getThumbCount() == doc.getPageCount()
				&& doc.getFullCount() == doc.getPageCount()
				&& doc.getLinkCount() == doc.getPageCount())
		{
			doc.setDownloadStatus(DownloadStatus.downloaded);
			doc.updateDownloadStatus();

			handleState(3, "");
		}
	}

	/**
	 * Created lazily on first use; every caller then shares the same document, callback and
	 * handler.
	 */
	public static FullDocumentDownloader getInstance()
	{
		if (instance == null)
			instance = new FullDocumentDownloader();
		return instance;
	}

	private void setupHandler()
	{
		// Message codes: 3 reports success, 2 reports progress, and -1 and 1 are ignored; progress
		// is read from the current document, not from the message.
		this.mHandler = new Handler(Looper.getMainLooper())
		{
			@Override
			public void handleMessage(Message msg)
			{
				// Messages that arrive while no callback is set are dropped.
				if (mCallbacks == null)
					return;

				switch (msg.what)
				{
					case 3:
						mCallbacks.onDocumentDownloadSuccess(document);
						break;
					case -1:
					case 1:
						break;
					case 2:
						mCallbacks.onDocumentDownloadProgress(document, document.getDownloadProgress());
						break;
					default:
						super.handleMessage(msg);
				}
			}
		};
	}

	private void startRollingDownload(final Document doc)
	{
		doc.setThumbCount((short)0);
	}

	private FullDocumentDownloader()
	{
		setupHandler();
	}

	public void downloadDocument(final Document doc)
	{
		this.document = doc;

		doc.setDownloadStatus(DownloadStatus.downloading);

		Log.e("Downloading", "=======");

		doc.updateDownloadStatus();

		doc.setDownloadProgress((short)0);

		// A document with no pages first fetches its details; on failure its status goes back to
		// not_downloaded and is saved before the callback hears of it.
		if (doc.getPages().size() == 0)
		{
			APIDocumentDetails docDetail = new APIDocumentDetails();
			docDetail.executeAPI(doc, new APIDocumentDetails().new DocumentDetailsListener()
			{
				@Override
				protected void onPagesLoaded(ArrayList<Page> items)
				{
					startRollingDownload(doc);
				}

				@Override
				protected void onError(String strError)
				{
					doc.setDownloadStatus(DownloadStatus.not_downloaded);
					doc.updateDownloadStatus();

					mCallbacks.onDocumentDownloadFailure(strError, doc);
				}
			});
		}
		else
		{
			startRollingDownload(doc);
		}
	}

	/**
	 * what selects the branch in handleMessage; the progress object travels with the message but
	 * is not read there.
	 */
	public void handleProgress(int what, short progress)
	{
		mHandler.obtainMessage(what, Short.valueOf(progress)).sendToTarget();
	}

	public void handleState(int what, String state)
	{
		mHandler.obtainMessage(what, state).sendToTarget();
	}

	public void setListener(DocumentDownloadCallback callbacks)
	{
		this.mCallbacks = callbacks;
	}

	public void stop()
	{
	}
}
