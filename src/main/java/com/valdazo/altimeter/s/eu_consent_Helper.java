/*
 * Static strings and flags that the screens share. The first group are the key names the ad
 * settings are stored under. The second group start empty and hold the copied values.
 * is_show_open_ad starts true.
 */
package com.valdazo.altimeter.s;

/**
 * Ad settings shared by the screens: the FastSave keys they are stored under, and the values that
 * each screen copies from FastSave on resume.
 */
public class eu_consent_Helper {

    /**
     * These hold key names, not ad ids; the real values are looked up in FastSave under these
     * names.
     */
    public static String banner_code = "banner_code";
    public static String interstitial_code = "interstitial_code";
    public static String native_code = "native_code";
    public static String reward_code = "reward_code";
    public static String open_code = "open_code";
    public static String adtype = "adtype";
    public static String pub_id_code = "pub_id_code";

    /**
     * Empty until a screen copies the stored value in on resume; code that reads these first sees
     * an empty string.
     */
    public static String admob_banner_ad_unit = "";
    public static String admob_interstial_ad_id = "";
    public static String ad_mob_native_ad_id = "";
    public static String ad_mob_reward_ad_id = "";
    public static String ad_mob_open_ad_id = "";
    public static String ad_type = "";
    public static String pub_id = "";

    public static boolean is_show_open_ad = true;
}
