/*
 * Drives the password screens under Robolectric: a first start goes from LaunchActivity through
 * PWSettingActivity and QSecurityActivity to MainActivity, and later starts check a saved pattern
 * or PIN. No screen starts the next one by itself here; each test takes the queued intent with
 * nextStarted and builds the next activity from it, so every expected start must be consumed in
 * order. The static helpers start, nextStarted and savePassword are also called by the other test
 * classes, which share the same Robolectric application.
 */
package com.mu.app.lock;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mu.app.lock.activity.LaunchActivity;
import com.mu.app.lock.activity.MainActivity;
import com.mu.app.lock.activity.PWSettingActivity;
import com.mu.app.lock.activity.QSecurityActivity;
import com.mu.app.lock.common.task.PasswordSaveTask;
import com.mu.app.lock.common.util.AppPrefs;
import com.mu.app.lock.common.util.PathHelper;
import com.mu.app.lock.common.util2.Md5Utils;
import com.mu.app.lock.m.Pwaif;
import com.mu.app.lock.m.Sqif;
import com.mu.app.lock.storage.database.ContentResolverUtils;
import com.mu.app.lock.storage.database.DbOperations;
import com.mu.app.lock.storage.database.TableUris;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Setting the password on the first start, checking it on later starts. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

	/**
	 * JUnit runs this after every test in the class, whether the test passed or failed.
	 */
	@After
	public void tearDown() throws Exception {
		TestSupport.resetSingletons();
	}

	/**
	 * Takes the oldest activity intent not yet taken from the application's queue, so each call
	 * consumes one; null means nothing was started since the last call.
	 */
	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * setup() runs create, start, post-create, resume and visible, so the returned activity has
	 * attached views that accept clicks.
	 */
	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Saves a password as the password screen does, for the later-start jobs. */
	static void savePassword(String password, int lockType) throws Exception {
		AppPrefs.markVersionUpdated();
		// Tests that draw a pattern pass lock type 1 and the test that types a PIN passes 2, which
		// decides the kind of input the check screen shows.
		AppPrefs.setPwsModel(lockType);
		// The task runs on the test thread; whatever it posts to the main-looper handler is
		// flushed by idleMainLooper, so the save is complete before the caller opens a screen.
		new PasswordSaveTask(password, new Handler(Looper.getMainLooper())).run();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void firstStartSetsPatternThenQuestionThenOpensMain() throws Exception {
		Activity splash = start(LaunchActivity.class, new Intent(Intent.ACTION_MAIN));
		// Advancing the clock 2 seconds lets the launch screen start the password screen and
		// finish itself.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Intent pws = nextStarted();
		assertEquals(PWSettingActivity.class.getName(), pws.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		Activity setting = start(PWSettingActivity.class, pws);
		// Drawing the same dots twice confirms the pattern; the dot numbers become the password
		// text, so 1,2,3,6 is stored as xorChars("1236").
		TestSupport.drawPattern(setting.getWindow().getDecorView(), 1, 2, 3, 6);
		TestSupport.drawPattern(setting.getWindow().getDecorView(), 1, 2, 3, 6);
		TestSupport.waitFor(() -> setting.isFinishing());
		Pwaif alias = DbOperations.getPwAlias(setting);
		assertEquals(Md5Utils.xorChars("1236"), alias.password);
		// Besides the alias row, a file named by the alias's fileName must exist under
		// PathHelper's password path.
		assertTrue(new File(PathHelper.getPwPath(alias.fileName)).isFile());
		Intent question = nextStarted();
		assertEquals(QSecurityActivity.class.getName(), question.getComponent().getClassName());
		// The first-start path sends sqa_from 3; the forgotten-password path in SettingsTest sends
		// 4.
		assertEquals(3, question.getIntExtra("sqa_from", 0));

		// The Sqif rows at table 8 appear after the save, not at once, so the test waits for all
		// seven before opening the question screen.
		TestSupport.waitFor(() -> ContentResolverUtils.query(new Sqif(), setting, TableUris.uriFor(8), null, null, null).size() == 7);
		QSecurityActivity security = start(QSecurityActivity.class, question);
		// The arrow opens a ListDialog; the view the adapter builds for position 3 is clicked to
		// pick that entry before the answer is typed.
		security.findViewById(R.id.sql_question_arrow).performClick();
		ListView list = ((com.mu.app.lock.common.widget.popup.ListDialog) ShadowDialog.getLatestDialog()).getListView();
		list.getAdapter().getView(3, null, list).performClick();
		((EditText) security.findViewById(R.id.scq_answer_edit)).setText("Ann");
		security.findViewById(R.id.sql_sure_bt).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		// MainActivity starts before the answer is stored, so this waits until the first type-1
		// row holds xorChars("Ann") as asw.
		TestSupport.waitFor(() -> {
			List<Sqif> saved = ContentResolverUtils.query(new Sqif(), setting, TableUris.uriFor(8), " type = ? ", new String[] { "1" }, null);
			return Md5Utils.xorChars("Ann").equals(saved.get(0).asw);
		});
		// Completing the first-start flow leaves isFreshVersion false.
		assertTrue(!AppPrefs.isFreshVersion());
	}

	@Test
	public void twoDifferentPatternsShowTheErrorAndSaveNothing() throws Exception {
		Activity setting = start(PWSettingActivity.class, new Intent().putExtra("pws_from", 5));
		TestSupport.drawPattern(setting.getWindow().getDecorView(), 1, 2, 3);
		// Dots 1,2,3 then 7,8,9 do not match, so the screen shows pws_error in pws_des, stores no
		// alias and stays open.
		TestSupport.drawPattern(setting.getWindow().getDecorView(), 7, 8, 9);
		assertEquals(setting.getString(R.string.pws_error), ((TextView) setting.findViewById(R.id.pws_des)).getText().toString());
		assertNull(DbOperations.getPwAlias(setting));
		assertTrue(!setting.isFinishing());
	}

	@Test
	public void laterStartChecksThePattern() throws Exception {
		// 14789 is the text of the pattern 1,4,7,8,9 drawn further down.
		savePassword("14789", 1);
		Activity wrong = start(PWSettingActivity.class, new Intent().putExtra("pws_from", 1));
		TestSupport.drawPattern(wrong.getWindow().getDecorView(), 1, 2, 3);
		// A wrong pattern raises the toast the test waits for, and nextStarted returning null
		// shows no screen was started.
		TestSupport.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(nextStarted());

		Activity right = start(PWSettingActivity.class, new Intent().putExtra("pws_from", 1));
		TestSupport.drawPattern(right.getWindow().getDecorView(), 1, 4, 7, 8, 9);
		// The matching pattern finishes the check screen and starts MainActivity.
		TestSupport.waitFor(() -> right.isFinishing());
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void laterStartChecksThePin() throws Exception {
		savePassword("2580", 2);
		Activity check = start(PWSettingActivity.class, new Intent().putExtra("pws_from", 1));
		View pad = check.getWindow().getDecorView();
		// With lock type 2 saved the check screen shows pws_tip, and typing 2,5,8,0 matches the
		// saved "2580".
		assertEquals(View.VISIBLE, check.findViewById(R.id.pws_tip).getVisibility());
		TestSupport.typePin(pad, 2, 5, 8, 0);
		TestSupport.waitFor(() -> check.isFinishing());
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
