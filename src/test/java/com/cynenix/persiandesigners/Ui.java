package com.cynenix.persiandesigners;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

/**
 * What the tests do as a user would: tap drawer rows, follow the screen that a tap starts, wait
 * for the app's background work (AsyncTask threads) while the main looper runs.
 */
public class Ui {

	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/** The main list, as the launcher opens it, once its first page has loaded. */
	public static FistActiivty mainList() throws Exception {
		final FistActiivty activity = Robolectric.buildActivity(FistActiivty.class).setup().get();
		waitFor(() -> activity.ladap != null);
		return activity;
	}

	public static void tapDrawerRow(Activity activity, int position) {
		((ListView) activity.findViewById(R.id.drawer_list)).performItemClick(null, position, 0);
	}

	/** Starts the screen that activity asked for, as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity activity) throws Exception {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The ids that a list shows, in its order. */
	public static List<String> ids(List<? extends Map<String, String>> rows) {
		List<String> ids = new ArrayList<String>();
		for (Map<String, String> row : rows) {
			ids.add(row.get("id"));
		}
		return ids;
	}

	/** The stand-in's seed ads, newest first. */
	public static List<HashMap<String, String>> seedAds() throws Exception {
		JSONArray array = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/ads.json")),
				"UTF-8"));
		List<HashMap<String, String>> ads = new ArrayList<HashMap<String, String>>();
		for (int i = array.length() - 1; i >= 0; i--) {
			JSONObject ad = array.getJSONObject(i);
			HashMap<String, String> row = new HashMap<String, String>();
			for (java.util.Iterator<String> keys = ad.keys(); keys.hasNext();) {
				String key = keys.next();
				row.put(key, ad.getString(key));
			}
			ads.add(row);
		}
		return ads;
	}
}
