/*
 * Groups car categories into alphabetical sections for a pinned-header list. setData sorts the
 * entries and files each one under the first character of its index string, or under '#' when that
 * string is empty. Section characters are recorded in the order first met, so sections follow the
 * sort order. Section counts and rows are read from that map, section headers show the character,
 * and getSelection turns a character into the flat list position of its header.
 */
package wecare.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import wecare.app.R;
import wecare.app.entity.CarCategoryEntity;
import wecare.app.images.BOImageLoader;
import wecare.app.images.OnLoadImageCompleted;
import wecare.app.utils.BitmapUtils;
import wecare.app.view.ExternalUserSortRule;
import wecare.app.view.PinnedHeaderListSectionedBaseAdapter;

public class ExternalUserAdapter extends PinnedHeaderListSectionedBaseAdapter {
	/**
	 * Maps a section character to its entries; the keys are exactly the entries of indexs.
	 */
	private HashMap<Character, ArrayList<CarCategoryEntity>> groupExternalUsers;
	/**
	 * Section characters in display order; section i is indexs.get(i).
	 */
	private ArrayList<Character> indexs;
	private LayoutInflater mInflater;

	public ExternalUserAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		indexs = new ArrayList<Character>();
		groupExternalUsers = new HashMap<Character, ArrayList<CarCategoryEntity>>();
	}

	public void setData(ArrayList<CarCategoryEntity> users) {
		initGroupUser(users);
	}

	private void initGroupUser(ArrayList<CarCategoryEntity> users) {
		indexs.clear();
		groupExternalUsers.clear();
		// An empty list leaves no sections, and notifyDataSetChanged still runs so the list
		// empties.
		if (users.size() > 0) {
			Collections.sort(users, new ExternalUserSortRule());
			for (CarCategoryEntity user : users) {
				if (TextUtils.isEmpty(CarCategoryEntity.getIndexString(user.getCarName()))) {
					if (!indexs.contains('#')) {
						indexs.add('#');
						ArrayList<CarCategoryEntity> arrayList = new ArrayList<CarCategoryEntity>();
						groupExternalUsers.put('#', arrayList);
					}
					groupExternalUsers.get('#').add(user);
				} else {
					Character character = CarCategoryEntity.getIndexString(user.getCarName()).charAt(0);
					if (!indexs.contains(character)) {
						indexs.add(character);
						ArrayList<CarCategoryEntity> arrayList = new ArrayList<CarCategoryEntity>();
						groupExternalUsers.put(character, arrayList);
					}
					groupExternalUsers.get(character).add(user);
				}
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Rows are not exposed through getItem; callers use getExternalUserForPosition instead.
	 */
	@Override
	public Object getItem(int section, int position) {
		return null;
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	@Override
	public int getSectionCount() {
		return indexs.size();
	}

	@Override
	public int getCountForSection(int section) {
		return groupExternalUsers.get(indexs.get(section)).size();
	}

	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a recycled LinearLayout is reused, so any other recycled view is inflated afresh
		// instead of having its tag read as a ViewHolder.
		if (convertView == null || !(convertView instanceof LinearLayout)) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.car_category_item_view, null);
			holder.name = (TextView) convertView.findViewById(R.id.show_car_name);
			holder.carLogo = (ImageView) convertView.findViewById(R.id.car_logo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CarCategoryEntity externalUser = groupExternalUsers.get(indexs.get(section)).get(position);
		holder.name.setText(externalUser.getCarName());

		// The default logo is set first, so a recycled row does not show the previous car's logo
		// while the image loads. The loaded bitmap is compressed before it is displayed.
		holder.carLogo.setImageResource(R.drawable.default_pic_no_car_logo);
		BOImageLoader.getInstance().DisplayImage(externalUser.getImagePath(), holder.carLogo, new OnLoadImageCompleted() {
			@Override
			public void OnLoadImageFailed() {

			}

			@Override
			public void OnLoadImageCompleted(View view, Bitmap loadedImage) {
				holder.carLogo.setImageBitmap(BitmapUtils.commpressBitmap(loadedImage));
			}
		});
		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		View rootview = convertView;
		if (rootview == null) {
			rootview = mInflater.inflate(R.layout.header_item, null);
		}
		TextView indexView = (TextView) rootview.findViewById(R.id.textItem);
		indexView.setText(String.valueOf(indexs.get(section)));
		return rootview;
	}

	private class ViewHolder {
		TextView name;
		ImageView carLogo;
	}

	/**
	 * Adds up each earlier section's entries plus one for its header. Example: with sections A (3
	 * entries), B (2 entries) and C, "B" gives 4 and "C" gives 7. Returns -2 for empty input or no
	 * sections, and -1 when no section matches.
	 */
	public int getSelection(String select) {
		int section;
		if (TextUtils.isEmpty(select) || indexs == null || indexs.size() == 0) {
			section = -2;
		} else if (select.charAt(0) == indexs.get(0)) {
			section = 0;
		} else {
			section = 0;
			boolean hasFind = false;
			for (Character index : indexs) {
				if (select.charAt(0) != index) {
					section += (groupExternalUsers.get(index).size() + 1);
				} else {
					hasFind = true;
					break;
				}
			}
			if (!hasFind) {
				section = -1;
			}
		}
		return section;
	}

	public CarCategoryEntity getExternalUserForPosition(int section, int position) {
		return groupExternalUsers.get(indexs.get(section)).get(position);
	}

}
