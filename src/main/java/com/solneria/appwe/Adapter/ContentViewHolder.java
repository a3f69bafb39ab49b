package com.solneria.appwe.Adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solneria.appwe.R;
import com.solneria.appwe.Utils.Server_Flag;

/**
 * A country row of Free_Adapter: its name, flag and the nested list of its servers.
 */
public class ContentViewHolder extends RecyclerView.ViewHolder {
    public RecyclerView citiesListRecyclerview;
    public TextView countryName;
    public Server_Flag countryImage;

    public ContentViewHolder(View view) {
        super(view);
        citiesListRecyclerview = view.findViewById(R.id.cities_list_recyclerView);
        countryName = view.findViewById(R.id.countryName);
        countryImage = view.findViewById(R.id.countryImage);
    }
}
