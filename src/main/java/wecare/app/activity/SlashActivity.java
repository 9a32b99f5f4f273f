/*
 * Plays a fade animation on the splash screen. When it ends, the app goes to the home screen, the
 * app guide or the login page based on stored flags, finishing this screen each time so back does
 * not return here. A database-based sign-in check that also routes to home or login is defined
 * alongside it.
 */
package wecare.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.datamodel.UserInfo;
import wecare.app.utils.DirectoryConfiguration;

public class SlashActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set.
        this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        WeCareApplication.activities.add(this);
        setContentView(R.layout.layout_slash_activity);
        View imgDisappear = findViewById(R.id.img_disappear);
        final View gap = findViewById(R.id.gap);

        Animation animation = AnimationUtils
                .loadAnimation(this, R.anim.gradually);

        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation anim) {
                // The gap view is hidden while the animation runs and shown again when it ends.
                gap.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation anim) {

            }

            @Override
            public void onAnimationEnd(Animation anim) {
                gap.setVisibility(View.VISIBLE);
                boolean isHasVehicle = DirectoryConfiguration
                        .isHasVehicle(SlashActivity.this);
                String userId = DirectoryConfiguration
                        .getUserId(SlashActivity.this);
                // Home needs both a stored vehicle flag and a non-empty user id. Failing that, the
                // guide is shown once, and later launches go to login.
                if (isHasVehicle && !TextUtils.isEmpty(userId)) {
                    Intent intent = new Intent(SlashActivity.this,
                            HomeFragmentActivity.class);

                    startActivity(intent);
                    SlashActivity.this.finish();
                } else if (!DirectoryConfiguration
                        .isShowAppGuide(SlashActivity.this)) {
                    Intent intent = new Intent(SlashActivity.this,
                            AppGuideActivity.class);

                    startActivity(intent);
                    SlashActivity.this.finish();
                    // The flag is set after the guide is started, so the next launch without a
                    // vehicle and user goes straight to login.
                    DirectoryConfiguration.setShowAppGuide(SlashActivity.this,
                            true);
                } else {
                    goLoginPage();
                }

            }
        });
        imgDisappear.startAnimation(animation);

    }

    private void autoSignIn(String passWord) {
        // Reads every stored UserInfo row: at least one row plus the vehicle flag leads home, and
        // anything else leads to login. A DbException is only printed, leaving this screen open,
        // and the database is closed in every case.
        DbUtils db = DbUtils.create(this);

        try {
            db.configAllowTransaction(true);
            db.configDebug(true);
            List<UserInfo> children = db.findAll(Selector
                    .from(UserInfo.class));
            if (children != null && children.size() > 0) {
                boolean isHasVehicle = DirectoryConfiguration
                        .isHasVehicle(SlashActivity.this);
                if (isHasVehicle) {
                    Intent intent = new Intent(this, HomeFragmentActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    goLoginPage();
                }
            } else {
                goLoginPage();
            }
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
            db.close();
        }

    }

    /**
     * Finishing here keeps the splash screen out of the back stack.
     */
    private void goLoginPage() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
