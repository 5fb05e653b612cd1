/*
 * Robolectric tests of the main activity: its three tabs, the home and usage-limit app lists with
 * their toggles, the password tab rows, the header shortcuts and the on/off switch with its
 * dialogs. setUp installs two fake packages and registers an AppMonitorImpl as the service
 * returned when LogisticsService is bound. A typical test opens the activity, waits for a list to
 * load, lays it out at a fixed size so its rows exist as child views, then clicks rows. It checks
 * the in-memory lock store right away, and checks the stored rows in table 4 only after the
 * activity is destroyed, by waiting for them to change.
 */
package com.mu.app.lock;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mu.app.lock.activity.AboutActivity;
import com.mu.app.lock.activity.CaptureActivity;
import com.mu.app.lock.activity.LMSettingActivity;
import com.mu.app.lock.activity.MainActivity;
import com.mu.app.lock.activity.PWSettingActivity;
import com.mu.app.lock.activity.QSecurityActivity;
import com.mu.app.lock.activity.SkinListActivity;
import com.mu.app.lock.activity.SubscriptionActivity;
import com.mu.app.lock.common.lifecycle.ModelRegistry;
import com.mu.app.lock.common.lifecycle.TopAppMonitor;
import com.mu.app.lock.common.task.AppInfoTask;
import com.mu.app.lock.common.util.AppPrefs;
import com.mu.app.lock.common.widget.popup.ListDialog;
import com.mu.app.lock.m.Aif;
import com.mu.app.lock.service.LogisticsService;
import com.mu.app.lock.service.monitor.impl.AppMonitorImpl;
import com.mu.app.lock.storage.database.ContentResolverUtils;
import com.mu.app.lock.storage.database.TableUris;
import com.mu.app.lock.ui.contract.callback.AppsLoadedListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: its tabs, the app lists with their toggles, the lock switch. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Kept so tests can drive pause, stop, destroy and recreate on the same activity.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void setUp() {
		install("com.example.mail", "Mail");
		install("com.example.game", "Game");
		// Any bind to LogisticsService gets this AppMonitorImpl as its binder, so the activity
		// talks to it without a running service.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(app, LogisticsService.class), new AppMonitorImpl());
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.resetSingletons();
	}

	/**
	 * Installs a package with a plain label and no icon, which the home list shows with a default
	 * icon.
	 */
	static void install(String pn, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = pn;
		info.applicationInfo = new android.content.pm.ApplicationInfo();
		info.applicationInfo.packageName = pn;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	private void open() {
		// setup() takes the activity through create, start, resume and visible.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
	}

	/** The rows the list shows once loaded, the header first. */
	private RecyclerView loadedList(int id, int rows) throws Exception {
		// Waits for both the view and its row count; the count includes the header, so two apps
		// give 3.
		TestSupport.waitFor(() -> main.findViewById(id) != null
				&& ((RecyclerView) main.findViewById(id)).getAdapter().getItemCount() == rows);
		RecyclerView list = (RecyclerView) main.findViewById(id);
		// Runs the work posted to the main thread during the next second before the layout below.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// A RecyclerView makes child views only when it is laid out; 2000 px of height lets every
		// test row be a child.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		return list;
	}

	/**
	 * Searches only the laid-out children and throws an AssertionError when no label matches.
	 */
	private View row(RecyclerView list, String label) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.icon_name);
			// getText returns a CharSequence, hence contentEquals rather than equals.
			if (name != null && label.contentEquals(name.getText())) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + label);
	}

	private List<Aif> appRows(String pn) {
		// Reads the stored table 4 rows for one package, for checking its ist, lkd and atd flags.
		return ContentResolverUtils.query(new Aif(), app, TableUris.uriFor(4), " pn = ? ", new String[] { pn }, null);
	}

	private String nextStartedClass() {
		Intent next = PasswordTest.nextStarted();
		// Null when nothing more was started, so the test fails on the class name rather than on a
		// null pointer.
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void opensOnHomeAndTheTabsSwitch() throws Exception {
		open();
		assertTrue(main.findViewById(R.id.bh_img).isSelected());
		assertTrue(main.findViewById(R.id.home_recycler_view).isShown());
		main.findViewById(R.id.b_addict).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(main.findViewById(R.id.tx_addict).isSelected());
		assertFalse(main.findViewById(R.id.tx_home).isSelected());
		assertTrue(main.findViewById(R.id.addict_com_list).isShown());
		assertFalse(main.findViewById(R.id.home_recycler_view).isShown());
		main.findViewById(R.id.b_pass).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(main.findViewById(R.id.bp_img).isSelected());
		assertTrue(main.findViewById(R.id.pass_change_layer).isShown());
		assertFalse(main.findViewById(R.id.addict_com_list).isShown());
	}

	@Test
	public void switchOnDialogShowsWhileTheSwitchIsOffAndItsCancelCloses() {
		// Toggling from the stored default leaves the switch off when the activity opens, which is
		// what shows the dialog.
		AppPrefs.toggleSwitchOn();
		open();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.text_dialog_cancel).performClick();
		// Cancel closes the whole screen and leaves the switch off.
		assertTrue(main.isFinishing());
		assertFalse(AppPrefs.isSwitchOn());
	}

	@Test
	public void menuTurnsTheSwitchOffAndOnAndTheServiceFollows() throws Exception {
		open();
		main.findViewById(R.id.title_right_layer).performClick();
		ListView menu = ((ListDialog) ShadowDialog.getLatestDialog()).getListView();
		// Builds menu item 0 straight from the adapter, since the dialog's list has no laid-out
		// children to click.
		View item = menu.getAdapter().getView(0, null, menu);
		assertEquals(main.getString(R.string.switch_off), ((TextView) item).getText().toString());
		item.performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.text_dialog_sure).performClick();
		assertFalse(AppPrefs.isSwitchOn());
		// The switch reaches the service only as an extra on a started service intent, read here
		// once the activity is gone.
		controller.pause().stop().destroy();
		Intent service;
		do {
			service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!service.hasExtra("switch_on"));
		// The default of 2 keeps a missing extra from passing as 0.
		assertEquals(0, service.getIntExtra("switch_on", 2));

		open();
		main.findViewById(R.id.title_right_layer).performClick();
		menu = ((ListDialog) ShadowDialog.getLatestDialog()).getListView();
		item = menu.getAdapter().getView(0, null, menu);
		assertEquals(main.getString(R.string.switch_on), ((TextView) item).getText().toString());
		item.performClick();
		assertTrue(AppPrefs.isSwitchOn());
	}

	@Test
	public void homeListsTheAppsWithDefaultIconsAndTogglesTheirLockedAppsFirst() throws Exception {
		open();
		RecyclerView list = loadedList(R.id.home_recycler_view, 3);
		// The load stores each listed app with ist 1.
		assertEquals(1, appRows("com.example.game").get(0).ist);
		assertNull("usage access is granted", ShadowDialog.getLatestDialog());
		// With nothing locked yet, Mail is the first app row, just below the header.
		assertEquals("Mail", ((TextView) list.getChildAt(1).findViewById(R.id.icon_name)).getText().toString());
		View game = row(list, "Game");
		game.performClick();
		assertTrue(game.findViewById(R.id.icon_locker).isSelected());
		ModelRegistry registry = TopAppMonitor.getInstance().getLockStore();
		// A click adds the app to the ready set at once; its lkd column changes only after the
		// activity is destroyed.
		assertTrue(registry.hasReady("com.example.game"));
		controller.pause().stop().destroy();
		TestSupport.waitFor(() -> appRows("com.example.game").get(0).lkd == 1);

		open();
		list = loadedList(R.id.home_recycler_view, 3);
		game = row(list, "Game");
		assertTrue(game.findViewById(R.id.icon_locker).isSelected());
		// After reopening, the locked Game row moves ahead of Mail.
		assertEquals("locked apps come first", "Game",
				((TextView) list.getChildAt(1).findViewById(R.id.icon_name)).getText().toString());
		game.performClick();
		assertFalse(registry.hasReady("com.example.game"));
		controller.pause().stop().destroy();
		TestSupport.waitFor(() -> appRows("com.example.game").get(0).lkd == 0);
	}

	@Test
	public void withoutUsageAccessTheDialogLeadsToTheSetting() throws Exception {
		// Refusing the usage stats op removes usage access; the resolve info lets the settings
		// intent resolve so the dialog can send it.
		shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
				AppOpsManager.OPSTR_GET_USAGE_STATS, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
		android.content.pm.ResolveInfo settings = new android.content.pm.ResolveInfo();
		settings.activityInfo = new android.content.pm.ActivityInfo();
		settings.activityInfo.packageName = "com.android.settings";
		settings.activityInfo.name = "UsageAccessSettings";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), settings);
		open();
		loadedList(R.id.home_recycler_view, 3);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.text_dialog_sure).performClick();
		assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, PasswordTest.nextStarted().getAction());
	}

	@Test
	public void usageLimitTabTogglesTheLimitAndItsHeaderOpensTheTimes() throws Exception {
		open();
		main.findViewById(R.id.b_addict).performClick();
		RecyclerView list = loadedList(R.id.addict_com_list, 3);
		View game = row(list, "Game");
		game.performClick();
		ModelRegistry registry = TopAppMonitor.getInstance().getLockStore();
		// A click on the usage-limit tab puts the app in the loading set, not the ready set.
		assertTrue(registry.hasLoading("com.example.game"));
		list.getChildAt(0).findViewById(R.id.addict_setting_layer).performClick();
		assertEquals(3, PasswordTest.nextStarted().getIntExtra("lms_from", 0));
		list.getChildAt(0).findViewById(R.id.addict_lock_layer).performClick();
		assertEquals(4, PasswordTest.nextStarted().getIntExtra("lms_from", 0));
		// The second click turns the limit off again, and the third turns it back on before the
		// activity is destroyed.
		game.performClick();
		assertFalse(registry.hasLoading("com.example.game"));
		game.performClick();
		controller.pause().stop().destroy();
		TestSupport.waitFor(() -> appRows("com.example.game").get(0).atd == 1);
		// Turning on the limit leaves the lock flag untouched.
		assertEquals(0, appRows("com.example.game").get(0).lkd);
	}

	@Test
	public void passwordTabRowsOpenTheirScreensAndSwitchesAreKept() throws Exception {
		open();
		main.findViewById(R.id.b_pass).performClick();
		ShadowLooper.idleMainLooper();
		// Drains intents started while the tab opened, so each check below reads the one its click
		// started.
		while (PasswordTest.nextStarted() != null) {
		}
		main.findViewById(R.id.pass_pattern_layer).performClick();
		Intent pattern = PasswordTest.nextStarted();
		assertEquals(PWSettingActivity.class.getName(), pattern.getComponent().getClassName());
		assertEquals(2, pattern.getIntExtra("pws_from", 0));
		main.findViewById(R.id.pass_change_layer).performClick();
		Intent type = PasswordTest.nextStarted();
		assertEquals(3, type.getIntExtra("pws_from", 0));
		assertEquals(2, type.getIntExtra("pws_model", 0));
		main.findViewById(R.id.pass_security_container).performClick();
		Intent question = PasswordTest.nextStarted();
		assertEquals(QSecurityActivity.class.getName(), question.getComponent().getClassName());
		assertEquals(2, question.getIntExtra("sqa_from", 0));
		main.findViewById(R.id.about_layer).performClick();
		assertEquals(AboutActivity.class.getName(), nextStartedClass());

		main.findViewById(R.id.pass_trace_layer).performClick();
		// One click turns trace on and one click turns shaken off; the two switches start in
		// opposite states.
		assertTrue(AppPrefs.isTraceSwitchOn());
		assertTrue(main.findViewById(R.id.pass_trace_switch).isSelected());
		main.findViewById(R.id.pass_shaken_layer).performClick();
		assertFalse(AppPrefs.isShakenSwitchOn());
		assertFalse(main.findViewById(R.id.pass_shaken_switch).isSelected());
	}

	@Test
	public void homeHeaderOpensSettingsSkinsWallpapersAndPhotosWithAFrontCamera() throws Exception {
		// Registering a front-facing camera is what makes the photos entry show in the header.
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		org.robolectric.shadows.ShadowCamera.addCameraInfo(0, front);
		open();
		View header = loadedList(R.id.home_recycler_view, 3).getChildAt(0);
		while (PasswordTest.nextStarted() != null) {
		}
		header.findViewById(R.id.h_setting_layer).performClick();
		assertEquals(LMSettingActivity.class.getName(), nextStartedClass());
		header.findViewById(R.id.h_skin_layer).performClick();
		assertEquals(SkinListActivity.class.getName(), nextStartedClass());
		header.findViewById(R.id.h_subscription).performClick();
		assertEquals(SubscriptionActivity.class.getName(), nextStartedClass());
		header.findViewById(R.id.h_capture_layer).performClick();
		assertEquals(CaptureActivity.class.getName(), nextStartedClass());
	}

	@Test
	public void withoutAFrontCameraThePhotosEntryIsHidden() throws Exception {
		open();
		View header = loadedList(R.id.home_recycler_view, 3).getChildAt(0);
		// With no camera registered, the photos entry is GONE.
		assertEquals(View.GONE, header.findViewById(R.id.h_capture_layer).getVisibility());
	}

	@Test
	public void aLaterLoadBringingANewAppListsItLastOnBothTabs() throws Exception {
		open();
		loadedList(R.id.home_recycler_view, 3);
		main.findViewById(R.id.b_addict).performClick();
		loadedList(R.id.addict_com_list, 3);
		install("com.example.chat", "Chat");
		// Runs the task on this thread to store the new app's row before the lists are told.
		new AppInfoTask(1, 1, "com.example.chat").run();
		TestSupport.waitFor(() -> appRows("com.example.chat").size() == 1);
		// Each fragment is given the stored rows that have ist 1, as a later load would hand them.
		for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
			((AppsLoadedListener) tab).onAppsLoaded(ContentResolverUtils.query(new Aif(), app, TableUris.uriFor(4),
					" ist = ? ", new String[] { "1" }, null));
		}
		// Four rows now: the header, the two first apps, then Chat at index 3.
		View last = loadedList(R.id.addict_com_list, 4).getChildAt(3);
		assertEquals("Chat", ((TextView) last.findViewById(R.id.icon_name)).getText().toString());
		main.findViewById(R.id.b_home).performClick();
		last = loadedList(R.id.home_recycler_view, 4).getChildAt(3);
		assertEquals("Chat", ((TextView) last.findViewById(R.id.icon_name)).getText().toString());
	}

	@Test
	public void recreatedTheScreenShowsItsHomeTabOnce() throws Exception {
		open();
		main.findViewById(R.id.b_addict).performClick();
		ShadowLooper.idleMainLooper();
		// Recreating after a switch to the second tab still gives one fragment, the home tab,
		// selected.
		controller.recreate();
		main = controller.get();
		List<Fragment> tabs = main.getSupportFragmentManager().getFragments();
		assertEquals(1, tabs.size());
		assertTrue(tabs.get(0).getView().isShown());
		assertTrue(main.findViewById(R.id.bh_img).isSelected());
	}

	@Test
	public void anAppScanCutShortStillListsTheAppsSavedAndMarksNoneUninstalled() throws Exception {
		// An icon of no size can't be drawn into a bitmap, so the scan stops at this app.
		PackageInfo calc = new PackageInfo();
		calc.packageName = "com.example.calc";
		calc.applicationInfo = new android.content.pm.ApplicationInfo();
		calc.applicationInfo.packageName = calc.packageName;
		// Icon id 1 resolves to a ColorDrawable, which has no size of its own.
		calc.applicationInfo.icon = 1;
		shadowOf(app.getPackageManager()).installPackage(calc);
		shadowOf(app.getPackageManager()).addDrawableResolution(calc.packageName, 1, new ColorDrawable(Color.RED));
		install("com.example.notes", "Notes");
		open();
		// The home list still shows the header and two apps even though the scan ended early.
		loadedList(R.id.home_recycler_view, 3);
		// The Notes row is stored directly, with ist 1, since the scan never reached it.
		LockScreenTest.appRow("com.example.notes", 0, 0);
		main.findViewById(R.id.b_addict).performClick();
		loadedList(R.id.addict_com_list, 4);
		// The scan that was cut short does not mark the saved Notes row as uninstalled.
		assertEquals(1, appRows("com.example.notes").get(0).ist);
	}
}
