/*
 * Builds model objects for database updates: Tmif records keyed by package name and, from a map of
 * Aif rows, one UpdatedArgs per entry.
 */
package com.mu.app.lock.common.util;

import android.content.ContentValues;

import com.mu.app.lock.m.Aif;
import com.mu.app.lock.m.Tmif;
import com.mu.app.lock.m.UpdatedArgs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A builder used to create Tmif and UpdateArgs.
 */
public class UpdateArgsBuilder {

	/**
	 * @return Tmif for updating.
	 */
	public static final Tmif buildTmif(String packageName) {
		Tmif tmif = new Tmif();
		// Only pn is set; the other fields keep their defaults.
		tmif.pn = packageName;
		return tmif;
	}
	
	/**
	 * @return Tmif for updating.
	 */
	public static final Tmif buildTmifWithStartTime(String packageName, long startTime) {
		Tmif tmif = new Tmif();
		tmif.pn = packageName;
		tmif.st = startTime;
		return tmif;
	}
	
	public static final List<UpdatedArgs> buildUpdateArgs(Map<String, Aif> aifModels) {
		List<UpdatedArgs> updates = new ArrayList<UpdatedArgs>();
		// A null map gives an empty list, never null.
		if (aifModels != null) {
			for (String pn : aifModels.keySet()) {
				Aif aif = aifModels.get(pn);
				
				UpdatedArgs updateArgs = new UpdatedArgs();
				// The selection argument comes from the value's pn, not from the map key, so
				// aif.pn decides which row is updated.
				String[] whereArgs = new String[] { aif.pn };
				ContentValues cv = new ContentValues();
				// Only lkd and atd are written, and the selection " pn = ? " limits the update to
				// that package's rows.
				cv.put("lkd", aif.lkd);
				cv.put("atd", aif.atd);
				
				updateArgs.contentValues = cv;
				updateArgs.selectionArgs = whereArgs;
				updateArgs.selection = " pn = ? ";
				
				// The list follows the map's key iteration order.
				updates.add(updateArgs);
			}
		}
		return updates;
	}
}
