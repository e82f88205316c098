// Stand-in for the Google+ +1 button: a plain button that shows "+1" once initialised and reaches
// no service.
package com.google.android.gms.plus;

import android.content.Context;
import android.widget.Button;

public class PlusOneButton extends Button {

	public PlusOneButton(Context context) {
		super(context);
	}

	/**
	 * Ignores both arguments; the real button binds to the URL.
	 */
	public void initialize(String url, int activityRequestCode) {
		setText("+1");
	}
}
