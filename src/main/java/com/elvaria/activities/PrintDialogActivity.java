package com.elvaria.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import androidx.print.PrintHelper;

/**
 * Opened by the viewer where the system print dialog is not offered: prints the page image whose
 * file path is the intent's data, then closes.
 */
public class PrintDialogActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap bitmap = BitmapFactory.decodeFile(getIntent().getData().getPath());
        // PrintHelper does nothing, and never calls back, without a bitmap or print support.
        if (bitmap == null || !PrintHelper.systemSupportsPrint()) {
            finish();
            return;
        }
        PrintHelper photoPrinter = new PrintHelper(this);
        photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);
        photoPrinter.printBitmap("test print", bitmap, this::finish);
    }
}
