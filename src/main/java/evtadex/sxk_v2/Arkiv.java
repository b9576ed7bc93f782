/*
 * Stores the app's settings (subscriber number, registration date, last harbour, favourites,
 * counters) as one colon-separated line in the private file "arkiv". loadArkiv reads that file
 * into the fields. If the file is missing, unreadable or has another data version, it resets the
 * fields to defaults and writes them back. Each setter changes one field and rewrites the whole
 * file through saveArkiv, so a Context must be supplied before any load or save.
 */
package evtadex.sxk_v2;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

// Innehåller konfigurationsinformation
public class Arkiv {
    /**
     * Written as the first field of the file; loadArkiv accepts stored data only when that field
     * equals this value, so changing it sends every existing file to the defaults.
     */
    final String currentVersion = "0.5";
    String dataVersion;

    String abonnentnr;
    String macAddress;
    String lastName;                            // Namnet på senast registrerade
    String favourites;                          // favorithamnarna
    String regExtendsTo;                        // Registrerad t.o.m.
    String enhetsNamn;
    String text1;
    String text2;
    String text3;
    long longValue1;                            // reserv
    long longValue0;                            // reserv
    int noOfStarts;                             // Antal gånger appen startats
    int skissInSampleSize;
    int lastUpdatedId;
    int hamnNr;                                 // Senast använda hamnnr
    int indexIHamntabell;
    int hamnTextVersion;
    int extraInt;                               // Reserv

    Context context;

    /**
     * Sets almost the same defaults as the fallback in loadArkiv, but favourites starts as "" and
     * macAddress as null; nothing is written to disk here.
     */
    Arkiv(Context cx) {
        Util.tr("Ar.1");
        context = cx;
        dataVersion = currentVersion;
        abonnentnr = "aaa-aaa-aaa";
        macAddress = null;
        lastName = "*";
        favourites = "";
        regExtendsTo = "1990-01-01";
        enhetsNamn  = "*";
        text3 = "*";
        text2 = "*";
        text1 = "*";
        longValue1 = 0;
        longValue0 = 0;
        noOfStarts = 0;
        skissInSampleSize = 1;
        lastUpdatedId = 0;
        hamnNr = 580090;
        indexIHamntabell = 0;
        hamnTextVersion = 0;
        extraInt = 0;
    }

    public void saveArkiv() {
        Util.tr("Ar.2");
        // Field order here must match the indices read in loadArkiv, where longValue0 comes before
        // longValue1. No text field may contain ':', since that would shift every later field when
        // the line is split. A null macAddress is written as the text "null".
        String line = dataVersion + ':' + abonnentnr + ':' + macAddress + ':' + lastName + ':' + favourites + ':' + regExtendsTo +
                 ':' + enhetsNamn + ':' + text1 + ':' + text2 + ':' + text3 +
                ':' + longValue0 + ':' + longValue1 +
                ':' + noOfStarts + ':' + skissInSampleSize + ':' + lastUpdatedId + ':' + hamnNr + ':' + indexIHamntabell + ':' +
                hamnTextVersion + ':' + extraInt;
        byte[] t = line.getBytes();
        // Varje byte XOR:as med föregående (redan kodade) byte innan sparning
        for (int i = 1; i < t.length; i++) t[i] ^= t[i - 1];
        // Stored form by example: bytes a, b, c are written as a, a^b, a^b^c, and loadArkiv undoes
        // this from the end backwards.
        try {
            File f = new File(context.getFilesDir(), "arkiv");
            OutputStream sos = new BufferedOutputStream(new FileOutputStream(f));
            sos.write(t, 0, t.length);
            sos.close();
        } catch (Exception e) {
            Util.tr("Ar.3");
        }
    }

