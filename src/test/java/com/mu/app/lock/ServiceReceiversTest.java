/*
 * Creates LogisticsService under Robolectric and sends it system broadcasts, then reads what its
 * receivers wrote: Tlif rows at table 2 on screen on and off, Aif rows at table 4 on package add
 * and remove, and a Tkdif row at table 3 when its scheduled alarm fires. Further tests check that
 * the process is killed a few seconds after the lock screen or screen off unless the app or screen
 * comes back, that the service keeps its foreground state when GuardBrotherService goes, and that
 * switch_on 0 stops a running monitor. The receivers write after the broadcast returns, so
 * assertions on the tables are made through TestSupport.waitFor.
 */
package com.mu.app.lock;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Process;

import com.mu.app.lock.activity.FogActivity;
import com.mu.app.lock.activity.LaunchActivity;
import com.mu.app.lock.common.util.AppPrefs;
import com.mu.app.lock.m.Aif;
import com.mu.app.lock.m.Tkdif;
import com.mu.app.lock.m.Tlif;
import com.mu.app.lock.service.GuardBrotherService;
import com.mu.app.lock.service.LogisticsService;
import com.mu.app.lock.storage.database.ContentResolverUtils;
import com.mu.app.lock.storage.database.TableUris;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * LogisticsService's receivers: screen on and off, packages added and removed, the daily alarm; its
 * foreground guard, and the screens' process ending after the lock screen or screen off.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceReceiversTest {

	/**
	 * Most tests only create the service, never start it, so anything it needs from sendBroadcast
	 * on this context must be registered during create().
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() throws Exception {
		TestSupport.resetSingletons();
	}

	/**
	 * All Tlif rows at table 2 in the provider's default order; the tests treat index 0 as the
	 * first lock recorded.
	 */
	private List<Tlif> lockRows() {
		return ContentResolverUtils.query(new Tlif(), app, TableUris.uriFor(2), null, null, null);
	}

	/**
	 * Aif rows at table 4 whose pn column equals the given package name, passed as a bound
	 * argument.
	 */
	private List<Aif> appRows(String pn) {
		return ContentResolverUtils.query(new Aif(), app, TableUris.uriFor(4), " pn = ? ", new String[] { pn }, null);
	}

	@Test
	public void screenOffStopsTheMonitorAndRecordsTheLockScreenOnStartsIt() throws Exception {
		// A saved pattern and an app row set up through LockScreenTest give the monitor an app to
		// act on.
		PasswordTest.savePassword("1236", 1);
		LockScreenTest.appRow("com.example.mail", 1, 0);
		org.robolectric.Robolectric.buildService(com.mu.app.lock.service.LogisticsService.class).create();
		int times = AppPrefs.getLockTimes();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		ShadowLooper.idleMainLooper();
		// Screen off must raise the lock count by exactly one.
		assertEquals(times + 1, AppPrefs.getLockTimes());
		// With the screen off, bringing the app to the front for half a second must start no
		// screen.
		LockScreenTest.toForeground("com.example.mail");
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		assertNull(PasswordTest.nextStarted());

		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		// Screen on adds one Tlif row and brings the monitor back, which then starts a screen for
		// the app still in front.
		TestSupport.waitFor(() -> lockRows().size() == 1 && PasswordTest.nextStarted() != null);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// The next screen off fills lockTime on the same row, and it may not be earlier than the
		// row's lightTime.
		TestSupport.waitFor(() -> lockRows().get(0).lockTime > 0);
		assertTrue(lockRows().get(0).lockTime >= lockRows().get(0).lightTime);
	}

	@Test
	public void packagesAddedAndRemovedUpdateTheAppTable() throws Exception {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.chat";
		info.applicationInfo = new android.content.pm.ApplicationInfo();
		info.applicationInfo.packageName = "com.example.chat";
		// The package is installed in the shadow PackageManager before the broadcast, so lookups
		// of com.example.chat from the package: URI find it.
		shadowOf(app.getPackageManager()).installPackage(info);
		org.robolectric.Robolectric.buildService(com.mu.app.lock.service.LogisticsService.class).create();

		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.chat")));
		TestSupport.waitFor(() -> appRows("com.example.chat").size() == 1);
		// A new package gets one row with ist 1.
		assertEquals(1, appRows("com.example.chat").get(0).ist);

		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.chat")));
		// Removal changes ist on the same row to 2; the row is kept, not deleted.
		TestSupport.waitFor(() -> appRows("com.example.chat").get(0).ist == 2);
	}

	@Test
	public void dailyAlarmSumsTodaysLocks() throws Exception {
		org.robolectric.Robolectric.buildService(com.mu.app.lock.service.LogisticsService.class).create();
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The PendingIntent the service scheduled on create holds the alarm's intent, so the test
		// fires it by broadcasting that intent rather than moving the clock to the alarm time.
		Intent alarm = shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		TestSupport.waitFor(() -> lockRows().size() == 1);
		// The 20 ms pause between screen on and off makes the recorded duration greater than zero.
		Thread.sleep(20);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		TestSupport.waitFor(() -> lockRows().get(0).duration > 0);

		app.sendBroadcast(alarm);
		TestSupport.waitFor(() -> ContentResolverUtils.query(new Tkdif(), app, TableUris.uriFor(3), null, null, null).size() == 1);
		Tkdif day = (Tkdif) ContentResolverUtils.query(new Tkdif(), app, TableUris.uriFor(3), null, null, null).get(0);
		// One lock so far gives times 1, and its duration is the day's total.
		assertEquals(1, day.times);
		assertEquals(lockRows().get(0).duration, day.duration);

		// A later alarm on the same day counts the locks added since.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		TestSupport.waitFor(() -> lockRows().size() == 2);
		app.sendBroadcast(alarm);
		// The second alarm still yields one row at index 0, now with times 2 for the two Tlif
		// rows.
		TestSupport.waitFor(() -> ((Tkdif) ContentResolverUtils.query(new Tkdif(), app, TableUris.uriFor(3), null, null, null).get(0)).times == 2);
	}

	@Test
	public void lockScreenOrScreenOffEndsTheScreensProcessUnlessTheAppOrScreenComesBack() throws Exception {
		PasswordTest.start(LaunchActivity.class, new Intent(Intent.ACTION_MAIN));
		PasswordTest.start(FogActivity.class, new Intent().putExtra("fog_pkg", "com.example.mail"));
		// The lock screen's timer is running; 7 seconds is not yet enough to kill.
		ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
		PasswordTest.start(LaunchActivity.class, new Intent(Intent.ACTION_MAIN));
		// Returning to the launch screen within that window keeps the process alive through 9 more
		// seconds.
		ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
		// Screen on within 7 seconds of screen off keeps the process alive through the next 9.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		PasswordTest.start(FogActivity.class, new Intent().putExtra("fog_pkg", "com.example.mail"));
		ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// Left alone, the kill falls after 7 seconds and by 9 seconds from the lock screen's
		// start.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void serviceStaysInTheForegroundAfterItsGuardGoes() {
		LogisticsService service = Robolectric.buildService(LogisticsService.class).create().get();
		// Create puts the service in the foreground with notification id 200 and starts
		// GuardBrotherService.
		assertEquals(200, shadowOf(service).getLastForegroundNotificationId());
		Intent guard = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(GuardBrotherService.class.getName(), guard.getComponent().getClassName());
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		ServiceController<GuardBrotherService> brother = Robolectric.buildService(GuardBrotherService.class, guard).create();
		// The guard stops itself during create; destroying it removes notification 200 from the
		// manager, yet the service's own foreground state is not stopped.
		assertTrue(shadowOf(brother.get()).isStoppedBySelf());
		brother.destroy();
		assertNull(shadowOf(notifications).getNotification(200));
		assertFalse(shadowOf(service).isForegroundStopped());
	}

	@Test
	public void switchOffStopsTheMonitorThatASecondSwitchOnFoundRunning() throws Exception {
		PasswordTest.savePassword("1236", 1);
		LockScreenTest.appRow("com.example.mail", 1, 0);
		ServiceController<LogisticsService> service = Robolectric.buildService(LogisticsService.class).create();
		// Start id 1 sends switch_on 1 and start id 2 sends switch_on 0, so the second command
		// must stop the monitor the first left running.
		service.withIntent(new Intent().putExtra("switch_on", 1)).startCommand(0, 1);
		service.withIntent(new Intent().putExtra("switch_on", 0)).startCommand(0, 2);
		Thread.sleep(200); // a poll that was already running when the task was cancelled ends
		LockScreenTest.toForeground("com.example.mail");
		Thread.sleep(500);
		// Half a second with the app in front must start no screen once the monitor is stopped.
		ShadowLooper.idleMainLooper();
		assertNull(PasswordTest.nextStarted());
	}
}
