/*
 * Shows a yes/no confirmation dialog: the yes button runs the caller's listener, while the no
 * button only dismisses the dialog.
 */
package wecare.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import wecare.app.R;

public class MaintenanceExitConfirmDialog extends Dialog {
	View.OnClickListener tv_yes_listener;

	public MaintenanceExitConfirmDialog(Context context, View.OnClickListener tv_yes_listener) {
		super(context, R.style.WastageDialog);
		// The listener is only stored here and is attached in onCreate, once the layout views
		// exist.
		this.tv_yes_listener = tv_yes_listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_maintenance_dialog);
		// Nothing here dismisses the dialog on yes; that is left to the supplied listener.
		findViewById(R.id.tv_yes).setOnClickListener(tv_yes_listener);
		findViewById(R.id.tv_no).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MaintenanceExitConfirmDialog.this.dismiss();
			}
		});
	}
}
