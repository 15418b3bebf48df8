/*
 * Inflates each data-binding layout of the app and checks two things per layout: DataBindingUtil
 * returns the expected binding class, and every public View field of that binding is filled. The
 * layout my_anim is handled on its own because it has to be inflated into a parent.
 */
package app.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galroro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import binding.ScrollTextBindingImpl;
import binding.TopBannerBindingImpl;

@RunWith(RobolectricTestRunner.class)
public class BindingLayoutsTest {

    /**
     * Reflection over public fields, inherited ones included; a null View field fails with the
     * binding's simple class name and the field name as its message.
     */
    private static void assertViewsFound(ViewDataBinding b) throws IllegalAccessException {
        for (Field f : b.getClass().getFields()) {
            if (View.class.isAssignableFrom(f.getType())) {
                assertNotNull(b.getClass().getSimpleName() + "." + f.getName(), f.get(b));
            }
        }
    }

    @Test
    public void everyBindingLayoutInflatesIntoItsBinding() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        LayoutInflater inflater = LayoutInflater.from(activity);
        Object[][] layouts = {
                {R.layout.bottom_layout, BottomChalBinding.class},
                {R.layout.center_load_layout, LoadingBufferBinding.class},
                {R.layout.left_anim_layout, LeftAnimBinding.class},
                {R.layout.list_layout, KindChalListBinding.class},
                {R.layout.live_loading, LoadingImageBinding.class},
                {R.layout.login_layout, LoadTextBinding.class},
                {R.layout.main_activity, StartProgressBinding.class},
                {R.layout.menu_layout, MenuBinding.class},
                {R.layout.scroll_text, ScrollTextBindingImpl.class},
                {R.layout.top_banner, TopBannerBindingImpl.class},
        };
        for (Object[] l : layouts) {
            // The FrameLayout only supplies layout parameters; attachToParent is false, so each
            // binding's root stays detached and a new parent serves each layout.
            ViewDataBinding b = DataBindingUtil.inflate(inflater, (Integer) l[0], new FrameLayout(activity), false);
            // The message is the expected class, so a wrong binding type names the entry that
            // failed.
            assertTrue(String.valueOf(l[1]), ((Class<?>) l[1]).isInstance(b));
            assertViewsFound(b);
        }

        // my_anim is a merge of three roots, bound together once inflated into a parent.
        FrameLayout parent = new FrameLayout(activity);
        ViewDataBinding anim = DataBindingUtil.inflate(inflater, R.layout.my_anim, parent, true);
        assertTrue(anim instanceof VideoLoadingBinding);
        assertViewsFound(anim);
        // The three roots are counted as children of parent, which only holds them because
        // attachToParent was true.
        assertEquals(3, parent.getChildCount());
    }
}
