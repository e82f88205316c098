// Stand-in for Google+ (Play services), which is not served: names of the API and its scope only.
package com.google.android.gms.plus;

public class Plus {

	/**
	 * A string here; the real one is an Api object.
	 */
	public static final String API = "Plus.API";
	public static final String SCOPE_PLUS_LOGIN = "plus.login";
}
