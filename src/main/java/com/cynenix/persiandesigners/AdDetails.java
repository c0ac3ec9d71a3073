/*
 * Shows one ad, fetched from the server by the id passed in the intent, and lets the user bookmark
 * that id in the local database. onCreate sets up the font and the image loader, wires the
 * bookmark button and starts GetAd, but only when a network is connected. GetAd downloads and
 * re-decodes the fields off the main thread, and its onPostExecute either fills the views or shows
 * the load-problem toast. The bookmark needs only the id, so it works whether or not the download
 * succeeded.
 */
package com.cynenix.persiandesigners;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * One ad, loaded by its id; the button bookmarks it.
 */
public class AdDetails extends DrawerActivity {

	Typeface typeface;
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	String id;
	// The fields shown, each in the view of the same id, after its label.
	private static final String[] FIELDS = { "clanname", "cup", "num", "gem", "level",
			"levelhome", "rules", "tel", "email", "gheymat", "img1" };
	/**
	 * VIEWS and LABELS pair index by index with the first nine entries of FIELDS. The last two,
	 * gheymat and img1, are read but shown by their own code, so a new field must be added to all
	 * three arrays in step.
	 */
	private static final int[] VIEWS = { R.id.name, R.id.cup, R.id.num, R.id.gem, R.id.level,
			R.id.levelhome, R.id.rules, R.id.tel, R.id.email };
	private static final String[] LABELS = { "", "تعداد کاپ: ", "تعداد کارگرها: ",
			"تعداد جم: ", "لول بازی: ", "لول سطح خانه: ", "توضیحات: ", "موبایل: ", "ایمیل: " };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addetails);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		typeface = Typeface.createFromAsset(getAssets(), "yekan.ttf");
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.noimage)
				.showStubImage(R.drawable.noimage).showImageForEmptyUri(R.drawable.noimage)
				.cacheInMemory().cacheOnDisc().build();
		// The id goes into the request and into addLike, which parses it as an int, so a missing
		// or non-numeric extra makes the bookmark tap throw.
		id = getIntent().getStringExtra("ad_id");

		Button bookmark = (Button) findViewById(R.id.submit);
		bookmark.setTypeface(typeface);
		bookmark.setText(Z_Farsi.Convert("نشان کردن"));
		bookmark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DatabaseHandler db = new DatabaseHandler(AdDetails.this);
				db.open();
				db.addLike(id);
				db.close();
				MyToast.makeText(AdDetails.this, Z_Farsi.Convert("به نشان شده ها اضافه شد"));
			}
		});

		if (NetworkAvailable.isNetworkAvailable(this)) {
			new GetAd().execute();
		} else {
			MyToast.makeText(this, Z_Farsi.Convert(getString(R.string.problemload)));
		}
	}

	private class GetAd extends AsyncTask<Void, Void, HashMap<String, String>> {

		@Override
		protected HashMap<String, String> doInBackground(Void... arg0) {
			String jsonStr = new ServiceHandler().makeServiceCall(
					"http://shop-backend.example/getData.php?id=" + id, ServiceHandler.GET);
			// Any failure lands in the catch and yields null, which onPostExecute turns into the
			// problem toast. That covers the null body that makeServiceCall returns on a network
			// error or a non-200 status, and a missing field.
			try {
				JSONObject c = new JSONObject(jsonStr).getJSONArray("contacts").getJSONObject(0);
				HashMap<String, String> ad = new HashMap<String, String>();
				// the same re-decoding as the lists: the body was read as ISO-8859-1
				for (String field : FIELDS) {
					// For example, a Persian letter sent as two UTF-8 bytes arrives as two Latin-1
					// chars. getBytes gives back those same two bytes, and the UTF-8 decode joins
					// them into one char.
					ad.put(field, new String(c.getString(field).getBytes("ISO-8859-1"), "UTF-8"));
				}
				return ad;
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(HashMap<String, String> ad) {
			if (ad == null) {
				MyToast.makeText(AdDetails.this, Z_Farsi.Convert(getString(R.string.problemload)));
				return;
			}
			for (int i = 0; i < VIEWS.length; i++) {
				TextView tv = (TextView) findViewById(VIEWS[i]);
				tv.setTypeface(typeface);
				tv.setText(Z_Farsi.Convert(LABELS[i] + ad.get(FIELDS[i])));
			}
			TextView gheymat = (TextView) findViewById(R.id.gheymat);
			gheymat.setTypeface(typeface);
			// A price that is not a plain int makes parseInt throw, and the raw value is shown
			// with the currency word instead. That covers an empty value, one with separators, or
			// one beyond int range.
			try {
				gheymat.setText(Z_Farsi.Convert(FistActiivty.getCurrency(Integer.parseInt(ad
						.get("gheymat"))) + " تومان"));
			} catch (Exception e) {
				gheymat.setText(Z_Farsi.Convert(ad.get("gheymat") + " تومان"));
			}
			ImageView img = (ImageView) findViewById(R.id.img);
			String pic = ad.get("img1");
			// Names of five characters or fewer, "0" among them, count as no picture and show the
			// local placeholder.
			if (pic.length() > 5 && !pic.equals("0"))
				imageLoader.displayImage("http://shop-backend.example/uploads/" + pic, img, options);
			else
				img.setImageResource(R.drawable.noimage);
		}
	}
}
