/*
 * Chooses a user agent string uniformly at random from a JSON array held in preferences, and
 * returns a fixed fallback string when none can be chosen.
 */
package net.zalnera.pro.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Random;

public class UserAgentHelper {

    private static final Random RANDOM = new Random();
    private static final Gson GSON = new Gson();
    private static final Type STRING_ARRAY_TYPE =
            new TypeToken<String[]>() {
            }.getType();

    private static String pickRandomUserAgent(String userAgentsJson) {
        try {
            if (userAgentsJson != null && !userAgentsJson.trim().isEmpty()) {
                String[] userAgents = GSON.fromJson(userAgentsJson, STRING_ARRAY_TYPE);
                if (userAgents != null && userAgents.length != 0) {
                    return userAgents[RANDOM.nextInt(userAgents.length)];
                }
            }
        } catch (JsonSyntaxException | IllegalArgumentException e) {
        }
        // Reached when the input is null or blank, when it parses to null or an empty array, or
        // when parsing fails.
        return "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:109.0) Gecko/20100101 Firefox/119.0";
    }

    public static String getRandomUserAgent(Preferences preferences) {
        return pickRandomUserAgent(preferences.getUserAgents());
    }
}
