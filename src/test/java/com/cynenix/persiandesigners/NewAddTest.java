/*
 * Drives the new-ad form end to end: picking a picture through camera and crop results, filling
 * the fields, sending, and following the payment screen, then reading the stored ad back from the
 * backend. A second test checks that a bad phone number stops the send. GraphicsMode NATIVE gives
 * real bitmaps, so the uploaded images can be decoded and measured.
 */
package com.cynenix.persiandesigners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewAddTest extends AppTest {

	NewAdd openForm() throws Exception {
		// The activity is built directly rather than through Ui.mainList. The form is returned
		// only once its price text contains 50000, so each test starts from a loaded form.
		final FistActiivty activity = Robolectric.buildActivity(FistActiivty.class).setup().get();
		Ui.tapDrawerRow(activity, 1);
		final NewAdd form = Ui.next(activity);
		final TextView price = (TextView) form.findViewById(R.id.tvprice);
		Ui.waitFor(() -> price.getText().toString().contains("50000"));
		return form;
	}

	void fill(NewAdd form, int id, String text) {
		((EditText) form.findViewById(id)).setText(text);
	}

	@Test
	public void sendsTheAdWithItsPicturesThenOpensItsPayment() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.READ_PHONE_STATE);
		// as on a device, the public pictures folder lies in external storage
		Path storage = Files.createTempDirectory("storage");
		ShadowEnvironment.setExternalStorageDirectory(storage);
		ShadowEnvironment.setExternalStoragePublicDirectory(storage);
		final NewAdd form = openForm();

		// a picture from the camera, cropped: both are other apps, whose results come back here
		form.findViewById(R.id.img1).performClick();
		((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listView1))
				.performItemClick(null, 0, 0);
		// Row 0 of the picture dialog starts the camera for a result, and the test checks that it
		// asks the camera to write to a content Uri.
		IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// the camera writes the photo where the app asked, and returns no data
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("content", photo.getScheme());
		// The camera result carries no data intent, so the form has to go on with the Uri it
		// chose, and it must start the crop on that same Uri.
		shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult crop = shadowOf(form).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(photo, crop.intent.getData());
		// The crop returns a 700 by 500 red bitmap in the "data" extra. Once it arrives, the
		// delete button of slot 1 must be visible.
		Bitmap picture = Bitmap.createBitmap(700, 500, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		shadowOf(form).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", picture));
		assertEquals(View.VISIBLE, form.findViewById(R.id.imgdel1).getVisibility());

		fill(form, R.id.tel, "09123456789");
		fill(form, R.id.email, "seller@mail.example");
		fill(form, R.id.name, "کلن تازه");
		fill(form, R.id.cup, "2500");
		fill(form, R.id.gem, "300");
		fill(form, R.id.level, "30");
		fill(form, R.id.rules, "بدون تقلب");
		fill(form, R.id.gheymat, "1800000");
		form.findViewById(R.id.submit).performClick();
		// The test waits for the form to finish, then expects it to have started the payment
		// screen for the new ad.
		Ui.waitFor(() -> form.isFinishing());

		Intent payment = shadowOf(form).getNextStartedActivity();
		// 27 is the next id after the 26 seeded ads.
		assertEquals("27", payment.getStringExtra("adid"));
		Payit payit = Robolectric.buildActivity(Payit.class, payment).setup().get();
		assertEquals("http://shop-server.example/payit.php?adid=27",
				shadowOf((WebView) payit.findViewById(R.id.webview)).getLastLoadedUrl());

		JSONObject ad = new JSONObject(new ServiceHandler().makeServiceCall(
				"http://shop-backend.example/getData.php?id=27", ServiceHandler.GET))
				.getJSONArray("contacts").getJSONObject(0);
		// The stored fields are read back the way the app reads them, including the Latin-1 to
		// UTF-8 re-decoding of text.
		assertEquals("کلن تازه", new String(ad.getString("clanname").getBytes("ISO-8859-1"), "UTF-8"));
		assertEquals("1800000", ad.getString("gheymat"));
		assertEquals("27_1.jpg", ad.getString("img1"));
		assertEquals("27_small.jpg", ad.getString("pic"));
		File small = new File(backend.dataDir, "uploads/27_small.jpg");
		// Both uploads are narrower than the 700-pixel crop: 350 wide for the small picture and
		// 550 for the main one.
		assertEquals(350, BitmapFactory.decodeFile(small.getPath()).getWidth());
		assertEquals(550, BitmapFactory.decodeFile(new File(backend.dataDir, "uploads/27_1.jpg")
				.getPath()).getWidth());

		FistActiivty main = Ui.mainList();
		// The new ad must come first in the main list, with its small picture as the list image.
		assertEquals("27", main.ladap.list.get(0).get("id"));
		assertEquals("27_small.jpg", main.ladap.list.get(0).get("pic"));
	}

	@Test
	public void aShortPhoneNumberIsRefusedAndNothingIsSent() throws Exception {
		NewAdd form = openForm();
		fill(form, R.id.tel, "12345");
		form.findViewById(R.id.submit).performClick();
		assertEquals(Z_Farsi.Convert("شماره تلفن صحیح وارد کنید"), ShadowToast.getTextOfLatestToast());
		// No progress dialog, no started activity and an unfinished form together show that the
		// short number was refused before anything was sent.
		assertNull(form.pDialog);
		assertNull(shadowOf(form).getNextStartedActivity());
		assertTrue(!form.isFinishing());
	}
}
