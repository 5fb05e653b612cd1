/*
 * Robolectric tests of the intruder photo screens: the list grouped by day, the photo pager, the
 * settings and delete-all. Each photo is a row in table 9 plus a small PNG whose file name comes
 * from its capture time. The list is opened through CaptureActivity and waited on until its
 * adapter holds the expected count. It is then laid out so its rows exist as children. Screens
 * started by a tap are read back from the started intents and launched with them.
 */
package com.mu.app.lock;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mu.app.lock.activity.CapDetailActivity;
import com.mu.app.lock.activity.CapSettingActivity;
import com.mu.app.lock.activity.CaptureActivity;
import com.mu.app.lock.common.util.AppPrefs;
import com.mu.app.lock.common.util.PackageIdentity;
import com.mu.app.lock.common.util.PathHelper;
import com.mu.app.lock.common.widget.popup.ListDialog;
import com.mu.app.lock.m.Ctif;
import com.mu.app.lock.storage.database.ContentResolverUtils;
import com.mu.app.lock.storage.database.TableUris;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Intruder photos: the list by day, the photo pager, the capture settings and delete-all. */
@RunWith(RobolectricTestRunner.class)
public class IntruderPhotosTest {

	private static final String MAIL = "com.example.mail";
	private final Context app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() throws Exception {
		TestSupport.resetSingletons();
	}

	/** A photo of the app taken in May 2024 (minutes may run into later days): its row and its file. */
	private static long capture(String pn, int day, int hour, int minute) throws Exception {
		// GregorianCalendar is lenient, so overflowing minutes roll forward: day 1, hour 0, minute
		// 4233 becomes May 3 at 22:33.
		Calendar at = new GregorianCalendar(2024, Calendar.MAY, day, hour, minute);
		ContentValues values = new ContentValues();
		values.put("pn", pn);
		values.put("year", at.get(Calendar.YEAR));
		// Calendar months count from 0, so May is stored as 5.
		values.put("month", at.get(Calendar.MONTH) + 1);
		values.put("day", at.get(Calendar.DAY_OF_MONTH));
		values.put("ct", at.getTimeInMillis());
		TestSupport.insert(9, values);
		// The parent folders must exist before ImageIO can write the file.
		photo(at.getTimeInMillis()).getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", photo(at.getTimeInMillis()));
		return at.getTimeInMillis();
	}

	private static File photo(long ct) {
		// The file name is the capture time divided by 100, so a ct of 123456700 gives 1234567.
		return new File(PathHelper.getCapturePath("" + ct / 100L));
	}

	private List<Ctif> rows() {
		return ContentResolverUtils.query(new Ctif(), app, TableUris.uriFor(9), null, null, null);
	}

	/** Opens the photo list and lays it out once it holds the given rows, the header first. */
	private static RecyclerView openList(int rows) throws Exception {
		RecyclerView list = (RecyclerView) PasswordTest.start(CaptureActivity.class, new Intent())
				.findViewById(R.id.capture_recycler_view);
		return loaded(list, rows);
	}

