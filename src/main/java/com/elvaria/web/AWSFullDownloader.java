package com.elvaria.web;

import com.elvaria.core.AppConstants;
import com.elvaria.ds.realm.RLMDocument;
import com.elvaria.ds.realm.RLMPage;

import io.realm.RealmList;

import java.io.File;

/**
 * Downloads each page's full image one after another, skipping images already on disk. Results are
 * reported only through fullImageListener.
 */
public class AWSFullDownloader extends AWSS3Downloader
{
	public static abstract class FullImageDownloaderListener
	{
		/**
		 * Invoked when the error occurs durng download
		 */
		protected abstract void onPageError(String pageID, Exception ex);

		/**
		 * Invoked when the download is completed for individual page
		 *
		 * @param pageID
		 * @param index  Number of pages processed so far
		 */
		protected abstract void onPageDownloaded(String pageID, short index);

		/**
		 * Invoked when the download of all the full image is completed
		 */
		protected abstract void onFinished();
	}

	FullImageDownloaderListener fullImageListener;
	String[] fullImagePaths;
	String[] hiResNames;
	String[] pageIDs;

	@Override
	protected void processNext()
	{
		if (stopped)
			return;
		if (index >= pageCount)
		{
			fullImageListener.onFinished();
			return;
		}

		// These arrays were filled in the constructor, so later changes to the page list are not
		// seen.
		String fullImagePath = fullImagePaths[index];
		String hiResName = hiResNames[index];
		File file = new File(fullImagePath);
		if (file.exists())
		{
			// The page ID is read before ++index, and the reported index is the processed count
			// (the first page reports 1). Existing files recurse on the same thread, one call per
			// page.
			fullImageListener.onPageDownloaded(pageIDs[index], ++index);
			processNext();
		}
		else
		{
			String imageURL = baseURL + "/" + hiResName;

			new ImageDownloader().downloadImage(fullImagePath, imageURL, new ImageDownloader().new ImageListener()
			{
				@Override
				protected void onError(String strError)
				{
					AppConstants.longInfo("   error:" + strError);

					// Reported before index moves, so the ID names the failed page. The walk then
					// continues.
					fullImageListener.onPageError(pageIDs[index], new Exception(strError));
					index++;
					processNext();
				}

				@Override
				protected void onSuccess()
				{
					String pageID = pageIDs[index];
					fullImageListener.onPageDownloaded(pageID, ++index);
					processNext();
					// Runs only after processNext returns, so the next download has already
					// started.
					AppConstants.longInfo("Full image download completed completed for page" + pageID);
				}
			});
		}
	}

	/**
	 * Requires document.details. The arrays are sized to the page count at construction.
	 */
	public AWSFullDownloader(RLMDocument document, String baseURL)
	{
		super(document, baseURL);
		RealmList<RLMPage> pages = document.details.getPages();
		fullImagePaths = new String[pages.size()];
		hiResNames = new String[pages.size()];
		pageIDs = new String[pages.size()];
		for (int i = 0; i < pages.size(); i++)
		{
			fullImagePaths[i] = pages.get(i).getFullImagePath();
			hiResNames[i] = pages.get(i).getHiResImageName();
			pageIDs[i] = pages.get(i).getPageID();
		}
	}

	public void setListener(FullImageDownloaderListener listener)
	{
		this.fullImageListener = listener;
	}
}
