/*
 * Opens the about-us, rules and contact screens from the main screen's drawer, with a backend that
 * answers. page(row) taps a row and starts the Page it asks for. It waits until the text is no
 * longer the loading message, then returns the text. stored reads the expected text from
 * stubs/pages. contactus opens drawer row 9. The contact tests then check what the backend wrote
 * to messages.jsonl under backend.dataDir.
 */
package com.cynenix.persiandesigners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PagesTest extends AppTest {

	String page(int row) throws Exception {
		FistActiivty activity = Robolectric.buildActivity(FistActiivty.class).setup().get();
		Ui.tapDrawerRow(activity, row);
		Page page = Ui.next(activity);
		final TextView text = (TextView) page.findViewById(R.id.textView1);
		final String loading = Z_Farsi.Convert("در حال دریافت اطلاعات");
		// If the text still shows the loading message after about 6 seconds, waitFor fails.
		Ui.waitFor(() -> !text.getText().toString().equals(loading));
		return text.getText().toString();
	}

	String stored(String name) throws Exception {
		// The path is relative, so it resolves against the directory the tests run from.
		return new String(Files.readAllBytes(Paths.get("stubs/pages", name)), "UTF-8");
	}

	@Test
	public void aboutUsAndRulesShowTheServersText() throws Exception {
		// Drawer rows 7 and 8 open about-us and rules, and each page must match its stored file
		// after conversion.
		assertEquals(Z_Farsi.Convert(stored("aboutus.txt")), page(7));
		assertEquals(Z_Farsi.Convert(stored("rules.txt")), page(8));
	}

	Contactus contactus() throws Exception {
		FistActiivty activity = Robolectric.buildActivity(FistActiivty.class).setup().get();
		Ui.tapDrawerRow(activity, 9);
		return Ui.next(activity);
	}

	@Test
	public void contactUsSendsTheMessageWithItsEmail() throws Exception {
		Contactus contact = contactus();
		((EditText) contact.findViewById(R.id.email)).setText("player@mail.example");
		((EditText) contact.findViewById(R.id.message)).setText("سلام، کلن من کی نمایش داده می شود؟");
		contact.findViewById(R.id.submit).performClick();
		final String thanks = Z_Farsi.Convert("پیام شما ارسال شد. با تشکر");
		Ui.waitFor(() -> thanks.equals(ShadowToast.getTextOfLatestToast()));
		// The file must hold exactly one JSON line ending in a newline, with email before message
		// and the message unconverted.
		assertEquals("{\"email\": \"player@mail.example\", \"message\": \"سلام، کلن من کی نمایش داده می شود؟\"}\n",
				new String(Files.readAllBytes(new File(backend.dataDir, "messages.jsonl").toPath()), "UTF-8"));
	}

	@Test
	public void anEmptyMessageIsRefused() throws Exception {
		Contactus contact = contactus();
		((EditText) contact.findViewById(R.id.message)).setText("  ");
		contact.findViewById(R.id.submit).performClick();
		Ui.waitFor(() -> true);
		assertEquals(Z_Farsi.Convert("متن پیام را وارد کنید"), ShadowToast.getTextOfLatestToast());
		// An absent file shows that no message reached the backend.
		assertFalse(new File(backend.dataDir, "messages.jsonl").exists());
	}
}
