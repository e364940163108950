/*
 * Shows the image paths saved as favourites in the app's shared preferences as a single-column
 * list, with an adaptive banner ad below it when the stored ad settings allow one. onCreate makes
 * sure the app's "Altimeter Image" folder exists and wires the toolbar. Each onResume rebuilds the
 * list from the comma-separated "textData" preference, copies the ad IDs and ad type from FastSave
 * into static eu_consent_Helper fields, and then runs the consent check. That check either builds
 * a banner in LoadAd, which reads those static fields, or hides the ad container, so the copy has
 * to happen before the check.
 */
package com.valdazo.altimeter.s.camera;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.valdazo.altimeter.s.R;
import com.valdazo.altimeter.s.adapter.FavoritesAdapter;
import com.valdazo.altimeter.s.eu_consent_Class;
import com.valdazo.altimeter.s.eu_consent_Helper;
import com.valdazo.altimeter.s.model.ImageModel;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.io.File;
import java.util.ArrayList;

public class FavouriteActivity extends AppCompatActivity {

    AppCompatImageView back;
    TextView txt_title;

    /**
     * setAdapter fills both lists with the same non-empty paths, as ImageModel objects here and as
     * raw strings in favs, and hands both to FavoritesAdapter.
     */
    ArrayList<ImageModel> imageArrayList = new ArrayList<>();
    ArrayList<String> favs = new ArrayList<>();
    RecyclerView recyclerView;
    /**
     * storeFilePath and relativePath name the app-specific external folder; relativePath ends in a
     * separator so that a file name can be appended directly.
     */
    File storeFilePath;
    String relativePath;


    RelativeLayout rel_ad_layout;

    /**
     * Only one pair is used per load: AdView with AdRequest when ad_type is "1", or
     * AdManagerAdView with AdManagerAdRequest when it is "2".
     */
    AdView adView;
    AdRequest banner_adRequest;

