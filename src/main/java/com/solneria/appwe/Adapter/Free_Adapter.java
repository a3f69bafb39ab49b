/*
 * Shows one row per country, and each row holds a nested, non-scrolling list of that country's
 * servers built by Server_City_Adapter. On each bind, the country is looked up by name in the flag
 * picker. Its flag is drawn on the row and also handed to the nested adapter for its rows. The row
 * title carries the server count taken from the nested adapter. A server click inside any nested
 * list is forwarded to the single listener set here, so that listener must be set before the user
 * can tap a server.
 */
package com.solneria.appwe.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solneria.appwe.Model.Parent_Server_Adapter;
import com.solneria.appwe.R;
import com.solneria.appwe.Utils.Constant;
import com.usa_vpn.country_picker.Country_Flag_Picker;
import com.usa_vpn.country_picker.Country;

import java.util.ArrayList;

public class Free_Adapter extends RecyclerView.Adapter<ContentViewHolder> {

    /**
     * One entry per country row; its citiesList supplies the nested rows.
     */
    ArrayList<Parent_Server_Adapter> vray_models;
    public Context mContext;
    private Server_City_Adapter.OnItemClickListener mOnItemClickListener;
     Country_Flag_Picker picker;
    SharedPreferences main_country_pref;
    /**
     * Country found for the row being bound. It is kept in a field, so when picker is null it
     * keeps the value from the previous bind, or null before any bind.
     */
    Country countries;

    public Free_Adapter(Context context, ArrayList<Parent_Server_Adapter> vray_models, Country_Flag_Picker picker){
        this.mContext = context;
        this.vray_models = vray_models;
        this.picker = picker;
        if(context != null){
            // Read in onCreateViewHolder; left null when no context is given.
            main_country_pref = context.getSharedPreferences("DATA", Context.MODE_PRIVATE);
        }

    }

    @Override
    public int getItemCount() {
        return vray_models.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is only reused for the same position.
        return position;
    }

    public void setOnItemClickListener(Server_City_Adapter.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @SuppressLint({"ObsoleteSdkInt", "SetTextI18n"})
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onBindViewHolder(ContentViewHolder contentViewHolder, int position) {

        Parent_Server_Adapter country_model = vray_models.get(position);
        if(picker != null){
            countries = picker.getCountryByName(country_model.getV2ray_country_name());
        }

        // nested list of the servers in this country
        Server_City_Adapter cities_list_adapter = new Server_City_Adapter(mContext,country_model.citiesList,countries);
        contentViewHolder.citiesListRecyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        contentViewHolder.citiesListRecyclerview.setNestedScrollingEnabled(false);
        ViewCompat.setNestedScrollingEnabled(contentViewHolder.citiesListRecyclerview, false);
        contentViewHolder.citiesListRecyclerview.setAdapter(cities_list_adapter);
        if(contentViewHolder.citiesListRecyclerview.getAdapter() != null){
            // The count comes from the nested adapter's list size; for example, a country with
            // three servers shows as "Name (3)".
            contentViewHolder.countryName.setText(country_model.getV2ray_country_name()+" ("+contentViewHolder.citiesListRecyclerview.getAdapter().getItemCount()+")");
        }

                                if(countries != null){
                                            Bitmap bitmap1 = Constant.decodeSampledBitmapFromResource(mContext.getResources(), countries.getFlag(), 50, 50);
                                            contentViewHolder.countryImage.setImageBitmap(bitmap1);
                                }

                               cities_list_adapter.setOnItemClickListener(new Server_City_Adapter.OnItemClickListener() {
                                   @Override
                                   public void onItemClick() {
                                       // The listener is called without a null check, so
                                       // setOnItemClickListener must run before any server is
                                       // tapped.
                                       mOnItemClickListener.onItemClick();
                                   }
                               });

    }

    @NonNull
    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // Either branch inflates the same row layout, whatever the dark-mode preference holds.
        if (main_country_pref.contains("is_show_darkmode")) {

            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.server_smart_loc_list_layout, viewGroup, false);
            return new ContentViewHolder(view);

        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.server_smart_loc_list_layout, viewGroup, false);
            return new ContentViewHolder(view);
        }

    }

    public  interface OnItemClickListener {
        void onItemClick();
    }
}
