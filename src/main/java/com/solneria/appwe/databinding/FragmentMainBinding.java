/*
 * Connects the main screen's inflated view tree to typed fields so callers can use its 25 child
 * views without repeated lookups. The flow is inflate, then bind, then the constructor: inflate
 * builds the fragment_main layout and may attach it to a parent, and bind finds each required
 * child by id. Only when every lookup succeeds does bind build the object, so an instance never
 * holds a null view. The first id that cannot be found stops the lookups and is reported in the
 * exception instead. After construction the fields are final, so a binding reflects the tree at
 * bind time only.
 */
package com.solneria.appwe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.solneria.appwe.R;
import com.google.android.ads.nativetemplates.TemplateView;

/**
 * Instances come only from bind, because the constructor is private, so every public field is a
 * view already checked to exist under the root.
 */
public final class FragmentMainBinding {
  /**
   * Holds the same object bind received, cast to RelativeLayout; it stays private and callers
   * reach it only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LottieAnimationView animtionmap;

  @NonNull
  public final ImageView appLogoMain;

  @NonNull
  public final TextView applogoName;

  @NonNull
  public final TemplateView banner;

  @NonNull
  public final LinearLayoutCompat boster;

  @NonNull
  public final LottieAnimationView btnConnect;

  @NonNull
  public final LottieAnimationView btnConnecting;

  /**
   * Found among the root's descendants like every other field here, so this is a different
   * RelativeLayout object from rootView.
   */
  @NonNull
  public final RelativeLayout drawerLayout;

  @NonNull
  public final ImageView earthmain;

  @NonNull
  public final TextView fastestServerCountry;

  @NonNull
  public final TextView fastestServerIp;

  @NonNull
  public final ImageView flagIcon;

  @NonNull
  public final ImageView ipinfo;

  @NonNull
  public final LinearLayoutCompat linearLayoutCompat;

  @NonNull
  public final LinearLayoutCompat linearLayoutCompat2;

  @NonNull
  public final LinearLayoutCompat llChooseServer;

  @NonNull
  public final ImageView policy;

  @NonNull
  public final ImageView rating;

  @NonNull
  public final ImageView share;

  @NonNull
  public final TextView tapToConnect;

  @NonNull
  public final ImageView telegram;

  @NonNull
  public final TextView tvDownloadTitle;

  @NonNull
  public final Chronometer txtConnectingTime;

  @NonNull
  public final TextView txtSpeedDown;

  @NonNull
  public final TextView txtSpeedUplo;

  private FragmentMainBinding(@NonNull RelativeLayout rootView,
      @NonNull LottieAnimationView animtionmap, @NonNull ImageView appLogoMain,
      @NonNull TextView applogoName, @NonNull TemplateView banner,
      @NonNull LinearLayoutCompat boster, @NonNull LottieAnimationView btnConnect,
      @NonNull LottieAnimationView btnConnecting, @NonNull RelativeLayout drawerLayout,
      @NonNull ImageView earthmain, @NonNull TextView fastestServerCountry,
      @NonNull TextView fastestServerIp, @NonNull ImageView flagIcon, @NonNull ImageView ipinfo,
      @NonNull LinearLayoutCompat linearLayoutCompat, @NonNull LinearLayoutCompat linearLayoutCompat2,
      @NonNull LinearLayoutCompat llChooseServer, @NonNull ImageView policy,
      @NonNull ImageView rating, @NonNull ImageView share, @NonNull TextView tapToConnect,
      @NonNull ImageView telegram, @NonNull TextView tvDownloadTitle,
      @NonNull Chronometer txtConnectingTime, @NonNull TextView txtSpeedDown,
      @NonNull TextView txtSpeedUplo) {
    this.rootView = rootView;
    this.animtionmap = animtionmap;
    this.appLogoMain = appLogoMain;
    this.applogoName = applogoName;
    this.banner = banner;
    this.boster = boster;
    this.btnConnect = btnConnect;
    this.btnConnecting = btnConnecting;
    this.drawerLayout = drawerLayout;
    this.earthmain = earthmain;
    this.fastestServerCountry = fastestServerCountry;
    this.fastestServerIp = fastestServerIp;
    this.flagIcon = flagIcon;
    this.ipinfo = ipinfo;
    this.linearLayoutCompat = linearLayoutCompat;
    this.linearLayoutCompat2 = linearLayoutCompat2;
    this.llChooseServer = llChooseServer;
    this.policy = policy;
    this.rating = rating;
    this.share = share;
    this.tapToConnect = tapToConnect;
    this.telegram = telegram;
    this.tvDownloadTitle = tvDownloadTitle;
    this.txtConnectingTime = txtConnectingTime;
    this.txtSpeedDown = txtSpeedDown;
    this.txtSpeedUplo = txtSpeedUplo;
  }

