package app.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import app.util.FileUriUtils;

/**
 * Picks a picture for a screen: camera (request 5001), gallery (5002) and crop (5003). The camera
 * picture and the cropped picture are written to files in the app's cache, whose uris are kept in
 * cameraUri and croppedUri for onActivityResult.
 */
public class ImagePicker {
    public static final int REQUEST_CAMERA = 5001;
    public static final int REQUEST_GALLERY = 5002;
    public static final int REQUEST_CROP = 5003;

    public static Uri cameraUri;
    public static Uri croppedUri;

    public static void openCamera(Activity activity) {
        cameraUri = FileUriUtils.toUri(new File(activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir(),
                "camera_" + System.currentTimeMillis() + ".jpg"));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public static void openGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    /** Crops source to the aspect aspectX:aspectY into a new file (croppedUri). */
    public static void cropImage(Activity activity, Uri source, int aspectX, int aspectY) {
        croppedUri = FileUriUtils.toUri(new File(activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir(),
                "crop_" + System.currentTimeMillis() + ".jpg"));
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, croppedUri);
        intent.putExtra("outputFormat", "JPEG");
        activity.startActivityForResult(intent, REQUEST_CROP);
    }
}
