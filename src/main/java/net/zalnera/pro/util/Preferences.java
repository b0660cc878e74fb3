/*
 * Keeps account tokens, user settings and server-sent configuration in Android's default
 * SharedPreferences under short opaque keys. Strings pass through codec (Angry.encrypt) before
 * writing and through unCodec (Angry.decrypt) after reading; ints and booleans are stored as they
 * are. All setters share the one Editor made in the constructor and flush it with apply, except
 * the token and expiry-seconds setters, which commit before returning. Most getters turn an absent
 * key, a failed decryption or an exception into a fixed default. setExpireSecond records an
 * absolute expiry that requireRefresh checks against the clock, and whichActivityV2 counts
 * launches through recordLaunch.
 */
package net.zalnera.pro.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import net.zalnera.pro.model.movie.LinkConfig;

public class Preferences {

    /**
     * Used only by deleteAllPreferences, which fetches the default preferences again from it; it
     * is null if the constructor was given null.
     */
    private Context context;
    /**
     * All keys below share this one file, so each key must keep one type. A getter that reads a
     * key stored with another type throws ClassCastException, which most getters catch and turn
     * into their default.
     */
    private SharedPreferences sharedPreferences;
    /**
     * One Editor reused by every setter. Puts collect on it until the next apply or commit, which
     * then writes everything pending at once; because each setter flushes right after its put,
     * normally only that one change is pending.
     */
    private SharedPreferences.Editor editor;
    /**
     * The helper behind codec and unCodec; it stays null if the constructor failed before reaching
     * its creation.
     */
    private Angry crypto;


