/*
 * Drives the harbour list in HActivity under Robolectric. The helpers read row names straight from
 * the list adapter, pick a spinner filter, click a row and fetch the HTML last loaded into the
 * text WebView; three of them idle the main looper so that posted work runs. The tests cover the
 * filters and which harbour each makes current, A–Ö sorting, text display with one and two panes,
 * favourites kept across restarts, and links caught by the web client.
 */
package evtadex.sxk_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HamnListaTest {

    static List<String> rader(HActivity a) {
        ListView lista = a.findViewById(R.id.hamnListView);
        List<String> namn = new ArrayList<>();
        // getView with a null convertView builds a fresh row for each position, so the result does
        // not depend on what is on screen.
        for (int i = 0; i < lista.getAdapter().getCount(); i++)
            namn.add(((TextView) lista.getAdapter().getView(i, null, lista).findViewById(R.id.hamnshort)).getText().toString());
        return namn;
    }

    static void valj(HActivity a, int urval) {
        ((Spinner) a.findViewById(R.id.spinnerHamnVal)).setSelection(urval);
        // Running the looper lets the selection listener act before the list is read.
        ShadowLooper.idleMainLooper();
    }

    static void tryckRad(HActivity a, int rad) {
        shadowOf((ListView) a.findViewById(R.id.hamnListView)).performItemClick(rad);
        ShadowLooper.idleMainLooper();
    }

    static String html(HActivity a) {
        return shadowOf((WebView) a.findViewById(R.id.hamnit3)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void spinnernFiltrerarOchGorForstaHamnenAktuell() {
        HActivity a = Start.app().get();
        valj(a, 1);
        // Filters 1, 2 and 3 hold exactly the harbours whose code column in StartTest shows B, A
        // and L; filter 4 holds the favourites, none yet.
        assertEquals(List.of("Björkskär", "Kråkholmen", "Gluppö"), rader(a));
        valj(a, 2);
        assertEquals(List.of("Björkskär", "Altarholmen", "Gluppö", "Ängsö"), rader(a));
        // Choosing a filter makes its first row current; Björkskär is 601525.
        assertEquals(601525, SXK_MainActivity.arkiv.getHamnNr());
        valj(a, 3);
        assertEquals(List.of("Björkskär", "Altarholmen", "Hälsö"), rader(a));
        valj(a, 4);
        assertEquals(List.of(), rader(a));
        // An empty selection falls back to 580090, the Arkiv default, and the stored index is
        // recomputed to match.
        assertEquals(580090, SXK_MainActivity.arkiv.getHamnNr());
        assertEquals(Util.computeIndexInHamntabell(580090), SXK_MainActivity.arkiv.getIndexIHamntabell());
        valj(a, 0);
        assertEquals(6, rader(a).size());
        assertEquals(601525, SXK_MainActivity.arkiv.getHamnNr());
    }

    @Test
    public void sorteringAtillOOchTillbakaFoljsAvUrvalet() {
        HActivity a = Start.app().get();
        ((RadioButton) a.findViewById(R.id.hamnAtoO)).performClick();
        assertEquals(List.of("Altarholmen", "Björkskär", "Gluppö", "Hälsö", "Kråkholmen", "Ängsö"), rader(a));
        // Row 3 of the A–Ö order is Hälsö, so a click is mapped through the order shown, not the
        // table order.
        tryckRad(a, 3);
        assertTrue(html(a).contains("Hälsö"));
        TangentTest.tillbaka(a);
        ((RadioButton) a.findViewById(R.id.hamnLatitud)).performClick();
        assertEquals("Björkskär", rader(a).get(0));
    }

    @Test
    public void radenVisarHamntextenIStallet() {
        HActivity a = Start.app().get();
        tryckRad(a, 3);
        // With one pane the text replaces the list in c1 and appState is 4.
        assertEquals(4, HActivity.appState);
        assertTrue(a.getFragmentManager().findFragmentById(R.id.c1) instanceof HTFragment);
        String html = html(a);
        assertTrue(html, html.contains("Gluppö"));
        assertTrue(html, html.contains("N  58°00.90' O  11°24.00'"));
        assertTrue(html, html.contains("Hamnbild version: 3"));
        assertTrue(html, html.contains("håll mitt i sundet"));
        assertTrue(html, html.contains("god ankring på lerbotten"));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tvaPanelerTextenBredvidListan() {
        HActivity a = Start.app().get();
        tryckRad(a, 0);
        // With sw600dp the list stays in c1 and the text goes to c2 with appState 5; a further
        // click replaces only the text.
        assertEquals(5, HActivity.appState);
        assertTrue(a.getFragmentManager().findFragmentById(R.id.c1) instanceof HLFragment);
        assertTrue(a.getFragmentManager().findFragmentById(R.id.c2) instanceof HTFragment);
        assertTrue(html(a).contains("Björkskär"));
        tryckRad(a, 2);
        assertTrue(html(a).contains("Altarholmen"));
        assertFalse(html(a).contains("Björkskär"));
    }

    @Test
    public void favoritSparasOchMarkerasVidNastaStart() {
        ActivityController<HActivity> c = Start.app();
        HActivity a = c.get();
        tryckRad(a, 3);
        Button favo = a.findViewById(R.id.favo);
        // The button label shows the state: "Favorit??" when the harbour is not a favourite,
        // "Favorit!!" when it is.
        assertEquals("Favorit??", favo.getText().toString());
        favo.performClick();
        assertEquals("Favorit!!", favo.getText().toString());
        TangentTest.tillbaka(a);
        valj(a, 4);
        assertEquals(List.of("Gluppö"), rader(a));
        // Favourites are stored by the time the activity stops; Gluppö is 580090.
        c.pause().stop();
        assertEquals("580090", SXK_MainActivity.arkiv.getFavourites());

        c = Start.app();
        a = c.get();
        ListView lista = a.findViewById(R.id.hamnListView);
        // The new start reads the stored favourite, and Gluppö's code column gains an F.
        assertEquals(" FAB", ((TextView) lista.getAdapter().getView(3, null, lista).findViewById(R.id.koder)).getText().toString());
        tryckRad(a, 3);
        ((Button) a.findViewById(R.id.favo)).performClick();
        assertEquals("Favorit??", ((Button) a.findViewById(R.id.favo)).getText().toString());
        c.pause().stop();
        // With no favourites left, "*" is stored.
        assertEquals("*", SXK_MainActivity.arkiv.getFavourites());
    }

    @Test
    public void lankITextenFoljsInte() {
        HActivity a = Start.app().get();
        tryckRad(a, 0);
        WebView wv = a.findViewById(R.id.hamnit3);
        assertTrue(shadowOf(wv).getWebViewClient() instanceof myWebClient);
        // Returning true means the WebView does not load the link itself; after the call
        // SXK_MainActivity.appState is 31.
        assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://hamn.example/"));
        assertEquals(31, SXK_MainActivity.appState);
    }
}
