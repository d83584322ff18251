package com.elvaria.web;

import com.elvaria.core.AppConstants;
import com.elvaria.ds.realm.RLMDocument;
import com.elvaria.ds.realm.RLMPage;

import io.realm.RealmList;

import java.io.File;

/**
 * Downloads page thumbnails one after another and calls onIntermediate once, when mIntermediate
 * pages are done or at the end for smaller documents.
 */
public class AWSThumbDownloader extends AWSS3Downloader
{
	public abstract class ThumbDownloaderListener
	{
		/**
		 * Invoked when the error occurs durng download
		 */
		protected abstract void onThumbError(String pageID, Exception ex);

		/**
		 * Invoked when the download is completed for individual page
		 *
		 * @param pageID
		 * @param index  Number of pages processed so far
		 */
		protected abstract void onThumbDownloaded(String pageID, short index);

		protected abstract void onIntermediate();

		/**
		 * Invoked when the download of all the thumbs is completed
		 */
		protected abstract void onFinished();
	}

	String[] thumbPaths;
	String[] thumbNames;
	String[] pageIDs;
	// Number of processed pages after which onIntermediate is reported
	private short mIntermediate = 10;
	ThumbDownloaderListener mListener;

	@Override
	protected void processNext()
	{
		if (index >= pageCount)
		{
			// The check below only runs while index < pageCount. Documents with no more pages than
			// mIntermediate therefore get onIntermediate here, just before onFinished.
			if (index <= mIntermediate)
				mListener.onIntermediate();
			mListener.onFinished();
			return;
		}

		// Fires once, after exactly mIntermediate pages have been processed.
		if (index == mIntermediate)
			mListener.onIntermediate();

		AppConstants.longInfo("executeTransactionAsync");
		String downloadFilePath = thumbPaths[index];
		String thumbName = thumbNames[index];
		File file = new File(downloadFilePath);
		if (file.exists())
		{
			AppConstants.longInfo("File exist, load next");
			// Arguments are evaluated left to right, so the ID comes from the current page and the
			// reported value is the processed count.
			mListener.onThumbDownloaded(pageIDs[index], ++index);
			startRollingDownload();
		}
		else
		{
			{
				AppConstants.longInfo("downloadWithTransferUtility");
				String thumbURL = baseURL + "/" + thumbName;

				new ImageDownloader().downloadImage(downloadFilePath, thumbURL, new ImageDownloader().new ImageListener()
				{
					@Override
					protected void onError(String strError)
					{
						AppConstants.longInfo("   error:" + strError);
						// Read before index++, so the ID names the failed page.
						mListener.onThumbError(pageIDs[index], new Exception(strError));
						index++;
						startRollingDownload();
					}

					@Override
					protected void onSuccess()
					{
						AppConstants.longInfo("Downlopad completed");
						mListener.onThumbDownloaded(pageIDs[index], ++index);
						startRollingDownload();
					}
				});
			}
		}
	}

	public AWSThumbDownloader(RLMDocument document, String baseURL)
	{
		super(document, baseURL);
		RealmList<RLMPage> pages = document.details.getPages();
		thumbPaths = new String[pages.size()];
		thumbNames = new String[pages.size()];
		pageIDs = new String[pages.size()];
		for (int i = 0; i < pages.size(); i++)
		{
			thumbPaths[i] = pages.get(i).getThumbImagePath();
			thumbNames[i] = pages.get(i).getThumbImageName();
			pageIDs[i] = pages.get(i).getPageID();
		}
		// Lowered to the page count for documents with fewer than mIntermediate pages.
		mIntermediate = (short)(pageCount <= mIntermediate ? pageCount : mIntermediate);
	}

	public void setListener(ThumbDownloaderListener listener)
	{
		this.mListener = listener;
	}
}
