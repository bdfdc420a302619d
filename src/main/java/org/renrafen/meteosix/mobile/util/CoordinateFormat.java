package org.renrafen.meteosix.mobile.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Format in which coordinates are shown: up to four decimals with a point, in every language.
 */
public class CoordinateFormat {

	public static DecimalFormat getInstance() {
		return new DecimalFormat("0.####", new DecimalFormatSymbols(Locale.ENGLISH));
	}
}
