package evtadex.sxk_v2;

import android.view.KeyEvent;

import org.robolectric.shadows.ShadowLooper;

public class TangentTest {
    /** Tillbakaknappen, nedtryckt och uppsläppt. */
    static void tillbaka(HActivity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }
}
