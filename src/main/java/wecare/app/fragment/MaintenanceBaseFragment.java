/*
 * Base for booking step fragments that must live in the home activity: creation throws
 * IllegalAccessError otherwise. The cast activity is kept for subclasses, which can show a short
 * network-invalid toast.
 */
package wecare.app.fragment;

import android.os.Bundle;
import android.widget.Toast;

import wecare.app.R;
import wecare.app.activity.HomeFragmentActivity;

public class MaintenanceBaseFragment extends BaseFragment {
    protected HomeFragmentActivity parentActivity;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	
	if (!(getActivity() instanceof HomeFragmentActivity)) {
	    throw new IllegalAccessError("the parent activity must be MaintenanceActivity");
	}
	parentActivity = (HomeFragmentActivity) getActivity();
	
    }
    
    protected void showNetInvalidAlert() {
	    Toast.makeText(parentActivity, R.string.network_invalid, Toast.LENGTH_SHORT).show();
    }
}
