package evtadex.sxk_v2;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import java.util.Arrays;

/**
 * @brief Fragment containing the list of harbours (HamnLista)
 *
 */

public class HLFragment extends Fragment {
    // Interface for handling events in the activity (see also SXK_MainActivity.java)
    public interface Callbacks {
        void onItemSelected(int id);
    }

    // Content for spinnerH
    private static final String[] menuStrings = {
            "Alla hamnar",
            "Boj",
            "Ankring",
            "Långsides",
            "Favoriter",
    };

    // Dummy implementation for the callbacks interface
    private static Callbacks sDummyCallbacks = new Callbacks() {
        public void onItemSelected(int id) {}
    };

    /** Widgets we want to access again */
    private Spinner spinnerH;   // controls the list of harbours we are able to access
    ListView hamnListView;      // View for showing the list  of harbours

    /** Fragment arguments */
    private Callbacks mCallbacks = sDummyCallbacks; // interface for handling global events in the activity
    char     fragmentId = 'X';          // Must be set by argument or after fragment creation

    /**
     * @brief helper method for finding the fragment arguments
     */
    public void setFragArguments(char fragId) {
        fragmentId = fragId;
    }

    /** Creating the fragment */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null ) {
            fragmentId = savedInstanceState.getChar("fragmentId");
        }
    }

    /** @brief Required empty public constructor */
    public HLFragment() {
    }

    /**
     * @brief Attaching the fragment to the app
     *
     * This happens if the fragment is on the screen.
     * But the activity may not be created yet this early
     *
     * @param activity  The activity that is used byt the fragment
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Activities containing this fragment must implement its callbacks.
        if (!(activity instanceof HLFragment.Callbacks)) {
            // The map button and list clicks call the activity through this interface, so
            // attaching to any other activity fails immediately.
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }
        mCallbacks = (Callbacks) activity;
    }

    /**
     * @brief detach the fragment from the activity
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // The dummy callbacks keep clicks that arrive after detach from reaching a detached
        // activity.
        mCallbacks = sDummyCallbacks;
    }

    /**
     * @brief save the fragment state in a bundle
     *
     * Saving the fragment state because it may get recreated after autorotate (and similar happenings)
     *
     * @param outState the bundle to save
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d("SXK", "HLFragment onSaveInstanceState");
        // Saving fragments arguments
        outState.putChar("fragmentId", fragmentId);
        // The fields
        outState.putInt("spinnerH", spinnerH.getSelectedItemPosition());
    }

    /**
     * @brief Create the harbour list fragment view
     *
     * Creates the view for the fragment and initiate the items in the fragment
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.hamnlista, container, false);

        // Creating the list containing harbours
        hamnListView = rootView.findViewById(R.id.hamnListView);
        // The adapter is shared with HActivity, and it is notified of changes whenever the
        // filtered list or the sort order changes.
        hamnListView.setAdapter(HActivity.hamnListAdapter); // Using general listAdapter from HActivity
        hamnListView.setOnItemClickListener(mMessageClickedHandler);

        RadioGroup rb = rootView.findViewById(R.id.hamnrbutton);
        rb.setOnCheckedChangeListener(listenerRG);

        Button kartaButton = rootView.findViewById(R.id.karta);
        kartaButton.setOnClickListener(kartaListener);

        // Spinner for selection which group of harbours to show in the list
        spinnerH = rootView.findViewById(R.id.spinnerHamnVal);

        // Inserting content into the spinnerH
        ArrayAdapter<String> adapterH =
                new ArrayAdapter<>(SXK_MainActivity.context, R.layout.my_spinner, menuStrings);
        adapterH.setDropDownViewResource(R.layout.my_spinner);
        spinnerH.setAdapter(adapterH);

        // What happens if an item is selected
        spinnerH.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                short[] trAktuell = SXK_MainActivity.trAktuell;     // To compare after the switch
                switch (pos) {
                    case 0:
                        SXK_MainActivity.trAktuell = SXK_MainActivity.trAlla;
                        SXK_MainActivity.trAktuellLgd = SXK_MainActivity.trAllaLgd;
                        break;
                    case 1:
                        SXK_MainActivity.trAktuell = SXK_MainActivity.trBoj;
                        SXK_MainActivity.trAktuellLgd = SXK_MainActivity.trBojLgd;
                        break;
                    case 2:
                        SXK_MainActivity.trAktuell = SXK_MainActivity.trAnk;
                        SXK_MainActivity.trAktuellLgd = SXK_MainActivity.trAnkLgd;
                        break;
                    case 3:
                        SXK_MainActivity.trAktuell = SXK_MainActivity.trSid;
                        SXK_MainActivity.trAktuellLgd = SXK_MainActivity.trSidLgd;
                        break;
                    case 4:
                        SXK_MainActivity.trAktuell = SXK_MainActivity.trFavo;
                        SXK_MainActivity.trAktuellLgd = SXK_MainActivity.trFavoLgd;
                        break;
                }
                // The spinner also fires on its initial layout and after setSelection. Comparing
                // array references keeps the current harbour unchanged when the selection leaves
                // the list as it was.
                if (SXK_MainActivity.trAktuell != trAktuell) {
                    int hamnNr;
                    // An empty list has no first entry to select, so harbour 580090 is used
                    // instead.
                    if (SXK_MainActivity.trAktuellLgd == 0) {
                        hamnNr = 580090;
                    } else {
                        // trAktuell holds indexes into hamnTabell, and its first element is the
                        // first harbour in the chosen list.
                        hamnNr = SXK_MainActivity.hamnTabell[SXK_MainActivity.trAktuell[0]].harbourNr;
                    }
                    SXK_MainActivity.arkiv.setHamnNr(hamnNr);
                    // The stored index must match the harbour number, so it is recomputed from the
                    // number rather than taken from trAktuell.
                    SXK_MainActivity.arkiv.setIndexIHamntabell(Util.computeIndexInHamntabell(hamnNr));
                    HActivity.hamnListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The restored spinner position is applied after the listener is attached, so the listener
        // runs for it. It changes the harbour only if the list actually differs.
        if (savedInstanceState != null ) {
            // Setting fields to saved values
            spinnerH.setSelection(savedInstanceState.getInt("spinnerH"));
        }
        
        setHamnListFocus(HActivity.computeHamnIndex());

        RadioButton rButtonLat = rootView.findViewById(R.id.hamnLatitud);
        // The two buttons are set from the stored flag so that the display matches the current
        // sort order after re-creation.
        rButtonLat.setChecked(SXK_MainActivity.rButtonLatitud);
        RadioButton rButtonAtoO = rootView.findViewById(R.id.hamnAtoO);
        rButtonAtoO.setChecked(!SXK_MainActivity.rButtonLatitud);

        return rootView;
    }

    /**
     * @brief Sets the focus to the listbox in a certain position
     */
    public void setHamnListFocus(int hamnIndex) {
        hamnListView.setSelection(hamnIndex);
    }

    // Listener for the map button
    private final View.OnClickListener kartaListener = new View.OnClickListener() {
        public void onClick(View v) {
            // -1 tells the activity that the map was chosen. Values 0 and up are list positions.
            mCallbacks.onItemSelected(-1);
        }
    };

    // Listener for the sort order radio buttons
    RadioGroup.OnCheckedChangeListener listenerRG = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch(checkedId){
                case R.id.hamnLatitud:
                    // The check skips a re-sort when the order already matches, for example when
                    // setChecked in onCreateView fires this listener.
                    if (!SXK_MainActivity.rButtonLatitud) {
                        changeSortOrder(true);
                    }
                    break;
                case R.id.hamnAtoO:
                    if (SXK_MainActivity.rButtonLatitud) {
                        changeSortOrder(false);
                    }
                    break;
            }
        }
    };

    /**
     * @brief Sorting hamnTabell and then also the trTabeller
     */
    private void changeSortOrder(boolean rButtonLatitud) {
        SXK_MainActivity.rButtonLatitud = rButtonLatitud;
        // The sort order of hamnTabell depends on rButtonLatitud, so the flag is set before
        // sorting. fillTrTabs rebuilds the filtered index lists because the indexes change after
        // the sort.
        Arrays.sort(SXK_MainActivity.hamnTabell);
        SXK_MainActivity.fillTrTabs();
        HActivity.hamnListAdapter.notifyDataSetChanged();
    }

    /** @brief Which item in the list to click at */
    private AdapterView.OnItemClickListener mMessageClickedHandler = new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View v, int position, long id) {
                // The list position is passed as it is. The activity maps it through the currently
                // filtered list.
                mCallbacks.onItemSelected(position);
            }
        };


}
