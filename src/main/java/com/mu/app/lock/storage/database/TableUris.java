/*
 * Base provider class that maps numeric table ids to content URIs under one authority, to table
 * names and to primary-key column names. uriFor builds a URI from an id, and the static UriMatcher
 * maps an incoming URI back to an id. tableNameOf and idColumnOf give the SQL names that
 * subclasses use. Ids 1 and 10 both point to tb_table, so the matcher sees the same path for both.
 */
package com.mu.app.lock.storage.database;

import android.content.ContentProvider;
import android.content.UriMatcher;
import android.net.Uri;

import com.mu.app.lock.common.log.DebugLog;

public abstract class TableUris extends ContentProvider {

    /**
     * Shared by all instances and filled once by the two static blocks, which register the same
     * paths and codes.
     */
    protected static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Registers each id's last path segment. This block runs before the later static block,
        // which adds the same entries again.
        for (int tableId = 1; tableId <= 11; tableId++) {
            uriMatcher.addURI("com.mu.app.lock.db.autohority.provider", uriFor(tableId).getLastPathSegment(), tableId);
        }
    }

    /**
     * An id outside 1 to 11 leaves only the authority with a trailing slash, giving the authority
     * root rather than a table URI.
     */
    public static Uri uriFor(int tableId) {
        StringBuilder sb = new StringBuilder("content://com.mu.app.lock.db.autohority.provider/");
        switch (tableId) {
        case 1:
            sb.append("tb_table");
            break;
        case 2:
            sb.append("tb_lock");
            break;
        case 3:
            sb.append("tb_dy_lock");
            break;
        case 4:
            sb.append("tb_appinfo");
            break;
        case 5:
            sb.append("tb_alias_pw");
            break;
        case 6:
            sb.append("tb_model");
            break;
        case 7:
            sb.append("tb_time_model");
            break;
        case 8:
            sb.append("tb_security");
            break;
        case 9:
            sb.append("tb_capture");
            break;
        case 10:
            sb.append("tb_table");
            break;
        case 11:
            sb.append("tb_random_skin");
            break;
        default:
            break;
        }

        Uri uri = null;
        try {
            uri = Uri.parse(sb.toString());
        } catch (Exception e) {
            DebugLog.logWarning("", e.getMessage());
        }
        return uri;
    }

    public static String tableNameOf(Uri uri) {
        // Codes 1 and 10 resolve to the same name here, so they behave alike; an unmatched URI
        // gives an empty name.
        switch (uriMatcher.match(uri)) {
        case 1:
            return "tb_table";
        case 2:
            return "tb_lock";
        case 3:
            return "tb_dy_lock";
        case 4:
            return "tb_appinfo";
        case 5:
            return "tb_alias_pw";
        case 6:
            return "tb_model";
        case 7:
            return "tb_time_model";
        case 8:
            return "tb_security";
        case 9:
            return "tb_capture";
        case 10:
            return "tb_table";
        case 11:
            return "tb_random_skin";
        default:
            break;
        }
        return "";
    }

    /**
     * Keyed by table id rather than URI. Id 10 has no case and returns an empty string, as does
     * any unknown id.
     */
    public static String idColumnOf(int tableId) {
        switch (tableId) {
        case 1:
            return "_id";
        case 2:
            return "lockid";
        case 3:
            return "dlId";
        case 4:
            return "appid";
        case 5:
            return "aliasId";
        case 6:
            return "modelId";
        case 7:
            return "tid";
        case 8:
            return "_id";
        case 9:
            return "_id";
        case 11:
            return "_id";
        }
        return "";
    }

    static {
        uriMatcher.addURI("com.mu.app.lock.db.autohority.provider", "tb_table", 1);
        uriMatcher.addURI("com.mu.app.lock.db.autohority.provider", "tb_lock", 2);
        uriMatcher.addURI("com.mu.app.lock.db.autohority.provider", "tb_dy_lock", 3);
        uriMatcher.addURI("com.mu.app.lock.db.autohority.provider", "tb_appinfo", 4);
        uriMatcher.addURI("com.mu.app.lock.db.autohority.provider", "tb_alias_pw", 5);
        uriMatcher.addURI("com.mu.app.lock.db.autohority.provider", "tb_model", 6);
        uriMatcher.addURI("com.mu.app.lock.db.autohority.provider", "tb_time_model", 7);
        uriMatcher.addURI("com.mu.app.lock.db.autohority.provider", "tb_security", 8);
        uriMatcher.addURI("com.mu.app.lock.db.autohority.provider", "tb_capture", 9);
        uriMatcher.addURI("com.mu.app.lock.db.autohority.provider", "tb_table", 10);
        uriMatcher.addURI("com.mu.app.lock.db.autohority.provider", "tb_random_skin", 11);
    }

}
