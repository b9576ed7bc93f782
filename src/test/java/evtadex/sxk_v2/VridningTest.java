/*
 * Robolectric tests that rotate HActivity and check that each app state comes back after the
 * activity is recreated. They cover single-panel phone screens, two-panel sw600dp screens, the
 * full-screen sketch and a map request that is still pending. Each step drives the UI, idles the
 * main looper so posted work runs, then rotates with vrid and checks HActivity.appState and the
 * fragments in containers c1 to c4. Assertions reach into the views through helpers in
 * HamnListaTest, TangentTest and SkissTest.
 */
package evtadex.sxk_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VridningTest {

    /**
     * Rotates by flipping the orientation qualifier from landscape to portrait or back, then
     * delivers the new configuration to the controller.
     */
    static HActivity vrid(ActivityController<HActivity> c) {
        boolean ligger = c.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        RuntimeEnvironment.setQualifiers(ligger ? "+port" : "+land");
        c.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        // Lets the recreated activity finish the work it posted before any assertions run.
        ShadowLooper.idleMainLooper();
        // The configuration change can replace the activity, so the caller must use this returned
        // instance from now on and not the old one.
        return c.get();
    }

    @Test
    public void enPanelListaTextOchSkissByggsUppIgen() {
        ActivityController<HActivity> c = Start.app();
        HActivity a = vrid(c);
        assertEquals(1, HActivity.appState);
        // After rotation the harbour list state (1) still shows its 6 rows.
        assertEquals(6, HamnListaTest.rader(a).size());

        // Tapping row 2 opens harbour text (state 4), which must come back in c1 as an HTFragment.
        HamnListaTest.tryckRad(a, 2);
        a = vrid(c);
        assertEquals(4, HActivity.appState);
        assertTrue(TangentTest.i(a, R.id.c1) instanceof HTFragment);
        assertTrue(HamnListaTest.html(a).contains("Altarholmen"));

        // Opening the sketch gives state 10 with HSFragment; its bitmap must be rebuilt 800 pixels
        // wide.
        a.findViewById(R.id.hamnit2).performClick();
        ShadowLooper.idleMainLooper();
        a = vrid(c);
        assertEquals(10, HActivity.appState);
        assertTrue(TangentTest.i(a, R.id.c1) instanceof HSFragment);
        assertEquals(800, SkissTest.bild(a).getWidth());
        // Back from the rebuilt sketch must return to the same harbour text.
        TangentTest.tillbaka(a);
        assertTrue(HamnListaTest.html(a).contains("Altarholmen"));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tvaPanelerTextSkissOchHelskarmByggsUppIgen() {
        ActivityController<HActivity> c = Start.app();
        HamnListaTest.tryckRad(c.get(), 3);
        HActivity a = vrid(c);
        assertEquals(5, HActivity.appState);
        assertTrue(TangentTest.i(a, R.id.c1) instanceof HLFragment);
        assertTrue(TangentTest.i(a, R.id.c2) instanceof HTFragment);
        assertTrue(HamnListaTest.html(a).contains("Gluppö"));

        // Adding the sketch moves text and sketch into c3 and c4 (state 11).
        a.findViewById(R.id.hamnit2).performClick();
        ShadowLooper.idleMainLooper();
        a = vrid(c);
        assertEquals(11, HActivity.appState);
        assertTrue(TangentTest.i(a, R.id.c3) instanceof HTFragment);
        assertTrue(TangentTest.i(a, R.id.c4) instanceof HSFragment);
        assertTrue(HamnListaTest.html(a).contains("Gluppö"));

        // Full screen (state 14) puts the sketch alone in c1, and the layout no longer has c3.
        a.findViewById(R.id.helskarm).performClick();
        ShadowLooper.idleMainLooper();
        a = vrid(c);
        assertEquals(14, HActivity.appState);
        assertTrue(TangentTest.i(a, R.id.c1) instanceof HSFragment);
        assertNull(a.findViewById(R.id.c3));
        assertEquals(800, SkissTest.bild(a).getWidth());
    }

    @Test
    public void kartanStartasInteIgenOchSvaretKommerFram() {
        ActivityController<HActivity> c = Start.app();
        c.get().findViewById(R.id.karta).performClick();
        // Keeps the map request so its result can be delivered later, then empties the queue so
        // that only activities started by the rotation are checked.
        Intent karta = shadowOf(c.get()).getNextStartedActivityForResult().intent;
        shadowOf(c.get()).clearNextStartedActivities();
        HActivity a = vrid(c);
        assertEquals(7, HActivity.appState);
        // Rotating while the map is open (state 7) must not start Mapp a second time.
        for (Intent ny; (ny = shadowOf(a).getNextStartedActivity()) != null; )
            assertTrue(ny.toString(), !ny.getComponent().getClassName().equals(Mapp.class.getName()));

        // The map answers with only a latitude; after the result arrives the app must show harbour
        // 592010, Kråkholmen, in text state 4.
        Intent svar = new Intent().putExtra("latitude", 59.335);
        shadowOf(a).receiveResult(karta, Activity.RESULT_OK, svar);
        ShadowLooper.idleMainLooper();
        assertEquals(4, HActivity.appState);
        assertEquals(592010, SXK_MainActivity.arkiv.getHamnNr());
        assertTrue(HamnListaTest.html(a).contains("Kråkholmen"));
    }
}
