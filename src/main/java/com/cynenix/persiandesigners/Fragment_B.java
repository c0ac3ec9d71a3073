/*
 * Shows a paged list of entries fetched as JSON from a web service, and loads the next page
 * whenever the list is scrolled to its end. Each request runs in a GetContacts task. Its rows go
 * into a single ListAdapter, which is created on the first successful page and appended to
 * afterwards. The fragment's fields are state shared by the scroll listener, the task and the
 * adapter. page, preLast and loadmore decide whether another request is made, goterr carries the
 * background step's outcome to onPostExecute, and in and to keep the scroll position across a
 * refresh.
 */
package com.cynenix.persiandesigners;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_B extends Fragment {
	
	/**
	 * Base request address; the current page number is appended to it on every request, so it must
	 * be set before the first task runs.
	 */
	private static String url;
	private static final String TAG_CONTACTS = "contacts";	
	ArrayList<HashMap<String, String>> contactList; 
	ListAdapter ladap;
	ListView lv;
	HashMap<String, String> item;
    Typeface typeface;	
    ProgressDialog pDialog;
    View rootView;
    Boolean firstTime;
    TextView stat;
    /**
     * Index of the first visible row and its top offset in pixels, captured just before a further
     * page is requested and used afterwards to put the list back where it was.
     */
    int in, to;

   DisplayImageOptions options;
   private ImageLoadingListener imageListener;

   ImageLoader imageLoader = ImageLoader.getInstance();
   Boolean exit = false;
   
   JSONArray contacts = null;
   /**
    * Set by the background step when the response is missing or cannot be parsed, and reset at the
    * start of each task; it decides whether onPostExecute shows the rows or rolls the page back.
    */
   Boolean goterr = false;
   
   /**
    * preLast holds the row count at which the last request was made, so one end-of-list event
    * starts only one request; loadmore turns paging off once a page returns fewer than 20 entries.
    */
   private int preLast;   Boolean loadmore = true;
   int page = 0;


   public View onCreateView(LayoutInflater inflater, ViewGroup container,
           Bundle savedInstanceState) {

       rootView = inflater.inflate(
               R.layout.second, container, false);
       return rootView;
   }

   
   
   
   /**
    * The listeners and the first request are set up only when a network is available; otherwise
    * the list gets no adapter and no request is made.
    */
   public void onActivityCreated(Bundle savedInstanceState) {
       super.onActivityCreated(savedInstanceState);
       declare();
       stat = (TextView) rootView.findViewById(R.id.textView1);
       stat.setTypeface(typeface);
       if (NetworkAvailable.isNetworkAvailable(getActivity()))                   
       { 
       stat.setText(Z_Farsi.Convert("در حال دریافت اطلاعات"));
       // The first load uses the status text rather than a progress dialog; onPreExecute checks
       // this flag.
       firstTime = true;
       url = "http://shop.example/getData.php?adtype=1&after=0";
       lv = (ListView)rootView.findViewById(R.id.listView1);
       contactList = new ArrayList<HashMap<String, String>>();       
       
       new GetContacts().execute();      
       
       lv.setOnScrollListener(new AbsListView.OnScrollListener() {

           @Override
           public void onScrollStateChanged(AbsListView v, int s){}
           @Override
           public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
           {
           switch (view.getId()) {
           case R.id.listView1:

           // Determine whether the last item is visible
           final int lastItem = firstVisibleItem + visibleItemCount;

           // Example: with 20 rows loaded and rows 14 to 19 on screen, firstVisibleItem 14 plus
           // visibleItemCount 6 equals totalItemCount 20, so page 1 is requested and preLast
           // becomes 20; later scroll events at 20 are ignored until more rows arrive.
           if(lastItem == totalItemCount && loadmore) {
           if(preLast!=lastItem)
           { //to avoid multiple calls for last item
              preLast = lastItem;
              page++;
              in = lv.getFirstVisiblePosition();
              View v = lv.getChildAt(0);
              // A missing first child means no rows are laid out, so an offset of 0 is used.
              to = (v == null) ? 0 : v.getTop();
              new GetContacts().execute();
           }
           }
           default:
        	   break;
           }
           }
          
   });
       
       lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

    	   @Override
    	   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    		   // The row's map supplies the id passed to the detail screen under the key ad_id.
    		   item = ladap.geting(position);
    		   Intent in = new Intent(getActivity(), AdDetails.class);
    		   in.putExtra("ad_id", item.get("id"));
    		   startActivity(in);
    	   }
    	   });
       
       } 
   }   
   
 

	

