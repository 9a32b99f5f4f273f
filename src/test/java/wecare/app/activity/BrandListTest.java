package wecare.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import org.junit.Test;

import wecare.app.JobTestBase;
import wecare.app.R;
import wecare.app.adapter.ExternalUserAdapter;
import wecare.app.utils.AppConstants;
import wecare.app.view.PinnedHeaderPullToRefreshListView;

/**
 * The brand list's taps: a list position maps, past the pull header and the section headers, to
 * its brand; a section header's row opens nothing.
 */
public class BrandListTest extends JobTestBase {

    @Test
    public void aSectionsHeaderOpensNothingAndTheRowAfterItItsBrand() {
        SelectCarCategoryActivity brands = open(login(PHONE), SelectCarCategoryActivity.class);
        ListView list = ((PinnedHeaderPullToRefreshListView) brands.findViewById(R.id.external_user_list_view))
                .getRefreshableView();
        ExternalUserAdapter adapter = (ExternalUserAdapter) ((HeaderViewListAdapter) list.getAdapter())
                .getWrappedAdapter();
        // Seeded brands 本田, 大众, 丰田: sections B, D, F of one brand each; F's header is row 4.
        int fHeader = adapter.getSelection("F");
        assertEquals(4, fHeader);

        list.performItemClick(null, fHeader + 1, 0);
        assertNull(shadowOf(brands).getNextStartedActivity());

        list.performItemClick(null, fHeader + 2, 0);
        assertEquals("TOYOTA", open(brands, SelectCarTypeActivity.class).getIntent()
                .getStringExtra(AppConstants.CAR_BRAND_CODE));
    }
}
