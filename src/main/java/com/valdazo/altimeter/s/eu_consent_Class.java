/*
 * Static helpers shared by the screens: a connectivity check, and a consent dialog whose answer is
 * stored through FastSave. The dialog records two flags that later ad decisions can read.
 * ADS_CONSENT_SET marks that the question was answered. SHOW_NON_PERSONALIZE_ADS holds the answer.
 */
package com.valdazo.altimeter.s;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.AlertDialog;

import com.appizona.yehiahd.fastsave.FastSave;

/** Network check and the EEA ad-consent question. */
public class eu_consent_Class {

    /**
     * Counts as online only when there is an active network and it reports itself connected; with
     * no active network the result is false.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * Asks an EEA user whether ads may use their data, and records the answer: ADS_CONSENT_SET,
     * and SHOW_NON_PERSONALIZE_ADS when personalised ads are declined.
     */
    public static void DoConsentProcess(Context context, Activity activity) {
        // The dialog cannot be cancelled, so it closes only through one of its two buttons, and
        // each button always records an answer.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.eu_consent_title)
                .setMessage(R.string.eu_consent_text)
                .setCancelable(false)
                .setPositiveButton(R.string.eu_consent_yes, (dialog, which) -> recordConsent(false))
                .setNegativeButton(R.string.eu_consent_no, (dialog, which) -> recordConsent(true))
                .show();
    }

    /**
     * Both keys are always written together. The yes button passes false and the no button passes
     * true, so SHOW_NON_PERSONALIZE_ADS is true exactly when personalised ads were declined.
     */
    private static void recordConsent(boolean nonPersonalized) {
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", nonPersonalized);
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
    }
}