private void declare() {
		// Initialises the shared image loader with default settings and builds display options
		// that cache images in memory and on disc and show the noimage drawable while loading, on
		// failure and for an empty address.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		options = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.noimage)
			.showStubImage(R.drawable.noimage)
			.showImageForEmptyUri(R.drawable.noimage)
			.cacheInMemory()
			.cacheOnDisc()
			.build();
			 imageListener = new ImageDisplayListener();

		// The same font is applied to the status text and to every row.
		typeface =  Typeface.createFromAsset(getActivity().getAssets(), "yekan.ttf");
}   
   

private class GetContacts extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {

	@Override 
	protected void onPreExecute() {
		super.onPreExecute();
		// Cleared here because the field is shared by every task and would otherwise carry a
		// previous failure into this one.
		goterr = false;
		// Showing progress dialog
		if (!firstTime) {
		pDialog = new ProgressDialog(getActivity());
		pDialog.setMessage(Z_Farsi.Convert("در حال دریافت اطلاعات"));
 		pDialog.setCancelable(false);
 		pDialog.show();}

	}

	@Override
	protected ArrayList<HashMap<String, String>> doInBackground(Void... arg0) {
		ServiceHandler sh = new ServiceHandler();
		// Making a request to url and getting response
		String jsonStr = sh.makeServiceCall(url+page, ServiceHandler.GET);

		ArrayList<HashMap<String, String>> dataC = new ArrayList<HashMap<String, String>>();
        
		if (jsonStr != null) {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);

				// Getting JSON Array node
				contacts = jsonObj.getJSONArray(TAG_CONTACTS);
				// A short page marks the end of the data: any count below 20 stops further
				// requests from the scroll listener.
				if (contacts.length()<20)
				loadmore = false;
				// looping through All Contacts
				for (int i = 0; i < contacts.length(); i++) { 
					JSONObject c = contacts.getJSONObject(i);

					// values arrive as Latin-1 and are re-decoded as UTF-8
					HashMap<String, String> contact = new HashMap<String, String>();
					contact.put("id", new String(c.getString("id").getBytes("ISO-8859-1"), "UTF-8"));
					contact.put("clanname", new String(c.getString("clanname").getBytes("ISO-8859-1"), "UTF-8"));					
					contact.put("num", new String(c.getString("num").getBytes("ISO-8859-1"), "UTF-8"));					
					contact.put("war", new String(c.getString("war").getBytes("ISO-8859-1"), "UTF-8"));
					contact.put("cup", new String(c.getString("cup").getBytes("ISO-8859-1"), "UTF-8"));
					contact.put("pic", new String(c.getString("pic").getBytes("ISO-8859-1"), "UTF-8"));
					contact.put("leader", new String(c.getString("leader").getBytes("ISO-8859-1"), "UTF-8"));

					// adding contact to contact list
					dataC.add(contact);
				}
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
		// On failure the list holds whatever entries were parsed before the error, possibly none;
		// onPostExecute discards it because goterr is set.
		return dataC;
	}

