/*
 * Tests the navigation drawer of the list screens: opening and closing it, the search dialogs of
 * rows 4 to 6, the province filter of row 10, the ad-type screen of row 11, retry of a failed
 * page, and per-row hit counts. Expected results come from Ui.seedAds(). Each test compares the
 * app's list, in order, with the same filter applied to the seeded data.
 */
package com.cynenix.persiandesigners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class DrawerTest extends AppTest {

	/**
	 * Polls for about half a second in all, in fifty rounds of settling the slide, a short sleep
	 * and running the main looper, then reads the drawer state once.
	 */
	boolean drawerOpen(DrawerActivity activity) throws Exception {
		// the slide settles in computeScroll(), which nothing draws here
		for (int i = 0; i < 50; i++) {
			DrawerActivity.mDrawerLayout.computeScroll();
			Thread.sleep(10);
			org.robolectric.shadows.ShadowLooper.idleMainLooper();
		}
		return DrawerActivity.mDrawerLayout.isDrawerOpen(DrawerActivity.mDrawer);
	}

	@Test
	public void actionBarIconAndHomeButtonOpenTheDrawerOfTwelveRows() throws Exception {
		FistActiivty activity = Ui.mainList();
		activity.getSupportActionBar().getCustomView().findViewById(R.id.imageView4).performClick();
		assertTrue(drawerOpen(activity));
		ListView rows = (ListView) activity.findViewById(R.id.drawer_list);
		// The drawer must have twelve rows, and each row's flag image must come from the resource
		// at the same index of mFlags.
		assertEquals(12, rows.getAdapter().getCount());
		for (int i = 0; i < 12; i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			assertEquals(activity.mFlags[i], shadowOf(((android.widget.ImageView) row
					.findViewById(R.id.flag)).getDrawable()).getCreatedFromResId());
		}

		Ui.tapDrawerRow(activity, 3);
		// Tapping a row closes the drawer, and the home button then opens it again.
		assertEquals(false, drawerOpen(activity));
		activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertTrue(drawerOpen(activity));
	}

	/** Runs the search dialog of a drawer row and returns the ads of the list it opens. */
	List<HashMap<String, String>> search(int row, String min, String max) throws Exception {
		FistActiivty activity = Ui.mainList();
		Ui.tapDrawerRow(activity, row);
		// The row's tap opens a dialog with min and max fields. Submitting it starts a new
		// FistActiivty whose adapter holds the matches.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.min)).setText(min);
		((EditText) dialog.findViewById(R.id.max)).setText(max);
		dialog.findViewById(R.id.submit).performClick();
		final FistActiivty found = Ui.next(activity);
		Ui.waitFor(() -> found.ladap != null);
		return found.ladap.list;
	}

	List<String> seedIdsWithin(String field, int min, int max) throws Exception {
		List<String> ids = new ArrayList<String>();
		for (Map<String, String> ad : Ui.seedAds()) {
			int value = Integer.parseInt(ad.get(field));
			// Both bounds are inclusive and seed order is kept, so the assertEquals calls also
			// check the order of the results.
			if (value >= min && value <= max) ids.add(ad.get("id"));
		}
		return ids;
	}

	@Test
	public void searchesByGameLevelHomeLevelAndPrice() throws Exception {
		assertEquals(seedIdsWithin("level", 20, 40), Ui.ids(search(4, "20", "40")));
		assertEquals(seedIdsWithin("levelhome", 3, 5), Ui.ids(search(5, "3", "5")));
		List<HashMap<String, String>> found = search(6, "1000000", "3000000");
		assertEquals(seedIdsWithin("gheymat", 1000000, 3000000), Ui.ids(found));
		// Guards against the filter and the app both finding nothing, in which case the lists
		// would agree trivially.
		assertTrue(found.size() > 0);
	}

	@Test
	public void anEmptyBoundIsOpen() throws Exception {
		// An empty max is expected to act as no upper bound, so the expected side uses
		// Integer.MAX_VALUE.
		assertEquals(seedIdsWithin("gheymat", 3000000, Integer.MAX_VALUE),
				Ui.ids(search(6, "3000000", "")));
	}

	@Test
	public void provinceRelabelsItsRowAndListsItsAdsMostCupsFirst() throws Exception {
		FistActiivty activity = Ui.mainList();
		Ui.tapDrawerRow(activity, 10);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView provinces = (ListView) dialog.findViewById(R.id.listView1);
		int tehran = 8;
		assertEquals("تهران", provinces.getAdapter().getItem(tehran));
		provinces.performItemClick(null, tehran, 0);

		final Filters filters = Ui.next(activity);
		Ui.waitFor(() -> filters.ladap != null);
		List<HashMap<String, String>> expected = new ArrayList<HashMap<String, String>>();
		for (HashMap<String, String> ad : Ui.seedAds()) {
			if (ad.get("makan").equals("تهران")) expected.add(ad);
		}
		// The expected order is most cups first. List.sort is stable, so ads with equal cups keep
		// their seed order.
		expected.sort((a, b) -> Integer.parseInt(b.get("cup")) - Integer.parseInt(a.get("cup")));
		assertEquals(Ui.ids(expected), Ui.ids(filters.ladap.list));
		TextView title = (TextView) filters.getSupportActionBar().getCustomView().findViewById(
				R.id.textVieww1);
		// The title and row 10's label must then name the chosen province.
		assertEquals(Z_Farsi.Convert("مرتب سازی  کاپ مورد نیاز - تهران"), title.getText().toString());

		ListView rows = (ListView) filters.findViewById(R.id.drawer_list);
		TextView row = (TextView) rows.getAdapter().getView(10, null, rows).findViewById(R.id.country);
		assertEquals(Z_Farsi.Convert("استان") + " (تهران)", row.getText().toString());
	}

	@Test
	public void aPageThatFailedIsAskedForAgainAtTheListsEnd() throws Exception {
		final Filters filters = Robolectric.buildActivity(Filters.class, new Intent(
				RuntimeEnvironment.getApplication(), Filters.class).putExtra("sort", "cup")).setup().get();
		Ui.waitFor(() -> filters.ladap != null);
		ListView lv = (ListView) filters.findViewById(R.id.listView1);
		AbsListView.OnScrollListener scroll = shadowOf(lv).getOnScrollListener();

		// Stopping the backend makes the next page fail. After before() restarts it, the same
		// end-of-list scroll must fetch the missing page, which shows the failed page was not
		// counted as loaded.
		backend.after();
		// First visible 15 plus 5 visible equals the 20 rows of the first page, so this scroll
		// reaches the list's end.
		scroll.onScroll(lv, 15, 5, 20);
		final String problem = Z_Farsi.Convert(filters.getString(R.string.problemload));
		Ui.waitFor(() -> problem.equals(ShadowToast.getTextOfLatestToast()));
		backend.before();
		scroll.onScroll(lv, 15, 5, 20);
		Ui.waitFor(() -> filters.ladap.getCount() == 26);
	}

	@Test
	public void adTypesShowsNormalAndVipAdsEachInItsList() throws Exception {
		FistActiivty activity = Ui.mainList();
		Ui.tapDrawerRow(activity, 11);
		final AdTypes adTypes = Ui.next(activity);
		final Fragment_A normal = (Fragment_A) adTypes.getSupportFragmentManager().findFragmentById(
				R.id.fragment_a);
		final Fragment_B vip = (Fragment_B) adTypes.getSupportFragmentManager().findFragmentById(
				R.id.fragment_b);
		Ui.waitFor(() -> normal.ladap != null && vip.ladap != null);
		List<String> normalIds = new ArrayList<String>(), vipIds = new ArrayList<String>();
		for (HashMap<String, String> ad : Ui.seedAds()) {
			(ad.get("adtype").equals("1") ? vipIds : normalIds).add(ad.get("id"));
		}
		assertEquals(normalIds, Ui.ids(normal.ladap.list));
		assertEquals(vipIds, Ui.ids(vip.ladap.list));
	}

	@Test
	public void hitCountsCountThePicksOfARow() throws Exception {
		FistActiivty activity = Ui.mainList();
		activity.incrementHitCount(4);
		activity.incrementHitCount(4);
		List<HashMap<String, String>> counts = ReflectionHelpers.getField(activity, "mList");
		// The count is stored with a space on each side, and a row never picked keeps an empty
		// string.
		assertEquals(" 2 ", counts.get(4).get("count"));
		assertEquals("", counts.get(5).get("count"));
	}
}
