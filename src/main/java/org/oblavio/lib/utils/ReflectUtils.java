/*
 * Finds JavaBean-style accessors for fields through getDeclaredMethod, reads and writes field
 * values through them, and maps column names to fields and back using the annotations from
 * org.oblavio.lib.db.annotation. Reads go through findGetter and then invokeGetter. Writes go
 * through findSetterOrFallback, which for primitive boolean fields may fall back to findSetter,
 * and setFieldValue then converts the value to the field's type from its toString text. Failed
 * lookups return null rather than throwing, often after printing a stack trace.
 */
package org.oblavio.lib.utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.oblavio.lib.db.annotation.Alias;
import org.oblavio.lib.db.annotation.Binding;
import org.oblavio.lib.db.annotation.Column;
import org.oblavio.lib.db.annotation.Marker;
import org.oblavio.lib.db.annotation.Property;

/**
 * 反射工具类
 */
public class ReflectUtils {
    /**
     * One instance is shared by every parseDate call, including the Date conversions in
     * setFieldValue.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /* 查找getter */
    public static Method findGetter(Class<?> clazz, Field field) {
        Method getter = null;

        String fieldName = field.getName();

        // Only primitive boolean tries an is-getter first. A Boolean wrapper field goes straight
        // to getXxx like any other type; for example field active tries isActive, then getActive.
        if (field.getType() == Boolean.TYPE) {
            getter = findIsGetter(clazz, fieldName);
        }

        return getter != null ? getter : findGetterByName(clazz, fieldName);
    }

