// Stand-in for the country flag picker library (not served): countries and English names from java.util.Locale,
// flags from the app drawables flag_<ISO code>.
package com.usa_vpn.country_picker;

import android.content.Context;

import java.util.Locale;

public class Country {
    private final Context context;
    private final String code;

    Country(Context context, String code) {
        this.context = context;
        this.code = code;
    }

    /** The drawable flag_<code>, or 0 when the app ships none for this country. */
    public int getFlag() {
        return context.getResources().getIdentifier("flag_" + code.toLowerCase(Locale.ROOT), "drawable", context.getPackageName());
    }
}