    /**
     * Fields are filled in order, so if a step throws, the exception is only printed and every
     * later field stays null. Afterwards getters and setters hit NullPointerException inside their
     * own try blocks and fall back to defaults or skip the write.
     */
    public Preferences(Context context) {
        try {
            this.context = context;
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            crypto = new Angry();
            editor = sharedPreferences.edit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts a launch and tells whether it was the first one ever: true only when a3 was absent.
     * Worked case: a fresh install reads -1 for both counters, writes 1 and 1, and returns true;
     * the next launch writes 2 and 2 and returns false. The count under key 99 moves the same way
     * but never decides the result.
     */
    private boolean recordLaunch() {
        try {
            int total_run_times = getTotal_run_times();
            int version_run_times = getVersion_run_times();

            // -1 is the getter's default for an absent key and also its value after a caught
            // exception, so both cases restart the count at 1.
            if (version_run_times == -1) {
                setVersion_run_times(1);
            } else {
                setVersion_run_times(version_run_times + 1);
            }
            // apply updates the in-memory values at once, so a later read in the same process sees
            // the new count even before the disk write finishes.
            if (total_run_times == -1) {
                setTotal_run_times(1);
                return true;
            } else {
                setTotal_run_times(total_run_times + 1);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when an exception escapes the counter calls; such a launch is reported as
        // not the first.
        return false;
    }

    /**
     * Stores now plus expireSecond as the expiry that getExpireDate reads. Example: called at
     * 10:00:00 with 3600, it stores the encrypted text of 11:00:00 local time; a negative count
     * stores a moment in the past.
     */
    private void saveExpireDate(int expireSecond) {
        try {
            Calendar calendar = Calendar.getInstance();
            // Calendar.add carries into minutes, hours and days, so 90000 seconds lands one day
            // and one hour later.
            calendar.add(Calendar.SECOND, expireSecond);
            Date date = new Date(calendar.getTimeInMillis());
            // String.valueOf calls Date.toString, whose fixed form is the one getExpireDate's
            // pattern parses back. If codec returns null, putString with null removes a8, and
            // getExpireDate then falls back to the current time.
            editor.putString("a8", codec(String.valueOf(date)));
            // apply writes asynchronously, so the q7 value that setExpireSecond committed can
            // reach disk before this one does.
            editor.apply();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Passes data to Angry.encrypt with the key from Angry.candy(40, 7) and returns the result, or
     * null when one of the listed checked exceptions is thrown. A setter that gets null hands it
     * to putString, which removes the key, so the matching getter returns its default. Runtime
     * exceptions, such as a NullPointerException from a null crypto, are not caught here; they
     * reach the setter's catch before anything is put, leaving the old value stored.
     */
    public String codec(String data) {
        String encrypted = null;
        try {
            encrypted = crypto.encrypt(data, Angry.candy(40, 7));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        return encrypted;
    }


    /**
     * Clears the whole default preferences file but keeps the username: it reads the decrypted
     * name, clears through a separate editor, then stores the name again through the shared one.
     * There is no catch here, so a failure such as a null context reaches the caller.
     */
    public void deleteAllPreferences() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Must run before the clear; afterwards a4 is gone and this would read "notSet".
        String username = getUsername();
        // This editor is not the shared field, so edits still pending on the shared editor are not
        // dropped by this clear; they are written with its next apply or commit.
        editor.clear();
        editor.apply();
        // With no stored name this writes the encrypted form of "notSet", which getUsername
        // decrypts back to "notSet", so callers still see no username.
        setUsername(username);
    }

    /**
     * Writes anything pending on the shared editor synchronously. commit reports success as a
     * boolean that is dropped here, and exceptions are only printed.
     */
    public void forceCommit() {
        try {
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the decrypted value under r8, or "notSet" when the key is absent. The same read,
     * sentinel check and unCodec step repeat in each string getter below with its own key;
     * hasUserLoggedIn requires this value to be longer than 32 characters.
     */
    public String getAccess_token() {
        try {
            // getString throws ClassCastException if r8 holds a non-string, or
            // NullPointerException if the constructor failed; the catch below turns both into
            // "notSet".
            String access_token = sharedPreferences.getString("r8", "notSet");
            // "notSet" is the absent-key default; the comparison ignores case, so a stored value
            // spelled that way in any casing is also treated as absent and is not decrypted.
            if (access_token.equalsIgnoreCase("notSet")) {
                access_token = "notSet";
            } else {
                // unCodec returns "notSet" when decryption fails, so an unreadable value and a
                // missing one look the same to callers.
                access_token = unCodec(access_token);
            }
            return access_token;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Reads f19, written by setAdsConfig; returns the decrypted text, or "notSet" for an absent
     * key, a failed decryption or an exception.
     */
    public String getAdsConfig() {
        try {
            String adsConfig = sharedPreferences.getString("f19", "notSet");
            if (adsConfig.equalsIgnoreCase("notSet")) {
                adsConfig = "notSet";
            } else {
                adsConfig = unCodec(adsConfig);
            }
            return adsConfig;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Pairs with setAdsServerAddress on key xx2; callers get "notSet", not an empty string, when
     * nothing usable is stored.
     */
    public String getAdsServerAddress() {
        try {
            String adsServerAddress = sharedPreferences.getString("xx2", "notSet");
            if (adsServerAddress.equalsIgnoreCase("notSet")) {
                adsServerAddress = "notSet";
            } else {
                adsServerAddress = unCodec(adsServerAddress);
            }
            return adsServerAddress;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f49, kept as encrypted text; any number in it comes back as a string, and parsing is
     * left to the caller.
     */
    public String getAllowPercent() {
        try {
            String allowPercent = sharedPreferences.getString("f49", "notSet");
            if (allowPercent.equalsIgnoreCase("notSet")) {
                allowPercent = "notSet";
            } else {
                allowPercent = unCodec(allowPercent);
            }
            return allowPercent;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f107, written by setAndroidSupportLink; "notSet" when absent or undecryptable.
     */
    public String getAndroidSupportLink() {
        try {
            String androidSupportLink = sharedPreferences.getString("f107", "notSet");
            if (androidSupportLink.equalsIgnoreCase("notSet")) {
                androidSupportLink = "notSet";
            } else {
                androidSupportLink = unCodec(androidSupportLink);
            }
            return androidSupportLink;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f35; a separate key from the one getAnnouncementPro reads, so the two texts are stored
     * and removed independently.
     */
    public String getAnnouncement() {
        try {
            String announcement = sharedPreferences.getString("f35", "notSet");
            if (announcement.equalsIgnoreCase("notSet")) {
                announcement = "notSet";
            } else {
                announcement = unCodec(announcement);
            }
            return announcement;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f58, the counterpart of getAnnouncement's f35.
     */
    public String getAnnouncementPro() {
        try {
            String announcementPro = sharedPreferences.getString("f58", "notSet");
            if (announcementPro.equalsIgnoreCase("notSet")) {
                announcementPro = "notSet";
            } else {
                announcementPro = unCodec(announcementPro);
            }
            return announcementPro;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key "a"; single-letter keys share the file with longer keys that begin with the same letter,
     * and SharedPreferences treats them as unrelated names.
     */
    public String getAppDownloadLink() {
        try {
            String appDownloadLink = sharedPreferences.getString("a", "notSet");
            if (appDownloadLink.equalsIgnoreCase("notSet")) {
                appDownloadLink = "notSet";
            } else {
                appDownloadLink = unCodec(appDownloadLink);
            }
            return appDownloadLink;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key g5, written by setBW; returns the decrypted text or "notSet".
     */
    public String getBW() {
        try {
            String bW = sharedPreferences.getString("g5", "notSet");
            if (bW.equalsIgnoreCase("notSet")) {
                bW = "notSet";
            } else {
                bW = unCodec(bW);
            }
            return bW;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f66; the matching value for the video player lives under f65.
     */
    public String getBannerOfMusicPlayer() {
        try {
            String bannerOfMusicPlayer = sharedPreferences.getString("f66", "notSet");
            if (bannerOfMusicPlayer.equalsIgnoreCase("notSet")) {
                bannerOfMusicPlayer = "notSet";
            } else {
                bannerOfMusicPlayer = unCodec(bannerOfMusicPlayer);
            }
            return bannerOfMusicPlayer;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f65, read and decrypted the same way as f66 above.
     */
    public String getBannerOfVideoPlayer() {
        try {
            String bannerOfVideoPlayer = sharedPreferences.getString("f65", "notSet");
            if (bannerOfVideoPlayer.equalsIgnoreCase("notSet")) {
                bannerOfVideoPlayer = "notSet";
            } else {
                bannerOfVideoPlayer = unCodec(bannerOfVideoPlayer);
            }
            return bannerOfVideoPlayer;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key "b", written by setBaseUrl; "notSet" means no usable value, so callers must check for it
     * before treating the result as a URL.
     */
    public String getBaseUrl() {
        try {
            String baseUrl = sharedPreferences.getString("b", "notSet");
            if (baseUrl.equalsIgnoreCase("notSet")) {
                baseUrl = "notSet";
            } else {
                baseUrl = unCodec(baseUrl);
            }
            return baseUrl;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Plain int under f109, not encrypted; 0 when absent or when the key holds another type, so a
     * stored 0 and no value read the same.
     */
    public int getBuyCount() {
        try {
            return sharedPreferences.getInt("f109", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Kept as encrypted text under f41 rather than as a boolean, so callers compare the returned
     * string and must treat "notSet" as its own case.
     */
    public String getCacheEnabled() {
        try {
            String cacheEnabled = sharedPreferences.getString("f41", "notSet");
            if (cacheEnabled.equalsIgnoreCase("notSet")) {
                cacheEnabled = "notSet";
            } else {
                cacheEnabled = unCodec(cacheEnabled);
            }
            return cacheEnabled;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f98, written by setCfgUrl; "notSet" on absence or failure.
     */
    public String getCfgUrl() {
        try {
            String cfgUrl = sharedPreferences.getString("f98", "notSet");
            if (cfgUrl.equalsIgnoreCase("notSet")) {
                cfgUrl = "notSet";
            } else {
                cfgUrl = unCodec(cfgUrl);
            }
            return cfgUrl;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f14; the whole change log is one encrypted string, decrypted in a single unCodec call on
     * each read.
     */
    public String getChangeLog() {
        try {
            String changeLog = sharedPreferences.getString("f14", "notSet");
            if (changeLog.equalsIgnoreCase("notSet")) {
                changeLog = "notSet";
            } else {
                changeLog = unCodec(changeLog);
            }
            return changeLog;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f25, the pair of setChartRouteDirect.
     */
    public String getChartRouteDirect() {
        try {
            String chartRouteDirect = sharedPreferences.getString("f25", "notSet");
            if (chartRouteDirect.equalsIgnoreCase("notSet")) {
                chartRouteDirect = "notSet";
            } else {
                chartRouteDirect = unCodec(chartRouteDirect);
            }
            return chartRouteDirect;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f95, written by setCompany.
     */
    public String getCompany() {
        try {
            String company = sharedPreferences.getString("f95", "notSet");
            if (company.equalsIgnoreCase("notSet")) {
                company = "notSet";
            } else {
                company = unCodec(company);
            }
            return company;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f31; read fresh on each call, nothing is cached in this class, so a newer setConfigHash
     * value is seen at once.
     */
    public String getConfigHash() {
        try {
            String configHash = sharedPreferences.getString("f31", "notSet");
            if (configHash.equalsIgnoreCase("notSet")) {
                configHash = "notSet";
            } else {
                configHash = unCodec(configHash);
            }
            return configHash;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f94, the pair of setCountry; "notSet" is returned when nothing valid is stored.
     */
    public String getCountry() {
        try {
            String country = sharedPreferences.getString("f94", "notSet");
            if (country.equalsIgnoreCase("notSet")) {
                country = "notSet";
            } else {
                country = unCodec(country);
            }
            return country;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f103, the pair of setDeviceId; this class never generates an id, so "notSet" persists
     * until a caller stores one.
     */
    public String getDeviceId() {
        try {
            String deviceId = sharedPreferences.getString("f103", "notSet");
            if (deviceId.equalsIgnoreCase("notSet")) {
                deviceId = "notSet";
            } else {
                deviceId = unCodec(deviceId);
            }
            return deviceId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Link prefilled in the download list's speed-test dialog. Nothing writes this key yet, so it
     * returns "notSet".
     */
    public String getDefaultDownloadLink() {
        // Decrypts whatever is stored under its key like the other string getters, so any value
        // written there must first pass through codec.
        try {
            String defaultDownloadLink = sharedPreferences.getString("defaultDownloadLink", "notSet");
            if (defaultDownloadLink.equalsIgnoreCase("notSet")) {
                defaultDownloadLink = "notSet";
            } else {
                defaultDownloadLink = unCodec(defaultDownloadLink);
            }
            return defaultDownloadLink;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f71, the pair of setDownloadManagerHepLink.
     */
    public String getDownloadManagerHepLink() {
        try {
            String downloadManagerHepLink = sharedPreferences.getString("f71", "notSet");
            if (downloadManagerHepLink.equalsIgnoreCase("notSet")) {
                downloadManagerHepLink = "notSet";
            } else {
                downloadManagerHepLink = unCodec(downloadManagerHepLink);
            }
            return downloadManagerHepLink;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Uses "0" rather than "notSet" as the absent-key default and exception fallback, yet unCodec
     * still yields "notSet" when a stored value cannot be decrypted, so callers may see either
     * marker.
     */
    public String getDownloadPath() {
        try {
            String downloadPath = sharedPreferences.getString("f23", "0");
            if (downloadPath.equalsIgnoreCase("0")) {
                downloadPath = "0";
            } else {
                downloadPath = unCodec(downloadPath);
            }
            return downloadPath;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    /**
     * Key f22, kept as encrypted text in whatever format setDownloadScheduling was given.
     */
    public String getDownloadScheduling() {
        try {
            String downloadScheduling = sharedPreferences.getString("f22", "notSet");
            if (downloadScheduling.equalsIgnoreCase("notSet")) {
                downloadScheduling = "notSet";
            } else {
                downloadScheduling = unCodec(downloadScheduling);
            }
            return downloadScheduling;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f34; the link that goes with the text under f33.
     */
    public String getDynamicNavLink() {
        try {
            String dynamicNavLink = sharedPreferences.getString("f34", "notSet");
            if (dynamicNavLink.equalsIgnoreCase("notSet")) {
                dynamicNavLink = "notSet";
            } else {
                dynamicNavLink = unCodec(dynamicNavLink);
            }
            return dynamicNavLink;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f33, the label that goes with getDynamicNavLink's f34; the two are written and read
     * separately, so one may be set while the other is "notSet".
     */
    public String getDynamicNavText() {
        try {
            String dynamicNavText = sharedPreferences.getString("f33", "notSet");
            if (dynamicNavText.equalsIgnoreCase("notSet")) {
                dynamicNavText = "notSet";
            } else {
                dynamicNavText = unCodec(dynamicNavText);
            }
            return dynamicNavText;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f15, the pair of setEmail; whether it is confirmed is the separate plain boolean under
     * f104.
     */
    public String getEmail() {
        try {
            String email = sharedPreferences.getString("f15", "notSet");
            if (email.equalsIgnoreCase("notSet")) {
                email = "notSet";
            } else {
                email = unCodec(email);
            }
            return email;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f7, the pair of setEndShareText.
     */
    public String getEndShareText() {
        try {
            String endShareText = sharedPreferences.getString("f7", "notSet");
            if (endShareText.equalsIgnoreCase("notSet")) {
                endShareText = "notSet";
            } else {
                endShareText = unCodec(endShareText);
            }
            return endShareText;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Parses the decrypted JSON under f111 into a LinkConfig with Gson. An absent key, a failed
     * decryption (unCodec's "notSet" is not a JSON object and fails to parse) or any other
     * exception yields a new LinkConfig rather than null.
     */
    public LinkConfig getEx() {
        try {
            String ex = sharedPreferences.getString("f111", "notSet");
            if (ex.equalsIgnoreCase("notSet")) {
                return new LinkConfig();
            } else {
                ex = unCodec(ex);
                Gson gson = new Gson();
                // The anonymous TypeToken subclass carries the target type to Gson; for a
                // non-generic class like this it resolves to LinkConfig itself.
                return gson.fromJson(ex, new TypeToken<LinkConfig>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new LinkConfig();
    }

    /**
     * Returns the moment saved by saveExpireDate, or the current time when a8 is absent or does
     * not parse. It returns null only if another exception escapes, such as a null
     * sharedPreferences, and requireRefresh then answers false.
     */
    public Date getExpireDate() {
        try {
            // Placeholder; each branch below overwrites it.
            Date expireDate = new Date();
            String pattern = "EEE MMM dd HH:mm:ss zzz yyyy";
            // Parsing uses English names, as Date.toString does, and the device's time zone.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.ENGLISH);
            try {
                String strExpireDate = sharedPreferences.getString("a8", "notSet");
                if (strExpireDate.equalsIgnoreCase("notSet")) {
                    Calendar calendar = Calendar.getInstance();
                    Date date = new Date(calendar.getTimeInMillis());
                    expireDate = date;
                } else {
                    // A failed decryption returns "notSet", which the pattern cannot parse, so it
                    // ends in the ParseException branch and yields the current time.
                    strExpireDate = unCodec(strExpireDate);
                    expireDate = simpleDateFormat.parse(strExpireDate);
                }
            } catch (ParseException e) {
                e.printStackTrace();
                Calendar calendar = Calendar.getInstance();
                Date date = new Date(calendar.getTimeInMillis());
                expireDate = date;
            }
            return expireDate;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Plain int under q7, the lifetime in seconds given to setExpireSecond; -1 when absent, which
     * makes requireRefresh answer true.
     */
    public int getExpireSecond() {
        try {
            return sharedPreferences.getInt("q7", -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Key f46, the pair of setExt.
     */
    public String getExt() {
        try {
            String ext = sharedPreferences.getString("f46", "notSet");
            if (ext.equalsIgnoreCase("notSet")) {
                ext = "notSet";
            } else {
                ext = unCodec(ext);
            }
            return ext;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f21, the pair of setFMusicSearchUrl.
     */
    public String getFMusicSearchUrl() {
        try {
            String fMusicSearchUrl = sharedPreferences.getString("f21", "notSet");
            if (fMusicSearchUrl.equalsIgnoreCase("notSet")) {
                fMusicSearchUrl = "notSet";
            } else {
                fMusicSearchUrl = unCodec(fMusicSearchUrl);
            }
            return fMusicSearchUrl;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f48, the pair of setFea.
     */
    public String getFea() {
        try {
            String fea = sharedPreferences.getString("f48", "notSet");
            if (fea.equalsIgnoreCase("notSet")) {
                fea = "notSet";
            } else {
                fea = unCodec(fea);
            }
            return fea;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f93, the pair of setFederalToken; unlike the access and refresh tokens, its setter
     * flushes with apply, not commit.
     */
    public String getFederalToken() {
        try {
            String federalToken = sharedPreferences.getString("f93", "notSet");
            if (federalToken.equalsIgnoreCase("notSet")) {
                federalToken = "notSet";
            } else {
                federalToken = unCodec(federalToken);
            }
            return federalToken;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f89; a whole array kept as one encrypted string, so callers parse the returned text
     * themselves.
     */
    public String getFilterArrayMovie() {
        try {
            String filterArrayMovie = sharedPreferences.getString("f89", "notSet");
            if (filterArrayMovie.equalsIgnoreCase("notSet")) {
                filterArrayMovie = "notSet";
            } else {
                filterArrayMovie = unCodec(filterArrayMovie);
            }
            return filterArrayMovie;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f88, the series counterpart of f89.
     */
    public String getFilterArraySeries() {
        try {
            String filterArraySeries = sharedPreferences.getString("f88", "notSet");
            if (filterArraySeries.equalsIgnoreCase("notSet")) {
                filterArraySeries = "notSet";
            } else {
                filterArraySeries = unCodec(filterArraySeries);
            }
            return filterArraySeries;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f68, the pair of setFreeText.
     */
    public String getFreeText() {
        try {
            String freeText = sharedPreferences.getString("f68", "notSet");
            if (freeText.equalsIgnoreCase("notSet")) {
                freeText = "notSet";
            } else {
                freeText = unCodec(freeText);
            }
            return freeText;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f61, the pair of setFullName.
     */
    public String getFullName() {
        try {
            String fullName = sharedPreferences.getString("f61", "notSet");
            if (fullName.equalsIgnoreCase("notSet")) {
                fullName = "notSet";
            } else {
                fullName = unCodec(fullName);
            }
            return fullName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f87; one encrypted string holding the whole list, returned as text once decrypted.
     */
    public String getGenres() {
        try {
            String genres = sharedPreferences.getString("f87", "notSet");
            if (genres.equalsIgnoreCase("notSet")) {
                genres = "notSet";
            } else {
                genres = unCodec(genres);
            }
            return genres;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f36; stored apart from getGeox's f37.
     */
    public String getGeo() {
        try {
            String geo = sharedPreferences.getString("f36", "notSet");
            if (geo.equalsIgnoreCase("notSet")) {
                geo = "notSet";
            } else {
                geo = unCodec(geo);
            }
            return geo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f37, the pair of setGeox.
     */
    public String getGeox() {
        try {
            String geox = sharedPreferences.getString("f37", "notSet");
            if (geox.equalsIgnoreCase("notSet")) {
                geox = "notSet";
            } else {
                geox = unCodec(geox);
            }
            return geox;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f102, the pair of setGo.
     */
    public String getGo() {
        try {
            String go = sharedPreferences.getString("f102", "notSet");
            if (go.equalsIgnoreCase("notSet")) {
                go = "notSet";
            } else {
                go = unCodec(go);
            }
            return go;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f75; one of three help values with f73 and f74, each stored separately.
     */
    public String getHelpAgency() {
        try {
            String helpAgency = sharedPreferences.getString("f75", "notSet");
            if (helpAgency.equalsIgnoreCase("notSet")) {
                helpAgency = "notSet";
            } else {
                helpAgency = unCodec(helpAgency);
            }
            return helpAgency;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f73, the pair of setHelpName.
     */
    public String getHelpName() {
        try {
            String helpName = sharedPreferences.getString("f73", "notSet");
            if (helpName.equalsIgnoreCase("notSet")) {
                helpName = "notSet";
            } else {
                helpName = unCodec(helpName);
            }
            return helpName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Plain int under f63, not encrypted; -1 when absent or when the key holds another type.
     */
    public int getHelpOfDownloadWithAdmAndOfflineDownloadCounter() {
        try {
            return sharedPreferences.getInt("f63", -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Key f74, the pair of setHelpValue.
     */
    public String getHelpValue() {
        try {
            String helpValue = sharedPreferences.getString("f74", "notSet");
            if (helpValue.equalsIgnoreCase("notSet")) {
                helpValue = "notSet";
            } else {
                helpValue = unCodec(helpValue);
            }
            return helpValue;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f39; the home, movie and series sliders use f39, f40 and f56.
     */
    public String getHomeMiniSlider() {
        try {
            String homeMiniSlider = sharedPreferences.getString("f39", "notSet");
            if (homeMiniSlider.equalsIgnoreCase("notSet")) {
                homeMiniSlider = "notSet";
            } else {
                homeMiniSlider = unCodec(homeMiniSlider);
            }
            return homeMiniSlider;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f26, the pair of setHomeSetting.
     */
    public String getHomeSetting() {
        try {
            String homeSetting = sharedPreferences.getString("f26", "notSet");
            if (homeSetting.equalsIgnoreCase("notSet")) {
                homeSetting = "notSet";
            } else {
                homeSetting = unCodec(homeSetting);
            }
            return homeSetting;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key "i", the pair of setImageUrl; "notSet" if nothing usable is stored.
     */
    public String getImageUrl() {
        try {
            String imageUrl = sharedPreferences.getString("i", "notSet");
            if (imageUrl.equalsIgnoreCase("notSet")) {
                imageUrl = "notSet";
            } else {
                imageUrl = unCodec(imageUrl);
            }
            return imageUrl;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key xx7, the pair of setIntroTexts; whether the intro shows at all is the plain boolean
     * under f113.
     */
    public String getIntroTexts() {
        try {
            String introTexts = sharedPreferences.getString("xx7", "notSet");
            if (introTexts.equalsIgnoreCase("notSet")) {
                introTexts = "notSet";
            } else {
                introTexts = unCodec(introTexts);
            }
            return introTexts;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f92; the large, small and original-size variants use f92, f91 and f90.
     */
    public String getItunesImageResizeLarge() {
        try {
            String itunesImageResizeLarge = sharedPreferences.getString("f92", "notSet");
            if (itunesImageResizeLarge.equalsIgnoreCase("notSet")) {
                itunesImageResizeLarge = "notSet";
            } else {
                itunesImageResizeLarge = unCodec(itunesImageResizeLarge);
            }
            return itunesImageResizeLarge;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f91, the pair of its matching setter.
     */
    public String getItunesImageResizeSmall() {
        try {
            String itunesImageResizeSmall = sharedPreferences.getString("f91", "notSet");
            if (itunesImageResizeSmall.equalsIgnoreCase("notSet")) {
                itunesImageResizeSmall = "notSet";
            } else {
                itunesImageResizeSmall = unCodec(itunesImageResizeSmall);
            }
            return itunesImageResizeSmall;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f90, read and decrypted like f91 and f92.
     */
    public String getItunesImageTinyTinyOriginalSize() {
        try {
            String itunesImageTinyTinyOriginalSize = sharedPreferences.getString("f90", "notSet");
            if (itunesImageTinyTinyOriginalSize.equalsIgnoreCase("notSet")) {
                itunesImageTinyTinyOriginalSize = "notSet";
            } else {
                itunesImageTinyTinyOriginalSize = unCodec(itunesImageTinyTinyOriginalSize);
            }
            return itunesImageTinyTinyOriginalSize;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f30; kept apart from getRefreshAgent's f29 so both the current and the last value can be
     * held at once.
     */
    public String getLastRefreshAgent() {
        try {
            String lastRefreshAgent = sharedPreferences.getString("f30", "notSet");
            if (lastRefreshAgent.equalsIgnoreCase("notSet")) {
                lastRefreshAgent = "notSet";
            } else {
                lastRefreshAgent = unCodec(lastRefreshAgent);
            }
            return lastRefreshAgent;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f18, the pair of its setter; "notSet" until a value is stored.
     */
    public String getMonodyApiAddress() {
        try {
            String monodyApiAddress = sharedPreferences.getString("f18", "notSet");
            if (monodyApiAddress.equalsIgnoreCase("notSet")) {
                monodyApiAddress = "notSet";
            } else {
                monodyApiAddress = unCodec(monodyApiAddress);
            }
            return monodyApiAddress;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f16; encrypted at rest like every string here and returned decrypted.
     */
    public String getMonodyApiKey() {
        try {
            String monodyApiKey = sharedPreferences.getString("f16", "notSet");
            if (monodyApiKey.equalsIgnoreCase("notSet")) {
                monodyApiKey = "notSet";
            } else {
                monodyApiKey = unCodec(monodyApiKey);
            }
            return monodyApiKey;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f64; separate from getFilterArrayMovie's f89.
     */
    public String getMovieFilterList() {
        try {
            String movieFilterList = sharedPreferences.getString("f64", "notSet");
            if (movieFilterList.equalsIgnoreCase("notSet")) {
                movieFilterList = "notSet";
            } else {
                movieFilterList = unCodec(movieFilterList);
            }
            return movieFilterList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f40, the movie slider among f39, f40 and f56.
     */
    public String getMovieMiniSlider() {
        try {
            String movieMiniSlider = sharedPreferences.getString("f40", "notSet");
            if (movieMiniSlider.equalsIgnoreCase("notSet")) {
                movieMiniSlider = "notSet";
            } else {
                movieMiniSlider = unCodec(movieMiniSlider);
            }
            return movieMiniSlider;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key p1, the pair of setMusicBaseUrl; separate from the host URL under f12.
     */
    public String getMusicBaseUrl() {
        try {
            String musicBaseUrl = sharedPreferences.getString("p1", "notSet");
            if (musicBaseUrl.equalsIgnoreCase("notSet")) {
                musicBaseUrl = "notSet";
            } else {
                musicBaseUrl = unCodec(musicBaseUrl);
            }
            return musicBaseUrl;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f12, the pair of setMusicHostUrl.
     */
    public String getMusicHostUrl() {
        try {
            String musicHostUrl = sharedPreferences.getString("f12", "notSet");
            if (musicHostUrl.equalsIgnoreCase("notSet")) {
                musicHostUrl = "notSet";
            } else {
                musicHostUrl = unCodec(musicHostUrl);
            }
            return musicHostUrl;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f55, the pair of setMusicVideo.
     */
    public String getMusicVideo() {
        try {
            String musicVideo = sharedPreferences.getString("f55", "notSet");
            if (musicVideo.equalsIgnoreCase("notSet")) {
                musicVideo = "notSet";
            } else {
                musicVideo = unCodec(musicVideo);
            }
            return musicVideo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f24, the pair of setMusicVideoQuality; returned as text, not as a number.
     */
    public String getMusicVideoQuality() {
        try {
            String musicVideoQuality = sharedPreferences.getString("f24", "notSet");
            if (musicVideoQuality.equalsIgnoreCase("notSet")) {
                musicVideoQuality = "notSet";
            } else {
                musicVideoQuality = unCodec(musicVideoQuality);
            }
            return musicVideoQuality;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f76; separate from the current-version value under "v".
     */
    public String getNewVersion() {
        try {
            String newVersion = sharedPreferences.getString("f76", "notSet");
            if (newVersion.equalsIgnoreCase("notSet")) {
                newVersion = "notSet";
            } else {
                newVersion = unCodec(newVersion);
            }
            return newVersion;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f72, the pair of setOfflineVideoPlayerHelpLink.
     */
    public String getOfflineVideoPlayerHelpLink() {
        try {
            String offlineVideoPlayerHelpLink = sharedPreferences.getString("f72", "notSet");
            if (offlineVideoPlayerHelpLink.equalsIgnoreCase("notSet")) {
                offlineVideoPlayerHelpLink = "notSet";
            } else {
                offlineVideoPlayerHelpLink = unCodec(offlineVideoPlayerHelpLink);
            }
            return offlineVideoPlayerHelpLink;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key xx4, the pair of setPaymentOutSideKey.
     */
    public String getPaymentOutSideKey() {
        try {
            String paymentOutSideKey = sharedPreferences.getString("xx4", "notSet");
            if (paymentOutSideKey.equalsIgnoreCase("notSet")) {
                paymentOutSideKey = "notSet";
            } else {
                paymentOutSideKey = unCodec(paymentOutSideKey);
            }
            return paymentOutSideKey;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f53; whether it is confirmed is the separate plain boolean under f105.
     */
    public String getPhoneNumber() {
        try {
            String phoneNumber = sharedPreferences.getString("f53", "notSet");
            if (phoneNumber.equalsIgnoreCase("notSet")) {
                phoneNumber = "notSet";
            } else {
                phoneNumber = unCodec(phoneNumber);
            }
            return phoneNumber;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Same Gson path as getEx but on key xx3; returns a fresh LinkConfig instead of null when the
     * value is absent, unreadable or not a JSON object.
     */
    public LinkConfig getPlayDownloadSwitch() {
        try {
            String playDownloadSwitch = sharedPreferences.getString("xx3", "notSet");
            if (playDownloadSwitch.equalsIgnoreCase("notSet")) {
                return new LinkConfig();
            } else {
                playDownloadSwitch = unCodec(playDownloadSwitch);
                Gson gson = new Gson();
                return gson.fromJson(playDownloadSwitch, new TypeToken<LinkConfig>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new LinkConfig();
    }

    /**
     * Key f43, the pair of its matching setter.
     */
    public String getPlayStore() {
        try {
            String playStore = sharedPreferences.getString("f43", "notSet");
            if (playStore.equalsIgnoreCase("notSet")) {
                playStore = "notSet";
            } else {
                playStore = unCodec(playStore);
            }
            return playStore;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f70, the pair of setPrivacyLink.
     */
    public String getPrivacyLink() {
        try {
            String privacyLink = sharedPreferences.getString("f70", "notSet");
            if (privacyLink.equalsIgnoreCase("notSet")) {
                privacyLink = "notSet";
            } else {
                privacyLink = unCodec(privacyLink);
            }
            return privacyLink;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f51, the pair of setPurchaseLink.
     */
    public String getPurchaseLink() {
        try {
            String purchaseLink = sharedPreferences.getString("f51", "notSet");
            if (purchaseLink.equalsIgnoreCase("notSet")) {
                purchaseLink = "notSet";
            } else {
                purchaseLink = unCodec(purchaseLink);
            }
            return purchaseLink;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key g6, the pair of setRDC.
     */
    public String getRDC() {
        try {
            String rDC = sharedPreferences.getString("g6", "notSet");
            if (rDC.equalsIgnoreCase("notSet")) {
                rDC = "notSet";
            } else {
                rDC = unCodec(rDC);
            }
            return rDC;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Plain int under f110, not encrypted; 0 when absent or when the key holds another type, like
     * getBuyCount.
     */
    public int getRefCount() {
        try {
            return sharedPreferences.getInt("f110", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Key f54, the pair of setReferralCod.
     */
    public String getReferralCod() {
        try {
            String referralCod = sharedPreferences.getString("f54", "notSet");
            if (referralCod.equalsIgnoreCase("notSet")) {
                referralCod = "notSet";
            } else {
                referralCod = unCodec(referralCod);
            }
            return referralCod;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f29; the current value, while f30 holds the last one.
     */
    public String getRefreshAgent() {
        try {
            String refreshAgent = sharedPreferences.getString("f29", "notSet");
            if (refreshAgent.equalsIgnoreCase("notSet")) {
                refreshAgent = "notSet";
            } else {
                refreshAgent = unCodec(refreshAgent);
            }
            return refreshAgent;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key s3, which its setter flushes with commit; hasUserLoggedIn requires the decrypted value
     * to be exactly 32 characters.
     */
    public String getRefresh_token() {
        try {
            String refresh_token = sharedPreferences.getString("s3", "notSet");
            if (refresh_token.equalsIgnoreCase("notSet")) {
                refresh_token = "notSet";
            } else {
                refresh_token = unCodec(refresh_token);
            }
            return refresh_token;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Kept as encrypted text under f13 and turned into an int here; -1 means absent, unreadable or
     * not a whole number. Example: "30" gives 30 and "0" gives 0, while a failed decryption gives
     * "notSet", which fails parseInt and yields -1.
     */
    public int getRemainingDays() {
        try {
            String remainingDays = sharedPreferences.getString("f13", "notSet");
            if (remainingDays.equalsIgnoreCase("notSet")) {
                return -1;
            } else {
                remainingDays = unCodec(remainingDays);
                // parseInt accepts only an optional sign and digits, so "30 " or "12.5" throws
                // NumberFormatException, which the catch below turns into -1.
                return Integer.parseInt(remainingDays);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Key f47, the pair of setSch.
     */
    public String getSch() {
        try {
            String sch = sharedPreferences.getString("f47", "notSet");
            if (sch.equalsIgnoreCase("notSet")) {
                sch = "notSet";
            } else {
                sch = unCodec(sch);
            }
            return sch;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f69, the series counterpart of getMovieFilterList's f64.
     */
    public String getSeriesFilterList() {
        try {
            String seriesFilterList = sharedPreferences.getString("f69", "notSet");
            if (seriesFilterList.equalsIgnoreCase("notSet")) {
                seriesFilterList = "notSet";
            } else {
                seriesFilterList = unCodec(seriesFilterList);
            }
            return seriesFilterList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f56, the series slider among f39, f40 and f56.
     */
    public String getSeriesMiniSlider() {
        try {
            String seriesMiniSlider = sharedPreferences.getString("f56", "notSet");
            if (seriesMiniSlider.equalsIgnoreCase("notSet")) {
                seriesMiniSlider = "notSet";
            } else {
                seriesMiniSlider = unCodec(seriesMiniSlider);
            }
            return seriesMiniSlider;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f57, the pair of setServerAddress; separate from the ads server under xx2.
     */
    public String getServerAddress() {
        try {
            String serverAddress = sharedPreferences.getString("f57", "notSet");
            if (serverAddress.equalsIgnoreCase("notSet")) {
                serverAddress = "notSet";
            } else {
                serverAddress = unCodec(serverAddress);
            }
            return serverAddress;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f106, the pair of setShareRefText.
     */
    public String getShareRefText() {
        try {
            String shareRefText = sharedPreferences.getString("f106", "notSet");
            if (shareRefText.equalsIgnoreCase("notSet")) {
                shareRefText = "notSet";
            } else {
                shareRefText = unCodec(shareRefText);
            }
            return shareRefText;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f45, the pair of setSp.
     */
    public String getSp() {
        try {
            String sp = sharedPreferences.getString("f45", "notSet");
            if (sp.equalsIgnoreCase("notSet")) {
                sp = "notSet";
            } else {
                sp = unCodec(sp);
            }
            return sp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f28; the splash message text is kept separately under f59.
     */
    public String getSplash() {
        try {
            String splash = sharedPreferences.getString("f28", "notSet");
            if (splash.equalsIgnoreCase("notSet")) {
                splash = "notSet";
            } else {
                splash = unCodec(splash);
            }
            return splash;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f59, the pair of setSplashMessage.
     */
    public String getSplashMessage() {
        try {
            String splashMessage = sharedPreferences.getString("f59", "notSet");
            if (splashMessage.equalsIgnoreCase("notSet")) {
                splashMessage = "notSet";
            } else {
                splashMessage = unCodec(splashMessage);
            }
            return splashMessage;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f81; all subtitle style values are strings, so colours and sizes come back as text the
     * caller must parse.
     */
    public String getSubtitleBackgroundColor() {
        try {
            String subtitleBackgroundColor = sharedPreferences.getString("f81", "notSet");
            if (subtitleBackgroundColor.equalsIgnoreCase("notSet")) {
                subtitleBackgroundColor = "notSet";
            } else {
                subtitleBackgroundColor = unCodec(subtitleBackgroundColor);
            }
            return subtitleBackgroundColor;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f84, the pair of setSubtitleEdgeColor.
     */
    public String getSubtitleEdgeColor() {
        try {
            String subtitleEdgeColor = sharedPreferences.getString("f84", "notSet");
            if (subtitleEdgeColor.equalsIgnoreCase("notSet")) {
                subtitleEdgeColor = "notSet";
            } else {
                subtitleEdgeColor = unCodec(subtitleEdgeColor);
            }
            return subtitleEdgeColor;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f83, the pair of setSubtitleEdgeType.
     */
    public String getSubtitleEdgeType() {
        try {
            String subtitleEdgeType = sharedPreferences.getString("f83", "notSet");
            if (subtitleEdgeType.equalsIgnoreCase("notSet")) {
                subtitleEdgeType = "notSet";
            } else {
                subtitleEdgeType = unCodec(subtitleEdgeType);
            }
            return subtitleEdgeType;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f78; the internal base URL is kept under f77.
     */
    public String getSubtitleExternalBaseUrl() {
        try {
            String subtitleExternalBaseUrl = sharedPreferences.getString("f78", "notSet");
            if (subtitleExternalBaseUrl.equalsIgnoreCase("notSet")) {
                subtitleExternalBaseUrl = "notSet";
            } else {
                subtitleExternalBaseUrl = unCodec(subtitleExternalBaseUrl);
            }
            return subtitleExternalBaseUrl;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f86, a different entry from f86A used by getSubtitleSizeProgress.
     */
    public String getSubtitleFont() {
        try {
            String subtitleFont = sharedPreferences.getString("f86", "notSet");
            if (subtitleFont.equalsIgnoreCase("notSet")) {
                subtitleFont = "notSet";
            } else {
                subtitleFont = unCodec(subtitleFont);
            }
            return subtitleFont;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f85, the font size kept as text.
     */
    public String getSubtitleFontSize() {
        try {
            String subtitleFontSize = sharedPreferences.getString("f85", "notSet");
            if (subtitleFontSize.equalsIgnoreCase("notSet")) {
                subtitleFontSize = "notSet";
            } else {
                subtitleFontSize = unCodec(subtitleFontSize);
            }
            return subtitleFontSize;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f80, the pair of setSubtitleForegroundColor.
     */
    public String getSubtitleForegroundColor() {
        try {
            String subtitleForegroundColor = sharedPreferences.getString("f80", "notSet");
            if (subtitleForegroundColor.equalsIgnoreCase("notSet")) {
                subtitleForegroundColor = "notSet";
            } else {
                subtitleForegroundColor = unCodec(subtitleForegroundColor);
            }
            return subtitleForegroundColor;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f77, the pair of setSubtitleInternalBaseUrl.
     */
    public String getSubtitleInternalBaseUrl() {
        try {
            String subtitleInternalBaseUrl = sharedPreferences.getString("f77", "notSet");
            if (subtitleInternalBaseUrl.equalsIgnoreCase("notSet")) {
                subtitleInternalBaseUrl = "notSet";
            } else {
                subtitleInternalBaseUrl = unCodec(subtitleInternalBaseUrl);
            }
            return subtitleInternalBaseUrl;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f86A; it shares the start of f86 but is a separate entry, so changing one never touches
     * the other.
     */
    public String getSubtitleSizeProgress() {
        try {
            String subtitleSizeProgress = sharedPreferences.getString("f86A", "notSet");
            if (subtitleSizeProgress.equalsIgnoreCase("notSet")) {
                subtitleSizeProgress = "notSet";
            } else {
                subtitleSizeProgress = unCodec(subtitleSizeProgress);
            }
            return subtitleSizeProgress;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f82, the pair of setSubtitleWindowColor.
     */
    public String getSubtitleWindowColor() {
        try {
            String subtitleWindowColor = sharedPreferences.getString("f82", "notSet");
            if (subtitleWindowColor.equalsIgnoreCase("notSet")) {
                subtitleWindowColor = "notSet";
            } else {
                subtitleWindowColor = unCodec(subtitleWindowColor);
            }
            return subtitleWindowColor;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f38; text rather than a boolean, unlike the plain flags read with getBoolean further
     * down.
     */
    public String getSupportCache() {
        try {
            String supportCache = sharedPreferences.getString("f38", "notSet");
            if (supportCache.equalsIgnoreCase("notSet")) {
                supportCache = "notSet";
            } else {
                supportCache = unCodec(supportCache);
            }
            return supportCache;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key xx6, the link that goes with the title under xx5.
     */
    public String getTaskLink() {
        try {
            String taskLink = sharedPreferences.getString("xx6", "notSet");
            if (taskLink.equalsIgnoreCase("notSet")) {
                taskLink = "notSet";
            } else {
                taskLink = unCodec(taskLink);
            }
            return taskLink;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key xx5, the pair of setTaskTitle.
     */
    public String getTaskTitle() {
        try {
            String taskTitle = sharedPreferences.getString("xx5", "notSet");
            if (taskTitle.equalsIgnoreCase("notSet")) {
                taskTitle = "notSet";
            } else {
                taskTitle = unCodec(taskTitle);
            }
            return taskTitle;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f32, the pair of its matching setter.
     */
    public String getTelegramChannel() {
        try {
            String telegramChannel = sharedPreferences.getString("f32", "notSet");
            if (telegramChannel.equalsIgnoreCase("notSet")) {
                telegramChannel = "notSet";
            } else {
                telegramChannel = unCodec(telegramChannel);
            }
            return telegramChannel;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Plain int under a3, the launch total kept by recordLaunch; -1 until the first launch is
     * recorded.
     */
    public int getTotal_run_times() {
        try {
            return sharedPreferences.getInt("a3", -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Key f67, the pair of setTrialText.
     */
    public String getTrialText() {
        try {
            String trialText = sharedPreferences.getString("f67", "notSet");
            if (trialText.equalsIgnoreCase("notSet")) {
                trialText = "notSet";
            } else {
                trialText = unCodec(trialText);
            }
            return trialText;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f44, the pair of setUpdateConfig; the force-update flag is the plain boolean under "f".
     */
    public String getUpdateConfig() {
        try {
            String updateConfig = sharedPreferences.getString("f44", "notSet");
            if (updateConfig.equalsIgnoreCase("notSet")) {
                updateConfig = "notSet";
            } else {
                updateConfig = unCodec(updateConfig);
            }
            return updateConfig;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f20; separate from the local value under f42 and the list under xx1.
     */
    public String getUserAgent() {
        try {
            String userAgent = sharedPreferences.getString("f20", "notSet");
            if (userAgent.equalsIgnoreCase("notSet")) {
                userAgent = "notSet";
            } else {
                userAgent = unCodec(userAgent);
            }
            return userAgent;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f42, the pair of setUserAgentLocal.
     */
    public String getUserAgentLocal() {
        try {
            String userAgentLocal = sharedPreferences.getString("f42", "notSet");
            if (userAgentLocal.equalsIgnoreCase("notSet")) {
                userAgentLocal = "notSet";
            } else {
                userAgentLocal = unCodec(userAgentLocal);
            }
            return userAgentLocal;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key xx1; the whole list is one encrypted string.
     */
    public String getUserAgents() {
        try {
            String userAgents = sharedPreferences.getString("xx1", "notSet");
            if (userAgents.equalsIgnoreCase("notSet")) {
                userAgents = "notSet";
            } else {
                userAgents = unCodec(userAgents);
            }
            return userAgents;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f50, the pair of setUserId.
     */
    public String getUserId() {
        try {
            String userId = sharedPreferences.getString("f50", "notSet");
            if (userId.equalsIgnoreCase("notSet")) {
                userId = "notSet";
            } else {
                userId = unCodec(userId);
            }
            return userId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f8, the pair of setUserStatusType.
     */
    public String getUserStatusType() {
        try {
            String userStatusType = sharedPreferences.getString("f8", "notSet");
            if (userStatusType.equalsIgnoreCase("notSet")) {
                userStatusType = "notSet";
            } else {
                userStatusType = unCodec(userStatusType);
            }
            return userStatusType;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key a4, the one value deleteAllPreferences carries across a clear.
     */
    public String getUsername() {
        try {
            String username = sharedPreferences.getString("a4", "notSet");
            if (username.equalsIgnoreCase("notSet")) {
                username = "notSet";
            } else {
                username = unCodec(username);
            }
            return username;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key "v", the pair of setVersion.
     */
    public String getVersion() {
        try {
            String version = sharedPreferences.getString("v", "notSet");
            if (version.equalsIgnoreCase("notSet")) {
                version = "notSet";
            } else {
                version = unCodec(version);
            }
            return version;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Plain int under the key "99", the second counter recordLaunch keeps; -1 until a launch is
     * recorded.
     */
    public int getVersion_run_times() {
        try {
            return sharedPreferences.getInt("99", -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Key "c", the pair of setVideoCoverUrl.
     */
    public String getVideoCoverUrl() {
        try {
            String videoCoverUrl = sharedPreferences.getString("c", "notSet");
            if (videoCoverUrl.equalsIgnoreCase("notSet")) {
                videoCoverUrl = "notSet";
            } else {
                videoCoverUrl = unCodec(videoCoverUrl);
            }
            return videoCoverUrl;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key "d", the pair of setVideoUrl.
     */
    public String getVideoUrl() {
        try {
            String videoUrl = sharedPreferences.getString("d", "notSet");
            if (videoUrl.equalsIgnoreCase("notSet")) {
                videoUrl = "notSet";
            } else {
                videoUrl = unCodec(videoUrl);
            }
            return videoUrl;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key xx11, the pair of setWallpaper.
     */
    public String getWallpaper() {
        try {
            String wallpaper = sharedPreferences.getString("xx11", "notSet");
            if (wallpaper.equalsIgnoreCase("notSet")) {
                wallpaper = "notSet";
            } else {
                wallpaper = unCodec(wallpaper);
            }
            return wallpaper;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f27, the pair of setWebSite.
     */
    public String getWebSite() {
        try {
            String webSite = sharedPreferences.getString("f27", "notSet");
            if (webSite.equalsIgnoreCase("notSet")) {
                webSite = "notSet";
            } else {
                webSite = unCodec(webSite);
            }
            return webSite;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * Key f79, the pair of setWhiteBoard.
     */
    public String getWhiteBoard() {
        try {
            String whiteBoard = sharedPreferences.getString("f79", "notSet");
            if (whiteBoard.equalsIgnoreCase("notSet")) {
                whiteBoard = "notSet";
            } else {
                whiteBoard = unCodec(whiteBoard);
            }
            return whiteBoard;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notSet";
    }

    /**
     * True only when the tokens pass hasUserLoggedIn and getRemainingDays is 0 or more. Example:
     * valid tokens with f13 holding "0" give true; f13 absent gives -1 and false.
     */
    public boolean hasUserActiveSubscription() {
        try {
            int remainingDays = getRemainingDays();
            if (hasUserLoggedIn() && remainingDays >= 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Judges login by token lengths alone: the decrypted refresh token must be exactly 32
     * characters and the access token longer than 32. Absent tokens read as "notSet", six
     * characters, so they fail. There is no try block here; the getters catch their own
     * exceptions.
     */
    public boolean hasUserLoggedIn() {
        getAccess_token();
        getRefresh_token();
        boolean condition = getRefresh_token().length() == 32;
        // The && skips the access-token read when the refresh token already fails its length
        // check.
        if (condition && getAccess_token().length() > 32) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Plain boolean under f96; true when never set.
     */
    public boolean isBypassCheckInternet() {
        try {
            return sharedPreferences.getBoolean("f96", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Plain boolean under xx8; true when never set.
     */
    public boolean isCleanSubtitle() {
        try {
            return sharedPreferences.getBoolean("xx8", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Plain boolean under f97; false when never set.
     */
    public boolean isDebugModeOnSplash() {
        try {
            return sharedPreferences.getBoolean("f97", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Plain boolean under xx10; false when never set.
     */
    public boolean isDisableAskForGestureInPlayer() {
        try {
            return sharedPreferences.getBoolean("xx10", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Plain boolean under f104; false when never set, so a fresh install reads as unconfirmed.
     */
    public boolean isEmailConfirmed() {
        try {
            return sharedPreferences.getBoolean("f104", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Plain boolean under fa; false when never set.
     */
    public boolean isForceAuthorization() {
        try {
            return sharedPreferences.getBoolean("fa", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Plain boolean under the single-letter key "f"; false when never set.
     */
    public boolean isForceUpdate() {
        try {
            return sharedPreferences.getBoolean("f", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Plain boolean under f101; false when never set.
     */
    public boolean isGoogleConsole() {
        try {
            return sharedPreferences.getBoolean("f101", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Plain boolean under f105; false when never set.
     */
    public boolean isMobileConfirmed() {
        try {
            return sharedPreferences.getBoolean("f105", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Plain boolean under f17; true when never set, so these notifications start enabled.
     */
    public boolean isMovieNotif() {
        try {
            boolean movie = sharedPreferences.getBoolean("f17", true);
            if (movie) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Plain boolean under f60; true when never set, like the other notification flags.
     */
    public boolean isMultiNotif() {
        try {
            boolean multi = sharedPreferences.getBoolean("f60", true);
            if (multi) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Plain boolean under f11; true when never set.
     */
    public boolean isMusicNotif() {
        try {
            boolean music = sharedPreferences.getBoolean("f11", true);
            if (music) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Plain boolean under f62; true when never set.
     */
    public boolean isPlayHighQualityMovieOrSeries() {
        try {
            boolean highQuality = sharedPreferences.getBoolean("f62", true);
            if (highQuality) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Plain boolean under f108; false when never set.
     */
    public boolean isRate5Star() {
        try {
            return sharedPreferences.getBoolean("f108", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Plain boolean under f9; true when never set.
     */
    public boolean isSeriesNotif() {
        try {
            boolean series = sharedPreferences.getBoolean("f9", true);
            if (series) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Plain boolean under f112; true when never set.
     */
    public boolean isShowEpisodeDate() {
        try {
            boolean showEpisodeDate = sharedPreferences.getBoolean("f112", true);
            if (showEpisodeDate) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Plain boolean under f113; true when never set, so the intro shows until false is stored with
     * setShowIntro.
     */
    public boolean isShowIntro() {
        try {
            boolean showIntro = sharedPreferences.getBoolean("f113", true);
            if (showIntro) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Plain boolean under f52; true when never set.
     */
    public boolean isSms() {
        try {
            boolean sms = sharedPreferences.getBoolean("f52", true);
            if (sms) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Compares the stored expiry with now, using a fifth of the lifetime as the margin. Example: a
     * lifetime of 3600 gives a margin of 720; with 1000 seconds left the answer is false, with 600
     * left or with 4000 left it is true. Any exception, including a null expiry date, returns
     * false.
     */
    public boolean requireRefresh() {
        Date now;
        int expireSecond;
        long oneSecond;
        Date expireDate = null;
        try {
            Calendar calendar = Calendar.getInstance();
            now = new Date(calendar.getTimeInMillis());
            // An absent q7 gives -1 and a margin of -1 / 5 = 0; then diff < 0 or diff > -1 holds
            // for every diff, so the answer is true until setExpireSecond has run.
            expireSecond = getExpireSecond();
            // Integer division truncates: 3600 / 5 is 720, 7 / 5 is 1, and any lifetime under 5
            // seconds gives a margin of 0.
            oneSecond = expireSecond / 5;
            expireDate = getExpireDate();
            long expireTime = expireDate.getTime();
            long currentTime = now.getTime();
            // Milliseconds to whole seconds, truncated toward zero; an expiry already past gives a
            // negative diff, which is below any non-negative margin.
            long diff = (expireTime - currentTime) / 1000;
            // refresh when less than a fifth of the lifetime is left or the stored expiry lies beyond it
            if (diff < oneSecond || diff > expireSecond) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Commits r8 synchronously, so the token is on disk before the call returns; the commit also
     * flushes anything else pending on the shared editor.
     */
    public void setAccess_token(String access_token) {
        try {
            editor.putString("r8", codec(access_token));
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the encrypted text under f19 with apply; a null codec result removes the key instead.
     */
    public void setAdsConfig(String adsConfig) {
        try {
            editor.putString("f19", codec(adsConfig));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under xx2; getAdsServerAddress sees the new value at once, because apply updates
     * memory before writing to disk.
     */
    public void setAdsServerAddress(String adsServerAddress) {
        try {
            editor.putString("xx2", codec(adsServerAddress));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f49; the value is stored as text, so a number must be passed in string form.
     */
    public void setAllowPercent(String allowPercent) {
        try {
            editor.putString("f49", codec(allowPercent));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f107 with apply.
     */
    public void setAndroidSupportLink(String androidSupportLink) {
        try {
            editor.putString("f107", codec(androidSupportLink));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f35; independent of the text kept under f58.
     */
    public void setAnnouncement(String announcement) {
        try {
            editor.putString("f35", codec(announcement));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f58 with apply.
     */
    public void setAnnouncementPro(String announcementPro) {
        try {
            editor.putString("f58", codec(announcementPro));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under the single-letter key "a".
     */
    public void setAppDownloadLink(String appDownloadLink) {
        try {
            editor.putString("a", codec(appDownloadLink));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under g5 with apply.
     */
    public void setBW(String BW) {
        try {
            editor.putString("g5", codec(BW));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f66; the video player's value is set separately under f65.
     */
    public void setBannerOfMusicPlayer(String bannerOfMusicPlayer) {
        try {
            editor.putString("f66", codec(bannerOfMusicPlayer));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f65 with apply.
     */
    public void setBannerOfVideoPlayer(String bannerOfVideoPlayer) {
        try {
            editor.putString("f65", codec(bannerOfVideoPlayer));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under "b"; storing the text "notSet" reads back as no value.
     */
    public void setBaseUrl(String baseUrl) {
        try {
            editor.putString("b", codec(baseUrl));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain int under f109; storing 0 is indistinguishable from never storing it, since 0 is
     * getBuyCount's default.
     */
    public void setBuyCount(int buyCount) {
        try {
            editor.putInt("f109", buyCount);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain boolean under f96, not encrypted.
     */
    public void setBypassCheckInternet(boolean val) {
        try {
            editor.putBoolean("f96", val);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f41 as text; getCacheEnabled returns exactly this string.
     */
    public void setCacheEnabled(String cacheEnabled) {
        try {
            editor.putString("f41", codec(cacheEnabled));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f98 with apply.
     */
    public void setCfgUrl(String cfgUrl) {
        try {
            editor.putString("f98", codec(cfgUrl));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f14; the whole text becomes one stored value.
     */
    public void setChangeLog(String changeLog) {
        try {
            editor.putString("f14", codec(changeLog));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f25 with apply.
     */
    public void setChartRouteDirect(String chartRouteDirect) {
        try {
            editor.putString("f25", codec(chartRouteDirect));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain boolean under xx8, read back by isCleanSubtitle.
     */
    public void setCleanSubtitle(boolean val) {
        try {
            editor.putBoolean("xx8", val);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f95 with apply.
     */
    public void setCompany(String company) {
        try {
            editor.putString("f95", codec(company));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f31; getConfigHash sees it on the next call, since nothing is cached.
     */
    public void setConfigHash(String configHash) {
        try {
            editor.putString("f31", codec(configHash));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f94 with apply.
     */
    public void setCountry(String country) {
        try {
            editor.putString("f94", codec(country));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain boolean under f97, read back by isDebugModeOnSplash.
     */
    public void setDebugModeOnSplash(boolean val) {
        try {
            editor.putBoolean("f97", val);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f103; the id is stored as given, with no format check here.
     */
    public void setDeviceId(String deviceId) {
        try {
            editor.putString("f103", codec(deviceId));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain boolean under xx10.
     */
    public void setDisableAskForGestureInPlayer(boolean val) {
        try {
            editor.putBoolean("xx10", val);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f71 with apply.
     */
    public void setDownloadManagerHepLink(String downloadManagerHepLink) {
        try {
            editor.putString("f71", codec(downloadManagerHepLink));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f23; storing "0" reads back as "0", the same marker getDownloadPath uses for
     * no value.
     */
    public void setDownloadPath(String downloadPath) {
        try {
            editor.putString("f23", codec(downloadPath));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f22 as given.
     */
    public void setDownloadScheduling(String downloadScheduling) {
        try {
            editor.putString("f22", codec(downloadScheduling));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f34; the matching text goes under f33 through setDynamicNavText.
     */
    public void setDynamicNavLink(String dynamicNavLink) {
        try {
            editor.putString("f34", codec(dynamicNavLink));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f33 with apply.
     */
    public void setDynamicNavText(String dynamicNavText) {
        try {
            editor.putString("f33", codec(dynamicNavText));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f15; the confirmation flag under f104 is not changed by this call.
     */
    public void setEmail(String email) {
        try {
            editor.putString("f15", codec(email));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain boolean under f104.
     */
    public void setEmailConfirmed(boolean emailConfirmed) {
        try {
            editor.putBoolean("f104", emailConfirmed);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f7 with apply.
     */
    public void setEndShareText(String endShareText) {
        try {
            editor.putString("f7", codec(endShareText));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the JSON text encrypted under f111 without checking it; getEx returns an empty
     * LinkConfig if it later fails to parse.
     */
    public void setEx(String ex) {
        try {
            editor.putString("f111", codec(ex));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the lifetime and derives the absolute expiry from the current time, so both keys
     * describe one window; each call restarts that window from now.
     */
    public void setExpireSecond(int expireSecond) {
        try {
            editor.putInt("q7", expireSecond);
            // Synchronous, so q7 is on disk before the expiry is computed; saveExpireDate then
            // writes a8 with apply.
            editor.commit();
            // Uses the same expireSecond, so q7 and a8 stay consistent for requireRefresh, which
            // reads both.
            saveExpireDate(expireSecond);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f46 with apply.
     */
    public void setExt(String ext) {
        try {
            editor.putString("f46", codec(ext));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f21 with apply.
     */
    public void setFMusicSearchUrl(String fMusicSearchUrl) {
        try {
            editor.putString("f21", codec(fMusicSearchUrl));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f48 with apply.
     */
    public void setFea(String fea) {
        try {
            editor.putString("f48", codec(fea));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f93 with apply, so unlike r8 and s3 the write may still be pending when this
     * returns.
     */
    public void setFederalToken(String federalToken) {
        try {
            editor.putString("f93", codec(federalToken));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f89; the array must already be serialized to text.
     */
    public void setFilterArrayMovie(String filterArrayMovie) {
        try {
            editor.putString("f89", codec(filterArrayMovie));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f88, the series counterpart of f89.
     */
    public void setFilterArraySeries(String filterArraySeries) {
        try {
            editor.putString("f88", codec(filterArraySeries));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain boolean under fa.
     */
    public void setForceAuthorization(boolean val) {
        try {
            editor.putBoolean("fa", val);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain boolean under the single-letter key "f".
     */
    public void setForceUpdate(boolean val) {
        try {
            editor.putBoolean("f", val);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f68 with apply.
     */
    public void setFreeText(String freeText) {
        try {
            editor.putString("f68", codec(freeText));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f61 with apply.
     */
    public void setFullName(String fullName) {
        try {
            editor.putString("f61", codec(fullName));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f87 as one string.
     */
    public void setGenres(String genres) {
        try {
            editor.putString("f87", codec(genres));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f36; independent of f37.
     */
    public void setGeo(String geo) {
        try {
            editor.putString("f36", codec(geo));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f37 with apply.
     */
    public void setGeox(String geox) {
        try {
            editor.putString("f37", codec(geox));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f102 with apply.
     */
    public void setGo(String go) {
        try {
            editor.putString("f102", codec(go));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain boolean under f101.
     */
    public void setGoogleConsole(boolean val) {
        try {
            editor.putBoolean("f101", val);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f75, one of the three help values.
     */
    public void setHelpAgency(String helpAgency) {
        try {
            editor.putString("f75", codec(helpAgency));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f73 with apply.
     */
    public void setHelpName(String helpName) {
        try {
            editor.putString("f73", codec(helpName));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain int under f63; storing -1 reads back the same as no value.
     */
    public void setHelpOfDownloadWithAdmAndOfflineDownloadCounter(int counter) {
        try {
            editor.putInt("f63", counter);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f74 with apply.
     */
    public void setHelpValue(String helpValue) {
        try {
            editor.putString("f74", codec(helpValue));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f39, the home slider.
     */
    public void setHomeMiniSlider(String homeMiniSlider) {
        try {
            editor.putString("f39", codec(homeMiniSlider));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f26 with apply.
     */
    public void setHomeSetting(String homeSetting) {
        try {
            editor.putString("f26", codec(homeSetting));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under the single-letter key "i".
     */
    public void setImageUrl(String imageUrl) {
        try {
            editor.putString("i", codec(imageUrl));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under xx7; showing the intro is governed separately by f113.
     */
    public void setIntroTexts(String introTexts) {
        try {
            editor.putString("xx7", codec(introTexts));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f92, the large variant.
     */
    public void setItunesImageResizeLarge(String itunesImageResizeLarge) {
        try {
            editor.putString("f92", codec(itunesImageResizeLarge));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f91, the small variant.
     */
    public void setItunesImageResizeSmall(String itunesImageResizeSmall) {
        try {
            editor.putString("f91", codec(itunesImageResizeSmall));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f90, the original-size variant.
     */
    public void setItunesImageTinyTinyOriginalSize(String itunesImageTinyTinyOriginalSize) {
        try {
            editor.putString("f90", codec(itunesImageTinyTinyOriginalSize));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f30; the current value under f29 is left unchanged.
     */
    public void setLastRefreshAgent(String lastRefreshAgent) {
        try {
            editor.putString("f30", codec(lastRefreshAgent));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain boolean under f105.
     */
    public void setMobileConfirmed(boolean mobileConfirmed) {
        try {
            editor.putBoolean("f105", mobileConfirmed);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f18 with apply.
     */
    public void setMonodyApiAddress(String monodyApiAddress) {
        try {
            editor.putString("f18", codec(monodyApiAddress));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f16 with apply.
     */
    public void setMonodyApiKey(String monodyApiKey) {
        try {
            editor.putString("f16", codec(monodyApiKey));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f64 with apply.
     */
    public void setMovieFilterList(String movieFilterList) {
        try {
            editor.putString("f64", codec(movieFilterList));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f40, the movie slider.
     */
    public void setMovieMiniSlider(String movieMiniSlider) {
        try {
            editor.putString("f40", codec(movieMiniSlider));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain boolean under f17; storing false turns off a flag that defaults to true.
     */
    public void setMovieNotif(boolean val) {
        try {
            editor.putBoolean("f17", val);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain boolean under f60.
     */
    public void setMultiNotif(boolean val) {
        try {
            editor.putBoolean("f60", val);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under p1 with apply.
     */
    public void setMusicBaseUrl(String musicBaseUrl) {
        try {
            editor.putString("p1", codec(musicBaseUrl));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f12 with apply.
     */
    public void setMusicHostUrl(String musicHostUrl) {
        try {
            editor.putString("f12", codec(musicHostUrl));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain boolean under f11.
     */
    public void setMusicNotif(boolean val) {
        try {
            editor.putBoolean("f11", val);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f55 with apply.
     */
    public void setMusicVideo(String musicVideo) {
        try {
            editor.putString("f55", codec(musicVideo));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f24 as text.
     */
    public void setMusicVideoQuality(String musicVideoQuality) {
        try {
            editor.putString("f24", codec(musicVideoQuality));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f76; the current version under "v" is not changed.
     */
    public void setNewVersion(String newVersion) {
        try {
            editor.putString("f76", codec(newVersion));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f72 with apply.
     */
    public void setOfflineVideoPlayerHelpLink(String offlineVideoPlayerHelpLink) {
        try {
            editor.putString("f72", codec(offlineVideoPlayerHelpLink));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under xx4 with apply.
     */
    public void setPaymentOutSideKey(String paymentOutSideKey) {
        try {
            editor.putString("xx4", codec(paymentOutSideKey));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f53; the confirmation flag under f105 is not changed.
     */
    public void setPhoneNumber(String phoneNumber) {
        try {
            editor.putString("f53", codec(phoneNumber));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores JSON text encrypted under xx3 without checking it; getPlayDownloadSwitch falls back
     * to an empty LinkConfig if it does not parse.
     */
    public void setPlayDownloadSwitch(String playDownloadSwitch) {
        try {
            editor.putString("xx3", codec(playDownloadSwitch));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain boolean under f62.
     */
    public void setPlayHighQualityMovieOrSeries(boolean val) {
        try {
            editor.putBoolean("f62", val);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f43 with apply.
     */
    public void setPlayStore(String playStore) {
        try {
            editor.putString("f43", codec(playStore));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f70 with apply.
     */
    public void setPrivacyLink(String privacyLink) {
        try {
            editor.putString("f70", codec(privacyLink));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f51 with apply.
     */
    public void setPurchaseLink(String purchaseLink) {
        try {
            editor.putString("f51", codec(purchaseLink));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under g6 with apply.
     */
    public void setRDC(String RDC) {
        try {
            editor.putString("g6", codec(RDC));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain boolean under f108.
     */
    public void setRate5Star(boolean val) {
        try {
            editor.putBoolean("f108", val);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain int under f110; 0 reads back the same as no value.
     */
    public void setRefCount(int count) {
        try {
            editor.putInt("f110", count);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f54 with apply.
     */
    public void setReferralCod(String referralCod) {
        try {
            editor.putString("f54", codec(referralCod));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f29; the previous value under f30 is only changed by setLastRefreshAgent.
     */
    public void setRefreshAgent(String refreshAgent) {
        try {
            editor.putString("f29", codec(refreshAgent));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Commits s3 synchronously, like setAccess_token, so both tokens can be on disk before a
     * caller checks hasUserLoggedIn.
     */
    public void setRefresh_token(String refresh_token) {
        try {
            editor.putString("s3", codec(refresh_token));
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stored as encrypted text; getRemainingDays parses it back, so only an optionally signed
     * whole number reads as a day count and anything else reads as -1.
     */
    public void setRemainingDays(String remainingDays) {
        try {
            editor.putString("f13", codec(remainingDays));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f47 with apply.
     */
    public void setSch(String sch) {
        try {
            editor.putString("f47", codec(sch));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f69 with apply.
     */
    public void setSeriesFilterList(String seriesFilterList) {
        try {
            editor.putString("f69", codec(seriesFilterList));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f56, the series slider.
     */
    public void setSeriesMiniSlider(String seriesMiniSlider) {
        try {
            editor.putString("f56", codec(seriesMiniSlider));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain boolean under f9.
     */
    public void setSeriesNotif(boolean val) {
        try {
            editor.putBoolean("f9", val);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f57 with apply.
     */
    public void setServerAddress(String serverAddress) {
        try {
            editor.putString("f57", codec(serverAddress));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f106 with apply.
     */
    public void setShareRefText(String shareRefText) {
        try {
            editor.putString("f106", codec(shareRefText));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain boolean under xx9, read back by showDualSubtitle near the end of the class.
     */
    public void setShowDualSubtitle(boolean val) {
        try {
            editor.putBoolean("xx9", val);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain boolean under f112.
     */
    public void setShowEpisodeDate(boolean val) {
        try {
            editor.putBoolean("f112", val);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain boolean under f113; storing false stops the intro that shows by default.
     */
    public void setShowIntro(boolean val) {
        try {
            editor.putBoolean("f113", val);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain boolean under f52.
     */
    public void setSms(boolean sms) {
        try {
            editor.putBoolean("f52", sms);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f45 with apply.
     */
    public void setSp(String sp) {
        try {
            editor.putString("f45", codec(sp));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f28; the message under f59 is separate.
     */
    public void setSplash(String splash) {
        try {
            editor.putString("f28", codec(splash));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f59 with apply.
     */
    public void setSplashMessage(String splashMessage) {
        try {
            editor.putString("f59", codec(splashMessage));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f81 as text.
     */
    public void setSubtitleBackgroundColor(String subtitleBackgroundColor) {
        try {
            editor.putString("f81", codec(subtitleBackgroundColor));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f84 as text.
     */
    public void setSubtitleEdgeColor(String subtitleEdgeColor) {
        try {
            editor.putString("f84", codec(subtitleEdgeColor));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f83 as text.
     */
    public void setSubtitleEdgeType(String subtitleEdgeType) {
        try {
            editor.putString("f83", codec(subtitleEdgeType));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f78 with apply.
     */
    public void setSubtitleExternalBaseUrl(String subtitleExternalBaseUrl) {
        try {
            editor.putString("f78", codec(subtitleExternalBaseUrl));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f86; f86A is a different entry.
     */
    public void setSubtitleFont(String subtitleFont) {
        try {
            editor.putString("f86", codec(subtitleFont));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f85 as text.
     */
    public void setSubtitleFontSize(String subtitleFontSize) {
        try {
            editor.putString("f85", codec(subtitleFontSize));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f80 as text.
     */
    public void setSubtitleForegroundColor(String subtitleForegroundColor) {
        try {
            editor.putString("f80", codec(subtitleForegroundColor));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f77 with apply.
     */
    public void setSubtitleInternalBaseUrl(String subtitleInternalBaseUrl) {
        try {
            editor.putString("f77", codec(subtitleInternalBaseUrl));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f86A, not f86.
     */
    public void setSubtitleSizeProgress(String subtitleSizeProgress) {
        try {
            editor.putString("f86A", codec(subtitleSizeProgress));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f82 as text.
     */
    public void setSubtitleWindowColor(String subtitleWindowColor) {
        try {
            editor.putString("f82", codec(subtitleWindowColor));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f38 as text.
     */
    public void setSupportCache(String supportCache) {
        try {
            editor.putString("f38", codec(supportCache));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under xx6; the title goes under xx5.
     */
    public void setTaskLink(String taskLink) {
        try {
            editor.putString("xx6", codec(taskLink));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under xx5 with apply.
     */
    public void setTaskTitle(String taskTitle) {
        try {
            editor.putString("xx5", codec(taskTitle));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f32 with apply.
     */
    public void setTelegramChannel(String telegramChannel) {
        try {
            editor.putString("f32", codec(telegramChannel));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain int under a3, normally written only by recordLaunch; storing -1 makes the next launch
     * count as the first.
     */
    public void setTotal_run_times(int total_run_times) {
        try {
            editor.putInt("a3", total_run_times);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f67 with apply.
     */
    public void setTrialText(String trialText) {
        try {
            editor.putString("f67", codec(trialText));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f44 with apply.
     */
    public void setUpdateConfig(String updateConfig) {
        try {
            editor.putString("f44", codec(updateConfig));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f20 with apply.
     */
    public void setUserAgent(String userAgent) {
        try {
            editor.putString("f20", codec(userAgent));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f42 with apply.
     */
    public void setUserAgentLocal(String userAgentLocal) {
        try {
            editor.putString("f42", codec(userAgentLocal));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under xx1 as one string.
     */
    public void setUserAgents(String userAgents) {
        try {
            editor.putString("xx1", codec(userAgents));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f50 with apply.
     */
    public void setUserId(String userId) {
        try {
            editor.putString("f50", codec(userId));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f8 with apply.
     */
    public void setUserStatusType(String userStatusType) {
        try {
            editor.putString("f8", codec(userStatusType));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under a4; deleteAllPreferences calls this after its clear to put the name back.
     */
    public void setUsername(String username) {
        try {
            editor.putString("a4", codec(username));
            editor.apply();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under "v"; independent of f76.
     */
    public void setVersion(String version) {
        try {
            editor.putString("v", codec(version));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain int under the key "99", the second counter recordLaunch keeps.
     */
    public void setVersion_run_times(int version_run_times) {
        try {
            editor.putInt("99", version_run_times);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under the single-letter key "c".
     */
    public void setVideoCoverUrl(String videoCoverUrl) {
        try {
            editor.putString("c", codec(videoCoverUrl));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under the single-letter key "d".
     */
    public void setVideoUrl(String videoUrl) {
        try {
            editor.putString("d", codec(videoUrl));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under xx11 with apply.
     */
    public void setWallpaper(String wallpaper) {
        try {
            editor.putString("xx11", codec(wallpaper));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f27 with apply.
     */
    public void setWebSite(String webSite) {
        try {
            editor.putString("f27", codec(webSite));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypted under f79 with apply.
     */
    public void setWhiteBoard(String whiteBoard) {
        try {
            editor.putString("f79", codec(whiteBoard));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain boolean under xx9, written by setShowDualSubtitle; false when never set.
     */
    public boolean showDualSubtitle() {
        try {
            return sharedPreferences.getBoolean("xx9", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns Angry.decrypt's result, or "notSet" when TextValidation.nullCheck rejects the input
     * or decryption throws, so string getters never see these exceptions.
     */
    public String unCodec(String encryptedData) {
        if (TextValidation.nullCheck(encryptedData)) {
            try {
                // The key argument is Angry.candy(40, 7) followed by "1", not the bare value codec
                // passes; every stored string was written with codec's form, so changing either
                // call changes what existing data decrypts to.
                String decrypted = crypto.decrypt(encryptedData, Angry.candy(40, 7) + "1");
                return decrypted;
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return "notSet";
        } else {
            return "notSet";
        }
    }

    /**
     * Maps recordLaunch to 0 for the first recorded launch and 1 for any later one. Each call
     * increments both counters, so calling it twice in one run counts two launches.
     */
    public int whichActivityV2() {
        try {
            boolean b = recordLaunch();
            if (b) {
                return 0;
            } else {
                return 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /** Local placeholder images for the music player's cover, comma-separated; "notSet" when none. */
    public String getDownloadedFiles() {
        // Read as stored, without unCodec and without a catch, so a non-string value under this
        // key throws ClassCastException to the caller.
        return sharedPreferences.getString("downloadedFiles", "notSet");
    }

    /** The note that the music player's admin forward adds under the song's name. */
    public String getForwardNote() {
        // Also read raw, with no decryption and no catch; unlike most string getters its
        // absent-key default is not "notSet".
        return sharedPreferences.getString("forwardNote", "");
    }
}
