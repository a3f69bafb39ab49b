// Stand-in for the country flag picker library (not served): countries and English names from java.util.Locale,
// flags from the app drawables flag_<ISO code>.
package com.usa_vpn.country_picker;

public interface OnSelectCountry {
    void onSelectCountry(Country country);
}
