package com.cynenix.persiandesigners;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ServiceHandler {

	public final static int GET = 1;

	/**
	 * Fetches url and returns the body as EntityUtils reads it: ISO-8859-1 when the server names
	 * no charset, which the callers re-decode as UTF-8. Text outside ASCII in the url, such as a
	 * province, is sent percent-encoded as UTF-8. Returns null on any failure.
	 */
	public String makeServiceCall(String url, int method) {
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(new HttpGet(URI.create(url)
					.toASCIIString()));
			if (response.getStatusLine().getStatusCode() != 200) {
				return null;
			}
			return EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			return null;
		}
	}
}
