/*
 * Helpers for moving files to and from S3 with TransferUtility. getS3Client builds a client once
 * from the AWSAuthService credentials provider, so a user must be signed in first, and
 * getTransferUtility builds the utility once on that client with the default bucket. The control
 * methods act on transfers by id through that utility. fillMap turns a transfer's observer into a
 * display map, and the path and size helpers format values for it.
 */
package com.elvaria.aws;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferType;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3Client;
import com.elvaria.core.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AWSFileTransferService {

    private TransferUtility transferUtility;

    private AmazonS3Client s3Client;
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) AppContext.mcontext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected here means an active network exists.
        return cm.getActiveNetworkInfo() != null;
    }

    public void getFileFrom(Uri fileURI){
    }
    public void fillMap(Map<String, Object> map, TransferObserver observer, boolean isChecked) {
        // Percent done, truncated: 1536 of 4096 bytes gives 37.
        int progress = (int) ((double) observer.getBytesTransferred() * 100 / observer.getBytesTotal());
        map.put("id", observer.getId());
        map.put("checked", isChecked);
        map.put("fileName", observer.getAbsoluteFilePath());
        map.put("progress", progress);
        map.put("bytes",
                getBytesString(observer.getBytesTransferred()) + "/"
                        + getBytesString(observer.getBytesTotal()));
        map.put("state", observer.getState());
        map.put("percentage", progress + "%");
    }
    public String getBucketNameFromPath(String s3ItemURI){
        Uri itemURI = Uri.parse(s3ItemURI);
        File selectedFile = new File(itemURI.getPath());

        // The parent of the URI path: a path of /docs/a/file.pdf gives /docs/a.
        return selectedFile.getParent(); // Bucket Name
    }
    public String getFileNameFromPath(String s3ItemURI){
        Uri itemURI = Uri.parse(s3ItemURI);
       // The last path segment: file.pdf in the same example.
       return itemURI.getLastPathSegment();
    }

    public String getBytesString(long bytes) {
        String[] quantifiers = new String[] {
                "KB", "MB", "GB", "TB"
        };
        double size = bytes;
        // Divides by 1024 once per unit and stops at the first result below 512: 300000 bytes
        // gives 292.97 KB, while 1048576 gives 1024 KB and then 1.00 MB. Sizes of 512 TB or more
        // give an empty string, and the decimal mark follows the default locale.
        for (int i = 0; i < quantifiers.length; i++) {
            size /= 1024;
            if (size < 512) {
                return String.format("%.2f", size) + " " + quantifiers[i];
            }
        }
        return "";
    }
    public TransferUtility getTransferUtility() {
        if (transferUtility == null) {
            transferUtility = TransferUtility.builder()
                    .context(AppContext.mcontext)
                    .s3Client(getS3Client())
                    .defaultBucket(AWSConstants.S3_BUCKET_NAME)
                    .build();
        }

        return transferUtility;
    }
    public AmazonS3Client getS3Client() {
        if (s3Client == null) {
            // Needs the credentials provider, so AWSAuthService must already hold a session for
            // its ID token.
            s3Client = new AmazonS3Client(AWSAuthService.getInstance().getCredProvider());
            s3Client.setRegion(Region.getRegion(AWSConstants.S3_BUCKET_REGION));
        }
        return s3Client;
    }

    public File copyContentUriToFile(Context context, Uri uri) throws IOException {
        // Using getContentResolver to obtain a file descriptor from a Uri
        InputStream isFromUri = context.getContentResolver().openInputStream(uri);
        // Open an output stream with a newly created file object
        File f = new File(context.getDir("SampleImagesDir", Context.MODE_PRIVATE),
                UUID.randomUUID().toString());
        // The copy goes to a new file with a random UUID name in the app's private
        // SampleImagesDir.
        f.createNewFile();
        FileOutputStream fos = new FileOutputStream(f);

        byte[] buf = new byte[2046];
        int len = -1;

        // Both streams are closed in finally, even when a read or write fails.
        try {
            while ((len = isFromUri.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }

            fos.flush();
        } finally {
            fos.close();
            isFromUri.close();
        }

        return f;
    }
    /**
     * These methods use transferUtility directly, so getTransferUtility must have been called
     * first.
     */
    public  boolean cancel(int id) {
        return transferUtility.cancel(id);
    }

    public void cancelAll() {
        transferUtility.cancelAllWithType(TransferType.ANY);
    }

    /**
     * Deletes a transfer from the database.
     */
    public void delete(int id) {
        transferUtility.deleteTransferRecord(id);
    }

    /**
     * Pause a transfer.
     */
    public boolean pause(int id) {
        return transferUtility.pause(id);
    }

    /**
     * Pauses all transfers.
     */
    public void pauseAll() {
        transferUtility.pauseAllWithType(TransferType.ANY);
    }

    /**
     * Resumes a transfer.
     */
    public TransferObserver resume(int id) {
        return transferUtility.resume(id);
    }

    /**
     * Resumes all transfers.
     */
    public List<TransferObserver> resumeAll() {
        // Resumes transfers of every type and returns their observers.
        return transferUtility.resumeAllWithType(TransferType.ANY);
    }

}
