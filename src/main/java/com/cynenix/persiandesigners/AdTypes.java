package com.cynenix.persiandesigners;

import android.os.Bundle;

/**
 * Normal ads (Fragment_A) above VIP ads (Fragment_B), each half of the screen.
 */
public class AdTypes extends DrawerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adtypes);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
}
