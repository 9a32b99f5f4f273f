/*
 * Shows one vehicle's home-page header as the single row of a list: brand logo and name, model,
 * mileage, profile completion percentage, and two grids of maintenance items, one for items
 * needing service and one for the rest. getView binds the current VehicleInfoEntity, wires taps on
 * header parts to open the car detail, profile completion, mileage editing or part detail screens,
 * and hands the two item lists to the grid adapters. setData swaps the entity and redraws; click
 * handlers read the entity field at tap time, so they use the latest one set. The hosting Activity
 * must be a HomeFragmentActivity, since getView casts it to reach its viewPager.
 */
package wecare.app.adapter;

import android.app.Activity;
import android.common.DensityUtils;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import wecare.app.R;
import wecare.app.activity.CarDetailActivity;
import wecare.app.activity.CompleteCarMessageActivity;
import wecare.app.activity.HomeFragmentActivity;
import wecare.app.activity.PartsDetailActivity;
import wecare.app.activity.UpdateMileageActivity;
import wecare.app.entity.VehicleInfoEntity;
import wecare.app.images.ImageLoader;
import wecare.app.utils.AppConstants;
import wecare.app.utils.DirectoryConfiguration;
import wecare.app.utils.StringUtil;
import wecare.app.widget.MyGridView;

public class HomeAdapter extends BaseAdapter {

	/**
	 * Vehicle being shown; may be null, in which case getView returns the inflated layout without
	 * filling it.
	 */
	private VehicleInfoEntity entity;
	/**
	 * Kept as an Activity, not a plain Context, because two screens are started for a result and
	 * getView casts it to HomeFragmentActivity.
	 */
	private Activity context;
	private LayoutInflater inflater;

	/**
	 * Either grid adapter may be passed in as null; getView then creates it on the first bind and
	 * attaches it to its grid.
	 */
	private GridViewAdapter gridViewAdapter;
	private NotGridViewAdapter notGridViewAdapter;

