/*
 * Copies an asset stream into a byte buffer and decodes the buffer once at the end, giving "" when
 * opening or reading throws.
 */
package com.elvelin.framework.widget;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a text file from the app's assets (UTF-8); an unreadable file gives "".
 */
public class FileUtil {

    public static String readAssets(Context context, String fileName) {
        // Stays null if open throws, so the finally block closes only a stream that was actually
        // opened.
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding only after all bytes are collected keeps a multi-byte UTF-8 character
            // intact even when it straddles two 4096-byte reads.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
