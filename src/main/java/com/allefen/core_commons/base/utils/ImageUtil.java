/*
 * Helpers for camera and gallery images. They decode a file to a Bitmap, turn it upright from its
 * EXIF orientation and shrink it by a size-based divisor. Others write EXIF tags, compress a
 * Bitmap as JPEG into a cache file or a gallery Descriptor, and look up a file path from a content
 * uri. getBitmapFromFile chains filteToBitmap, rotateImage and getDivisor. The Descriptor variant
 * of compressAndWriteBitmap relies on GalleryUtils to publish the image when the stream is closed.
 * The int constants are request codes for callers, and the methods keep no state between calls.
 */
package com.allefen.core_commons.base.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

public class ImageUtil {

    // intent results
    public static final int TAKE_PHOTO_RACE = 1;
    public static final int TAKE_PHOTO_PROFILE = 2;
    public static final int GET_PHOTO_GALLERY_RACE = 3;
    public static final int GET_PHOTO_GALLERY_PROFILE = 4;

    public static final int PERMISSIONS_CAMERA_RACE = 5;
    public static final int PERMISSIONS_CAMERA_PROFILE = 6;
    public static final int PERMISSIONS_GALLERY_RACE = 7;
    public static final int PERMISSIONS_GALLERY_PROFILE = 8;

    public static final int LOGIN_TO_UPLOAD_RACE = 9;
    public static final int LOGIN_TO_UPLOAD_PROFILE = 10;

    public static final int RESULT_LOAD_IMG = 11;
    public static final int REQUEST_IMAGE_CAPTURE = 12;

