package com.syvaria.brick.picker;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads files shipped in assets/.
 */
public class AssetsUtils {

    /**
     * The whole asset as UTF-8 text ("" when it cannot be read).
     */
    public static String readText(Context context, String assetPath) {
        try {
            InputStream in = context.getAssets().open(assetPath);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Copies in 4 KB chunks until end of stream.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            // Decoding once at the end keeps multi-byte characters intact even when they straddle
            // two chunks.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            // An unreadable asset looks the same as an empty one to the caller.
            return "";
        }
    }
}
