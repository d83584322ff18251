/*
 * Prints an existing file by streaming its bytes to the Android print framework. onLayout reports
 * a document of unknown page count, and onWrite copies the file at filePath into the destination
 * descriptor and reports every page as written.
 */
package com.elvaria.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PdfDocumentAdapter extends PrintDocumentAdapter{
    String filePath = "";

    public PdfDocumentAdapter(Context ctxt, String filePath) {
        this.filePath = filePath;
    }
    
    @Override
    public void onLayout(PrintAttributes attributes, PrintAttributes newPrintAttributes,
            CancellationSignal cancellationSignal, LayoutResultCallback layoutResultCallback, Bundle bundle) {

        if (cancellationSignal.isCanceled() ) {
            layoutResultCallback.onLayoutCancelled();
            return;
        }

        // Return print information to print framework
        PrintDocumentInfo.Builder builder = new PrintDocumentInfo
                .Builder(" file name")
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN);
        PrintDocumentInfo info = builder.build();
        // The second argument tells the framework whether the layout changed; it is true only when
        // the new attributes differ from the old ones.
        layoutResultCallback.onLayoutFinished(info, !newPrintAttributes.equals(attributes));
    }

    @Override
    public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor destination, CancellationSignal cancellationSignal,
            WriteResultCallback writeResultCallback) {
        InputStream input = null;
        OutputStream output = null;

        try {

            File filIn = new File(filePath) ;
            input = new FileInputStream(filIn);
            output = new FileOutputStream(destination.getFileDescriptor());

            // Copies in 16 KiB chunks: a 40000-byte file takes reads of 16384, 16384 and 7232
            // bytes, then read returns -1 and the loop ends.
            byte[] buf = new byte[16384];
            int bytesRead;

            // Cancellation is checked once per chunk, so a cancel stops the copy before the next
            // write.
            while ((bytesRead = input.read(buf)) >= 0 && !cancellationSignal.isCanceled()) {
                output.write(buf, 0, bytesRead);
            }

            if (cancellationSignal.isCanceled()) {
                writeResultCallback.onWriteCancelled();
            } else {
                // The whole file is written whatever pageRanges asked for, so all pages are
                // reported.
                writeResultCallback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES });
            }
        } catch (Exception e) {
            // Any failure, such as no file at filePath, is reported through onWriteFailed with the
            // exception's message.
            writeResultCallback.onWriteFailed(e.getMessage());

        } finally {
            // Input is closed before output, and an exception while closing is ignored, since the
            // result was already reported.
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
            }
        }
    }
}
