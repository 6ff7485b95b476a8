/*
 * Reads a field's value by name through reflection. It searches the object's class first and then
 * each superclass up to Object, making the field accessible so that private fields can be read.
 */
package com.jc.cleaner.utils;

import android.util.Log;

import java.lang.reflect.Field;

public class ReflectionHelper {

    private static Field findField(Class<?> cls, String propertyName) {
        Field field = null;
        try {
            field = cls.getDeclaredField(propertyName);
            field.setAccessible(true);
        } catch (Exception e) {
            Log.e(ReflectionHelper.class.getSimpleName(), e.toString());
            // not declared here, look it up in the superclass
            if (!cls.equals(Object.class)) {
                field = findField(cls.getSuperclass(), propertyName);
            }
        }
        return field;
    }

    /**
     * Returns null when object is null, when no class declares the field, or when the read fails,
     * so null cannot be told apart from a field that holds null.
     */
    public static Object getFieldValue(Object object, String propertyName) {
        Object result = null;
        if (object != null) {
            Field field = findField(object.getClass(), propertyName);
            if (field != null) {
                try {
                    result = field.get(object);
                } catch (Exception e) {
                    Log.e(ReflectionHelper.class.getSimpleName(), e.toString());
                }
            }
        }
        return result;
    }

}
