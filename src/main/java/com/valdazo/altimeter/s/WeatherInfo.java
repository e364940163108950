/*
 * Shows the current weather for the device's last known location and places a banner ad under
 * stored consent settings. On creation it shows the local date and time, then asks the fused
 * location client for the last fix, turns it into a locality name with the Geocoder, and passes
 * that name to an OpenWeatherMap city lookup whose callback writes the weather views. A distance
 * between two fixed points is computed and only logged. Each resume copies saved ad settings into
 * static fields of eu_consent_Helper and then, on the UI thread, either loads an adaptive banner
 * into the ad layout or hides that layout.
 */
package com.valdazo.altimeter.s;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;
import com.kwabenaberko.openweathermaplib.implementation.OpenWeatherMapHelper;
import com.kwabenaberko.openweathermaplib.implementation.callback.CurrentWeatherCallback;
import com.kwabenaberko.openweathermaplib.model.common.Weather;
import com.kwabenaberko.openweathermaplib.model.currentweather.CurrentWeather;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Everything runs on one screen; the weather strings below are set only inside the lookup
 * callback, so they stay null until a lookup succeeds.
 */
public class WeatherInfo extends AppCompatActivity {
    /**
     * Text forms of the last weather answer, kept as fields and written once per successful
     * callback before being copied into the views.
     */
    String iconUrl, humidity, pressure, temp, wind, desc, cloud, visible;
    /**
     * Visibility in kilometers from the last answer; it keeps its old value when an answer has no
     * visibility.
     */
    float visibilityKm;
    ImageView weatherImg, back;
    TextView txtDate, txtTime, txtCloud, txtHumidity, txtAirPressure, txtWind, txtDesc, txtVisibility,
            txtTemp, txtSunset, txtSunrise, txtLatitude, txtLongitude, txtCity, txtCountry;

