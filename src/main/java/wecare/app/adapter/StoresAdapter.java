/*
 * Lists stores with name, address, phone and opening hours, and loads each store's picture from a
 * remote image folder. setData prepares incoming items by appending a file extension to their
 * image names, then copies them into the adapter's own list and redraws. getView binds a recycled
 * row, hands the picture request to the shared image loader, and opens the detail screen when the
 * detail icon is tapped.
 */
package wecare.app.adapter;

import android.common.UrlUtility;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import wecare.app.R;
import wecare.app.activity.ShopDetailActivity;
import wecare.app.datamodel.StoreInfo;
import wecare.app.images.BOImageLoader;

public class StoresAdapter extends BaseAdapter{
	private LayoutInflater layoutInflater;
	
	private ArrayList<StoreInfo> storeInfos = new ArrayList<StoreInfo>();

	private String baseUrl="http://cdn.example/app/assets/images/stores/{0}";

	private Context context;
	
	public StoresAdapter(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}

	public void setData(ArrayList<StoreInfo> s) {


		if (s != null) {
			for(int i=0;i<s.size();i++)
			{
				StoreInfo si = s.get(i);

				// This changes the caller's objects in place and adds the suffix on every call, so
				// an image name photo passed in twice becomes photo.jpg.jpg.
				si.setImageUrl(si.getImageUrl()+".jpg");
			}
		}


		// Clearing first means a null or empty argument leaves the list empty; addAll copies the
		// references, so later changes to the caller's list don't reach the adapter.
		this.storeInfos.clear();

		if (s != null && !s.isEmpty()) {
			this.storeInfos.addAll(s);
		}
		
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return storeInfos.size();
	}

	@Override
	public Object getItem(int i) {
		return storeInfos.get(i);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = layoutInflater.inflate(R.layout.layout_stores_list_item, null);
			holder.storesImageView = (ImageView)view.findViewById(R.id.stores_item_img_view);
			holder.storesNameTv = (TextView)view.findViewById(R.id.stores_item_name_tv);
			holder.storesAddressTv = (TextView)view.findViewById(R.id.stores_item_address_tv);
			holder.pickStoreDetail = (ImageView)view.findViewById(R.id.pick_store_detail);
			holder.storePhoneNumberTv = (TextView)view.findViewById(R.id.store_phone_number);
			holder.storeTimeTv = (TextView)view.findViewById(R.id.shop_hours);
			view.setTag(holder);
		} else {
			holder = (ViewHolder)view.getTag();
		}
		
		StoreInfo info = storeInfos.get(i);

		holder.storeTimeTv.setText(info.getBusinessHours());
		holder.storePhoneNumberTv.setText(info.getPhone());

		holder.storesNameTv.setText(info.getName());
		holder.storesAddressTv.setText(info.getAddress());

		// The store is kept in the icon's tag so the listener reads whichever store the recycled
		// row shows at the moment it is tapped.
		holder.pickStoreDetail.setTag(info);

		holder.pickStoreDetail.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {

				StoreInfo storeInfo = (StoreInfo)view.getTag();

				Intent intent = new Intent(context,ShopDetailActivity.class);
				intent.putExtra("StoreInfo",storeInfo);


				context.startActivity(intent);

			}
		});

		// The {0} slot of baseUrl is filled with the store's image name, which already carries the
		// .jpg suffix from setData.
		BOImageLoader.getInstance().DisplayImage(UrlUtility.format(baseUrl,info.getImageUrl()), holder.storesImageView);
		
		return view;
	}
	
	
	private class ViewHolder {
		ImageView storesImageView;
		TextView storesNameTv;
		TextView storesAddressTv;
		ImageView pickStoreDetail;
		TextView  storePhoneNumberTv;
		TextView  storeTimeTv;

	}
}
