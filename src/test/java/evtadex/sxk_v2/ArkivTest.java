/*
 * Checks that Arkiv writes its values to the "arkiv" file in the app files directory and reads
 * them back into a new instance. The first test sets every field, checks that two of the values do
 * not appear as plain text in the file, and reloads. It then calls unRegister and checks which
 * fields are reset. The second test checks the defaults for a missing file and for a file saved
 * with another dataVersion.
 */
package evtadex.sxk_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ArkivTest {
    final Context cx = RuntimeEnvironment.getApplication();
    final File fil = new File(cx.getFilesDir(), "arkiv");

    /**
     * A new instance per call, so every value read back has come through the file.
     */
    Arkiv laddat() {
        Arkiv a = new Arkiv(cx);
        a.loadArkiv();
        return a;
    }

    @Test
    public void settrarSpararKodatOchNyttArkivLaserTillbaka() throws Exception {
        Arkiv a = laddat();
        a.setHamnNr(583485);
        a.setIndexIHamntabell(2);
        a.setFavourites("580090-583485");
        a.setRegExtendsTo("2030-06-30");
        a.setAbonnentNr("123-456-789");
        a.setLastName("Svensson");
        a.setEnhetsNamn("Telefon");
        a.setNoOfStarts(7);
        a.setSkissInSampleSize(2);
        a.setHamnTextVersion(5);

        // ISO-8859-1 maps each byte to one char, so contains searches the raw bytes whatever they
        // encode.
        String råtext = new String(Files.readAllBytes(fil.toPath()), StandardCharsets.ISO_8859_1);
        assertFalse(råtext.contains("583485"));
        assertFalse(råtext.contains("Svensson"));

        // No saveArkiv call was made, so this reload shows that each setter saves by itself.
        Arkiv b = laddat();
        assertEquals(583485, b.getHamnNr());
        assertEquals(2, b.getIndexIHamntabell());
        assertEquals("580090-583485", b.getFavourites());
        assertEquals("2030-06-30", b.getRegExtendsTo());
        assertEquals("123-456-789", b.getAbonnentnr());
        assertEquals("Svensson", b.getLastName());
        assertEquals("Telefon", b.getEnhetsNamn());
        assertEquals(7, b.getNoOfStarts());
        assertEquals(2, b.getSkissInSampleSize());
        assertEquals(5, b.getHamnTextVersion());

        // unRegister resets the subscriber number, the last name and the expiry, and keeps the
        // favourites, the harbour number and the start count.
        b.unRegister();
        Arkiv c = laddat();
        assertEquals("aaa-aaa-aaa", c.getAbonnentnr());
        assertEquals("*", c.getLastName());
        assertEquals("1990-01-01", c.getRegExtendsTo());
        assertEquals("580090-583485", c.getFavourites());
        assertEquals(583485, c.getHamnNr());
        assertEquals(7, c.getNoOfStarts());
    }

    @Test
    public void saknadFilEllerAnnanVersionGerStandardvarden() {
        // Robolectric gives each test a fresh files directory, so the file is absent here.
        assertFalse(fil.exists());
        Arkiv a = laddat();
        // Loading with no file writes one with the defaults.
        assertTrue(fil.isFile());
        assertEquals(580090, a.getHamnNr());
        assertEquals("*", a.getFavourites());
        assertEquals("1990-01-01", a.getRegExtendsTo());
        assertEquals(0, a.getNoOfStarts());

        a.setNoOfStarts(3);
        // Saving with another dataVersion makes the next load drop every stored value; the third
        // load shows that the old count does not come back.
        a.dataVersion = "0.4";
        a.saveArkiv();
        Arkiv b = laddat();
        assertEquals(0, b.getNoOfStarts());
        assertEquals(0, laddat().getNoOfStarts());
    }
}