  /**
   * Returns the outermost view of the inflated layout, the object to hand to whatever should
   * display this screen.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the layout's root is inflated without parent layout params
   * and is not attached anywhere.
   */
  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return the layout's own root, not the
    // parent, which is the view bind needs; the parent is used here only to build layout params.
    // Attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_main, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the required views one at a time in a fixed order and throws at the first one
   * missing, so a layout lacking several views only reports the earliest in this sequence.
   */
  @NonNull
  public static FragmentMainBinding bind(@NonNull View rootView) {
    // On failure, id holds the first view that could not be found.
    int id;
    // The labeled block gives a single failure exit: any break jumps past the return to the
    // exception code below, while the success path returns from inside the block.
    missingId: {
      // id is set before each lookup so that, at any break, it still holds the id of the view that
      // was not found.
      id = R.id.animtionmap;
      LottieAnimationView animtionmap = ViewBindings.findChildViewById(rootView, id);
      if (animtionmap == null) {
        break missingId;
      }

      id = R.id.app_logo_main;
      ImageView appLogoMain = ViewBindings.findChildViewById(rootView, id);
      if (appLogoMain == null) {
        break missingId;
      }

      id = R.id.applogo_name;
      TextView applogoName = ViewBindings.findChildViewById(rootView, id);
      if (applogoName == null) {
        break missingId;
      }

      // Example: if animtionmap, app_logo_main and applogo_name are found but banner is not, the
      // break leaves id equal to R.id.banner and none of the later views are looked up.
      id = R.id.banner;
      TemplateView banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.boster;
      LinearLayoutCompat boster = ViewBindings.findChildViewById(rootView, id);
      if (boster == null) {
        break missingId;
      }

      id = R.id.btnConnect;
      LottieAnimationView btnConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnConnect == null) {
        break missingId;
      }

      id = R.id.btnConnecting;
      LottieAnimationView btnConnecting = ViewBindings.findChildViewById(rootView, id);
      if (btnConnecting == null) {
        break missingId;
      }

      id = R.id.drawer_layout;
      RelativeLayout drawerLayout = ViewBindings.findChildViewById(rootView, id);
      if (drawerLayout == null) {
        break missingId;
      }

      id = R.id.earthmain;
      ImageView earthmain = ViewBindings.findChildViewById(rootView, id);
      if (earthmain == null) {
        break missingId;
      }

      id = R.id.fastest_server_country;
      TextView fastestServerCountry = ViewBindings.findChildViewById(rootView, id);
      if (fastestServerCountry == null) {
        break missingId;
      }

      id = R.id.fastest_server_ip;
      TextView fastestServerIp = ViewBindings.findChildViewById(rootView, id);
      if (fastestServerIp == null) {
        break missingId;
      }

      id = R.id.flag_icon;
      ImageView flagIcon = ViewBindings.findChildViewById(rootView, id);
      if (flagIcon == null) {
        break missingId;
      }

      id = R.id.ipinfo;
      ImageView ipinfo = ViewBindings.findChildViewById(rootView, id);
      if (ipinfo == null) {
        break missingId;
      }

      id = R.id.linearLayoutCompat;
      LinearLayoutCompat linearLayoutCompat = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutCompat == null) {
        break missingId;
      }

      id = R.id.linearLayoutCompat2;
      LinearLayoutCompat linearLayoutCompat2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutCompat2 == null) {
        break missingId;
      }

      id = R.id.ll_choose_server;
      LinearLayoutCompat llChooseServer = ViewBindings.findChildViewById(rootView, id);
      if (llChooseServer == null) {
        break missingId;
      }

      id = R.id.policy;
      ImageView policy = ViewBindings.findChildViewById(rootView, id);
      if (policy == null) {
        break missingId;
      }

      id = R.id.rating;
      ImageView rating = ViewBindings.findChildViewById(rootView, id);
      if (rating == null) {
        break missingId;
      }

      id = R.id.share;
      ImageView share = ViewBindings.findChildViewById(rootView, id);
      if (share == null) {
        break missingId;
      }

      id = R.id.tap_to_connect;
      TextView tapToConnect = ViewBindings.findChildViewById(rootView, id);
      if (tapToConnect == null) {
        break missingId;
      }

      id = R.id.telegram;
      ImageView telegram = ViewBindings.findChildViewById(rootView, id);
      if (telegram == null) {
        break missingId;
      }

      id = R.id.tv_download_title;
      TextView tvDownloadTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadTitle == null) {
        break missingId;
      }

      id = R.id.txt_connecting_time;
      Chronometer txtConnectingTime = ViewBindings.findChildViewById(rootView, id);
      if (txtConnectingTime == null) {
        break missingId;
      }

      id = R.id.txt_speed_down;
      TextView txtSpeedDown = ViewBindings.findChildViewById(rootView, id);
      if (txtSpeedDown == null) {
        break missingId;
      }

      id = R.id.txt_speed_uplo;
      TextView txtSpeedUplo = ViewBindings.findChildViewById(rootView, id);
      if (txtSpeedUplo == null) {
        break missingId;
      }

      // Reached only after all 25 lookups returned non-null; the cast throws ClassCastException if
      // the inflated root is not a RelativeLayout.
      return new FragmentMainBinding((RelativeLayout) rootView, animtionmap, appLogoMain,
          applogoName, banner, boster, btnConnect, btnConnecting, drawerLayout, earthmain,
          fastestServerCountry, fastestServerIp, flagIcon, ipinfo, linearLayoutCompat,
          linearLayoutCompat2, llChooseServer, policy, rating, share, tapToConnect, telegram,
          tvDownloadTitle, txtConnectingTime, txtSpeedDown, txtSpeedUplo);
    }
    // getResourceName turns the numeric id into a readable name such as one ending in id/banner,
    // so the message names the missing view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so callers see a missing view as an unchecked exception with
    // no binding returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
