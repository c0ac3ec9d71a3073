/*
 * Form screen that collects text fields, up to two cropped photos and a device identifier, and
 * posts them to a server. Photos pass through one chain: chooseImage starts the camera or a
 * gallery pick, onActivityResult sends the result to performCrop, and the crop result is scaled,
 * written to the path in file and Base64-encoded into simg1 or simg2, with whichimg naming the
 * slot. On start, getVipPrice fetches a price string for a label. The submit button checks field
 * lengths and runs submitForm; a reply containing "ok" opens Payit and finishes this activity.
 */
package com.cynenix.persiandesigners;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

import net.iharder.Base64;

/**
 * Handles clicks for the two image slots and their delete buttons itself; the submit button and
 * the action bar icons use their own anonymous listeners.
 */
public class NewAdd extends DrawerActivity implements OnClickListener {

	EditText tel, email, clanname, cup, gem, rules, level,gheymat;
	Spinner num, levelhome;
	/**
	 * Request code for the crop activity; onActivityResult tells crop results from capture results
	 * by it.
	 */
	final int PIC_CROP = 2;
	ImageView img1, img2, imgdel1, imgdel2;
	/**
	 * Request code used for both camera capture and gallery pick, so both results take the same
	 * path into performCrop.
	 */
	final int CAMERA_CAPTURE = 1;
	final int PICK_FROM_FILE = 3;
	/**
	 * Uri of the image to crop: the FileProvider Uri of the new file for camera shots, replaced by
	 * the returned Uri when a gallery pick supplies one.
	 */
	private Uri picUri;
	/**
	 * Path of the file created for the latest image choice; the scaled JPEG is later written here.
	 */
	String file;
	int TAKE_PHOTO_CODE = 0;
	Typeface typeface;
	Button submit;
	/**
	 * Slot (1 or 2) the pending pick belongs to; read only when the crop result arrives.
	 */
	int whichimg = 1;
	/**
	 * Base64 JPEG data per slot; an empty string means no image and is sent as an empty field.
	 * simgsmall holds a narrower copy of slot 1.
	 */
	String simg1 = "", simg2 = "", simg3 = "", simg4 = "", allimg = "",simgsmall="";
	ProgressDialog pDialog;
	/**
	 * Text shown in the price label; stays "0" if the fetch fails before a body is read.
	 */
	String vipPrice="0";
	/**
	 * Set by submitForm when the request throws, then read in onPostExecute on the UI thread to
	 * choose the error message.
	 */
	Boolean goterr=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newadd);
		declare();
		actionbar();
		Edittexts();
		// Runs in the background while the form is shown; its result only updates the price label.
		new getVipPrice().execute();
		submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order and only the first failing one is reported. Only lengths are
				// tested, not content: a price of "999" fails the four-character rule, while
				// "1000" passes.
				if (NetworkAvailable.isNetworkAvailable(NewAdd.this) == true) {
					if (tel.getText().length() < 6) {
						MyToast.makeText(NewAdd.this,
								Z_Farsi.Convert("شماره تلفن صحیح وارد کنید"));
					} else if (email.getText().length() < 6) {
						MyToast.makeText(NewAdd.this,
								Z_Farsi.Convert("آدرس ایمیل صحیح وارد کنید"));
					} else if (clanname.getText().length() < 2) {
						MyToast.makeText(NewAdd.this,
								Z_Farsi.Convert("نام کلن صحیح وارد کنید"));
					} else if (cup.getText().length() < 1) {
						MyToast.makeText(NewAdd.this,
								Z_Farsi.Convert("کاپ مورد نیاز را به صورت صحیح وارد کنید"));
					} else if (level.getText().length() < 1) {
						MyToast.makeText(NewAdd.this,
								Z_Farsi.Convert("لول لیدر را به صورت صحیح وارد کنید"));
					} else if (gheymat.getText().length() < 4) {
						MyToast.makeText(NewAdd.this,
								Z_Farsi.Convert("قیمت را به صورت صحیح وارد کنید"));
					}
					 
					else {
						new submitForm().execute();
					}

				} else {
					MyToast.makeText(NewAdd.this,
							Z_Farsi.Convert("اتصال به اینترنت برقرار نیست"));
				}

			}

		});
	}

	private void Edittexts() {
		tel = (EditText) findViewById(R.id.tel);
		tel.setTypeface(typeface);
		email = (EditText) findViewById(R.id.email);
		email.setTypeface(typeface);

		clanname = (EditText) findViewById(R.id.name);
		clanname.setTypeface(typeface);

		cup = (EditText) findViewById(R.id.cup);
		cup.setTypeface(typeface);

		gem = (EditText) findViewById(R.id.gem);
		gem.setTypeface(typeface);

		level = (EditText) findViewById(R.id.level);
		level.setTypeface(typeface);

		rules = (EditText) findViewById(R.id.rules);
		rules.setTypeface(typeface);

		gheymat = (EditText) findViewById(R.id.gheymat);
		gheymat.setTypeface(typeface);
		gheymat.setHint(Z_Farsi.Convert("قیمت به تومان"));

		num = (Spinner) findViewById(R.id.num);
		levelhome = (Spinner) findViewById(R.id.levelhome);
		// The selected strings of these two spinners are sent as num and levelhome.
		String[] nums = { "1", "2", "3", "4", "5" };
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
				this, R.layout.spinner_item, nums);
		num.setAdapter(spinnerArrayAdapter);
		String[] nums1 = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10" };
		ArrayAdapter<String> spinnerArrayAdapter1 = new ArrayAdapter<String>(
				this, R.layout.spinner_item, nums1);
		levelhome.setAdapter(spinnerArrayAdapter1);

	}

	private void declare() {

		// Loaded here because Edittexts and actionbar apply this typeface, so onCreate must call
		// declare before both.
		typeface = Typeface
				.createFromAsset(getAssets(), "yekan.ttf");

		submit = (Button) findViewById(R.id.submit);
		submit.setTypeface(typeface);
		submit.setText(Z_Farsi.Convert("ایجاد کلن"));

		TextView tvtel = (TextView) findViewById(R.id.tvtel);
		tvtel.setTypeface(typeface);
		tvtel.setText(Z_Farsi.Convert("موبایل:"));

		TextView tvemail = (TextView) findViewById(R.id.tvemail);
		tvemail.setTypeface(typeface);
		tvemail.setText(Z_Farsi.Convert("ایمیل:"));

		TextView tvname = (TextView) findViewById(R.id.tvname);
		tvname.setTypeface(typeface);
		tvname.setText(Z_Farsi.Convert("نام کلن:"));

		TextView tvcup = (TextView) findViewById(R.id.tvcup);
		tvcup.setTypeface(typeface);
		tvcup.setText(Z_Farsi.Convert("تعداد کاپ:"));

		TextView tvnum = (TextView) findViewById(R.id.tvnum);
		tvnum.setTypeface(typeface);
		tvnum.setText(Z_Farsi.Convert("تعداد کارگرها:"));

		TextView tvgem = (TextView) findViewById(R.id.tvgem);
		tvgem.setTypeface(typeface);
		tvgem.setText(Z_Farsi.Convert("تعداد جم ( الماس):"));

		TextView tvlevelhome = (TextView) findViewById(R.id.tvlevelhome);
		tvlevelhome.setTypeface(typeface);
		tvlevelhome.setText(Z_Farsi.Convert("لول سطح خانه"));

		TextView upimg = (TextView) findViewById(R.id.upimg);
		upimg.setTypeface(typeface);
		upimg.setText(Z_Farsi.Convert("آپلود تصاویر"));

		TextView tvlevel = (TextView) findViewById(R.id.tvlevel);
		tvlevel.setTypeface(typeface);
		tvlevel.setText(Z_Farsi.Convert("لول بازی:"));

		TextView tvrules = (TextView) findViewById(R.id.tvrules);
		tvrules.setTypeface(typeface);
		tvrules.setText(Z_Farsi.Convert("توضیحات بیشتر :"));

		TextView tvgheymat = (TextView) findViewById(R.id.tvgheymat);
		tvgheymat.setTypeface(typeface);
		tvgheymat.setText(Z_Farsi.Convert("قیمت :"));

		img1 = (ImageView) findViewById(R.id.img1);
		img2 = (ImageView) findViewById(R.id.img2);
		imgdel1 = (ImageView) findViewById(R.id.imgdel1);
		imgdel2 = (ImageView) findViewById(R.id.imgdel2);
		// These four views are routed to this activity's own onClick.
		img1.setOnClickListener(this);
		img2.setOnClickListener(this);
		imgdel1.setOnClickListener(this);
		imgdel2.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img1:
			// chooseImage only opens the dialog, so setting whichimg right after is enough; it is
			// read later, when the crop result comes back.
			chooseImage();
			whichimg = 1;
			break;
		case R.id.img2:
			chooseImage();
			whichimg = 2;
			break;
		case R.id.imgdel1:
			img1.setImageDrawable(getResources().getDrawable(
					R.drawable.noimage));
			imgdel1.setVisibility(View.INVISIBLE);
			// Emptying the string makes this slot go to the server as an empty field.
			simg1 = "";
			break;
		case R.id.imgdel2:
			img2.setImageDrawable(getResources().getDrawable(
					R.drawable.noimage));
			imgdel2.setVisibility(View.INVISIBLE);
			simg2 = "";
			break;
		default:
			break;
		}

	}

	private void chooseImage() {
		String[] names;
		names = new String[] {
				Z_Farsi.Convert(getString(R.string.capture)),
				Z_Farsi.Convert(getString(R.string.fromgallery)) };

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(NewAdd.this);
		LayoutInflater inflater = getLayoutInflater();
		View convertView = inflater.inflate(R.layout.newadddialog, null);
		alertDialog.setView(convertView);
		alertDialog.setTitle(Z_Farsi.Convert(getString(R.string.chooseimage)));
		ListView lv = (ListView) convertView.findViewById(R.id.listView1);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.newcardialogitme, names);
		lv.setAdapter(adapter);
		final AlertDialog alert = alertDialog.create();
		alert.show();
		// The title view is looked up by its platform id after show(), when it exists; if it is
		// not found, the title keeps its default alignment.
		int alertTitle = getResources().getIdentifier("alertTitle", "id",
				"android");
		TextView title = (TextView) alert.findViewById(alertTitle);
		if (title != null) {
			title.setGravity(Gravity.RIGHT);
		}
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// For either choice, a fresh empty file with a random numeric name is created
				// under the public Pictures folder, and its path is stored in file.
				String dir = Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_PICTURES).toString()
						+ "/" + "picFolder" + "/";
				File newdir = new File(dir);
				newdir.mkdirs();
				Random r = new Random(System.currentTimeMillis());
				file = dir + (1000000000 + r.nextInt(2000000000)) + ".jpg";
				File newfile = new File(file);
				try {
					newfile.createNewFile();
				} catch (IOException e) {
				}
				// Position 0 is the capture entry and 1 the gallery entry, matching the order of
				// names.
				if (position == 0) {

					Intent captureIntent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// the camera writes the photo into the new file
					picUri = FileProvider.getUriForFile(NewAdd.this,
							getPackageName() + ".files", newfile);
					// The authority passed to getUriForFile must match the FileProvider declared
					// for this app, or the call throws IllegalArgumentException.
					captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, picUri);
					startActivityForResult(captureIntent, CAMERA_CAPTURE);
					alert.dismiss();

				}

				else if (position == 1) {

					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					// Uses CAMERA_CAPTURE as its request code, so the picked Uri goes through the
					// same crop step as a photo.
					startActivityForResult(
							Intent.createChooser(
									intent,
									Z_Farsi.Convert(getString(R.string.choosephototo))),
							CAMERA_CAPTURE);
					alert.dismiss();
				}
			}
		});

	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A result other than RESULT_OK, such as a cancelled camera or crop, leaves the slot, its
		// preview and its data unchanged.
		if (requestCode == CAMERA_CAPTURE) {

			if (resultCode == RESULT_OK) {
				// user is returning with an image from the gallery, or from the
				// camera, which most often returns no data
				if (data != null && data.getData() != null)
					picUri = data.getData();
				performCrop();
			}
		} else if (requestCode == PIC_CROP) {
			// get the returned data
			if (resultCode == RESULT_OK) {
				Bundle extras = data.getExtras();
				// get the cropped bitmap
				Bitmap thePic = extras.getParcelable("data");

				// Updates the slot's preview and shows its delete button before the bitmap is
				// scaled.
				switch (whichimg) {
				case 1:
					img1.setImageBitmap(thePic);
					imgdel1.setVisibility(View.VISIBLE);
					break;
				case 2:
					img2.setImageBitmap(thePic);
					imgdel2.setVisibility(View.VISIBLE);
					break;

				}

				ByteArrayOutputStream bao = new ByteArrayOutputStream();

				// get the width
				double width = thePic.getWidth();
				// get the height
				double height = thePic.getHeight();
				// 550 are the expected width
				double ratio = 550 / width;
				// Keeps the aspect ratio at a fixed width of 550. A 1100x800 crop gives ratio 0.5
				// and height 400, while a 275x200 crop is scaled up to 550x400.
				int newheight = (int) (ratio * height);

				thePic = Bitmap.createScaledBitmap(thePic, 550, newheight, true);

				FileOutputStream fos;
				try {
					// save the scaled picture to the file
					fos = new FileOutputStream(file);

					// The same bitmap is compressed twice at quality 95, once to the file and once
					// to memory; the in-memory bytes become the Base64 string.
					thePic.compress(Bitmap.CompressFormat.JPEG, 95, fos);
					thePic.compress(Bitmap.CompressFormat.JPEG, 95, bao);
					fos.close();

				} catch (Exception e) {

					Log.v("this", e.getMessage());
					MyToast.makeText(
							NewAdd.this,
							Z_Farsi.Convert(getString(R.string.problemimage)));
				}

				byte[] ba = bao.toByteArray();
				switch (whichimg) {
				case 1:
					simg1 = Base64.encodeBytes(ba);
					// Only slot 1 also gets the 350-wide copy in simgsmall.
					makesmall(thePic);
					break;
				case 2:
					simg2 = Base64.encodeBytes(ba);
					break;
				case 3:
					simg3 = Base64.encodeBytes(ba);
					break;
				case 4:
					simg4 = Base64.encodeBytes(ba);
					break;
				}

			}
		}

	}

	/**
	 * Sends picUri to an app that handles the crop action. It asks for the bitmap back in the
	 * result extras under "data", which onActivityResult reads for PIC_CROP.
	 */
	private void performCrop() {
		// take care of exceptions
		try {
			// call the standard crop action intent (the user device may not
			// support it)
			Intent cropIntent = new Intent("com.android.camera.action.CROP");
			// indicate image type and Uri
			cropIntent.setDataAndType(picUri, "image/*");
			// Lets the crop app read a FileProvider or content Uri it could not open on its own.
			cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			// set crop properties
			cropIntent.putExtra("crop", "true");
			// retrieve data on return
			cropIntent.putExtra("return-data", true);
			// start the activity - we handle returning in onActivityResult
			startActivityForResult(cropIntent, PIC_CROP);
		}
		// respond to users whose devices do not support the crop action
		catch (ActivityNotFoundException anfe) {
			// display an error message
			Log.v("this", anfe.getMessage());
			// When no app handles the action, this message is shown and no crop result arrives, so
			// the slot stays as it was.
			MyToast.makeText(
					NewAdd.this,
					Z_Farsi.Convert(getString(R.string.devicecouldcop)));

		}
	}

	/**
	 * Scales the 550-wide bitmap to width 350 by the same ratio rule, so 550x400 becomes 350x254
	 * (0.636 × 400 = 254.5, cut to 254). It writes the result to the same path as the larger copy,
	 * replacing that file, and stores its Base64 JPEG in simgsmall; write errors are ignored.
	 */
	private void makesmall(Bitmap bm) {
		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		// get the width
				double width = bm.getWidth();
				// get the height
				double height = bm.getHeight();
				// 350 are the expected width
				double ratio = 350 / width;
				int newheight = (int)(ratio*height);

				Bitmap bitmap;
				bitmap =  Bitmap.createScaledBitmap(bm, 350, newheight, true);

		FileOutputStream fos;
		try {
			fos = new FileOutputStream(file);

			bitmap.compress(CompressFormat.JPEG, 95, fos);
			bitmap.compress(CompressFormat.JPEG, 95, bao);
			fos.close();

		} catch (IOException e) {

		}

		byte[] ba = bao.toByteArray();
		simgsmall = Base64.encodeBytes(ba);
		
	}

	/**
	 * Replaces the default action bar content with a custom view. Its drawer icon calls open() and
	 * its title uses the typeface loaded in declare.
	 */
	private void actionbar() {
		ActionBar actionBar = getSupportActionBar();
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mCustomView = mInflater.inflate(R.layout.actionbar, null);
		ImageView nDrawer = (ImageView) mCustomView.findViewById(R.id.imageView4);
		nDrawer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				open();
			}
		});
		ImageView newicon = (ImageView) mCustomView.findViewById(R.id.newicon);
		// The new-item icon is hidden on this screen, so its listener cannot be reached by taps.
		newicon.setVisibility(View.GONE);
		newicon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(NewAdd.this,NewAdd.class));
			}
		});
		TextView onvanapp = (TextView) mCustomView
				.findViewById(R.id.textVieww1);
		onvanapp.setTypeface(typeface);
		onvanapp.setText(Z_Farsi.Convert("ایجاد کلن جدید"));
		actionBar.setCustomView(mCustomView);

		actionBar.setDisplayShowCustomEnabled(true);

		getSupportActionBar().setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setIcon(null);
		
	}


	@Override
	protected void onStop() {
		// Dismisses the progress dialog if submitForm left it showing when the activity stops; any
		// error from dismissing is ignored.
		super.onStop();
		try {
			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Reads the whole response body into vipPrice, joining lines without separators; any failure
	 * is swallowed and the previous value stays.
	 */
	public  class getVipPrice extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {
			HttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet(
					"http://shop-server.example/getVipPrice.php");
			try {
				HttpResponse response = client.execute(request);

				InputStream in = response.getEntity().getContent(); // Get the
																	// data in
																	// the
																	// entity
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(in));
				StringBuilder str = new StringBuilder();

				String line = null;
				while ((line = reader.readLine()) != null) {

					str.append(line);
				}
				in.close();

				vipPrice = str.toString();

			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			
			// Runs on the UI thread, so the label can be set here; after a failed fetch it shows
			// the default 0.
			TextView tvprice = (TextView) findViewById(R.id.tvprice);
			tvprice.setTypeface(typeface);
			tvprice.setText(Z_Farsi.Convert("هزینه ایجاد اگهی ") +vipPrice+" تومان میباشد");
			
			
		}
	}
	/**
	 * Posts every form field and the encoded images as a UTF-8 url-encoded body, and hands the
	 * reply body to onPostExecute.
	 */
	private class submitForm extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Reset so that an error from an earlier submit does not carry into this one.
			goterr = false;
			pDialog = new ProgressDialog(NewAdd.this);
			pDialog.setMessage(Z_Farsi.Convert("در حال ارسال اطلاعات"));
			// Cancelling the dialog only dismisses it; it does not cancel this task.
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			String responseBody = "";
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(
					"http://shop-server.example/getAdd.php?f=androidphone");

			try {
				// Add your data
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						1);

				// The input views are read from the background thread; the first argument of each
				// pair is the key the server receives.
				nameValuePairs.add(new BasicNameValuePair("tel", tel.getText()
						.toString()));
				nameValuePairs.add(new BasicNameValuePair("email", email
						.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("clanname", clanname
						.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("cup", cup.getText()
						.toString()));
				nameValuePairs.add(new BasicNameValuePair("num", num
						.getSelectedItem().toString()));
				nameValuePairs.add(new BasicNameValuePair("gem", gem.getText()
						.toString()));
				nameValuePairs.add(new BasicNameValuePair("levelhome",
						levelhome.getSelectedItem().toString()));
				nameValuePairs.add(new BasicNameValuePair("level", level
						.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("rules", rules
						.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("gheymat", gheymat
						.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("img1", simg1));
				nameValuePairs.add(new BasicNameValuePair("img2", simg2));
				nameValuePairs.add(new BasicNameValuePair("simgsmall", simgsmall));
				
				TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		        // getDeviceId needs the READ_PHONE_STATE permission; without it the call throws,
		        // and the catch below turns that into goterr.
		        String imel = telephonyManager.getDeviceId();
				nameValuePairs.add(new BasicNameValuePair("imel", imel));
				
				UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(
						nameValuePairs, HTTP.UTF_8);
				httppost.setEntity(urlEncodedFormEntity);

				// Execute HTTP Post Request
				HttpResponse response = httpclient.execute(httppost);
				final int responseCode = response.getStatusLine()
						.getStatusCode();
				// Only status 200 fills responseBody. Any other status returns "" with goterr
				// still false, so onPostExecute shows nothing.
				switch (responseCode) {
				case 200:
					final HttpEntity entity = response.getEntity();

					if (entity != null) {
						responseBody = EntityUtils.toString(entity);

					}
					break;
				}

			} catch (Exception e) {
				goterr=true;
			}
			return responseBody;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.v("this", result);
			if (pDialog.isShowing() && pDialog != null) {
				pDialog.dismiss();
			}
			
			if (goterr==false && !isCancelled()) {
				
				// The reply must contain "ok". Every "ok" is removed and the rest is passed to
				// Payit as adid, so "ok57" gives "57". Any other successful reply keeps the user
				// on the form with no message.
				if (result.contains("ok")) {
					MyToast.makeText(NewAdd.this, "هم اکنون به صفحه پرداخت منتقل میشوید");
					Intent in=new Intent(NewAdd.this,Payit.class);
					in.putExtra("adid", result.replace("ok", ""));
					startActivity(in);
					finish();
				}
				
			}else if (goterr==true){MyToast.makeText(NewAdd.this,Z_Farsi.Convert("اشکالی به وجود آمده است . مجددا سعی کنید") );}

		}
	}

}