    AdManagerAdView adManagerAdView;
    AdManagerAdRequest banner_manager_request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite);

        recyclerView = findViewById(R.id.fav_recyclerview);

        // mkdirs runs only when the folder is missing, and the short toast appears only in that
        // case.
        relativePath = getApplicationContext().getExternalFilesDir("Altimeter Image").getAbsolutePath() + File.separator;
        storeFilePath = new File(relativePath);
        if (!storeFilePath.exists()) {
            storeFilePath.mkdirs();
            Toast.makeText(getApplicationContext(), "create", Toast.LENGTH_SHORT).show();
        }

        toolBar();
    }

    private void toolBar() {
        back = findViewById(R.id.back);
        txt_title = findViewById(R.id.txt_title);

        back.setOnClickListener(view -> {
            finish();
        });

        txt_title.setText("Favourite History");

    }

    /**
     * Rebuilds the favourites list from preferences and attaches a fresh adapter on every call, so
     * the screen always reflects the stored string at that moment.
     */
    public void setAdapter() {
        imageArrayList.clear();
        imageArrayList = new ArrayList<>();
        favs.clear();
        SharedPreferences pref = getSharedPreferences("com.valdazo.altimeter.s", MODE_PRIVATE);
        // A missing key gives "", which skips parsing and attaches an adapter over empty lists.
        String data = pref.getString("textData", "");
        if (!data.isEmpty()) {
            // For example, "a.png,,b.png" splits into three pieces; the empty middle one is
            // skipped below, leaving two entries.
            String[] data_array = data.split(",");
            Log.d("size::", "Fav : " + data_array.length);

            for (int i = 0; i < data_array.length; i++) {
                if (!data_array[i].isEmpty()) {
                    ImageModel model = new ImageModel();
                    model.setPath(data_array[i]);
                    imageArrayList.add(model);
                    favs.add(data_array[i]);
                }
            }
        }

        FavoritesAdapter adapter = new FavoritesAdapter(imageArrayList, this, favs);
        // A span count of 1 lays the grid out as a single column.
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * The list is rebuilt before super.onResume on every resume, so favourites changed elsewhere
     * show up on return.
     */
    @Override
    public void onResume() {
        setAdapter();
        try {
            super.onResume();

            // Missing keys become "", so an unset ad_type matches neither "1" nor "2" in LoadAd
            // and no banner is added.
            eu_consent_Helper.admob_banner_ad_unit = FastSave.getInstance().getString(eu_consent_Helper.banner_code, "");
            eu_consent_Helper.admob_interstial_ad_id = FastSave.getInstance().getString(eu_consent_Helper.interstitial_code, "");
            eu_consent_Helper.ad_mob_native_ad_id = FastSave.getInstance().getString(eu_consent_Helper.native_code, "");
            eu_consent_Helper.ad_mob_reward_ad_id = FastSave.getInstance().getString(eu_consent_Helper.reward_code, "");
            eu_consent_Helper.ad_mob_open_ad_id = FastSave.getInstance().getString(eu_consent_Helper.open_code, "");
            eu_consent_Helper.ad_type = FastSave.getInstance().getString(eu_consent_Helper.adtype, "");
            eu_consent_Helper.pub_id = FastSave.getInstance().getString(eu_consent_Helper.pub_id_code, "");

            // onResume already runs on the UI thread, so runOnUiThread executes the check at once
            // rather than posting it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdMobConsent();
                }
            });

        } catch (Exception ee) {
            // Any exception from super.onResume or the copies is caught and dropped, and the ad
            // check is then skipped for this resume.
            ee.toString();
        }
    }

    /**
     * A banner loads only when REMOVE_ADS is false, the device is online and
     * GOOGLE_PLAY_STORE_USERS_ONLY is true. EEA users also need ADS_CONSENT_SET. Every other path
     * hides the ad container, except EEA users without consent.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {

            if (eu_consent_Class.isOnline(FavouriteActivity.this)) {

                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {

                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                            LoadAd();
                        } else {
                            Hide_Ad_Layout();
                        }
                    } else {
                        // Here the container is neither filled nor hidden; what happens next is
                        // left to eu_consent_Class.
                        eu_consent_Class.DoConsentProcess(FavouriteActivity.this, this);
                    }

                } else {
                    if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                        LoadAd();
                    } else {
                        Hide_Ad_Layout();
                    }
                }

            } else {
                Hide_Ad_Layout();
            }

        } else {
            Hide_Ad_Layout();
        }
    }

    /**
     * GONE collapses the container, so the list can use its space.
     */
    private void Hide_Ad_Layout() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    /**
     * Builds a request for the stored ad_type, creates the matching banner view sized to the
     * screen width, and swaps it into the ad container. Any failure is printed and leaves the
     * container as it was.
     */
    private void LoadAd() {
        try {

            // for getting Non Personalized Ads (GDPR)
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            // The npa extras are attached only when SHOW_NON_PERSONALIZE_ADS is set; otherwise a
            // plain request is built.
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                if (eu_consent_Helper.ad_type.equals("1")) {
                    banner_adRequest = new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                            .build();
                } else if (eu_consent_Helper.ad_type.equals("2")) {
                    banner_manager_request = new AdManagerAdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                            .build();
                }
            } else {
                if (eu_consent_Helper.ad_type.equals("1")) {
                    banner_adRequest = new AdRequest.Builder().build();
                } else if (eu_consent_Helper.ad_type.equals("2")) {
                    banner_manager_request = new AdManagerAdRequest.Builder().build();
                }
            }


            if (eu_consent_Helper.ad_type.equals("1")) {
                adView = new AdView(FavouriteActivity.this);
                AdSize adSize = getAdSize();
                adView.setAdSize(adSize);
                adView.setAdUnitId(eu_consent_Helper.admob_banner_ad_unit);
                adView.loadAd(banner_adRequest);

                RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                rel_ad_layout = findViewById(R.id.ad_layout);
                // The banner of an earlier resume makes way for this one.
                rel_ad_layout.removeAllViews();
                rel_ad_layout.addView(adView, layout);

            } else if (eu_consent_Helper.ad_type.equals("2")) {

                adManagerAdView = new AdManagerAdView(this);
                AdSize adSize = getAdSize();
                adManagerAdView.setAdSize(adSize);
                adManagerAdView.setAdUnitId(eu_consent_Helper.admob_banner_ad_unit);
                adManagerAdView.loadAd(banner_manager_request);

                RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                rel_ad_layout = findViewById(R.id.ad_layout);
                rel_ad_layout.removeAllViews();
                rel_ad_layout.addView(adManagerAdView, layout);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * From API 30 the configuration gives the width in dp directly. Older versions divide pixels
     * by density and truncate: 1080 px at density 2.75 gives 392.7, so 392 dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width in dp to use for the ad width.
        int adWidth;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            adWidth = getResources().getConfiguration().screenWidthDp;
        } else {
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float density = outMetrics.density;
            float adWidthPixels = (float) outMetrics.widthPixels;
            adWidth = (int) (adWidthPixels / density);
        }

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

}
