/*
 * Lists strings as one-line rows, reusing row views through a view holder stored in each row's
 * tag.
 */
package wecare.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wecare.app.R;

/**
 * One text row per string of the wastage dialog.
 */
public class WastageDialogAdapter extends BaseAdapter {
	private List<String> contents;
	private LayoutInflater inflater;

	public WastageDialogAdapter(List<String> contents, Context context) {
		this.contents = contents;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown and getItem and getView are not asked
		// for any position.
		return contents == null ? 0 : contents.size();
	}

	@Override
	public String getItem(int position) {
		return contents.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WastageDialogViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_wastage_dialog_item, parent, false);
			holder = new WastageDialogViewHolder((TextView) convertView.findViewById(R.id.tv_wastage_item));
			// The holder stored in the tag lets recycled rows skip findViewById.
			convertView.setTag(holder);
		} else {
			holder = (WastageDialogViewHolder) convertView.getTag();
		}
		holder.tv_wastage_item.setText(contents.get(position));
		return convertView;
	}
}
