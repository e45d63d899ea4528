/*
 * Creates a new picture or video entry in the shared gallery and returns a Descriptor that holds
 * an open output stream to it. The caller writes the media, then calls closeOutputStream to
 * publish it. On Android Q and later, the MediaStore row is inserted up front with IS_PENDING set,
 * and close clears the flag. Before Q, the stream writes a file in the public pictures or movies
 * directory. The MediaStore row is inserted only on close, followed by a media scan. The
 * Descriptor carries the values, resolver and uri between the two steps, and before Q also the
 * context and file.
 */
package com.allefen.core_commons.base.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Objects;

public class GalleryUtils
{


    public static Descriptor getFileOutputStreamPicture(Context context, String fileName, String mimeType) throws FileNotFoundException
    {
        // The pictures directory sets the relative path and leaves the insert target as the images
        // collection on Q and later.
        return getFileOutputStream(context, fileName, mimeType,
                Environment.DIRECTORY_PICTURES);
    }

    public static Descriptor getFileOutputStreamPicture(Context context, String fileName) throws FileNotFoundException
    {
        // Defaults the MIME type to JPEG.
        return getFileOutputStreamPicture(context, fileName, "image/jpeg");
    }

    public static Descriptor getFileOutputStreamMovie(Context context, String fileName, String mimeType) throws FileNotFoundException
    {
        // The movies directory both sets the relative path and switches the insert target to the
        // video collection.
        return getFileOutputStream(context, fileName, mimeType,
                Environment.DIRECTORY_MOVIES);
    }

    private static Descriptor getFileOutputStream(Context context, String fileName, String mimeType, String environmentDirectory) throws FileNotFoundException
    {
        Descriptor stream = null;
        ContentResolver contentResolver = context.getContentResolver();

        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        // DATE_ADDED is stored in seconds, e.g. 5250 ms becomes 5. DATE_TAKEN below is kept in
        // milliseconds.
        contentValues.put(MediaStore.MediaColumns.DATE_ADDED, (long) (System.currentTimeMillis() / 1000));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            // The entry stays pending until closeOutputStream puts the same values back with this
            // flag set to false.
            contentValues.put(MediaStore.MediaColumns.IS_PENDING, true);
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, environmentDirectory);
            contentValues.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis());
            Uri uriSave = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            if(Environment.DIRECTORY_MOVIES.equals(environmentDirectory))
                uriSave = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            final Uri uri = contentResolver.insert(uriSave, contentValues);

            // insert can return null; this turns that case into a NullPointerException before any
            // stream is opened.
            Objects.requireNonNull(uri);
            final OutputStream outputStream = contentResolver.openOutputStream(uri);
            stream = new Descriptor(contentValues, contentResolver, fileName, outputStream, uri);
        } else
        {
            // Before Q, the file path is built directly inside the shared public directory for the
            // given type.
            String imagesDirectory = Environment.getExternalStoragePublicDirectory(environmentDirectory).toString();
            File image = new File(imagesDirectory, fileName);

            Uri photoURI = null;
            if (android.os.Build.VERSION.SDK_INT > 23 ){
                // Above API 23, the uri comes from the FileProvider whose authority is the package
                // name plus a fixed suffix. getUriForFile throws if no such provider is declared.
                photoURI = FileProvider.getUriForFile(context,
                        context.getApplicationContext().getPackageName() + ".domain.provider",
                        image);
            } else {
                photoURI = Uri.fromFile(image);
            }
            // Creates or truncates the file, and throws FileNotFoundException if it cannot be
            // opened for writing.
            FileOutputStream fileOutputStream = new FileOutputStream(image);

            stream = new Descriptor(contentValues, contentResolver, fileName, fileOutputStream, photoURI);
            // The context and file are kept only on this path; closeOutputStream uses them for the
            // DATA path and the media scan.
            stream.context = context;
            stream.file = image;
        }

        return stream;

    }

    /**
     * Handle returned to callers: they write to outputStream, then call closeOutputStream to
     * finish the MediaStore work. The three-argument constructor leaves the resolver null, so
     * closing such a descriptor only closes its stream.
     */
    public static class Descriptor
    {
        public ContentResolver contentResolver;
        public ContentValues contentValues;
        public String fileName;
        public OutputStream outputStream;
        public Uri uri;
        protected Context context;
        protected File file;

        public Descriptor(String fileName, OutputStream outputStream, Uri uri)
        {
            this.fileName = fileName;
            this.outputStream = outputStream;
            this.uri = uri;
        }

        public Descriptor(ContentValues contentValues, ContentResolver contentResolver, String fileName, OutputStream outputStream, Uri uri)
        {
            this.contentValues = contentValues;
            this.contentResolver = contentResolver;
            this.fileName = fileName;
            this.outputStream = outputStream;
            this.uri = uri;
        }

        /**
         * Closes the stream first so that all bytes are written before the entry is published or
         * indexed.
         */
        public void closeOutputStream()
        {
            try
            {
                if (this.outputStream != null)
                    this.outputStream.close();
                // Reached only when close succeeds; after an IOException the field still holds the
                // stream.
                this.outputStream = null;
            } catch (IOException e)
            {
                e.printStackTrace();
            }

            if (this.contentResolver != null)
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                {
                    // Reuses the original values with the pending flag cleared, so this update
                    // also writes the name, type and dates again.
                    this.contentValues.put(MediaStore.MediaColumns.IS_PENDING, false);
                    this.contentResolver.update(this.uri, this.contentValues, null, null);
                    // With the resolver and values cleared, and the stream already null, a later
                    // call on this descriptor does nothing on Q and later.
                    this.contentResolver = null;
                    this.contentValues = null;

                } else
                {
                    // The DATA column holds the file's real location when known, else the uri's path.
                    String path = this.file != null ? this.file.getAbsolutePath() : uri.getPath();
                    contentValues.put(MediaStore.Images.Media.DATA, path);
                    // Before Q, the MediaStore row is created only here, after the file has been
                    // fully written.
                    this.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    if (this.context != null)
                    {
                        // Both the broadcast and MediaScannerConnection ask the system to index
                        // the file at path. Clearing context afterwards makes a repeat call skip
                        // the scan.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        File img = new File(path);
                        mediaScanIntent.setData(Uri.fromFile(img));
                        this.context.sendBroadcast(mediaScanIntent);
                        MediaScannerConnection.scanFile(context, new String[]{img.getAbsolutePath()},
                                null, null);
                        this.context = null;

                    }
                }
            }
        }
    }
}
