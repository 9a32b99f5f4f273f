/*
 * Inflates the base-info layout and fills its list from the hosting CarDetailActivity's vehicle.
 * Page start and end are reported to the analytics agent on resume and pause.
 */
package wecare.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;

import wecare.app.R;
import wecare.app.activity.CarDetailActivity;
import wecare.app.adapter.BaseInfoAdapter;

/**
 * First tab of CarDetailActivity: the base info of the car the activity holds.
 */
public class CarBaseInfoFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_car_base_info_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The cast of getActivity() ties this fragment to a CarDetailActivity host; any other host
		// throws ClassCastException here.
		ListView listView = (ListView) view.findViewById(R.id.base_info_list_view);
		// BaseInfoAdapter shows the labels alone when the activity has no vehicle.
		listView.setAdapter(new BaseInfoAdapter(getActivity(),
				((CarDetailActivity) getActivity()).getVehicleInfo()));
	}

	/**
	 * The page name sent to analytics is the runtime class name, so a subclass reports under its
	 * own name.
	 */
	protected String mPageName = getClass().getName();

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	}
}
