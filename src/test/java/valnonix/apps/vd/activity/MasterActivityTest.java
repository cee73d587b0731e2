package valnonix.apps.vd.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import valnonix.apps.vd.R;

@RunWith(RobolectricTestRunner.class)
public class MasterActivityTest {

    @Test
    public void startsIntoTheBrowser() {
        MasterActivity activity = Robolectric.buildActivity(MasterActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout frame = activity.findViewById(R.id.contentFrame);
        assertSame(activity.browserContainer.getView(), frame.getChildAt(0));
    }
}