	@Override
	protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
		super.onPostExecute(result);
		// the screen was left while the page loaded
		if (getActivity() == null) return;
		// Dismiss the progress dialog
		if (pDialog != null && pDialog.isShowing()) {
		pDialog.dismiss();}
		if (firstTime) {
			stat.setVisibility(View.GONE);
			firstTime = false;
		}
		if (!isCancelled() && !goterr) { 
		// The first successful page becomes the adapter's own list; later pages are appended to
		// it.
		if (ladap==null)
		{
			ladap=new ListAdapter(getActivity(), result);            
			lv.setAdapter(ladap);
			}
		else
		{
			ladap.addAll(result);
		}

		// Position 0 needs no restoring, as the list already starts there.
		if (in>0)
		lv.setSelectionFromTop(in, to);					
		}
		else {
			// the failed page is asked for again when the list next reaches its end
			page--;
			// Resetting preLast lets the next end-of-list event start a new request, even at the
			// same row count.
			preLast = 0;
			MyToast.makeText(getActivity(), Z_Farsi.Convert(getActivity().getResources().getString(R.string.problemload)));
		}
	}

}
	
	
	/**
	 * Adapter over the fetched rows; each row is a map of string fields keyed by the names read
	 * from the JSON.
	 */
	public class ListAdapter extends BaseAdapter {

		public ArrayList<HashMap<String, String>> list;
		Activity activity = getActivity();

		public ListAdapter(Activity a, ArrayList<HashMap<String, String>> data) {
		 // Keeps the passed list itself, so later additions through addAll change that same list.
		 list = data;
		}

		public HashMap<String, String> geting(int position) {
			return list.get(position);
		}

		public void addAll(ArrayList<HashMap<String, String>>  data) {
			
			if (list==null)		list=data;
			else
			list.addAll(data);
		    // Tells the ListView to redraw with the appended rows.
		    notifyDataSetChanged();		 
		}  

		public int getCount() {
			return list.size(); 
		}

		public Object getItem(int position) {
		 return list.get(position);
		}

		public long getItemId(int position) {
		 // Every row reports the same id of 0; clicks are resolved by position through geting.
		 return 0;
		}

		public View getView(final int position, View view, final ViewGroup parent ) {
			ViewHolder holder;
			LayoutInflater inflater = activity.getLayoutInflater();
		 
		 // A new row view is inflated and its child views are looked up once; recycled views reuse
		 // the holder stored in their tag.
		 if (view == null)  
		 {			 
			  view = inflater.inflate(R.layout.items_vip, null);
			 
			 holder = new ViewHolder();
			 
	 		 holder.name = (TextView) view.findViewById(R.id.name);
	 		 holder.name.setTypeface(typeface, Typeface.BOLD);	
	 		holder.cup = (TextView) view.findViewById(R.id.cup);
	 		holder.cup.setTypeface(typeface);	
	 		holder.war = (TextView) view.findViewById(R.id.war);
	 		holder.war.setTypeface(typeface);	
	 		holder.leader = (TextView) view.findViewById(R.id.leader);
	 		holder.leader.setTypeface(typeface);
	 		holder.num = (TextView) view.findViewById(R.id.num);
	 		holder.num.setTypeface(typeface);
	 		holder.img = (ImageView) view.findViewById(R.id.img);

				 view.setTag(holder);						

		 }
		 else   
		 {
			 holder =  (ViewHolder) view.getTag();
			  
		 }	
		
		// Writes the fragment's shared item field, which the click listener also sets.
		item = list.get(position);
		
	 String imgurl;
		
			holder.name.setText(Z_Farsi.Convert(item.get("clanname")));
			holder.cup.setText(Z_Farsi.Convert(item.get("cup")));
			holder.num.setText(Z_Farsi.Convert(item.get("num")));
			holder.war.setText(Z_Farsi.Convert(item.get("war")));
			holder.leader.setText(Z_Farsi.Convert(item.get("leader")));
			imgurl="http://shop.example/uploads/"+ item.get("pic");
			   // Only a picture name longer than five characters is fetched. An empty name, for
			   // example, shows the noimage drawable directly, which also replaces any image left
			   // in a recycled row.
			   if (item.get("pic").length() > 5) {
			imageLoader.displayImage(imgurl, holder.img, options, imageListener);
			   }
			else {
				 holder.img.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
			}
		
		return view;		    
		}
		
		public void clear() {
			if (list.size()>0)
				list.clear();
			
		}

		private class ViewHolder {
			 TextView cup;
			 TextView war;
			 TextView leader; 
			 TextView num; 
			 ImageView img;
			 TextView name;
			    
		 }
		
	}
	
	
	private static class ImageDisplayListener extends SimpleImageLoadingListener {

	    /**
	     * Static, so a URI is faded in only the first time any instance shows it in the process;
	     * later displays of that URI, such as on scrolling back, appear without animation.
	     */
	    static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

	    @Override
	    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	        if (loadedImage != null) {
	            ImageView imageView = (ImageView) view;
	            boolean firstDisplay = !displayedImages.contains(imageUri);
	            if (firstDisplay) {
	                // Fades the image in over 500 milliseconds.
	                FadeInBitmapDisplayer.animate(imageView, 500);
	                displayedImages.add(imageUri);
	            }
	        }
	    }
	}
}
