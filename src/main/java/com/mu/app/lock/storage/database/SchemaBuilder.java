/*
 * Generates SQLite CREATE TABLE statements from model classes by reflection. Each create method
 * pairs a model class with a table name and a primary-key column. buildTableSql turns every other
 * declared field into a column using sqlTypeOf, and buildCreateTable joins the pieces after an
 * autoincrement integer key. Separators and the closing parenthesis come from the type strings
 * themselves, so the closing text depends on the class's last declared field mapping to a type.
 */
package com.mu.app.lock.storage.database;

import com.mu.app.lock.common.log.DebugLog;
import com.mu.app.lock.common.util2.StringUtils;
import com.mu.app.lock.m.Aif;
import com.mu.app.lock.m.Ctif;
import com.mu.app.lock.m.Pwaif;
import com.mu.app.lock.m.Rskif;
import com.mu.app.lock.m.Sqif;
import com.mu.app.lock.m.TModelInfo;
import com.mu.app.lock.m.TimeModel;
import com.mu.app.lock.m.Tkdif;
import com.mu.app.lock.m.Tlif;
import com.mu.app.lock.m.tbif;

import java.lang.reflect.Field;

public class SchemaBuilder {

    /**
     * columns and types are parallel arrays of equal length. An entry is skipped when either side
     * is empty, and each type string already ends in its separator, so nothing is added between
     * columns.
     */
    public static String buildCreateTable(String tableName, String idColumn, String[] columns, String[] types) {
        StringBuilder sb = new StringBuilder();
        sb.append(" CREATE TABLE IF NOT EXISTS ").append(tableName).append(" ( ")
                .append(idColumn).append(" INTEGER PRIMARY KEY AUTOINCREMENT , ");
        int len = columns.length;
        for (int i = 0; i < len; i++) {
            if (StringUtils.isNotEmpty(columns[i]) && StringUtils.isNotEmpty(types[i])) {
                sb.append(columns[i]).append(types[i]);
            }
        }
        DebugLog.logTagged("EnumLog", sb.toString());
        return sb.toString();
    }

    public static String createLockTableSql() {
        // The id column name is compared with field names, so a Tlif field named lockid becomes
        // the primary key instead of a second column.
        return buildTableSql(Tlif.class, "tb_lock", "lockid");
    }

    public static String createAppInfoTableSql() {
        return buildTableSql(Aif.class, "tb_appinfo", "appid");
    }

    public static String createAliasTableSql() {
        return buildTableSql(Pwaif.class, "tb_alias_pw", "aliasId");
    }

    public static String createCaptureTableSql() {
        return buildTableSql(Ctif.class, "tb_capture", "_id");
    }

    public static String createRandomSkinTableSql() {
        return buildTableSql(Rskif.class, "tb_random_skin", "_id");
    }

    public static String createDyLockTableSql() {
        return buildTableSql(Tkdif.class, "tb_dy_lock", "dlId");
    }

    public static String createTableSql() {
        return buildTableSql(tbif.class, "tb_table", "_id");
    }

    public static String createModelTableSql() {
        return buildTableSql(TModelInfo.class, "tb_model", "modelId");
    }

    public static String createTimeModelTableSql() {
        return buildTableSql(TimeModel.class, "tb_time_model", "tid");
    }

    public static String createSecurityTableSql() {
        return buildTableSql(Sqif.class, "tb_security", "_id");
    }

    // one column per declared field except the id column; the last field closes the statement
    public static String buildTableSql(Class clazz, String tableName, String idColumn) {
        String result = "";
        // Static and private fields are included, so a static long constant also becomes an
        // INTEGER column. Column order follows the order that reflection reports.
        Field[] fields = clazz.getDeclaredFields();
        if (fields != null) {
            int fieldsLen = fields.length;
            // Both arrays are sized for every field; when the id field is skipped, the last slot
            // stays null.
            String[] columns = new String[fieldsLen];
            String[] types = new String[fieldsLen];
            int index = 0;
            for (int i = 0; i < fieldsLen; i++) {
                Field field = fields[i];
                if (! idColumn.equals(field.getName())) {
                    columns[index] = field.getName();
                    // The check uses the field's original position, not index, so the closing text
                    // is emitted only while handling the class's final declared field.
                    if (i == fieldsLen - 1) {
                        types[index] = SchemaBuilder.sqlTypeOf(field.getType().getName(), true);
                    } else {
                        types[index] = SchemaBuilder.sqlTypeOf(field.getType().getName(), false);
                    }
                    index++;

                }
            }
            result = SchemaBuilder.buildCreateTable(tableName, idColumn, columns, types);
        }

        return result;
    }

    /**
     * Maps a Class.getName() string to a column type with its trailing separator: "int" gives "
     * INTEGER  , ", or " INTEGER  ) ; " when last.
     */
    public static String sqlTypeOf(String fieldType, boolean last) {

        // Booleans are stored as INTEGER only in boxed form. Primitive boolean, float, double,
        // java.lang.Byte and every other type fall through.
        if ("int".equals(fieldType) || "long".equals(fieldType) || "java.lang.Integer".equals(fieldType) || "java.lang.Long".equals(fieldType) || "short".equals(fieldType) || "java.lang.Short".equals(fieldType) || "byte".equals(fieldType) || "java.lang.Boolean".equals(fieldType)) {
            return last ? " INTEGER  ) ; " : " INTEGER  , ";
        }

        if ("java.lang.String".equals(fieldType)) {
            return last ? " TEXT  ) ; " : " TEXT  , ";
        }

        // An empty type makes buildCreateTable drop the column entirely.
        return "";
    }

}
