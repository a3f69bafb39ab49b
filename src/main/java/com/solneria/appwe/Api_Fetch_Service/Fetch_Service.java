/*
 * Fetches remote app configuration when the service is started, stores it in the "DATA"
 * preferences and picks a server from it. onStartCommand prepares the preferences and server list,
 * then posts a JSON body built from the package info and a hash of the Android ID. The response is
 * passed through datadec.crypto and parsed into settings and a server list. Settings go to
 * preferences and to Constant's static ad fields, every server is pinged in parallel, and once all
 * pings finish the full list is cached and one randomly picked server is stored. Success and
 * failure are reported as a local broadcast on "data_fetch_receiver" whose boolean extra tells
 * them apart.
 */
package com.solneria.appwe.Api_Fetch_Service;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solneria.appwe.Ad.http;
import com.solneria.appwe.Model.api_data_model_updated;
import com.solneria.appwe.Model.api_model;
import com.solneria.appwe.Utils.Constant;
import com.solneria.appwe.Utils.Ping;
import com.solneria.appwe.asyncTask.Request;
import com.solneria.appwe.interfaces.RequestListener;
import com.google.gson.Gson;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fetch_Service extends JobIntentService {
    http datadec;
    SharedPreferences home_Activity_SP;
    int random_selection;
    /**
     * Filled by get_settings and then handed to ping_ovpn, so the ping results are written onto
     * these same objects before onComplete serializes the list.
     */
    ArrayList<api_model> ovpn_array;
    api_model ovpnModel;
    /**
     * Ends up holding the single server picked in onComplete, copied from new_server_list before
     * it is stored in preferences.
     */
    api_data_model_updated Api_response_model_ovpn;
    String admob_openadd;
    api_data_model_updated api_data_model_updated_ovpn;
    Integer intentScenario;
    String originalPlaixText;

    @Override
    public void onCreate() {
        super.onCreate();


    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        // Every start command runs a full fetch, so starting the service twice sends two requests
        // and clears and refills the shared server list each time.
        startWork();

        return super.onStartCommand(intent, flags, startId);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void startWork() {
        // Must run before getdatafromapi, because parse_data clears ovpn_array and get_settings
        // writes through home_Activity_SP; without it both would be null.
        init_array_list();
        getdatafromapi();

    }


    @RequiresApi(api = Build.VERSION_CODES.N)
    private void init_array_list() {

        home_Activity_SP = getSharedPreferences("DATA", MODE_PRIVATE);
        ovpn_array = new ArrayList<>();
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {

    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void getdatafromapi() {

        // The http instance is kept in a field because the request callback uses it again to
        // process the response.
        datadec = new http();
        hit_api();


    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void hit_api() {

        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app always queries its own package, so this lookup is not expected to fail; if
            // it does, the service crashes rather than sending a partial body.
            throw new RuntimeException(e);
        }
        int versionCode = packageInfo.versionCode;
        String packageName = packageInfo.packageName;
        String versionName = packageInfo.versionName;

        @SuppressLint("HardwareIds")
        String androidId = Settings.Secure.getString(
                getContentResolver(), Settings.Secure.ANDROID_ID);


        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("versionCode", versionCode);
            jsonObject.put("packageName", packageName);
            jsonObject.put("versionName", versionName);
            jsonObject.put("androidId", androidId);

            // The same MD5 hex of the Android ID is sent here as "auth" and passed again to
            // datadec.crypto when the response arrives, so both sides derive it from the one
            // device value.
            jsonObject.put("auth", getHashedAndroidId(androidId));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }


        // The body is the JSON text above; onEnd receives the raw reply, and only the value
        // returned by datadec.crypto reaches the parser.
        new Request(new RequestListener() {
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public String onEnd(String result) {

                get_pre_static_data(datadec.crypto(getHashedAndroidId(androidId), result, true));


                return result;
            }
        }, jsonObject.toString(), datadec.decod("aHR0cHM6Ly9jeWIuaXJvbmRldmVsb3Blci5jbG91ZC9hcGkvY29uZmln")).execute();


    }

    /**
     * Hashes the UTF-8-or-platform bytes of the id with MD5 and returns the 16 digest bytes as 32
     * lowercase hex characters. A null id throws from getBytes; if MD5 is unavailable the method
     * returns an empty string instead of a hash.
     */
    public static String getHashedAndroidId(String androidId) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(androidId.getBytes());
            byte[] digest = md.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte into its unsigned value, e.g. -1 becomes
                // 255 and prints as "ff"; a byte of 10 prints as "a" and is then padded to "0a" so
                // every byte takes exactly two characters.
                String hex = Integer.toHexString(0xff & b);
                while (hex.length() < 2) {
                    hex = "0" + hex;
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void get_pre_static_data(String original_body) {

        // JSON errors are handled inside parse_data with a failure broadcast; any other exception
        // thrown while parsing is only printed here, so no broadcast is sent for it.
        try {
            parse_data(original_body);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @RequiresApi(api = Build.VERSION_CODES.N)
    private void parse_data(String original_body) {


        // Clearing first keeps servers from an earlier fetch by this service instance out of the
        // new list.
        ovpn_array.clear();

        try {
            JSONObject jsonObj = new JSONObject(original_body);
            JSONArray serversArray = jsonObj.getJSONArray("Servers");
            JSONObject settingsArray = jsonObj.getJSONObject("Settings");

            // A response missing "Servers" or "Settings" never reaches this call; it fails above
            // with a failure broadcast.
            get_settings(serversArray, settingsArray);
        } catch (JSONException e2) {
            fail_event();
            e2.printStackTrace();
        }

    }

    private void get_settings(JSONArray serversArray, JSONObject settingsArray) {
        try {
            boolean admob_enabled;
            String app_name;
            String app_version;
            String app_telegram;
            String app_odeal;
            String dialog_title;
            String dialog_message;
            String yes_btn_text;
            String no_btn_text;
            String link_path;
            String version_code;
            String policy;

            // All four settings objects and every key read below are required: a missing one
            // throws JSONException, which jumps to the failure broadcast before any preference is
            // written.
            JSONObject appSettings = settingsArray.getJSONObject("app_settings");
            JSONObject autoUpdateSettings = settingsArray.getJSONObject("auto_update_settings");
            JSONObject admobSettings = settingsArray.getJSONObject("admob_settings");
            JSONObject appPolicy = settingsArray.getJSONObject("policy");

            app_name = appSettings.getString("app_name");
            app_version = appSettings.getString("app_version");
            app_telegram = appSettings.getString("app_telegram");
            appSettings.getString("app_desc");
            app_odeal = appSettings.getString("app_odeal");

            version_code = autoUpdateSettings.getString("version_code");
            boolean force_update = autoUpdateSettings.getBoolean("force_update");
            dialog_title = autoUpdateSettings.getString("dialog_title");
            dialog_message = autoUpdateSettings.getString("dialog_message");
            yes_btn_text = autoUpdateSettings.getString("yes_btn_text");
            no_btn_text = autoUpdateSettings.getString("no_btn_text");
            autoUpdateSettings.getString("source");
            link_path = autoUpdateSettings.getString("link_path");

            admob_enabled = admobSettings.getBoolean("admob_enalbed");
            // The Constant ad fields are assigned while reading, so if a later key is missing,
            // e.g. admob_openads, the native, banner and interstitial ids already hold the new
            // values even though the fetch fails.
            Constant.ADMOB_NATIVE_TESTING = admobSettings.getString("admob_native_id");
            Constant.ADMOB_BANNER_AD = admobSettings.getString("admob_banner_id");
            Constant.ADMOB_INTERSETIAL_AD = admobSettings.getString("admob_interstital_id");
            Constant.OPEN_ADS = admobSettings.getString("admob_openads");
            Constant.REWARD_AD = admobSettings.getString("admob_rewardads");

            policy  = appPolicy.getString("policy");


            // home_Activity_SP is set in init_array_list before the request, so in the normal
            // start path this branch always runs and pinging happens inside it.
            if (home_Activity_SP != null) {

                SharedPreferences.Editor editor = home_Activity_SP.edit();

                // The old values are removed only when all fourteen listed keys already exist;
                // whether or not the removal runs, every setting is then written again through the
                // same editor.
                if (home_Activity_SP.contains("app_policy") &&
                        home_Activity_SP.contains("is_enabled") &&
                        home_Activity_SP.contains("dialog_title") &&
                        home_Activity_SP.contains("force_update") &&
                        home_Activity_SP.contains("dialog_message") &&
                        home_Activity_SP.contains("yes_btn_text") &&
                        home_Activity_SP.contains("no_btn_text") &&
                        home_Activity_SP.contains("link_path") &&
                        home_Activity_SP.contains("app_name") &&
                        home_Activity_SP.contains("admob_rewardads") &&

                        home_Activity_SP.contains("version_code") &&
                        home_Activity_SP.contains("app_version") &&
                        home_Activity_SP.contains("app_telegram") &&
                        home_Activity_SP.contains("app_odeal")) {
                    editor
                            .remove("app_policy")
                            .remove("is_enabled")
                            .remove("app_name")
                            .remove("app_version")
                            .remove("app_telegram")
                            .remove("app_odeal")
                            .remove("admob_native_id")
                            .remove("admob_interstital_id")
                            .remove("admob_openads")
                            .remove("admob_banner_id")
                            .remove("admob_rewardads")
                            .remove("dialog_message")
                            .remove("no_btn_text")
                            .remove("yes_btn_text")
                            .remove("dialog_title")
                            .remove("force_update")
                            .remove("link_path")
                            .remove("version_code")
                            .remove("app_version")
                            .remove("app_telegram")
                            .remove("app_odeal")
                            .apply();
                }


                // New keys
                editor.putString("app_policy", policy)
                        .putBoolean("is_enabled", admob_enabled)
                        .putString("app_name", app_name)
                        .putString("app_version", app_version)
                        .putString("app_telegram", app_telegram)
                        .putString("app_odeal", app_odeal)
                        .putString("admob_native_id", Constant.ADMOB_NATIVE_TESTING)
                        .putString("admob_interstital_id", Constant.ADMOB_INTERSETIAL_AD)
                        .putString("admob_openads", Constant.OPEN_ADS)
                        .putString("admob_rewardads", Constant.REWARD_AD)
                        .putString("admob_banner_id", Constant.ADMOB_BANNER_AD)
                        .putString("dialog_message", dialog_message)
                        .putString("yes_btn_text", yes_btn_text)
                        .putString("no_btn_text", no_btn_text)
                        .putString("dialog_title", dialog_title)
                        .putBoolean("force_update", force_update)
                        .putString("link_path", link_path)
                        .putString("version_code", version_code)
                        .putString("app_version", app_version)
                        .putString("app_telegram", app_telegram)
                        .putString("app_odeal", app_odeal)
                        .apply();



                // Each server entry is parsed on its own: a missing or mistyped field skips just
                // that server, while an element that is not an object throws past the inner catch
                // and fails the whole fetch.
                if (serversArray.length() > 0) {
                    for (int i = 0; i < serversArray.length(); i++) {
                        JSONObject jsonObject = serversArray.getJSONObject(i);
                        try {

                            // A new model is created per entry, so each list element is a distinct
                            // object even though the ovpnModel field is reused.
                            ovpnModel = new api_model();

                            ovpnModel.setId(jsonObject.getInt("id"));
                            ovpnModel.setV2ray_server_name(jsonObject.getString("v2ray_server_name"));
                            ovpnModel.setV2ray_flag_name(jsonObject.getString("v2ray_flag_name"));
                            ovpnModel.setV2ray_country_name(jsonObject.getString("v2ray_country_name"));
                            ovpnModel.setV2ray_city(jsonObject.getString("v2ray_city"));
                            ovpnModel.setV2ray_config(jsonObject.getString("v2ray_config"));
                            ovpnModel.setV2ray_ip(jsonObject.getString("v2ray_ip"));
                            ovpnModel.setV2ray_server_type(jsonObject.getString("v2ray_server_type"));
                            ovpnModel.setV2ray_server_status(jsonObject.getString("v2ray_server_status"));
                            ovpn_array.add(ovpnModel);

                        } catch (JSONException e3) {
                            e3.printStackTrace();
                        }

                    }

                }

                // An empty server list still goes through ping_ovpn; the observable then completes
                // at once with nothing pinged.
                ping_ovpn(ovpn_array);

            }


        } catch (JSONException e) {
            fail_event();
            e.printStackTrace();
        }


    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    void ping_ovpn(ArrayList<api_model> server_feature_vpn_list) {
        ExecutorService executor;
        // Pool size is half the server count, at least 2 and at most 100: 3 servers give 2
        // threads, 7 give 3, 500 give 250 which is capped to 100.
        int sc_size = 2;
        if (server_feature_vpn_list.size() > 2) {
            sc_size = server_feature_vpn_list.size() / 2;
        }
        if (sc_size > 100) {
            sc_size = 100;
        }
        executor = Executors.newFixedThreadPool(sc_size);
        // Ping every server on the pool, with a 15 second timeout
        Observable.fromIterable(server_feature_vpn_list)
                .flatMap(server -> {
                    // Each ping runs on the fixed pool and writes its result onto the shared
                    // model, so the objects in ovpn_array carry their ping values when onComplete
                    // runs.
                    Observable<api_model> pingTask = Observable.fromCallable(() -> {
                        server.setPing_val((int) Ping.ping_ovpn(server));
                        return server;
                    }).subscribeOn(Schedulers.from(executor));
                    // A ping that takes longer than 15 seconds raises a timeout error; flatMap
                    // passes it on, which ends the whole stream in onError instead of onComplete.
                    return pingTask.timeout(15L, TimeUnit.SECONDS);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<api_model>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d2) {
                    }

                    @RequiresApi(api = Build.VERSION_CODES.N)
                    @Override
                    public void onNext(@NonNull api_model hit) {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The pool is shut down on both error and completion so its threads do not
                        // outlive the pings. A failed ping fails the fetch.
                        if (executor != null) {
                            executor.shutdown();
                        }
                        fail_event();
                    }

                    @RequiresApi(api = Build.VERSION_CODES.N)
                    @Override
                    public void onComplete() {
                        if (executor != null) {
                            executor.shutdown();
                        }

                        if (home_Activity_SP != null) {
                            // The empty-list case ends here without a broadcast, as does a cache
                            // string that is empty or not valid JSON.
                            if (ovpn_array != null && !ovpn_array.isEmpty()) {
                                List<api_model> server_list = new ArrayList<>(ovpn_array);


                                List<api_data_model_updated> new_server_list = new ArrayList<>();


                                // Filtering works on a copy, so ovpn_array keeps every server for
                                // the cache. Any type string containing the digit 1, such as "1"
                                // or "10", is removed.
                                server_list.removeIf(server -> server.getV2ray_server_type().contains("1"));
                                // With no free server there is nothing to pick, so the fetch fails.
                                if (server_list.isEmpty()) {
                                    fail_event();
                                    return;
                                }


                                Random random = new Random();

                                // The pick is uniform over the remaining servers: with 5 servers
                                // of which 2 are removed, nextInt(3) yields index 0, 1 or 2.
                                random_selection = random.nextInt(server_list.size());


                                // Copies each field of the picked api_model into the separate
                                // model type that is stored as the selected server.
                                api_data_model_updated_ovpn = new api_data_model_updated();
                                api_data_model_updated_ovpn.setId(server_list.get(
                                        random_selection).getId());
                                api_data_model_updated_ovpn.setV2ray_server_name(server_list.get(
                                        random_selection).getV2ray_server_name());
                                api_data_model_updated_ovpn.setV2ray_flag_name(server_list.get(
                                        random_selection).getV2ray_flag_name());
                                api_data_model_updated_ovpn.setV2ray_country_name(server_list.get(
                                        random_selection).getV2ray_country_name());
                                api_data_model_updated_ovpn.setV2ray_city(server_list.get(
                                        random_selection).getV2ray_city());
                                api_data_model_updated_ovpn.setV2ray_config(server_list.get(
                                        random_selection).getV2ray_config());
                                api_data_model_updated_ovpn.setV2ray_ip(server_list.get(
                                        random_selection).getV2ray_ip());
                                api_data_model_updated_ovpn.setV2ray_server_type(server_list.get(
                                        random_selection).getV2ray_server_type());
                                api_data_model_updated_ovpn.setV2ray_server_status(server_list.get(
                                        random_selection).getV2ray_server_status());
                                new_server_list.add(api_data_model_updated_ovpn);


                                // The whole list is serialized, including servers filtered out
                                // above, so the cache holds every server returned by the API.
                                String ovpnServersJson = new Gson().toJson(ovpn_array);
                                if (!ovpnServersJson.isEmpty()) {
                                    SharedPreferences.Editor editor = home_Activity_SP.edit();
                                    // A serialized ArrayList is a JSON array, so in isJSONValid
                                    // the object parse fails and the array parse is the one that
                                    // succeeds.
                                    if (isJSONValid(ovpnServersJson)) {
                                        if (home_Activity_SP.contains("server_list_cache")) {
                                            editor.remove("server_list_cache").apply();
                                        }

                                        // The remove above and this put each apply separately; the
                                        // final stored value is always the new list.
                                        editor.putString("server_list_cache", ovpnServersJson).apply();


                                        for (api_data_model_updated row : new_server_list) {
                                            Api_response_model_ovpn = row;
                                        }
                                        // new_server_list holds exactly one row, so the loop above
                                        // just assigns the picked server before it is written to
                                        // preferences through Constant.
                                        Constant.storeValueToPreference(home_Activity_SP, "jewelvpn_server_model", Api_response_model_ovpn);

                                        if (home_Activity_SP.contains("admob_openads")) {
                                            admob_openadd = home_Activity_SP.getString("admob_openads", "");
                                        }

                                        // Success is broadcast only after the cache and the picked
                                        // server are stored. The return paths below send no event.
                                        save_event();
                                        return;
                                    }
                                    return;
                                }
                                return;
                            }
                        }
                    }
                });
    }

    /**
     * Returns true when the text parses as either a JSON object or a JSON array, and false only
     * when both parses fail, e.g. for plain text.
     */
    public boolean isJSONValid(String test) {
        try {
            new JSONObject(test);
            return true;
        } catch (JSONException e) {
            try {
                new JSONArray(test);
            } catch (JSONException e2) {
                return false;
            }
        }
        return true;
    }

    private void save_event() {
        // Both outcomes set Constant.IS_RUN, so the flag only says a fetch has finished, not that
        // it succeeded.
        Constant.IS_RUN = true;


        Intent intent = new Intent("data_fetch_receiver");
        intent.putExtra("data_fetched", true);

        // The broadcast stays inside the app process; receivers register for the
        // "data_fetch_receiver" action and read the "data_fetched" extra, true here.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

    }
    private void fail_event() {
        Constant.IS_RUN = true;

        Intent intent = new Intent("data_fetch_receiver");
        // Same action as save_event with the extra set to false, so a single receiver can handle
        // both outcomes.
        intent.putExtra("data_fetched", false);

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

}
