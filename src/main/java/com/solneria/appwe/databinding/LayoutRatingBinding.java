/*
 * Binds the rating layout's root and its four required child views to typed fields, following the
 * same inflate, bind and constructor path as the other bindings. bind checks each view in a fixed
 * order and builds the object only when all are present; otherwise it throws naming the first
 * missing id.
 */
package com.solneria.appwe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import com.solneria.appwe.R;
import com.willy.ratingbar.ScaleRatingBar;

public final class LayoutRatingBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView closerating;

  @NonNull
  public final AppCompatTextView idtry;

  @NonNull
  public final LinearLayout lytSend;

  @NonNull
  public final ScaleRatingBar simpleRatingBar;

  /**
   * Reached only from bind, after closerating, idtry, lytSend and simpleRatingBar were each found
   * non-null.
   */
  private LayoutRatingBinding(@NonNull RelativeLayout rootView, @NonNull ImageView closerating,
      @NonNull AppCompatTextView idtry, @NonNull LinearLayout lytSend,
      @NonNull ScaleRatingBar simpleRatingBar) {
    this.rootView = rootView;
    this.closerating = closerating;
    this.idtry = idtry;
    this.lytSend = lytSend;
    this.simpleRatingBar = simpleRatingBar;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRatingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout's root; a non-null parent only
    // supplies layout params, and attaching happens in the next step.
    View root = inflater.inflate(R.layout.layout_rating, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRatingBinding bind(@NonNull View rootView) {
    // On failure, id holds the first view that could not be found.
    int id;
    // Lookup order is closerating, idtry, lyt_send, simpleRatingBar; a break leaves id on the
    // first of these that is missing, for example R.id.idtry when only closerating exists.
    missingId: {
      id = R.id.closerating;
      ImageView closerating = ViewBindings.findChildViewById(rootView, id);
      if (closerating == null) {
        break missingId;
      }

      id = R.id.idtry;
      AppCompatTextView idtry = ViewBindings.findChildViewById(rootView, id);
      if (idtry == null) {
        break missingId;
      }

      id = R.id.lyt_send;
      LinearLayout lytSend = ViewBindings.findChildViewById(rootView, id);
      if (lytSend == null) {
        break missingId;
      }

      id = R.id.simpleRatingBar;
      ScaleRatingBar simpleRatingBar = ViewBindings.findChildViewById(rootView, id);
      if (simpleRatingBar == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout and throws ClassCastException
      // otherwise.
      return new LayoutRatingBinding((RelativeLayout) rootView, closerating, idtry, lytSend,
          simpleRatingBar);
    }
    // Converts the id left by the failing lookup into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
