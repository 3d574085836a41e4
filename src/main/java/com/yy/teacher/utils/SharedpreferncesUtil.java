/*
 * Wraps SharedPreferences for simple values and serialized objects. The int, string, object and
 * clear methods all use the fixed private file FILE_NAME, while the boolean methods take a file
 * name from the caller. Each write commits synchronously and ignores whether it succeeded.
 */
package com.yy.teacher.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * SharedPreferences存取工具，未指定文件名时用默认文件
 */
public class SharedpreferncesUtil {

    private static final String FILE_NAME = "onedu_t_data";

    private static SharedPreferences getSp(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static void putInt(Context context, String key, int value) {
        getSp(context, FILE_NAME).edit().putInt(key, value).commit();
    }

    public static int getInt(Context context, String key) {
        // Missing keys read as 0.
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defValue) {
        return getSp(context, FILE_NAME).getInt(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        getSp(context, FILE_NAME).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key) {
        // Missing keys read as null, which readObj relies on.
        return getSp(context, FILE_NAME).getString(key, null);
    }

    public static void putBoolean(Context context, String fileName, String key, boolean value) {
        getSp(context, fileName).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String fileName, String key) {
        // Missing keys read as false.
        return getSp(context, fileName).getBoolean(key, false);
    }

    public static void clearByKey(Context context, String key) {
        getSp(context, FILE_NAME).edit().remove(key).commit();
    }

    public static void clearAll(Context context) {
        // Clears only the default file; values stored under other file names through putBoolean
        // stay.
        getSp(context, FILE_NAME).edit().clear().commit();
    }

    /**
     * 保存可序列化对象：序列化后的字节转成Base64存入
     */
    public static void saveObj(Context context, Object obj, String key) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            // obj must be Serializable; otherwise writeObject throws, the error is logged and
            // nothing is saved.
            oos.writeObject(obj);
            oos.close();
            // Stored as a string in the default file, so clearByKey with the same key removes it.
            putString(context, key, Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取保存的对象，没有时返回null
     */
    public static Object readObj(Context context, String key) {
        String str = getString(context, key);
        if (str == null) {
            return null;
        }
        try {
            // Decodes with the same Base64 flags used to encode; any failure, including a changed
            // or missing class, gives null.
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.DEFAULT)));
            Object obj = ois.readObject();
            ois.close();
            return obj;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
