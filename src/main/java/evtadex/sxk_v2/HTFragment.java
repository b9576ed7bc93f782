/*
 * Shows one harbour's details in a WebView with a favourite toggle, for the hamnTabell entry at
 * SXK_MainActivity.arkiv.getIndexIHamntabell(). onCreateView inflates the layout, builds HTML from
 * that shared entry and wires the buttons. nyHamnText reloads the same views for a newly chosen
 * index, so onCreateView must have run first. Clicks on the harbour view and the map button go to
 * the host activity through HTcallbacks, which onAttach sets and onDetach resets to a no-op.
 */
package evtadex.sxk_v2;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

public class HTFragment extends Fragment
{

  /**
   * Restored from the saved bundle in onCreate, written back in onSaveInstanceState, and set from
   * outside through setFragArguments.
   */
  char fragmentId='X';
  int hamnIndex_t=0;
  WebView wV=null;

  interface HTcallbacks
  {
    void onClick(int choice);
  }

  /**
   * No-op receiver used while detached, so the listeners can call skissCallbacks without a null
   * check.
   */
  private static HTcallbacks sDummyCallbacks=new HTcallbacks()
  {
    @Override
    public void onClick(int choice) { }
  };
  private HTcallbacks skissCallbacks=sDummyCallbacks;

  Button favoButton=null;


  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    if (savedInstanceState != null)
    {
      fragmentId=savedInstanceState.getChar("fragmentId");

    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    super.onCreateView(inflater, container, savedInstanceState);
    String favoSpr;

    View rootView=inflater.inflate(R.layout.hamninfo, container, false);

    wV=rootView.findViewById(R.id.hamnit3);
    wV.setWebViewClient(new myWebClient());
    rootView.findViewById(R.id.hamnit2).setOnClickListener(hamnSkissListener);  // hamnnamn (0)

    hamnIndex_t=SXK_MainActivity.arkiv.getIndexIHamntabell();
    // Bit 0x10 is the favourite flag; the label shows "!!" when it is set and "??" when it is
    // clear.
    if ((SXK_MainActivity.hamnTabell[hamnIndex_t].selectionState&0x10)!=0)
      favoSpr="Favorit!!";
    else
      favoSpr="Favorit??";
    favoButton=rootView.findViewById(R.id.favo);
    favoButton.setText(favoSpr);
    rootView.findViewById(R.id.favo).setOnClickListener(favoListener);

    // The map button gets a listener only in single-pane mode; in two-pane mode this fragment
    // ignores it.
    if (!SXK_MainActivity.twoPane)
      rootView.findViewById(R.id.karta).setOnClickListener(kartaListener);  // karta (1) för en panel/liten skärm

    WebSettings webSettings=wV.getSettings();
    webSettings.setBuiltInZoomControls(true);
    webSettings.setDisplayZoomControls(false);
    wV.loadDataWithBaseURL(null, editWebText(hamnIndex_t), "text/html", "UTF-8", null);

    return rootView;
  }


  private final View.OnClickListener hamnSkissListener=new View.OnClickListener()
  {
    @Override
    public void onClick(View v)
    {
      // Choice 0 is sent only while HActivity.appState is below 10.
      if (HActivity.appState<10)
      {
        skissCallbacks.onClick(0);
      }
    }
  };

  private final View.OnClickListener kartaListener=new View.OnClickListener()
  {
    @Override
    public void onClick(View v)
    {
      skissCallbacks.onClick(1);
    }
  };

  private final View.OnClickListener favoListener=new View.OnClickListener()
  {
    @Override
    public void onClick(View v)
    {
      doFavoKlick();
    }
  };

  private String editWebText(int hindex)
  {
    StringBuilder sb=new StringBuilder(600);

    HarbourEntry htE=SXK_MainActivity.hamnTabell[hindex];
    // Fields are appended as raw HTML without escaping, so any tags in name or navigation take
    // effect; a null description becomes a single space.
    sb.append("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><title>Hamninfo"
        + "</title></head><body><p style=\"font-size:x-large;\"><strong>")
        .append(htE.name)
        .append("</strong><br><p style=\"font-size:small;\">N ").append(edLatLong(htE.latitude))
        .append(" O ").append(edLatLong(htE.longitude))
        .append("      Hamnbild version: ").append(htE.version)
        .append("<br><hr><p style=\"font-size:large;\"><strong>Navigation</strong><br><p style=\"font-size:medium;\">")
        .append(htE.navigation)
        .append("<br><p style=\"font-size:large;\"><strong>Information</strong><br><p style=\"font-size:medium;\">")
        .append(htE.description==null?" ":htE.description)
        .append("</body></html>");

    return (sb.toString());
  }


  public void nyHamnText()
  {
    // Blanking first drops the previous page before the new HTML is loaded.
    wV.loadUrl("about:blank");
    hamnIndex_t=SXK_MainActivity.arkiv.getIndexIHamntabell();
    wV.loadDataWithBaseURL(null, editWebText(hamnIndex_t), "text/html", "UTF-8", null);

    if ((SXK_MainActivity.hamnTabell[hamnIndex_t].selectionState&0x10)!=0)
      favoButton.setText("Favorit!!");
    else
      favoButton.setText("Favorit??");
  }

  private String edLatLong(double dou)
  {
    // Splits decimal degrees into whole degrees and decimal minutes: 59.5 gives " 59°30.00'", and
    // "%05.2f" pads 5.5 minutes to "05.50". The format uses the default locale, so the decimal
    // mark may be a comma.
    int grader=(int)dou;
    double minuter=(dou-grader)*60.;
    return (" "+grader+'°'+String.format("%05.2f", minuter)+'\'');
  }

  private final void doFavoKlick()
  {
    int selSt;
    HarbourEntry hTE=SXK_MainActivity.hamnTabell[hamnIndex_t];
    // The old state is read before the XOR so the label matches the new value: a clear bit becomes
    // set and shows "Favorit!!". Only selectionState changes; isFavourite is left as it was.
    selSt=hTE.selectionState;
    hTE.selectionState^=0x10;
    if ((selSt&0x10)==0)
      favoButton.setText("Favorit!!");
    else
      favoButton.setText("Favorit??");

    // Lists are rebuilt after the toggle; if the favourites list is on show, its new length is
    // copied into trAktuellLgd, and in two-pane mode the list redraws.
    SXK_MainActivity.fillTrTabs();
    if (SXK_MainActivity.trAktuell==SXK_MainActivity.trFavo)
      SXK_MainActivity.trAktuellLgd=SXK_MainActivity.trFavoLgd;
    if (SXK_MainActivity.twoPane)
      HActivity.hamnListAdapter.notifyDataSetChanged();
  }


  @Override
  public void onAttach(Activity activity)
  {
    super.onAttach(activity);
    if (!(activity instanceof HTcallbacks))
      throw new IllegalStateException("Activity must implement fragment's callbacks.");
    skissCallbacks=(HTcallbacks)activity;
  }

  @Override
  public void onDetach()
  {
    super.onDetach();
    skissCallbacks=sDummyCallbacks;
  }

  public void setFragArguments(char fragmentId)
  {
    this.fragmentId=fragmentId;
  }

  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    outState.putChar("fragmentId", fragmentId);
  }

}
