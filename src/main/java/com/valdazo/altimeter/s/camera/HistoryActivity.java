/*
 * Lists every .png file under the app's "Altimeter Image" folder as a single-column history, lets
 * the user delete the rows checked in the adapter, and places an adaptive banner ad below when the
 * stored ad settings allow one. onResume rescans the folder through getImageList, reads the
 * favourite paths from the "textData" preference and gives both to ImageAdapter. Deletion reads
 * the selection from the static ImageAdapter.imageList, deletes those files and rescans, so the
 * disk, not the in-memory list, decides what is shown. After the scan, onResume copies ad settings
 * from FastSave into static eu_consent_Helper fields that the consent check and LoadAd then read.
 */
package com.valdazo.altimeter.s.camera;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.valdazo.altimeter.s.R;
import com.valdazo.altimeter.s.adapter.ImageAdapter;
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
import java.text.CharacterIterator;
import java.text.SimpleDateFormat;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.io.filefilter.TrueFileFilter;

public class HistoryActivity extends AppCompatActivity {

    /**
     * Assigned only when a scan finds at least one image, and replaced by a new adapter on each
     * such scan.
     */
    ImageAdapter imageAdapter;
    /**
     * Rebuilt from disk by getAllRestoreImg on every scan; it is not kept in step with deletions
     * by itself.
     */
    ArrayList<ImageModel> imageModelArrayList = new ArrayList<>();
    RecyclerView recyclerView;
    File storeFilePath;
    String relativePath;

    /**
     * These views are static so that code outside this activity can reach them; each onCreate
     * overwrites them with the newest instance's views.
     */
    public static TextView txtImageCount;
    public static AppCompatImageView allDeleteImage;
    LinearLayout btnDelete;
    public static AppCompatImageView selectAll;
    /**
     * Holds the path strings of the rows that were checked when the user confirmed deletion.
     */
    ArrayList<Object> selectedImage;
    String path;
    private int i;

    AppCompatImageView back;
    TextView txt_title;


    RelativeLayout rel_ad_layout;

    AdView adView;
    AdRequest banner_adRequest;

    AdManagerAdView adManagerAdView;
    AdManagerAdRequest banner_manager_request;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        recyclerView = findViewById(R.id.recyclerview);

        // The folder is created only if it is missing, and the short toast appears only in that
        // case.
        relativePath = getApplicationContext().getExternalFilesDir("Altimeter Image").getAbsolutePath() + File.separator;
        storeFilePath = new File(relativePath);
        if (!storeFilePath.exists()) {
            storeFilePath.mkdirs();
            Toast.makeText(getApplicationContext(), "create", Toast.LENGTH_SHORT).show();
        }

        back = findViewById(R.id.back);
        back.setOnClickListener(view -> {
            finish();
        });

        txtImageCount = findViewById(R.id.txtImageCount);
        btnDelete = findViewById(R.id.btnDelete);
        selectAll = findViewById(R.id.selectAll);

        txt_title = findViewById(R.id.txt_title);
        txt_title.setText("History");

        selectAll.setVisibility(View.VISIBLE);

