/*
 * Renders text as a QR code bitmap and trims its surplus margin down to a chosen border width.
 */
package h.a.a.alert;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

public class QrCodeBitmaps {

  public static Bitmap encodeQrBitmap(String content,int border) throws WriterException {

    MultiFormatWriter writer = new MultiFormatWriter();
    BitMatrix matrix = writer.encode(content,
        BarcodeFormat.QR_CODE, 200,200);

    int start_w =0;
    int start_h =0;
    boolean startSet= false;

    int width = matrix.getWidth();
    int height = matrix.getHeight();
    int[] pixels = new int[width * height];
    // Dark modules become opaque black; every other pixel stays 0, which is fully transparent in
    // ARGB_8888. The first dark pixel in row-major order is the top-left corner of the top-left
    // finder pattern, so it marks the symbol's offset from the edge.
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        if (matrix.get(x, y)) {
          int position = y * width + x;
          pixels[position] = 0xff000000;
          if(!startSet){
          start_w = x;
          start_h =y;
          startSet=true;
        }
      }
    }
    }
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    // Crops the same amount from every side so that border pixels of margin remain. For example, a
    // start of (20, 20) with border 5 gives a crop of 15 and turns a 200x200 image into 170x170.
    // With no dark pixel, or with start_w not above border, the full image is returned.
    if(start_w>border){
      int  crop_w = start_w-border;
      int  crop_h =start_h-border;
      if(crop_w>=0 &&crop_h>=0) {
        bitmap = Bitmap.createBitmap(bitmap, crop_w, crop_h
            , width-crop_w*2, height-crop_h*2);
      }
    }
    return bitmap;
  }
}
