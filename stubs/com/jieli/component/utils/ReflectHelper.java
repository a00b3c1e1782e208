package com.jieli.component.utils;

import java.lang.reflect.Field;

/**
 * Replacement for the chip SDK's reflection helper (not served): sets a field by name, looked up
 * in the object's class and then its superclasses; a field found nowhere is left alone.
 */
public class ReflectHelper {

    public static void setFieldValueByName(Object object, String name, Object value) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                field.set(object, value);
                return;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                return;
            }
        }
    }
}
