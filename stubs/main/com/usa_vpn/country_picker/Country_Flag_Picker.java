// Stand-in for the country flag picker library (not served): countries and English names from java.util.Locale,
// flags from the app drawables flag_<ISO code>.
package com.usa_vpn.country_picker;

import android.content.Context;

import java.util.Locale;

public class Country_Flag_Picker {
    private final Context context;

    private Country_Flag_Picker(Context context) {
        this.context = context;
    }

    /** The country whose English name is the one given, ignoring case; null when there is none. */
    public Country getCountryByName(String name) {
        for (String code : Locale.getISOCountries()) {
            if (new Locale("", code).getDisplayCountry(Locale.ENGLISH).equalsIgnoreCase(name)) {
                return new Country(context, code);
            }
        }
        return null;
    }

    public static class Builder {
        private Context context;

        public Builder with(Context context) {
            this.context = context;
            return this;
        }

        public Builder listener(OnSelectCountry listener) {
            return this;
        }

        public Country_Flag_Picker build() {
            return new Country_Flag_Picker(context);
        }
    }
}
