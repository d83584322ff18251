/*
 * Logs progress, errors and completion of transfers by transfer id, without acting on them.
 */
package com.elvaria.web;

import android.util.Log;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;

class AWSS3TransferListener
 implements TransferListener
{
	@Override
	public void onError(int id, Exception ex)
	{
		Log.d("AWSThumbDownloader", "   error:" + ex);
	}

	@Override
	public void onProgressChanged(int id, long bytesCurrent, long bytesTotal)
	{
		// The percentage is bytesCurrent over bytesTotal times 100, truncated: 512 of 2048 bytes
		// logs 25%.
		Log.d("AWSThumbDownloader", "   ID:" + id
			+ "   bytesCurrent: " + bytesCurrent
			+ "   bytesTotal: " + bytesTotal + " "
			+ (int)(100.0F * ((float)bytesCurrent / bytesTotal)) + "%");
	}

	@Override
	public void onStateChanged(int id, TransferState state)
	{
		if (TransferState.COMPLETED == state)
		{
			Log.d("AWSThumbDownloader", "Downlopad completed");
		}
	}
}
