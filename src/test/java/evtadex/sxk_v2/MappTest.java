/*
 * Covers the map screen Mapp, which HActivity starts for a result with request code 1800.
 * Robolectric only records that start, so oppnaKartan builds Mapp from the recorded intent.
 * tryckInfofonster clicks a marker's info window and passes Mapp's result back to HActivity by
 * hand. The tests check the markers and their icons, the camera and map type, the harbour picked
 * on the map, a cancelled map and the two-pane layout.
 */
package evtadex.sxk_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MappTest {

    static Mapp oppnaKartan(HActivity a) {
        ShadowActivity.IntentForResult start = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1800, start.requestCode);
        assertEquals(Mapp.class.getName(), start.intent.getComponent().getClassName());
        Mapp m = Robolectric.buildActivity(Mapp.class, start.intent).setup().get();
        ShadowLooper.idleMainLooper();
        return m;
    }

    static Marker markor(GoogleMap karta, String namn) {
        // Markers are found by title, which is the harbour name; a missing name fails with that
        // name as the message.
        for (Marker mk : karta.getMarkers()) if (mk.getTitle().equals(namn)) return mk;
        throw new AssertionError(namn);
    }

    static void tryckInfofonster(HActivity a, Mapp m, String namn) {
        m.mMap.clickInfoWindow(markor(m.mMap, namn));
        // Clicking an info window finishes Mapp, so its result is ready to be handed on.
        assertTrue(m.isFinishing());
        shadowOf(a).receiveResult(new Intent(a, Mapp.class), shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void kartanVisarUrvaletOchInfofonstretVisarHamnen() {
        // kartbild is static and keeps the chosen map type between openings, so the test sets it
        // before it starts and resets it at the end.
        Mapp.kartbild = 1;
        HActivity a = Start.app().get();
        HamnListaTest.tryckRad(a, 4);                          // Hälsö blir favorit
        a.findViewById(R.id.favo).performClick();
        TangentTest.tillbaka(a);
        HamnListaTest.tryckRad(a, 3);                          // Gluppö blir aktuell
        TangentTest.tillbaka(a);
        a.findViewById(R.id.karta).performClick();
        // appState 7 while the map is open from the list.
        assertEquals(7, HActivity.appState);
        Mapp m = oppnaKartan(a);

        List<Marker> markorer = m.mMap.getMarkers();
        // The default selection holds all six harbours, so each one gets a marker.
        assertEquals(6, markorer.size());
        Marker gluppo = markor(m.mMap, "Gluppö");
        assertEquals(58.015, gluppo.getPosition().latitude, 1e-9);
        assertEquals("Gullmarn", gluppo.getSnippet());
        // The icons show state: map2_anchor_b for the current harbour (Gluppö), map2_anchor_rg for
        // a favourite, map2_anchor_r for the rest.
        assertEquals(R.raw.map2_anchor_b, gluppo.getIcon().getResourceId());
        assertEquals(R.raw.map2_anchor_rg, markor(m.mMap, "Hälsö").getIcon().getResourceId());
        assertEquals(R.raw.map2_anchor_r, markor(m.mMap, "Ängsö").getIcon().getResourceId());
        // The camera centres on the current harbour at zoom 12.
        assertEquals(58.015, m.mMap.getCamera().target.latitude, 1e-9);
        assertEquals(12f, m.mMap.getCamera().zoom, 0f);
        // GoogleMap map types: 1 normal, 3 terrain, 4 hybrid.
        assertEquals(1, m.mMap.getMapType());

        m.findViewById(R.id.instkTerrain).performClick();
        assertEquals(3, m.mMap.getMapType());
        m.findViewById(R.id.instkHybrid).performClick();
        assertEquals(4, m.mMap.getMapType());

        tryckInfofonster(a, m, "Altarholmen");
        assertEquals(Activity.RESULT_OK, shadowOf(m).getResultCode());
        // Picking Altarholmen makes 583485 current; with one pane its text fills c1 and appState
        // is 4.
        assertEquals(583485, SXK_MainActivity.arkiv.getHamnNr());
        assertEquals(4, HActivity.appState);
        assertTrue(a.getFragmentManager().findFragmentById(R.id.c1) instanceof HTFragment);
        assertTrue(HamnListaTest.html(a).contains("Altarholmen"));

        a.findViewById(R.id.karta).performClick();             // Textsidans kartknapp
        m = oppnaKartan(a);
        // The hybrid choice has carried over through kartbild.
        assertTrue(((RadioButton) m.findViewById(R.id.instkHybrid)).isChecked());
        assertEquals(4, m.mMap.getMapType());
        m.finish();
        // A cancelled map returns to the list with appState 1.
        shadowOf(a).receiveResult(new Intent(a, Mapp.class), Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        assertEquals(1, HActivity.appState);
        assertTrue(a.getFragmentManager().findFragmentById(R.id.c1) instanceof HLFragment);
        Mapp.kartbild = 1;
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tvaPanelerSvaretVisasBredvidListan() {
        HActivity a = Start.app().get();
        a.findViewById(R.id.karta).performClick();
        tryckInfofonster(a, oppnaKartan(a), "Kråkholmen");
        // With two panes the picked harbour's text appears in c2 next to the list, with appState
        // 5; a second pick replaces it.
        assertEquals(5, HActivity.appState);
        assertTrue(a.getFragmentManager().findFragmentById(R.id.c2) instanceof HTFragment);
        assertTrue(HamnListaTest.html(a).contains("Kråkholmen"));

        a.findViewById(R.id.karta).performClick();
        tryckInfofonster(a, oppnaKartan(a), "Ängsö");
        assertTrue(HamnListaTest.html(a).contains("Ängsö"));
    }
}
