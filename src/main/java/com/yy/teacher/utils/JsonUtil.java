/*
 * Builds model objects from JSON text by matching each key to a field of the same name in the
 * class or its superclasses. Both entry points check the text, then pass each JSON object to
 * toBean, which creates the instance and sets fields found by findField. Any error yields null
 * instead of an exception.
 */
package com.yy.teacher.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Json转实体类：按字段名(即json的key)反射赋值，包括父类的字段
 */
public class JsonUtil {

    public static <T> T parseObject(String json, Class<T> clazz) {
        // Null, empty, or the literal text "null" all give null without parsing.
        if (json == null || json.length() == 0 || "null".equals(json)) {
            return null;
        }
        try {
            return toBean(new JSONObject(json), clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> List<T> parseArray(String json, Class<T> clazz) {
        if (json == null || json.length() == 0 || "null".equals(json)) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(json);
            List<T> list = new ArrayList<T>();
            for (int i = 0; i < array.length(); i++) {
                // One bad element throws out of the loop, so the whole list becomes null rather
                // than partial.
                list.add(toBean(array.getJSONObject(i), clazz));
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static <T> T toBean(JSONObject object, Class<T> clazz) throws Exception {
        // Needs an accessible no-argument constructor; without one this throws and the caller
        // returns null.
        T bean = clazz.newInstance();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Field field = findField(clazz, key);
            // Keys with no matching field are ignored, and so are static and final fields.
            if (field == null || Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                continue;
            }
            field.setAccessible(true);
            Class<?> type = field.getType();
            if (type == String.class) {
                // getString turns numbers into text, so 5 becomes "5"; a JSON null sets the field
                // to null.
                field.set(bean, object.isNull(key) ? null : object.getString(key));
            } else if (object.isNull(key)) {
                continue;
            } else if (type == int.class) {
                // The opt methods coerce text such as "12"; when that fails, int, long and boolean
                // become 0 or false, and double becomes NaN. Fields of any other type, such as
                // lists or boxed numbers, are skipped.
                field.setInt(bean, object.optInt(key));
            } else if (type == long.class) {
                field.setLong(bean, object.optLong(key));
            } else if (type == double.class) {
                field.setDouble(bean, object.optDouble(key));
            } else if (type == boolean.class) {
                field.setBoolean(bean, object.optBoolean(key));
            }
        }
        return bean;
    }

    private static Field findField(Class<?> clazz, String name) {
        // Searches from the class upward, so a subclass field hides a parent field with the same
        // name.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // 到父类中找
            }
        }
        return null;
    }
}
