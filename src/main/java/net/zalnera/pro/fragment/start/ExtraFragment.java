/*
 * Inflates the extra tab layout and, the first time the tab is reported visible to the user,
 * places a UserFragment in its user container through the child fragment manager, so the user
 * screen is built only when the tab is actually shown.
 */
package net.zalnera.pro.fragment.start;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import net.zalnera.pro.R;
import net.zalnera.pro.fragment.user.UserFragment;

public class ExtraFragment extends Fragment {

    private boolean userFragmentAdded = false;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_extra_tab, container, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            try {
                // The flag stops later visibility changes from replacing the child again. It is
                // set only after commit returns, so if commit throws, the flag stays false and the
                // next visible call retries.
                if (!userFragmentAdded) {
                    getChildFragmentManager().beginTransaction().replace(R.id.user_container, new UserFragment()).commit();
                    userFragmentAdded = true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
