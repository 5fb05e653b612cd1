/*
 * Robolectric tests that drive the monitor service with fake foreground usage events and check
 * when the lock screen activity is started and when it closes. Most tests seed table rows through
 * appRow and rule, build the service, then push MOVE_TO_FOREGROUND events through toForeground.
 * Started intents are read one at a time from PasswordTest.nextStarted until none are left. The
 * usage-limit tests move the start time held in the registry's paused record instead of waiting
 * for real minutes. Shared singletons are reset after each test so registry and monitor state
 * never carries into the next one.
 */
package com.mu.app.lock;

import android.app.Activity;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.mu.app.lock.activity.FogActivity;
import com.mu.app.lock.common.lifecycle.ModelRegistry;
import com.mu.app.lock.common.lifecycle.TopAppMonitor;
import com.mu.app.lock.common.util.DateUtils;
import com.mu.app.lock.common.util.PackageIdentity;
import com.mu.app.lock.common.util2.IoUtils;
import com.mu.app.lock.m.Tmif;
import com.mu.app.lock.service.LogisticsService;
import com.mu.app.lock.service.monitor.impl.AppMonitorImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The monitor service covering a locked app with the lock screen. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

	/**
	 * Kept as a field because the lambdas given to waitFor may assign a field but not a local
	 * variable.
	 */
	private Intent started;

	@After
	public void tearDown() throws Exception {
		// Without this, records left in the lock store by one test would change what the next test
		// sees.
		TestSupport.resetSingletons();
	}

	/**
	 * Inserts an app row into table 4 with the package as both pn and an, ist 1 and lastStatus 0;
	 * the tests pass lkd 1 for an app that is locked and atd 1 for one under the usage limit.
	 */
	static void appRow(String pn, int lkd, int atd) {
		ContentValues row = new ContentValues();
		row.put("pn", pn);
		row.put("an", pn);
		row.put("lkd", lkd);
		row.put("atd", atd);
		row.put("ist", 1);
		row.put("lastStatus", 0);
		TestSupport.insert(4, row);
	}

	/** A stored rule: type 3 is the usage limit, type 4 the lock duration. */
	static void rule(int type, long interval) {
		ContentValues row = new ContentValues();
		row.put("cgy", 2);
		row.put("type", type);
		row.put("interval", interval);
		TestSupport.insert(6, row);
	}

	static void toForeground(String pn) {
		// The event is stamped with DateUtils' clock, the same clock the limit tests shift the
		// app's start time against.
		UsageStatsManager usm = RuntimeEnvironment.getApplication().getSystemService(UsageStatsManager.class);
		shadowOf(usm).addEvent(pn, DateUtils.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
	}

	private Intent waitForLockScreen() throws Exception {
		// Polls until some intent has been started; the assignment inside the lambda keeps it for
		// the checks below.
		TestSupport.waitFor(() -> (started = PasswordTest.nextStarted()) != null);
		assertEquals(FogActivity.class.getName(), started.getComponent().getClassName());
		return started;
	}

	private static void startService() {
		// Only onCreate runs; no start command or binding is made.
		Robolectric.buildService(LogisticsService.class).create();
	}

	@Test
	public void lockedAppIsCoveredUntilTheRightPattern() throws Exception {
		// A type 1 password of "1236" is what the pattern 1, 2, 3, 6 drawn below must match.
		PasswordTest.savePassword("1236", 1);
		appRow("com.example.mail", 1, 0);
		startService();
		toForeground("com.example.mail");
		Intent lock = waitForLockScreen();
		assertEquals("com.example.mail", lock.getStringExtra("fog_pkg"));
		// Puts the app's own package in front, as it is while the lock screen shows.
		toForeground(RuntimeEnvironment.getApplication().getPackageName());

		Activity fog = PasswordTest.start(FogActivity.class, lock);
		// 7, 8, 9 does not match the saved "1236", so the screen has to stay open.
		TestSupport.drawPattern(fog.getWindow().getDecorView(), 7, 8, 9);
		Thread.sleep(500);
		// The wrong entry is cleared 100 ms after its check comes back.
		ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertFalse(fog.isFinishing());
		TestSupport.drawPattern(fog.getWindow().getDecorView(), 1, 2, 3, 6);
		TestSupport.waitFor(() -> fog.isFinishing());
	}

	@Test
	public void pinLockAndAppsNotLocked() throws Exception {
		// Type 2 is a PIN, typed below as 1, 3, 9, 7.
		PasswordTest.savePassword("1397", 2);
		startService();
		toForeground("com.example.notes");
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		// The notes app has no row in table 4, so bringing it to front starts nothing.
		assertNull(PasswordTest.nextStarted());

		// Locking it while it is still the app in front brings up the lock screen with no new
		// foreground event.
		new AppMonitorImpl().addLock("com.example.notes");
		Activity fog = PasswordTest.start(FogActivity.class, waitForLockScreen());
		TestSupport.typePin(fog.getWindow().getDecorView(), 1, 3, 9, 7);
		TestSupport.waitFor(() -> fog.isFinishing());
	}

	@Test
	public void backGoesHome() throws Exception {
		Activity fog = PasswordTest.start(FogActivity.class, new Intent().putExtra("fog_pkg", "com.example.mail"));
		fog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back starts a home-category intent and finishes the lock screen.
		assertTrue(PasswordTest.nextStarted().hasCategory(Intent.CATEGORY_HOME));
		assertTrue(fog.isFinishing());
	}

	@Test
	public void usageLimitGivesTwoTipsThenLocksForTheLockDuration() throws Exception {
		// Limited but not locked, and only a lock-duration rule of 3000 ms is stored, so the limit
		// itself is read from the registry.
		appRow("com.example.game", 0, 1);
		rule(4, 3000);
		startService();
		toForeground("com.example.game");
		ModelRegistry registry = TopAppMonitor.getInstance().getLockStore();
		TestSupport.waitFor(() -> registry.hasPaused("com.example.game"));
		long limit = registry.getSecondaryInfo().interval;
		Tmif clock = registry.peekPaused("com.example.game");
		String second = RuntimeEnvironment.getApplication().getString(R.string.addic_second_tip);
		String last = RuntimeEnvironment.getApplication().getString(R.string.addic_lock_tip);
		// The test moves the app's start back instead of waiting for the minutes to pass.
		clock.st = DateUtils.currentTimeMillis() - limit + 120 * 1000;
		// With st set to now - limit + 120 s, only 120 s of the limit remain; the sleep gives the
		// monitor time to see that before the next step.
		Thread.sleep(300);
		// Now 80 s remain, which should bring the second tip as a toast.
		clock.st = DateUtils.currentTimeMillis() - limit + 80 * 1000;
		TestSupport.waitFor(() -> second.equals(ShadowToast.getTextOfLatestToast()));
		clock.st = DateUtils.currentTimeMillis() - limit + 30 * 1000;
		TestSupport.waitFor(() -> last.equals(ShadowToast.getTextOfLatestToast()));
		// Tips are toasts only; no lock screen has been started yet.
		assertNull(PasswordTest.nextStarted());
		// st = now - limit - 1000 puts the app one second past its limit, which moves it into the
		// cache.
		clock.st = DateUtils.currentTimeMillis() - limit - 1000;
		TestSupport.waitFor(() -> registry.hasCached("com.example.game"));
		// The first lock comes from the limit (type 1), later ones from the cache (type 2); the
		// started intents are read newest first.
		Intent first = null;
		for (Intent next; (next = PasswordTest.nextStarted()) != null; ) {
			first = next;
		}
		assertEquals(FogActivity.class.getName(), first.getComponent().getClassName());
		assertEquals(1, first.getIntExtra("fog_FROM", 0));
		// Within the lock duration the app is still covered.
		TestSupport.waitFor(() -> (started = PasswordTest.nextStarted()) != null);
		// Intents are read newest first, so this one is the next cover after the first lock.
		assertEquals(2, started.getIntExtra("fog_FROM", 0));
		// After it the app opens freely and its usage is timed again.
		TestSupport.waitFor(() -> registry.hasPaused("com.example.game"));
		assertFalse(registry.hasCached("com.example.game"));
		// Drains the covers started during the lock duration, so the check below sees only new
		// ones.
		while (PasswordTest.nextStarted() != null) {
		}
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		// Once the duration is over, the app in front starts no lock screen.
		assertNull(PasswordTest.nextStarted());
	}

	@Test
	public void limitedAppOpensFreeAfterItsLockScreenThenHomeForTheLimitAndLockDuration() throws Exception {
		CoreRulesTest.homeLauncher();
		PasswordTest.savePassword("1236", 1);
		appRow("com.example.game", 0, 1);
		// A 1000 ms limit and a 6000 ms lock duration.
		rule(3, 1000);
		rule(4, 6000);
		startService();
		toForeground("com.example.game");
		ModelRegistry registry = TopAppMonitor.getInstance().getLockStore();
		TestSupport.waitFor(() -> registry.hasPaused("com.example.game"));
		// Moving the start back 2000 ms puts the app 1000 ms past its limit, which brings up the
		// lock screen.
		registry.peekPaused("com.example.game").st -= 2000;
		Activity fog = PasswordTest.start(FogActivity.class, waitForLockScreen());
		toForeground(RuntimeEnvironment.getApplication().getPackageName());
		TestSupport.drawPattern(fog.getWindow().getDecorView(), 1, 2, 3, 6);
		TestSupport.waitFor(() -> fog.isFinishing());
		// Back in front within the lock duration it is covered from the cache; from there home.
		while (PasswordTest.nextStarted() != null) {
		}
		toForeground("com.example.game");
		// Back in front within the 6000 ms duration, the cover comes from the cache (fog_FROM 2).
		assertEquals(2, waitForLockScreen().getIntExtra("fog_FROM", 0));
		toForeground(RuntimeEnvironment.getApplication().getPackageName());
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		toForeground("com.example.launcher");
		// Bringing the launcher to front is what clears the game's cached entry.
		TestSupport.waitFor(() -> !registry.hasCached("com.example.game"));
		while (PasswordTest.nextStarted() != null) {
		}
		toForeground("com.example.game");
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		// After the cache is cleared the game opens with no lock screen.
		assertNull(PasswordTest.nextStarted());
	}

	@Test
	public void savedLogoOfTheLockedAppShows() throws Exception {
		// Saves an 8 by 8 bitmap at the icon path for the package, where the lock screen looks for
		// the logo.
		IoUtils.saveBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), PackageIdentity.getIconPath("com.example.mail"));
		Activity fog = PasswordTest.start(FogActivity.class, new Intent().putExtra("fog_pkg", "com.example.mail"));
		ImageView logo = fog.findViewById(R.id.fog_logo);
		// The logo is set after the activity starts, so the test waits for it instead of checking
		// at once.
		TestSupport.waitFor(() -> logo.getDrawable() != null);
	}
}
