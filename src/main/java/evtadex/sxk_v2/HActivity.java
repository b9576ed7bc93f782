/*
 * Hosts the harbour list and its text, detail and full-screen views as fragments, and chooses what
 * is shown through the static number appState. Each handler sets a new state and calls
 * restoreHAppState, which builds that state's layout and fragment transactions. After recreation,
 * onCreate sets state 0, and återställEfterVridning maps the saved appStateOld to a state fitting
 * the new layout. The activity also owns the location client and forwards its callbacks to the
 * current detail fragment. The chosen harbour and the favourites are stored through
 * SXK_MainActivity.arkiv.
 */
package evtadex.sxk_v2;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class HActivity extends Activity
implements HLFragment.Callbacks, HTFragment.HTcallbacks, HSFragment.HScallbacks,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Static, so the value survives recreation of the activity within the same process;
     * restoreHAppState handles 0, 1, 4, 5, 6, 7, 10, 11 and 14.
     */
    static int appState = 1;            // State då Activity skapas resp efter orienteringsändring
    /**
     * State read from the saved bundle in onCreate, or set by the back key in state 11;
     * återställEfterVridning turns it into a new appState.
     */
    static int appStateOld;

    /**
     * onCreate looks each fragment up by tag before creating one, so instances the FragmentManager
     * restored are reused instead of duplicated.
     */
    public static HLFragment fL;
    private static HTFragment textFragmentT;
    private static HTFragment textFragmentU;
    public static HamnListAdapter hamnListAdapter;
    private static HSFragment detailFragmentS;
    private static HSFragment detailFragmentV;
    /**
     * Detail fragment (S or V) receiving the GPS callbacks; it is set to null when leaving states
     * 11 and 14, and the client is disconnected at those points first.
     */
    private static HSFragment currentHSFragment;

    FragmentManager fragmentManager = null;

    int gpsState = 0;               // 0 off, 1 connecting, 2 connected
    private GoogleApiClient mGoogleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("SXK","HActivity startar");
        fragmentManager = getFragmentManager();
        // A saved bundle means the activity is being recreated; state 0 makes restoreHAppState
        // hand the old state to återställEfterVridning.
        if (savedInstanceState != null) {
            appStateOld = savedInstanceState.getInt("hAppState");
            appState = 0;
        } else appState = 1;
        hamnListAdapter = new HamnListAdapter(this, SXK_MainActivity.hamnTabell);

        fL = (HLFragment) fragmentManager.findFragmentByTag("L");
        if (fL == null) {
            fL = new HLFragment();
            fL.setFragArguments('L');
        }
        textFragmentT = (HTFragment) fragmentManager.findFragmentByTag("T");
        if (textFragmentT == null) {
            textFragmentT = new HTFragment();
            textFragmentT.setFragArguments('T');
        }
        textFragmentU = (HTFragment) fragmentManager.findFragmentByTag("U");
        if (textFragmentU == null) {
            textFragmentU = new HTFragment();
            textFragmentU.setFragArguments('U');
        }
        detailFragmentS = (HSFragment) fragmentManager.findFragmentByTag("S");
        if (detailFragmentS == null) {
            detailFragmentS = new HSFragment();
            detailFragmentS.setFragArguments('S');
        }
        // Window features must be requested before setContentView, so this precedes the layout.
        if (!SXK_MainActivity.twoPane)
            requestWindowFeature(Window.FEATURE_NO_TITLE);        // Ingen titelrad om inte twoPane

        setContentView(R.layout.h);
// Platstjänst via Google Play services
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        // Runs last because the state handlers need the layout, the fragments and mGoogleApiClient
        // created above.
        restoreHAppState();
    }
