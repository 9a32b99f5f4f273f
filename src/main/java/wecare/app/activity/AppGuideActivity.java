/*
 * Shows three intro images in a ViewPager through SimpleSlashAdapter, with a start button that is
 * shown only while the last page is selected. Tapping the button opens LoginActivity and finishes
 * this screen, so back does not return to the guide.
 */
package wecare.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.adapter.SimpleSlashAdapter;

/**
 * The intro pages shown on the first launch. The last page's button goes on to login.
 */
public class AppGuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate and setContentView; with no title there is no action bar,
        // so BaseActivity skips its title bar setup.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        WeCareApplication.activities.add(this);
        setContentView(R.layout.layout_app_guide_activity);

        ViewPager viewPager = (ViewPager) findViewById(R.id.app_guide_pager);
        // The button starts with the visibility set in the layout; the listener below changes it
        // only after a page change.
        final View startButton = findViewById(R.id.app_guide_start);
        ArrayList<Integer> pages = new ArrayList<Integer>();
        pages.add(R.drawable.introductory1_pic);
        pages.add(R.drawable.introductory2_pic);
        pages.add(R.drawable.introductory3_pic);
        final SimpleSlashAdapter adapter = new SimpleSlashAdapter(this, pages);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // If the adapter reports three pages, getCount() - 1 is 2: the button shows on
                // position 2 and hides on positions 0 and 1.
                startButton.setVisibility(position == adapter.getCount() - 1 ? View.VISIBLE : View.GONE);
            }
        });
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AppGuideActivity.this, LoginActivity.class));
                // Finishing here removes the guide from the back stack.
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
