package com.velralia.core.utils;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MD5Calculator {

    private MD5Calculator() {
    }

    /**
     * Returns null only when MD5 is unavailable.
     */
    public static String checksum(InputStream inputStream) throws IOException {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // MD5 algorithm is guaranteed to be available on all JVMs, so this will never happen.
            return null;
        }

        byte[] buffer = new byte[8192];
        int read;
        // read returns -1 at end of stream. The stream is left open for the caller.
        while ((read = inputStream.read(buffer)) > 0) {
            md.update(buffer, 0, read);
        }

        return finePrintDigest(md);
    }

    /**
     * digest() resets md. The result is 32 lowercase hex characters, two per byte.
     */
    public static String finePrintDigest(final MessageDigest md) {
        byte[] mdbytes = md.digest();

        //convert the byte to hex format
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mdbytes.length; i++) {
            sb.append(String.format("%1$02x", mdbytes[i]));
        }
        return sb.toString();
    }
}
