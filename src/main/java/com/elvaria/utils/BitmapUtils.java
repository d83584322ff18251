/*
 * Decodes an image file into a bitmap sized for a view of a given width and height. decodeFile
 * first reads only the image bounds and computes the aspect-preserving fit with
 * findBitmapSizeForView. When the image is larger than the view on both axes, it decodes at a
 * power-of-two sample size in RGB_565; otherwise it decodes at full size. In both cases it can
 * then rescale exactly to the fitted size.
 */
package com.elvaria.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elvaria.ds.Size;

import java.io.FileInputStream;
import java.io.IOException;

public class BitmapUtils {
   /**
    * Returns null for a zero view width or height, or a missing or undecodable file. With
    * shouldScale the result is resized to the aspect-fitted size from findBitmapSizeForView.
    */
   public static Bitmap decodeFile(String path, Size size,boolean shouldScale) {
        try {
            if(size.getWidth()==0 || size.getHeight()==0)
                return null;
            BitmapFactory.Options bfo = new BitmapFactory.Options();
            bfo.inPurgeable = true;
            // Bounds-only pass: fills outWidth and outHeight without allocating pixels, which is
            // why the file is opened a second time for the real decode.
            bfo.inJustDecodeBounds = true;
            try (FileInputStream in = new FileInputStream(path)) {
                BitmapFactory.decodeStream(in, null, bfo);
            }
            Size bitmapsize = new Size(bfo.outWidth,bfo.outHeight);
            Size validSize = findBitmapSizeForView(size,bitmapsize);
            if(scaleNeeded(size,bitmapsize)) {

                // The new size we want to scale to
                final int REQUIRED_WIDTH = validSize.getWidth();
                final int REQUIRED_HEIGHT = validSize.getHeight();

                // Find the correct scale value. It should be the power of 2.
                int scale = 1;
                // Halves while both halved sides still cover the target. Example: a 4000x3000
                // image fitted to 1000x750 gives 2000>=1000 and 1500>=750, so scale is 2; then
                // 1000>=1000 and 750>=750, so scale is 4; then 500<1000 stops. The decode is
                // therefore at 1000x750.
                while (bfo.outWidth / scale / 2 >= REQUIRED_WIDTH && bfo.outHeight / scale / 2 >= REQUIRED_HEIGHT) {
                    scale *= 2;
                }

                // Decode with inSampleSize
                BitmapFactory.Options o2 = new BitmapFactory.Options();
                o2.inSampleSize = scale;
                o2.inPurgeable = true;
                o2.inPreferredConfig = Bitmap.Config.RGB_565;
                Bitmap b2;
                try (FileInputStream in = new FileInputStream(path)) {
                    b2 = BitmapFactory.decodeStream(in, null, o2);
                }
                return shouldScale && b2 != null ? Bitmap.createScaledBitmap(b2,REQUIRED_WIDTH, REQUIRED_HEIGHT, true) : b2;
            }
            else {
                Bitmap bitmap;
                try (FileInputStream in = new FileInputStream(path)) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
                return shouldScale && bitmap != null ? Bitmap.createScaledBitmap(bitmap,validSize.getWidth(), validSize.getHeight(), false) : bitmap;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    public static  Size findBitmapSizeForView(Size size,Size bitmapSize)
    {
        // Ratios are width over height. Example: view 1000x1000 (ratio 1) and bitmap 4000x3000
        // (ratio 1.333); the bitmap is wider, so the width stays 1000 and the height becomes
        // (int)(1000/1.333)=750.
        float viewRatio = (float)size.getWidth() / (float)size.getHeight();
        float bitmapRatio = (float) bitmapSize.getWidth() / (float) bitmapSize.getHeight();
        if(bitmapRatio>=viewRatio) {
            int width = size.getWidth();
            return new Size(width,(int)(width/bitmapRatio));
        }
        else
        {
            int height = size.getHeight();
            return new Size((int)(height*bitmapRatio),height);
        }
    }
    private  static boolean scaleNeeded(Size viewSize,Size bitmapSize)
    {
        // Both sides must be strictly larger than the view's, so an image larger on only one axis
        // takes the full-size decode path.
        return  viewSize.getHeight()<bitmapSize.getHeight() && viewSize.getWidth()<bitmapSize.getWidth();
    }
}
