/*
 * Shows a camera picture passed in through the companion's static pictureResult, and lets the user
 * save it as a PNG or share its raw bytes, while also running a banner and an interstitial ad.
 * onCreate reads pictureResult, shows a downscaled preview and decodes a full bitmap for saving,
 * then wires the save and share buttons. onResume copies ad settings from FastSave into
 * eu_consent_Helper's shared fields and runs AdMobConsent, which either loads a banner and
 * preloads an interstitial or hides the ad area. On back press, ShowAdMobInterstitialAd and
 * DisplayInterstitialAd show the preloaded interstitial when one is ready and the app is in the
 * foreground; otherwise, and after the ad closes, BackScreen finishes the activity. Throughout,
 * ad_type "1" selects the AdMob classes and "2" the Ad Manager classes.
 */
package com.valdazo.altimeter.s.camera

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner

import com.appizona.yehiahd.fastsave.FastSave
import com.valdazo.altimeter.s.R
import com.valdazo.altimeter.s.cameraview.CameraUtils
import com.valdazo.altimeter.s.cameraview.PictureResult
import com.valdazo.altimeter.s.cameraview.controls.PictureFormat
import com.valdazo.altimeter.s.eu_consent_Class
import com.valdazo.altimeter.s.eu_consent_Helper
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

import java.io.File
import java.io.FileOutputStream

/**
 * The ad fields come in pairs, one per ad_type: AdView and AdRequest serve "1", the AdManager
 * variants serve "2", so only one member of each pair is set in a given run.
 */
