package org.oblavio.lib.utils;

import java.lang.reflect.Field;

/**
 * The primary key of a stored class: its field named "id". The key keeps the value the object
 * holds; only a key of 0 is numbered by the database (see FastDb.save).
 */
public class PrimaryKeys {

    public static Field getPrimaryKeyField(Class<?> clazz) {
        for (Field field : clazz.getDeclaredFields()) {
            if (field.getName().equals("id")) {
                return field;
            }
        }
        return null;
    }

    /* 主键对应的列名 */
    public static String getPrimaryKeyName(Class<?> clazz) {
        Field field = getPrimaryKeyField(clazz);
        return field == null ? null : ReflectUtils.getFieldName(field);
    }
}
