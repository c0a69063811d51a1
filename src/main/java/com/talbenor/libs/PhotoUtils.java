package com.talbenor.libs;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Photos: camera, album and crop intents (their results come back to the activity as requests
 * 102, 101 and 103), scaled copies, phone-book photos.
 */
public class PhotoUtils {

    private static final int REQUEST_ALBUM = 101;
    private static final int REQUEST_CAMERA = 102;
    private static final int REQUEST_ZOOM = 103;

    public static void takePhotoFromCamera(Activity activity, String outPath) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(outPath)));
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public static void getPictureFromAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    /** Square crop of src, written to outPath. */
    public static void startPhotoZoom(Activity activity, Uri src, String outPath) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(src, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 640);
        intent.putExtra("outputY", 640);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(outPath)));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, REQUEST_ZOOM);
    }

    /**
     * Writes src scaled to fit within width x height, keeping its aspect, as a JPEG file dst.
     * Returns false when src cannot be decoded or dst cannot be written.
     */
    public static boolean createScaledBitmapFile(String src, String dst, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeFile(src);
        if (bitmap == null) {
            return false;
        }
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        return compressAndSaveBitmapToSDCard(scaled, dst, 90);
    }

    /** The phone-book photo of a raw contact, or null. */
    public static Bitmap getSysContactAvatar2(Context context, int rawContactId) {
        return getContactPhoto(context, context.getContentResolver().query(
                ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, rawContactId),
                new String[] { ContactsContract.RawContacts.CONTACT_ID }, null, null, null));
    }

    /** The phone-book photo of the contact owning mobile, or null. */
    public static Bitmap getSysContactAvatar3(Context context, String mobile) {
        return getContactPhoto(context, context.getContentResolver().query(
                Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI, Uri.encode(mobile)),
                new String[] { ContactsContract.CommonDataKinds.Phone.CONTACT_ID }, null, null, null));
    }

    /** The photo of the contact whose id is the first column of the cursor's first row. */
    private static Bitmap getContactPhoto(Context context, Cursor cursor) {
        long contactId = 0;
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                contactId = cursor.getLong(0);
            }
        } finally {
            cursor.close();
        }
        if (contactId == 0) {
            return null;
        }
        InputStream is = ContactsContract.Contacts.openContactPhotoInputStream(
                context.getContentResolver(),
                ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId));
        if (is == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (Exception e) {
            }
        }
    }

    /** JPEG of the bitmap at the given quality, written to path (folders are made). */
    public static boolean compressAndSaveBitmapToSDCard(Bitmap bitmap, String path, int quality) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (Exception e) {
            Log.e(e.getMessage());
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
