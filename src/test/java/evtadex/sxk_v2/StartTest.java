/*
 * Checks the state right after a start: appState 1, all six harbours listed north-first with their
 * code columns, and a start count of 1 on the fresh archive.
 */
package evtadex.sxk_v2;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startenVisarHamnlistanNorrifran() {
        HActivity a = Start.app().get();
        assertEquals(1, HActivity.appState);
        ListView lista = a.findViewById(R.id.hamnListView);
        String[] namn = {"Björkskär", "Kråkholmen", "Altarholmen", "Gluppö", "Hälsö", "Ängsö"};
        // Each code is right-aligned in four characters.
        String[] koder = {" LAB", "   B", "  LA", "  AB", "   L", "   A"};
        assertEquals(namn.length, lista.getAdapter().getCount());
        for (int i = 0; i < namn.length; i++) {
            android.view.View rad = lista.getAdapter().getView(i, null, lista);
            assertEquals(namn[i], ((TextView) rad.findViewById(R.id.hamnshort)).getText().toString());
            assertEquals(koder[i], ((TextView) rad.findViewById(R.id.koder)).getText().toString());
        }
        // onCreate counted exactly this one start.
        assertEquals(1, SXK_MainActivity.arkiv.getNoOfStarts());
    }
}
