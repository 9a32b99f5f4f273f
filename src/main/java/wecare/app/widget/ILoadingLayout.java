package wecare.app.widget;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * The labels shown by a loading layout as the user pulls, reaches the release point and then waits
 * while it refreshes.
 */
public interface ILoadingLayout {

    /**
     * Set the label to display in the View when it is 'Pulled'.
     * 
     * @param pullLabel - label to display
     */
    public void setPullLabel(CharSequence pullLabel);

    /**
     * Set the label to display in the View when it is refreshing.
     * 
     * @param refreshingLabel - label to display
     */
    public void setRefreshingLabel(CharSequence refreshingLabel);

    /**
     * Set the label to display in the View when it is to be released.
     * 
     * @param releaseLabel - label to display
     */
    public void setReleaseLabel(CharSequence releaseLabel);

    /**
     * 设置加载中显示的图片
     * @param drawable
     */
    public void setLoadingDrawable(Drawable drawable);

    /**
     * 
     * 设置文字字体
     * 
     * @param tf
     */
    public void setTextTypeface(Typeface tf);

    /**
     * 设置最后更新时间标签
     * @param label
     */
    public void setLastUpdatedLabel(CharSequence label);
}
