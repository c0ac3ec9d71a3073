package com.cynenix.persiandesigners;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher does, against the backend stand-in, and shows what it shows:
 * the action bar's title, the rows of the list and a picture of the screen (target/start.png).
 * Not a test: run it with mvn test -Dtest=StartApp.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch
				.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();
		final ListView list = (ListView) activity.findViewById(R.id.listView1);
		Ui.waitFor(() -> list.getAdapter() != null);
		View bar = activity.getWindow().getDecorView();
		System.out.println("title: " + ((TextView) bar.findViewById(R.id.textVieww1)).getText());
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			System.out.println(((TextView) row.findViewById(R.id.name)).getText() + " | "
					+ ((TextView) row.findViewById(R.id.gheymat)).getText());
		}
		Bitmap screen = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
		bar.draw(new Canvas(screen));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
