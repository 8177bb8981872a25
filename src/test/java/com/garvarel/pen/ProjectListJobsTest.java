/*
 * Walks the coloring-sheet screens the way a user taps them. categoryGrid() opens
 * ProjectListActivity from the menu, openCategory() clicks a category's cell and replays the
 * started intent into a new ProjectListActivity, and tap() clicks a cell and then idles so its
 * dialog appears. Tests cover the category grid, free and locked picture lists, the buy dialog
 * against Market's owned product, and the purchase lock. Market's owned product is static, so the
 * @After hook clears it between tests.
 */
package com.garvarel.pen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.babydrawing.cn.R;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.market.Market;
import units.AppState;
import units.Category;
import units.CategoryDatabase;
import units.Host;

/**
 * The category and picture jobs, each run from the main menu the way a user taps.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectListJobsTest {

	@After
	public void forgetOwned() {
		Market.setOwned(null);
	}

	private static Intent next(Activity from, Class<?> expected) {
		// getNextStartedActivity() pops the intent, so each call checks and consumes one start.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Main menu → Coloring sheets → the category grid. */
	private static ProjectListActivity categoryGrid() {
		ColoringBookActivity menu = Robolectric.buildActivity(ColoringBookActivity.class).setup().get();
		menu.findViewById(R.id.btnColoringSheets).performClick();
		return Robolectric.buildActivity(ProjectListActivity.class, next(menu, ProjectListActivity.class)).setup().get();
	}

	/** A tap on the category's cell in the grid, followed into its picture list. */
	private static ProjectListActivity openCategory(ProjectListActivity categories, String name) {
		GridView grid = categories.findViewById(R.id.grid);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Cells are built straight from the adapter with no recycled view, so lookups do not
			// depend on which cells the grid has laid out; a name with no cell fails the test.
			View cell = grid.getAdapter().getView(i, null, grid);
			if (name.equals(cell.getTag())) {
				grid.performItemClick(cell, i, 0);
				// Opening a category must finish the category grid; the new screen is built from
				// the intent it started.
				assertTrue(categories.isFinishing());
				return Robolectric.buildActivity(ProjectListActivity.class, next(categories, ProjectListActivity.class)).setup().get();
			}
		}
		throw new AssertionError("no cell " + name);
	}

	private static void tap(ProjectListActivity pictures, int position) {
		GridView grid = pictures.findViewById(R.id.grid);
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
		// Idling lets any dialog shown by the click appear before ShadowDialog is queried.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void coloringSheetsShowsAllCategoriesAndBackReturnsToTheMenu() throws Exception {
		Host.prepare();
		ProjectListActivity list = categoryGrid();
		// Opened from the menu with no extras, ProjectListActivity shows the categories rather
		// than pictures.
		assertNull(list.getIntent().getExtras());
		Host.screenshot(list, "category_grid");

		assertNotNull(((BitmapDrawable) ((ImageView) list.findViewById(R.id.iv1)).getDrawable()).getBitmap());
		GridView grid = list.findViewById(R.id.grid);
		ListAdapter adapter = grid.getAdapter();
		// The expected order and names come from CategoryDatabase, which must hold 12 categories
		// matching the adapter one to one.
		List<Category> order = new CategoryDatabase(list).getAllCategories();
		assertEquals(12, order.size());
		assertEquals(order.size(), adapter.getCount());
		for (int i = 0; i < order.size(); i++) {
			String name = order.get(i).getName();
			View cell = adapter.getView(i, null, grid);
			assertEquals(name, cell.getTag());
			// Expected picture counts are free_sample 3, animals 2, space 1 and 0 for every other
			// category. The label is the string resource named after the category followed by the
			// count in brackets, e.g. label + " (2)" for animals.
			int count = name.equals("free_sample") ? 3 : name.equals("animals") ? 2 : name.equals("space") ? 1 : 0;
			String label = list.getString(list.getResources().getIdentifier(name, "string", list.getPackageName()));
			assertEquals(label + " (" + count + ")", ((TextView) cell.findViewById(R.id.tv)).getText().toString());
			// Only free_sample hides its lock, and a cell has a thumbnail bitmap exactly when its
			// count is above zero.
			assertEquals(name.equals("free_sample") ? View.GONE : View.VISIBLE, cell.findViewById(R.id.ivlock).getVisibility());
			BitmapDrawable thumb = (BitmapDrawable) ((ImageView) cell.findViewById(R.id.iv1)).getDrawable();
			assertEquals("thumbnail of " + name, count > 0, thumb.getBitmap() != null);
		}

		list.onBackPressed();
		assertTrue(list.isFinishing());
		next(list, ColoringBookActivity.class);
	}

	@Test
	public void aCategoryShowsItsPicturesOrItsLockAndBackReturnsToTheGrid() throws Exception {
		Host.prepare();
		ProjectListActivity free = openCategory(categoryGrid(), "free_sample");
		// free_sample is open: the locked-info text is gone and its 3 pictures fill the grid, with
		// sun first.
		assertEquals(View.GONE, free.findViewById(R.id.info).getVisibility());
		GridView grid = free.findViewById(R.id.grid);
		assertEquals(3, grid.getAdapter().getCount());
		View first = grid.getAdapter().getView(0, null, grid);
		assertEquals("sun", first.getTag());
		ImageView image = first.findViewById(R.id.iv1);
		// The image arrives from an asynchronous loader, so the loop sleeps 10 ms and idles up to
		// 500 times, about 5 seconds, before the assertion fails.
		for (int i = 0; i < 500 && image.getDrawable() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull("UIL shows the picture from assets://", image.getDrawable());
		Host.screenshot(free, "free_sample");
		grid.performItemClick(first, 0, 0);
		Intent draw = next(free, DrawingActivity.class);
		assertEquals("free_sample", draw.getStringExtra("category"));
		assertEquals("sun", draw.getStringExtra("name"));
		// A picture tap starts DrawingActivity with its category, the picture name and the opening
		// screen in from.
		assertEquals("ProjectListActivity", draw.getStringExtra("from"));

		ProjectListActivity animals = openCategory(categoryGrid(), "animals");
		Host.screenshot(animals, "animals_locked");
		TextView info = animals.findViewById(R.id.info);
		assertEquals(View.VISIBLE, info.getVisibility());
		// Locked animals shows the lock text with exactly one link. Its grid has 3 cells for 2
		// pictures because cell 0 is the buyThisCategory entry.
		assertTrue(info.getText().toString().startsWith(animals.getString(R.string.category_is_locked)));
		URLSpan[] links = ((Spanned) info.getText()).getSpans(0, info.getText().length(), URLSpan.class);
		assertEquals(1, links.length);
		grid = animals.findViewById(R.id.grid);
		assertEquals(3, grid.getAdapter().getCount());
		View buy = grid.getAdapter().getView(0, null, grid);
		assertEquals("buyThisCategory", buy.getTag());
		assertEquals(View.VISIBLE, buy.findViewById(R.id.buyThisCategory).getVisibility());
		// Locked grids route clicks to RestorePurchasesListener, while after unlocking the
		// listener is PictureItemClickListener.
		assertTrue(grid.getOnItemClickListener() instanceof RestorePurchasesListener);

		animals.onBackPressed();
		// Back from a category must reopen the category grid, which is the ProjectListActivity
		// without extras.
		assertNull(next(animals, ProjectListActivity.class).getExtras());
	}

	@Test
	public void buyingALockedCategoryFailsUnpaidAndSucceedsOnceOwned() throws Exception {
		Host.prepare();
		ProjectListActivity animals = openCategory(categoryGrid(), "animals");
		// Position 1 is a picture in the locked category. Its tap offers a BuyCategoryDialog
		// naming the category, and no closes it without any toast.
		tap(animals, 1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof BuyCategoryDialog);
		assertEquals(animals.getString(R.string.animals), ((TextView) dialog.findViewById(R.id.buy_dialog_tv2)).getText().toString());
		Host.screenshot(dialog.getWindow().getDecorView(), "buy_dialog");
		dialog.findViewById(R.id.buy_button_no).performClick();
		assertFalse(dialog.isShowing());
		assertNull(ShadowToast.getLatestToast());

		tap(animals, 0);
		dialog = ShadowDialog.getLatestDialog();
		// With nothing owned, yes on the buy cell must fail with the purchase-failed toast and
		// keep the list open.
		dialog.findViewById(R.id.buy_button_yes).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(animals.getString(R.string.cPURCHASE_FAILED), ShadowToast.getTextOfLatestToast());
		assertFalse(animals.isFinishing());

		String sku = "itss.fingerpen.animals";
		Market.setOwned(sku);
		tap(animals, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.buy_button_yes).performClick();
		// Once the product is owned, yes stores the category's key, equal to
		// AppState.getProductKey() for the sku, and finishes to the menu. Reopening the category
		// then shows its 2 pictures with no info text.
		assertEquals(AppState.getProductKey(animals, sku), new CategoryDatabase(animals).getCategoryBySku(sku).getKey());
		assertTrue(animals.isFinishing());
		next(animals, ColoringBookActivity.class);

		ProjectListActivity unlocked = openCategory(categoryGrid(), "animals");
		assertEquals(View.GONE, unlocked.findViewById(R.id.info).getVisibility());
		GridView grid = unlocked.findViewById(R.id.grid);
		assertEquals(2, grid.getAdapter().getCount());
		assertTrue(grid.getOnItemClickListener() instanceof PictureItemClickListener);
	}

	@Test
	public void purchaseLockShowsItsDialogWithSettingsAndCancel() throws Exception {
		Host.prepare();
		ProjectListActivity animals = openCategory(categoryGrid(), "animals");
		// With lockpurchase set in the default preferences, tapping the buy cell shows
		// LockPurchaseDialog. Its no button must start nothing, and yes must open
		// SettingsActivity.
		PreferenceManager.getDefaultSharedPreferences(animals).edit().putBoolean("lockpurchase", true).commit();

		tap(animals, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof LockPurchaseDialog);
		Host.screenshot(dialog.getWindow().getDecorView(), "lock_purchase_dialog");
		dialog.findViewById(R.id.buy_button_no).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(animals.isFinishing());
		assertNull(shadowOf(animals).getNextStartedActivity());

		tap(animals, 0);
		dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.buy_button_yes).performClick();
		assertFalse(dialog.isShowing());
		next(animals, SettingsActivity.class);
	}
}