    public void loadArkiv() {
        Util.tr("Ar.5");
        File f = new File(context.getFilesDir(), "arkiv");
        if (f.isFile()) {
            Util.tr("Ar.6");
            try {
                InputStream sis = new BufferedInputStream(new FileInputStream(f));
                // At most the first 300 bytes of the file are read; the loop continues until the
                // buffer is full or the stream ends, leaving i as the number of bytes read.
                byte[] t = new byte[300];
                int i = 0;
                int k;
                while ((k = sis.read(t, i, 300 - i)) > 0) i += k;
                sis.close();
                // Decoding runs from the end towards the start so that each t[j-1] is still in
                // stored form when used: from a, a^b, a^b^c the last byte becomes c first, then b.
                // Positions from i on are not part of the string built below.
                for (int j = 299; j >= 1; j--) t[j] ^= t[j - 1];
                String utString = new String(t, 0, i, "UTF-8");
                // With limit 0 trailing empty strings are dropped, so a damaged line can yield
                // fewer than 19 entries; a missing index or non-numeric value throws and is caught
                // below.
                String[] fields = utString.split(":", 0);
                dataVersion = fields[0];
                // Values take effect only if every field through index 18 parses; otherwise the
                // defaults below overwrite anything assigned before the exception.
                if (fields[0].equals(currentVersion)) {
                    dataVersion = fields[0];
                    abonnentnr = fields[1];
                    macAddress = fields[2];
                    lastName = fields[3];
                    favourites = fields[4];
                    regExtendsTo = fields[5];
                    enhetsNamn = fields[6];
                    text1 = fields[7];
                    text2 = fields[8];
                    text3 = fields[9];
                    longValue0 = Long.parseLong(fields[10]);
                    longValue1 = Long.parseLong(fields[11]);
                    noOfStarts = Integer.parseInt(fields[12]);
                    skissInSampleSize = Integer.parseInt(fields[13]);
                    lastUpdatedId = Integer.parseInt(fields[14]);
                    hamnNr = Integer.parseInt(fields[15]);
                    indexIHamntabell = Integer.parseInt(fields[16]);
                    hamnTextVersion = Integer.parseInt(fields[17]);
                    extraInt = Integer.parseInt(fields[18]);
                    return;
                }
            } catch (Exception e) {
                Util.tr("Ar.7");
            }
        }
        // Reached when the file is missing, the version differs or parsing failed; the defaults
        // are saved at once so the next load finds a current file.
        Util.tr("Ar.8");
        dataVersion = currentVersion;
        abonnentnr = "aaa-aaa-aaa";
        macAddress = Util.getMacAddr();
        lastName = "*";
        favourites = "*";
        regExtendsTo = "1990-01-01";
        text3 = "*";
        text2 = "*";
        text1 = "*";
        enhetsNamn  = "*";
        longValue1 = 0;
        longValue0 = 0;
        noOfStarts = 0;
        skissInSampleSize = 1;
        lastUpdatedId = 0;
        hamnNr = 580090;
        indexIHamntabell = 0;
        hamnTextVersion = 0;
        extraInt = 0;
        saveArkiv();
        return;
    }

    public String getAbonnentnr() {
        return abonnentnr;
    }
    public String getMacAddress() { return macAddress; }
    public String getLastName() {
        return lastName;
    }
    public String getFavourites() {
        return favourites;
    }
    public String getRegExtendsTo() {
        return regExtendsTo;
    }
    public String getEnhetsNamn() {
        return enhetsNamn;
    }
    public int getNoOfStarts() {
        return noOfStarts;
    }
    public int getSkissInSampleSize() {return skissInSampleSize;}
    public int getHamnNr() {
        return hamnNr;
    }
    public int getIndexIHamntabell() {
        return indexIHamntabell;
    }
    public int getHamnTextVersion() {
        return hamnTextVersion;
    }

    /**
     * Every setter writes the complete file, so two setter calls in a row mean two full writes.
     */
    public void setAbonnentNr(String abonnentnr) {
        this.abonnentnr = abonnentnr;
        saveArkiv();
    }
    public void setLastName(String lastName) {
        this.lastName = lastName;
        saveArkiv();
    }
    public void setFavourites(String favourites) {
        this.favourites = favourites;
        saveArkiv();
    }
    public void setRegExtendsTo(String regExtendsTo) {
        this.regExtendsTo = regExtendsTo;
        saveArkiv();
    }
    public void setEnhetsNamn(String enhetsNamn) {
        this.enhetsNamn = enhetsNamn;
        saveArkiv();
    }
    public void setSkissInSampleSize(int skissInSampleSize) {
        this.skissInSampleSize = skissInSampleSize;
        saveArkiv();
    }
    public void setNoOfStarts(int noOfStarts) {
        this.noOfStarts = noOfStarts;
        saveArkiv();
    }
    public void setHamnNr(int hamnNr) { this.hamnNr = hamnNr; saveArkiv(); }
    public void setIndexIHamntabell(int itb) { indexIHamntabell = itb; saveArkiv(); }
    public void setHamnTextVersion(int htv) { hamnTextVersion = htv; saveArkiv(); }
    /**
     * Resets only the registration fields; favourites, harbour and counters are kept, and the file
     * is rewritten.
     */
    public void unRegister() {
        this.abonnentnr = "aaa-aaa-aaa";
        this.lastName = "*";
        this.regExtendsTo = "1990-01-01";
        saveArkiv();
    }
}