class PicturePreviewActivity : AppCompatActivity() {
    var adView: AdView? = null
    var adManagerAdView: AdManagerAdView? = null
    /**
     * Holds a loaded interstitial from the time its load callback succeeds until it is shown; null
     * means none is ready, which makes back press leave directly.
     */
    var ad_mob_interstitial: InterstitialAd? = null
    var adManagerInterstitialAd: AdManagerInterstitialAd? = null
    var banner_adRequest: AdRequest? = null
    var interstitial_adRequest: AdRequest? = null
    var banner_manager_request: AdManagerAdRequest? = null
    var interstitial_manager_request: AdManagerAdRequest? = null
    var rel_ad_layout: RelativeLayout? = null
    /**
     * Full-size decode of the picture, read only by the save handler; it stays null if
     * BitmapFactory cannot decode the data.
     */
    private var bitmap: Bitmap? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_picture_preview)
        // The activity relies on pictureResult being filled before it starts; with nothing to
        // show, it closes at once.
        val result = pictureResult
        if (result == null) {
            finish()
            return
        }
        val imageView = findViewById<ImageView>(R.id.image)
        // Marked true while this screen is open and set false only once an interstitial is shown.
        eu_consent_Helper.is_show_open_ad = true
        try {
            // The preview is scaled to fit within 1000 by 1000 pixels and delivered through the
            // callback, so the ImageView fills in after onCreate returns.
            result.toBitmap(1000, 1000) { bitmap: Bitmap? ->
                imageView.setImageBitmap(
                    bitmap
                )
            }
        } catch (unsupported: UnsupportedOperationException) {
            // A formats toBitmap rejects gets a plain green placeholder plus a toast naming the
            // format.
            imageView.setImageDrawable(ColorDrawable(Color.GREEN))
            Toast.makeText(
                this,
                "Can't preview this format: " + result.format,
                Toast.LENGTH_LONG
            ).show()
        }

        // The picture is also decoded synchronously here, snapshot or not, so it can be saved
        // later. The save handler reads this field.
        val options = BitmapFactory.Options()
        bitmap = BitmapFactory.decodeByteArray(
            result.getData(),
            0,
            result.getData().size,
            options
        )
        // The rotation decides which side is reported first: a 4000x3000 size with rotation 90
        // gives 90 % 180 = 90, so the log reads 3000x4000; with rotation 0 or 180 it reads
        // 4000x3000.
        if (result.isSnapshot) {
            if (result.getRotation() % 180 != 0) {
                Log.e(
                    "PicturePreview", ("The picture full size is "
                            + result.getSize().getHeight() + "x" + result.getSize().getWidth())
                )
            } else {
                Log.e(
                    "PicturePreview", ("The picture full size is "
                            + result.getSize().getWidth() + "x" + result.getSize().getHeight())
                )
            }
        }
        val saveImage = findViewById<LinearLayout>(R.id.saveImage)
        saveImage.setOnClickListener(View.OnClickListener {
            // Saving is confirmed through a custom dialog whose title and message are filled into
            // a shared layout.
            val builder = AlertDialog.Builder(
                this
            )
            val inflater = LayoutInflater.from(applicationContext)
            // Inflated with no parent because the dialog supplies its own container through
            // setView.
            val dialogView = inflater.inflate(R.layout.custom_dialogbox, null)
            val btn_cancel = dialogView.findViewById<RelativeLayout>(R.id.btn_cancel)
            val btn_okay = dialogView.findViewById<RelativeLayout>(R.id.btn_okay)
            val text_title = dialogView.findViewById<TextView>(R.id.text1)
            val text_message = dialogView.findViewById<TextView>(R.id.text2)
            text_title.text = "Save Image"
            text_message.text = "Are You Sure You Want to Save these Image?"
            // The view is attached after create(), before show(), so it replaces the default
            // dialog content.
            val dialog = builder.create()
            dialog.setView(dialogView)
            btn_cancel.setOnClickListener { dialog.dismiss() }
            btn_okay.setOnClickListener {
                dialog.dismiss()
                try {
                    // App-specific external storage needs no storage permission;
                    // getExternalFilesDir can return null when that storage is unavailable.
                    val file = getExternalFilesDir("Altimeter Image")
                    val myDir = File(file.toString())
                    if (!myDir.exists()) {
                        myDir.mkdirs()
                    }
                    // The millisecond timestamp gives each save its own name, for example
                    // Images_1700000000000.png, so earlier saves are not overwritten.
                    val fileName = "Images_" + System.currentTimeMillis() + ".png"
                    val filePath = file!!.absolutePath + File.separator + fileName
                    val out = FileOutputStream(filePath)
                    // PNG is lossless, so the quality value 90 has no effect on the output.
                    bitmap!!.compress(Bitmap.CompressFormat.PNG, 90, out)
                    out.close()

                    Toast.makeText(this@PicturePreviewActivity, "Save Image...", Toast.LENGTH_LONG)
                        .show()
                    // The activity closes only after a successful write; on any failure the catch
                    // below just prints the stack trace, so the user stays on this screen with no
                    // message.
                    finish()
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
            dialog.show()
        })
        val share = findViewById<LinearLayout>(R.id.share)
        // Sharing sends the original captured bytes, not the decoded bitmap, so the shared file
        // keeps the camera's format.
        share.setOnClickListener(View.OnClickListener {
            val extension: String
            // Only JPEG and DNG map to an extension; any other format throws from the click
            // handler.
            when (pictureResult!!.format) {
                PictureFormat.JPEG -> extension = "jpg"
                PictureFormat.DNG -> extension = "dng"
                else -> throw RuntimeException("Unknown format.")
            }
            // The name is fixed per extension in internal storage, so each share overwrites the
            // previous picture.jpg or picture.dng.
            val target = File(filesDir, "picture." + extension)
            // The callback receives the written file, or null when writing failed, which leads to
            // the error toast.
            CameraUtils.writeToFile(pictureResult!!.getData(), target) { file: File? ->
                if (file != null) {
                    Intent(Intent.ACTION_SEND).apply {
                        type = "image/*"
                        // Internal files cannot be read by other apps directly, so a content URI
                        // is issued; the authority must equal the one declared for the
                        // FileProvider.
                        putExtra(
                            Intent.EXTRA_STREAM,
                            FileProvider.getUriForFile(
                                this@PicturePreviewActivity,
                                packageName + ".provider",
                                file
                            )
                        )
                        // Grants the receiving app temporary read access to the content URI.
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }.also {
                        startActivity(it)
                    }
                } else {
                    Toast.makeText(
                        this@PicturePreviewActivity,
                        "Error while writing file.",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        })
    }

    /**
     * Clearing the static result when the activity really ends keeps a stale picture from being
     * shown later. During a configuration change it is kept so the recreated activity still finds
     * it in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (!isChangingConfigurations) {
            pictureResult = null
        }
    }

    /**
     * The ad settings are re-read on every resume, so any change stored in FastSave takes effect
     * the next time the screen comes forward.
     */
    override fun onResume() {
        try {
            super.onResume()
            eu_consent_Helper.admob_banner_ad_unit =
                FastSave.getInstance().getString(eu_consent_Helper.banner_code, "")
            eu_consent_Helper.admob_interstial_ad_id =
                FastSave.getInstance().getString(eu_consent_Helper.interstitial_code, "")
            eu_consent_Helper.ad_mob_native_ad_id =
                FastSave.getInstance().getString(eu_consent_Helper.native_code, "")
            eu_consent_Helper.ad_mob_reward_ad_id =
                FastSave.getInstance().getString(eu_consent_Helper.reward_code, "")
            eu_consent_Helper.ad_mob_open_ad_id =
                FastSave.getInstance().getString(eu_consent_Helper.open_code, "")

            eu_consent_Helper.ad_type =
                FastSave.getInstance().getString(eu_consent_Helper.adtype, "")
            eu_consent_Helper.pub_id =
                FastSave.getInstance().getString(eu_consent_Helper.pub_id_code, "")

            // onResume already runs on the main thread, so runOnUiThread executes AdMobConsent
            // immediately.
            runOnUiThread { AdMobConsent() }
        } catch (e: Exception) {
            e.toString()
        }
    }

    /**
     * Ads load only when REMOVE_ADS is off, the device is online and GOOGLE_PLAY_STORE_USERS_ONLY
     * is set; users in the EEA also need ADS_CONSENT_SET. Users in the EEA without consent get the
     * consent flow instead, and every other path hides the ad area.
     */
    private fun AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (eu_consent_Class.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    // EEA User
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        // If Consent Obtained
                        if (FastSave.getInstance().getBoolean(
                                "GOOGLE_PLAY_STORE_USERS_ONLY",
                                false
                            )
                        ) {
                            // Load Ad
                            LoadAd()
                            // The banner is requested first, then the interstitial is preloaded so
                            // that it can be ready by the time back is pressed.
                            AdsProcess()
                        } else {
                            // Hide Ad
                            Hide_Ad_Layout()
                        }
                    } else {
                        // Ask for consent
                        eu_consent_Class.DoConsentProcess(
                            this@PicturePreviewActivity,
                            this@PicturePreviewActivity
                        )
                    }
                } else {
                    // Non EEA User
                    if (FastSave.getInstance().getBoolean(
                            "GOOGLE_PLAY_STORE_USERS_ONLY",
                            false
                        )
                    ) {
                        // Load Ad
                        LoadAd()
                        AdsProcess()
                    } else {
                        // Hide Ad
                        Hide_Ad_Layout()
                    }
                }
            } else {
                Hide_Ad_Layout()
            }
        } else {
            Hide_Ad_Layout()
        }
    }

    /**
     * An ad_type other than "1" or "2" preloads no interstitial, and the ad area is left as it is.
     */
    private fun AdsProcess() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
            if (eu_consent_Helper.ad_type == "1") {
                LoadAdMobInterstitialAd()
            } else if (eu_consent_Helper.ad_type == "2") {
                LoadAdManagerInterstitialAd()
            }
        } else {
            Hide_Ad_Layout()
        }
    }

    /**
     * Looks up the ad container each time, because this can run before LoadAd has ever stored it.
     */
    private fun Hide_Ad_Layout() {
        rel_ad_layout = findViewById<RelativeLayout>(R.id.ad_layout)
        rel_ad_layout!!.visibility = View.GONE
    }

    private fun LoadAd() {
        try {
            val extras = Bundle()
            // The "npa" extra is attached only when SHOW_NON_PERSONALIZE_ADS is set; otherwise a
            // plain request is built.
            extras.putString("npa", "1")
            if (FastSave.getInstance()
                    .getBoolean("SHOW_NON_PERSONALIZE_ADS", false)
            ) {
                if (eu_consent_Helper.ad_type == "1") {
                    banner_adRequest = AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter::class.java, extras).build()
                } else if (eu_consent_Helper.ad_type == "2") {
                    banner_manager_request = AdManagerAdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter::class.java, extras).build()
                }
            } else {
                if (eu_consent_Helper.ad_type == "1") {
                    banner_adRequest = AdRequest.Builder().build()
                } else if (eu_consent_Helper.ad_type == "2") {
                    banner_manager_request = AdManagerAdRequest.Builder().build()
                }
            }
            // Builds a fresh banner view sized to the current screen width and loads it before
            // placing it in the container; the ad fills in when the load completes.
            if (eu_consent_Helper.ad_type == "1") {
                adView = AdView(this)
                adView!!.setAdSize(adSize)
                adView!!.adUnitId = eu_consent_Helper.admob_banner_ad_unit
                adView!!.loadAd(banner_adRequest!!)
                val adParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
                rel_ad_layout = findViewById<RelativeLayout>(R.id.ad_layout)
                // The banner of an earlier resume makes way for this one.
                rel_ad_layout!!.removeAllViews()
                rel_ad_layout!!.addView(adView, adParams)
            } else if (eu_consent_Helper.ad_type == "2") {
                adManagerAdView = AdManagerAdView(this)
                adManagerAdView!!.setAdSize(adSize)
                adManagerAdView!!.adUnitId = eu_consent_Helper.admob_banner_ad_unit
                adManagerAdView!!.loadAd(banner_manager_request!!)
                val adParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
                rel_ad_layout = findViewById<RelativeLayout>(R.id.ad_layout)
                rel_ad_layout!!.removeAllViews()
                rel_ad_layout!!.addView(adManagerAdView, adParams)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Computes the width in dp from pixels and density, for example 1080 px at density 2.75 gives
     * 392 dp, and asks for an anchored adaptive banner of that width in the current orientation.
     */
    private val adSize: AdSize
        get() {
            val display = windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)
            val widthPixels = outMetrics.widthPixels.toFloat()
            val density = outMetrics.density
            val adWidth = (widthPixels / density).toInt()
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
        }

    /**
     * Loading is asynchronous: the field is set only when the load callback succeeds and is
     * cleared on failure, so a back press before loading completes finds no ad and leaves
     * directly.
     */
    private fun LoadAdMobInterstitialAd() {
        try {
            val extras = Bundle()
            extras.putString("npa", "1")

            interstitial_adRequest = if (FastSave.getInstance()
                    .getBoolean("SHOW_NON_PERSONALIZE_ADS", false)
            ) {
                AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter::class.java, extras).build()
            } else {
                AdRequest.Builder().build()
            }
            InterstitialAd.load(
                this@PicturePreviewActivity,
                eu_consent_Helper.admob_interstial_ad_id,
                interstitial_adRequest!!,
                object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(interstitialAd: InterstitialAd) {
                        ad_mob_interstitial = interstitialAd
                    }

                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        ad_mob_interstitial = null
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Ad Manager counterpart of LoadAdMobInterstitialAd, using the same interstitial unit id and
     * the same "npa" rule.
     */
    private fun LoadAdManagerInterstitialAd() {
        try {
            val extras = Bundle()
            extras.putString("npa", "1")
            interstitial_manager_request = if (FastSave.getInstance()
                    .getBoolean("SHOW_NON_PERSONALIZE_ADS", false)
            ) {
                AdManagerAdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter::class.java, extras).build()
            } else {
                AdManagerAdRequest.Builder().build()
            }
            AdManagerInterstitialAd.load(
                this@PicturePreviewActivity,
                eu_consent_Helper.admob_interstial_ad_id,
                interstitial_manager_request!!,
                object : AdManagerInterstitialAdLoadCallback() {
                    override fun onAdLoaded(interstitialAd: AdManagerInterstitialAd) {
                        adManagerInterstitialAd = interstitialAd
                    }

                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        adManagerInterstitialAd = null
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * super.onBackPressed is not called; leaving always goes through BackScreen's finish(), either
     * directly or after the interstitial closes. Both ad types go through ShowAdMobInterstitialAd,
     * which branches on ad_type itself.
     */
    override fun onBackPressed() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (eu_consent_Class.isOnline(this)) {
                if (eu_consent_Helper.ad_type == "1") {
                    ShowAdMobInterstitialAd()
                } else if (eu_consent_Helper.ad_type == "2") {
                    ShowAdMobInterstitialAd()
                } else {
                    BackScreen()
                }
            } else {
                BackScreen()
            }
        } else {
            BackScreen()
        }
    }

    /**
     * Falls back to BackScreen when no ad is loaded or the app is not in the foreground, so each
     * back press still leaves the screen.
     */
    private fun ShowAdMobInterstitialAd() {
        if (eu_consent_Helper.ad_type == "1") {
            if (ad_mob_interstitial != null) {
                // The whole app process must be at least STARTED, meaning in the foreground,
                // before a full-screen ad is shown.
                val isAppInForeground =
                    ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
                if (isAppInForeground) {
                    DisplayInterstitialAd()
                } else {
                    BackScreen()
                }
            } else {
                BackScreen()
            }
        } else if (eu_consent_Helper.ad_type == "2") {
            if (adManagerInterstitialAd != null) {
                val isAppInForeground =
                    ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
                if (isAppInForeground) {
                    DisplayInterstitialAd()
                } else {
                    BackScreen()
                }
            } else {
                BackScreen()
            }
        }
    }

    /**
     * The activity finishes from the callback only when the ad is dismissed or fails to show, so
     * the user returns from the ad to the previous screen. Clearing the field once the ad is shown
     * keeps the same ad object from being shown twice.
     */
    private fun DisplayInterstitialAd() {
        if (eu_consent_Helper.ad_type == "1") {
            if (ad_mob_interstitial != null) {
                ad_mob_interstitial!!.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        Log.e("TAG", "The ad was dismissed.")
                        BackScreen()
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        Log.e("TAG", "The ad failed to show.")
                        BackScreen()
                    }

                    override fun onAdShowedFullScreenContent() {
                        ad_mob_interstitial = null
                        Log.e("TAG", "The ad was shown.")
                    }
                }
            }
            ad_mob_interstitial!!.show(this@PicturePreviewActivity)
            // Set false right after show() is called, so the flag marks that an interstitial is on
            // screen until BackScreen sets it true again.
            eu_consent_Helper.is_show_open_ad = false
        } else if (eu_consent_Helper.ad_type == "2") {
            if (adManagerInterstitialAd != null) {
                adManagerInterstitialAd!!.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        Log.e("TAG", "The ad was dismissed.")
                        BackScreen()
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        Log.e("TAG", "The ad failed to show.")
                        BackScreen()
                    }

                    override fun onAdShowedFullScreenContent() {
                        adManagerInterstitialAd = null
                        Log.e("TAG", "The ad was shown.")
                    }
                }
            }
            adManagerInterstitialAd!!.show(this@PicturePreviewActivity)
            eu_consent_Helper.is_show_open_ad = false
        }
    }

    /**
     * Every exit path ends here, restoring is_show_open_ad to true before closing the activity.
     */
    private fun BackScreen() {
        eu_consent_Helper.is_show_open_ad = true
        finish()
    }

    /**
     * Lives in the companion so the picture outlives activity instances; onCreate and the share
     * handler read it, and onDestroy clears it.
     */
    companion object {
        var pictureResult: PictureResult? = null
    }
}
