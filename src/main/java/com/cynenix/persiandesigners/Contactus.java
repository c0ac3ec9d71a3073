/*
 * Sends a contact message. The submit button refuses a blank message; otherwise it hands the email
 * and message text to SendMessage, which posts them as a UTF-8 form in the background. The reply
 * body decides the toast, and success clears the message box but keeps the email.
 */
package com.cynenix.persiandesigners;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Sends the user's email and message to the server.
 */
public class Contactus extends DrawerActivity {

	EditText email, message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactus);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Typeface typeface = Typeface.createFromAsset(getAssets(), "yekan.ttf");
		email = (EditText) findViewById(R.id.email);
		email.setTypeface(typeface);
		email.setHint(Z_Farsi.Convert("ایمیل"));
		message = (EditText) findViewById(R.id.message);
		message.setTypeface(typeface);
		message.setHint(Z_Farsi.Convert("متن پیام"));
		Button submit = (Button) findViewById(R.id.submit);
		submit.setTypeface(typeface);
		submit.setText(Z_Farsi.Convert("ارسال"));
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the message is checked, after trimming, so spaces alone count as empty; the
				// email may be empty or anything.
				if (message.getText().toString().trim().length() == 0) {
					MyToast.makeText(Contactus.this, Z_Farsi.Convert("متن پیام را وارد کنید"));
				} else {
					// The texts are read here on the main thread and passed as args, so
					// doInBackground touches no views.
					new SendMessage().execute(email.getText().toString(), message.getText()
							.toString());
				}
			}
		});
	}

	private class SendMessage extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... args) {
			HttpPost httppost = new HttpPost("http://shop-server.example/contactus.php");
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				nameValuePairs.add(new BasicNameValuePair("email", args[0]));
				nameValuePairs.add(new BasicNameValuePair("message", args[1]));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
				HttpResponse response = new DefaultHttpClient().execute(httppost);
				return EntityUtils.toString(response.getEntity());
			} catch (Exception e) {
				// Any exception, from the network or the encoding, becomes an empty string.
				// onPostExecute reports it as failure because it holds no "ok".
				return "";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// Success is any reply body that contains "ok" anywhere, not only an exact match.
			if (result.contains("ok")) {
				message.setText("");
				MyToast.makeText(Contactus.this, Z_Farsi.Convert("پیام شما ارسال شد. با تشکر"));
			} else {
				MyToast.makeText(Contactus.this,
						Z_Farsi.Convert("اشکالی به وجود آمده است . مجددا سعی کنید"));
			}
		}
	}
}
