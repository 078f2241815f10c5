package in.ixnetra.com.intaliatracking;

import androidx.fragment.app.Fragment;

/**
 * Named by Home.getHomeFragment for a menu index that no drawer item sets; it shows nothing.
 */
public class Setting extends Fragment {

    public static Setting newInstance(String param1, String param2) {
        return new Setting();
    }
}
