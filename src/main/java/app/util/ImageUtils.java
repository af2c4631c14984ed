/*
 * Static helpers for Android bitmaps, plus a few unrelated app chores. Bitmaps are turned into PNG
 * or JPEG bytes. Two variants shrink output toward a 32768-byte limit, one by raising
 * BitmapFactory's inSampleSize and the other by also lowering JPEG quality. A file can be
 * re-encoded as JPEG with a quality chosen from its size, or read whole into Base64. Other helpers
 * build a QR code bitmap with ZXing, fetch an image through Picasso on an AsyncTask and insert it
 * into MediaStore, convert dp to pixels, and launch an installed app by package. No state is
 * shared between methods.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;

import androidx.lifecycle.LiveData;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class ImageUtils {

    /**
     * 压缩Png图片到 [32768字节] 以下
     *
     * @param bitmap  原bitmap
     * @return 压缩后的PNG字节
     */
    public static byte[] toPngBytesUnder32k(Bitmap bitmap) {
        // os is filled with the full-size PNG before the loop, because each pass decodes from its
        // bytes; each pass also compresses its sampled bitmap into os, so os grows across passes.
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100 /* ignored for PNG */, os);
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sampleSize = 1;


        // Passing true makes toPngBytes recycle the bitmap argument, so that bitmap is unusable
        // after this call and the loop works only from the bytes in os.
        byte[] bytes = toPngBytes(bitmap, true);
        ByteArrayInputStream is = null;
        // Each pass raises inSampleSize by one, asking the decoder for 1/2, 1/3, 1/4 of the
        // original dimensions and so on; the loop ends only once the encoded PNG is at most 32768
        // bytes.
        while (bytes.length > 32768) {
            is = new ByteArrayInputStream(os.toByteArray());
            sampleSize++;
            options.inSampleSize = sampleSize;
            // A new ByteArrayInputStream is built each pass because decodeStream consumes the
            // stream it reads.
            Bitmap tempBitmap = BitmapFactory.decodeStream(is, null, options);
            tempBitmap.compress(Bitmap.CompressFormat.PNG, 100 /* ignored for PNG */, os);
            // The sampled bitmap is recycled by toPngBytes once its bytes are taken.
            bytes = toPngBytes(tempBitmap, true);
        }
        try {
            if (is != null) {
                is.close();
            }
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * Bitmap转换为PNG图片
     *
     * @param src 原bitmap
     * @param recycled 放入后是否释放当前bitmap
     * @return PNG字节
     */
    public static byte[] toPngBytes(Bitmap src, boolean recycled) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        src.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling must come after compress, since compress reads the pixel data that recycle
        // frees.
        if (recycled) {
            src.recycle();
        }
        byte[] bytes = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * 按原图大小选择质量，将图片压缩为JPEG写入目标文件
     * @param desMaxSize 目标文件路径
     * @param srcImagePath 源图地址
     * @return 是否保存成功
     */

    @SuppressWarnings("unused")
    public static boolean compressFileToJpeg(String srcImagePath,String desMaxSize){

        FileOutputStream fos = null;//输出流
        boolean result = false;
        try {
            //1_根据原图大小，确定压缩质量
            Bitmap myBitmap = BitmapFactory.decodeFile(srcImagePath);
            // The decoded bitmap is first encoded at quality 100 only to measure its size; that
            // length picks the final quality.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int quality = 100;//默认为不用缩小,这个值只是作为相对值
            myBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            // Thresholds are tested from largest down and the first match wins: a 6 MB trial
            // encoding gets 50, an 8.5 MB one gets 40, and anything at or below 2 MB keeps 100.
            if (baos.toByteArray().length > 8*1024*1024) {//在8M以上
                quality = 40;
            }else if(baos.toByteArray().length > 5*1024*1024) {//在5-8M之间
                quality = 50;
            }else if(baos.toByteArray().length > 4*1024*1024) {//在4-5M之间
                quality = 60;
            }else if(baos.toByteArray().length > 3*1024*1024) {//在3-4M之间
                quality = 70;
            }else if(baos.toByteArray().length > 2*1024*1024) {//在2-3M之间
                quality = 80;
            }
            //2_设定存储路径，创建文件输出流
            fos = new FileOutputStream(desMaxSize);
            //3_以jpeg格式来压缩文件
            myBitmap = BitmapFactory.decodeFile(srcImagePath);
            // The source is decoded again and written to desMaxSize at the chosen quality; result
            // is compress's return value and stays false if any earlier step throws.
            result = myBitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }finally{
            if(fos != null){
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 低等清晰度压缩
     * inSampleSize采样率，
     * 为2表示采样为原来的1/2，为3表示采样为原来的1/3，以此类推
     * @param bitmap 原bitmap
     * @return 压缩后的JPEG字节
     */
    @SuppressWarnings("unused")
    public static byte[] toJpegBytesUnder32k(Bitmap bitmap){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();//输出流
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        // The sample size is the ceiling of the square root of the quality-80 size over 32 KB,
        // because sampling both sides by n cuts pixels by n squared: a 200 KB encoding gives
        // sqrt(6.25) = 2.5, rounded up to 3.
        BitmapFactory.Options options = new BitmapFactory.Options();
        //按32KB目标大小计算采样率
        options.inSampleSize = (int)Math.ceil(Math.sqrt(baos.size() * 1.0 / (32 * 1024)));
        baos.reset();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // The local reference now points at the sampled copy, so the caller's bitmap is left as it
        // was.
        bitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size(), options);
        baos.reset();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        if (baos.size()>32*1024) { //文件大小超过32KB
            // Quality scales 80 down in proportion to the overshoot: a 40960-byte encoding gives
            // 32768 / 40960 * 80 = 64. This single re-encode is the last step.
            int quality = (int)(32768*1.0/baos.size()*80.0);
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        // Only the sampled copy is recycled, after its bytes are already in baos.
        bitmap.recycle();
        return baos.toByteArray();
    }


    /**
     * A null varargs array returns null rather than an empty list, while a call with no arguments
     * yields an empty list.
     */
    public static <T> List<T> toList(T... t) {
        if (t == null) {
            return null;
        }

        ArrayList<T> list = new ArrayList<>(t.length);
        for (T temp : t) {
            list.add(temp);
        }
        return list;
    }



    public static void openEnterpriseWeChat(Context context) {
        String packageName = "com.tencent.wework";
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher entry, and the else branch handles that case.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            context.startActivity(intent);
        } else {
            ToastUtils.showMessage("您没有安装企业微信，请安装企业微信后重试。");
        }
    }

    public static int dpToPx(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The product is truncated, not rounded: 10.5 dp at density 1.5 gives 15.75, returned as
        // 15.
        return Float.valueOf(dp * displayMetrics.density).intValue();
    }

    /**
     * 例如 AABB 图片的路径为 /mnt/xx/xx.jpg
     *
     * @param path 图片的路径
     * @return 图片对应的base64字符串
     */
    public static String fileToBase64(String path) {
        FileInputStream inputStream = null;
        ByteArrayOutputStream os = null;
        try {
            inputStream = new FileInputStream(path);
            os = new ByteArrayOutputStream();

            int len;
            byte[] buffer = new byte[10240];
            // Reads 10 KB chunks until read reports end of stream. Base64.DEFAULT inserts line
            // breaks in the encoded text.
            while ((len = inputStream.read(buffer)) > 0) {
                os.write(buffer, 0, len);
            }
            return Base64.encodeToString(os.toByteArray(), Base64.DEFAULT);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an exception was caught, so null signals failure.
        return null;
    }


    /**
     * @param content 生成的二维码对应的字符串
     * @return 生成的Bitmap
     */
    public static Bitmap createQrCode(String content) {
        MultiFormatWriter writer = new MultiFormatWriter();
        final int qrCodeWidth = 360;
        try {
            // The loops below read the matrix's own width and height rather than assuming the
            // requested 360.
            BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, qrCodeWidth, qrCodeWidth);

            // The pixel array and the bitmap are sized to the matrix.
            final int width = matrix.getWidth();
            final int height = matrix.getHeight();
            int[] colors = new int[width * height];

            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    // colors is row-major, indexed y * width + x, which is the layout createBitmap
                    // expects; set modules become black and all others white.
                    colors[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // Returns null when ZXing cannot encode the content.
        return null;
    }

    public static <T> boolean objectsEqual(T o1, T o2) {
        if (o1 == null && o2 == null) {
            return true;
        }

        // After the both-null case, this catches exactly one null, so equals is only ever called
        // on a non-null o1.
        if ((o1 == null && o2 != null) ||
                (o1 != null && o2 == null)) {
            return false;
        }

        return o1.equals(o2);
    }

    public static boolean isTrue(LiveData<Boolean> source) {
        Boolean value = source.getValue();
        // An unset LiveData value is null and counts as false.
        return value != null && value;
    }

    public static void saveImageFromUrl(Context context, String url, String title, String description) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            public Boolean doInBackground(Void... voids) {
                Boolean result = false;
                try {
                    // Picasso's get() loads synchronously, which is allowed here because
                    // doInBackground runs off the main thread.
                    Bitmap bitmap = Picasso.with(context).load(url).get();
                    if (bitmap != null) {
                        MediaStore.Images.Media.insertImage(
                                context.getContentResolver(), bitmap, title, description);
                        result = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void onPostExecute(Boolean isSuccess) {
                // A toast appears only on success; failures are reported solely through the
                // printed stack trace.
                if (isSuccess) {
                    ToastUtils.showMessage("已保存图片");
                }
            }
        }.execute();
    }

}
