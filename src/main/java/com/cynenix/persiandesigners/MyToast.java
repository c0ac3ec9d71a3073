/*
 * Shows a long-duration toast whose view is a custom TextView: white text in the yekan font on a
 * dark grey background, sized from the toast dimension resource, right-aligned and at least two
 * lines tall.
 */
package com.cynenix.persiandesigners;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

class MyToast {
	
	
	
	public static void makeText(Context context, String message) {
		
		// The font is loaded from assets again on each call.
		Typeface typ = Typeface.createFromAsset(context.getAssets(), "yekan.ttf");
		LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
		TextView tv = new TextView(context);
        tv.setBackgroundColor(Color.DKGRAY);
        tv.setTextColor(Color.WHITE);  
        // getDimension already returns pixels, so the unit is given as pixels to avoid scaling the
        // size a second time.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.toast));
        tv.setTypeface(typ); 
        tv.setPadding(10, 10, 10, 10);
        tv.setText(message);
        tv.setMinLines(2);
        tv.setLayoutParams(params);
        tv.setGravity(Gravity.RIGHT); 
		toast.setView(tv);
		toast.show();
	}
	

}
