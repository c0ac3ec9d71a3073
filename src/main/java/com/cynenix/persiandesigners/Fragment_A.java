/*
 * Shows a paged, endlessly scrolling list of entries fetched as JSON from a remote endpoint, and
 * opens a details screen for the tapped entry. onActivityCreated sets up the image loader and
 * font, starts the first GetContacts task and installs a scroll listener that increments page and
 * starts another task whenever the last row comes into view. Each task downloads url plus page in
 * the background, turns every JSON object into a string map, then on the UI thread either creates
 * the ListAdapter or appends to it. The fields page, preLast, loadmore, goterr, in and to are
 * shared between the listener and the task, and a page with fewer than 20 entries stops further
 * loading.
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
import android.widget.LinearLayout;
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

public class Fragment_A extends Fragment {
	ImageLoader imageLoader = ImageLoader.getInstance();
    TextView stat;
	View v;
	Boolean exit=false;
	Boolean firstTime;
	ListView lv;
	LinearLayout ln;
	/**
	 * Index and pixel offset of the first visible row, captured just before a page request so
	 * onPostExecute can keep the list where the user left it.
	 */
	int in,to;
	ArrayList<HashMap<String, String>> contactList;
	DisplayImageOptions options;
	Typeface typeface;
	ProgressDialog pDialog;
	private ImageLoadingListener imageListener;
	/**
	 * The page number is appended to this text at request time, so it must end where that number
	 * belongs.
	 */
	private static String url;
	private static final String TAG_ID = "id";
	private static final String TAG_CLANNAME="clanname";
	private static final String TAG_NUM="num";
	private static final String TAG_WAR="war";
	private static final String TAG_CUP="cup";
	private static final String TAG_LEADER="leader";
	private static final String TAG_IMG="pic";
	private static final String TAG_CONTACTS = "contacts";
	JSONArray contacts = null;
	ListAdapter ladap;
	HashMap<String, String> item;
	/**
	 * goterr is written by the background thread and read in onPostExecute; loadmore is cleared
	 * for good once a short page arrives, which silences the scroll listener.
	 */
	Boolean goterr=false,loadmore=true;
	int page=0;
	/**
	 * The total row count that last triggered a load; it is reset to 0 after a failure so reaching
	 * the same end again retries.
	 */
	private int preLast;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		                     Bundle savedInstanceState) 
    {
		// The inflated view is kept because onActivityCreated looks up its widgets later.
		v= inflater.inflate(R.layout.second, container, false);
        return v;

    }
	@Override 
	public void onActivityCreated(Bundle state)
	{
	    	super.onActivityCreated(state);
	    	// Must run before the next lines, since it creates the typeface they apply.
	    	declare();
	    	
	    	
	    	stat=(TextView)v.findViewById(R.id.textView1);
	    	stat.setTypeface(typeface);
			
				// Without a network nothing is requested and the list gets no listeners, so the
				// status text keeps its layout value.
				if(NetworkAvailable.isNetworkAvailable(getActivity())){
					
					stat.setText(Z_Farsi.Convert("در حال دریافت اطلاعات"));
					// Makes the first load report progress through the status text instead of a
					// progress dialog.
					firstTime=true;
					url="http://shop.example/getData.php?adtype=0&after=0";
					
					lv = (ListView)v.findViewById(R.id.listView1);
					contactList = new ArrayList<HashMap<String, String>>();
			        new GetContacts().execute();
			        lv.setOnScrollListener(new AbsListView.OnScrollListener(){
			        	
			        	
						    @Override
						    public void onScrollStateChanged(AbsListView view, int scrollState) {
						      
						    }
						
						    @Override
						    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
						       switch(view.getId()){
						        case R.id.listView1:
						             // determine if the last item is visible, then load the next page
						             final int lastItem = firstVisibleItem + visibleItemCount;
						             
						             // Example: firstVisibleItem 15 and visibleItemCount 5 give
						             // lastItem 20; with 20 rows loaded this requests the next
						             // page, and since onScroll keeps firing at the bottom,
						             // preLast lets only the first call for that row count start a
						             // task.
						             if ((lastItem == totalItemCount)&&loadmore){
						                 if(preLast!=lastItem){ //to avoid multiple calls for last item
						                     preLast = lastItem;
						                     page++;
						                     // Captured before the adapter grows so the same row
						                     // and offset can be restored afterwards.
						                     in=lv.getFirstVisiblePosition();
						                     View v = lv.getChildAt(0);
						                     to = (v == null) ? 0 : v.getTop();
						                     new GetContacts().execute();
						                 }
						             }
						       }
						      }
						});
			        	
			        	
			        lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
					{
    	    			@Override
    	    			public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
    	    			{
    	    					// The adapter exists here because rows only appear after a
    	    					// successful load has set it; the local Intent below shadows the
    	    					// in field.
    	    					item = ladap.geting(position);
    	    					Intent in = new Intent(getActivity(),AdDetails.class);
    	    					in.putExtra("ad_id", item.get(TAG_ID));
    	    					startActivity(in);
    	    			}
    	    	});
					
				}
	}				
	private void declare() 
	{
		   
		    
	    // The loader is a process-wide singleton configured with defaults each time the fragment's
	    // activity is created.
	    imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity())); 
		options = new DisplayImageOptions.Builder()
				
				.showImageOnFail(R.drawable.noimage)
				.showStubImage(R.drawable.noimage)
				.showImageForEmptyUri(R.drawable.noimage)
				.cacheInMemory()
				.cacheOnDisc()
				.build();
		this.imageListener=new ImageDisplayListener();
		
		typeface=Typeface.createFromAsset(this.getActivity().getAssets() , "yekan.ttf");
	}
	
	/**
	 * Fetches one page per execution and hands it to the adapter on the UI thread.
	 */
	private class GetContacts extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> 
    {

        @Override
        protected void onPreExecute() 
        {
            super.onPreExecute();
            goterr=false;
            // The first load shows no dialog; later loads show a non-cancelable dialog that blocks
            // the screen until onPostExecute dismisses it.
            if(!firstTime){
				// Showing progress dialog
				pDialog = new ProgressDialog(Fragment_A.this.getActivity());
				pDialog.setMessage(Z_Farsi.Convert("در حال دریافت اطلاعات"));
				pDialog.setCancelable(false);
				pDialog.show();
            }

        }

        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(Void... arg0) 
        {
            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();

            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(url+page, ServiceHandler.GET);
            // Returned even on failure, possibly half filled; onPostExecute ignores it whenever
            // goterr is set.
            ArrayList<HashMap<String, String>> dataC=new ArrayList<HashMap<String,String>>();
            if (jsonStr != null) 
            {
                try 
                {
                	
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting JSON Array node
                    contacts = jsonObj.getJSONArray(TAG_CONTACTS);
                                        // Fewer than 20 entries marks the last page, so a page of
                                        // exactly 20 still allows one more request.
                                        if(contacts.length()<20)loadmore=false;
                    // looping through All Contacts
                    for (int i = 0; i < contacts.length(); i++) 
                    {
                        JSONObject c = contacts.getJSONObject(i);

                        // Each value's characters are taken as ISO-8859-1 bytes and decoded again
                        // as UTF-8, rebuilding text whose UTF-8 bytes arrived one character per
                        // byte; getString throws on a missing key, which drops the whole page.
                        String id = new String(c.getString(TAG_ID).getBytes("ISO-8859-1"),"UTF-8");
                        String clanname = new String(c.getString(TAG_CLANNAME).getBytes("ISO-8859-1"),"UTF-8");
                        String num = new String(c.getString(TAG_NUM).getBytes("ISO-8859-1"),"UTF-8");
                        String war = new String(c.getString(TAG_WAR).getBytes("ISO-8859-1"),"UTF-8");
                        String cup = new String(c.getString(TAG_CUP).getBytes("ISO-8859-1"),"UTF-8");
                        String pic = new String(c.getString(TAG_IMG).getBytes("ISO-8859-1"),"UTF-8");
                        String leader = new String(c.getString(TAG_LEADER).getBytes("ISO-8859-1"),"UTF-8");
                        
                       

                        // tmp hash map for single contact
                        HashMap<String, String> contact = new HashMap<String, String>();

                        // adding each child node to HashMap key => value
                        contact.put(TAG_ID, id);
                        contact.put(TAG_CLANNAME, clanname);
                        contact.put(TAG_NUM, num);
                        contact.put(TAG_WAR, war);
                        contact.put(TAG_CUP, cup);
                        contact.put(TAG_IMG, pic);
                        contact.put(TAG_LEADER, leader);
    
                        // adding contact to contact list
                        dataC.add(contact);
                    }
                } 
                catch (JSONException e) 
                {
					Log.v("this", e.getMessage());
					goterr=true;
				} 
                catch (UnsupportedEncodingException e) 
				{
					Log.v("this", e.getMessage());
					goterr=true;
				}
            } 
            else 
            {
            	// A null response counts as a failed page.
            	goterr=true;
            }
            return dataC;

        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> result) 
        {
            super.onPostExecute(result);
            // the screen was left while the page loaded
            if(getActivity()==null)return;
            
            // Dismiss the progress dialog
            if (pDialog != null)
            {
                if (pDialog.isShowing())
                {
                    pDialog.dismiss();
                }
            }
            // The status text is hidden after the first load whether or not it succeeded.
            if(firstTime){
                //hide the loading status text
                stat.setVisibility(View.GONE);
                firstTime=false;
            }

            if(this.isCancelled()||goterr){
            	// the failed page is asked for again when the list next reaches its end
            	page--;
            	preLast=0;
            	MyToast.makeText(getActivity(), Z_Farsi.Convert(getActivity().getResources().getString(R.string.problemload)));
            
            }
            else{
            	// The first successful page becomes the adapter's backing list; later pages are
            	// appended to it.
            	if(ladap==null){
            		
            		ladap= new ListAdapter(getActivity(), result);
                    lv.setAdapter(ladap);
            	}
            	else
            		ladap.addAll(result);
            		
            	// in stays 0 for the first load, so only loads started by scrolling restore the
            	// saved row and pixel offset.
            	if(in>0)lv.setSelectionFromTop(in, to);
            		
            }

        }

    }
	