// ----------------------------------------------------------------------------------------------
    public void restoreHAppState() {
        // Builds the screen for appState; some states rewrite appState and call this again, e.g. 4
        // becomes 5 and 10 becomes 11 in two-pane mode.
        switch (appState) {
            case 1:         // Bara lista
                setContentView(R.layout.h);
                // The remove is executed before the replace so that fL is no longer attached when
                // it is placed in c1.
                fragmentManager.beginTransaction().remove(fL).commit();
                fragmentManager.executePendingTransactions();
                fragmentManager.beginTransaction().replace(R.id.c1, fL, "L").commit();
                fragmentManager.executePendingTransactions();
                break;
            case 4:         // Vald hamntext; i twoPane tillsammans med lista
                // In two-pane mode the text goes to c2 beside the list (state 5) instead of
                // replacing the list in c1.
                if (SXK_MainActivity.twoPane) {
                    appState = 5;
                    restoreHAppState();
                } else {
                    fragmentManager.beginTransaction().remove(textFragmentT).commit();
                    fragmentManager.executePendingTransactions();
                    fragmentManager.beginTransaction().replace(R.id.c1, textFragmentT, "T").commit();
                }
                break;
            case 5:         // Lista samt ny hamnText
                fragmentManager.beginTransaction().remove(textFragmentT).commit();
                fragmentManager.executePendingTransactions();
                fragmentManager.beginTransaction().replace(R.id.c2, textFragmentT, "T").commit();
                fragmentManager.executePendingTransactions();
                break;
            case 6:         // Lista samt ändrad hamntext
                // State 6 refreshes the text fragment already on screen without any transaction
                // and then records state 5.
                textFragmentT.nyHamnText();
                appState = 5;
                break;
            case 7:         // Dags att navigera. Start Mapp, som kommer hit med svar onActivityResult
                Intent intent = new Intent(this, Mapp.class);
                // 1800 >> 8 is 7 and 1800 & 0xff is 8, so onActivityResult recognizes the reply
                // from Mapp in its case 7.
                startActivityForResult(intent, 1800);
                break;
            case 10:        // Lista + detalj
                // On one pane S replaces c1 on back-stack entry "SSS", which the back key in state
                // 10 pops again.
                if (SXK_MainActivity.twoPane) {
                    appState = 11;
                    restoreHAppState();
                } else {
// Bygg i c1 samt setCurrent
                    fragmentManager.beginTransaction().replace(R.id.c1, detailFragmentS, "S")
                            .addToBackStack("SSS").commit();
                    currentHSFragment = detailFragmentS;
                }
                break;
            case 11:        // Helskärmsdetalj med fragmentU i c3 resp fragmentS i c4
                // Layout hs supplies c3, c4 and the helskarm view; T, L and U are detached first
                // so none stays attached to a container of the previous layout.
                setContentView(R.layout.hs);
                findViewById(R.id.helskarm).setOnClickListener(helSkarmListener);
                fragmentManager.beginTransaction().remove(textFragmentT).commit();
                fragmentManager.beginTransaction().remove(fL).commit();
                fragmentManager.beginTransaction().remove(textFragmentU).commit();
                fragmentManager.executePendingTransactions();
                fragmentManager.beginTransaction().replace(R.id.c3, textFragmentU, "U").commit();
                fragmentManager.beginTransaction().replace(R.id.c4, detailFragmentS, "S").commit();
                currentHSFragment = detailFragmentS;
                break;
            case 14:        // Fragment V i c1
                // V is created only when first needed, and reused if the FragmentManager already
                // holds it under tag V.
                detailFragmentV = (HSFragment) fragmentManager.findFragmentByTag("V");
                if (detailFragmentV == null) {
                    detailFragmentV = new HSFragment();
                    detailFragmentV.setFragArguments('V');
                }

                fragmentManager.beginTransaction().remove(textFragmentU).commit();
                fragmentManager.beginTransaction().remove(detailFragmentS).commit();
                fragmentManager.executePendingTransactions();
                // U and S are removed and executed before hframe replaces the hs layout that held
                // them.
                setContentView(R.layout.hframe);
                fragmentManager.beginTransaction().replace(R.id.c1, detailFragmentV, "V").commit();
                currentHSFragment = detailFragmentV;
                break;
            case 0:
                återställEfterVridning();
                break;
            default:
                terror("HActivity restoreHAppState - hAppState ogiltig" + appState);
        }
    }
    // ----------------------------------------------------------------------------------------------
    private final View.OnClickListener helSkarmListener = new View.OnClickListener() {
        // Tapping the full-screen view ends any GPS session before state 14, where V becomes the
        // fragment receiving the location callbacks.
        @Override
        public void onClick(View view) {
            if (gpsState > 0) {
                gpsState = 0;
                mGoogleApiClient.disconnect();
            }
            appState = 14;
            restoreHAppState();
        }
    };
    // ----------------------------------------------------------------------------------------------
    private void återställEfterVridning() {
/*
 1  Lista
 4  Lista och texthamn
 7  Pågående karta
 10 Lista och detaljvy
 11 Lista och markerad hamn, som visar helskärmsskifte i detaljfönster
 14 DetailFragmentV som visar helskärm
*/
        while (fragmentManager.popBackStackImmediate() == true) {}
// Rensa ev back-stack
        switch (appStateOld) {
            // Reached through state 0 after recreation, with the back stack emptied above. Each
            // old state is mapped to one that fits the current pane mode. For example, 5 puts the
            // list in c1 and becomes 4, which restoreHAppState turns into 5 in two-pane mode.
            case 1:         // Bara lista
                appState = 1;
                break;
            case 4:
            case 5:         // Lista samt vald hamn
                fragmentManager.beginTransaction().replace(R.id.c1, fL,"L").commit();
                fragmentManager.executePendingTransactions();
                appState = 4;
                break;
            // Returns before restoreHAppState, so Mapp is not started a second time.
            case 7:
                appState = 7;
                return;
            case 10:        // Lista + detaljvy i c1
            case 11:        // Helskärmsdetalj med fragmentS
                // In two-pane mode, 10 and 11 both resume as 11, with U in c3 and S in c4, and
                // return directly. On one pane, T goes to c1 on a back-stack entry, and state 10
                // then stacks S above it.
                if (SXK_MainActivity.twoPane) {
                    setContentView(R.layout.hs);
                    fragmentManager.beginTransaction().replace(R.id.c3, textFragmentU, "U").commit();
                    fragmentManager.beginTransaction().remove(detailFragmentS).commit();
                    fragmentManager.executePendingTransactions();
                    fragmentManager.beginTransaction().replace(R.id.c4, detailFragmentS, "S").commit();
                    findViewById(R.id.helskarm).setOnClickListener(helSkarmListener);
                    appState = 11;
                    return;
                }
                else {
                    fragmentManager.beginTransaction().replace(R.id.c1, textFragmentT, "T").addToBackStack("TTT").commit();
                    fragmentManager.executePendingTransactions();
                    appState = 10;
                }
                break;
            case 14:        // DetailFragmentV i c1
                appState = 14;
                break;
            default:
                terror("HActivity återstEfVridning - hAppStateOld ogiltig" + appStateOld);
        }
        restoreHAppState();
    }
