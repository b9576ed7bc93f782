/*
 * Starts the app as the launcher would. SXK_MainActivity runs its full setup, which fills the
 * shared statics and only records the intent for HActivity. app therefore checks that intent,
 * builds HActivity from it and idles the main looper for posted work. The controller is returned
 * so that tests can drive later lifecycle steps such as pause and stop.
 */
package evtadex.sxk_v2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Startar appen som launchern gör: SXK_MainActivity, som startar HActivity. */
class Start {
    static ActivityController<HActivity> app() {
        SXK_MainActivity main = Robolectric.buildActivity(SXK_MainActivity.class).setup().get();
        // The intent that onCreate passed to startActivity.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(HActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<HActivity> c = Robolectric.buildActivity(HActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return c;
    }
}
