/*
 * Binds a list-row layout with a LinearLayout root holding a nested RecyclerView, a Server_Flag, a
 * name label, an image and a RelativeLayout. bind checks the five child views in a fixed order and
 * throws on the first missing one. The root itself is also exposed as parentItems, so that field
 * and getRoot refer to the same object.
 */
package com.solneria.appwe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.solneria.appwe.R;
import com.solneria.appwe.Utils.Server_Flag;

public final class ServerSmartLocListLayoutBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView citiesListRecyclerView;

  @NonNull
  public final Server_Flag countryImage;

  @NonNull
  public final TextView countryName;

  @NonNull
  public final ImageView frontServer;

  /**
   * The same object as rootView, assigned directly in bind and never looked up.
   */
  @NonNull
  public final LinearLayout parentItems;

  @NonNull
  public final RelativeLayout serverItemPremium;

  private ServerSmartLocListLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView citiesListRecyclerView, @NonNull Server_Flag countryImage,
      @NonNull TextView countryName, @NonNull ImageView frontServer,
      @NonNull LinearLayout parentItems, @NonNull RelativeLayout serverItemPremium) {
    this.rootView = rootView;
    this.citiesListRecyclerView = citiesListRecyclerView;
    this.countryImage = countryImage;
    this.countryName = countryName;
    this.frontServer = frontServer;
    this.parentItems = parentItems;
    this.serverItemPremium = serverItemPremium;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ServerSmartLocListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ServerSmartLocListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.server_smart_loc_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ServerSmartLocListLayoutBinding bind(@NonNull View rootView) {
    // On failure, id holds the first view that could not be found.
    int id;
    missingId: {
      // Lookup order is cities_list_recyclerView, countryImage, countryName, front_server,
      // server_item_premium; id tracks the current one so a break reports it.
      id = R.id.cities_list_recyclerView;
      RecyclerView citiesListRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (citiesListRecyclerView == null) {
        break missingId;
      }

      id = R.id.countryImage;
      Server_Flag countryImage = ViewBindings.findChildViewById(rootView, id);
      if (countryImage == null) {
        break missingId;
      }

      id = R.id.countryName;
      TextView countryName = ViewBindings.findChildViewById(rootView, id);
      if (countryName == null) {
        break missingId;
      }

      id = R.id.front_server;
      ImageView frontServer = ViewBindings.findChildViewById(rootView, id);
      if (frontServer == null) {
        break missingId;
      }

      // The root is taken directly here: the lookup helper only searches beneath the root, so
      // looking up the root's own id there would not find it. This line needs no null check, but
      // the cast throws ClassCastException if the root is not a LinearLayout.
      LinearLayout parentItems = (LinearLayout) rootView;

      id = R.id.server_item_premium;
      RelativeLayout serverItemPremium = ViewBindings.findChildViewById(rootView, id);
      if (serverItemPremium == null) {
        break missingId;
      }

      // parentItems and the first argument are the same LinearLayout, cast twice, so they always
      // match.
      return new ServerSmartLocListLayoutBinding((LinearLayout) rootView, citiesListRecyclerView,
          countryImage, countryName, frontServer, parentItems, serverItemPremium);
    }
    // If server_item_premium is the missing view, parentItems was already assigned but is
    // discarded, since the exception is thrown before any object is built.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
