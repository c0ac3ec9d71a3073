package com.cynenix.persiandesigners;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The payment page of the new ad whose id comes under "adid".
 */
public class Payit extends DrawerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payit);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		WebView web = (WebView) findViewById(R.id.webview);
		web.setWebViewClient(new WebViewClient());
		web.loadUrl("http://shop-server.example/payit.php?adid="
				+ getIntent().getStringExtra("adid"));
	}
}
