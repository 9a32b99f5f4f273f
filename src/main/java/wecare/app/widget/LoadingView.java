package wecare.app.widget;

import android.app.Activity;
import android.content.Context;

import wecare.app.R;

/**
 * The app-wide modal loading dialog (a MyDialog). One is shown at a time: show while one is up
 * does nothing, and dismiss with none up does nothing.
 */
public class LoadingView {
    private static MyDialog dialog;

    public static void show(Context context, Activity activity) {
        if (context == null || activity == null || activity.isFinishing()) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            if (dialog.mOwnerActivity == activity) {
                return;
            }
            dismiss();
        }
        dialog = new MyDialog(context, activity, context.getString(R.string.loading));
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            // A dialog whose screen is already finishing goes away with its window.
            if (dialog.isShowing() && !dialog.mOwnerActivity.isFinishing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