        // Only wires the delete button; nothing is deleted until the dialog is confirmed.
        selectedImagesDelete();
    }

    /**
     * Scans the folder first, then reads the favourite paths. It sets a new adapter only when the
     * scan found images; otherwise it shows a toast and leaves the RecyclerView as it was.
     */
    public void getImageList() {
        getAllRestoreImg();

        ArrayList<String> list = new ArrayList<>();
        SharedPreferences pref = getSharedPreferences("com.valdazo.altimeter.s", MODE_PRIVATE);
        String data = pref.getString("textData", "");
        if (!data.isEmpty()) {
            String[] data_array = data.split(",");
            Log.d("size::", "History Activity : " + data_array.length);

            // Every piece from the split is kept, empty ones included, so "a.png,,b.png" gives
            // three entries.
            Collections.addAll(list, data_array);
        }

        if (imageModelArrayList.size() > 0) {
            recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));

            imageAdapter = new ImageAdapter(getApplicationContext(), imageModelArrayList, list);
            imageAdapter.notifyDataSetChanged();
            recyclerView.setAdapter(imageAdapter);
        } else {
            Toast.makeText(getApplicationContext(), "No History Available", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Replaces the model list with one entry per matching file. Every entry gets today's date in
     * dd/MM/yyyy, not the file's own timestamp.
     */
    public void getAllRestoreImg() {
        imageModelArrayList.clear();
        imageModelArrayList = new ArrayList<>();
        Date currentTime = Calendar.getInstance().getTime();
        System.out.println("Current time => " + currentTime);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        String strDate = simpleDateFormat.format(currentTime);

        // TrueFileFilter as the directory filter makes the walk descend into every subfolder. The
        // suffix "png" is matched case-sensitively and needs no dot, so a name such as "xpng"
        // would also match.
        Iterator<File> fileIterator = FileUtils.iterateFiles(storeFilePath, FileFilterUtils.suffixFileFilter("png"),
                TrueFileFilter.INSTANCE);
        while (fileIterator.hasNext()) {

            File file = fileIterator.next();

            if (file != null) {
                ImageModel imageModel = new ImageModel();
                imageModel.setImage_name(file.getName());
                imageModel.setPath(file.getAbsolutePath());
                imageModel.setImage_size(humanReadableByteCountSI(file.length()));
                imageModel.setDate(strDate);

                imageModelArrayList.add(imageModel);
            }
        }
    }

    /**
     * Formats a byte count with SI (powers of 1000) units. For 1,234,567 the loop runs once,
     * giving 1234 and 'M', so the result is "1.2 MB". Values between -1000 and 1000 are printed as
     * whole bytes, such as "512 B".
     */
    public static String humanReadableByteCountSI(long bytes) {
        if (-1000 < bytes && bytes < 1000) {
            return bytes + " B";
        }
        CharacterIterator ci = new StringCharacterIterator("kMGTPE");
        // The 999,950 threshold stops rounding from producing "1000.0 kB": 999,950 divides down to
        // 999, prints as 0.999 and shows "1.0 MB". The decimal separator follows the default
        // locale.
        while (bytes <= -999950 || bytes >= 999950) {
            bytes /= 1000;
            ci.next();
        }
        return String.format("%.1f %cB", bytes / 1000.0, ci.current());
    }

    /**
     * Shows the confirmation dialog on each tap of the delete button; Cancel only closes it.
     */
    private void selectedImagesDelete() {
        btnDelete.setOnClickListener(view -> {

            AlertDialog.Builder builder = new AlertDialog.Builder(HistoryActivity.this);
            LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
            final View myView = layoutInflater.inflate(R.layout.custom_dialogbox, null);

            RelativeLayout btnCancel = myView.findViewById(R.id.btn_cancel);
            RelativeLayout btnOkay = myView.findViewById(R.id.btn_okay);
            TextView text1 = myView.findViewById(R.id.text1);
            TextView text2 = myView.findViewById(R.id.text2);

            text1.setText("Delete Selected Images Files");
            text2.setText("Are you sure you want to delete all the selected images files ?");

            AlertDialog dialog = builder.create();
            dialog.setView(myView);


            btnCancel.setOnClickListener(cancelButton -> {
                dialog.dismiss();
            });

            // Confirming collects the checked paths from the adapter's static list, deletes those
            // files, then rescans the folder to refresh the screen.
            btnOkay.setOnClickListener(okayButton -> {
                dialog.dismiss();
                selectedImage = new ArrayList<>();
                for (int i = 0; i < ImageAdapter.imageList.size(); i++) {
                    if (ImageAdapter.imageList.get(i).isSelected()) {
                        Log.d("getOriginal", "" + ImageAdapter.imageList.get(i).getPath());
                        selectedImage.add(ImageAdapter.imageList.get(i).getPath());
                    }
                }
                // The toast does not stop the steps below; with nothing selected, the delete loop
                // does no work and the rescan redraws the same files.
                if (selectedImage.isEmpty()) {
                    Toast.makeText(this, "Please select at least one image!!", Toast.LENGTH_SHORT).show();
                }

                selectimageDelete();
                getImageList();
            });

            dialog.show();
        });
    }

    /**
     * Deletes each selected path that still exists and shows a toast per file saying whether it
     * was deleted. Paths that no longer exist are skipped without a message.
     */
    public void selectimageDelete() {
        for (int i = 0; i < selectedImage.size(); i++) {
            File fdelete = new File(String.valueOf(selectedImage.get(i)));
            if (fdelete.exists()) {
                if (fdelete.delete()) {
                    Toast.makeText(getApplicationContext(), "Image Deleted", Toast.LENGTH_LONG).show();
                    imageModelArrayList.remove(selectedImage.get(i));
                    imageAdapter.notifyDataSetChanged();

                } else {
                    Toast.makeText(getApplicationContext(), "Image Not Deleted", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Unlike the favourites screen, the rescan here runs after super.onResume. An exception in the
     * scan is caught below and also skips the ad setup for this resume.
     */
    @Override
    public void onResume() {
        try {
            super.onResume();
            getImageList();

            eu_consent_Helper.admob_banner_ad_unit = FastSave.getInstance().getString(eu_consent_Helper.banner_code, "");
            eu_consent_Helper.admob_interstial_ad_id = FastSave.getInstance().getString(eu_consent_Helper.interstitial_code, "");
            eu_consent_Helper.ad_mob_native_ad_id = FastSave.getInstance().getString(eu_consent_Helper.native_code, "");
            eu_consent_Helper.ad_mob_reward_ad_id = FastSave.getInstance().getString(eu_consent_Helper.reward_code, "");
            eu_consent_Helper.ad_mob_open_ad_id = FastSave.getInstance().getString(eu_consent_Helper.open_code, "");
            eu_consent_Helper.ad_type = FastSave.getInstance().getString(eu_consent_Helper.adtype, "");
            eu_consent_Helper.pub_id = FastSave.getInstance().getString(eu_consent_Helper.pub_id_code, "");

            // The check runs at once, because onResume is already on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdMobConsent();
                }
            });

        } catch (Exception ee) {
            ee.toString();
        }
    }

    /**
     * Ads load only when ads are not removed, the device is online and
     * GOOGLE_PLAY_STORE_USERS_ONLY is true, with EEA users also needing ADS_CONSENT_SET. EEA users
     * without consent go to eu_consent_Class, and the container is left untouched here.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {

            if (eu_consent_Class.isOnline(HistoryActivity.this)) {

                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {

                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                            LoadAd();
                        } else {
                            Hide_Ad_Layout();
                        }
                    } else {
                        eu_consent_Class.DoConsentProcess(HistoryActivity.this, this);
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
     * Collapses the ad container so the history list can take its space.
     */
    private void Hide_Ad_Layout() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    /**
     * Builds a banner for ad_type "1" (AdView) or "2" (AdManagerAdView) and swaps it into the
     * container. Any other value builds and adds nothing. Exceptions are printed and leave the
     * container unchanged.
     */
    private void LoadAd() {
        try {

            // for getting Non Personalized Ads (GDPR)
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            // With SHOW_NON_PERSONALIZE_ADS set, the npa extras bundle goes into the request;
            // otherwise a plain request is built.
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
                adView = new AdView(HistoryActivity.this);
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
                // Clearing first keeps only one banner in the container when onResume runs again.
                rel_ad_layout.removeAllViews();
                rel_ad_layout.addView(adManagerAdView, layout);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The banner width is in dp, read directly on API 30 and later. Before that it is pixels
     * divided by density, truncated: 720 px at density 2.0 gives 360 dp.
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
            float adWidthPixels = outMetrics.widthPixels;
            adWidth = (int) (adWidthPixels / density);
        }

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

}
