package wecare.app.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import wecare.app.R;

/**
 * Base of every screen. Its title bar is a custom view in the framework action bar, installed in
 * onCreate, so subclasses may set it up before setContentView. A screen that requested no title
 * has no action bar, and then every setter does nothing.
 */
public class BaseActivity extends FragmentActivity {
    private TextView titleView;
    private View homeButton;
    private View rightButton;
    private TextView nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            return;
        }
        View bar = LayoutInflater.from(actionBar.getThemedContext()).inflate(R.layout.layout_action_bar, null);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(bar, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT));
        titleView = (TextView) bar.findViewById(R.id.action_bar_title);
        homeButton = bar.findViewById(R.id.action_bar_home);
        rightButton = bar.findViewById(R.id.action_bar_right);
        nextButton = (TextView) bar.findViewById(R.id.action_bar_next);
        // The home button goes back unless a screen sets its own listener.
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                responseToNextStepButton();
            }
        });
    }

    public void setActionbarTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setActionbarRightTv(String text) {
        if (nextButton != null) {
            nextButton.setText(text);
        }
    }

    public void setHomeButtonOnclick(View.OnClickListener listener) {
        if (homeButton != null) {
            homeButton.setOnClickListener(listener);
        }
    }

    public void setVisibilityForHomeButton(boolean visible) {
        showView(homeButton, visible);
    }

    public void setVisibilityForRightButton(boolean visible) {
        showView(rightButton, visible);
    }

    public void setVisibilityForNextButton(boolean visible) {
        showView(nextButton, visible);
    }

    private void showView(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Called when the title bar's next button is tapped. Screens that show the button override it.
     */
    protected void responseToNextStepButton() {
    }

    protected void showNetInvalidAlert() {
        Toast.makeText(this, R.string.network_invalid, Toast.LENGTH_SHORT).show();
    }
}
