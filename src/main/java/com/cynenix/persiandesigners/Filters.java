/*
 * An activity that shows a list of clan records fetched as JSON from a server. The list is either
 * filtered by a sort key and a makan value, or, in favourite mode, limited to the ids stored in
 * the local DatabaseHandler. onCreate builds the title and URL from the intent extras and saved
 * settings, then starts GetContacts (paged GET) or getFavs (one POST). Both tasks parse the
 * "contacts" array into string maps and give them in onPostExecute to ListAdapter, which is
 * created on the first result and appended to afterwards. A scroll listener starts further
 * GetContacts pages, and the fields goterr, firstTime, page, preLast and savedPosition/savedTop
 * carry state between that listener and the tasks.
 */
package com.cynenix.persiandesigners;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Filters extends DrawerActivity {
	
	TextView stat;
	Typeface typeface;
	String sort = "",title = "",makan = "";
	ProgressDialog pDialog;
	/**
	 * Total row count for which a page request was last issued; compared in onScroll so the
	 * repeated callbacks at the list end start only one request per count.
	 */
	private int preLast;
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	private String url;

	// JSON Node names
	private static final String TAG_CONTACTS = "contacts";
	/**
	 * Overwritten by whichever task parsed most recently; each task reads it only within its own
	 * parsing loop.
	 */
	JSONArray contacts = null;
	/**
	 * First visible row and its pixel offset, saved before a page request so onPostExecute can
	 * restore the scroll position after rows are appended.
	 */
	int savedPosition,savedTop;
	/**
	 * goterr is reset in GetContacts.onPreExecute and set by either task on any failure; loadmore
	 * turns false once a short page arrives or in favourite mode, which stops further paging.
	 */
	Boolean goterr = false,loadmore = true;
	/**
	 * Index of the page to request; it is appended to url, so page 2 sends a URL ending in
	 * "&after=0" followed by "2".
	 */
	int page = 0;
	ArrayList<HashMap<String, String>> contactList;
	HashMap<String, String> item;
	ListView lv;
	ListAdapter ladap;
	/**
	 * firstTime marks the first load, which shows its status in stat instead of a progress dialog;
	 * fav selects favourite mode and stays null when the intent has no extras.
	 */
	Boolean firstTime,fav;
	DatabaseHandler db;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.second);

		Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A sort value other than the four handled here leaves the title empty but is still
            // sent in the URL.
            sort = extras.getString("sort");
            if(sort!=null){
	            if(sort.equals("war")){
	            	title = "مرتب سازی  وارهای برنده شده";
	        	}else if(sort.equals("num")){
	            	title = "مرتب سازی  اعضای کلن";
	        	}else if(sort.equals("level")){
	            	title = "مرتب سازی  لول لیدر";
	        	}else if(sort.equals("cup")){
	            	title = "مرتب سازی  کاپ مورد نیاز";
	        	}
            }
            String kind = extras.getString("for");
            // Comparing from the literal side keeps a missing "for" extra from throwing; favourite
            // mode replaces any sort title entirely.
            if("fav".equals(kind)){
	            title = "نشان شده ها";
	    	    fav = true;
            }else{
            	fav = false;
            }
        	
        	SharedPreferences settings = getSharedPreferences("settings",MODE_PRIVATE);
        	
        	// An explicit "ostan" extra takes precedence over the saved setting; the title keeps
        	// the spaces while makan gets hyphens for the URL, so "a b" is sent as "a-b".
        	if(extras.getString("ostan")!=null){
        		makan =extras.getString("ostan");
	    		title += " - "+makan;
	    		makan = makan.replace(" ", "-").trim();
	    	}else if(settings.getString("ostanName", "").length()>0 && settings.getInt("ostan", 0)>0){//user's selected ostan
	    		makan = settings.getString("ostanName", "");
	    		title += " - "+makan;
	    		makan = makan.replace(" ", "-").trim();
	    	}
        }
        
        // declare must run first: it sets lv, typeface, options and imageListener, which the
        // following lines and the adapter use.
        declare();
        stat = (TextView)findViewById(R.id.textView1);
        stat.setTypeface(typeface);
		if(NetworkAvailable.isNetworkAvailable(Filters.this)){
			stat.setText(Z_Farsi.Convert("در حال دریافت اطلاعات"));
			firstTime = true;
			if(fav == false){
				url = "http://clanlist.example/getFilterData.php?sort="+sort+"&makan="+makan+"&after=0"; 
				contactList = new ArrayList<HashMap<String, String>>();
				// contactList is created here but the rows shown come from the task result handed
				// to ListAdapter.
				new GetContacts().execute();
			}else{
				// the favourites come whole in one request, so the list has no further pages
				loadmore = false;
				// The handler is opened only in favourite mode, which is why onDestroy checks it
				// for null before closing.
				db = new DatabaseHandler(Filters.this);
				if(!db.isOpen()) db.open();
				if(db.countLikes()>0){ //check if there is any Favs at all
					new getFavs().execute();
				}else{ //there is no Favorite
					stat.setText(Z_Farsi.Convert("علاقه مندی ندارید"));
				}
			}
        
	        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
	            public void onScrollStateChanged(AbsListView view, int scrollState) {
	            }
	            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	                switch(view.getId())
	                {
	                case R.id.listView1:
	                	final int lastItem = firstVisibleItem + visibleItemCount;
	                	// True when the last row is visible; for example, with rows 10 to 19 on
	                	// screen out of 20, 10 + 10 equals 20.
	                	if(lastItem == totalItemCount) {
	                		if(loadmore && preLast!=lastItem){ //to avoid multiple calls for last item
		                        preLast = lastItem;
		                        page +=1;
		                        // The position is captured before the task starts, because
		                        // onPostExecute restores it after the new rows are added.
		                        savedPosition = lv.getFirstVisiblePosition();
			        	        View v = lv.getChildAt(0);
			        	        savedTop = (v == null) ? 0 : v.getTop();
		
		                        new GetContacts().execute();
	                		}
	                	}
	                }                       
	            }
	        });
	        
	        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    	    @Override
	    	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    		    // The row's map supplies the record id; getItemId returns 0 for every row, so
	    		    // the id is read from the map instead.
	    		    item = ladap.geting(position);
	    		    Intent intt = new Intent(Filters.this, AdDetails.class);
					intt.putExtra("ad_id", item.get("id"));
					startActivity(intt); 
	    	    }
	    	});
		}else{
			// Without a network, no task runs and neither list listener is attached.
			MyToast.makeText(Filters.this, Z_Farsi.Convert("دسترسی به اینترنت برقرار نیست"));
			stat.setText(Z_Farsi.Convert("دسترسی به اینترنت برقرار نیست"));
		}
        
        // Runs last so the custom action bar shows the title in its final form, including any
        // province suffix.
        actionbar();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// db is non-null only in favourite mode.
		if(db != null) db.close();
	}
	
	/**
	 * Groups thousands with commas and drops decimals, so 1500000 becomes "1,500,000".
	 */
	public String getCurrency(int priceP){
		DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
		otherSymbols.setGroupingSeparator(',');
		otherSymbols.setDecimalSeparator('.');
		DecimalFormat decimalFormat = new DecimalFormat("###,###,###", otherSymbols);
		return decimalFormat.format(priceP);
	}
    
    private void actionbar(){
		// Replaces the default title bar with an inflated custom view; the drawer icon calls
		// DrawerActivity.open and the new icon opens NewAdd.
		final android.support.v7.app.ActionBar actionBar = getSupportActionBar();

		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final View mCustomView = mInflater.inflate(R.layout.actionbar, null);
		ImageView nDrawer = (ImageView) mCustomView.findViewById(R.id.imageView4);
		nDrawer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				DrawerActivity.open();
			}

		});
		TextView onvanapp = (TextView) mCustomView.findViewById(R.id.textVieww1);
		onvanapp.setTypeface(typeface);
		onvanapp.setText(Z_Farsi.Convert(title));
		ImageView newicon = (ImageView) mCustomView.findViewById(R.id.newicon);
		newicon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Filters.this, NewAdd.class);
				startActivity(intent);
			}

		});
		actionBar.setCustomView(mCustomView);
		actionBar.setDisplayShowCustomEnabled(true);
		// Enables the custom view a second time through a fresh getSupportActionBar call.
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setIcon(null);	
	}
	
	private void declare() {
		lv = (ListView) findViewById(R.id.listView1);
		// The ImageLoader is a process-wide singleton, and it is initialised with a default
		// configuration each time this screen is created.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.noimage).showStubImage(R.drawable.noimage)
				.showImageForEmptyUri(R.drawable.noimage).cacheInMemory()
				.cacheOnDisc().build();
		// A single listener instance is passed to every displayImage call in the adapter.
		imageListener = new ImageDisplayListener();
		typeface = Typeface.createFromAsset(getAssets(),"yekan.ttf");
	}
	
	/**
	 * Downloads one page of records with a GET request to url plus the current page. It returns
	 * the parsed rows, and onPostExecute appends them to the list or rolls the page back on
	 * failure.
	 */
	private class GetContacts extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Cleared per run, so an error from a previous page does not block this one.
			goterr = false;
			// Showing progress dialog
			if(firstTime == false){
				pDialog = new ProgressDialog(Filters.this);
				pDialog.setMessage(Z_Farsi.Convert("در حال دریافت اطلاعات"));
				pDialog.setCancelable(false);
				pDialog.show();
			}
		}
 
		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(Void... arg0) {
			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();
			// Making a request to url and getting response
			String jsonStr = sh.makeServiceCall(url+page, ServiceHandler.GET);
			ArrayList<HashMap<String, String>> dataC = new ArrayList<HashMap<String, String>>();
			if (jsonStr != null) {
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);
					// Getting JSON Array node
					contacts = jsonObj.getJSONArray(TAG_CONTACTS);
					// A page with fewer than 20 rows is treated as the last, so the scroll
					// listener stops asking for more.
					if(contacts.length()<20){
						loadmore = false;
					}
					// looping through All Contacts
					for (int i = 0; i < contacts.length(); i++) {
						JSONObject c = contacts.getJSONObject(i);
						HashMap<String, String> contact = new HashMap<String, String>();
						// Each value's characters are turned into ISO-8859-1 bytes and decoded
						// again as UTF-8; an unsupported encoding sets goterr.
						contact.put("id", new String(c.getString("id").getBytes("ISO-8859-1"),"UTF-8"));
						contact.put("clanname", new String(c.getString("clanname").getBytes("ISO-8859-1"),"UTF-8"));
						contact.put("num", new String(c.getString("num").getBytes("ISO-8859-1"),"UTF-8"));
						contact.put("level", new String(c.getString("level").getBytes("ISO-8859-1"),"UTF-8"));
						contact.put("levelhome", new String(c.getString("levelhome").getBytes("ISO-8859-1"),"UTF-8"));
						contact.put("gem", new String(c.getString("gem").getBytes("ISO-8859-1"),"UTF-8"));
						contact.put("pic", new String(c.getString("pic").getBytes("ISO-8859-1"),"UTF-8"));
						contact.put("gheymat", new String(c.getString("gheymat").getBytes("ISO-8859-1"),"UTF-8"));
						// adding contact to contact list
						dataC.add(contact);
					}
					return dataC;
				} catch (JSONException e) {
					Log.v("this", e.getMessage());
					goterr = true;
				} catch (UnsupportedEncodingException e) {
					Log.v("this", e.getMessage());
					goterr = true;
				}
			} else {
				goterr = true;
			}
			// Reached only on failure; any rows parsed before the error are returned but ignored,
			// because goterr is set.
			return dataC;
		}
 
		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
			super.onPostExecute(result);
			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}
			// The first result hides the status text, whether it succeeded or not.
			if(firstTime){
				stat.setVisibility(View.GONE);
				firstTime = false;
			}
			
			if(isCancelled() || goterr){
				// the failed page is asked for again when the list next reaches its end
				page -= 1;
				// Resetting preLast lets the same row count pass the guard in onScroll again; for
				// example, page 3 failing drops page to 2, and the next scroll to the end requests
				// 3 again.
				preLast = 0;
				MyToast.makeText(Filters.this, Z_Farsi.Convert(getResources().getString(R.string.problemload)));
			}else{
				// The first successful result creates and attaches the adapter; later pages are
				// appended to its list, which triggers a redraw.
				if(ladap == null){
					ladap = new ListAdapter(Filters.this, result);
					lv.setAdapter(ladap);
				}else{
					ladap.addAll(result);
				}
				// Position 0 is skipped, so the first page leaves the list at the top.
				if(savedPosition>0){
					lv.setSelectionFromTop(savedPosition,savedTop);
				}
			}
		};
	}
	
	private ImageLoadingListener imageListener;

	/**
	 * Fades an image in the first time its URI finishes loading and records the URI. Because the
	 * list is static and synchronized, later loads of the same URI in this process appear without
	 * animation.
	 */
	private static class ImageDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
	/**
	 * Binds each record map to a row view that is reused through a ViewHolder; rows are added
	 * through addAll.
	 */
	public class ListAdapter extends BaseAdapter {
		public ArrayList<HashMap<String, String>> list;
		int sdk = android.os.Build.VERSION.SDK_INT;
		/**
		 * Inflation always uses the enclosing activity; the constructor's activity argument is not
		 * stored.
		 */
		Activity activity = Filters.this;

		public ListAdapter(Activity activity,
				ArrayList<HashMap<String, String>> list) {
			this.list = list;
		}

		public HashMap<String, String> geting(int position) {
			return list.get(position);
		}
		
		/**
		 * Appends to the current list, or adopts result when there is none, then notifies the
		 * ListView.
		 */
		public void addAll(ArrayList<HashMap<String,String>> result){
			if(list==null){
				list = result;
			}else{
				list.addAll(result);
			}
			notifyDataSetChanged();
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		/**
		 * Every row reports id 0.
		 */
		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = activity.getLayoutInflater();
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.items, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.name.setTypeface(typeface,Typeface.BOLD);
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
			// This writes the activity's shared item field; the click handler assigns it again
			// before reading it.
			item = list.get(position);
			holder.name.setText(Z_Farsi.Convert(item.get("clanname")));
			holder.cup.setText(Z_Farsi.Convert(item.get("levelhome")));
			holder.num.setText(Z_Farsi.Convert(item.get("num")));
			holder.war.setText(Z_Farsi.Convert(item.get("level")));
			// A non-numeric price makes parseInt throw, and the raw text is shown instead;
			// "250000" shows as "250,000" followed by the currency word.
			try{
				holder.gheymat.setText(Z_Farsi.Convert(getCurrency(Integer.parseInt(item.get("gheymat"))) + " تومان"));
			}catch(Exception e){
				holder.gheymat.setText(Z_Farsi.Convert(item.get("gheymat")+ " تومان"));
			}
			holder.leader.setText(Z_Farsi.Convert(item.get("gem")));

			String imgurl = item.get("pic");
			// A picture name of 5 characters or fewer, or "0", shows the placeholder; for example,
			// "a.jpg" is exactly 5 and gets noimage.
			if (!(imgurl.length() <= 5) && !(imgurl.equals("0"))) {

				imageLoader.displayImage("http://clanlist.example/uploads/" + imgurl,
						holder.img, options, imageListener);
			} else {
				// The placeholder is set explicitly so a recycled row does not keep the previous
				// row's picture.
				holder.img.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
			}
			return convertView;
		}

		public void clear() {
			if (list.size() > 0) {
				list.clear();
			}
		}

		/**
		 * Caches the row's child views so findViewById runs only when a row is first inflated.
		 */
		private class ViewHolder {
			TextView name, cup, war, leader, gheymat, num;
			ImageView img;
		}
	}
	
	/**
	 * Fetches all favourite records in one POST. onPreExecute builds an id filter from the local
	 * favourites table, and onPostExecute fills the list with the parsed rows.
	 */
	private class getFavs extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {
        String fav;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try{	// Showing progress dialog
					// Reuses a dialog that is still showing; this dialog can be cancelled by the
					// user, unlike the paging one.
					if(pDialog == null || !pDialog.isShowing()){
						pDialog = new ProgressDialog(Filters.this);
						pDialog.setMessage(Z_Farsi.Convert("در حال دریافت اطلاعات"));
						pDialog.setCancelable(true);
						pDialog.show();
					}
			} catch (Exception e) {}
			
			
			// Build the id filter sent to the server from the stored favourites
			Cursor cats = db.getFav();
			if(cats.getCount()>0){
				if(cats.getInt(0)!=0){
					// For stored ids 4 and 9, the loop builds " where id in(4,9,", and the last
					// comma is trimmed before ")" is added.
					fav = " where id in(";
					cats.moveToFirst();
					while (!cats.isAfterLast()) {
						fav +=Integer.toString(cats.getInt(0))+",";
						cats.moveToNext();
					}
					// If the cursor is empty or its first value is 0, fav stays null and that is
					// what gets posted.
					fav = fav.substring(0, fav.length() - 1);
					fav +=")";
				}
			}
			// The cursor is closed here, before doInBackground runs, because only the built string
			// is needed.
			cats.close();
		}

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(Void... arg0) {
			ArrayList<HashMap<String, String>> dataC = new ArrayList<HashMap<String, String>>();
			HttpClient httpclient = new DefaultHttpClient();
            // The filter travels in the form field "fav", which is UTF-8 URL-encoded, while the
            // query string only flags favourite mode.
            HttpPost httppost = new HttpPost("http://clanlist.example/getFilterData.php?fav=true");
            Log.v("this","fav "+fav);
           
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
                nameValuePairs.add(new BasicNameValuePair("fav", fav));
                UrlEncodedFormEntity en = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
    			
                httppost.setEntity(en);
                // make POST request to the given URL
                HttpResponse httpResponse = httpclient.execute(httppost);
    
               int responseCode = httpResponse.getStatusLine().getStatusCode();
               // Only status 200 is parsed; any other code, a missing body or any exception thrown
               // during the request sets goterr.
               switch (responseCode) {
	               case 200:
	            	   HttpEntity entity = httpResponse.getEntity();
	            	   if(entity != null) {
		        		   String jsonStr = EntityUtils.toString(entity);
			               if (jsonStr != null) {
				        		try {
				        			JSONObject jsonObj = new JSONObject(jsonStr);
				        			// Getting JSON Array node
				        			contacts = jsonObj.getJSONArray(TAG_CONTACTS);
				        			if(contacts.length()<20){
				        				loadmore = false;
				        			}
				        			// looping through All Contacts
				        			for (int i = 0; i < contacts.length(); i++) {
				        				JSONObject c = contacts.getJSONObject(i);
				        				HashMap<String, String> contact = new HashMap<String, String>();
				        				contact.put("id", new String(c.getString("id").getBytes("ISO-8859-1"),"UTF-8"));
				        				contact.put("clanname", new String(c.getString("clanname").getBytes("ISO-8859-1"),"UTF-8"));
				        				contact.put("num", new String(c.getString("num").getBytes("ISO-8859-1"),"UTF-8"));
				        				contact.put("level", new String(c.getString("level").getBytes("ISO-8859-1"),"UTF-8"));
				        				contact.put("levelhome", new String(c.getString("levelhome").getBytes("ISO-8859-1"),"UTF-8"));
				        				contact.put("gem", new String(c.getString("gem").getBytes("ISO-8859-1"),"UTF-8"));
				        				contact.put("pic", new String(c.getString("pic").getBytes("ISO-8859-1"),"UTF-8"));
				        				contact.put("gheymat", new String(c.getString("gheymat").getBytes("ISO-8859-1"),"UTF-8"));
				        				Log.v("this","gheymat "+new String(c.getString("gheymat").getBytes("ISO-8859-1")));
				        				dataC.add(contact);
				        			}
				        		} catch (JSONException e) {
									Log.v("this", e.getMessage());
									goterr = true;
								} catch (UnsupportedEncodingException e) {
									Log.v("this", e.getMessage());
									goterr = true;
								}
			               }else{
			            	   goterr = true;
			               }
	            	   }else{
	            		   goterr = true;
	            	   }
	               break;
	               default:
	            	   goterr = true;
               }
            }catch (Exception e) {
                Log.v("this", e.getMessage());
                goterr = true;
            }
			return dataC;
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
			super.onPostExecute(result);
			// Dismiss the progress dialog
			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}
			// In favourite mode firstTime is still true here, so this hides the status text.
			if(firstTime){
				stat.setVisibility(View.GONE);
				firstTime = false;
			}
			// Unlike GetContacts, a failure here leaves page and preLast alone, since favourite
			// mode never pages.
			if(isCancelled() || goterr){
				MyToast.makeText(Filters.this, Z_Farsi.Convert(getResources().getString(R.string.problemload)));
			}else{
				if(ladap == null){
					Log.v("this","1");
					ladap = new ListAdapter(Filters.this, result);
					lv.setAdapter(ladap);
				}else{
					Log.v("this","2");
					ladap.addAll(result);
				}
				// savedPosition stays 0 in favourite mode, because the scroll listener never saves
				// a position while loadmore is false.
				if(savedPosition>0){
					lv.setSelectionFromTop(savedPosition,savedTop);
				}
			}
		};
	}
	
}
