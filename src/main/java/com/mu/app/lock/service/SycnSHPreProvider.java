/*
 * Moves Preferences reads and writes through the ContentResolver and this ContentProvider. Each
 * request is a ContentValues with _type (0 boolean, 1 int, 2 long, 4 string), _key and _value.
 * update stores the value. insert serves reads: it returns the stored value, or the given default,
 * appended after the authority Uri. The static put and get helpers build these values and parse
 * the returned Uri, and the getters fall back to the default when the call fails. query and
 * getType return null and delete returns 0.
 */
package com.mu.app.lock.service;

import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.mu.app.lock.TraceApplication;
import com.mu.app.lock.common.lifecycle.Preferences;

public class SycnSHPreProvider extends ContentProvider {
    
    /**
     * The target of every resolver call and the prefix of every Uri that insert returns.
     */
    private static final Uri authorityUri = Uri.parse("content://com.mu.app.lock.db.autohority.provider.sharep");
    /**
     * Skips the authority text plus the "/" that insert adds before the value. For example, a
     * returned authority + "/42" gives "42" after substring(prefixLength).
     */
    private static final int prefixLength = authorityUri.toString().length() + 1;
    /**
     * Column names shared by the static helpers and the provider methods; both sides must also
     * agree on the numeric type codes.
     */
    private static String typeKey = "_type", keyKey = "_key", valueKey = "_value";
    
    /**
     * Together with syncLock, this makes the body of ensureClient run at most once per process.
     */
    private static boolean initialized = false;
    private static Object syncLock = new Object();
    
    /**
     * Set only by ensureClient, and only on API levels 16 to 18; it stays null elsewhere.
     */
    private static ContentProviderClient client = null;
    @Override
    public boolean onCreate() {
        return true;
    }
    
    private static ContentResolver getResolver() {
        return TraceApplication.getInstance().getContentResolver();
    }
    
    /**
     * initialized is set before the version checks, so on other API levels later calls also return
     * at once.
     */
    private static void ensureClient() {
        synchronized (syncLock) {
            if (initialized) {
                return;
            }
            initialized = true;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                return;
            }
            
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return;
            }
            
            client = getResolver().acquireContentProviderClient(authorityUri);
        }
    }
    
    /**
     * Writes go straight to update, so any resolver exception reaches the caller, unlike reads,
     * which go through insertValues.
     */
    public static void putBoolean(String key, boolean val) {
        ContentValues cv = new ContentValues();
        cv.put(typeKey, 0);
        cv.put(keyKey, key);
        cv.put(valueKey, val);
        ensureClient();
        getResolver().update(authorityUri, cv, null, null);
    }
    
    public static void putInt(String key, int val) {
        ContentValues cv = new ContentValues();
        cv.put(typeKey, 1);
        cv.put(keyKey, key);
        cv.put(valueKey, val);
        ensureClient();
        getResolver().update(authorityUri, cv, null, null);
    }
    
    
    public static void putString(String key, String val) {
        ContentValues cv = new ContentValues();
        cv.put(typeKey, 4);
        cv.put(keyKey, key);
        cv.put(valueKey, val);
        ensureClient();
        getResolver().update(authorityUri, cv, null, null);
    }
    
    /**
     * parseBoolean is true only for "true" (any case), so any other returned text, including an
     * empty one, reads as false rather than def. def is used only when insertValues gives null.
     */
    public static boolean getBoolean(String key, boolean def) {
        ensureClient();
        ContentValues cv = new ContentValues();
        cv.put(typeKey, 0);
        cv.put(keyKey, key);
        cv.put(valueKey, def);
        Uri uri = insertValues(cv);
        if (uri != null) {
            return Boolean.parseBoolean(uri.toString().substring(prefixLength));
        }
        return def;
    }

    /**
     * Catches any exception from the resolver and returns null, which each getter treats as a
     * reason to use its default.
     */
    private static Uri insertValues(ContentValues cv) {
        Uri uri = null;
        try{
            uri =  getResolver().insert(authorityUri, cv);
        }catch (Exception e) {
        	e.printStackTrace();
        }
        return  uri;
    }
    /**
     * Empty or non-numeric text after the prefix, such as the empty result of an unknown type
     * code, falls back to def instead of throwing.
     */
    public static int getInt(String key, int def) {
        ensureClient();
        ContentValues cv = new ContentValues();
        cv.put(typeKey, 1);
        cv.put(keyKey, key);
        cv.put(valueKey, def);
        Uri uri = insertValues(cv);
        if (uri != null) {
            String value = uri.toString().substring(prefixLength);
            if (!TextUtils.isEmpty(value)) {
                try {
                    return Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    // 非数字时返回默认值
                }
            }
        }
        return def;
    }
    
    /**
     * Returns the text after the prefix unchanged, so an empty result comes back as "", not as
     * def.
     */
    public static String getString(String key, String def) {
        ensureClient();
        ContentValues cv = new ContentValues();
        cv.put(typeKey, 4);
        cv.put(keyKey, key);
        cv.put(valueKey, def);
        Uri uri = insertValues(cv);
        if (uri != null) {
            return uri.toString().substring(prefixLength);
        }
        return def;
    }
    
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String ret = "";
        int type = values.getAsInteger(typeKey);
        if (type == 0) {
            boolean value = Preferences.getInstance().getBoolean(values.getAsString(keyKey), values.getAsBoolean(valueKey));
            ret += value;
        } else if (type == 4) {
            String value = Preferences.getInstance().getString(values.getAsString(keyKey), values.getAsString(valueKey));
            ret += value;
        }else if (type == 1) {
            int value = Preferences.getInstance().getInt(values.getAsString(keyKey), values.getAsInteger(valueKey));
            ret += value;
        }else if (type == 2) {
            long value = Preferences.getInstance().getLong(values.getAsString(keyKey), values.getAsLong(valueKey));
            ret += value;
        }
        
        // String concatenation turns a null string result into the text "null".
        return Uri.parse(authorityUri.toString() + "/" + ret);
    }
    

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Stores _value under _key with the Preferences putter that matches _type. It reports 1 row
     * for any type, including unknown codes, which write nothing.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        int type = values.getAsInteger(typeKey);
        if (type == 0) {
            Preferences.getInstance().putBoolean(values.getAsString(keyKey), values.getAsBoolean(valueKey));
        } else if (type == 4) {
            Preferences.getInstance().putString(values.getAsString(keyKey), values.getAsString(valueKey));
        }else if (type == 1) {
            Preferences.getInstance().putInt(values.getAsString(keyKey), values.getAsInteger(valueKey));
        }else if (type == 2) {
            Preferences.getInstance().putLong(values.getAsString(keyKey), values.getAsLong(valueKey));
        }
        return 1;
    }

}
