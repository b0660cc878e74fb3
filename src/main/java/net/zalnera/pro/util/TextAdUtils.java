/*
 * Decodes a stored JSON list of text ads and picks one by a weighted random draw. Ads are first
 * filtered by audience, so only ads meant for everyone or for the given tag compete.
 */
package net.zalnera.pro.util;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.zalnera.pro.model.ads.AdAudience;
import net.zalnera.pro.model.ads.TextAd;

public class TextAdUtils {

    public static List<TextAd> getTextAdsFromPref(String pref) {
        Gson gson = new Gson();
        Type listType = new TypeToken<List<TextAd>>() {
        }.getType();
        try {
            // Malformed JSON yields an empty list, but Gson returns null for a null or empty
            // string, so callers may still receive null.
            return gson.fromJson(pref, listType);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public static TextAd pickRandomTextAd(List<TextAd> textAdList, String tag) {
        List<TextAd> filteredAds = new ArrayList<>();
        for (TextAd textAd : textAdList) {
            if (AdAudience.ALL.equals(textAd.getAudience()) || textAd.getAudience().name().equals(tag)) {
                filteredAds.add(textAd);
            }
        }
        if (filteredAds.isEmpty()) {
            return null;
        }
        // Summing the weights lets nextInt draw in [0, total), and the sum must be positive or
        // nextInt throws. With chances 1 and 3 the total is 4: a draw of 0 picks the first ad, and
        // draws of 1 to 3 pick the second.
        int totalChance = 0;
        for (TextAd textAd : filteredAds) {
            totalChance = totalChance + textAd.getChance();
        }
        Random random = new Random();
        int choice = random.nextInt(totalChance);
        int currentWeight = 0;
        for (TextAd textAd : filteredAds) {
            currentWeight += textAd.getChance();
            if (choice < currentWeight) {
                return textAd;
            }

        }
        //in error case, return first textAd
        return filteredAds.get(0);
    }
}
