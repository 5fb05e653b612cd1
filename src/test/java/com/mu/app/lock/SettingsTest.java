/*
 * Drives the settings screens under Robolectric and checks what they store: lock-time choices
 * change TopAppMonitor's ModelRegistry at once and the TModelInfo rows at table 6 after the screen
 * stops; pattern and PIN changes are checked with PasswordChecker; security answers are kept
 * xor-encoded in Sqif rows at table 8. Test data goes straight into table 7 through timeOption,
 * and screens after the first are built from intents taken with PasswordTest.nextStarted. Binding
 * to LogisticsService is answered with an AppMonitorImpl, so the lock-time screen has a binder to
 * talk to without a running service.
 */
package com.mu.app.lock;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.mu.app.lock.activity.AboutActivity;
import com.mu.app.lock.activity.FogActivity;
import com.mu.app.lock.activity.LMSettingActivity;
import com.mu.app.lock.activity.MainActivity;
import com.mu.app.lock.activity.PWSettingActivity;
import com.mu.app.lock.activity.QSecurityActivity;
import com.mu.app.lock.common.lifecycle.ModelRegistry;
import com.mu.app.lock.common.lifecycle.TopAppMonitor;
import com.mu.app.lock.common.task.SecurityAnswerSaver;
import com.mu.app.lock.common.util.AppPrefs;
import com.mu.app.lock.common.util.DateUtils;
import com.mu.app.lock.common.util.PasswordChecker;
import com.mu.app.lock.common.util2.Md5Utils;
import com.mu.app.lock.common.widget.fog.NumKeyboardLayout;
import com.mu.app.lock.common.widget.popup.ListDialog;
import com.mu.app.lock.m.Sqif;
import com.mu.app.lock.m.TModelInfo;
import com.mu.app.lock.service.LogisticsService;
import com.mu.app.lock.service.monitor.impl.AppMonitorImpl;
import com.mu.app.lock.storage.database.ContentResolverUtils;
import com.mu.app.lock.storage.database.TableUris;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Lock time, changing the password or its type, the security question, a forgotten password, About. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * The Robolectric application, used as the context for provider queries and string lookups.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() throws Exception {
		TestSupport.resetSingletons();
	}

	/**
	 * Inserts a row into table 7 with a type and a time; the lock-time screen lists these rows,
	 * showing the time as minutes, so 10 is shown as "10 " plus R.string.minute.
	 */
	private static void timeOption(int type, long minutes) {
		ContentValues row = new ContentValues();
		row.put("type", type);
		row.put("time", minutes);
		TestSupport.insert(7, row);
	}

	/**
	 * TModelInfo rows at table 6; args fill the where clause's ? marks in order.
	 */
	private List<TModelInfo> rules(String where, String... args) {
		return ContentResolverUtils.query(new TModelInfo(), app, TableUris.uriFor(6), where, args, null);
	}

	/** Opens a lock-time screen bound to the service and returns its rows once listed. */
	private View[] timeRows(ActivityController<LMSettingActivity> screen, int count) throws Exception {
		ListView list = (ListView) screen.get().findViewById(R.id.com_list);
		// The list is filled after the screen binds, so this waits for exactly count rows.
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		View[] rows = new View[count];
		for (int i = 0; i < count; i++) {
			// A null convertView asks the adapter for a new row view, not attached to the list,
			// for each position.
			rows[i] = list.getAdapter().getView(i, null, list);
		}
		return rows;
	}

	/**
	 * The text a row view shows in checkbox_text.
	 */
	private static String rowText(View row) {
		return ((TextView) row.findViewById(R.id.checkbox_text)).getText().toString();
	}

	@Test
	public void lockTimeChoiceReachesTheMonitorAndIsSaved() throws Exception {
		// bindService to LogisticsService connects to this AppMonitorImpl instead of a running
		// service.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(app, LogisticsService.class), new AppMonitorImpl());
		// Type 1 has one option, type 2 two and type 3 two; lms_from 1 lists types 1 and 2 as 1 +
		// 2 = 3 rows, and lms_from 3 lists type 3's 2 rows.
		timeOption(1, 5);
		timeOption(2, 0);
		timeOption(2, 10);
		timeOption(3, 10);
		timeOption(3, 20);
		ActivityController<LMSettingActivity> general = Robolectric.buildActivity(LMSettingActivity.class,
				new Intent().putExtra("lms_from", 1)).setup();
		View[] rows = timeRows(general, 3);
		// Before any click, row 1 is already marked as the current rule.
		assertTrue("the default rule, type 2 after 0 minutes, is marked", rows[1].findViewById(R.id.checkbox_switch).isSelected());
		assertEquals(1, rules(" cgy = ? ", "1").size());
		// Clicking row 0, type 1 after 5 minutes, changes the primary rule in memory at once: type
		// 1 and 5 × getMinuteMillis() as interval.
		rows[0].findViewById(R.id.lms_checkbox).performClick();
		ModelRegistry registry = TopAppMonitor.getInstance().getLockStore();
		assertEquals(1, registry.getPrimaryInfo().type);
		assertEquals(5 * DateUtils.getMinuteMillis(), registry.getPrimaryInfo().interval);
		// The cgy 1 row is read after pause and stop and is awaited, since it is not written at
		// the click.
		general.pause().stop();
		TestSupport.waitFor(() -> rules(" cgy = ? ", "1").get(0).type == 1);
		assertEquals(5 * DateUtils.getMinuteMillis(), rules(" cgy = ? ", "1").get(0).interval);

		ActivityController<LMSettingActivity> limit = Robolectric.buildActivity(LMSettingActivity.class,
				new Intent().putExtra("lms_from", 3)).setup();
		rows = timeRows(limit, 2);
		assertTrue("the default limit is 20 minutes", rows[1].findViewById(R.id.checkbox_switch).isSelected());
		// Row 0 of the limit screen is the 10-minute option.
		assertEquals("10 " + app.getString(R.string.minute), rowText(rows[0]));
		rows[0].findViewById(R.id.lms_checkbox).performClick();
		// Choosing it sets the secondary rule's interval in memory, and the cgy 2, type 3 row
		// follows once the screen stops.
		assertEquals(10 * DateUtils.getMinuteMillis(), registry.getSecondaryInfo().interval);
		limit.pause().stop();
		TestSupport.waitFor(() -> rules(" cgy = ? and type = ? ", "2", "3").get(0).interval == 10 * DateUtils.getMinuteMillis());
	}

	@Test
	public void changingThePatternThenSwitchingToAPin() throws Exception {
		PasswordTest.savePassword("1236", 1);
		// pws_from 2 with pws_model 1 changes the saved pattern.
		Activity pattern = PasswordTest.start(PWSettingActivity.class,
				new Intent().putExtra("pws_from", 2).putExtra("pws_model", 1));
		TestSupport.drawPattern(pattern.getWindow().getDecorView(), 3, 5, 7);
		TestSupport.drawPattern(pattern.getWindow().getDecorView(), 3, 5, 7);
		TestSupport.waitFor(() -> pattern.isFinishing());
		// Drawing 3,5,7 twice replaces "1236", and PasswordChecker then accepts "357".
		assertTrue(new PasswordChecker("357", new Handler(Looper.getMainLooper())).verifyPassword());

		// pws_from 3 with pws_model 2 switches the lock to a PIN.
		Activity pin = PasswordTest.start(PWSettingActivity.class,
				new Intent().putExtra("pws_from", 3).putExtra("pws_model", 2));
		TestSupport.typePin(pin.getWindow().getDecorView(), 4, 4, 0, 1);
		TestSupport.typePin(pin.getWindow().getDecorView(), 4, 4, 0, 1);
		TestSupport.waitFor(() -> pin.isFinishing());
		// Typing 4,4,0,1 twice sets the model to 2 and stores "4401"; the old "357" no longer
		// verifies.
		assertEquals(2, AppPrefs.getPwsModel());
		assertTrue(new PasswordChecker("4401", new Handler(Looper.getMainLooper())).verifyPassword());
		assertFalse(new PasswordChecker("357", new Handler(Looper.getMainLooper())).verifyPassword());
		Activity fog = PasswordTest.start(FogActivity.class, new Intent().putExtra("fog_pkg", "com.example.mail"));
		// The lock screen follows the new model and shows a NumKeyboardLayout.
		assertTrue(TestSupport.find(fog.getWindow().getDecorView(), NumKeyboardLayout.class) != null);
	}

	/**
	 * Waits for the seven Sqif rows at table 8, then opens the question screen with the given
	 * sqa_from.
	 */
	private QSecurityActivity questionScreen(int from) throws Exception {
		TestSupport.waitFor(() -> ContentResolverUtils.query(new Sqif(), app, TableUris.uriFor(8), null, null, null).size() == 7);
		return PasswordTest.start(QSecurityActivity.class, new Intent().putExtra("sqa_from", from));
	}

	/**
	 * Opens the ListDialog from the arrow and clicks the view the adapter builds for index.
	 */
	private void pickQuestion(QSecurityActivity screen, int index) {
		screen.findViewById(R.id.sql_question_arrow).performClick();
		ListView list = ((ListDialog) ShadowDialog.getLatestDialog()).getListView();
		ListAdapter questions = list.getAdapter();
		questions.getView(index, null, list).performClick();
	}

	/**
	 * Sqif rows of type 1 at table 8; the tests read the first one as the saved answer.
	 */
	private List<Sqif> savedAnswer() {
		return ContentResolverUtils.query(new Sqif(), app, TableUris.uriFor(8), " type = ? ", new String[] { "1" }, null);
	}

	@Test
	public void changingTheQuestionSavesTheBirthdayOrRefusesAnEmptyAnswer() throws Exception {
		QSecurityActivity screen = questionScreen(2);
		// Index 5 shows sc_question_edit for typing a question of one's own.
		pickQuestion(screen, 5);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.sc_question_edit).getVisibility());
		((EditText) screen.findViewById(R.id.sc_question_edit)).setText("Street?");
		screen.findViewById(R.id.sql_sure_bt).performClick();
		// A typed question with no answer is refused with the security_answer_hint toast.
		assertEquals(app.getString(R.string.security_answer_hint), ShadowToast.getTextOfLatestToast());

		pickQuestion(screen, 0);
		// Index 0 shows the month and date pickers instead of the answer field.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.sql_picker_layer).getVisibility());
		((NumberPicker) screen.findViewById(R.id.month_picker)).setValue(3);
		((NumberPicker) screen.findViewById(R.id.date_picker)).setValue(7);
		screen.findViewById(R.id.sql_sure_bt).performClick();
		// Month 3 and date 7 are saved as xorChars("3month7"), the question text taken from
		// R.string.security_question, and the screen finishes.
		TestSupport.waitFor(() -> Md5Utils.xorChars("3month7").equals(savedAnswer().get(0).asw));
		assertEquals(app.getString(R.string.security_question), savedAnswer().get(0).qt);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void forgottenPasswordIsResetAfterTheRightAnswer() throws Exception {
		PasswordTest.savePassword("1236", 1);
		// The question screen is opened and closed only so its wait for the seven Sqif rows has
		// passed before the answer is saved directly.
		questionScreen(2).finish();
		new SecurityAnswerSaver("您最好的朋友是？", "Ann").run();
		Activity check = PasswordTest.start(PWSettingActivity.class, new Intent().putExtra("pws_from", 1));
		// On the check screen pws_gradient_layer leads to the question screen with sqa_from 4.
		check.findViewById(R.id.pws_gradient_layer).performClick();
		Intent forgot = PasswordTest.nextStarted();
		assertEquals(4, forgot.getIntExtra("sqa_from", 0));

		QSecurityActivity question = PasswordTest.start(QSecurityActivity.class, forgot);
		EditText answer = (EditText) question.findViewById(R.id.scq_answer_edit);
		answer.setText("Bob");
		question.findViewById(R.id.sql_sure_bt).performClick();
		// A wrong answer gives the security_answer toast and keeps the screen open.
		assertEquals(app.getString(R.string.security_answer), ShadowToast.getTextOfLatestToast());
		assertFalse(question.isFinishing());
		answer.setText("Ann");
		question.findViewById(R.id.sql_sure_bt).performClick();
		Intent reset = PasswordTest.nextStarted();
		// The right answer opens the password screen with pws_from 4 to set a new pattern.
		assertEquals(4, reset.getIntExtra("pws_from", 0));

		Activity setting = PasswordTest.start(PWSettingActivity.class, reset);
		TestSupport.drawPattern(setting.getWindow().getDecorView(), 9, 8, 7);
		TestSupport.drawPattern(setting.getWindow().getDecorView(), 9, 8, 7);
		// Drawing 9,8,7 twice stores "987", and finishing leads on to MainActivity.
		TestSupport.waitFor(() -> setting.isFinishing());
		assertEquals(MainActivity.class.getName(), PasswordTest.nextStarted().getComponent().getClassName());
		assertTrue(new PasswordChecker("987", new Handler(Looper.getMainLooper())).verifyPassword());
	}

	@Test
	public void aboutShowsTheVersion() {
		Activity about = PasswordTest.start(AboutActivity.class, new Intent());
		// The version label must end with the version name 4.0.0.
		assertTrue(((TextView) about.findViewById(R.id.about_version)).getText().toString().endsWith("4.0.0"));
	}

	@Test
	public void aRecycledTimeRowShowsATitleAndHidesItsLineOnlyWhereItsOwnRowDoes() throws Exception {
		// Two type-1 options and one type-2 give three rows, and only the last hides its
		// checkbox_line.
		timeOption(1, 5);
		timeOption(1, 10);
		timeOption(2, 0);
		ActivityController<LMSettingActivity> general = Robolectric.buildActivity(LMSettingActivity.class,
				new Intent().putExtra("lms_from", 1)).setup();
		View[] rows = timeRows(general, 3);
		assertEquals(View.GONE, rows[2].findViewById(R.id.checkbox_line).getVisibility());
		ListAdapter adapter = ((ListView) general.get().findViewById(R.id.com_list)).getAdapter();
		// Position 0 is built first, as a list would before position 1.
		adapter.getView(0, null, null);
		// Row 2's view is reused for position 1; it must take position 1's own state, title layer
		// hidden and line shown, not keep row 2's hidden line.
		View row = adapter.getView(1, rows[2], null);
		assertEquals(View.GONE, row.findViewById(R.id.lms_item_title_layer).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.checkbox_line).getVisibility());
	}
}
