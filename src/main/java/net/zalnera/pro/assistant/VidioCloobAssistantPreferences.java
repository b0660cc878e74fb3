/*
 * Keeps per-key flags and counters in a private SharedPreferences file named
 * "VidioCloobAssistantPreferences". Every write goes through one shared editor with apply(), so
 * saves to disk are asynchronous.
 */
package net.zalnera.pro.assistant;

import android.content.Context;
import android.content.SharedPreferences;

public class VidioCloobAssistantPreferences {
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    public VidioCloobAssistantPreferences(Context context) {
        try {
            sharedPreferences = context.getSharedPreferences("VidioCloobAssistantPreferences", Context.MODE_PRIVATE);
            editor = sharedPreferences.edit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDisplayed(String key) {
        editor.putBoolean(key, true).apply();
    }

    public boolean isDisplayed(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    public void reset(String key) {
        editor.remove(key).apply();
    }

    public void resetAll() {
        editor.clear().apply();
    }

    /**
     * Advances only a nonzero stored count: a missing or zero value returns 0 and stays 0, while a
     * stored 3 returns 3 and saves 4.
     */
    public int getShowCount(String key){
        if(sharedPreferences.getInt(key,0) == 0) {
            return 0;
        }else {
            int temp = sharedPreferences.getInt(key, 0);
            editor.putInt(key,(temp + 1)).apply();
            return temp;
        }
    }
}
