/*
 * Sets one field of obj by reflection from a string, parsing the string according to the field's
 * declared type.
 */
package com.garnotia.sllawer.utils;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FieldUtils {


    /**
     * Handles int, long, float, short and double (primitive or boxed), String, char, Date and
     * boxed Boolean; a field of any other type, including primitive boolean, is left unchanged.
     * Number parse errors propagate to the caller, while a bad date is only printed.
     */
    public static void setValueToField(Field field, Object obj, String value) throws IllegalArgumentException, IllegalAccessException {
        field.setAccessible(true);
        Class<?> fieldType = field.getType();
        if ((Integer.TYPE == fieldType)
                || (Integer.class == fieldType)) {
            field.set(obj, Integer.parseInt(value));
        } else if (String.class == fieldType) {
            field.set(obj, value);
        } else if ((Long.TYPE == fieldType) || (Long.class == fieldType)) {
            field.set(obj, Long.parseLong(value));
        } else if ((Float.TYPE == fieldType) || (Float.class == fieldType)) {
            field.set(obj, Float.parseFloat(value));
        } else if ((Short.TYPE == fieldType) || (Short.class == fieldType)) {
            field.set(obj, Short.parseShort(value));
        } else if ((Double.TYPE == fieldType) || (Double.class == fieldType)) {
            field.set(obj, Double.parseDouble(value));
        } else if (Character.TYPE == fieldType) {
            // Takes the first character; an empty value throws.
            field.set(obj, value.charAt(0));
        } else if (Date.class == fieldType) {

            // Expects text in the form yyyy-MM-dd HH:mm:ss; if parsing fails, set is never reached
            // and the field keeps its old value.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = null;
            try {
                date = sdf.parse(value);
                field.set(obj, date);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (Boolean.class == fieldType) {
            field.set(obj, Boolean.parseBoolean(String.valueOf(value)));
        }
    }
}
