/*
 * Checks how screens behave when the backend does not answer or the device reports no network.
 * Before every test, serverDown calls backend.after(). waitForToast runs the main looper until the
 * given text is the latest toast, then clears toasts so the next wait cannot match an old one.
 * Each test builds activities with Robolectric and compares toast or TextView text with expected
 * strings passed through Z_Farsi.Convert.
 */
package com.cynenix.persiandesigners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The server does not answer here. */
public class OfflineTest extends AppTest {

	@Before
	public void serverDown() {
		backend.after();
	}

	void waitForToast(final String text) throws Exception {
		// Ui.waitFor tries 300 times, 20 ms apart, so it gives up with an AssertionError after
		// about 6 seconds.
		Ui.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	@Test
	public void failedLoadsSayTheyFailed() throws Exception {
		String problem = Z_Farsi.Convert(RuntimeEnvironment.getApplication().getString(
				R.string.problemload));
		// The main list, an ad's details and the rules page must each end with the same problem
		// toast.
		Robolectric.buildActivity(FistActiivty.class).setup();
		waitForToast(problem);
		Robolectric.buildActivity(AdDetails.class,
				new Intent(RuntimeEnvironment.getApplication(), AdDetails.class).putExtra("ad_id", "3"))
				.setup();
		waitForToast(problem);
		Robolectric.buildActivity(Page.class,
				new Intent(RuntimeEnvironment.getApplication(), Page.class).putExtra("w", "rules"))
				.setup();
		waitForToast(problem);
	}

	@Test
	public void leavingTheAdListsBeforeTheyLoadIsNoCrash() throws Exception {
		List<Runnable> loads = new ArrayList<Runnable>();
		// Queued loads are kept instead of run, so the activity is destroyed before any load
		// starts.
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		Robolectric.buildActivity(AdTypes.class).setup().pause().stop().destroy();
		// AdTypes must queue exactly two loads by the time setup finishes.
		assertEquals(2, loads.size());
		// The loads run only after destroy, and one looper pass delivers what they post.
		for (Runnable load : loads) load.run();
		Ui.waitFor(() -> true);
	}

	@Test
	public void withoutNetworkNothingIsFetchedAndEachNetworkRowSaysSo() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// A null active network makes the app see no connection.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		String noInternet = Z_Farsi.Convert(app.getString(R.string.nointernet));

		FistActiivty main = Robolectric.buildActivity(FistActiivty.class).setup().get();
		// The sleep and one looper pass give any load time to finish. A null ladap and no toast
		// show that nothing was fetched.
		Thread.sleep(300);
		Ui.waitFor(() -> true);
		assertNull(main.ladap);
		assertNull(ShadowToast.getTextOfLatestToast());

		// Each listed drawer row must show the no-internet toast. The checks after the loop
		// require that no screen or dialog was opened.
		for (int row : new int[] { 1, 2, 4, 5, 6, 7, 8, 9 }) {
			Ui.tapDrawerRow(main, row);
			assertEquals(noInternet, ShadowToast.getTextOfLatestToast());
			ShadowToast.reset();
		}
		assertNull(shadowOf(main).getNextStartedActivity());
		assertNull(ShadowDialog.getLatestDialog());

		Filters favourites = Robolectric.buildActivity(Filters.class,
				new Intent(app, Filters.class).putExtra("for", "fav")).setup().get();
		assertEquals(Z_Farsi.Convert("دسترسی به اینترنت برقرار نیست"),
				((TextView) favourites.findViewById(R.id.textView1)).getText().toString());

		// Submitting the form offline must show its own no-connection toast.
		NewAdd form = Robolectric.buildActivity(NewAdd.class).setup().get();
		form.findViewById(R.id.submit).performClick();
		assertEquals(Z_Farsi.Convert("اتصال به اینترنت برقرار نیست"), ShadowToast.getTextOfLatestToast());
	}
}
