/*
 * Fills a grid with one text cell per string of the given array, reusing recycled cells and
 * setting only their text.
 */
package wecare.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import wecare.app.R;

/**
 * Grid of licence-plate province prefixes, one per cell. Empty entries show as blank cells.
 */
public class CityAdapter extends BaseAdapter {
	private String[] cities;
	private LayoutInflater inflater;

	public CityAdapter(Context context, String[] cities) {
		this.cities = cities;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The array must be non-null; its length is the cell count.
		return cities.length;
	}

	@Override
	public String getItem(int position) {
		return cities[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating against the parent without attaching gives the cell the grid's layout
			// params. The cast below requires the layout's root to be a TextView.
			convertView = inflater.inflate(R.layout.layout_city_grid_item, parent, false);
		}
		((TextView) convertView).setText(cities[position]);
		return convertView;
	}
}
