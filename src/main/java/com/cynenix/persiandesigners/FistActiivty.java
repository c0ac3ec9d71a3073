/*
 * Shows an endlessly scrolling list of shop listings fetched page by page as JSON from a backend,
 * optionally narrowed by min, max and for values passed in the launching intent. onCreate builds
 * the query and starts a GetContacts task. It also wires a scroll listener that starts another
 * task, one page further, when the last row comes into view and more pages are expected. Each task
 * parses a page into string maps off the UI thread, then creates the ListAdapter or appends to it
 * and restores the scroll position saved before the request. The scroll listener and the task
 * share page, preLast, loadmore, goterr, in and to, which together drive the paging.
 */
package com.cynenix.persiandesigners;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FistActiivty extends DrawerActivity {
	    /**
	     * Total item count at which the last page request was started; comparing against it makes
	     * each arrival at the list's end start only one request.
	     */
	    private int preLast;
		ListView lv;
		TextView stat;
		ProgressDialog pDialog;
		ArrayList<HashMap<String, String>> contactList;
	    HashMap<String, String> item;
		/**
		 * This screen's own query, so a filtered list opened on top leaves it alone.
		 */
		private String url;
	    private ImageLoadingListener imageListener;
	    Typeface typeface;
	    ListAdapter ladap;
	    LinearLayout ln;
	    /**
	     * With to, holds the first visible position and its top offset in pixels, saved before a
	     * page request and reapplied once that page is appended.
	     */
	    int in;
	    int to;
	    /**
	     * Set by a first back press and cleared by a delayed runnable 3000 ms later; a second
	     * press while it is true leaves the app.
	     */
	    Boolean exit = false;
	    ImageLoader imageLoader = ImageLoader.getInstance();
		DisplayImageOptions options;
		// JSON Node names
		private static final String TAG_CONTACTS = "contacts";
		JSONArray contacts = null;
		/**
		 * Set by the background task when the fetch or parse fails, and read in onPostExecute to
		 * choose between showing the page and retrying.
		 */
		Boolean goterr=false;
		/**
		 * Cleared once a page returns fewer than 20 entries, which stops the scroll listener from
		 * asking for more.
		 */
		Boolean loadmore=true; 
		/**
		 * Zero-based page counter whose digits are appended directly to url's text for each
		 * request, so page 2 asks for url followed by "2".
		 */
		int page= 0;
		/**
		 * True until the first request completes: that request reports progress in stat, while
		 * later requests show a blocking ProgressDialog.
		 */
		Boolean firstTime;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.firstactivity);
			declare();
			actionbar();
			stat=(TextView) findViewById(R.id.textView1);
			stat.setTypeface(typeface);
			
			// check net
			if (NetworkAvailable.isNetworkAvailable(this)) {
				// show loading message
				stat.setText(Z_Farsi.Convert("در حال دریافت اطلاعات"));
				firstTime=true;
				// extras carry min/max/for filters
				Bundle bl = getIntent().getExtras();
				if (bl != null) {
					// create filtered url
					url = "http://shop-backend.example/getData.php?min=" + bl.getString("min") + "&max="
							+ bl.getString("max") + "&for=" + bl.getString("for") + "&after=0";
				} else {
					// create url for main
					url = "http://shop-backend.example/getData.php?after=0";
				}
			
				// listview defind
				lv = (ListView) findViewById(R.id.listView1);
				// create arraylist
				contactList = new ArrayList<HashMap<String, String>>();
			
				// get data
				new GetContacts().execute();
				
				
				
				// scroll listener
				lv.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {

					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {

						// Only scrolling of listView1 can trigger paging.
						switch (view.getId()) {
						case R.id.listView1:

							// Example: 20 rows, first visible 14, 6 visible gives 20, which equals
							// the total, so the end is reached. With an empty list both values are
							// 0 and match preLast's initial 0, so nothing is requested.
							final int lastItem = firstVisibleItem + visibleItemCount;

							if (lastItem == totalItemCount && loadmore == true) {
								if (preLast != lastItem) {
									preLast = lastItem;

									// The position is captured before the request because
									// appending rows and notifying the adapter can move the list;
									// onPostExecute puts it back.
									page++;
									//get current position
									in = lv.getFirstVisiblePosition();
									//get current top item
									View v = lv.getChildAt(0);
									to = (v == null) ? 0 : v.getTop();
									
									//get more data
									new GetContacts().execute();
								

								}
							}
						}

					}
				});

				// listview click listener
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// get clicked item
						item = ladap.geting(position);

						// go to detail
						Intent in = new Intent(FistActiivty.this, AdDetails.class);
						// Only the listing's id is passed on, so AdDetails must look up the rest
						// itself.
						in.putExtra("ad_id", item.get("id"));
						startActivity(in);
					}
				});
			}
		}

		/**
		 * Groups the integer part in threes with commas, for example 2500000 becomes "2,500,000";
		 * the pattern has no fraction digits.
		 */
		public static String getCurrency(int number) {
			DecimalFormatSymbols symbols = new DecimalFormatSymbols();
			symbols.setGroupingSeparator(',');
			symbols.setDecimalSeparator('.');
			String pattern = "###,###,###";
			DecimalFormat decimalFormat = new DecimalFormat(pattern, symbols);

			return decimalFormat.format(number);
		}

		private void declare() {

			// main image loader
			imageLoader.init(ImageLoaderConfiguration.createDefault(this));
			// The noimage drawable stands in while loading, on failure and for an empty URI;
			// images are cached in memory and on disk so recycled rows reload cheaply.
			options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.noimage).showStubImage(R.drawable.noimage)
					.showImageForEmptyUri(R.drawable.noimage).cacheInMemory().cacheOnDisc().build();
			imageListener = new ImageDisplayListener();
			// typeface
			typeface = Typeface.createFromAsset(getAssets(), "yekan.ttf");
		}

		/**
		 * Fades an image in over 500 ms only the first time its URI is shown in this process;
		 * later displays of the same URI, such as in recycled rows, appear at once.
		 */
		private static class ImageDisplayListener extends SimpleImageLoadingListener {
			/**
			 * Static and synchronized, so it is shared by every listener instance and grows by one
			 * entry per distinct URI for the life of the process.
			 */
			static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

				if (loadedImage != null) {

					final ImageView imageView = (ImageView) view;
					final boolean firstDisplay = !displayedImages.contains(imageUri);
					if (firstDisplay) {
						FadeInBitmapDisplayer.animate(imageView, 500);
						displayedImages.add(imageUri);
					}
				}
			}
		}

		/**
		 * Wraps the list from the first successful page and grows it in place as later pages
		 * arrive.
		 */
		public class ListAdapter extends BaseAdapter {
			public ArrayList<HashMap<String, String>> list;

			/**
			 * Layout inflation uses the enclosing activity; the constructor's activity argument is
			 * not stored.
			 */
			Activity activity = FistActiivty.this;

			public ListAdapter(Activity activity, ArrayList<HashMap<String, String>> list) {
				this.list = list;
			}

			public HashMap<String, String> geting(int position) {
				return this.list.get(position);
			}

			/**
			 * Appends a page and refreshes the ListView; a null list is replaced by the page
			 * itself.
			 */
			public void addAll(ArrayList<HashMap<String, String>> result) {
				if (list == null)
					list = result;
				else
					list.addAll(result);
				notifyDataSetChanged();

			}
			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public Object getItem(int position) {
				return list.get(position);
			}

			@Override
			public long getItemId(int arg0) {
				// Every row reports id 0, so rows are told apart by position through geting, as
				// the click listener does.
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				LayoutInflater inflater = activity.getLayoutInflater();

				// Views are looked up and given the font only when a row is first inflated;
				// recycled rows reuse the cached holder.
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.items, null);
					holder = new ViewHolder();

					holder.name = (TextView) convertView.findViewById(R.id.name);
					holder.name.setTypeface(typeface, Typeface.BOLD);
					holder.cup = (TextView) convertView.findViewById(R.id.cup);
					holder.cup.setTypeface(typeface);

					holder.war = (TextView) convertView.findViewById(R.id.war);
					holder.war.setTypeface(typeface);

					holder.leader = (TextView) convertView.findViewById(R.id.leader);
					holder.leader.setTypeface(typeface);

					holder.gheymat = (TextView) convertView.findViewById(R.id.gheymat);
					holder.gheymat.setTypeface(typeface);

					holder.num = (TextView) convertView.findViewById(R.id.num);
					holder.num.setTypeface(typeface);

					holder.img = (ImageView) convertView.findViewById(R.id.img);

					convertView.setTag(holder);
				} else {

					holder = (ViewHolder) convertView.getTag();
				}
				
				// Writes the activity's shared item field, which the click listener also assigns.
				item = list.get(position);

				holder.name.setText(Z_Farsi.Convert(item.get("clanname")));
				holder.cup.setText(Z_Farsi.Convert(item.get("levelhome")));
				holder.num.setText(Z_Farsi.Convert(item.get("num")));
				holder.war.setText(Z_Farsi.Convert(item.get("level")));
				
				try{
				// A price that parses as an int is shown grouped with the toman suffix, for
				// example "250000" becomes "250,000 تومان". Non-numeric or out-of-range text falls
				// to the catch and is shown as it is.
				holder.gheymat.setText(Z_Farsi.Convert(getCurrency(Integer.parseInt(item.get("gheymat"))) + " تومان"));
				}catch(Exception e){
					holder.gheymat.setText(Z_Farsi.Convert(item.get("gheymat") + " تومان"));
					
				}
				holder.leader.setText(Z_Farsi.Convert(item.get("gem")));

			    String imgurl = item.get("pic");
			    // Only names longer than 5 characters are loaded from the uploads folder; anything
			    // shorter, "0" included, shows the placeholder.
			    if (imgurl.length() > 5 && !imgurl.equals("0"))
			    	imageLoader.displayImage("http://shop-backend.example/uploads/" + imgurl, holder.img, options,
							imageListener);
			    else
			    	holder.img.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
			
				return convertView;
			}

			/**
			 * Does not notify the adapter, so a shown ListView keeps its old rows until the next
			 * notifyDataSetChanged.
			 */
			public void clear() {
				if (list.size() > 0)
					list.clear();
			}

			private class ViewHolder {
				TextView name;
				TextView cup;
				TextView war;
				TextView leader;
				TextView gheymat;
				TextView num;
				ImageView img;
			}
		}

		/**
		 * Fetches and parses one page, url plus page, off the UI thread, then merges it into the
		 * list on the UI thread.
		 */
		private class GetContacts extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				goterr = false;
				// The first load already reports progress through stat, so the dialog is shown
				// only for later pages.
				if(firstTime==false){
				pDialog = new ProgressDialog(FistActiivty.this);
				pDialog.setMessage(Z_Farsi.Convert("در حال دریافت اطلاعات"));

				pDialog.setCancelable(false);
				pDialog.show();}

			}

			@Override
			protected ArrayList<HashMap<String, String>> doInBackground(Void... arg0) {
				// Creating service handler class instance
				ServiceHandler sh = new ServiceHandler();

				// Making a request to url and getting response
				String jsonStr = sh.makeServiceCall(url + page, ServiceHandler.GET);
				
				
				// Returned in every case; on failure it may hold only part of a page, which
				// onPostExecute discards because goterr is set.
				ArrayList<HashMap<String, String>> dataC = new ArrayList<HashMap<String, String>>();
				if (jsonStr != null) {
					try {
						JSONObject jsonObj = new JSONObject(jsonStr);

						// Getting JSON Array node
						contacts = jsonObj.getJSONArray(TAG_CONTACTS);
						
						
						// A short page is taken to be the last, since pages are expected to hold
						// 20 entries.
						if (contacts.length() < 20) {
							loadmore = false;
						}

						// looping through All Contacts
						for (int i = 0; i < contacts.length(); i++) {
							JSONObject c = contacts.getJSONObject(i);

							HashMap<String, String> contact = new HashMap<String, String>();
							// Each value is turned back into its ISO-8859-1 bytes and decoded as
							// UTF-8, which recovers text whose UTF-8 bytes arrived as separate
							// Latin-1 characters.
							String id = new String(c.getString("id").getBytes("ISO-8859-1"), "UTF-8");

							String clanname = new String(c.getString("clanname").getBytes("ISO-8859-1"), "UTF-8");
							String num = new String(c.getString("num").getBytes("ISO-8859-1"), "UTF-8");
							String level = new String(c.getString("level").getBytes("ISO-8859-1"), "UTF-8");
							String levelhome = new String(c.getString("levelhome").getBytes("ISO-8859-1"), "UTF-8");
							String gem = new String(c.getString("gem").getBytes("ISO-8859-1"), "UTF-8");
							String pic = new String(c.getString("pic").getBytes("ISO-8859-1"), "UTF-8");
							String gheymat = new String(c.getString("gheymat").getBytes("ISO-8859-1"), "UTF-8");
							contact.put("id", id);
							contact.put("clanname", clanname);
							contact.put("num", num);
							contact.put("level", level);
							contact.put("levelhome", levelhome);
							contact.put("gem", gem);
							contact.put("pic", pic);
							contact.put("gheymat", gheymat);
							// adding contact to contact list
							dataC.add(contact);
						}
						return dataC;
					} catch (JSONException e) {
						Log.v("this",e.getMessage());
						goterr = true;

					} catch (UnsupportedEncodingException e) {
						Log.v("this",e.getMessage());
						goterr = true;

					}
				} else {
					goterr = true;

				}
				return dataC;
			}

			@Override
			protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
				super.onPostExecute(result);
				if (pDialog != null && pDialog.isShowing()) {
					pDialog.dismiss();
				}
				// stat is hidden after the first attempt whether or not it succeeded; a failure is
				// then reported only by the toast.
				if(firstTime==true){
				stat.setVisibility(View.GONE);
				firstTime=false;
				}
				if (!isCancelled() && goterr == false) {
					// The first successful page creates and attaches the adapter; later pages are
					// appended to the same list.
					if(ladap==null){
					ladap = new ListAdapter(FistActiivty.this, result);
					lv.setAdapter(ladap);
					}
					else{
						ladap.addAll(result);
					}
					// Position 0 needs no restoring, and on the first page in is still 0.
					if(in > 0){
					lv.setSelectionFromTop(in, to);}
				} else {
					// the failed page is asked for again when the list next reaches its end
					page--;
					// Resetting the guard lets the next arrival at the same total count pass the
					// preLast check again.
					preLast = 0;
					// show load error
					MyToast.makeText(FistActiivty.this, Z_Farsi.Convert(getResources()
							.getString(R.string.problemload)));
				}
			}

		}

		@Override
		public void onBackPressed() {
			// Leaving needs two back presses within 3 seconds; the first only shows a hint.
			if (exit) {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);

				// Sends the task to the home screen and then finishes this activity.
				super.onBackPressed();
			} else {
				Toast.makeText(this, Z_Farsi.Convert(getString(R.string.exit)), Toast.LENGTH_SHORT).show();
				exit = true;
				Handler handler = new Handler();
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						exit = false;
					}
				};
				handler.postDelayed(runnable, 3000);
			}
		}

	

		/**
		 * Replaces the standard title bar with a custom layout holding a drawer button, a
		 * new-listing button and a title in the loaded font; the font must be loaded before this
		 * runs, as onCreate does through declare.
		 */
		private void actionbar() {
			ActionBar actionBar = getSupportActionBar();
			LayoutInflater inflator = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);		
			View mCustomView = inflator.inflate(R.layout.actionbar, null);
			//open drawer icon
			ImageView nDrawer = (ImageView) mCustomView.findViewById(R.id.imageView4);
			nDrawer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opening goes through a static method on DrawerActivity rather than through
					// this instance.
					DrawerActivity.open();
				}
			});
			//new add icon
			ImageView newicon = (ImageView) mCustomView.findViewById(R.id.newicon);
			newicon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(FistActiivty.this,NewAdd.class));
				}
			});
			TextView onvanapp = (TextView)mCustomView.findViewById(R.id.textVieww1);
			onvanapp.setTypeface(typeface);
			onvanapp.setText(Z_Farsi.Convert("کلش شاپ"));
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

	}
