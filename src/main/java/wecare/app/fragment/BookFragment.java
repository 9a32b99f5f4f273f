/*
 * Runs a three-step booking flow inside a TabHost whose tabs come from a string array. Each tab's
 * own content is an empty placeholder, and the real step page is a cached child fragment that is
 * swapped into a shared container on every tab change. Tapping a tab can only move back to a step
 * already reached; moving forward goes through switchTab. The next button hands off to the current
 * step's goNext. Results from the time, store and mileage pickers are written into the home
 * activity's shared maintenance model and into the step views.
 */
package wecare.app.fragment;

import android.app.Activity;
import android.common.DateTimeUtility;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import wecare.app.R;
import wecare.app.activity.HomeFragmentActivity;
import wecare.app.datamodel.MaintenanceModel;
import wecare.app.datamodel.StoreInfo;
import wecare.app.entity.VehicleInfoEntity;
import wecare.app.utils.AppConstants;
import wecare.app.utils.StringUtil;

public class BookFragment extends Fragment implements TabHost.OnTabChangeListener,
		TabHost.TabContentFactory, View.OnClickListener {

	private TabHost tHost;
	/**
	 * Indicator views in tab order; setTabIsEnable expects exactly three entries here.
	 */
	private List<View> tabViewList = new ArrayList<View>();
	private TextView title;
	private TextView nextSteps;

	/**
	 * Set by switchTab just before it changes tab, so that onTabChanged skips the analytics and
	 * the forward-jump check once; onTabChanged clears it again.
	 */
	private boolean isSwitchByButton = false;
	/**
	 * Step the flow has reached: a tap on a lower tab lowers it, a tap on a higher tab is undone,
	 * and switchTab sets it directly.
	 */
	private int currentPosition = 0;

	/**
	 * Tab titles, also used as tab ids and as child fragment tags.
	 */
	private String[] steps;

	/**
	 * Step pages are created on first show and kept, so their state survives tab switches; each
	 * stays null until its tab has been shown.
	 */
	public MaintenanceStepOneFragment stepOneFragment;
	public MaintenanceStepTwoFragment stepTwoFragment;
	public MaintenanceStepThreeFragment stepThreeFragment;
	private OnNextButtonClickListener listener;
	public VehicleInfoEntity entity;

	public static interface OnNextButtonClickListener {
		void onNextButtonClicked();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_upkeep_activity, null);
		init(view);
		return view;
	}

	private void init(View view) {
		title = (TextView) view.findViewById(android.R.id.title);
		nextSteps = (TextView) view.findViewById(R.id.right_btn_next_step);
		nextSteps.setVisibility(View.VISIBLE);
		nextSteps.setOnClickListener(this);
		title.setText(getString(R.string.book_keep));

		tHost = (TabHost) view.findViewById(android.R.id.tabhost);
		// setup() must run before any tab is added, because this host comes from an inflated
		// layout.
		tHost.setup();
		tHost.setOnTabChangedListener(this);
		tHost.getTabWidget().setDividerDrawable(R.color.white);

		// The tab count follows this resource array, but onTabChanged and setTabIsEnable assume
		// three steps.
		steps = getResources().getStringArray(R.array.upkeep_tabs_title);
		tabViewList.clear();
		int stepCount = steps.length;

		for (int i = 0; i < stepCount; i++) {
			addTab(steps[i], i);
		}
	}

	/**
	 * Builds a bold-text indicator for one step and registers this fragment as its content
	 * factory. Every tab after the first starts disabled, so only step one can be tapped until
	 * setTabIsEnable opens more.
	 */
	private void addTab(String title, int index) {
		View mView = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_upkeep_tabs, null);
		TextView tVtitle = (TextView) mView.findViewById(R.id.tab_text);
		tVtitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		tVtitle.setText(title);
		tabViewList.add(mView);

		tHost.addTab(tHost.newTabSpec(title).setIndicator(mView).setContent(this));
		tHost.setCurrentTab(0);
		if (index != 0) {
			mView.setEnabled(false);
		}
	}

	/**
	 * Linear search of the tab titles; an unknown title, or a call before init, returns 0 and is
	 * treated as step one.
	 */
	public int indexOf(String title) {
		if (steps != null) {
			int length = steps.length;
			for (int i = 0; i < length; i++) {
				if (title.equals(steps[i])) {
					return i;
				}
			}
			return 0;
		}
		return 0;
	}

	@Override
	public void onTabChanged(String tabId) {
		// A tab tap (flag false) logs its step and sets the next button: it is shown on steps one
		// and two and hidden on step three, the last.
		if (!isSwitchByButton) {
			int i = indexOf(tabId);
			if (0 == i) {
				MobclickAgent.onEvent(getActivity(), getString(R.string.Key_UMEvent_Button8));
				nextSteps.setVisibility(View.VISIBLE);
			} else if (1 == i) {
				MobclickAgent.onEvent(getActivity(), getString(R.string.Key_UMEvent_Button11));
				nextSteps.setVisibility(View.VISIBLE);
			} else if (2 == i) {
				MobclickAgent.onEvent(getActivity(), getString(R.string.Key_UMEvent_Button13));
				nextSteps.setVisibility(View.GONE);
			}
			// Forward taps are undone. For example, on step 0 a tap on step 2 gives i = 2 > 0, so
			// the host goes back to tab 0, which raises this listener again for that tab, and this
			// call returns before swapping pages.
			if (i > currentPosition) {
				tHost.setCurrentTab(currentPosition);
				return;
			} else {
				// Going back is allowed and lowers the reached step, so the later steps must be
				// passed again.
				currentPosition = i;
			}
		}
		// Tab enabling follows the reached step, for both taps and switchTab calls.
		setTabIsEnable(currentPosition);
		isSwitchByButton = false;

		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		// Chooses the page by tab id; any id matching neither of the first two titles gets step
		// three.
		if (tabId.equals(steps[0])) {
			if (stepOneFragment == null) {
				stepOneFragment = new MaintenanceStepOneFragment();
			}
			// Replacing under the tab id as tag removes the previous page from the container,
			// while this fragment keeps holding that page for reuse.
			ft.replace(R.id.realtabcontent, stepOneFragment, tabId);
		} else if (tabId.equals(steps[1])) {
			if (stepTwoFragment == null) {
				stepTwoFragment = new MaintenanceStepTwoFragment();
			}
			ft.replace(R.id.realtabcontent, stepTwoFragment, tabId);
		} else {
			if (stepThreeFragment == null) {
				stepThreeFragment = new MaintenanceStepThreeFragment();
			}
			ft.replace(R.id.realtabcontent, stepThreeFragment, tabId);
		}
		ft.commit();

	}

	@Override
	public View createTabContent(String tag) {
		return new TextView(getActivity());
	}

	/**
	 * Moves to a step without the tap rules. For example, switchTab(1) from step one sets the
	 * reached step to 1 before the tab change fires, so onTabChanged enables tabs 0 and 1 and
	 * shows step two. Does nothing before the view is built.
	 */
	public void switchTab(int toTab) {
		if (tHost != null) {
			currentPosition = toTab;// ==>>记录用户点击的标签ID
			isSwitchByButton = true;
			tHost.setCurrentTab(toTab);
		}
	}

	/**
	 * Enables tabs 0 through id and disables the rest; for example, id 1 enables the first two. It
	 * acts only when there are exactly three tabs and ignores any other id.
	 */
	private void setTabIsEnable(int id) {
		if (tabViewList.size() == 3) {
			if (id == 0) {
				tabViewList.get(0).setEnabled(true);
				tabViewList.get(1).setEnabled(false);
				tabViewList.get(2).setEnabled(false);
			} else if (id == 1) {
				tabViewList.get(0).setEnabled(true);
				tabViewList.get(1).setEnabled(true);
				tabViewList.get(2).setEnabled(false);
			} else if (id == 2) {
				tabViewList.get(0).setEnabled(true);
				tabViewList.get(1).setEnabled(true);
				tabViewList.get(2).setEnabled(true);
			}
		}
	}

	/**
	 * Each time this page becomes visible with its view made, step one is refreshed with the home
	 * screen's current vehicle. If step two is showing, its data is requested again for the model's
	 * vehicle id. A pager may mark the page visible before its view, tabs and steps exist; that
	 * call is skipped.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && getView() != null) {
			HomeFragmentActivity activity = (HomeFragmentActivity) getActivity();

			if (activity != null) {
				if (activity.homeFragment != null) {
					entity = activity.homeFragment.getEntity();
					if (entity != null) {
						stepOneFragment.updateView(entity);
					}
				}
			}

			if (tHost.getCurrentTab() == 1) {
				if (stepTwoFragment != null) {
					HomeFragmentActivity acti = (HomeFragmentActivity) getActivity();
					MaintenanceModel maintenanceModel = acti.maintenanceModel;
					stepTwoFragment.requestData(maintenanceModel.getVehicleId());
				}
			}

		}

	}

	@Override
	public void onClick(View v) {
		// Only steps one and two have a next action; when step two's goNext returns true, the
		// button is hidden.
		if (v.getId() == nextSteps.getId()) {
			if (tHost.getCurrentTab() == 0) {
				if (stepOneFragment != null) {
					stepOneFragment.goNext();
				}
			} else if (tHost.getCurrentTab() == 1) {
				if (stepTwoFragment != null) {
					if (stepTwoFragment.goNext()) {
						nextSteps.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {

			switch (requestCode) {
			case AppConstants.REQUEST_CODE_PICK_TIME:// ==>选择时间

				// The Day extra is shown in step two as received and is parsed, after trimming,
				// with the yyyy-MM-dd pattern into the shared model's date.
				String time = data.getStringExtra("Day");
				String hourTime = data.getStringExtra("Time");

				if (stepTwoFragment != null && stepTwoFragment.getTimeView() != null)
					stepTwoFragment.getTimeView().setText(time);

				HomeFragmentActivity homeActivity = (HomeFragmentActivity) getActivity();
				MaintenanceModel model = homeActivity.maintenanceModel;
				model.setDateTime(DateTimeUtility.covertStringToDate(time
						.trim(), "yyyy-MM-dd"));
				break;
			case AppConstants.REQUEST_CODE_CHOOSE_SHOP:// ==>选择门店

				if (resultCode == Activity.RESULT_OK) {
					if (data != null) {
						// The chosen store's id, address and name are copied into the shared
						// model, while the step two view shows only the name.
						StoreInfo storeInfo = data
								.getParcelableExtra("StoreInfo");
						if (stepTwoFragment != null && stepTwoFragment.getStoreView() != null)
							stepTwoFragment.getStoreView().setText(
									storeInfo.getName());

						HomeFragmentActivity activity = (HomeFragmentActivity) getActivity();
						MaintenanceModel maintenanceModel = activity.maintenanceModel;
						maintenanceModel.setStoreId(storeInfo.getStoreId());
						maintenanceModel.setStoreAddress(storeInfo
								.getAddress());
						maintenanceModel.setStoreName(storeInfo.getName());
					}
				}
				break;
			case AppConstants.REQUEST_CODE_RESET_MILEAGE:
				if (data != null) {
					String newMileage = data.getStringExtra("NewMileage");
					if (!TextUtils.isEmpty(newMileage)) {
						// A dot after the first character marks a decimal part, which is cut off,
						// so "12345.6" becomes "12345"; a string with no dot, or one starting with
						// a dot, is kept whole.
						if (newMileage.indexOf(".") > 0) {
							String mileage = newMileage.substring(0,
									newMileage.indexOf("."));
							if (stepOneFragment != null&&stepOneFragment.getMileageTv()!=null)
								stepOneFragment.getMileageTv().setText(
										StringUtil.switchToString(mileage
												+ " 公里"));

							// Keeps the vehicle entity taken from the home page in step with the
							// new mileage.
							if (entity != null)
								entity.KM = String.valueOf(mileage);
						} else {
							if (stepOneFragment != null&&stepOneFragment.getMileageTv()!=null)
								stepOneFragment.getMileageTv().setText(
										StringUtil.switchToString(newMileage)
												+ " 公里");

							if (entity != null)
								entity.KM = String.valueOf(newMileage);
						}
					}

					// Reloads the vehicle from the server with the loading dialog shown; on
					// success HomeFragment also redraws step one if it exists.
					HomeFragmentActivity activity = (HomeFragmentActivity) getActivity();
					activity.homeFragment.requestData(true);
				}
				break;
			}
		}

	}

	public TabHost gettHost() {
		return tHost;
	}

	public TextView getNextSteps() {
		return nextSteps;
	}
}