/**
 * Fades in an image only the first time its URI is displayed; later displays, such as in recycled
 * rows, appear at once.
 */
private static class ImageDisplayListener extends SimpleImageLoadingListener
{
		
	/**
	 * Static, so it is shared by every listener for the life of the process and grows by one entry
	 * per distinct image URI.
	 */
	static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
	
	//fades in each image the first time it is displayed
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
	{
		
        if (loadedImage != null)
        {
            ImageView imageView = (ImageView)view;
            boolean firstDisplay = !displayedImages.contains(imageUri);
            if (firstDisplay) 
            {
                FadeInBitmapDisplayer.animate(imageView, 500);
                displayedImages.add(imageUri);
            }
         }
	 }
}
/**
 * Inner adapter that reads the fragment's typeface, options, imageLoader and imageListener and
 * writes its item field.
 */
public class ListAdapter extends BaseAdapter {
    private class ViewHolder {
        TextView name;
        TextView leader;
        TextView cup;
        TextView num;
        TextView war;
        ImageView img;
    }
   

    public ArrayList<HashMap<String, String>> list;
    /**
     * Taken from the fragment when the adapter is built; the constructor's activity argument is
     * not stored.
     */
    Activity activity=Fragment_A.this.getActivity();
    
    public ListAdapter(Activity activity,ArrayList<HashMap<String, String>> list) {
        this.list=list;

    }

