/*
 * Renders QR codes into ARGB bitmaps with ZXing. encodeQr draws plain black-on-white modules at
 * qrWidth × qrHeight and returns null on empty input or an encoding error. encodeQrWithLogo works
 * at a fixed 300 × 300 with high error correction and paints a scaled logo over the centre. It
 * throws WriterException to the caller.
 */
package app.qrcode;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class QrCodeGenerator {

    public static int qrWidth = 300; // 二维码宽度
    public static int qrHeight = 300; // 二维码高度

    /**
     * 带logo的二维码
     */
    public static Bitmap encodeQrWithLogo(String urlContent, Bitmap logoImage) throws WriterException {
        // The logo is stretched to 80 × 80 regardless of its aspect ratio; for example, a 160 × 40
        // logo is scaled by 0.5 and 2.
        float scaleWidth = 80.0f / logoImage.getWidth();
        float scaleHeight = 80.0f / logoImage.getHeight();
        Matrix matrix = new Matrix();
        matrix.setScale(scaleWidth, scaleHeight);
        logoImage = Bitmap.createBitmap(logoImage, 0, 0, logoImage.getWidth(), logoImage.getHeight(), matrix, false);

        Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
        // Level H gives the most redundancy, which lets the code stay readable with its centre
        // covered by the logo.
        hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
        MultiFormatWriter qrcodeWriter = new MultiFormatWriter();
        BitMatrix matrix1 = qrcodeWriter.encode(urlContent, BarcodeFormat.QR_CODE,
                300, 300, hst);
        int bmWidth = matrix1.getWidth();
        int bmHeight = matrix1.getHeight();
        int centerX = bmWidth / 2;
        int centerY = bmHeight / 2;
        int[] picels = new int[bmWidth * bmHeight];
        for (int y = 0; y < bmHeight; y++) {
            int offset = y * bmWidth;
            for (int x = 0; x < bmWidth; x++) {
                // The bounds are strict, so only 79 columns and rows are replaced. With a 300-wide
                // matrix the centre is 150, x runs from 111 to 189, and the logo is sampled from 1
                // to 79, so its row 0 and column 0 are never drawn.
                if (x > centerX - 40 && x < centerX + 40 && y > centerY - 40 && y < centerY + 40) {
                    picels[offset + x] = logoImage.getPixel(x - centerX + 40, y - centerY + 40);
                } else {
                    if (matrix1.get(x, y)) {
                        picels[offset + x] = 0xff000000;
                    } else {
                        picels[offset + x] = 0xffffffff;
                    }
                }
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(bmWidth, bmHeight, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(picels, 0, bmWidth, 0, 0, bmWidth, bmHeight);
        return bitmap;
    }

    /**
     * 不带logo的二维码
     */
    public static Bitmap encodeQr(String url) {
        Bitmap bitmap = null;
        // A null or empty url returns null without encoding.
        if (url == null || "".equals(url) || url.length() < 1) {
            return bitmap;
        }

        Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
        hst.put(EncodeHintType.CHARACTER_SET, "utf-8");

        try {
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix matrix = writer.encode(url, BarcodeFormat.QR_CODE, qrWidth, qrHeight, hst);
            int[] pixels = new int[qrWidth * qrHeight];

            //下面这里按照二维码的算法，逐个生成二维码的图片
            //两个for循环是图片横列扫描的结果
            for (int y = 0; y < qrHeight; y++) {
                for (int x = 0; x < qrWidth; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * qrWidth + x] = 0xff000000;
                    } else {
                        pixels[y * qrWidth + x] = 0xffffffff;
                    }
                }
            }

            //生成二维码图片的格式，使用ARGB_8888
            bitmap = Bitmap.createBitmap(qrWidth, qrHeight, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, qrWidth, 0, 0, qrWidth, qrHeight);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        return bitmap;
    }
}
