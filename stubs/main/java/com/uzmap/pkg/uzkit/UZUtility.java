/*
 * Stand-in for the APICloud engine's utility class: only the image helpers the WeChat module calls.
 */
package com.uzmap.pkg.uzkit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class UZUtility {
    /**
     * @return the decoded image file, or null
     */
    public static Bitmap getLocalImage(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static InputStream guessInputStream(String path) throws IOException {
        return new FileInputStream(path);
    }
}