	private static RecyclerView loaded(RecyclerView list, int rows) throws Exception {
		// The count includes the header row, so a list with three photos waits for 4; the fixed
		// 480 by 2000 layout gives the RecyclerView children to read with getChildAt.
		TestSupport.waitFor(() -> list.getAdapter().getItemCount() == rows);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		return list;
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** The timeline date over a row, or null where the row goes on with the day above. */
	private static String day(View row) {
		boolean shown = row.findViewById(R.id.time_line_layer).getVisibility() == View.VISIBLE;
		return shown ? text(row.findViewById(R.id.time_line_date)) : null;
	}

	/** Taps an item of the menu the view's title bar button opens. */
	private static void choose(View button, int item) {
		button.performClick();
		// The dialog just shown by the button's click is the latest one.
		ListView menu = ((ListDialog) ShadowDialog.getLatestDialog()).getListView();
		// A row built by the adapter carries the click listener and the item id, so clicking it
		// outside the list reaches the same handler.
		menu.getAdapter().getView(item, null, menu).performClick();
	}

	private static View more(RecyclerView list) {
		return list.getRootView().findViewById(R.id.cap_title_bar).findViewById(R.id.title_right_layer);
	}

	/** Taps the photo of the list row and opens the pager it asks for. */
	private static CapDetailActivity openDetail(RecyclerView list, int row) {
		list.getChildAt(row).findViewById(R.id.cap_img_layer).performClick();
		Intent next = PasswordTest.nextStarted();
		assertEquals(CapDetailActivity.class.getName(), next.getComponent().getClassName());
		return PasswordTest.start(CapDetailActivity.class, next);
	}

	/** The pager's labels: date and time, then "i/n". */
	private static String shown(CapDetailActivity detail) {
		return text(detail.findViewById(R.id.cap_detail_time)) + " " + text(detail.findViewById(R.id.cap_detail_size));
	}

	/** Drags the pager most of a page to the left (1, forward) or to the right (-1, back). */
	private static void swipe(CapDetailActivity detail, int direction) {
		ViewPager pager = (ViewPager) detail.findViewById(R.id.cap_detail_vp);
		pager.beginFakeDrag();
		// Direction 1 drags left by 0.7 of the width, which moves to the next page; -1 drags
		// right.
		pager.fakeDragBy(-direction * pager.getWidth() * 0.7f);
		pager.endFakeDrag();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	private static void delete(CapDetailActivity detail) {
		detail.findViewById(R.id.cap_detail_title).findViewById(R.id.title_right_layer).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void listShowsOnlyTheHeaderThenThePhotosByDayNewestFirstWithIconAndTime() throws Exception {
		assertEquals(1, openList(1).getChildCount());

		MainScreenTest.install(MAIL, "Mail");
		shadowOf(app.getPackageManager()).setApplicationIcon(MAIL,
				new BitmapDrawable(app.getResources(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		capture(MAIL, 3, 10, 5);
		capture("com.example.game", 3, 12, 30);
		capture(MAIL, 4, 9, 0);
		RecyclerView list = openList(4);
		// Newest first: May 4 09:00 opens its day, May 3 12:30 opens the next day, and May 3 10:05
		// continues that day with no date.
		String[][] expected = { { "09:00", "5/4" }, { "12:30", "5/3" }, { "10:05", null } };
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i][0], text(list.getChildAt(i + 1).findViewById(R.id.cap_time)));
			assertEquals(expected[i][1], day(list.getChildAt(i + 1)));
		}
		assertEquals("2024", text(list.getChildAt(1).findViewById(R.id.time_line_year)));
		// The photo itself shows once Glide has loaded its file.
		ImageView photo = (ImageView) list.getChildAt(1).findViewById(R.id.cap_img);
		TestSupport.waitFor(() -> photo.getDrawable() != null);
		// No icon of the app is saved yet: the row falls back on the installed app's, shows and saves it.
		TestSupport.waitFor(() -> new File(PackageIdentity.getIconPath(MAIL)).isFile());
		ImageView first = (ImageView) list.getChildAt(1).findViewById(R.id.cap_icon);
		ImageView third = (ImageView) list.getChildAt(3).findViewById(R.id.cap_icon);
		TestSupport.waitFor(() -> first.getDrawable() != null && third.getDrawable() != null);
	}

	@Test
	public void aTappedPhotoOpensAmongItsDaysPhotosWhereSwipeAndDeleteMoveOn() throws Exception {
		long early = capture(MAIL, 3, 8, 0);
		long tapped = capture("com.example.game", 3, 10, 5);
		capture(MAIL, 3, 12, 30);
		capture(MAIL, 4, 9, 0);
		// The list holds the header, May 4 09:00, then May 3 at 12:30, 10:05 and 08:00, so child 3
		// is the 10:05 photo.
		RecyclerView list = openList(5);
		CapDetailActivity detail = openDetail(list, 3);
		// The pager holds only May 3's three photos, newest first, so 10:05 is page 2 of 3.
		assertEquals("2024/5/3 10:05 2/3", shown(detail));
		swipe(detail, 1);
		assertEquals("2024/5/3 08:00 3/3", shown(detail));
		swipe(detail, -1);
		assertEquals("2024/5/3 10:05 2/3", shown(detail));

		delete(detail);
		// Deleting 10:05 leaves two pages and moves on to 08:00, which becomes 2/2; only the
		// deleted photo's row and file go.
		assertEquals("2024/5/3 08:00 2/2", shown(detail));
		TestSupport.waitFor(() -> rows().size() == 3);
		assertFalse(photo(tapped).exists());
		assertTrue(photo(early).exists());
		// After the reload the list is the header, 09:00, 12:30 and 08:00.
		assertEquals("08:00", text(loaded(list, 4).getChildAt(3).findViewById(R.id.cap_time)));
	}

	@Test
	public void deletingTheLastPageStepsBackAndDeletingTheOnlyPhotoCloses() throws Exception {
		long early = capture(MAIL, 3, 8, 0);
		long late = capture(MAIL, 3, 10, 5);
		// Child 2 is 08:00, the last page of May 3.
		CapDetailActivity detail = openDetail(openList(3), 2);
		assertEquals("2024/5/3 08:00 2/2", shown(detail));
		delete(detail);
		// The remaining 10:05 photo becomes page 1 of 1, and the screen stays open.
		assertEquals("2024/5/3 10:05 1/1", shown(detail));
		assertFalse(detail.isFinishing());
		delete(detail);
		assertTrue(detail.isFinishing());
		TestSupport.waitFor(() -> rows().isEmpty() && !photo(early).exists() && !photo(late).exists());
	}

	@Test
	public void moreOpensTheSettingsWhichKeepSwitchAndTriesAndDeleteAllEmptiesTheList() throws Exception {
		capture(MAIL, 3, 8, 0);
		capture(MAIL, 4, 9, 0);
		RecyclerView list = openList(3);
		choose(more(list), 0);
		Intent open = PasswordTest.nextStarted();
		assertEquals(CapSettingActivity.class.getName(), open.getComponent().getClassName());
		CapSettingActivity settings = PasswordTest.start(CapSettingActivity.class, open);
		// With nothing stored yet, the switch starts selected and the label shows the count 2.
		assertTrue(settings.findViewById(R.id.cap_setting_switch).isSelected());
		assertEquals("2次", text(settings.findViewById(R.id.cap_setting_times)));
		settings.findViewById(R.id.cap_switch_layer).performClick();
		assertFalse(AppPrefs.isCaptureSwitchOn());
		// Row 3 of the chooser is the fourth of the offered counts 1 to 5, so 4 is stored.
		choose(settings.findViewById(R.id.cap_times_layer), 3);
		assertEquals(4, AppPrefs.getCaptureErrorTimes());
		assertEquals("4次", text(settings.findViewById(R.id.cap_setting_times)));
		// A fresh settings screen started from the same intent must read both values back from the
		// preferences.
		settings = PasswordTest.start(CapSettingActivity.class, open);
		assertFalse(settings.findViewById(R.id.cap_setting_switch).isSelected());
		assertEquals("4次", text(settings.findViewById(R.id.cap_setting_times)));

		// Item 1 of the more menu is delete-all; afterwards the list holds only the header.
		choose(more(list), 1);
		assertEquals(1, loaded(list, 1).getChildCount());
	}

	@Test
	public void rowsBeyondOnePageArriveOnceInOrderUnderTheirDaysAndDeleteAllTakesEveryPage() throws Exception {
		// 250 photos 17 minutes apart from May 1: three days, with the second and third pages starting mid-day.
		List<Long> newestFirst = new ArrayList<>();
		// Minute i*17 from May 1 00:00 puts photos 0 to 84 on May 1, 85 to 169 on May 2 and 170 to
		// 249 on May 3; adding at index 0 keeps the list newest first.
		for (int i = 0; i < 250; i++) {
			newestFirst.add(0, capture(MAIL, 1, 0, i * 17));
		}
		RecyclerView list = openList(251);
		RecyclerView.Adapter adapter = list.getAdapter();
		List<String> days = new ArrayList<>();
		for (int i = 1; i <= 250; i++) {
			// Each position is bound on its own view holder, since only the rows that fit the
			// layout are children.
			RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
			adapter.bindViewHolder(row, i);
			if (day(row.itemView) != null) {
				days.add(day(row.itemView) + "@" + i);
			}
			row.itemView.findViewById(R.id.cap_img_layer).performClick();
			// The tapped row's Ctif must carry the expected capture time, so no row is repeated,
			// skipped or out of order across pages.
			Ctif tapped = (Ctif) PasswordTest.nextStarted().getSerializableExtra("cap_detail_info");
			assertEquals((long) newestFirst.get(i - 1), tapped.ct);
		}
		// The 80 May 3 photos fill positions 1 to 80 and the 85 May 2 photos fill 81 to 165. Pages
		// of 100 start at positions 101 and 201, in mid-day, and the expected dates show no day
		// opened again there.
		assertEquals("[5/3@1, 5/2@81, 5/1@166]", days.toString());

		choose(more(list), 1);
		loaded(list, 1);
		assertTrue(rows().isEmpty());
		// Delete-all must also remove every photo file across all pages.
		assertEquals(0, new File(PathHelper.getCapturePath("")).list().length);
	}

	@Test
	public void thePagerOpenedWithoutATappedPhotoOpensOnTheFirst() throws Exception {
		capture(MAIL, 3, 8, 0);
		capture(MAIL, 4, 9, 0);
		// Started with an empty intent, so no photo was tapped.
		CapDetailActivity detail = PasswordTest.start(CapDetailActivity.class, new Intent());
		ViewPager pager = (ViewPager) detail.findViewById(R.id.cap_detail_vp);
		// Both photos are expected in the pager, though they fall on different days.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
	}
}
