/*
 * Robolectric tests of Util. They cover the network checks, driven through the shadowed
 * ConnectivityManager, the MAC address lookup, the mapping from harbour number to hamnTabell
 * index, raw resource reading and the tr trace buffer with its length cap. Tests that touch
 * SXK_MainActivity's static context or hamnTabell call Start.app() first so those statics exist.
 */
package evtadex.sxk_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.NetworkInterface;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    /**
     * Sets the active network to a connected one of type typ; null leaves no active network at
     * all. It reads SXK_MainActivity.context, so the app must already be started.
     */
    static void natet(Integer typ) {
        ConnectivityManager cm = (ConnectivityManager) SXK_MainActivity.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(typ == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, typ, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void natverketFoljerAktivtNat() {
        Start.app();
        natet(ConnectivityManager.TYPE_WIFI);
        assertTrue(Util.isNetworkAvailable());
        assertTrue(Util.isWIFIAvailable());
        assertFalse(Util.isMobileAvailable());
        natet(ConnectivityManager.TYPE_MOBILE);
        assertTrue(Util.isNetworkAvailable());
        assertFalse(Util.isWIFIAvailable());
        assertTrue(Util.isMobileAvailable());
        natet(null);
        assertFalse(Util.isNetworkAvailable());
        assertFalse(Util.isWIFIAvailable());
        assertFalse(Util.isMobileAvailable());
    }

    @Test
    public void macAdressenFranWlan0EllerReserv() throws Exception {
        // The expected value depends on whether the machine running the test has a wlan0
        // interface.
        String mac = Util.getMacAddr();
        NetworkInterface wlan0 = NetworkInterface.getByName("wlan0");
        if (wlan0 == null)
            assertEquals("020000000000", mac);
        else
            assertTrue(mac, mac.matches("[0-9A-F]{12}|"));
    }

    @Test
    public void hamnindexRaresursOchSparning() {
        Start.app();
        // Harbour numbers map to table indexes, so 580090 must land on the row named Gluppö.
        assertEquals("Gluppö", SXK_MainActivity.hamnTabell[Util.computeIndexInHamntabell(580090)].name);
        assertEquals("Ängsö", SXK_MainActivity.hamnTabell[Util.computeIndexInHamntabell(563055)].name);
        // A harbour number that is not in the table falls back to index 0 rather than throwing.
        assertEquals(0, Util.computeIndexInHamntabell(123456));

        String json = Util.readRawResourceToString(R.raw.hamnar);
        assertTrue(json.trim().startsWith("["));
        assertTrue(json.contains("\"Kråkholmen\""));

        // Clearing trsb starts an empty trace, so each tr call appends its text followed by a bar,
        // as "a|b|" shows.
        SXK_MainActivity.trsb = null;
        Util.tr("a");
        Util.tr("b");
        assertEquals("a|b|", Util.getTr());
        // This appends 200 × 11 = 2200 characters, far past the cap.
        for (int i = 0; i < 200; i++) Util.tr("0123456789");
        int lgd = Util.getTr().length();
        // However much is appended, the trace keeps a length from 800 up to 811.
        assertTrue(lgd >= 800 && lgd < 812);
        Util.tr("x");
        // Once at the cap, one more entry leaves the length unchanged.
        assertEquals(lgd, Util.getTr().length());
    }
}
