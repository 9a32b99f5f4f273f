/*
 * Shows a dialog listing the given strings through WastageDialogAdapter, with a left and a right
 * button. The adapter is built in the constructor, and the list and buttons are wired in onCreate
 * after the layout is set.
 */
package wecare.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.List;

import wecare.app.R;
import wecare.app.adapter.WastageDialogAdapter;

public class WastageDialog extends Dialog {
	WastageDialogAdapter adapter;
	ListView lv_wastageop_content;
	Context context;
	View.OnClickListener onClickListener;
	public WastageDialog(Context context, List<String> contents, View.OnClickListener onClickListener) {
		super(context, R.style.WastageDialog);
		// The adapter is created before the dialog's views exist and is attached to the list only
		// in onCreate.
		adapter = new WastageDialogAdapter(contents, context);
		this.context = context;
		this.onClickListener = onClickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_dialog_wastage);
		lv_wastageop_content = (ListView) findViewById(R.id.lv_wastageop_content);
		lv_wastageop_content.setAdapter(adapter);
		findViewById(R.id.ll_wastage_leftBtn).setOnClickListener(onClickListener);
		// Both buttons share one listener, so the listener must tell them apart by the clicked
		// view's id.
		findViewById(R.id.ll_wastage_rightBtn).setOnClickListener(onClickListener);
	}

}
