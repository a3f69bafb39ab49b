/*
 * Binds one row per server of a single country: its name, a marker for the currently chosen
 * server, a premium icon, a colour-coded ping and the country's flag. The flag country comes from
 * the outer per-country adapter, which also sets the click listener and forwards its calls.
 * Tapping a row copies that server into an api_model, saves it under "jewelvpn_server_model" in
 * the "DATA" preferences, sets Constant.IS_RUN and then calls the listener. The listener must
 * therefore be set before any tap.
 */
package com.solneria.appwe.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solneria.appwe.Model.Cities_Server_List_Pojo;
import com.solneria.appwe.Model.api_model;
import com.solneria.appwe.R;
import com.solneria.appwe.Utils.Constant;
import com.solneria.appwe.Utils.Server_Flag;
import com.usa_vpn.country_picker.Country;

import java.util.ArrayList;

public class Server_City_Adapter extends RecyclerView.Adapter<Server_City_Adapter.CityViewHolder> {


    /**
     * Servers of one country, shown in list order.
     */
    public ArrayList<Cities_Server_List_Pojo> city_list;
    public Context mContext;
    /**
     * Flag country used for every row; when it is null, no flag bitmap is set.
     */
    Country countries;
    /**
     * Read for the chosen server on each bind and written on click; left null when no context is
     * given.
     */
    SharedPreferences cities_adapter_sharedPreferences;

    public Server_City_Adapter(Context context, ArrayList<Cities_Server_List_Pojo> city_list, Country countries) {
        this.mContext = context;
        this.city_list = city_list;
        this.countries = countries;
        if(context != null){
            cities_adapter_sharedPreferences = context.getSharedPreferences("DATA", Context.MODE_PRIVATE);

        }

    }

    @Override
    public int getItemCount() {
        return city_list.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int i) {
        // A distinct view type per position means a holder is only reused for the row it was made
        // for.
        return i;
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }


    @Override
    public void onBindViewHolder(@NonNull Server_City_Adapter.CityViewHolder holder, int position) {

        Cities_Server_List_Pojo city_list = this.city_list.get(position);
        holder.countryName.setText(city_list.getV2ray_server_name());
        // mark the currently selected server
        if (Constant.getBestServer_after_calculation_vray(cities_adapter_sharedPreferences).getId() == city_list.getId()){
            holder.layoutIndicator.setVisibility(View.VISIBLE);
        }else {
            holder.layoutIndicator.setVisibility(View.GONE);
        }

        // Any type string containing the character 1 counts as premium, for example "1" or "10".
        if (city_list.getV2ray_server_type().contains("1")) {
            holder.front_server.setImageResource(R.drawable.premium_icon);
        }

        // Ping bands are: up to 300 ms green, 301 to 599 ms secondary (e.g. 450), and 600 ms or
        // more error colour. Negative values fall in the first band.
        if(city_list.getPing_val() <= 300){
            holder.ping_val.setTextColor(mContext.getResources().getColor(R.color.green));
            holder.ping_val.setText(city_list.getPing_val()+" ms");
        } else if (city_list.getPing_val() >300 && city_list.getPing_val() <600 ){
            holder.ping_val.setTextColor(mContext.getResources().getColor(R.color.color_secondary));
            holder.ping_val.setText(city_list.getPing_val()+" ms");
        }else if(city_list.getPing_val() >= 600 && city_list.getPing_val() <3000){
            holder.ping_val.setTextColor(mContext.getResources().getColor(R.color.error_text));
            holder.ping_val.setText(city_list.getPing_val()+" ms");
        }else{
            holder.ping_val.setTextColor(mContext.getResources().getColor(R.color.error_text));
            holder.ping_val.setText(city_list.getPing_val()+" ms");
        }

        if(countries != null){
            // Decodes the flag resource with a requested size of 50 by 50 pixels.
            Bitmap bitmap1 = Constant.decodeSampledBitmapFromResource(mContext.getResources(), countries.getFlag(), 50, 50);
            holder.countryImage.setImageBitmap(bitmap1);
        }

        holder.infoContainer.setOnClickListener(view -> {

            // A new api_model is filled field by field from the tapped server, so the stored
            // selection has the same id and config as the row.
            api_model changed_server = new api_model();
            changed_server.setId(city_list.getId());
            changed_server.setV2ray_server_name(city_list.getV2ray_server_name());
            changed_server.setV2ray_flag_name(city_list.getV2ray_flag_name());
            changed_server.setV2ray_country_name(city_list.getV2ray_country_name());
            changed_server.setV2ray_city(city_list.getV2ray_city());
            changed_server.setV2ray_config(city_list.getV2ray_config());
            changed_server.setV2ray_ip(city_list.getV2ray_ip());
            changed_server.setV2ray_server_type(city_list.getV2ray_server_type());
            changed_server.setV2ray_server_status(city_list.getV2ray_server_status());
            // Saving before the listener call means the preference already holds the new server
            // when the listener runs.
            Constant.storeValueToPreference(cities_adapter_sharedPreferences, "jewelvpn_server_model",changed_server);
            Constant.IS_RUN = true;
            // Needs a listener set beforehand, since it is called without a null check.
            mOnItemClickListener.onItemClick();
        });
    }

    @NonNull
    @Override
    public CityViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        // Every path inflates the premium row layout, whether the dark-mode key is absent, true or
        // false.
        if(cities_adapter_sharedPreferences.contains("is_show_darkmode")){
          if(cities_adapter_sharedPreferences.getBoolean("is_show_darkmode",false)){
              View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.server_smart_loc_list_layout_premium, viewGroup, false);
              return new CityViewHolder(view);
          }else{
              View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.server_smart_loc_list_layout_premium, viewGroup, false);
              return new CityViewHolder(view);
          }
        }else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.server_smart_loc_list_layout_premium,viewGroup,false);
            return new CityViewHolder(view);
        }

    }


    public interface OnItemClickListener {
        void onItemClick();
    }

    /**
     * Holds the row's views, found once by id when the holder is created.
     */
    static class CityViewHolder extends RecyclerView.ViewHolder {
        public TextView countryName, ping_val;

        Server_Flag countryImage;
        ImageView front_server, layoutIndicator;
        LinearLayout infoContainer;

        CityViewHolder(View view) {
            super(view);

            countryName = view.findViewById(R.id.countryName);
            ping_val = view.findViewById(R.id.ping_val);
            countryImage = view.findViewById(R.id.countryImage);
            front_server = view.findViewById(R.id.front_server);
            layoutIndicator = view.findViewById(R.id.layoutIndicator);
            infoContainer = view.findViewById(R.id.infoContainer);
        }
    }
}
