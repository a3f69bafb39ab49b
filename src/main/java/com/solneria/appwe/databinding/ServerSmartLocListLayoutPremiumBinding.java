/*
 * Binds a row layout with a RelativeLayout root to five required views: a Server_Flag, two
 * TextViews, a LinearLayout and an ImageView. It shares countryImage and countryName ids and types
 * with the other row binding, but each class searches only its own inflated tree. bind checks the
 * views in a fixed order and either builds the binding or throws naming the first id not found.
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
import androidx.viewbinding.ViewBindings;

import com.solneria.appwe.R;
import com.solneria.appwe.Utils.Server_Flag;

public final class ServerSmartLocListLayoutPremiumBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Server_Flag countryImage;

  @NonNull
  public final TextView countryName;

  @NonNull
  public final LinearLayout infoContainer;

  @NonNull
  public final ImageView layoutIndicator;

  @NonNull
  public final TextView pingVal;

  /**
   * Called only by bind once all five views are non-null, so no field of an instance is null.
   */
  private ServerSmartLocListLayoutPremiumBinding(@NonNull RelativeLayout rootView,
      @NonNull Server_Flag countryImage, @NonNull TextView countryName,
      @NonNull LinearLayout infoContainer, @NonNull ImageView layoutIndicator,
      @NonNull TextView pingVal) {
    this.rootView = rootView;
    this.countryImage = countryImage;
    this.countryName = countryName;
    this.infoContainer = infoContainer;
    this.layoutIndicator = layoutIndicator;
    this.pingVal = pingVal;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ServerSmartLocListLayoutPremiumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ServerSmartLocListLayoutPremiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is this layout's root; a non-null parent only
    // provides layout params before the optional addView.
    View root = inflater.inflate(R.layout.server_smart_loc_list_layout_premium, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ServerSmartLocListLayoutPremiumBinding bind(@NonNull View rootView) {
    // On failure, id holds the first view that could not be found.
    int id;
    // Order is countryImage, countryName, infoContainer, layoutIndicator, ping_val; if only the
    // first two exist, the break leaves id at R.id.infoContainer and the last two are never
    // searched.
    missingId: {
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

      id = R.id.infoContainer;
      LinearLayout infoContainer = ViewBindings.findChildViewById(rootView, id);
      if (infoContainer == null) {
        break missingId;
      }

      id = R.id.layoutIndicator;
      ImageView layoutIndicator = ViewBindings.findChildViewById(rootView, id);
      if (layoutIndicator == null) {
        break missingId;
      }

      id = R.id.ping_val;
      TextView pingVal = ViewBindings.findChildViewById(rootView, id);
      if (pingVal == null) {
        break missingId;
      }

      // Runs only after all five lookups succeed; the cast throws ClassCastException unless the
      // layout's root is a RelativeLayout.
      return new ServerSmartLocListLayoutPremiumBinding((RelativeLayout) rootView, countryImage,
          countryName, infoContainer, layoutIndicator, pingVal);
    }
    // Builds the error text from the id of the failed lookup, so the message names the view by its
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
