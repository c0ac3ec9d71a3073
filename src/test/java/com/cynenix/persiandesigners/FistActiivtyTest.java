/*
 * Tests the main list's paging, the price and title text it shows, and the double back press that
 * leaves the app, against the backend started by AppTest.
 */
package com.cynenix.persiandesigners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FistActiivtyTest extends AppTest {

	@Test
	public void loadsPagesAsTheListScrollsToItsEndUntilAShortPage() throws Exception {
		final FistActiivty activity = Ui.mainList();
		assertEquals(Ui.ids(Ui.seedAds()).subList(0, 20), Ui.ids(activity.ladap.list));
		ListView lv = (ListView) activity.findViewById(R.id.listView1);
		AbsListView.OnScrollListener scroll = shadowOf(lv).getOnScrollListener();

		// First visible 15 plus 5 visible reaches the 20 loaded rows, which asks for the next
		// page; with 26 seeded ads that page brings 6 more.
		scroll.onScroll(lv, 15, 5, 20);
		Ui.waitFor(() -> activity.ladap.getCount() == 26);
		assertEquals(Ui.ids(Ui.seedAds()), Ui.ids(activity.ladap.list));

		// the second page held 6 rows: the end of the list asks for no more
		scroll.onScroll(lv, 21, 5, 26);
		// A page shorter than 20 rows ends paging: page stays at 1 and loadmore turns false, so
		// the last scroll asks for nothing.
		assertEquals(1, activity.page);
		assertFalse(activity.loadmore);
	}

	@Test
	public void aFilteredListOpenedOnTopLeavesTheMainListsNextPageAlone() throws Exception {
		final FistActiivty main = Ui.mainList();
		final FistActiivty filtered = Robolectric.buildActivity(FistActiivty.class, new Intent(main,
				FistActiivty.class).putExtra("min", "3000000").putExtra("max", "").putExtra("for", "price"))
				.setup().get();
		Ui.waitFor(() -> filtered.ladap != null);

		ListView lv = (ListView) main.findViewById(R.id.listView1);
		shadowOf(lv).getOnScrollListener().onScroll(lv, 15, 5, 20);
		Ui.waitFor(() -> main.ladap.getCount() == 26);
		assertEquals(Ui.ids(Ui.seedAds()), Ui.ids(main.ladap.list));
	}

	@Test
	public void showsPricesGroupedInTomanAndJoinedLetters() throws Exception {
		FistActiivty activity = Ui.mainList();
		ListView lv = (ListView) activity.findViewById(R.id.listView1);
		int row = Ui.ids(activity.ladap.list).indexOf("11");
		TextView price = (TextView) activity.ladap.getView(row, null, lv).findViewById(R.id.gheymat);
		assertEquals(Z_Farsi.Convert("1,250,000 تومان"), price.getText().toString());
		// These escapes pin the exact code points, so a change in Z_Farsi's output fails here even
		// where the Convert-based check above would still agree.
		assertTrue(price.getText().toString().startsWith("1,250,000 \uFE97\uFEEE\uFEE3\uFE8E\uFEE5"));

		TextView title = (TextView) activity.getSupportActionBar().getCustomView()
				.findViewById(R.id.textVieww1);
		assertEquals("\uFB90\uFEE0\uFEB6 \uFEB7\uFE8E\uFB56", title.getText().toString());
	}

	@Test
	public void backTwiceWithinThreeSecondsLeaves() throws Exception {
		FistActiivty activity = Ui.mainList();
		activity.onBackPressed();
		assertEquals(Z_Farsi.Convert(activity.getString(R.string.exit)), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		// Idling past three seconds lets the first press expire. The second press therefore only
		// shows the toast again, and the third, right after it, finishes the activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		activity.onBackPressed();
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
