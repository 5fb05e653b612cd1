/*
 * Gives Robolectric tests a fresh set of app singletons, a wait that keeps the main looper running
 * while background threads finish, a content-provider insert, and a depth-first view search. The
 * search and a single-event touch helper drive drawPattern and typePin, which feed input as a
 * person would. Both then advance the looper so the control has reset before the next entry.
 * resetSingletons is meant to run before each test.
 */
package com.mu.app.lock;

import android.content.ContentValues;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.mu.app.lock.common.LazyValue;
import com.mu.app.lock.common.lifecycle.TimerManager;
import com.mu.app.lock.common.widget.fog.PatternGrid;
import com.mu.app.lock.common.widget.fog.PatternTrackView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;

/**
 * What the tests share: fresh singletons for each test, waiting for background work, and input as
 * a person gives it.
 */
public final class TestSupport {

	/**
	 * Classes, relative to com.mu.app.lock, whose static LazyValue fields have their value field
	 * set back to null.
	 */
	private static final String[] LAZY = { "common.lifecycle.TopAppMonitor", "common.lifecycle.TimerManager",
			"common.lifecycle.DataLoader", "common.lifecycle.Preferences", "common.lifecycle.ModelRegistry",
			"common.lifecycle.HomeLauncherManager", "common.lifecycle.TimestampHolder",
			"common.lifecycle.ScreenKillManager", "store.StoreManager", "common.util.StringListHolder" };
	/**
	 * Classes that keep their instance in a nested enum named InstanceHolder; each gets a new
	 * object from its no-argument constructor.
	 */
	private static final String[] HELD = { "common.util.LogisticsConnector", "common.util.PendingFileCache" };

	private TestSupport() {
	}

	/** The app's singletons outlive a test in Robolectric; each test starts with new ones. */
	public static void resetSingletons() throws Exception {
		// The old timer is cancelled through the instance still cached, before the loop below
		// clears that cache; otherwise its thread would keep running scheduled tasks.
		Field timer = TimerManager.class.getDeclaredField("timer");
		timer.setAccessible(true);
		((java.util.Timer) timer.get(TimerManager.getInstance())).cancel();
		Field value = LazyValue.class.getDeclaredField("value");
		value.setAccessible(true);
		for (String name : LAZY) {
			for (Field f : Class.forName("com.mu.app.lock." + name).getDeclaredFields()) {
				// Only static fields of type LazyValue or a subtype match; the holder object stays
				// in place and only its content is nulled.
				if (Modifier.isStatic(f.getModifiers()) && LazyValue.class.isAssignableFrom(f.getType())) {
					f.setAccessible(true);
					value.set(f.get(null), null);
				}
			}
		}
		for (String name : HELD) {
			Class<?> owner = Class.forName("com.mu.app.lock." + name);
			Class<?> holder = Class.forName(owner.getName() + "$InstanceHolder");
			Field instance = holder.getDeclaredField("instance");
			instance.setAccessible(true);
			Constructor<?> ctor = owner.getDeclaredConstructor();
			ctor.setAccessible(true);
			// The first enum constant is the holder whose instance field is replaced.
			instance.set(holder.getEnumConstants()[0], ctor.newInstance());
		}
	}

	/** Runs the main looper until the condition holds, while background threads work. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is ten seconds of wall time; each round idles the looper and sleeps 20 ms
		// so other threads progress. The final idle runs whatever they posted just before the
		// condition held.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		ShadowLooper.idleMainLooper();
	}

	public static Uri insert(int tableId, ContentValues values) {
		return RuntimeEnvironment.getApplication().getContentResolver()
				.insert(com.mu.app.lock.storage.database.TableUris.uriFor(tableId), values);
	}

	/**
	 * Pre-order search: the root itself counts, the first match wins, and null means no match.
	 */
	public static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Draws a pattern over the grid's cells, numbered 1 to 9 row by row. */
	public static void drawPattern(View root, int... cells) {
		PatternGrid grid = find(root, PatternGrid.class);
		PatternTrackView track = find(root, PatternTrackView.class);
		// The layout width serves as both sides, so it must be a fixed pixel size; measuring and
		// laying out at (0, 0) gives the cells the positions the touches use.
		int size = grid.getLayoutParams().width;
		int spec = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
		grid.measure(spec, spec);
		grid.layout(0, 0, size, size);
		long t = SystemClock.uptimeMillis();
		// For cells 1, 5, 9: DOWN at the centre of child 0, MOVE at children 4 and 8, then UP at
		// child 8. All events share time t and go to the track view.
		for (int i = 0; i < cells.length; i++) {
			View cell = grid.getChildAt(cells[i] - 1);
			float x = cell.getLeft() + cell.getWidth() / 2f;
			float y = cell.getTop() + cell.getHeight() / 2f;
			touch(track, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y);
			if (i == cells.length - 1) {
				touch(track, t, MotionEvent.ACTION_UP, x, y);
			}
		}
		// The grid takes input again once its reset, 100 ms after an entry, has run.
		ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	/** Presses the PIN pad's digit keys. */
	public static void typePin(View root, int... digits) throws Exception {
		for (int digit : digits) {
			// The id is read from R.id by name, so digit 3 reads knumber_3; a missing field throws
			// NoSuchFieldException.
			View key = root.findViewById(R.id.class.getField("knumber_" + digit).getInt(null));
			long t = SystemClock.uptimeMillis();
			// DOWN then UP at (1, 1), inside the key, make a tap.
			touch(key, t, MotionEvent.ACTION_DOWN, 1, 1);
			touch(key, t, MotionEvent.ACTION_UP, 1, 1);
		}
		// The pad clears 100 ms after a full entry.
		ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	private static void touch(View view, long time, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
		view.dispatchTouchEvent(event);
		// The event goes back to the pool only after dispatch has finished with it.
		event.recycle();
	}
}
