/*
 * Fragment whose view is the intro_last layout, inflated with attachToRoot false so the fragment
 * manager, not this method, attaches it to the container.
 */
package net.zalnera.pro.intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import net.zalnera.pro.R;

public class LastSlide extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.intro_last, container, false);

        return view;
    }


}
