package wecare.app.widget;

import android.support.v4.view.ViewPager;

/**
 * 与ViewPager关联的页面指示器
 *
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    /**
     * 通知PageIndicator数据集改变
     */
    void notifyDataSetChanged();

    /**
     * 设置PageIndicator的导航位置
     * @param item 指定导航哪页
     */
    void setCurrentItem(int item);

    /**
     * 页面改变监听
     * @param listener
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * 关联ViewPager
     * @param view
     */
    void setViewPager(ViewPager view);

    /**
     * 关联ViewPager，并默认设置默认导航页
     * @param view
     * @param item
     */
    void setViewPager(ViewPager view, int item);
}
