/*
 * Strips every whitespace character from text as it is typed or pasted, so fields using this
 * filter never contain spaces.
 */
package com.renrirex.iplat4mandroid.login;

import android.text.InputFilter;
import android.text.Spanned;

public class iPlat4MLoginInputFilter implements InputFilter {

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
			return source.toString().replaceAll("\\s", "");
		
	}

}
