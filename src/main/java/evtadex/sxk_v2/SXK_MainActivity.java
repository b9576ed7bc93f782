/*
 * Sets up the static state that the rest of the app reads, then hands over to HActivity and closes
 * itself. onCreate loads Arkiv and counts the start. It parses the harbour table from a raw JSON
 * resource with Jackson, marks the saved favourites, sorts the table and builds the selection
 * index arrays from it. The order matters: sorting must come before fillTrTabs and before the
 * saved harbour's index is looked up, because both store positions in the sorted table.
 */
package evtadex.sxk_v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * Startaktiviteten: läser arkivet och hamntabellen, fyller urvalstabellerna och startar HActivity.
 */
public class SXK_MainActivity extends Activity
{
  /**
   * Application context, which stays valid after this activity has finished.
   */
  static Context context;
  static Arkiv arkiv;
  static HarbourEntry[] hamnTabell;
  static boolean twoPane=false;
  static boolean rButtonLatitud=true;   // Sortering: true norrifrån, false A-Ö
  static File appDir;
  static File appHamnBildDir;           // Nedladdade hamnbildsfiler
  static StringBuilder trsb;
  static int appState=0;

  // Index i hamnTabell för aktuellt urval resp. alla, boj, ankring, långsides och favoriter
  static short[] trAktuell, trAlla, trBoj, trAnk, trSid, trFavo;
  /**
   * Each length counts the valid entries at the front of its array; slots past it may hold indexes
   * from an earlier fill.
   */
  static int trAktuellLgd, trAllaLgd, trBojLgd, trAnkLgd, trSidLgd, trFavoLgd;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    context=getApplicationContext();
    appDir=getFilesDir();
    // Created at every start so later writes into it find it in place; mkdirs does nothing when it
    // already exists.
    appHamnBildDir=new File(appDir, "hamnbilder");
    appHamnBildDir.mkdirs();

    arkiv=new Arkiv(this);
    arkiv.loadArkiv();
    // The setter writes the archive, so the count survives; on a fresh install it goes from 0 to
    // 1.
    arkiv.setNoOfStarts(arkiv.getNoOfStarts()+1);

    try
    {
      // Without the table nothing can be shown, so a read failure becomes an unchecked exception
      // that stops the start.
      hamnTabell=new ObjectMapper().readValue(Util.readRawResourceToString(R.raw.hamnar), HarbourEntry[].class);
    }
    catch (IOException e)
    {
      throw new IllegalStateException("Hamntabellen kan inte läsas", e);
    }
    // Favoriterna sparas som hamnnummer åtskilda med '-', "*" eller "" om inga
    for (String nr : arkiv.getFavourites().split("-"))
      for (HarbourEntry hE : hamnTabell)
        if (String.valueOf(hE.harbourNr).equals(nr))
          hE.setIsFavourite(true);

    rButtonLatitud=true;
    // HarbourEntry's natural order puts the northernmost harbour first, matching
    // rButtonLatitud=true.
    Arrays.sort(hamnTabell);
    int n=hamnTabell.length;
    // Each array is as long as the table, so a selection that holds every harbour still fits.
    trAlla=new short[n];
    trBoj=new short[n];
    trAnk=new short[n];
    trSid=new short[n];
    trFavo=new short[n];
    fillTrTabs();
    // Same array, not a copy: refilling trAlla also changes what the current selection shows.
    trAktuell=trAlla;
    trAktuellLgd=trAllaLgd;
    arkiv.setIndexIHamntabell(Util.computeIndexInHamntabell(arkiv.getHamnNr()));
    // Screens at least 600 dp wide on their smallest side get the list and the text side by side.
    twoPane=getResources().getConfiguration().smallestScreenWidthDp>=600;

    // Finishing right after the start keeps this activity off the back stack, so back from
    // HActivity does not come here.
    startActivity(new Intent(this, HActivity.class));
    finish();
  }

  /**
   * Fyller urvalstabellerna på nytt, i samma arrayer, från varje hamns selectionState.
   */
  static void fillTrTabs()
  {
    // The counts are reset and the same arrays refilled, so trAktuell still points at valid data;
    // trAktuellLgd is not set here and the caller must copy the matching length again. Bits 2, 4,
    // 8 and 16 select trBoj, trAnk, trSid and trFavo; a selectionState of 6 puts the harbour in
    // trAlla, trBoj and trAnk.
    trAllaLgd=trBojLgd=trAnkLgd=trSidLgd=trFavoLgd=0;
    for (short i=0; i<hamnTabell.length; i++)
    {
      int selSt=hamnTabell[i].selectionState;
      trAlla[trAllaLgd++]=i;
      if ((selSt&2)!=0)
        trBoj[trBojLgd++]=i;
      if ((selSt&4)!=0)
        trAnk[trAnkLgd++]=i;
      if ((selSt&8)!=0)
        trSid[trSidLgd++]=i;
      if ((selSt&16)!=0)
        trFavo[trFavoLgd++]=i;
    }
  }

}
