/*
 * Loads a randomly chosen picture from a directory, scaled down by a power of two to roughly fit
 * the wanted size, and falls back to the launcher icon. getRandomBitmap first decodes only the
 * bounds, setInSampleSize picks the factor from them, and the second decode applies it.
 */
package com.yy.teacher.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.yy.teacher.R;

import java.io.File;
import java.util.Random;

public class ImageUtils {


    public static Bitmap getRandomBitmap(Context context,String pictureDir, int expectWidth, int expectHeight) {
        File pictureFile = new File(pictureDir);
        File[] pictures = pictureFile.listFiles();
        // 目录不存在或为空时使用默认图标
        if (pictures == null || pictures.length == 0) {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        }
        Random random = new Random();
        // Any entry can be picked, including subdirectories or non-image files; those decode to
        // null and fall back to the icon below.
        int pictureIndex =random.nextInt(pictures.length);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pictures[pictureIndex].getAbsolutePath(), options);
        options.inJustDecodeBounds = false;
        setInSampleSize(options, expectWidth, expectHeight);
        Bitmap bitmap = BitmapFactory.decodeFile(pictures[pictureIndex].getAbsolutePath(), options);
        if(bitmap==null){
           bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        }
        return bitmap;
    }


    private static void setInSampleSize(BitmapFactory.Options options, int expectWidth, int expectHeight) {
        int acturalWidth = options.outWidth;
        int acturalHeight = options.outHeight;
        int inSampleSize = 1;
        // An outHeight of -1 means the bounds decode failed, so the default sample size is left
        // unchanged.
        if (acturalHeight != -1) {
            // Halves until both sides fit: 1000x800 against 300x300 goes to 500x400 at 2, then
            // 250x200 at 4, so inSampleSize becomes 4.
            while (acturalHeight > expectHeight || acturalWidth > expectWidth) {
                acturalWidth /= 2;
                acturalHeight /= 2;
                inSampleSize *= 2;
            }
            options.inSampleSize = inSampleSize;
        }
    }


}
