/*
 * Fragment that only inflates the privacy policy layout into its container.
 */
package in.ixnetra.com.intaliatracking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Shows the privacy policy text.
 */
public class PrivacyPolicy extends Fragment {

    /**
     * Both arguments are ignored; each call returns a plain instance with no arguments bundle.
     */
    public static PrivacyPolicy newInstance(String param1, String param2) {
        return new PrivacyPolicy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment manager.
        return inflater.inflate(R.layout.fragment_privacy_policy, container, false);
    }
}
