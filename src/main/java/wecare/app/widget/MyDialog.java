/*
 * Shows a dialog with the progress_bar layout and a text label holding the message given at
 * construction.
 */
package wecare.app.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import wecare.app.R;

public class MyDialog extends Dialog {
    Activity mOwnerActivity;
    String content;
	TextView text;
    public MyDialog(Context context, Activity ownerActivity, String content) {
        super(context, R.style.AppTheme_Dialog);
        mOwnerActivity = ownerActivity;
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.progress_bar);
		// The text view exists only after setContentView, so the message is applied here rather
		// than in the constructor.
		text = (TextView)findViewById(R.id.text);
		text.setText(content);
    }
}
