package wecare.app.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the booking step fragments, which are added as child fragments of BookFragment.
 */
public class BaseFragment extends Fragment {
}
