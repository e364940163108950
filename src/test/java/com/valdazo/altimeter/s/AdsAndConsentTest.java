/*
 * Checks each screen with an ad place under the settings the screens read: store-only, ad type, ad
 * removal, network, EEA membership and consent. Every case starts a fresh launch and walks to the
 * screen through the real buttons. The four screens are weather, history, favourites, and the
 * picture preview reached from the camera.
 */
package com.valdazo.altimeter.s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.valdazo.altimeter.s.camera.CameraActivity;
import com.valdazo.altimeter.s.camera.FavouriteActivity;
import com.valdazo.altimeter.s.camera.HistoryActivity;
import com.valdazo.altimeter.s.camera.PicturePreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The ad and consent decision of each screen with ads, each opened as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class AdsAndConsentTest {

    /**
     * Screens 0 to 3 in the order of the switch in open; loops run over all four.
     */
    private static final int SCREENS = 4;

    /**
     * Each call launches the app anew and clicks through to the screen. The FastSave values set
     * beforehand are therefore in place when the screen first resumes.
     */
    private static Activity open(int screen) throws Exception {
        Activity main = Device.launch();
        switch (screen) {
            case 0:
                return Device.open(main, R.id.weatherBtn, WeatherInfo.class);
            case 1:
                return Device.open(main, R.id.btnHistory, HistoryActivity.class);
            case 2:
                return Device.open(main, R.id.btnFav, FavouriteActivity.class);
            default:
                // The preview has no button on the start screen; it is reached by taking a
                // snapshot on the camera screen.
                CameraActivity camera = Device.open(main, R.id.btnCamera, CameraActivity.class);
                return Device.open(camera, R.id.takePictureSnapshot, PicturePreviewActivity.class);
        }
    }

    private static ViewGroup adLayout(Activity screen) {
        return screen.findViewById(R.id.ad_layout);
    }

    /**
     * Writes a string straight into the "FastSave" preferences file, the stored value that the
     * screens copy into eu_consent_Helper on resume.
     */
    private static void save(String key, String value) {
        Device.app().getSharedPreferences("FastSave", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    @Test
    public void theAdPlaceIsHiddenByDefaultWhenAdsAreRemovedAndOffline() throws Exception {
        // Case one: ads limited to store users with this flag false, so the ad place must be gone
        // on every screen.
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
        for (int screen = 0; screen < SCREENS; screen++) {
            assertEquals(View.GONE, adLayout(open(screen)).getVisibility());
        }
        // Case two: store user with ad type 1, but REMOVE_ADS set, which must also hide the place.
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", true);
        save(eu_consent_Helper.adtype, "1");
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        for (int screen = 0; screen < SCREENS; screen++) {
            assertEquals(View.GONE, adLayout(open(screen)).getVisibility());
        }
        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        // Case three: ads allowed but no active network. eu_consent_Class.isOnline then returns
        // false, and the place must stay gone.
        shadowOf(Device.app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        for (int screen = 0; screen < SCREENS; screen++) {
            assertEquals(View.GONE, adLayout(open(screen)).getVisibility());
        }
    }

    @Test
    public void anEeaUserIsAskedForConsentAndTheAnswerIsRecorded() throws Exception {
        // Only EEA users are asked; the flag stays set for all eight openings, four screens with
        // two answers each.
        FastSave.getInstance().saveBoolean("EEA_USER", true);
        for (int screen = 0; screen < SCREENS; screen++) {
            for (int answer : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
                // Cleared before each opening so the dialog is shown again, even though the
                // previous round recorded an answer.
                FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", false);
                // Clears the dialog record so that getLatestDialog returns the dialog of this
                // opening and not an older one.
                ShadowDialog.reset();
                open(screen);
                AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
                assertTrue(consent.isShowing());
                consent.getButton(answer).performClick();
                // The click's work finishes on the main thread, so the looper is run before the
                // stored flags are read.
                Device.idle();
                assertTrue(FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false));
                // Positive means personalised ads are allowed, so only the negative button must
                // leave SHOW_NON_PERSONALIZE_ADS true.
                assertEquals(answer == DialogInterface.BUTTON_NEGATIVE, FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false));
            }
        }
    }

    @Test
    public void aStoreUserOnlineGetsABannerOfTheAdType() throws Exception {
        // The device is online here, so a store user with a banner unit and a publisher id should
        // get a banner.
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", true);
        save(eu_consent_Helper.banner_code, "banner-unit");
        save(eu_consent_Helper.pub_id_code, "pub-1");
        // Ad type "1" must give a plain AdView and "2" an AdManagerAdView, both with the stored
        // unit id.
        for (String type : new String[]{"1", "2"}) {
            save(eu_consent_Helper.adtype, type);
            for (int screen = 0; screen < SCREENS; screen++) {
                // Cleared before each opening, so the final check proves the screen copied pub_id
                // from storage itself.
                eu_consent_Helper.pub_id = "";
                Activity opened = open(screen);
                // Back from another screen: resumed once more.
                InstrumentationRegistry.getInstrumentation().callActivityOnPause(opened);
                InstrumentationRegistry.getInstrumentation().callActivityOnResume(opened);
                ViewGroup place = adLayout(opened);
                assertEquals(View.VISIBLE, place.getVisibility());
                // A single child after the second resume means a resume replaces the banner
                // instead of adding another.
                assertEquals(1, place.getChildCount());
                assertTrue(place.getChildAt(0) instanceof AdView);
                assertEquals(type.equals("2"), place.getChildAt(0) instanceof AdManagerAdView);
                assertEquals("banner-unit", ((AdView) place.getChildAt(0)).getAdUnitId());
                assertEquals("pub-1", eu_consent_Helper.pub_id);
            }
        }
    }

    @Test
    public void backOnThePreviewClosesItWhenNoInterstitialIsLoaded() throws Exception {
        // With default settings no interstitial is loaded, so back must finish the preview at
        // once.
        Activity preview = open(3);
        preview.onBackPressed();
        assertTrue(preview.isFinishing());

        // The second pass is a store user with ad type 1, where an interstitial may be requested,
        // but none is loaded by the time back is pressed.
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", true);
        save(eu_consent_Helper.adtype, "1");
        preview = open(3);
        preview.onBackPressed();
        assertTrue(preview.isFinishing());
        // Back must also leave no dialog showing; a dialog left behind would mean the screen
        // waited instead of closing.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }
}
