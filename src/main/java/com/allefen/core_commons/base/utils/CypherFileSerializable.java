/*
 * Overrides the parent's stream factories so the streams they return are wrapped in AES/CTR
 * encryption on output and decryption on input. Both ciphers share one 16-character key derived
 * from the class name, which also serves as the IV. When either cipher cannot be set up, both are
 * dropped and the parent's plain streams are returned.
 */
package com.allefen.core_commons.base.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CypherFileSerializable<T> extends FileSerializable<T> {

    private Cipher cipherE, cipherD;

    /**
     * Pads with '0' or keeps only the last 16 characters: a 9-character string gains seven zeros,
     * a 30-character one loses its first 14.
     */
    private String paddingPassword(String password) {
        while (password.length() < 16) {
            password += "0";
        }
        if (password.length() > 16) {
            password = password.substring(password.length() - 16);
        }
        return password;
    }

    public CypherFileSerializable(File file, Class<T> tClass) {
        super(file, tClass);
        // AES-128 and the CTR IV both need exactly 16 bytes; getBytes uses the platform charset,
        // so multibyte characters would give more bytes and make init throw.
        byte[] key = paddingPassword(tClass.toString()).getBytes();
        SecretKeySpec keySpecE = new SecretKeySpec(key, "AES");
        SecretKeySpec keySpecD = new SecretKeySpec(key, "AES");

        try {
            cipherE = Cipher.getInstance("AES/CTR/NoPadding");
            cipherE.init(Cipher.ENCRYPT_MODE, keySpecE, new IvParameterSpec(key));
        } catch (NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException | InvalidAlgorithmParameterException e) {
            e.printStackTrace();
            cipherE = null;
        }

        try {
            cipherD = Cipher.getInstance("AES/CTR/NoPadding");
            cipherD.init(Cipher.DECRYPT_MODE, keySpecD, new IvParameterSpec(key));
        } catch (Exception e) {
            e.printStackTrace();
            cipherD = null;
        }

        // Keeps both directions in step, so files are never written through one transform and read
        // back through another.
        if (cipherD == null || cipherE == null) {
            cipherE = null;
            cipherD = null;
        }
    }

    @Override
    protected OutputStream getOutputStream() throws FileNotFoundException {
        if (cipherE == null) return super.getOutputStream();
        return new CipherOutputStream(super.getOutputStream(), cipherE);
    }

    @Override
    protected InputStream getInputStream() throws FileNotFoundException {
        if (cipherD == null) return super.getInputStream();
        return new CipherInputStream(super.getInputStream(), cipherD);
    }
}
