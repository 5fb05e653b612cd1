/*
 * Maps plain Java objects to and from a ContentProvider by reflection, matching each declared
 * field name to a column name of the same spelling. insertObject reads an object's fields into
 * ContentValues and inserts one row. query builds one new instance per cursor row and fills its
 * fields through ReflectUtils. update and delete pass straight through to the ContentResolver, but
 * only when both a non-empty condition and an argument array are given. Caught exceptions are
 * logged or printed rather than rethrown, and no method hands back the provider's row count or
 * inserted URI.
 */
package com.mu.app.lock.storage.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.mu.app.lock.common.log.DebugLog;
import com.mu.app.lock.common.util2.ReflectUtils;
import com.mu.app.lock.common.util2.StringUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 基于反射的 ContentResolver 增删改查工具
 */
public class ContentResolverUtils {
    /**
     * 插入一条记录
     */

    public static <T> void insertObject(Context context, Uri uri, T t, String ignoreField) {//单个字段忽略不计
        // Any null argument makes the call a no-op with nothing inserted.
        if (context != null && uri != null && t != null) {
            try {
                Class<?> clazz = t.getClass();
                ContentValues contentValues = new ContentValues();
                // 获得所有字段
                Field fields[] = clazz.getDeclaredFields();
                if (fields != null) {
                    for (Field field : fields) {
                        field.setAccessible(true);
                        // Primitive fields come back boxed, so an int field arrives as an Integer
                        // and matches the instanceof checks below.
                        Object value = field.get(t);
                        String name = field.getName();
                        // Only one field name can be skipped, and an empty ignoreField skips
                        // nothing.
                        if (StringUtils.isNotEmpty(ignoreField) && name.equals(ignoreField)) {
                            continue;
                        }
                        // A null value, or any type not listed here such as a byte array or a
                        // nested object, adds no key, so the provider sees that column as absent
                        // rather than as null.
                        if (value instanceof Integer) {// 是否为整型
                            contentValues.put(name, (Integer) value);
                            DebugLog.logWarning("", "  name = " + name + "   ;  type = " + " Integer");
                        } else if (value instanceof Short) {
                            contentValues.put(name, ((Short) value));
                            DebugLog.logWarning("", "  name = " + name + "   ;  type = " + " Short");

                        } else if (value instanceof Long) {
                            contentValues.put(name, (Long) value);
                            DebugLog.logWarning("", "  name = " + name + "   ;  type = " + " Long");

                        } else if (value instanceof Boolean) {
                            contentValues.put(name, ((Boolean) value));
                            DebugLog.logWarning("", "  name = " + name + "   ;  type = " + " Boolean");

                        } else if (value instanceof Float) {// 是否为浮点型
                            contentValues.put(name, ((Float) value));
                            DebugLog.logWarning("", "  name = " + name + "   ;  type = " + " Float");

                        } else if (value instanceof Double) {// 是否为浮点型
                            contentValues.put(name, (Double) value);
                            DebugLog.logWarning("", "  name = " + name + "   ;  type = " + " Double");

                        } else if (value instanceof String) {
                            contentValues.put(name, ((String) value));
                            DebugLog.logWarning("", "  name = " + name + "   ;  type = " + " String");

                        }
                    }
                    // The row is fully built before this call, so a field access failure is logged
                    // below and nothing at all is inserted; the returned row URI is discarded.
                    context.getContentResolver().insert(uri, contentValues);
                }
            } catch (IllegalAccessException e) {
                DebugLog.logWarning("", e.getMessage());
            }
        }
    }

    /**
     * @param uri       系统uri
     * @param values    ContentValues
     * @param where     where(如name=？)
     * @param whereArgs 数组
     */
    public static void update(Context context, Uri uri, ContentValues values, String where,
            String[] whereArgs) {
        if (context != null && uri != null && values != null) {
            // With an empty condition or no argument array, the provider is never called and
            // nothing is updated.
            if (StringUtils.isNotEmpty(where) && whereArgs != null) {
                try {
                    context.getContentResolver().update(uri, values, where, whereArgs);
                } catch (Exception e) {
                    DebugLog.logWarning("", e.getMessage());
                }
            }
        }
    }

    /**
     * @param uri         系统uri
     * @param whereClause where(如name=？)
     * @param whereArgs   数组
     */
    public static void delete(Context context, Uri uri, String whereClause, String[] whereArgs) {
        if (context != null && uri != null) {
            // As in update, a missing condition or argument array means no delete is sent at all.
            if (StringUtils.isNotEmpty(whereClause) && whereArgs != null) {
                try {
                    context.getContentResolver().delete(uri, whereClause, whereArgs);
                } catch (Exception e) {
                    DebugLog.logWarning("", e.getMessage());
                }
            }
        }
    }

    /**
     * @param context:
     * @param uri:      uri
     * @param selection : where
     * @param selectionArgs: 数组
     * @param sortOrder: 分类排序 desc/asc
     */
    public static <T> List query(T t, Context context, Uri uri, String selection, String[] selectionArgs,
            String sortOrder) {
        // t serves only as a sample whose runtime class gives the row type; passing a Class object
        // returns the empty list. The list lives outside the try, so rows added before an
        // exception stops the loop are still returned.
        List list = new ArrayList();
        if (context != null && uri != null) {
            if (!(t instanceof Class)) {
                Cursor cursor = null;
                try {
                    // A null projection asks for every column, while selection, its arguments and
                    // sortOrder go to the provider unchanged.
                    cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, sortOrder);
                    Class<?> clazz = t.getClass();
                    // 获得所有字段
                    Field fields[] = clazz.getDeclaredFields();
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            // Each row needs a no-argument constructor the code can reach;
                            // otherwise the exception ends the loop, and the finally block still
                            // closes the cursor.
                            T row = (T) clazz.newInstance();
                            for (Field field : fields) {
                                field.setAccessible(true);
                                Object value = null;
                                // Columns are found by the exact field name, so a field called
                                // name reads the column called name.
                                int columnIndex = cursor.getColumnIndex(field.getName());
                                // 按字段类型代码读取列值
                                switch (ReflectUtils.getFieldTypeCode(field)) {
                                case 1:
                                    value = cursor.getInt(columnIndex);
                                    break;
                                case 2:
                                    value = cursor.getLong(columnIndex);
                                    break;
                                case 3:
                                    value = cursor.getShort(columnIndex);
                                    break;
                                case 4:
                                    value = cursor.getShort(columnIndex);
                                    break;
                                case 5:
                                    value = cursor.getFloat(columnIndex);
                                    break;
                                case 6:
                                    value = cursor.getString(columnIndex);
                                    break;
                                // For an unlisted type code, value stays null and is still passed
                                // to setFieldValue.
                                default:
                                    break;
                                }
                                ReflectUtils.setFieldValue(row, field, value);
                            }
                            list.add(row);
                        }
                    }
                } catch (InstantiationException e) {
                    DebugLog.logWarning("", e.getMessage());
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
        return list;
    }

}
