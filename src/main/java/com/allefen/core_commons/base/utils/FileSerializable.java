/*
 * Stores one Java-serialized object of type T in a file and reads it back. On read, the stored
 * object must be an instance of the class given to the constructor. Both write and read open a
 * fresh stream through an overridable getter. When that stream is a plain file stream, they try to
 * take a channel lock and release it in finally. Failures are logged and returned as false or null
 * instead of being thrown.
 */
package com.allefen.core_commons.base.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.channels.FileLock;

public class FileSerializable<T> {

    private File file;
    /**
     * The class that read uses to reject objects of another type and to cast the result.
     */
    private Class<T> mClass;

    public FileSerializable(File file, Class<T> aClass) {
        this.file = file;
        mClass = aClass;
    }

    /**
     * Subclasses may return another kind of stream; write takes its channel lock only when this
     * returns a FileOutputStream.
     */
    protected OutputStream getOutputStream() throws FileNotFoundException {
        return new FileOutputStream(file);
    }

    /**
     * Writes the corresponding object to a file
     *
     * @return true if the export was successful, false otherwise
     */
    public boolean write(T object) {
        FileLock lock = null;
        boolean exportResult;
        try (OutputStream outputStream = this.getOutputStream()) {

            if (outputStream instanceof FileOutputStream) {
                try {
                    // lock() waits for an exclusive lock on the whole file; any failure here is
                    // swallowed, so the write goes on without a lock.
                    lock = ((FileOutputStream) outputStream).getChannel().lock();
                } catch (Exception el) {
                    // nothing
                }
            }

            ObjectOutputStream out = null;
            out = new ObjectOutputStream(outputStream);
            out.writeObject(object);
            out.flush();
            // everything went ok
            exportResult = true;
        } catch (Exception e) {
            // Any exception lands here, including one for an object that is not serializable; by
            // this point try-with-resources has already closed the stream.
            Log.e(FileSerializable.class.toString(), "Error storing", e);
            exportResult = false;
        } finally {
            if (lock != null) {
                try {
                    lock.release();
                } catch (Exception el) {
                    // nothing
                }
            }
        }

        return exportResult;
    }

    /**
     * Gets the inputStream from where the import is made
     */
    protected InputStream getInputStream() throws FileNotFoundException {
        return new FileInputStream(file);
    }

    public T read() {
        Object result = null;
        // A missing file skips all I/O, and read returns null.
        if (file.exists()) {
            InputStream inputStream = null;
            FileLock lock = null;
            boolean resultCode = true;

            try {
                inputStream = this.getInputStream();

                if (inputStream instanceof FileInputStream) {
                    try {
                        // Any failure to lock is swallowed, and reading continues without a lock.
                        lock = ((FileInputStream) inputStream).getChannel().lock();
                    } catch (Exception el) {
                        // nothing
                    }
                }

                ObjectInputStream in = null;
                in = new ObjectInputStream(inputStream);
                result = in.readObject();
                // An object of the wrong type is dropped, so the caller gets null, the same as
                // after a read error.
                resultCode &= mClass.isInstance(result);
                if (!resultCode) {
                    result = null;
                }
            } catch (Exception e) {
                Log.e(FileSerializable.class.toString(), "Error reading " + file, e);
            } finally {
                if (lock != null) {
                    try {
                        lock.release();
                    } catch (Exception el) {
                        // nothing
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        //nothing
                    }
                }
            }
        }
        // result is non-null only after it passed the isInstance check, so this cast cannot fail.
        if (result != null) {
            return mClass.cast(result);
        }
        return null;
    }
}
