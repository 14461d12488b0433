/*
 * Turns a Bitmap into PNG bytes in one of two ways: Base64 text for an Intent extra, or a new file
 * on external storage whose path is returned. Both helpers are static and keep no state.
 */
package com.a00123.aiyuesdk;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FeatureFunction {

    /**
     * 图片压缩为 PNG 并转成 Base64 字符串
     */
    public static String convertIconToString(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 is ignored and decoding gives back the exact
        // pixels.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /**
     * 图片以新文件名保存为 PNG 到外部存储(需要写存储权限),返回文件路径;写入失败返回 null
     */
    public static String saveBitmap(Bitmap bitmap) {
        try {
            // createTempFile picks a name no file in that folder uses yet, starting with
            // screenshot and ending in .png, so earlier shots are not overwritten.
            File file = File.createTempFile("screenshot", ".png", Environment.getExternalStorageDirectory());
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
