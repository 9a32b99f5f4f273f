/*
 * Supplies the pages of an introductory image slideshow to a ViewPager. The page count comes from
 * the size of the list passed in, while the pictures for each page are picked by position, with
 * pages 0, 1 and 2 each getting a fixed background and foreground drawable. Each page is a freshly
 * inflated view that also serves as that page's key object.
 */
package wecare.app.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import wecare.app.R;

public class SimpleSlashAdapter extends PagerAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<Integer> data=new ArrayList<Integer>();
	
	/** Public Constructor
	 * @param context
	 * @param objects
	 */
	public SimpleSlashAdapter(Context context, ArrayList<Integer> objects) {
		super();
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.data = objects;
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#getItemPosition(java.lang.Object)
	 */
	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE makes the pager drop and rebuild every page whenever
		// notifyDataSetChanged is called, instead of keeping the existing ones.
		return POSITION_NONE;
	}
	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#getCount()
	 */
	@Override
	public int getCount() {
		return data.size();
	}

	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#isViewFromObject(android.view.View, java.lang.Object)
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This holds because instantiateItem returns the inflated view itself as the key.
		return view == object;
	}

	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#destroyItem(android.view.ViewGroup, int, java.lang.Object)
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view that instantiateItem added, which is also the key object.
		container.removeView((View)object);		
	}

	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#instantiateItem(android.view.ViewGroup, int)
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mInflater.inflate(R.layout.layout_slash_item,null);
		ImageView slashImageViewBg=(ImageView)view.findViewById(R.id.slash_image_bg);
		
		ImageView slashImageView=(ImageView)view.findViewById(R.id.slash_image);
		int bg=-1;
		int c=-1;
		// Images are chosen by page position alone; for example, page 1 gets the red background
		// with the second picture.
		switch(position){
		case 0:
			bg = R.drawable.introductory1_green;
			c = R.drawable.introductory1_pic;
			break;
		case 1:
			bg = R.drawable.introductory3_red;
			c = R.drawable.introductory2_pic;
			break;
		case 2:
			bg = R.drawable.introductory3_blue;
			c = R.drawable.introductory3_pic;
			break;
		}
		slashImageView.setImageResource(c);
		slashImageViewBg.setBackgroundResource(bg);
		// Width and height are MATCH_PARENT, so each page fills the pager.
		container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return view;
	}
}
