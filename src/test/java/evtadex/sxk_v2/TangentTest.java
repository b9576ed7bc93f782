/*
 * Checks back-key navigation from the sketch. With one pane it goes from sketch (appState 10) to
 * text (4) to list (1). With two panes it goes from sketch (11) to list with text (5) to list
 * alone (1). The activity does not finish at the list level after these steps.
 */
package evtadex.sxk_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TangentTest {
    /** Tillbakaknappen, nedtryckt och uppsläppt. */
    static void tillbaka(HActivity a) {
        // Both the down and the up event are sent, as a real key press produces.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    static Object i(HActivity a, int id) {
        // Returns null when nothing is in the container.
        return a.getFragmentManager().findFragmentById(id);
    }

    @Test
    public void enPanelSkissTillTextTillLista() {
        HActivity a = SkissTest.visaSkiss(3);
        assertEquals(10, HActivity.appState);
        tillbaka(a);
        assertEquals(4, HActivity.appState);
        assertTrue(i(a, R.id.c1) instanceof HTFragment);
        assertTrue(HamnListaTest.html(a).contains("Gluppö"));
        tillbaka(a);
        assertEquals(1, HActivity.appState);
        assertTrue(i(a, R.id.c1) instanceof HLFragment);
        assertEquals(6, HamnListaTest.rader(a).size());
        assertTrue(!a.isFinishing());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tvaPanelerSkissTillListaMedTextTillLista() {
        HActivity a = SkissTest.visaSkiss(3);
        assertEquals(11, HActivity.appState);
        tillbaka(a);
        assertEquals(5, HActivity.appState);
        assertTrue(i(a, R.id.c1) instanceof HLFragment);
        assertTrue(i(a, R.id.c2) instanceof HTFragment);
        // The sketch fragment and the "U" fragment are removed, not just hidden.
        assertNull(a.getFragmentManager().findFragmentByTag("S"));
        assertNull(a.getFragmentManager().findFragmentByTag("U"));
        // The text pane still follows row clicks; row 1 is Kråkholmen.
        HamnListaTest.tryckRad(a, 1);
        assertTrue(HamnListaTest.html(a).contains("Kråkholmen"));
        tillbaka(a);
        assertEquals(1, HActivity.appState);
        // The second back closes the text pane and leaves the list alone.
        assertNull(i(a, R.id.c2));
        assertTrue(i(a, R.id.c1) instanceof HLFragment);
        assertTrue(!a.isFinishing());
    }
}
