/*
 * Fetches a server text page named by the "w" extra and shows it shaped by Z_Farsi, with a waiting
 * message until it arrives. A failed fetch clears the text and shows the load-problem toast.
 */
package com.cynenix.persiandesigners;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

/**
 * A text page of the server's, named by the extra "w" (aboutus, rules).
 */
public class Page extends DrawerActivity {

	TextView text;
	String w;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		text = (TextView) findViewById(R.id.textView1);
		text.setTypeface(Typeface.createFromAsset(getAssets(), "yekan.ttf"));
		text.setText(Z_Farsi.Convert("در حال دریافت اطلاعات"));
		w = getIntent().getStringExtra("w");
		new GetPage().execute();
	}

	private class GetPage extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... arg0) {
			String body = new ServiceHandler().makeServiceCall(
					"http://shop-backend.example/getPage.php?w=" + w, ServiceHandler.GET);
			try {
				// A null body from makeServiceCall makes getBytes throw, so a failed request also
				// comes back as null. Otherwise the Latin-1 round trip recovers the UTF-8 text.
				return new String(body.getBytes("ISO-8859-1"), "UTF-8");
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			if (result == null) {
				text.setText("");
				MyToast.makeText(Page.this, Z_Farsi.Convert(getString(R.string.problemload)));
			} else {
				text.setText(Z_Farsi.Convert(result));
			}
		}
	}
}
