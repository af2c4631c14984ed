package app.bounty.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BitmapSampler {
    public static List<Bitmap> bitmapCache = new ArrayList<>();
    public static ArrayList<String> pathCache = new ArrayList<>();
    public static boolean cacheEnabled = true;


    public static int decodeCount;

    public static Bitmap decodeSampled(String pathName) throws IOException {
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(
                new File(pathName)));
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, bitmapOptions);
        in.close();

        int sampleSize = 0;// exponent n; the bitmap is decoded 2^n times smaller

        while (bitmapOptions.outWidth >> sampleSize > 1000// 当宽度 > 1000 时
                || bitmapOptions.outHeight >> sampleSize > 1000)// 當高度 > 1000
        {
            sampleSize++;
        }

         Bitmap EditedBitmap = null;

        BufferedInputStream ins = new BufferedInputStream(new FileInputStream(
                new File(pathName)));
        bitmapOptions.inSampleSize = (int) Math.pow(2, sampleSize);
        bitmapOptions.inJustDecodeBounds = false;
        EditedBitmap = BitmapFactory.decodeStream(ins, null, bitmapOptions);
        ins.close();

        return EditedBitmap;
    }
}