    public static Method findIsGetter(final Class<?> cls, final String fieldName) {
        // For "isOpen" this builds "isIsOpen", but the next line keeps "isOpen" itself because the name
        // already has an is-prefix.
        String isGetterName = "is" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
        String getterName = hasIsPrefix(fieldName) ? fieldName : isGetterName;
        try {
            // getDeclaredMethod finds only no-argument methods declared on cls itself, not
            // inherited ones. A miss prints a stack trace and returns null, which makes findGetter
            // try getXxx.
            return cls.getDeclaredMethod(getterName);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Method findSetter(final Class<?> cls, final Field field) {
        String fieldName = field.getName();
        // A detected is-prefix is dropped before the name is built, so both isOpen and open map to
        // setOpen. The parameter type must equal the field type exactly, so a boolean field does
        // not match setOpen(Boolean).
        String plainSetterName = "set" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
        String setterName = hasIsPrefix(field.getName())
                ? "set" + fieldName.substring(2, 3).toUpperCase() + fieldName.substring(3) : plainSetterName;
        try {
            return cls.getDeclaredMethod(setterName, field.getType());
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static boolean hasIsPrefix(String fieldName) {
        // True when the name starts with "is" and its third character is not lowercase: isOpen and
        // is_x qualify, issue does not. Null or blank names are rejected before charAt is reached.
        return fieldName != null && fieldName.trim().length() != 0 && fieldName.startsWith("is")
                && !Character.isLowerCase(fieldName.charAt(2));
    }

    /* 通过getXxx查找getter */
    public static Method findGetterByName(Class<?> clazz, String fieldName) {
        // Only the first letter is upper-cased: name → getName, uRL → getURL.
        String methodName = "get" + fieldName.substring(0, 1).toUpperCase() +
                fieldName.substring(1);
        Method getter = null;
        try {
            getter = clazz.getDeclaredMethod(methodName);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return getter;
    }

    /* 若setter不存在,则尝试boolean类型的另一种setter,并返回它 */
    public static Method findSetterOrFallback(Class<?> clazz, Field field) {
        String fieldName = field.getName();
        // Tries setXxx on the full name first, so field isOpen tries setIsOpen. Only primitive
        // boolean fields fall back to findSetter, which then tries setOpen. Other types return
        // null without printing anything.
        String methodName = "set" + fieldName.substring(0, 1).toUpperCase() +
                fieldName.substring(1);
        Method setter;
        try {
            setter = clazz.getDeclaredMethod(methodName, field.getType());
        } catch (NoSuchMethodException e) {
            if (field.getType() == boolean.class) {
                setter = findSetter(clazz, field);
            } else {
                setter = null;
            }
        }
        return setter;
    }

    /* 通过类成员名称,来查找setter */
    public static Method findSetterByName(Class<?> clazz, String fieldName) {
        try {
            // getDeclaredField sees only fields declared on clazz itself, so a field inherited
            // from a superclass yields null.
            Field field = clazz.getDeclaredField(fieldName);
            return findSetterOrFallback(clazz, field);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static Object getFieldValue(Object object, Field field) {
        // Searches the object's runtime class, so the getter must be declared on that exact class.
        Method getter = findGetter(object.getClass(), field);
        return invokeGetter(object, getter);
    }

    /* 通过属性名称获取属性值 */
    public static Object getPropertyValue(Object obj, String propertyName) {
        // Always looks for getXxx and never an is-getter, even for a boolean property.
        Method getter = findGetterByName(obj.getClass(), propertyName);
        return invokeGetter(obj, getter);
    }

    /* 设置类成员的值 */
    public static void setFieldValue(Object object, Field field, Object value) {
        try {
            Method setter = findSetterOrFallback(object.getClass(), field);
            // If no setter is found, the call does nothing.
            if (setter != null) {
                setter.setAccessible(true);

                // Each branch converts from value.toString(): for an int field, "42" and the
                // Integer 42 both pass 42, and null passes 0 for int, float and long fields. Date
                // text goes through parseDate, and null stays null. Types not listed, such as
                // double or boolean, get value unchanged and must already match.
                Class<?> fieldType = field.getType();
                if (fieldType == String.class) {
                    // A null value throws NullPointerException in toString. Like a
                    // NumberFormatException from the parsers or a type mismatch in invoke, it is
                    // caught below and leaves the field unchanged.
                    setter.invoke(object, value.toString());
                } else if (fieldType == Integer.TYPE || fieldType == Integer.class) {
                    setter.invoke(object, value == null ? 0 : Integer.parseInt(value.toString()));
                } else if (fieldType == Float.TYPE || fieldType == Float.class) {
                    setter.invoke(object, value == null ? 0 : Float.parseFloat(value.toString()));
                } else if (fieldType == Long.TYPE || fieldType == Long.class) {
                    setter.invoke(object, value == null ? 0 : Long.parseLong(value.toString()));
                } else if (fieldType == Date.class) {
                    setter.invoke(object, value == null ? null : parseDate(value.toString()));
                } else {
                    setter.invoke(object, value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* 通过名称获取类成员（不需要保证类成员的名称与对应数据库列的名称相同） */
    public static Field findField(Class<?> clazz, String fieldName) {
        if (fieldName == null) return null;
        Field[] fields = clazz.getDeclaredFields();
        if (fields == null || fields.length <= 0) {
            return null;
        }

        Field field = null;
        /* 判断主键 */
        String primaryKeyName = PrimaryKeys.getPrimaryKeyName(clazz);
        // First step: a name equal to the primary-key name from PrimaryKeys takes the field that
        // PrimaryKeys returns.
        if (fieldName.equals(primaryKeyName)) {
            field = PrimaryKeys.getPrimaryKeyField(clazz);
        }

        if (field == null) {
            // Second step: the first declared field whose @Column or @Binding name equals
            // fieldName exactly, case included.
            for (Field f : fields) {
                Column column = f.getAnnotation(Column.class);
                if (column != null && fieldName.equals(column.name())) {
                    field = f;
                    break;
                }

                Binding binding = f.getAnnotation(Binding.class);
                if (binding != null && fieldName.equals(binding.name())) {
                    field = f;
                    break;
                }
            }
        }

        if (field == null) {
            // Last step: a field whose Java name is fieldName, or null when there is none.
            field = findDeclaredField(clazz, fieldName);
        }
        return field;
    }

    /**
     * 通过名称获取类成员
     */
    public static Field findDeclaredField(Class<?> clazz, String fieldName) {
        Field field = null;
        if (fieldName != null) {
            try {
                field = clazz.getDeclaredField(fieldName);
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        return field;
    }

    /* 获取类成员对应的列名（依次取@Column、@Binding、@Alias、@Property注解中的名称,都没有则返回类成员的名称） */
    public static String getFieldName(Field field) {
        Column column = field.getAnnotation(Column.class);
        String fieldName;
        // An annotation whose name is blank is skipped: field userName with @Column(name = " ")
        // and @Alias(name = "uname") maps to uname.
        if (column != null && column.name().trim().length() != 0) {
            fieldName = column.name();
        } else {
            Binding annoBinding = field.getAnnotation(Binding.class);
            if (annoBinding != null && annoBinding.name().trim().length() != 0) {
                fieldName = annoBinding.name();
            } else {
                Alias alias = field.getAnnotation(Alias.class);
                if (alias == null || alias.name() == null || alias.name().trim().length() == 0) {
                    Property anno = field.getAnnotation(Property.class);
                    if (anno == null || anno.name().trim().length() == 0) {
                        fieldName = field.getName();
                    } else {
                        fieldName = anno.name();
                    }
                } else {
                    fieldName = alias.name();
                }
            }

        }

        return fieldName;
    }

    public static String getFieldRemark(Field field) {
        Column column = field.getAnnotation(Column.class);
        String comment = null;
        // Returns null for a field without @Column and for a comment that is only whitespace.
        if (column != null && column.comment().trim().length() != 0) {
            comment = column.comment();
        }
        return comment;
    }

    public static boolean hasMarkerAnnotation(Field field) {
        return field.getAnnotation(Marker.class) != null;
    }

    private static Object invokeGetter(Object object, Method getter) {
        // Returns null when the object or getter is null and when the call fails, so a null result
        // cannot tell a null property from a failed read.
        Object value = null;
        if (object != null && getter != null) {
            try {
                value = getter.invoke(object);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    public static boolean hasBindingAnnotation(Field field) {
        return field.getAnnotation(Binding.class) != null;
    }

    public static boolean hasAliasAnnotation(Field field) {
        return field.getAnnotation(Alias.class) != null;
    }

    public static boolean hasAnyBindingAnnotation(Field field) {
        // Only @Binding and @Alias count; a field with just @Column or @Property gives false.
        return ReflectUtils.hasBindingAnnotation(field) || ReflectUtils.hasAliasAnnotation(field);
    }

    public static boolean isSimpleType(Field field) {
        Class<?> fieldType = field.getType();
        // equals compares exact classes, so java.sql.Date needs its own test even though it
        // extends java.util.Date. Other Date subclasses and enums give false, and every primitive
        // gives true.
        return (fieldType.equals(String.class) || fieldType.equals(Integer.class) ||
                fieldType.equals(Byte.class) || fieldType.equals(Long.class) ||
                fieldType.equals(Double.class) || fieldType.equals(Float.class) ||
                fieldType.equals(Character.class) || fieldType.equals(Short.class) ||
                fieldType.equals(Boolean.class) || fieldType.equals(Date.class) ||
                fieldType.equals(Date.class) || fieldType.equals(java.sql.Date.class) ||
                fieldType.isPrimitive());
    }

    public static Date parseDate(String dateStr) {
        Date date = null;
        // null input and text that does not parse both give null. DateFormat.parse(String) reads
        // from the start and may ignore trailing text, and SimpleDateFormat is lenient by default,
        // so out-of-range fields roll over instead of failing.
        if (dateStr != null) {
            try {
                date = dateFormat.parse(dateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return date;
    }
}
