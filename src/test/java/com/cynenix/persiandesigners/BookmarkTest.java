/*
 * Tests the ad details screen and bookmarks end to end against the backend that AppTest starts.
 * The tests open ads from the main list, bookmark them and read them back through the favourites
 * list reached from drawer row 2. Each test expects the bookmark table to start empty, which
 * noBookmarkSaysSoAndPostsNothing relies on.
 */
package com.cynenix.persiandesigners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BookmarkTest extends AppTest {

	/** Taps a row of the main list, waits for the ad and bookmarks it. */
	AdDetails openAndBookmark(FistActiivty activity, int row) throws Exception {
		((ListView) activity.findViewById(R.id.listView1)).performItemClick(null, row, 0);
		final AdDetails details = Ui.next(activity);
		final TextView name = (TextView) details.findViewById(R.id.name);
		// A non-empty name means GetAd's onPostExecute has run, so the bookmark and the assertions
		// see a loaded ad.
		Ui.waitFor(() -> name.getText().length() > 0);
		details.findViewById(R.id.submit).performClick();
		assertEquals(Z_Farsi.Convert("به نشان شده ها اضافه شد"), ShadowToast.getTextOfLatestToast());
		return details;
	}

	@Test
	public void showsAnAdsDetailsAndBookmarksIt() throws Exception {
		AdDetails details = openAndBookmark(Ui.mainList(), 15);
		assertEquals(Z_Farsi.Convert("قلعه آهنین"), ((TextView) details.findViewById(R.id.name))
				.getText().toString());
		assertEquals(Z_Farsi.Convert("1,250,000 تومان"), ((TextView) details
				.findViewById(R.id.gheymat)).getText().toString());
		assertEquals(Z_Farsi.Convert("تعداد کاپ: 1103"), ((TextView) details.findViewById(R.id.cup))
				.getText().toString());
		assertEquals(Z_Farsi.Convert("موبایل: 09121047531"), ((TextView) details
				.findViewById(R.id.tel)).getText().toString());
	}

	@Test
	public void bookmarkedAdsListExactlyThose() throws Exception {
		FistActiivty activity = Ui.mainList();
		openAndBookmark(activity, 0);
		openAndBookmark(activity, 15);
		// Row 15 is bookmarked twice, so the check below also proves the duplicate was ignored:
		// three taps give two ids.
		openAndBookmark(activity, 15);

		Ui.tapDrawerRow(activity, 2);
		final Filters favourites = Ui.next(activity);
		Ui.waitFor(() -> favourites.ladap != null);
		assertEquals(Arrays.asList("26", "11"), Ui.ids(favourites.ladap.list));
		ListView lv = (ListView) favourites.findViewById(R.id.listView1);
		TextView price = (TextView) favourites.ladap.getView(1, null, lv).findViewById(R.id.gheymat);
		assertEquals(Z_Farsi.Convert("1,250,000 تومان"), price.getText().toString());
		// The list keeps the decoded text as sent and only the views shape it, so the raw name is
		// compared without Convert.
		assertEquals("قلعه آهنین", favourites.ladap.list.get(1).get("clanname"));
	}

	@Test
	public void twentyOrMoreBookmarksComeWholeAndAskForNoFurtherPage() throws Exception {
		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		db.open();
		// The first 21 seeded ids, one more than a 20-row page, are written straight into the
		// table without going through the details screen.
		List<String> ids = Ui.ids(Ui.seedAds()).subList(0, 21);
		for (String id : ids) db.addLike(id);
		FistActiivty activity = Ui.mainList();
		Ui.tapDrawerRow(activity, 2);
		final Filters favourites = Ui.next(activity);
		Ui.waitFor(() -> favourites.ladap != null);

		ListView lv = (ListView) favourites.findViewById(R.id.listView1);
		int dialogs = ShadowDialog.getShownDialogs().size();
		// First visible 16 plus 5 visible reaches the total of 21, the list's end. No new dialog
		// and an unchanged list show that no further page was asked for.
		shadowOf(lv).getOnScrollListener().onScroll(lv, 16, 5, 21);
		Ui.waitFor(() -> true);
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		assertEquals(ids, Ui.ids(favourites.ladap.list));
	}

	@Test
	public void noBookmarkSaysSoAndPostsNothing() throws Exception {
		FistActiivty activity = Ui.mainList();
		Ui.tapDrawerRow(activity, 2);
		Filters favourites = Ui.next(activity);
		Ui.waitFor(() -> true);
		assertEquals(Z_Farsi.Convert("علاقه مندی ندارید"),
				((TextView) favourites.findViewById(R.id.textView1)).getText().toString());
		// A null adapter shows that no list was built for an empty table.
		assertNull(favourites.ladap);
	}
}
