package com.valdadex.hospital.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.valdadex.hospital.R;

import java.io.File;

/**
 * Takes a picture with the camera or picks one from the gallery, then crops it to a square when a
 * crop activity is installed. The activity forwards onActivityResult for the request codes 2
 * (crop), 3 (camera) and 4 (gallery); the listener gets the file Uri of the result, or a cancel.
 */
public class PhotoUtils {

    public static final int INTENT_CROP = 2;
    public static final int INTENT_TAKE = 3;
    public static final int INTENT_SELECT = 4;

    private final OnPhotoResultListener listener;
    /**
     * Edge of the cropped square, in pixels.
     */
    private final int cropSize;
    private File takeFile;
    private File cropFile;

    public PhotoUtils(OnPhotoResultListener listener, int cropSize) {
        this.listener = listener;
        this.cropSize = cropSize;
    }

    public void takePicture(Activity activity) {
        takeFile = newImageFile(activity, "take");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, shareUri(activity, takeFile));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, INTENT_TAKE);
    }

    public void selectPicture(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, INTENT_SELECT);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            listener.onPhotoCancel();
            return;
        }
        if (requestCode == INTENT_TAKE) {
            crop(activity, shareUri(activity, takeFile), Uri.fromFile(takeFile));
        } else if (requestCode == INTENT_SELECT) {
            if (data == null || data.getData() == null) {
                listener.onPhotoCancel();
                return;
            }
            crop(activity, data.getData(), data.getData());
        } else if (requestCode == INTENT_CROP) {
            listener.onPhotoResult(Uri.fromFile(cropFile));
        }
    }

    /**
     * Without a crop activity on the device the uncropped picture is the result.
     */
    private void crop(Activity activity, Uri source, Uri uncropped) {
        cropFile = newImageFile(activity, "crop");
        Uri output = shareUri(activity, cropFile);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", cropSize);
        intent.putExtra("outputY", cropSize);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // The output Uri travels as clip data too, so the write grant reaches the crop activity.
        intent.setClipData(ClipData.newRawUri("", output));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            listener.onPhotoResult(uncropped);
            return;
        }
        activity.startActivityForResult(intent, INTENT_CROP);
    }

    private File newImageFile(Context context, String prefix) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return new File(dir, prefix + "_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * A content Uri through the app's FileProvider, the same authority WebExplorerFragment uses.
     */
    private Uri shareUri(Context context, File file) {
        return FileProvider.getUriForFile(context,
                context.getPackageName() + context.getString(R.string.rc_authorities_fileprovider), file);
    }

    public interface OnPhotoResultListener {
        void onPhotoResult(Uri uri);

        void onPhotoCancel();
    }
}
