/*
 * Gives each subclass activity a navigation drawer wrapped around its own layout, opened and
 * closed at Gravity.RIGHT. A subclass calls setContentView, which nests its layout inside a shared
 * frame and then runs makelist() to load the drawer titles, icons and font, build the adapters and
 * wire the drawer toggle and item clicks; onRestart() runs makelist() again. Drawer items either
 * start other activities or open search dialogs that pass a minimum, a maximum and a filter type
 * as intent extras. The entry chosen from R.array.ostan is saved in the "settings" preferences by
 * chooseCityDialog and read back by myAdapter when it labels that row.
 */
package com.cynenix.persiandesigners;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class DrawerActivity extends ActionBarActivity {

	/**
	 * Reassigned by every makelist() call, including the one from onRestart(), so they follow the
	 * activity that was set up or restarted most recently.
	 */
	static DrawerLayout mDrawerLayout;
	static LinearLayout mDrawer;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;

	myAdapter adapter;
	Typeface typeface;
	private final String COUNTRY = "country";
	private final String FLAG = "flag";

	private final String COUNT = "count";
	String mTitle = "";
	private SimpleAdapter mAdapter;
	String[] mCountries;
	protected LinearLayout fullLayout;
	protected FrameLayout actContent;
	String[] memoTitles;

	/**
	 * One icon per drawer position, used both for mList and by myAdapter.getView.
	 * R.array.itemsNologin may hold at most these 12 entries, or building mList and rendering rows
	 * index past the end.
	 */
	int[] mFlags = { R.drawable.homeicon, R.drawable.newadd2,
			R.drawable.favorits2, R.drawable.home, R.drawable.level, R.drawable.home,
			R.drawable.gheymat, R.drawable.ic_action_help,
			R.drawable.ic_action_error, R.drawable.ic_action_call,
			R.drawable.ic_launcher, R.drawable.ic_launcher };
	/**
	 * Starting hit-count text for each position, where "" means no hits yet; incrementHitCount
	 * turns "" into " 1 ".
	 */
	String[] mCount = { "", "", "", "", "", "", "", "", "", "", "", "", "", "",
			"" };
	private List<HashMap<String, String>> mList;

	int in, to;

	int page = 0;

	/**
	 * Last drawer position accepted by highlightSelectedCountry; -1 means none, which leaves the
	 * action-bar title unchanged.
	 */
	int mPosition = -1;

	/**
	 * Inflates act_layout as the outer frame, inflates the subclass layout into its act_content
	 * FrameLayout, and installs the frame as the real content, so every subclass screen sits
	 * inside the drawer layout.
	 */
	@Override
	public void setContentView(int layoutResID) {
		fullLayout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.act_layout, null);
		actContent = (FrameLayout) fullLayout.findViewById(R.id.act_content);
		getLayoutInflater().inflate(layoutResID, actContent, true);
		super.setContentView(fullLayout);

		// Must come after super.setContentView, because makelist() looks up drawer_list, drawer
		// and drawer_layout by id in the view tree just installed.
		makelist();
	}

	/**
	 * Loads the yekan.ttf font and the drawer titles, builds both adapters, creates the drawer
	 * toggle, and attaches the item-click handler and myAdapter to the drawer list. Each call
	 * replaces all of these, including the static drawer fields.
	 */
	private void makelist() {
		
		typeface = Typeface.createFromAsset(getAssets(), "yekan.ttf");
		getSharedPreferences("settings", Context.MODE_PRIVATE);
		
		mCountries = getResources().getStringArray(R.array.itemsNologin);

		mTitle = (String) getTitle();

		// for list
		mDrawerList = (ListView) findViewById(R.id.drawer_list);
		mDrawer = (LinearLayout) findViewById(R.id.drawer);
		memoTitles = getResources().getStringArray(R.array.itemsNologin);
		// This adapter shows memoTitles with mFlags and is the one attached to mDrawerList at the
		// end; mAdapter below binds mList and is the one incrementHitCount refreshes.
		adapter = new myAdapter(this, memoTitles, mFlags);

		mList = new ArrayList<HashMap<String, String>>();
		// Builds one map per title, holding the title, the icon id as text and the count text;
		// mCountries must be no longer than mFlags (12) or mCount (15).
		for (int i = 0; i < mCountries.length; i++) {
			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put(COUNTRY, mCountries[i]);
			hm.put(FLAG, Integer.toString(mFlags[i]));
			hm.put(COUNT, mCount[i]);
			mList.add(hm);
		}

		// Pairs each map key with a view id: FLAG fills R.id.flag and COUNTRY fills R.id.country,
		// while COUNT is kept in the maps but not bound to any view.
		String[] from = { FLAG, COUNTRY };
		int[] to = new int[] { R.id.flag, R.id.country };
		mAdapter = new SimpleAdapter(this, mList, R.layout.drawer_layout, from,
				to);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, // DrawerLayout
																		// object
				R.drawable.ic_navigation_drawer, // nav drawer icon to replace
													// 'Up' caret
				R.string.drawer_open, // "open drawer"
				R.string.drawer_close) { // "close drawer"

			// The home button toggles the drawer at Gravity.RIGHT and then returns false, so
			// DrawerActivity.onOptionsItemSelected also passes that item on to
			// super.onOptionsItemSelected.
			@Override
			public boolean onOptionsItemSelected(MenuItem item) {

				if (item != null && item.getItemId() == android.R.id.home) {
					if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
						mDrawerLayout.closeDrawer(Gravity.RIGHT);
					} else {
						mDrawerLayout.openDrawer(Gravity.RIGHT);
					}
				}
				return false;
			}

		};
		// The toggle built here, with ic_launcher as its icon, is the one kept in mDrawerToggle,
		// registered as the drawer listener and consulted by onOptionsItemSelected.
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, // DrawerLayout
																		// object
				R.drawable.ic_launcher, // nav drawer icon to replace 'Up' caret
				R.string.drawer_open, // "open drawer"
				R.string.drawer_close) { // "close drawer"

			@Override
			public boolean onOptionsItemSelected(MenuItem item) {

				if (item != null && item.getItemId() == android.R.id.home) {
					if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
						mDrawerLayout.closeDrawer(Gravity.RIGHT);
					} else {
						mDrawerLayout.openDrawer(Gravity.RIGHT);
					}
				}
				return false;
			}

		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		// set country click listener
		mDrawerList.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The drawer is closed before any branch runs, so it is shutting when a dialog or
				// new activity appears; for position 3 this is the only effect.
				mDrawerLayout.closeDrawer(mDrawer);
				Intent in;

				// Positions follow the order of R.array.itemsNologin. Position 3 only closes the
				// drawer. Every other branch except 0, 10 and 11 needs a network connection and
				// shows a toast without one.
				switch (position) {

				case 0:

					// Position 0 goes to FistActiivty with no extras and no network check.
					startActivity(new Intent(DrawerActivity.this,
							FistActiivty.class));
					break;
				case 1:
					if (NetworkAvailable.isNetworkAvailable(DrawerActivity.this)) {
						in = new Intent(DrawerActivity.this, NewAdd.class);
						startActivity(in);
					} else {
						MyToast.makeText(DrawerActivity.this,
								Z_Farsi.Convert(getString(R.string.nointernet)));

					}
					break;
				case 2:
					if (NetworkAvailable.isNetworkAvailable(DrawerActivity.this)) {
						in = new Intent(DrawerActivity.this, Filters.class);
						// Filters is given for=fav here, while the search dialogs send other for
						// values to FistActiivty.
						in.putExtra("for", "fav");
						startActivity(in);
					} else {
						MyToast.makeText(DrawerActivity.this,
								Z_Farsi.Convert(getString(R.string.nointernet)));

					}
					break;

				case 4: // search
					// dialog for game level
					if (NetworkAvailable.isNetworkAvailable(DrawerActivity.this)) {
						levelDialog();
					} else {
						MyToast.makeText(DrawerActivity.this,
								Z_Farsi.Convert(getString(R.string.nointernet)));

					}
					break;
				case 5: // search
					// dialog for home level
					if (NetworkAvailable.isNetworkAvailable(DrawerActivity.this)) {
						levelHomeDialog();
					} else {
						MyToast.makeText(DrawerActivity.this,
								Z_Farsi.Convert(getString(R.string.nointernet)));

					}
					break;
				case 6: // search
					// dialog for price
					if (NetworkAvailable.isNetworkAvailable(DrawerActivity.this)) {
						priceDialog();
					} else {
						MyToast.makeText(DrawerActivity.this,
								Z_Farsi.Convert(getString(R.string.nointernet)));

					}

					break;

				case 7:

					// Positions 7 and 8 open the same Page activity and differ only in the w
					// extra: aboutus or rules.
					if (NetworkAvailable.isNetworkAvailable(DrawerActivity.this)) {
						in = new Intent(DrawerActivity.this, Page.class);
						in.putExtra("w", "aboutus");
						startActivity(in);
					} else {
						MyToast.makeText(DrawerActivity.this,
								Z_Farsi.Convert(getString(R.string.nointernet)));

					}
					break;
				case 8:
					if (NetworkAvailable.isNetworkAvailable(DrawerActivity.this)) {
						in = new Intent(DrawerActivity.this, Page.class);
						in.putExtra("w", "rules");
						startActivity(in);
					} else {
						MyToast.makeText(DrawerActivity.this,
								Z_Farsi.Convert(getString(R.string.nointernet)));

					}
					break;
				case 9:
					if (NetworkAvailable.isNetworkAvailable(DrawerActivity.this)) {
						in = new Intent(DrawerActivity.this, Contactus.class);
						startActivity(in);
					} else {
						MyToast.makeText(DrawerActivity.this,
								Z_Farsi.Convert(getString(R.string.nointernet)));

					}
					break;
				case 10:
					// Position 10 needs no network: the list comes from resources and the choice
					// is saved in preferences.
					chooseCityDialog();
					break;
				case 11:
					startActivity(new Intent(DrawerActivity.this, AdTypes.class));
					break;
				default:
					break;
				}
			}

			// Builds a dialog on the shared search layout. levelHomeDialog and levelDialog build
			// the same dialog and differ only in their texts and in the for value sent: price
			// here, homelvel and level there.
			private void priceDialog() { // for filtering price

				final Dialog dialog = new Dialog(DrawerActivity.this,
						R.style.DialogStyler);

				dialog.setContentView(R.layout.search);
				dialog.setTitle(Z_Farsi.Convert("جستجو براساس قیمت"));

				TextView tvinfo = (TextView) dialog.findViewById(R.id.tvinfo);
				tvinfo.setTypeface(typeface);
				tvinfo.setText(Z_Farsi.Convert("جستجو براساس قیمت"));

				TextView tvmin = (TextView) dialog.findViewById(R.id.tvmin);
				tvmin.setTypeface(typeface);
				tvmin.setText(Z_Farsi.Convert("حداقل (تومان) :"));

				TextView tvmax = (TextView) dialog
						.findViewById(R.id.tvmax);
				tvmax.setTypeface(typeface);
				tvmax.setText(Z_Farsi.Convert("حداکثر (تومان ):"));

				final EditText min = (EditText) dialog.findViewById(R.id.min);
				min.setTypeface(typeface);

				final EditText max = (EditText) dialog.findViewById(R.id.max);
				max.setTypeface(typeface);

				Button btOK = (Button) dialog.findViewById(R.id.submit);
				btOK.setTypeface(typeface);
				btOK.setText(Z_Farsi.Convert("جستجو"));

				btOK.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent in = new Intent(DrawerActivity.this,
								FistActiivty.class);
						// Both fields are trimmed but not checked, so an empty or non-numeric
						// entry reaches FistActiivty unchanged, for example min "" with max
						// "5000".
						in.putExtra("min", min.getText().toString().trim());
						in.putExtra("max", max.getText().toString().trim());
						in.putExtra("for", "price");
						startActivity(in);

						// Dismissed after startActivity, so the dialog stays open if startActivity
						// throws.
						dialog.dismiss();

					}
				});

				Button btNO = (Button) dialog.findViewById(R.id.close);
				btNO.setTypeface(typeface);
				btNO.setText(Z_Farsi.Convert("بیخیال"));
				btNO.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();

					}
				});
				dialog.show();

				// Sizing is applied after show(). On large and xlarge screens the width is a fixed
				// 800 pixels; on all other screens the window takes the full width. In both cases
				// the height wraps the content.
				if (((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
						|| ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)) {
					dialog.getWindow().setLayout(800, WindowManager.LayoutParams.WRAP_CONTENT);
					// This is a tablet

				} else {

					WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
					lp.copyFrom(dialog.getWindow().getAttributes());
					lp.width = WindowManager.LayoutParams.MATCH_PARENT;
					lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

					// Apply the newly created LayoutParams to the dialog
					// window
					dialog.getWindow().setAttributes(lp);

				}

			}

			// Same dialog as priceDialog, sending for=homelvel with the trimmed min and max text
			// to FistActiivty.
			private void levelHomeDialog() { // for filtering home level

				final Dialog dialog = new Dialog(DrawerActivity.this,
						R.style.DialogStyler);

				dialog.setContentView(R.layout.search);
				dialog.setTitle(Z_Farsi.Convert("جستجو براساس لول سطح خانه"));

				TextView tvinfo = (TextView) dialog.findViewById(R.id.tvinfo);
				tvinfo.setTypeface(typeface);
				tvinfo.setText(Z_Farsi.Convert("جستجو براساس لول سطح خانه"));

				TextView tvmin = (TextView) dialog.findViewById(R.id.tvmin);
				tvmin.setTypeface(typeface);
				tvmin.setText(Z_Farsi.Convert("حداقل"));

				TextView tvmax = (TextView) dialog
						.findViewById(R.id.tvmax);
				tvmax.setTypeface(typeface);
				tvmax.setText(Z_Farsi.Convert("حداکثر"));

				final EditText min = (EditText) dialog.findViewById(R.id.min);
				min.setTypeface(typeface);

				final EditText max = (EditText) dialog.findViewById(R.id.max);
				max.setTypeface(typeface);

				Button btOK = (Button) dialog.findViewById(R.id.submit);
				btOK.setTypeface(typeface);
				btOK.setText(Z_Farsi.Convert("جستجو"));

				btOK.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent in = new Intent(DrawerActivity.this,
								FistActiivty.class);
						in.putExtra("min", min.getText().toString().trim());
						in.putExtra("max", max.getText().toString().trim());
						in.putExtra("for", "homelvel");
						startActivity(in);

						dialog.dismiss();

					}
				});

				Button btNO = (Button) dialog.findViewById(R.id.close);
				btNO.setTypeface(typeface);
				btNO.setText(Z_Farsi.Convert("بیخیال"));
				btNO.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();

					}
				});
				dialog.show();

				if (((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
						|| ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)) {
					dialog.getWindow().setLayout(800, WindowManager.LayoutParams.WRAP_CONTENT);
					// This is a tablet

				} else {
					WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
					lp.copyFrom(dialog.getWindow().getAttributes());
					lp.width = WindowManager.LayoutParams.MATCH_PARENT;
					lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

					// Apply the newly created LayoutParams to the dialog
					// window
					dialog.getWindow().setAttributes(lp);

				}

			}

			// Same dialog as priceDialog, sending for=level with the trimmed min and max text to
			// FistActiivty.
			private void levelDialog() { // for filtering level

				final Dialog dialog = new Dialog(DrawerActivity.this,
						R.style.DialogStyler);

				dialog.setContentView(R.layout.search);
				dialog.setTitle(Z_Farsi.Convert("جستجو براساس لول  بازی"));

				TextView tvinfo = (TextView) dialog.findViewById(R.id.tvinfo);
				tvinfo.setTypeface(typeface);
				tvinfo.setText(Z_Farsi.Convert("جستجو براساس لول بازی "));

				TextView tvmin = (TextView) dialog.findViewById(R.id.tvmin);
				tvmin.setTypeface(typeface);
				tvmin.setText(Z_Farsi.Convert("حداقل"));

				TextView tvmax = (TextView) dialog
						.findViewById(R.id.tvmax);
				tvmax.setTypeface(typeface);
				tvmax.setText(Z_Farsi.Convert("حداکثر"));

				final EditText min = (EditText) dialog.findViewById(R.id.min);
				min.setTypeface(typeface);

				final EditText max = (EditText) dialog.findViewById(R.id.max);
				max.setTypeface(typeface);

				Button btOK = (Button) dialog.findViewById(R.id.submit);
				btOK.setTypeface(typeface);
				btOK.setText(Z_Farsi.Convert("جستجو"));

				btOK.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent in = new Intent(DrawerActivity.this,
								FistActiivty.class);
						in.putExtra("min", min.getText().toString().trim());
						in.putExtra("max", max.getText().toString().trim());
						in.putExtra("for", "level");
						startActivity(in);

						dialog.dismiss();

					}
				});

				Button btNO = (Button) dialog.findViewById(R.id.close);
				btNO.setTypeface(typeface);
				btNO.setText(Z_Farsi.Convert("بیخیال"));
				btNO.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();

					}
				});
				dialog.show();

				if (((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
						|| ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)) {
					dialog.getWindow().setLayout(800, WindowManager.LayoutParams.WRAP_CONTENT);
					// This is a tablet

				} else {
					WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
					lp.copyFrom(dialog.getWindow().getAttributes());
					lp.width = WindowManager.LayoutParams.MATCH_PARENT;
					lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

					// Apply the newly created LayoutParams to the dialog
					// window
					dialog.getWindow().setAttributes(lp);

				}

			}

		});
		// set the custom adapter
		mDrawerList.setAdapter(adapter);

	}

	/**
	 * Lists R.array.ostan in an AlertDialog with a custom view. A tap saves the choice and then
	 * either restarts FistActiivty or opens Filters, and the dialog closes after either branch.
	 */
	private void chooseCityDialog() {
		final String[] names = getResources().getStringArray(R.array.ostan);
		android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(
				DrawerActivity.this);
		View convertView = getLayoutInflater().inflate(R.layout.newcardialog,
				null);

		alertDialog.setView(convertView);
		alertDialog.setTitle(Z_Farsi.Convert("انتخاب استان"));
		ListView lv = (ListView) convertView.findViewById(R.id.listView1);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.newcardialogitme, names);
		lv.setAdapter(adapter);
		final android.app.AlertDialog alert = alertDialog.create();
		alert.show();
		// The title view is found by its platform id name; if the lookup finds nothing, the null
		// check below skips the right alignment.
		int alertTitle = getResources().getIdentifier("alertTitle", "id",
				"android");
		TextView title = (TextView) alert.findViewById(alertTitle);
		if (title != null) {
			title.setGravity(Gravity.RIGHT);
		}
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {

				SharedPreferences settings = getSharedPreferences("settings",
						MODE_PRIVATE);
				SharedPreferences.Editor pref = settings.edit();

				// Stores the index and the name together. myAdapter reads ostan back as an index
				// into the same array, and -1, the default when the key is absent, means nothing
				// chosen. commit() writes synchronously, before the next activity starts.
				pref.putInt("ostan", position);
				pref.putString("ostanName", names[position]);
				pref.commit();
				// Index 0 opens FistActiivty with the chosen name and finishes this activity. Any
				// other index opens Filters with sort=cup and keeps this activity on the back
				// stack.
				if (position == 0) {

					Intent in = new Intent(DrawerActivity.this,
							FistActiivty.class);
					in.putExtra("ostan", names[position]);
					startActivity(in);

					DrawerActivity.this.finish();

				} else {
					Intent in = new Intent(DrawerActivity.this, Filters.class);
					in.putExtra("sort", "cup");
					startActivity(in);
				}
				alert.dismiss();
			}
		});
	}

	/**
	 * Rebuilding the drawer here re-renders the ostan row with any choice saved while away, and
	 * points the static drawer fields back at this activity.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		makelist();
	}

	/**
	 * Static so other classes can toggle the drawer without an instance. Both fields point at
	 * whichever DrawerActivity ran makelist() last. The open check uses the drawer view, but
	 * closing and opening use Gravity.RIGHT, so both must refer to the same drawer.
	 */
	public static boolean open() {
		if (mDrawerLayout.isDrawerOpen(mDrawer)) {
			mDrawerLayout.closeDrawer(Gravity.RIGHT);
		} else {
			mDrawerLayout.openDrawer(Gravity.RIGHT);
		}
		return true;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	/**
	 * The toggle sees the item first; since its home handling returns false, home presses still
	 * reach super after the drawer is toggled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Reads the count text for position in mList, adds one and stores it padded with spaces. For
	 * example, "" becomes " 1 ", and " 3 " is trimmed to 3 and stored as " 4 ". A non-numeric
	 * count throws NumberFormatException, and a position outside mList throws
	 * IndexOutOfBoundsException.
	 */
	public void incrementHitCount(int position) {

		// Get the count that corresponds to the selected country
		HashMap<String, String> item = mList.get(position);
		String count = item.get(COUNT);

		// Remove the old count since it will change
		item.remove(COUNT);

		// An empty string marks a position with no hits yet, so it starts at one instead of being
		// parsed.
		if (count.equals("")) {
			count = " " + 1 + " ";
		} else { // Parse the String to integer so we can increment it
			int cnt = Integer.parseInt(count.trim());
			cnt++;
			count = " " + cnt + " ";
		}
		// Store the new count inside the map
		item.put(COUNT, count);

		// Notify the adapter to refresh the views of the listview
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Keeps the checked drawer row among positions 0 to 4 and shows its title in the action bar.
	 * Example: checking 2 stores mPosition 2 and sets the title to mCountries[2]; checking 7
	 * afterwards re-checks 2 and leaves that title.
	 */
	public void highlightSelectedCountry() {

		// Get the position of the selected item
		int selectedItem = mDrawerList.getCheckedItemPosition();

		// Rows above 4 cannot stay checked: the previous accepted position is re-checked instead.
		if (selectedItem > 4) {

			mDrawerList.setItemChecked(mPosition, true);

		} else {

			mPosition = selectedItem;
		}

		// getCheckedItemPosition gives -1 when nothing is checked, so the title is only set once a
		// row at position 0 to 4 has been accepted.
		if (mPosition != -1) {

			getSupportActionBar().setTitle(mCountries[mPosition]);
		}

	}

	/**
	 * Draws drawer rows from parallel title and icon arrays, indexed by the same position, and
	 * gives special styling to the ostan row and the sort row.
	 */
	class myAdapter extends ArrayAdapter<String> {
		Context context;
		int[] images;
		String[] titlearray;

		myAdapter(Context c, String[] title, int[] imgs) {
			super(c, R.layout.drawer_layout, R.id.title, title);
			this.context = c;
			this.images = imgs;
			this.titlearray = title;
		}

		/**
		 * Reuses the holder stored in a recycled row's tag, or inflates drawer_layout and stores a
		 * new holder. It then resets the shared styling and applies the special case matching the
		 * row's title.
		 */
		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			myViewHolder holder = null;
			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				row = inflater.inflate(R.layout.drawer_layout, parent, false);
				holder = new myViewHolder(row);
				row.setTag(holder);
			} else {
				holder = (myViewHolder) row.getTag();
			}
			holder.myTitle.setTypeface(typeface);
			// a recycled row may carry the sort row's styling: each row starts from the layout's values
			holder.vi.setVisibility(View.GONE);
			holder.myTitle.setTextColor(Color.parseColor("#212121"));
			// 48 is scaled by screen density, giving 48dp; at density 2.0 this is 96 pixels.
			holder.rlS.getLayoutParams().height = (int) (48 * getResources().getDisplayMetrics().density);
			holder.myimage.setVisibility(View.VISIBLE);
			holder.myimage.setImageResource(images[position]);
			// The row whose title equals this literal shows the saved ostan: the "all" suffix when
			// nothing is stored, otherwise the name at the stored index in R.array.ostan.
			if (titlearray[position].equals("استان")) {
				SharedPreferences settings = getSharedPreferences("settings",
						MODE_PRIVATE);// for selected ostan

				int ostan = settings.getInt("ostan", -1);

				if (ostan == -1) {

					holder.myTitle.setText(Z_Farsi.Convert(titlearray[position])
							+ " (همه استان ها)");
				} else {
					String[] ostans = getResources().getStringArray(
							R.array.ostan);
					holder.myTitle.setText(Z_Farsi.Convert(titlearray[position])
							+ " (" + ostans[ostan] + ")");
				}
			} else if (titlearray[position].equals(getString(R.string.sort))) {
				// 105 is a raw pixel height, not dp.
				holder.vi.setVisibility(View.VISIBLE);
				holder.myTitle.setText(Z_Farsi.Convert(titlearray[position]));
				holder.myTitle.setTextColor(Color.parseColor("#A6A6A6"));
				holder.rlS.getLayoutParams().height = 105;
				holder.myimage.setVisibility(View.GONE);
			} else {
				holder.myTitle.setText(Z_Farsi.Convert(titlearray[position]));
			}

			return row;
		}

		/**
		 * Caches the icon, title, container and divider views of one inflated row, so getView
		 * looks them up once per row instead of on every bind.
		 */
		class myViewHolder {
			ImageView myimage;
			TextView myTitle;
			RelativeLayout rlS;
			View vi;

			myViewHolder(View v) {
				myimage = (ImageView) v.findViewById(R.id.flag);
				myTitle = (TextView) v.findViewById(R.id.country);
				rlS = (RelativeLayout) v.findViewById(R.id.layoutLV);
				vi = v.findViewById(R.id.v);
			}
		}
	}

}