    public HashMap<String, String> geting(int position){
    	return this.list.get(position);
    }
    
    public void addAll(ArrayList<HashMap<String, String>> result) {
    	// A null list adopts the incoming page as-is; otherwise rows are appended in order.
    	if(list==null)list=result;
    	else
    	list.addAll(result);
		// Tells the ListView to redraw with the appended rows.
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
        // Every row reports id 0, so the click handler relies on position instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        LayoutInflater inflater = activity.getLayoutInflater();

        // New rows are inflated once and their views cached in a ViewHolder tag; recycled rows
        // reuse that holder.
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
            holder.num = (TextView) convertView.findViewById(R.id.num);
            holder.num.setTypeface(typeface);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Writes the fragment's shared item field, which the click handler also reassigns before
        // use.
        item = list.get(position);

        holder.name.setText(Z_Farsi.Convert(item.get(TAG_CLANNAME)));
        holder.cup.setText(Z_Farsi.Convert(item.get(TAG_CUP)));
        holder.num.setText(Z_Farsi.Convert(item.get(TAG_NUM)));
        holder.war.setText(Z_Farsi.Convert(item.get(TAG_WAR)));
        holder.leader.setText(Z_Farsi.Convert(item.get(TAG_LEADER)));
        
        String imgurl="http://shop.example/uploads/"+item.get(TAG_IMG);
        // Names of 5 characters or fewer count as no image: "a.jpg" shows the placeholder while
        // "ab.jpg" is loaded; the explicit else keeps a recycled row from showing a previous
        // image.
        if(item.get(TAG_IMG).length()>5)
        imageLoader.displayImage(imgurl, holder.img, options,imageListener);

        else holder.img.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
        return convertView;
    }
   
    /**
     * Empties the backing list without notifying the ListView.
     */
    public void clear()
    {
    	if(list.size()>0)
    		list.clear();
    		
    }
}
}