// ----------------------------------------------------------------------------------------------
    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        // The upper bits of requestCode choose how the result is read; otherwise the low byte is
        // the next state, e.g. 0x0305 sets state 5.
        double lat;
        int lati, harbourNr;
        switch (requestCode >> 8) {
            case (7):                               // Svar från kartan
                if (resultCode == RESULT_OK) {
                    Bundle extras = data.getExtras();
                    lat = extras.getDouble("latitude");
                    lati = (int) lat;
                    // Whole degrees times 10000 plus the fraction as minutes times 100: 59.5 gives
                    // 59 * 10000 + round(0.5 * 6000) = 593000.
                    harbourNr = lati * 10000 +(int) Math.round((lat - lati) * 6000.0);
                    SXK_MainActivity.arkiv.setHamnNr(harbourNr);
                    SXK_MainActivity.arkiv.setIndexIHamntabell(Util.computeIndexInHamntabell(harbourNr));
                    // In two-pane mode a text fragment without a view must be added (5), otherwise
                    // only refreshed (6); on one pane it replaces the list (4).
                    if (SXK_MainActivity.twoPane) {
                        if (textFragmentT.getView() == null)            // Om skidtexten inte synlig
                            appState = 5;
                        else                                                // Om skidtext redan visas
                            appState = 6;
                    } else appState = 4;
                } else {
                    appState = 1;                                   // Inget svar från kartan, tillbaka till listan
                }
                break;
            case (10):
                appState = (resultCode == RESULT_OK) ? 10 : 12;
                break;
            default:
                appState = requestCode & 0xff;    // Dvs fixa ny appstate och bygg layout
        }
        Log.d("SXK","onActivityResult, new state:" + appState);
        restoreHAppState();
    }
