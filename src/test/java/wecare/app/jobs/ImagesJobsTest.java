/*
 * Runs under Robolectric's native graphics, so real bitmaps are decoded and their pixels can be
 * read. The first test checks that brand logos, the home logo and both shop pictures end up
 * showing the picture the test server serves. The other two tests check that a recycled parts row
 * drops an old picture and how ImageHubService names image files.
 */
package wecare.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.common.Guid;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import wecare.app.JobTestBase;
import wecare.app.R;
import wecare.app.activity.ChooseShopActivity;
import wecare.app.activity.HomeFragmentActivity;
import wecare.app.activity.SelectCarCategoryActivity;
import wecare.app.activity.ShopDetailActivity;
import wecare.app.adapter.BuyOnlineAdapter;
import wecare.app.datamodel.MaintenancePartsInfo;
import wecare.app.images.ImageHubService;
import wecare.app.images.ImageScaleType;
import wecare.app.view.PinnedHeaderPullToRefreshListView;

/** Issue 15: under native graphics the brand logos and the shop pictures come from the server. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagesJobsTest extends JobTestBase {

    /** Waits for the view to show the server's placeholder: light grey fill crossed by darker diagonals. */
    private static void showsServerPicture(ImageView view) throws InterruptedException {
        // Polls for up to 10 seconds, sleeping 20 ms and idling the main looper each round so
        // callbacks posted by the image loader run.
        long end = System.currentTimeMillis() + 10000;
        while (!placeholder(view.getDrawable()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // On failure the message names the view's resource entry and what it showed instead.
        assertTrue(view.getResources().getResourceEntryName(view.getId()) + " shows " + view.getDrawable(),
                placeholder(view.getDrawable()));
    }

    /**
     * Samples two pixels: one fifth down the middle column must be exactly the fill colour, and
     * the centre, where diagonals cross, must differ. A plain fill or a resource icon fails one of
     * the two.
     */
    private static boolean placeholder(Drawable d) {
        if (!(d instanceof BitmapDrawable)) return false;
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        int w = b.getWidth(), h = b.getHeight();
        return b.getPixel(w / 2, h / 5) == 0xFFE0E0E0 && b.getPixel(w / 2, h / 2) != 0xFFE0E0E0;
    }

    @Test
    public void brandLogosAndShopPicturesShowTheServersImages() throws Exception {
        SelectCarCategoryActivity brands = open(login(PHONE), SelectCarCategoryActivity.class);
        ListView list = ((PinnedHeaderPullToRefreshListView) brands.findViewById(R.id.external_user_list_view)).getRefreshableView();
        int row = 0;
        while (list.getChildAt(row).findViewById(R.id.car_logo) == null) row++; // past the list's headers
        showsServerPicture((ImageView) list.getChildAt(row).findViewById(R.id.car_logo));

        // A second login, this time with a car two months old, so home shows its brand logo.
        loginWithCar(LocalDate.now().minusMonths(2).toString(), 8000);
        HomeFragmentActivity home = Robolectric.setupActivity(HomeFragmentActivity.class);
        settle();
        showsServerPicture((ImageView) home.findViewById(R.id.home_sales_logo));

        ChooseShopActivity shops = Robolectric.setupActivity(ChooseShopActivity.class);
        settle();
        ListView rows = shops.findViewById(R.id.shop_list_view);
        showsServerPicture((ImageView) rows.getChildAt(0).findViewById(R.id.stores_item_img_view));
        rows.getChildAt(0).findViewById(R.id.pick_store_detail).performClick();
        showsServerPicture((ImageView) open(shops, ShopDetailActivity.class).findViewById(R.id.iv_shop_detail_img));
    }

    @Test
    public void aPartWithoutAPictureShowsNoneInARecycledRow() {
        BuyOnlineAdapter adapter = new BuyOnlineAdapter(RuntimeEnvironment.getApplication());
        MaintenancePartsInfo part = new MaintenancePartsInfo();
        // Two rows for the same part, which has no picture set.
        adapter.setData("机油", new ArrayList<>(Arrays.asList(part, part)));
        View row = adapter.getView(0, null, null);
        ImageView picture = row.findViewById(R.id.buy_online_brand);
        picture.setImageResource(R.drawable.air_filter); // the picture the row showed before
        // Binding row 1 into the recycled view must clear the image left by the earlier binding.
        adapter.getView(1, row, null);
        assertNull(picture.getDrawable());
    }

    @Test
    public void imageNamesKeepTheAskedSizeButForTheOriginal() {
        ImageHubService hub = new ImageHubService("http://127.0.0.1/images");
        Guid image = Guid.parse("e776155343f34daa84bdb29af785f97b");
        // A name is id_scale_width_height.ext. MAXSIZE gives 5 and keeps 300×200, while ORIGINAL
        // gives 0 and forces 1×1 whatever size was asked.
        assertEquals(image + "_5_300_200.jpg", hub.getImageName(image, ImageScaleType.MAXSIZE, 300, 200, "jpg"));
        assertEquals(image + "_0_1_1.jpg", hub.getImageName(image, ImageScaleType.ORIGINAL, 300, 200, "jpg"));
    }
}
