/*
 * Orders strings alphabetically ignoring case, so "apple" sorts before "Banana". The raw compare
 * casts both arguments to String, so other element types throw ClassCastException.
 */
package com.dralefen.passion;

import java.util.Comparator;

class CaseInsensitiveComparator implements Comparator {

	final SettingsActivity	activity;

	CaseInsensitiveComparator(SettingsActivity activity) {
		this.activity = activity;
	}

	public int compareStrings(String str1, String str2) {
		return str1.compareToIgnoreCase(str2);
	}

	public int compare(Object extra1, Object extra2) {
		return compareStrings((String) extra1, (String) extra2);
	}
}
