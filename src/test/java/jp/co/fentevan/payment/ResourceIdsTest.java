/*
 * Checks under Robolectric that the id constants it uses from the LayoutIds, IntegerIds,
 * StringIds, DrawableIds and MediaIds classes reach packaged resources, by inflating, reading or
 * opening each through the one application Context.
 */
package jp.co.fentevan.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The numeric ids in the *Ids classes name the resources that the build packages. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest
{
    /**
     * Robolectric's application for the test; an id with no packaged resource behind it makes the
     * resource calls below throw Resources.NotFoundException.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void mainLayoutHoldsTheBackgroundFrame()
    {
        View root = LayoutInflater.from(context).inflate(LayoutIds.main, null);
        assertTrue(root instanceof FrameLayout);
        assertEquals(1, ((FrameLayout) root).getChildCount());
        // The id comes from the R class of com.valvirio.guardiancrossCN, not from an *Ids class;
        // if the layout's child carries another id, this gives null and the next check fails.
        View background = root.findViewById(com.valvirio.guardiancrossCN.R.id.background);
        assertTrue(background instanceof FrameLayout);
    }

    @Test
    public void integerAndStringIdsResolve()
    {
        Resources resources = context.getResources();
        assertEquals(3, resources.getInteger(IntegerIds.LANGUAGE));
        // Config loading is expected to give the same 3 as the raw integer resource.
        assertEquals(3, PaymentConfig.loadLanguage(context));
        assertTrue(resources.getString(StringIds.CACHE_URL_BASE_PUBLISH).endsWith("/"));
        assertFalse(resources.getString(StringIds.sharesdk_message_success).isEmpty());
        assertNotNull(resources.getDrawable(DrawableIds.select_shape, null));
        assertNotNull(resources.openRawResource(MediaIds.res_dl_text_jp));
    }
}
