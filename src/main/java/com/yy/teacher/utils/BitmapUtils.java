/*
 * Shrinks images in two ways: getimage decodes a file at a reduced sample size, and
 * compressBmpToFile re-encodes a bitmap as JPEG at falling quality until it fits, then writes it
 * out.
 */
package com.yy.teacher.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片压缩
 */
public class BitmapUtils {

    /**
     * 质量压缩到100KB以内后写入文件
     */
    public static void compressBmpToFile(Bitmap bmp, File file) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 80;
        bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // Quality starts at 80 and drops by 10 while the data is over 100 KB, stopping at 10 even
        // if it is still too big. E.g. 250 KB at 80 and 160 at 70, then 95 at 60, so it stops at
        // 60. Integer division lets anything under 101 KB pass.
        while (baos.toByteArray().length / 1024 > 100 && options > 10) {
            baos.reset();
            options -= 10;
            bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按比例缩小读取图片，使宽高不超过约 ww x hh
     */
    public static Bitmap getimage(String srcPath, int hh, int ww) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A bounds-only decode fills outWidth and outHeight without loading pixels; an unreadable
        // file leaves them at -1, so be stays 1 and the final decode returns null.
        BitmapFactory.decodeFile(srcPath, options);
        int be = 1;
        // Scales by the longer side; ww and hh must be positive. E.g. 3000x2000 with ww 480 gives
        // be 6, which the decoder rounds down to 4, for a 750x500 result.
        if (options.outWidth > options.outHeight && options.outWidth > ww) {
            be = options.outWidth / ww;
        } else if (options.outWidth <= options.outHeight && options.outHeight > hh) {
            be = options.outHeight / hh;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = be <= 0 ? 1 : be;
        return BitmapFactory.decodeFile(srcPath, options);
    }
}