    /**
     * Rotates the image from a certain angle
     */
    public Bitmap rotateImage(Bitmap source, float angle) {
        // postRotate turns around the origin, and createBitmap fits the result into a new bounding
        // box. A 90 or 270 degree turn swaps the sides, e.g. 4000x3000 becomes 3000x4000. The
        // final true enables filtering.
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(),
                source.getHeight(), matrix, true);
    }

    /**
     * Generates a Bitmap from a certain fileName. It also fixes the rotation problem
     * and scales the image down depending on its size
     *
     * @throws IOException
     */
    public Bitmap getBitmapFromFile(File fileName) throws IOException {
        int rotate;

        // Returns null if decoding fails, which is reported as an IOException.
        Bitmap bitmap = filteToBitmap(fileName);
        if (bitmap == null) {
            throw new IOException("Could not decode image file: " + fileName);
        }

        // EXIF is read from the same path after decoding; a missing orientation tag gives 0 and
        // leaves the bitmap unrotated.
        ExifInterface exif = new ExifInterface(String.valueOf(fileName));
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                0);

        // Only the three plain rotations are handled; flipped or transposed orientations fall
        // through unchanged.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotate = 270;
                bitmap = rotateImage(bitmap, rotate);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotate = 180;
                bitmap = rotateImage(bitmap, rotate);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotate = 90;
                bitmap = rotateImage(bitmap, rotate);
                break;
        }

        // The divisor is picked from the upright size. For example, 4000x3000 sums to 7000, which
        // is over 6000, so the divisor is 3 and the final bitmap is 1333x1000 after int
        // truncation.
        double divisor = getDivisor(bitmap.getWidth(), bitmap.getHeight());


        // generates final bitmap
        bitmap = Bitmap.createScaledBitmap(bitmap,
                (int) (bitmap.getWidth() / divisor),
                (int) (bitmap.getHeight() / divisor),
                true);

        return bitmap;

    }

    /**
     * Creates a Bitmap from a File
     *
     * @return the decoded bitmap, or null if something failed
     */
    public Bitmap filteToBitmap(File fileName) {
        Bitmap bitmap = null;
        try {
             /* Se leen solo las dimensiones de la imagen */
            BitmapFactory.Options bfo = new BitmapFactory.Options();
            bfo.inJustDecodeBounds = true;
            InputStream inputStream = new FileInputStream(fileName);
            BitmapFactory.decodeStream(inputStream, null, bfo);
            inputStream.close();


                    /* De nuevo, se generan las opciones y se carga el archivo */
            BitmapFactory.Options bfoptions = new BitmapFactory.Options();
            // A sample size of 1 decodes at full resolution; any shrinking happens later in
            // getBitmapFromFile.
            bfoptions.inSampleSize = 1;
            InputStream inputStream2 = new FileInputStream(fileName);
            bitmap = BitmapFactory.decodeStream(inputStream2, null, bfoptions);


            inputStream2.close();
        } catch (Exception e) {
            // Any error, such as a missing or unreadable file, leaves bitmap null.
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Writes exif data into the fileName.
     *
     * @return true if the data was saved, false otherwise
     */

    public boolean writeExifData(File filename, Calendar exifDate, String exifAuthor, String exifComment) {
        String exifDateString = "";
        if (exifDate != null) {
            // A null date writes an empty string into TAG_DATETIME.
            exifDateString = DateUtil.calendarToString(exifDate);
        }
        try {
            // Reads the existing tags and then rewrites the file with the three new ones; any
            // exception while reading or saving returns false.
            ExifInterface exif = new ExifInterface(filename);
            exif.setAttribute(ExifInterface.TAG_DATETIME, exifDateString);
            exif.setAttribute(ExifInterface.TAG_CAMERA_OWNER_NAME, exifAuthor);
            exif.setAttribute(ExifInterface.TAG_USER_COMMENT, exifComment);
            exif.saveAttributes();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Crea un fichero en la galería con un nombre generado a partir del Timestamp.
     *
     * @throws FileNotFoundException
     */

    public GalleryUtils.Descriptor createFile(Context context) throws FileNotFoundException {
        // The name comes from the current time in milliseconds, e.g. image_1234.jpg, so two calls
        // within the same millisecond ask for the same name.
        return GalleryUtils.getFileOutputStreamPicture(context, "image_" + System.currentTimeMillis() + ".jpg");
    }

    public File createInternalFile(Context context) {
        // Same naming as createFile, but this only builds a path in the app cache directory;
        // nothing is created on disk here.
        String imageFileName = "image_" + System.currentTimeMillis() + ".jpg";
        File photoFile = new File(context.getCacheDir(), imageFileName);
        return photoFile;
    }


    public void compressAndWriteBitmap(File photoFile, Bitmap bitmap) {

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(photoFile);
            // Quality 100 keeps the most JPEG detail and gives the largest file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed whether or not compress threw.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void compressAndWriteBitmap(GalleryUtils.Descriptor photoFileDescriptor, Bitmap bitmap)
    {
        try
        {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, photoFileDescriptor.outputStream);
            photoFileDescriptor.outputStream.flush();
        }catch (Exception e)
        {
            e.printStackTrace();
        }finally {
            // closeOutputStream runs even if compression threw, so the gallery entry is still
            // published. It also leaves outputStream null, so each descriptor serves one write.
            photoFileDescriptor.closeOutputStream();
        }
    }

    public String getPicturePath(Uri uri, Activity context) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        // The cursor can be null and the DATA column can be empty for uris without a file path;
        // null is returned in those cases.
        Cursor cursor = context.getContentResolver().query(uri,
                filePathColumn, null, null, null);
        if (cursor == null) {
            return null;
        }
        String picturePath = null;
        // A query with no rows leaves picturePath null.
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            // getColumnIndex returns -1 when the provider has no DATA column; that case also
            // returns null.
            if (columnIndex >= 0) {
                picturePath = cursor.getString(columnIndex);
            }
        }
        cursor.close();
        return picturePath;
    }

    public Bitmap resizeImage(Bitmap originalBitmap) {
        // Fixes the width at 640 and keeps the aspect ratio. For example, 4000x3000 gives 3000*640
        // = 1920000, divided by 4000 is 480, so the result is 640x480.
        return Bitmap.createScaledBitmap(originalBitmap, 640, (int) ((double) (originalBitmap.getHeight() * 640) / originalBitmap.getWidth()), true);
    }

    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            // Unlike getPicturePath, a missing column throws IllegalArgumentException here;
            // finally still closes the cursor.
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public double getDivisor(int width, int height) {
        // Checks run from the largest threshold down, and each bound is exclusive. A sum of
        // exactly 6000 gets 2.5, and a sum of exactly 3000 keeps 1.
        double divisor = 1;

        if ((width + height) > 6000) {
            divisor = 3;
        } else if ((width + height) > 5000) {
            divisor = 2.5;
        } else if ((width + height) > 4000) {
            divisor = 2;
        } else if ((width + height) > 3000) {
            divisor = 1.5;
        }
        return divisor;
    }

}
