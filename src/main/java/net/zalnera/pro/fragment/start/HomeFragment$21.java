/*
 * Captures List<MiniSliderHomeModel> as a full generic type so that Gson can deserialize JSON into
 * that list.
 */
package net.zalnera.pro.fragment.start;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import net.zalnera.pro.model.slider.MiniSliderHomeModel;

class HomeFragment$21 extends TypeToken<List<MiniSliderHomeModel>> {
}
