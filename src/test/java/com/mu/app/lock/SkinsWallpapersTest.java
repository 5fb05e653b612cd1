/*
 * Checks the skin grid and its effect on the lock screen, the wallpaper screen's two tabs with
 * their full-screen image pages, and the random skin mode that picks among applied files in the
 * skim folder. Gallery is registered under the media authority, so the app's MediaStore image
 * query returns the paths the tests add with photo; applied writes a file straight to its skim
 * path with no gallery entry. openWallpapers and openImage wait for the screens' background loads
 * before a test reads their lists. bindService makes LogisticsConnector reach an AppMonitorImpl,
 * so postAppEvent and the apply and remove buttons update the list PendingFileCache picks random
 * files from.
 */
package com.mu.app.lock;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.mu.app.lock.activity.FogActivity;
import com.mu.app.lock.activity.SkinListActivity;
import com.mu.app.lock.activity.SubscriptDetailActivity;
import com.mu.app.lock.activity.SubscriptionActivity;
import com.mu.app.lock.common.util.LogisticsConnector;
import com.mu.app.lock.common.util.PathHelper;
import com.mu.app.lock.common.util.PendingFileCache;
import com.mu.app.lock.common.util.SkinPrefs;
import com.mu.app.lock.common.widget.SlidingButton;
import com.mu.app.lock.common.widget.fog.PatternGrid;
import com.mu.app.lock.service.LogisticsService;
import com.mu.app.lock.service.monitor.impl.AppMonitorImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Skins for the lock screen, gallery images applied as wallpapers, and the random skin mode. */
@RunWith(RobolectricTestRunner.class)
public class SkinsWallpapersTest {

	/**
	 * Bytes decoded from the Base64 string with flag 0; every file a test writes holds them, and
	 * the apply test compares its copy against them byte for byte.
	 */
	private static final byte[] PNG = Base64.decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==", 0);

	/** The device's gallery: MediaStore image rows whose DATA names files the test writes. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static, so it is shared by every Gallery instance and the tests; setUp clears it, and a
		 * path added twice is returned twice.
		 */
		static final List<String> paths = new ArrayList<>();

