/*
 * Shows a vehicle's parts grouped by category in a list with pinned section headers, built when
 * the view is created from the vehicle and tips held by the car detail activity. Needed and
 * not-needed items are merged into one list per category code. Categories matching four known
 * prefixes then fill fixed first sections, and every other category follows. Tapping an item opens
 * the parts detail screen with that item and the tips. Page start and end are reported to
 * analytics as the fragment resumes and pauses.
 */
package wecare.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import wecare.app.R;
import wecare.app.activity.CarDetailActivity;
import wecare.app.activity.PartsDetailActivity;
import wecare.app.adapter.CarPartsInfoAdapter;
import wecare.app.datamodel.Tip;
import wecare.app.entity.MainTenanceItemData;
import wecare.app.entity.VehicleInfoEntity;
import wecare.app.widget.PinnedHeaderListView;

public class CarPartsInfoFragment extends Fragment {

	private PinnedHeaderListView listView;
	private CarPartsInfoAdapter adapter;
	private VehicleInfoEntity vehicleInfo;
	/**
	 * Category code mapped to its items; rebuilt on every view creation.
	 */
	private Map<String, List<MainTenanceItemData>> map = new HashMap<String, List<MainTenanceItemData>>();
	/**
	 * Section titles and item lists run in parallel: index n of one belongs with index n of the
	 * other.
	 */
	private ArrayList<String> headerString = new ArrayList<String>();
	private List<List<MainTenanceItemData>> arrList = new ArrayList<List<MainTenanceItemData>>();
	private ArrayList<Tip> tips;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_car_parts_info_fragment, null);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView = (PinnedHeaderListView) view
				.findViewById(R.id.pinned_header_list_view);
		listView.setOnItemClickListener(new OnItemClickLister());
		vehicleInfo = ((CarDetailActivity) getActivity()).getVehicleInfo();
		tips = ((CarDetailActivity) getActivity()).getTips();
		if (vehicleInfo != null) {
			// These fields outlive the view, so they are cleared before a rebuild; otherwise
			// sections would be duplicated.
			map.clear();
			headerString.clear();
			arrList.clear();
			initKeyAndMap();
			// Null entries are skipped; needs are walked before notNeeds, so each category lists
			// its needed items first.
			for (MainTenanceItemData data : vehicleInfo.needs) {
				if (data != null && map.containsKey(data.CategoryCode)) {
					List<MainTenanceItemData> arrayList = map
							.get(data.CategoryCode);
					arrayList.add(data);
					map.put(data.CategoryCode, arrayList);
				} else if (data != null && !map.containsKey(data.CategoryCode)) {
					List<MainTenanceItemData> arrayList = new ArrayList<MainTenanceItemData>();
					arrayList.add(data);
					map.put(data.CategoryCode, arrayList);
				}
			}

			for (MainTenanceItemData data : vehicleInfo.notNeeds) {
				if (data != null && map.containsKey(data.CategoryCode)) {
					List<MainTenanceItemData> arrayList = map
							.get(data.CategoryCode);
					arrayList.add(data);
					map.put(data.CategoryCode, arrayList);
				} else if (data != null && !map.containsKey(data.CategoryCode)) {
					List<MainTenanceItemData> arrayList = new ArrayList<MainTenanceItemData>();
					arrayList.add(data);
					map.put(data.CategoryCode, arrayList);
				}
			}

			// A HashMap has no set iteration order, so categories outside the four fixed slots
			// appear in no fixed order.
			Iterator<Map.Entry<String, List<MainTenanceItemData>>> iterator = map
					.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, List<MainTenanceItemData>> next = iterator.next();
				String key = next.getKey();
				// A key starting with one of the four prefix strings fills that prefix's slot; for
				// example, a match for the third prefix goes to index 2. Keys that match none are
				// appended from index 4 on.
				if (key.startsWith(getString(R.string.start_dongli_system))) {
					headerString.set(0, next.getKey());
					arrList.set(0, next.getValue());
					continue;
				} else if (key.startsWith(getString(R.string.start_zhidong_system))
						&& arrList.size() >= 1) {
					headerString.set(1, next.getKey());
					arrList.set(1, next.getValue());
					continue;
				} else if (key.startsWith(getString(R.string.start_tire))
						&& arrList.size() >= 2) {
					headerString.set(2, next.getKey());
					arrList.set(2, next.getValue());
					continue;
				} else if (key.startsWith(getString(R.string.start_other))
						&& arrList.size() >= 3) {
					headerString.set(3, next.getKey());
					arrList.set(3, next.getValue());
					continue;
				}
				headerString.add(next.getKey());
				arrList.add(next.getValue());
			}

			adapter = new CarPartsInfoAdapter(getActivity(), headerString,
					arrList);
			listView.setAdapter(adapter);
		}
	}

	/**
	 * Puts four empty titles and lists in place so the fixed slots exist; a slot with no matching
	 * category stays empty.
	 */
	private void initKeyAndMap() {
		headerString.add("");
		headerString.add("");
		headerString.add("");
		headerString.add("");
		arrList.add(new ArrayList<MainTenanceItemData>());
		arrList.add(new ArrayList<MainTenanceItemData>());
		arrList.add(new ArrayList<MainTenanceItemData>());
		arrList.add(new ArrayList<MainTenanceItemData>());
	}

	private class OnItemClickLister extends
			PinnedHeaderListView.OnItemClickListener {

		@Override
		public void onSectionClick(AdapterView<?> adapterView, View view,
				int section, long id) {
		}

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int section, int position, long id) {
			MobclickAgent.onEvent(getActivity(),
					getString(R.string.Key_UMEvent_Button7));

			CarPartsInfoAdapter adapter = (CarPartsInfoAdapter) adapterView
					.getAdapter();
			MainTenanceItemData item = (MainTenanceItemData) adapter.getItem(section, position);
			Intent intent = new Intent(getActivity(), PartsDetailActivity.class);
			intent.putExtra("PartDetail", item);
			// An empty list is sent when the activity had no tips, so the extra is never null.
			if (tips == null) {
				tips = new ArrayList<Tip>();
			}
			intent.putExtra("Tips", tips);
			startActivity(intent);
		}
	}
	
	/**
	 * The page name reported to analytics is the runtime class name.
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