// ----------------------------------------------------------
    @Override
    public void onItemSelected(int t) {
        // t is a list row mapped through trAktuell to an index in hamnTabell; -1 asks for the map,
        // and each arkiv setter below rewrites the archive file.
        int harbourNr;
        if (t == -1) {
            appState = 7;
        } else {
            // Spara senast visade hamn i arkiv
            harbourNr = SXK_MainActivity.hamnTabell[SXK_MainActivity.trAktuell[t]].getHarbourNr();
            SXK_MainActivity.arkiv.setHamnNr(harbourNr);
            SXK_MainActivity.arkiv.setIndexIHamntabell(Util.computeIndexInHamntabell(harbourNr));

            fL.setHamnListFocus(t);
            // A visible text fragment only needs its text refreshed (6); otherwise it must be
            // added (4).
            appState = textFragmentT.isVisible() ? 6 : 4;
        }
        restoreHAppState();
    }
    // ----------------------------------------------------------------------------------------------
    @Override
    public void onClick(int status) {
        // Status 0 opens the detail view (state 10), any other value starts the map (state 7).
        appState = (status == 0) ? 10 : 7;
        restoreHAppState();
    }
    // ----------------------------------------------------------------------------------------------
    @Override
    public Boolean onHSFragmentCommand(int index) {          // GPS
// Svar är true om GPS är på vid statusfråga, annars alltid true
        boolean enabled = true;
        // Command 0 connects the client (onConnected later sets gpsState 2), and 1 reports whether
        // the GPS provider is enabled. Command 2 requests high-accuracy updates every 1000 ms for
        // onLocationChanged, and 5 disconnects. Other values do nothing and return true.
        switch (index) {
            case 0:         // Starta
                gpsState = 1;
                mGoogleApiClient.connect();
                break;
            case 1:         // Kolla läge
                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                break;
            case 2:
// Begär positionsuppdateringar
                LocationRequest mLocationRequest = LocationRequest.create();
                mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                mLocationRequest.setInterval(1000); // Update location every second
                try {
                    LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
                } catch (SecurityException e) {
                    gpsState = 0;
                    mGoogleApiClient.disconnect();
                }
                break;
            case 5:
                gpsState = 0;
                mGoogleApiClient.disconnect();
                break;
        }
        return enabled;
    }
    // ----------------------------------------------------------------------------------------------
    @Override
    public void onConnected(Bundle connectionHint) {
        // These callbacks forward to currentHSFragment, so it must be set while the client is
        // connected; gpsState becomes 2 when connected, 1 when suspended and 0 when failed.
        gpsState = 2;
        currentHSFragment.gpsConnected(connectionHint);
    }
    // ----------------------------------------------------------------------------------------------
    @Override
    public void onConnectionSuspended(int cause) {
        gpsState = 1;
        currentHSFragment.onConnectionSuspended(cause);
    }
    // ----------------------------------------------------------------------------------------------
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        gpsState = 0;
        currentHSFragment.onConnectionFailed(connectionResult);
    }
    // ----------------------------------------------------------------------------------------------
    @Override
    public void onLocationChanged(Location location) {
        currentHSFragment.onLocationChanged(location);
    }
    // ----------------------------------------------------------------------------------------------

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled here only in states above 3, stepping back one level and
        // consuming the key; in state 1 it gets the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (appState > 3) {
                    switch (appState) {
                        case 11:        // Helskärm s med lista
// Byt till Lista
                            fragmentManager.beginTransaction().remove(detailFragmentS).remove(textFragmentU).commit();
                            currentHSFragment = null;
                            if (gpsState > 0) {
                                gpsState = 0;
                                mGoogleApiClient.disconnect();
                            }
                            // Setting appStateOld to 5 and state 0 reuses återställEfterVridning:
                            // the list goes into c1 and state 4 follows, which becomes 5 in
                            // two-pane mode.
                            setContentView(R.layout.h);
                            appStateOld = 5;
                            appState = 0;
                            restoreHAppState();
                            return true;
                        case 10:
                            fragmentManager.beginTransaction().remove(detailFragmentS).commit();
                            appState = 4;
                            // Pops the back-stack entry added in state 10.
                            fragmentManager.popBackStack();
                            return true;
                        case 14:
// Tillbaka till state 11
                            fragmentManager.beginTransaction().remove(detailFragmentV).commit();
                            currentHSFragment = null;
                            if (gpsState > 0) {
                                Log.d("SXK", "onKeyDown 14, gps terminated");
                                gpsState = 0;
                                mGoogleApiClient.disconnect();
                            }
                            appState = 11;
                            restoreHAppState();
                            break;
                        case 4:
// Tillbaka till listan
                            appState = 1;
                            restoreHAppState();
                            return true;
                        case 5:
                        case 6:
                            fragmentManager.beginTransaction().remove(textFragmentT).commit();
                            fragmentManager.popBackStack();
                            // State 1 is set without a rebuild, so the list already in c1 stays as
                            // it is.
                            appState = 1;
                            break;
                        default:
                    }
                    return true;
                } else return super.onKeyDown(keyCode, event);
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
// ----------------------------------------------------------------------------------------------
    public void tst(String m) {
        Toast.makeText(this, m, Toast.LENGTH_LONG).show();
    }
    // ----------------------------------------------------------------------------------------------
    public static int computeHamnIndex() {
        // Linear search for the row in trAktuell whose harbour number equals the one stored in
        // arkiv; if no row matches, the search runs past the end, the exception is caught and row
        // 0 is returned.
        int harbourNr = SXK_MainActivity.arkiv.getHamnNr();
        int i = 0;
        try {
            while (harbourNr != SXK_MainActivity.hamnTabell[SXK_MainActivity.trAktuell[i]].getHarbourNr()) i++;
        } catch (Exception e) {
            i = 0;
        }
        return i;
    }

    // ----------------------------------------------------------------------------------------------
    public void terror(String msg) {
        // Shows the message as a long toast and closes the activity.
        tst("Terminating: " + msg);
        finish();
    }
