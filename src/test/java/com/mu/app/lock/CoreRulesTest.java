/*
 * Robolectric tests of the rules the lock service rests on: how app rows and status rows in table
 * 4 are stored, when the password check passes, and when TopAppMonitor opens the lock screen.
 * Foreground changes are posted to the monitor's handler and the main looper is idled, so each
 * step is handled before the next one. A lock screen is detected by draining the started intents.
 * Singletons are reset after each test so registry state does not carry over.
 */
package com.mu.app.lock;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mu.app.lock.common.lifecycle.ModelRegistry;
import com.mu.app.lock.common.lifecycle.TopAppMonitor;
import com.mu.app.lock.common.util.PasswordChecker;
import com.mu.app.lock.common.util.UpdateArgsBuilder;
import com.mu.app.lock.m.Aif;
import com.mu.app.lock.storage.database.ContentResolverUtils;
import com.mu.app.lock.storage.database.TableUris;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the core jobs rest on: the provider's app rows, the password file check, lock decisions. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() throws Exception {
		TestSupport.resetSingletons();
	}

	@Test
	public void appRowsAreStoredOnceAndStatus200OnlyNotifies() {
		// A one-element array lets the anonymous observer set a flag that the test reads
		// afterwards.
		boolean[] changed = new boolean[1];
		app.getContentResolver().registerContentObserver(TableUris.uriFor(4), true, new ContentObserver(null) {
			@Override
			public void onChange(boolean selfChange) {
				changed[0] = true;
			}
		});
		LockScreenTest.appRow("com.example.mail", 0, 0);
		// A second row for the same package; the assertions expect it not to add a row.
		LockScreenTest.appRow("com.example.mail", 1, 0);
		ContentValues done = new ContentValues();
		done.put("lastStatus", 200);
		// A row holding only lastStatus 200 is expected to add nothing to the table, yet still
		// notify the observers of table 4.
		TestSupport.insert(4, done);
		ShadowLooper.idleMainLooper();
		assertEquals(1, ContentResolverUtils.query(new Aif(), app, TableUris.uriFor(4), null, null, null).size());
		assertEquals(0, ((Aif) ContentResolverUtils.query(new Aif(), app, TableUris.uriFor(4), null, null, null).get(0)).lkd);
		assertTrue(changed[0]);
	}

	@Test
	public void passwordIsRejectedWithoutItsRecordOrWhenTheFileDigestDiffers() throws Exception {
		Handler main = new Handler(Looper.getMainLooper());
		// No password record exists yet, so even the right digits fail.
		assertFalse(new PasswordChecker("1236", main).verifyPassword());
		PasswordTest.savePassword("1236", 1);
		assertTrue(new PasswordChecker("1236", main).verifyPassword());
		assertFalse(new PasswordChecker("1239", main).verifyPassword());
		ContentValues tampered = new ContentValues();
		tampered.put("md5", "0f");
		// Overwriting the stored md5 with a value that cannot match makes the right password fail
		// again.
		app.getContentResolver().update(TableUris.uriFor(5), tampered, null, null);
		assertFalse(new PasswordChecker("1236", main).verifyPassword());
	}

	private static void foreground(String pn) {
		Message msg = TopAppMonitor.getInstance().getHandler().obtainMessage();
		// The message carries arg1 1 and the package under pkgName; the looper is idled after
		// sending so the monitor has acted on it when this returns.
		msg.arg1 = 1;
		Bundle data = new Bundle();
		data.putString("pkgName", pn);
		msg.setData(data);
		msg.sendToTarget();
		ShadowLooper.idleMainLooper();
	}

	private static boolean lockScreenOpened() {
		boolean opened = false;
		// Drains every queued start, so a lock screen opened by one step is not counted again by
		// the next check.
		while (PasswordTest.nextStarted() != null) {
			opened = true;
		}
		return opened;
	}

	/** An unlocked app as TopAppMonitorTask records it after the right password. */
	private static void unlocked(ModelRegistry registry, String pn) {
		registry.putFailed(pn, UpdateArgsBuilder.buildTmif(pn));
	}

	/** com.example.launcher as the default home screen. */
	static void homeLauncher() {
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = "com.example.launcher";
		launcher.activityInfo.name = "Home";
		launcher.isDefault = true;
		// Registers a default resolve for the MAIN/HOME intent, so a query for the home screen
		// answers with this package.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), launcher);
	}

	@Test
	public void unlockedAppLocksAgainAfterHomeOrAfterTheScreenWasOffLongEnough() throws Exception {
		homeLauncher();
		LockScreenTest.appRow("com.example.mail", 1, 0);
		ModelRegistry registry = TopAppMonitor.getInstance().getLockStore();

		// The default rule, type 2 after 0 minutes: locked on each return from the home screen.
		foreground("com.example.mail");
		assertTrue(lockScreenOpened());
		unlocked(registry, "com.example.mail");
		foreground("com.example.mail");
		assertFalse(lockScreenOpened());
		foreground("com.example.launcher");
		// Lets the clock move on a few milliseconds between leaving mail and returning to it.
		Thread.sleep(5);
		foreground("com.example.mail");
		assertTrue(lockScreenOpened());

		// Type 1: locked again once the screen has been off for the interval.
		registry.setModeWithTime(1, 60 * 1000);
		unlocked(registry, "com.example.mail");
		foreground("com.example.launcher");
		foreground("com.example.mail");
		assertFalse(lockScreenOpened());
		// Screen off for 30 s against a 60 s interval, so mail stays unlocked; at 90 s below, the
		// interval is passed and the lock screen opens.
		registry.setLockTime(com.mu.app.lock.common.util.DateUtils.currentTimeMillis() - 30 * 1000);
		TopAppMonitor.getInstance().resetLockStore();
		foreground("com.example.mail");
		assertFalse(lockScreenOpened());
		registry.setLockTime(com.mu.app.lock.common.util.DateUtils.currentTimeMillis() - 90 * 1000);
		TopAppMonitor.getInstance().resetLockStore();
		foreground("com.example.mail");
		assertTrue(lockScreenOpened());
	}

	@Test
	public void storedRulesFillTheirSlots() {
		// A type 3 rule of 7 minutes (420000 ms) is expected to fill the secondary slot, while the
		// primary keeps the default type 2 with interval 0.
		LockScreenTest.rule(3, 7 * 60 * 1000L);
		ModelRegistry registry = TopAppMonitor.getInstance().getLockStore();
		assertEquals(2, registry.getPrimaryInfo().type);
		assertEquals(0, registry.getPrimaryInfo().interval);
		assertEquals(7 * 60 * 1000L, registry.getSecondaryInfo().interval);
	}

	@Test
	public void timedAppOpenedFromHomeKeepsItsOwnUsageClock() throws Exception {
		homeLauncher();
		LockScreenTest.appRow("com.example.game", 0, 1);
		LockScreenTest.appRow("com.example.chat", 0, 1);
		ModelRegistry registry = TopAppMonitor.getInstance().getLockStore();

		// The game has used up its 5 minutes; then the chat is opened, then home, then the game.
		foreground("com.example.game");
		// Moves the game's recorded start 6 minutes back, past its 5-minute allowance, before
		// switching away through the chat and the home screen.
		registry.peekPaused("com.example.game").st -= 6 * 60 * 1000;
		foreground("com.example.chat");
		foreground("com.example.launcher");
		foreground("com.example.game");
		assertTrue(lockScreenOpened());
	}
}
