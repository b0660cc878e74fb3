/*
 * Fragment that shows whichever layout resource it is given. newInstance stores the id in the
 * arguments bundle, onCreate copies it into layoutResId, and onCreateView inflates it, so the id
 * survives when the system recreates the fragment from its arguments.
 */
package net.zalnera.pro.intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class SlideManagement extends Fragment {

    private int layoutResId;

    /**
     * Passes the id through arguments rather than a constructor parameter, since recreation uses
     * the no-argument constructor.
     */
    public static SlideManagement newInstance(int layoutResId) {
        try {
            SlideManagement sampleSlide = new SlideManagement();
            Bundle args = new Bundle();
            args.putInt("layoutResId", layoutResId);
            sampleSlide.setArguments(args);

            return sampleSlide;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Without arguments or without the key, layoutResId keeps its default of 0.
            if (getArguments() != null && getArguments().containsKey("layoutResId"))
                layoutResId = getArguments().getInt("layoutResId");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(layoutResId, container, false);
    }
}