// ----------------------------------------------------------------------------------------------
    @Override
    protected void onStop() {
        super.onStop();
        if (gpsState != 0) mGoogleApiClient.disconnect();
        StringBuilder builder = new StringBuilder(400);
        // Favourites are stored as harbour numbers joined by '-', e.g. "593000-580090", built with
        // a leading '-' that is deleted afterwards; with no favourites, "*" is stored. The '-'
        // keeps the value free of ':', which Arkiv uses between its fields.
        if (SXK_MainActivity.trFavoLgd == 0) {
            SXK_MainActivity.arkiv.setFavourites("*");
        } else {
            for (int k = 0; k < SXK_MainActivity.trFavoLgd; k++) {
                builder.append('-');
                builder.append(SXK_MainActivity.hamnTabell[SXK_MainActivity.trFavo[k]].harbourNr);
            }
            builder.delete(0, 1);
            SXK_MainActivity.arkiv.setFavourites(builder.toString());
        }
    }
@Override
protected void onDestroy() {
    super.onDestroy();
}
    // ----------------------------------------------------------------------------------------------
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        Log.d("SXK","HActivity, onSaveInstanceState");
        // Read back both in onCreate (hAppState only) and in onRestoreInstanceState.
        savedInstanceState.putInt("hAppState", appState);
        savedInstanceState.putInt("gpsState", gpsState);
    }
    // ----------------------------------------------------------------------------------------------
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.d("SXK","HActivity, onRestoreInstanceState");
        // Android calls this after onStart, so these values replace the appState chosen during
        // onCreate's restoreHAppState.
        appState = savedInstanceState.getInt("hAppState");
        gpsState = savedInstanceState.getInt("gpsState");
    }
}