     /**
      * The two banner kinds are exclusive: LoadAd creates adView for ad type "1" and
      * adManagerAdView for ad type "2", and each resume replaces whichever one is shown.
      */
     AdView adView;
     AdRequest banner_adRequest;
     AdManagerAdRequest banner_manager_request;
     AdManagerAdView adManagerAdView;
     RelativeLayout rel_ad_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_info);
        // Views must be looked up before the location request starts, because its callback writes
        // into them.
        initDefine(); /*function calling*/
    }

    /*initialisation of variable*/
    private void initDefine() {
        txtDate = findViewById(R.id.txtDate);
        txtTime = findViewById(R.id.txtTime);
        txtCloud = findViewById(R.id.txtCloud);
        weatherImg = findViewById(R.id.weatherimg);
        txtHumidity = findViewById(R.id.txtHumidity);
        txtAirPressure = findViewById(R.id.txtAirPressure);
        txtWind = findViewById(R.id.txtWind);
        txtDesc = findViewById(R.id.txtDesc);
        txtVisibility = findViewById(R.id.txtVisibility);
        txtTemp = findViewById(R.id.txtTemp);
        txtSunset = findViewById(R.id.txtSunset);
        txtSunrise = findViewById(R.id.txtSunrise);
        txtLatitude = findViewById(R.id.txtLatitude);
        txtLongitude = findViewById(R.id.txtLongitude);
        txtCity = findViewById(R.id.txtCity);
        txtCountry = findViewById(R.id.txtCountry);
        /*sat current time and date*/
        SimpleDateFormat dateFormat = new SimpleDateFormat("E dd/MM/yy", Locale.getDefault());
        String date = dateFormat.format(new Date());
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aaa", Locale.getDefault());
        String time = timeFormat.format(new Date());
        Log.d("pressure:",""+date);
        txtDate.setText(date);              /*setting current date*/
        txtTime.setText(time);              /*setting current time*/
        /*getting current location*/
        getLocationData();
        /*sat distance between two location*/
        CalculationByDistance();
        back=findViewById(R.id.back);
        back.setOnClickListener(view -> onBackPressed());
    }

    /*getting current location*/
    private void getLocationData() {

        FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(getApplicationContext());
        // With neither fine nor coarse location granted, the method returns without asking for
        // permission, so no weather is fetched and the weather views keep their layout text.
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != android.content.pm.PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Task<Location> taskLocation = fusedLocationClient.getLastLocation();
        // The success listener is added to a task that has already completed, so it fires only
        // when the task succeeded, and it fires immediately.
        taskLocation.addOnCompleteListener(task -> task.addOnSuccessListener(location -> {
            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
            // The last location is null when no fix is cached; then nothing is looked up and no
            // message is shown.
            if (location != null) {
                try {
                    // Only one address is requested. An empty list makes get(0) throw inside the
                    // try, so the catch shows the exception message as a toast instead of fetching
                    // weather.
                    List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    Address address = addresses.get(0);
                    String locality = address.getLocality();
                    // The lookup goes by locality name, not by coordinates, so the weather shown
                    // is for whatever city the service matches to that name.
                    weatherDetail(locality); /*getting weather info with current location*/
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }));
    }

    /*using api key getting weather detail current location*/
    public void weatherDetail(String city) {
        // The API key comes from a string resource; metric units make the service report
        // temperature in Celsius and wind in meters per second.
        OpenWeatherMapHelper helper = new OpenWeatherMapHelper(getString(R.string.api_key));
        helper.setUnits("metric");
        helper.setLanguage("en");
        helper.getCurrentWeatherByCityName(city, new CurrentWeatherCallback() {
            @Override
            public void onSuccess(CurrentWeather currentWeather) {
                Log.v("weateherDetail", "Coordinates: " + currentWeather.getCoord().getLat() + ", " + currentWeather.getCoord().getLon() + "\n"
                        + "Weather Description: " + currentWeather.getWeather().get(0).getDescription() + "\n"
                        + "Temperature: " + currentWeather.getMain().getTempMax() + "\n"
                        + "Wind Speed: " + currentWeather.getWind().getSpeed() + "\n"
                        + "City, Country: " + currentWeather.getName() + ", " + currentWeather.getSys().getCountry() + "\n"+"pressur: "+currentWeather.getMain().getHumidity()
                        +"\n"+"cloud "+currentWeather.getWeather().get(0).getIcon()+"\n"+"sea level "+currentWeather.getMain().getSeaLevel());

                // Fields are set first and copied into views afterwards; every step reads element
                // 0 of the weather list.
                pressure = String.valueOf(currentWeather.getMain().getPressure());
                humidity = String.valueOf(currentWeather.getMain().getHumidity());
                // Metric wind speed arrives in meters per second; 3.6 turns it into km/h.
                wind = NumberFormat.getInstance().format(currentWeather.getWind().getSpeed() * 3.6);
                desc = String.valueOf(currentWeather.getWeather().get(0).getDescription());
                cloud = String.valueOf(currentWeather.getWeather().get(0).getIcon());
                // Math.ceil rounds the temperature up before formatting, so 21.2 is shown as 22.
                temp = NumberFormat.getInstance().format(Math.ceil(currentWeather.getMain().getTemp()));

                // Visibility arrives in meters and is scaled by 0.001, so 10000 gives 10.0. The
                // boxed Long is unboxed by the multiplication; an answer without a visibility
                // leaves the layout's text.
                Long visibilityMeters = currentWeather.getVisibility();
                if (visibilityMeters != null) {
                    // Example: 6500 meters times 0.001 gives 6.5, shown as "6.5 km".
                    Double kilometers = visibilityMeters * .001;
                    visibilityKm = kilometers.floatValue();
                    visible = String.valueOf(visibilityKm);
                    txtVisibility.setText(visible+" km");
                }

                // With the 3.6 factor, 5 m/s becomes 18 and is shown as "18" followed by the km/h
                // string resource; NumberFormat keeps up to three decimals, so 3.1 m/s shows as
                // 11.16.
                txtWind.setText(String.format("%s %s", wind, getString(R.string.km_h)));
                txtHumidity.setText(humidity+"%");
                txtAirPressure.setText(pressure+" mbar");
                txtDesc.setText(desc);
                // The cloud view receives the raw icon code, not a cloud percentage.
                txtCloud.setText(cloud);
                txtTemp.setText(temp);
                // The icon code from the answer, such as 01d, is put into the URL to pick the
                // image file.
                iconUrl = "https://openweathermap.org/img/w/" + currentWeather.getWeather().get(0).getIcon() + ".png";
                Log.e("icon", iconUrl + "");
                /*using picasso loading weather icon from url*/
                Picasso.get().load(iconUrl).into(weatherImg);

                /*finding sunrise time and sunset time*/
                TimeZone tz = new SimpleTimeZone((int) currentWeather.getTimezone() * 1000, currentWeather.getTimezone()+"");
                /*Logging the TimeZone display name*/
                Log.d("Time zone: ", tz.getDisplayName());
                SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
                // Setting the zone makes sunrise and sunset print in the city's local time rather
                // than the device's.
                df.setTimeZone(tz);
                long sunRises  = currentWeather.getSys().getSunrise();
                // Sunrise and sunset are Unix times in seconds; times 1000 gives the milliseconds
                // Date expects.
                String sunRisetime=df.format(new Date(sunRises*1000));
                long sunSet  = currentWeather.getSys().getSunset();
                String sunSetTime=df.format(new Date(sunSet*1000));
                Log.d("Time:",sunRises+"");
                /*getting current latitude and longitude*/
                String lat=currentWeather.getCoord().getLat()+"";
                String lon=currentWeather.getCoord().getLon()+"";

                String country=currentWeather.getSys().getCountry();
                String city=currentWeather.getName();
                /*set sunrise time and sunset time, latitude and longitude*/
                txtSunrise.setText(sunRisetime+"");
                txtSunset.setText(sunSetTime+"");
                txtLatitude.setText(lat+"");
                txtLongitude.setText(lon+"");
                txtCity.setText(city);
                txtCountry.setText(country);

            }

            @Override
            public void onFailure(Throwable throwable) {
                // A failed lookup is only logged; every view keeps what it showed before.
                Log.v("weateherDetail", "" + throwable.getMessage());
            }

        });
    }

    /*count distance between two location*/
    public void CalculationByDistance() {
        // Haversine distance between two fixed points. The result is only logged.
        double initialLat = 21.1860379;
        // The second point is fixed by latitude here, while the longitude difference is passed
        // directly as dLon rather than as two longitudes.
        double finalLat = 22.310696;
        double dLat = Math.toRadians(finalLat - initialLat);
        double dLon = Math.toRadians(0.35554489999999817);

        initialLat = Math.toRadians(initialLat);
        finalLat = Math.toRadians(finalLat);

        // For these points dLat is about 1.1247 degrees and dLon about 0.3555 degrees, which gives
        // a distance of roughly 130.3 km.
        double haversine = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(initialLat) * Math.cos(finalLat) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double c = 2 * Math.asin(Math.sqrt(haversine));
        double radiusEarth = 6371;
        double dist = radiusEarth * c; //KM

        // The "####" pattern prints a whole number using DecimalFormat's default half-even
        // rounding, so a fraction of .5 or more can raise the kilometer count; 130.3 gives 130 km
        // and about 300 meters.
        DecimalFormat precision = new DecimalFormat("####");

        int distanceKm = Integer.valueOf(precision.format(dist / 1));
        // The remainder modulo 1 keeps only the fractional kilometer, and times 1000 turns it into
        // meters.
        int distanceMeter = Integer.valueOf(precision.format(dist % 1 * 1000));

        Log.i("Radius:", dist +"   KM  "+ distanceKm + " Meter   " + distanceMeter);
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // Each ad setting is read from FastSave storage into a static field, with an empty
            // string when the key is missing, so LoadAd sees the latest saved values on every
            // resume.
            eu_consent_Helper.admob_banner_ad_unit = FastSave.getInstance().getString(eu_consent_Helper.banner_code, "");
            eu_consent_Helper.admob_interstial_ad_id = FastSave.getInstance().getString(eu_consent_Helper.interstitial_code, "");
            eu_consent_Helper.ad_mob_native_ad_id = FastSave.getInstance().getString(eu_consent_Helper.native_code, "");
            eu_consent_Helper.ad_mob_reward_ad_id = FastSave.getInstance().getString(eu_consent_Helper.reward_code, "");
            eu_consent_Helper.ad_mob_open_ad_id = FastSave.getInstance().getString(eu_consent_Helper.open_code, "");
            eu_consent_Helper.ad_type = FastSave.getInstance().getString(eu_consent_Helper.adtype, "");
            eu_consent_Helper.pub_id = FastSave.getInstance().getString(eu_consent_Helper.pub_id_code, "");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdMobConsent();
                }
            });
        } catch (Exception _ex) {
            _ex.toString();
        }
    }

    private void AdMobConsent() {
        // A banner loads only when ads are not removed, the device is online and
        // GOOGLE_PLAY_STORE_USERS_ONLY is true; EEA users also need ADS_CONSENT_SET. Every other
        // path hides the ad layout, except an EEA user without stored consent.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (eu_consent_Class.isOnline(WeatherInfo.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                            LoadAd();
                        } else {
                            Hide_Ad_Layout();
                        }
                    } else {
                        // For an EEA user without stored consent, the consent flow starts and the
                        // ad layout is left as it is.
                        eu_consent_Class.DoConsentProcess(WeatherInfo.this, WeatherInfo.this);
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

    private void Hide_Ad_Layout() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            // The "npa" = "1" extra asks the network for non-personalized ads; it is attached only
            // when SHOW_NON_PERSONALIZE_ADS is set.
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                // The request must be built here before the block below uses it; both blocks test
                // the same ad type, so a request always exists when loadAd is called.
                if (eu_consent_Helper.ad_type.equals("1")) {
                    banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                } else if (eu_consent_Helper.ad_type.equals("2")) {
                    banner_manager_request = new AdManagerAdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                }
            } else {
                if (eu_consent_Helper.ad_type.equals("1")) {
                    banner_adRequest = new AdRequest.Builder().build();
                } else if (eu_consent_Helper.ad_type.equals("2")) {
                    banner_manager_request = new AdManagerAdRequest.Builder().build();
                }
            }
            // An ad type other than "1" or "2", including the empty default, builds nothing and
            // leaves the ad layout untouched.
            if (eu_consent_Helper.ad_type.equals("1")) {
                adView = new AdView(this);
                // The adaptive size is set before the ad unit and before loading.
                AdSize adSize = getAdSize();
                adView.setAdSize(adSize);
                adView.setAdUnitId(eu_consent_Helper.admob_banner_ad_unit);
                adView.loadAd(banner_adRequest);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                rel_ad_layout = findViewById(R.id.ad_layout);
                // The banner of an earlier resume makes way for this one.
                rel_ad_layout.removeAllViews();
                rel_ad_layout.addView(adView, params);
            } else if (eu_consent_Helper.ad_type.equals("2")) {
                adManagerAdView = new AdManagerAdView(this);
                AdSize adSize = getAdSize();
                adManagerAdView.setAdSize(adSize);
                adManagerAdView.setAdUnitId(eu_consent_Helper.admob_banner_ad_unit);
                adManagerAdView.loadAd(banner_manager_request);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                rel_ad_layout = findViewById(R.id.ad_layout);
                rel_ad_layout.removeAllViews();
                rel_ad_layout.addView(adManagerAdView, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private AdSize getAdSize() {
        // Both branches pass a width in density-independent pixels to the adaptive banner size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Determine the screen width (less decorations) to use for the ad width.
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, getResources().getConfiguration().screenWidthDp);
        } else {
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;
            // Pixels divided by density gives dp; 1080 pixels at density 2.75 gives 392 after the
            // int cast drops the fraction.
            int adWidth = (int) (widthPixels / density);
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        }
    }
}