		/**
		 * Only query is answered; inserts, deletes and updates change nothing, and getType gives
		 * image/png for any URI.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return "image/png"; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String where, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }

		@Override
		public Cursor query(Uri uri, String[] projection, String where, String[] args, String order) {
			// Fails the test if the app queries any URI other than the external images one.
			assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, uri);
			// Only the DATA column is returned, one row per listed path in the order added,
			// whatever projection, selection or order the caller passes.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (String path : paths) {
				cursor.addRow(new Object[] { path });
			}
			return cursor;
		}
	}

	@Before
	public void setUp() {
		// The static list is emptied before each test, then Gallery is registered under the media
		// authority, which MediaStore's image URIs use.
		Gallery.paths.clear();
		Robolectric.setupContentProvider(Gallery.class, "media");
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.resetSingletons();
	}

	/**
	 * Creates any missing parent folders, writes the PNG bytes and returns the file's path.
	 */
	private static String write(File file) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), PNG);
		return file.getPath();
	}

	/**
	 * A gallery photo: written in the cache dir's DCIM folder and listed by Gallery.
	 */
	private static String photo(String name) throws Exception {
		String path = write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/" + name));
		Gallery.paths.add(path);
		return path;
	}

	/**
	 * An applied image: written at its skim path only, not listed by Gallery.
	 */
	private static String applied(String name) throws Exception {
		return write(new File(PathHelper.getSkimPath(name)));
	}

	/**
	 * RecyclerView creates child views only when measured and laid out, so the list gets an exact
	 * 480 by 4000 pixel box before children are read.
	 */
	private static RecyclerView laidOut(View list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return (RecyclerView) list;
	}

	/** The list of a tab of the wallpaper screen, 0 recommended and 1 applied. */
	private static RecyclerView tab(Activity screen, int index) {
		// The ViewPager's child at index holds that tab's list.
		ViewPager pager = (ViewPager) screen.findViewById(R.id.theme_view_pager);
		return laidOut(pager.getChildAt(index).findViewById(R.id.recycle_view));
	}

	/**
	 * The adapter's item count, independent of how many child views were laid out.
	 */
	private static int count(Activity screen, int index) {
		return tab(screen, index).getAdapter().getItemCount();
	}

	/** Opens the wallpaper screen and waits until both tabs have their lists. */
	private static ActivityController<SubscriptionActivity> openWallpapers() throws Exception {
		// Each tab loads in the background and hides its loading view when done, so the wait
		// checks both tabs.
		ActivityController<SubscriptionActivity> controller = Robolectric.buildActivity(SubscriptionActivity.class).setup();
		ViewPager pager = (ViewPager) controller.get().findViewById(R.id.theme_view_pager);
		TestSupport.waitFor(() -> pager.getChildAt(0).findViewById(R.id.loading).getVisibility() == View.GONE
				&& pager.getChildAt(1).findViewById(R.id.loading).getVisibility() == View.GONE);
		return controller;
	}

	private static ViewPager openImage(Intent intent) throws Exception {
		Activity detail = PasswordTest.start(SubscriptDetailActivity.class, intent);
		ViewPager pager = (ViewPager) detail.findViewById(R.id.subscription_detail_viewpager);
		// The detail pager gets its adapter only after its images load.
		TestSupport.waitFor(() -> pager.getAdapter() != null);
		return pager;
	}

	/**
	 * Type 3 is what the recommended tab sends for a gallery image and 4 what the applied tab
	 * sends.
	 */
	private static Intent image(String path, int type) {
		return new Intent().putExtra("image", path).putExtra("type", type);
	}

	/** As the main screen does: the wallpaper pages tell the service through this binding. */
	private static void bindService() {
		// bindService to LogisticsService now connects to an AppMonitorImpl.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), LogisticsService.class), new AppMonitorImpl());
		LogisticsConnector.getInstance().bind(RuntimeEnvironment.getApplication());
		// Idling the main looper delivers the connection callback before a test calls getService.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void skinGridMarksTheCurrentSkinAndTheChosenOneSkinsTheLockScreen() throws Exception {
		Activity skins = PasswordTest.start(SkinListActivity.class, new Intent());
		RecyclerView grid = laidOut(skins.findViewById(R.id.recycle_view));
		String[] names = { "默认", "墨黑流体线", "深蓝地球", "粉色墙", "yong", "流星雨" };
		// Six skins are listed in order, and only the first is marked as current.
		assertEquals(6, grid.getChildCount());
		for (int i = 0; i < 6; i++) {
			assertEquals(names[i], ((TextView) grid.getChildAt(i).findViewById(R.id.skin_item_name)).getText().toString());
			assertEquals(i == 0, grid.getChildAt(i).findViewById(R.id.skin_item_selected).isShown());
		}

		// Clicking the third skin moves the mark and stores type 4, res name baolan, its wallpaper
		// drawable and report id 3.
		grid.getChildAt(2).performClick();
		assertTrue(grid.getChildAt(2).findViewById(R.id.skin_item_selected).isShown());
		assertFalse(grid.getChildAt(0).findViewById(R.id.skin_item_selected).isShown());
		assertEquals(4, SkinPrefs.getSkinType());
		assertEquals("baolan", SkinPrefs.getSkinResName());
		assertEquals(R.drawable.baolan, SkinPrefs.getSkinWallId());
		assertEquals(3, SkinPrefs.getSkinReportId());

		// No .skin package ships, so the skin renderer falls back to the app's own drawables.
		PasswordTest.savePassword("1236", 1);
		// With a pattern saved, the lock screen shows a PatternGrid over baolan's wallpaper, and
		// drawing the saved 1,2,3,6 finishes it.
		Activity fog = PasswordTest.start(FogActivity.class, new Intent().putExtra("fog_pkg", "com.example.mail"));
		assertNotNull(TestSupport.find(fog.getWindow().getDecorView(), PatternGrid.class));
		assertEquals("the skin's wallpaper lies behind the lock screen", R.drawable.baolan,
				shadowOf(((ViewGroup) fog.findViewById(android.R.id.content)).getChildAt(0).getBackground()).getCreatedFromResId());
		TestSupport.drawPattern(fog.getWindow().getDecorView(), 1, 2, 3, 6);
		TestSupport.waitFor(() -> fog.isFinishing());
	}

	@Test
	public void tabsListTheGalleryAndTheAppliedImagesFollowTheIndicatorAndOpenFullScreen() throws Exception {
		String fresh = photo("a.png");
		photo("b.png");
		// b.png already has a copy named b.png_select, so only a.png stays recommended while the
		// applied tab shows the copy.
		String done = applied("b.png_select");
		SubscriptionActivity screen = openWallpapers().get();
		assertEquals("an applied image is not recommended again", 1, count(screen, 0));
		assertEquals(1, count(screen, 1));

		RecyclerView indicator = (RecyclerView) screen.findViewById(R.id.indicator_fading_recycler_view);
		ViewPager pager = (ViewPager) screen.findViewById(R.id.theme_view_pager);
		// Clicking indicator item 1 moves the pager to page 1 and selects that item alone.
		indicator.getChildAt(1).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertTrue(indicator.getChildAt(1).isSelected());
		assertFalse(indicator.getChildAt(0).isSelected());
		// Setting the pager to page 0 selects indicator item 0, and drawing then puts the bar's
		// left edge at that item's left.
		pager.setCurrentItem(0);
		assertTrue(indicator.getChildAt(0).isSelected());
		Canvas canvas = new Canvas();
		indicator.draw(canvas);
		assertEquals("the bar sits under the chosen tab", indicator.getChildAt(0).getLeft(), shadowOf(canvas).getLastDrawnRect().left, 0);

		// Applied items open with type 4, gallery items with type 3, each passing its own path as
		// image.
		tab(screen, 1).getChildAt(0).performClick();
		Intent open = PasswordTest.nextStarted();
		assertEquals(done, open.getStringExtra("image"));
		assertEquals(4, open.getIntExtra("type", 0));
		tab(screen, 0).getChildAt(0).performClick();
		open = PasswordTest.nextStarted();
		assertEquals(SubscriptDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(fresh, open.getStringExtra("image"));
		assertEquals(3, open.getIntExtra("type", 0));
		ViewPager full = openImage(open);
		assertEquals(1, full.getAdapter().getCount());
		int flags = ((Activity) full.getContext()).getWindow().getAttributes().flags;
		// The detail screen shows one page per matching image and sets FLAG_FULLSCREEN on its
		// window.
		assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
	}

	@Test
	public void applyingCopiesTheImageIntoTheSkimFolderAndDeletingTakesItOut() throws Exception {
		// Bound first, since applying an image reports to the service.
		bindService();
		String source = photo("a.png");
		ActivityController<SubscriptionActivity> controller = openWallpapers();
		SubscriptionActivity screen = controller.get();
		assertEquals(1, count(screen, 0));
		assertEquals(0, count(screen, 1));
		// The screen is stopped here so the restart below reloads both tabs.
		controller.pause().stop();

		Button use = (Button) openImage(image(source, 3)).getChildAt(0).findViewById(R.id.subscription_detail_button);
		assertEquals("使用图片", use.getText().toString());
		// Using the image copies a.png to the skim path a.png_select and toasts the success text.
		use.performClick();
		String copy = PathHelper.getSkimPath("a.png_select");
		// The service's record puts the copy on the list the random mode picks from.
		TestSupport.waitFor(() -> copy.equals(PendingFileCache.getInstance().pickRandomFile()));
		assertArrayEquals(PNG, Files.readAllBytes(new File(copy).toPath()));
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		// After the restart a.png leaves the recommended tab and its copy appears under applied.
		controller.restart().start().resume();
		assertEquals(0, count(screen, 0));
		assertEquals(1, count(screen, 1));
		controller.pause().stop();

		ViewPager appliedPager = openImage(image(copy, 4));
		Activity detail = (Activity) appliedPager.getContext();
		assertEquals(1, appliedPager.getAdapter().getCount());
		// title_right_layer deletes the applied file, empties the pager and finishes the screen;
		// the applied tab is empty after the next restart.
		detail.findViewById(R.id.title_right_layer).performClick();
		assertFalse(new File(copy).exists());
		assertEquals(0, appliedPager.getAdapter().getCount());
		assertTrue(detail.isFinishing());
		controller.restart().start().resume();
		assertEquals(0, count(screen, 1));
	}

	@Test
	public void randomSwitchTurnsTheRandomSkinModeOnAndOffAndItsLabelFollows() throws Exception {
		SkinPrefs.setSkinResName("baolan");
		SkinPrefs.setSkinType(4);
		ActivityController<SubscriptionActivity> controller = openWallpapers();
		SlidingButton button = (SlidingButton) controller.get().findViewById(R.id.subscribe_setting);
		TextView label = (TextView) controller.get().findViewById(R.id.subscribe_setting_title);
		// Starting from type 4 the switch is off, and the label shows random_theme_on.
		assertFalse(button.isSelected());
		assertEquals(controller.get().getString(R.string.random_theme_on), label.getText().toString());
		// One click sets type 5 and changes the label to random_theme_off.
		button.performClick();
		assertEquals(5, SkinPrefs.getSkinType());
		assertEquals(controller.get().getString(R.string.random_theme_off), label.getText().toString());
		controller.pause().stop().destroy();

		Activity again = openWallpapers().get();
		button = (SlidingButton) again.findViewById(R.id.subscribe_setting);
		label = (TextView) again.findViewById(R.id.subscribe_setting_title);
		// A new screen reads type 5 back, so the switch starts selected.
		assertTrue(button.isSelected());
		assertEquals(again.getString(R.string.random_theme_off), label.getText().toString());
		// Turning it off resets to type 1 with res name moren.
		button.performClick();
		assertFalse(button.isSelected());
		assertEquals(1, SkinPrefs.getSkinType());
		assertEquals("moren", SkinPrefs.getSkinResName());
		assertEquals(again.getString(R.string.random_theme_on), label.getText().toString());
	}

	@Test
	public void theGalleryScanRemembersAnAppliedImagesSourceSoItsRemoveButtonPutsItBack() throws Exception {
		bindService();
		String source = photo("a.png");
		String copy = applied("a.png_select");
		PendingFileCache.getInstance().addFile("a.png_select"); // as the service's start-up scan leaves it
		ActivityController<SubscriptionActivity> controller = openWallpapers();
		SubscriptionActivity screen = controller.get();
		// a.png has a copy in skim, so the recommended tab hides it.
		assertEquals(0, count(screen, 0));
		controller.pause().stop();

		Button remove = (Button) openImage(image(copy, 4)).getChildAt(0).findViewById(R.id.subscription_detail_button);
		assertEquals("移除图片", remove.getText().toString());
		// On the applied copy the button shows the remove text; clicking it deletes the copy and
		// a.png returns to the recommended tab.
		remove.performClick();
		TestSupport.waitFor(() -> count(screen, 0) == 1);
		assertFalse(new File(copy).exists());
		assertEquals("移除成功", ShadowToast.getTextOfLatestToast());
		controller.restart().start().resume();
		assertEquals(0, count(screen, 1));
		tab(screen, 0).getChildAt(0).performClick();
		// The recommended item now opens with the original gallery path.
		assertEquals(source, PasswordTest.nextStarted().getStringExtra("image"));
		// The service's record took the name off the random mode's list.
		applied("a.png_select");
		assertNull(PendingFileCache.getInstance().pickRandomFile());
	}

	@Test
	public void randomModePicksOnlyAppliedFilesStillInTheSkimFolder() throws Exception {
		String first = applied("x.png_select");
		Robolectric.buildService(LogisticsService.class).create();
		// Creating the service finds x.png_select in skim and lists it for random picks.
		TestSupport.waitFor(() -> first.equals(PendingFileCache.getInstance().pickRandomFile()));
		// In type 5 the lock screen's background is a BitmapDrawable made from an applied file.
		SkinPrefs.setSkinType(5);
		Activity fog = PasswordTest.start(FogActivity.class, new Intent().putExtra("fog_pkg", "com.example.mail"));
		assertTrue("random mode shows an applied image behind the lock screen",
				((ViewGroup) fog.findViewById(android.R.id.content)).getChildAt(0).getBackground() instanceof BitmapDrawable);
		String second = applied("y.png_select");
		bindService();
		// postAppEvent with false adds y.png_select to the list.
		LogisticsConnector.getInstance().getService().postAppEvent("y.png_select", false);
		Set<String> picked = new HashSet<>();
		// Sixty picks over two listed files are expected to return both.
		for (int i = 0; i < 60; i++) {
			picked.add(PendingFileCache.getInstance().pickRandomFile());
		}
		assertEquals(new HashSet<>(Arrays.asList(first, second)), picked);
		// postAppEvent with true takes x off; with y's file deleted as well, the pick gives null.
		LogisticsConnector.getInstance().getService().postAppEvent("x.png_select", true);
		new File(second).delete();
		assertNull(PendingFileCache.getInstance().pickRandomFile());
		applied("y.png_select");
		assertNull("a file found gone is dropped from the list", PendingFileCache.getInstance().pickRandomFile());
	}

	@Test
	public void anImageTheGalleryListsTwiceShowsOnTwoPages() throws Exception {
		String source = photo("a.png");
		Gallery.paths.add(source);
		ViewPager pager = openImage(image(source, 3));
		// The same path listed twice yields two pages, each with a separate view.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, pager.getChildCount());
		assertNotSame(pager.getChildAt(0), pager.getChildAt(1));
	}

	@Test
	public void manyImagesAppliedAtTheSameMomentsAreAllListed() throws Exception {
		for (int i = 0; i < 120; i++) {
			// The 120 files get only three modified times, i % 3 × 60000 ms past a fixed base, so
			// 40 share each time; all 120 must still be listed.
			new File(applied("p" + i + ".png_select")).setLastModified(1700000000000L + i % 3 * 60000L);
		}
		assertEquals(120, count(openWallpapers().get(), 1));
	}
}
