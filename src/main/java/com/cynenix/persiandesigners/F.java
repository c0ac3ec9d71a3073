/*
 * Provides farsi(), which loads a string resource by id and returns it passed through
 * Z_Farsi.Convert.
 */
package com.cynenix.persiandesigners;

import android.app.ProgressDialog;
import android.content.Context;

public class F {
	
	Context contexts;
	String fields,values,data;
	static ProgressDialog pDialog;
	Boolean work;
	
	public static String farsi(Context context, int resourcePick){
		return Z_Farsi.Convert(context.getString(resourcePick));
	}
}
