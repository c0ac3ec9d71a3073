package com.cynenix.persiandesigners;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FistActiivtyTest {

	@ClassRule
	public static Backend backend = new Backend();

	@Test
	public void showsFirstPage() throws Exception {
		final FistActiivty activity = Robolectric.buildActivity(FistActiivty.class).setup().get();
		final ListView lv = (ListView) activity.findViewById(R.id.listView1);
		Ui.waitFor(() -> lv.getAdapter() != null);
		assertEquals(20, lv.getAdapter().getCount());
	}
}
