package com.selsavia.ftuappcore.data;

import java.util.Arrays;
import java.util.Locale;

/**
 * Country names for the consult form's country spinner.
 */
public class CountriesData
{
	/**
	 * Every ISO country, named the way RequestConsultation names the practice's default country,
	 * sorted.
	 */
	public static String[] getCountries()
	{
		String[] codes = Locale.getISOCountries();
		String[] countries = new String[codes.length];
		for( int i = 0; i < codes.length; i++ )
		{
			countries[i] = new Locale( "US", codes[i] ).getDisplayCountry();
		}
		// Sorted by display name, so the spinner's order does not follow the ISO codes' order.
		Arrays.sort( countries );
		return countries;
	}
}
