/*
 * Fragment whose view is the intro1 layout, inflated with attachToRoot false so the fragment
 * manager, not this method, adds it to the container.
 */
package net.zalnera.pro.intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import net.zalnera.pro.R;

public class FirstSlide extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.intro1, container, false);

        return view;
    }
}
