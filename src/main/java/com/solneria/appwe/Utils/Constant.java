package com.solneria.appwe.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.content.ContextCompat;

import com.solneria.appwe.Model.api_model;
import com.solneria.appwe.R;
import com.google.gson.Gson;

/**
 * Values shared across the app: the fetch and reconnect flag, the ad ids from the config, and the
 * selected server stored in the "DATA" preferences.
 */
public class Constant {
    public static boolean IS_RUN = false;
    public static String ADMOB_NATIVE_TESTING;
    public static String ADMOB_BANNER_AD;
    public static String ADMOB_INTERSETIAL_AD;
    public static String OPEN_ADS;
    public static String REWARD_AD;

    public static void storeValueToPreference(SharedPreferences preferences, String key, Object value) {
        preferences.edit().putString(key, new Gson().toJson(value)).apply();
    }

    /**
     * The server stored under "jewelvpn_server_model", or null when none is stored.
     */
    public static api_model getBestServer_after_calculation_vray(SharedPreferences preferences) {
        String json = preferences.getString("jewelvpn_server_model", null);
        return json == null ? null : new Gson().fromJson(json, api_model.class);
    }

    /**
     * Decodes the resource at the largest power-of-two reduction that keeps it at least
     * reqWidth x reqHeight.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= reqWidth
                && options.outHeight / (options.inSampleSize * 2) >= reqHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    public static boolean isValidContextForGlide(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isDestroyed() && !activity.isFinishing();
        }
        return true;
    }

    public static void set_status_bar(Activity activity) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.background));
    }
}
