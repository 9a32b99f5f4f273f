/*
 * Shows an order confirmation dialog whose single button runs the listener passed in, attached in
 * onCreate after the layout is inflated.
 */
package wecare.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import wecare.app.R;

public class OrderSuccessDialog extends Dialog {
	View.OnClickListener btn_ok_listener;
	public OrderSuccessDialog(Context context, View.OnClickListener onClickListener) {
		super(context, R.style.WastageDialog);
		this.btn_ok_listener = onClickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_order_dialog);
		// The dialog does not dismiss itself on this click.
		findViewById(R.id.btn_iknow).setOnClickListener(btn_ok_listener);
	}
}