	public HomeAdapter(Activity context,
			VehicleInfoEntity entity,
			GridViewAdapter gridViewAdapter,
			NotGridViewAdapter notGridViewAdapter) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.gridViewAdapter = gridViewAdapter;
		this.notGridViewAdapter = notGridViewAdapter;
		this.entity = entity;
	}

	/**
	 * Replaces the vehicle and asks the list to redraw the single header row, which rebinds
	 * everything through getView.
	 */
	public void setData(VehicleInfoEntity entity) {
		this.entity = entity;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The header is the only row, so the count is fixed at 1 even while entity is null.
		return 1;
	}

	@Override
	public VehicleInfoEntity getItem(int position) {
		return entity;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHeaderHolder holder = null;
		// The header is inflated once and its child views are cached in a holder on the tag, so
		// later binds skip the lookups.
		if (convertView == null) {
			holder = new ViewHeaderHolder();
			convertView = inflater.inflate(R.layout.home_header_layout, null);
			holder.carLogo = (ImageView) convertView
					.findViewById(R.id.home_sales_logo);
			holder.carName = (TextView) convertView
					.findViewById(R.id.home_sales_name);
			holder.carType = (TextView) convertView
					.findViewById(R.id.home_car_type);
			holder.carDistance = (TextView) convertView
					.findViewById(R.id.home_car_mileage);
			holder.finishPercent = (TextView) convertView
					.findViewById(R.id.finish_rate);
			holder.finishMsgsParent = (LinearLayout) convertView
					.findViewById(R.id.show_buy_date_parent);
			holder.finishCarMessage = (TextView) convertView
					.findViewById(R.id.finish_car_message);
			holder.editDistanceParent = (LinearLayout) convertView
					.findViewById(R.id.edit_distance_parent);
			holder.needKeepDesc = (TextView) convertView
					.findViewById(R.id.need_keep);
			holder.needKeepProjects = (MyGridView) convertView
					.findViewById(R.id.need_keep_projects);
			holder.notNeedKeepProjects = (MyGridView) convertView
					.findViewById(R.id.need_not_keep_projects);
			holder.notNeedKeepDesc = (TextView) convertView
					.findViewById(R.id.not_need_keep);
			convertView.setTag(holder);
		} else {
			holder = (ViewHeaderHolder) convertView.getTag();
		}
		// With no vehicle yet, the inflated layout is returned as is, with no text or listeners.
		if (entity != null) {
			ImageLoader.getInstance().DisplayImage(entity.BrandLogUrl,
					holder.carLogo);
			holder.carName.setText(entity.BrandName);
			// Each drawable gets bounds from its own minimum size because setCompoundDrawables,
			// unlike the WithIntrinsicBounds variant, draws nothing without bounds.
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.car_detail);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			holder.carType.setCompoundDrawables(null, null, drawable, null);
			holder.carType.setCompoundDrawablePadding(DensityUtils.dp2px(5f));
			holder.carType.setText(entity.ModelName + " "
					+ entity.ModelVersion);
			drawable = context.getResources().getDrawable(R.drawable.pen_icon);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			holder.carDistance.setCompoundDrawables(null, null, drawable, null);
			holder.carDistance.setCompoundDrawablePadding(DensityUtils
					.dp2px(5f));
			// Mileage is shown without its fraction: if its text form has a dot, only the part
			// before it is kept, so 12345.6 becomes 12345 before StringUtil.switchToString formats
			// it and the kilometre unit is appended.
			String szKM = String.valueOf(entity.KM);
			if (szKM.indexOf(".") > 0) {
				String szTempKm = szKM.substring(0, szKM.indexOf("."));
				holder.carDistance.setText(StringUtil
						.switchToString(szTempKm.trim()) + " 公里");
			} else {
				holder.carDistance.setText(StringUtil
						.switchToString(String.valueOf(entity.KM).trim())
						+ " 公里");
			}
			holder.finishPercent.setText(entity.Percent + "%");
			// At exactly 100 percent the prompt to complete the profile is hidden with INVISIBLE,
			// which keeps its space in the layout; any other value shows it.
			if (entity.Percent == 100) {
				holder.finishCarMessage.setVisibility(View.INVISIBLE);
			} else {
				holder.finishCarMessage.setVisibility(View.VISIBLE);
			}
			// Listeners are set again on every bind; logo, name and model all open the car detail
			// screen.
			holder.carType.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					swtichToCarDetailActivity();
				}
			});
			holder.finishMsgsParent.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					swtichToCompleteCarMsgs();
				}
			});
			holder.editDistanceParent.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					swtichToUpdateMileActivity();
				}
			});
			holder.carLogo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					swtichToCarDetailActivity();
				}
			});
			holder.carName.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					swtichToCarDetailActivity();
				}
			});
			showRequestData(entity, holder);

			// Throws ClassCastException if the adapter was built with any other Activity; the view
			// pager goes to both grid adapters.
			HomeFragmentActivity activity = (HomeFragmentActivity) context;
			// A grid gets an adapter only when one is created here; an existing adapter is just
			// given the new list, whether it was passed in or made on an earlier bind.
			if (gridViewAdapter == null) {
				gridViewAdapter = new GridViewAdapter(context, entity.needs,
						activity.viewPager);
				holder.needKeepProjects.setAdapter(gridViewAdapter);
			} else {
				gridViewAdapter.setData(entity.needs);
			}

			if (notGridViewAdapter == null) {
				notGridViewAdapter = new NotGridViewAdapter(context,
						entity.notNeeds, activity.viewPager);
				holder.notNeedKeepProjects.setAdapter(notGridViewAdapter);
			} else {
				notGridViewAdapter.setData(entity.notNeeds);
			}

			// The clicked position indexes straight into entity.needs or entity.notNeeds, the same
			// lists handed to the grid adapters, so they must stay in step.
			holder.needKeepProjects
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							swtichtoPartDetailActivity(position, true);
						}
					});
			holder.notNeedKeepProjects
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							swtichtoPartDetailActivity(position, false);
						}
					});

		}
		return convertView;
	}

	/**
	 * flag picks the list, true for items needing service and false for the rest; the chosen item
	 * goes to the part detail screen under the key PartDetail.
	 */
	private void swtichtoPartDetailActivity(int position, boolean flag) {
		Intent intent = new Intent(context, PartsDetailActivity.class);
		Bundle bundle = new Bundle();
		if (flag) {
			bundle.putParcelable("PartDetail",
					entity.needs.get(position));
		} else {
			bundle.putParcelable("PartDetail",
					entity.notNeeds.get(position));
		}
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * Does nothing without a vehicle. Passes the stored user id and the vehicle id; the result
	 * returns to the activity's onActivityResult under UPDATE_DISTANCE_KEY_CODE.
	 */
	private void swtichToUpdateMileActivity() {
		if (entity != null) {
			String userId = DirectoryConfiguration.getUserId(context);
			Intent intent = new Intent(context, UpdateMileageActivity.class);
			intent.putExtra("UserInfo", userId);
			intent.putExtra("VehicleInfo", entity.VehicleId);
			context.startActivityForResult(intent,
					AppConstants.UPDATE_DISTANCE_KEY_CODE);
		}
	}

	/**
	 * Passes the whole current entity under VehicleInfo.
	 */
	private void swtichToCarDetailActivity() {
		Intent intent = new Intent(context, CarDetailActivity.class);
		intent.putExtra("VehicleInfo", entity);
		context.startActivity(intent);
	}

	/**
	 * Started for a result under FINISH_CAR_MSGS, so the hosting activity's onActivityResult is
	 * called when that screen finishes.
	 */
	private void swtichToCompleteCarMsgs() {
		Intent intent = new Intent(context, CompleteCarMessageActivity.class);
		intent.putExtra("vehicleinfoentity", entity);
		context.startActivityForResult(intent, AppConstants.FINISH_CAR_MSGS);
	}

	/**
	 * Chooses which item sections show and how the description is styled from whether each list is
	 * empty. With items needing service, the alert text goes on the first section, orange for
	 * alertType 2 or red for 1, and any other type keeps the colour the view already had; the
	 * second section gets a fixed heading. With none needing service, the first section is hidden
	 * and the alert text moves to the second section in green with an approval icon. An empty list
	 * hides its section.
	 */
	private void showRequestData(VehicleInfoEntity entity, ViewHeaderHolder holder) {
		if (entity.needs.size() > 0) {// 需要进行保养的项目
			holder.needKeepDesc.setText(entity.alertMsgs);
			holder.needKeepProjects.setVisibility(View.VISIBLE);
			holder.needKeepDesc.setVisibility(View.VISIBLE);
			if (entity.alertType == 2) {
				holder.needKeepDesc.setTextColor(context.getResources()
						.getColor(R.color.orange));
			} else if (entity.alertType == 1) {
				holder.needKeepDesc.setTextColor(context.getResources()
						.getColor(R.color.red_color));
			}
			if (entity.notNeeds.size() > 0) {
				holder.notNeedKeepDesc.setVisibility(View.VISIBLE);
				holder.notNeedKeepDesc.setText(context
						.getString(R.string.current_need_not_projects));
				holder.notNeedKeepProjects.setVisibility(View.VISIBLE);
				holder.notNeedKeepDesc.setTextColor(context.getResources().getColor(R.color.qqlistview_group_background_color));
				// Icon and padding are cleared because the same reused view may still show the
				// approval icon set by the other branch.
				holder.notNeedKeepDesc.setCompoundDrawables(null, null, null, null);
				holder.notNeedKeepDesc.setCompoundDrawablePadding(DensityUtils.dp2px(0));
			} else {
				holder.notNeedKeepDesc.setVisibility(View.GONE);
				holder.notNeedKeepProjects.setVisibility(View.GONE);
			}
		} else {// 无需进行任何保养项目
			holder.needKeepDesc.setVisibility(View.GONE);
			holder.needKeepProjects.setVisibility(View.GONE);
			if (entity.notNeeds.size() > 0) {
				holder.notNeedKeepDesc.setVisibility(View.VISIBLE);
				Drawable drawable = context.getResources().getDrawable(R.drawable.approve_btn);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				holder.notNeedKeepDesc
						.setCompoundDrawables(drawable, null, null, null);
				holder.notNeedKeepDesc.setCompoundDrawablePadding(DensityUtils.dp2px(5f));
				holder.notNeedKeepDesc.setText(entity.alertMsgs);
				holder.notNeedKeepProjects.setVisibility(View.VISIBLE);
				holder.notNeedKeepDesc.setTextColor(context.getResources().getColor(R.color.green));
			} else {
				holder.notNeedKeepDesc.setVisibility(View.GONE);
				holder.notNeedKeepProjects.setVisibility(View.GONE);
				holder.notNeedKeepDesc.setCompoundDrawables(null, null, null, null);
				holder.notNeedKeepDesc.setCompoundDrawablePadding(DensityUtils.dp2px(0));
			}
		}
	}

	/**
	 * Caches the header's child views so getView looks them up once per inflated view.
	 */
	static class ViewHeaderHolder {
		ImageView carLogo;
		TextView carName;
		TextView carType;
		TextView carDistance;
		TextView finishPercent;
		LinearLayout finishMsgsParent;
		LinearLayout editDistanceParent;
		TextView finishCarMessage;
		MyGridView needKeepProjects;
		MyGridView notNeedKeepProjects;
		TextView needKeepDesc;
		TextView notNeedKeepDesc;
	}

}
