package evtadex.sxk_v2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.google.android.gms.common.ConnectionResult;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.lingala.zip4j.core.ZipFile;


public class HSFragment extends Fragment {

    // Interface for handling events in the activity (see also SXK_MainActivity.java)
    interface HScallbacks {
        Boolean onHSFragmentCommand(int cmd);
    }

    // Dummy implementation for the callbacks interface
    private static HScallbacks sDummyCallbacks = new HScallbacks() {
        public Boolean onHSFragmentCommand(int cmd) {
            Log.d("SXK", "HSFragment Dummy Callback");
            return true;
        }
    };

    /** Fragment arguments */
    private HScallbacks gpsCallbacks = sDummyCallbacks; // interface for handling GPS connections in the activity
    /**
     * Defaults to 'X' until setFragArguments runs or the saved state restores it.
     */
    char     fragmentId = 'X';          // Must be set by argument or after fragment creation

    /**
     * Set in onAttach. prepareSkiss and errDialog use it, so they rely on the fragment being
     * attached.
     */
    Context context = null;        // Used for assets and dialogs

    /** Fields */
    // Where we save byte compressed data hamn jPeg file
    byte[] jPegBuf = null;
    int jPegBufl = 0;

    Bitmap bmSkiss = null;

    int starSize = 0;  // Star size, taken from the star drawable
    int[] starVector = null;    // The star that should be added
    int[] skissVectorOld = null;    // Where the star is going to go
    int[] skissVectorNew = null;    // Where we set new pixels before drowing them
    int    skissVectorX = 0;
    int    skissVectorY = 0;
    int imageHeight = 0;
    int imageWidth = 0;  // Measured in the image in its natural format
    TouchImageView skissImage = null;


    ImageButton gpsButton = null;
    /**
     * @brief Are we listening to GPS now
     *
     * We can do this only if the GPS startup is ok.
     * We use it for deciding what to do if we press a button.
     */
    Boolean gpsActive = false;

    /** @brief Which harbour are we looking at */
    HarbourEntry hEntry = null;

    /**
     * @brief helper method for finding the fragment arguments
     */
    public void setFragArguments(char fragId) {
        fragmentId = fragId;
    }

    /**
     * @brief base class needs a default constructor
     */
    public HSFragment() {
        Log.d("SXK", "HSFragment empty constructor");
    }

        /**
         * @brief Creates the fragment
         *
         * Creates the fragment and fills out the fields concerning the star that we use for showing our location
         *
         * @param savedInstanceState    If we have saved data from an earlier state of the fragment
         */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restore the fragment information
            fragmentId = savedInstanceState.getChar("fragmentId");

            // ... and the GPS state
            gpsActive = savedInstanceState.getBoolean("gpsActive");
        }

        BitmapFactory.Options bmOpt = new BitmapFactory.Options();
        bmOpt.inJustDecodeBounds = true;
        bmOpt.inScaled = false;  // Because I have no resolution or dpi, the decoder changes the size

        BitmapFactory.decodeResource(getResources(), R.drawable.stjj, bmOpt);

        starSize = bmOpt.outHeight;

        bmOpt.inJustDecodeBounds = false;
        bmOpt.inMutable = true;
        // inScaled is false in both decodes, so starSize and the decoded star have the drawable's
        // real pixel size, and getPixels reads a starSize by starSize square.

        Bitmap bmStar = BitmapFactory.decodeResource(getResources(), R.drawable.stjj, bmOpt);

        bmStar.prepareToDraw();
        // Only outHeight is used, so the star drawable is treated as square.
        starVector = new int[starSize * starSize];
        skissVectorNew = new int[starSize * starSize];
        bmStar.getPixels(starVector, 0, starSize, 0, 0, starSize, starSize);
        skissVectorX = 0;   // not used initially
        skissVectorY = 0;
    }

    /**
     * @brief Create the Skiss fragment view
     *
     * Build the fragment view and charge it with the right harbour sketch picture
     * code for the star is here

     * @return The view that was created
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

                // Which harbour are we looking at
        hEntry = SXK_MainActivity.hamnTabell[SXK_MainActivity.arkiv.getIndexIHamntabell()];

        // inflate the fragment layout
        View skissView = inflater.inflate(R.layout.skiss, container, false);

        // Set the GPS picture
        gpsButton = skissView.findViewById(R.id.skissGPS);
        gpsButton.setOnClickListener(GPSListener);
        // prepareSkiss returns 0 on success, 1 if the registration has expired, 2 if the zip is
        // missing and 3 on a read or extract error. Any other value clears the title but still
        // shows the error dialog.
        int status = prepareSkiss(hEntry.harbourNr);
        String message = null;
        String title = "Hoppsan!";
        boolean error = true;
        switch (status) {
            case 0:
                error = false;
                break;
            case 1:
                title = "Endast för prenumeranter";
                message = "Hamnklubbens hamnbeskrivningar baserade på flygfoton " +
                        "är endast tillgängliga för prenumeranter. Mer information om Hamnklubbens hamnar hittar du på " +
                        "www.hamnklubben.example. Om du är nyfiken på hur det ser ut skall du prova hamnarna 'Gluppö' och 'Altarholmen'.";
                break;
            case 2:
                message = "Hamnbildfilen saknas.";
                break;
            case 3:
                message = "IOException vid läsning av hamnbild.";
                break;
            default:
                title = null;
                break;
        }


        if (error) {
            // We throw the error message and fly out from here
            gpsActive = false;      // No sketch, so a restored GPS state is not resumed
            errDialog(title, message);
            return skissView;
        }

        Log.d("SXK", "HSFragment jPegBufl=" + jPegBufl);
        BitmapFactory.Options bmOpt = new BitmapFactory.Options();
        bmOpt.inJustDecodeBounds = true;
        bmOpt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        bmOpt.inSampleSize = SXK_MainActivity.arkiv.getSkissInSampleSize();   // Sets compression
        Log.d("SXK", "HSFragment decode starting");
        // The first decode only measures the image. imageWidth and imageHeight are the sizes after
        // inSampleSize is applied, which are the pixel sizes of bmSkiss that onLocationChanged
        // maps positions into.
        BitmapFactory.decodeStream(new ByteArrayInputStream(jPegBuf, 0, jPegBufl), null, bmOpt);
        imageHeight = bmOpt.outHeight;
        imageWidth = bmOpt.outWidth;
        Log.d("SXK", "HSFragment skissstorlek: " + imageHeight + " " + imageWidth );

        bmOpt.inJustDecodeBounds = false;   // Now we decode the skiss
        bmOpt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // The bitmap must be mutable because setPixels later draws and erases the star directly in
        // it.
        bmOpt.inMutable = true;  // We are going to change the colour on a pixel later
        ByteArrayInputStream jPegStream = new ByteArrayInputStream(jPegBuf, 0, jPegBufl);
        error = true;
        // OutOfMemoryError is caught here so that a user-chosen detail level that is too high
        // gives a dialog instead of a crash.
        try {
            bmSkiss = BitmapFactory.decodeStream(jPegStream, null, bmOpt);
            error = false;
        } catch (OutOfMemoryError e) {}

        if (error)  {
            message = "Minnet tog slut när vi försökte använda en hamnskiss med den detaljeringsnivå som du begärde." +
                    " Gå till appens inställningssida och dess minnesproblemsingång. Välj där en lägre detaljniv" +
                    "å och försök sedan visa hamnskissen igen.";
            title = "Minnet tog slut";
            gpsActive = false;
            errDialog(title, message);
            return skissView;
        }

        bmSkiss.prepareToDraw();
        Log.d("SXK", "HSFragment bmSkiss sizes: " + bmSkiss.getHeight() + " "
                + bmSkiss.getWidth()); // Size of what we got

        skissImage = skissView.findViewById(R.id.skiss);
        skissImage.setMaxZoom(10f);
        skissImage.setZoom(1);
        skissImage.setImageBitmap(bmSkiss);
        Log.d("SXK", "HSFragment after setImageBitmap");

        // Change gps button if resumes active gps
        if (gpsActive) {
            gpsButton.setImageResource(R.drawable.dish2);
            gpsCallbacks.onHSFragmentCommand(0);
        }


        return skissView;
    }

    /**
     * @brief Preparing a skiss picture from a zip file and putting it into a byte array
     *
     * The method checks if an skiss update file is available. If that is so it uses this instead of the image
     * provided by the application.
     *
     * @return  0 if the skiss is available, otherwise the error that occurred
     */
    private int prepareSkiss(int hamnNr) {
        // We assume that the harbour picture is zipped up in a zip file with the same
        // number in the same directory
        String zipFilName = "" + hamnNr + ".zip";
        // We check if the registration has expired. In that case we are not allowed to see the content.
        Date now = new Date();
        SimpleDateFormat sdfToday = new SimpleDateFormat("yyyy-MM-dd");
        String dTodayStr = sdfToday.format(now);
        // Use later for cleaning up
        boolean inAssetsFile = false;
        // Allowing access to these harbours without registration
        // Checking registration
        if (dTodayStr.compareTo(SXK_MainActivity.arkiv.getRegExtendsTo()) > 0
                && hamnNr != 580090 && hamnNr != 583485)
            return 1;

        // We check if we have a download version in our own jpegDir first
        File zipFil = new File(SXK_MainActivity.appHamnBildDir, zipFilName);

        if (!zipFil.exists()) {
            try { // We have to copy from the asset directory
                inAssetsFile = true;
                // Create the temporary file for unzipping and everything
                zipFil = new File(SXK_MainActivity.appDir, "rZF");
                AssetFileDescriptor assetFI = context.getAssets().openFd("ahbilder/" + zipFilName);
                InputStream fiStr = assetFI.createInputStream();

                OutputStream os = new BufferedOutputStream(new FileOutputStream(zipFil));
                InputStream is = new BufferedInputStream(fiStr);

                // Moving the file from assets directory to our application directory
                byte[] buf = new byte[16384];
                int len = 0;

                // Reading input file
                while ((len = is.read(buf, 0, 16384)) > 0) {
                    os.write(buf, 0, len);          // Writing to the output file
                }

                // Closing files
                fiStr.close();
                is.close();
                os.close();
            } catch (Exception e) {
                // The zip file is missing
                return 2;
            }
        }

        // We create a file for the unzipped file in our file directory
        String skissFilName = "" + hamnNr + ".jpg";
        File skissFil = new File(SXK_MainActivity.appDir, skissFilName);

        try {
            // Any failure to open or extract the zip is reported as status 3, which is the same
            // status as a failed read of the extracted jpg.
            ZipFile rZipFil = new ZipFile(zipFil);
            char[] pwd = new char[]{'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R'};
            rZipFil.setPassword(pwd);
            rZipFil.extractFile(skissFilName, SXK_MainActivity.appDir.getAbsolutePath());
        } catch (Exception e) {
            return 3;
        }

        // Finally, putting the extracted file into our byte buffer
        try {
            // The buffer is 8 bytes larger than the file, so the loop ends when read returns -1
            // rather than when the buffer is full. jPegBufl then holds the number of bytes
            // actually read.
            jPegBuf = new byte[(int) skissFil.length() + 8];
            BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(skissFil));

            int ln = 0;
            int l = 0;
            // read may return fewer bytes than requested, so the loop keeps reading until end of
            // stream or until the buffer is full.
            while (jPegBuf.length > l && ln >= 0) {
                ln = bufferedInputStream.read(jPegBuf, l, jPegBuf.length - l);
                if (ln > 0) l += ln;
            }
            jPegBufl = l;
            bufferedInputStream.close();

            // Removing the files we have created
            skissFil.delete();
            if (inAssetsFile)
                zipFil.delete();
            return 0;
        } catch (IOException e) {
            // We don't find the resulting skiss file
            return 3;
        }
    }



    /**
     * @brief helper routine for throwing error messages to screen
     *
     * @param title     title of error message
     * @param message   the message we throw
     */
    public void errDialog(String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * @brief Listener for the GPS button
     *
     * Switches the display of our position in the skiss on or off
     */
    private final View.OnClickListener GPSListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Change from on to off for the gps pointer, stop responding to locations
            if (gpsActive) {
                gpsCallbacks.onHSFragmentCommand(5);
                gpsButton.setImageResource(R.drawable.dish1);
                gpsActive = false;
                // We try removing the ship picture drawn in Bitmap
                if (skissVectorOld != null) {
                    // The star is removed by writing the saved background pixels back.
                    // skissVectorOld is then set to null so a later location update does not erase
                    // from a stale position.
                    bmSkiss.setPixels(skissVectorOld, 0, starSize,
                            skissVectorX, skissVectorY, starSize, starSize);
                }
                skissImage.setImageBitmap(bmSkiss);
                skissVectorOld = null;  // To avoid later rewrites
                return;
            }

            // A zero latitude for the first corner is treated as missing corner coordinates, which
            // pixel mapping needs.
            if (hEntry.getPlY1_Lat() == 0) {
                // Lacking corner coordinates
                errDialog("Hörnkoordinater saknas",
                        "Vi saknar hörnkoordinater för denna hamn. Därför kan inte GPS användas.");
                return;
            }

            // Start GPS
            if (gpsCallbacks.onHSFragmentCommand(1)) {
                gpsButton.setImageResource(R.drawable.dish2);
                // Connect
                gpsCallbacks.onHSFragmentCommand(0);
                gpsActive = true;
            } else {
                // GPS is blocked
                errDialog("Starta GPS",
                        "Du behöver starta GPS för att vi skall kunna avläsa positionen!");
            }
        }
    };

    /**
     * @brief Placeing the star figure in the skiss
     *
     * Blends the star pixels over the saved skiss pixels, using the star's alpha value
     */
    private void computeSkissVectorNew() {
        int skissVektorl = starSize * starSize;

        // Pixels where the star is fully transparent keep the background unchanged. The output is
        // always opaque, because the alpha byte is forced to 0xff.
        for (int i = skissVektorl - 1; i >= 0; i--) {
            int alpha = (starVector[i] >> 24) & 0xff;
            if (alpha == 0) {
                skissVectorNew[i] = skissVectorOld[i];
            } else {
                int redO = (skissVectorOld[i] >> 16) & 0xff;
                int greenO = (skissVectorOld[i] >> 8) & 0xff;
                int blueO = skissVectorOld[i] & 0xff;
                int redS = (starVector[i] >> 16) & 0xff;
                int greenS = (starVector[i] >> 8) & 0xff;
                int blueS = starVector[i] & 0xff;

                // Each channel is a weighted sum of star and background with weights alpha and
                // 256-alpha, then divided by 256 through the shifts. With alpha 128, redS 255 and
                // redO 0 the sum is 32640 (0x7F80), and the result is red 0x7F. The largest sum is
                // 256*255, so nothing overflows into the next channel.
                skissVectorNew[i] = 0xff000000 | (((alpha * redS + (256 - alpha) * redO) << 8) &
                        0xff0000) |
                        ((alpha * greenS + (256 - alpha) * greenO) & 0xff00) |
                        ((alpha * blueS + (256 - alpha) * blueO) >> 8);
            }
        }
    }

    /**
     * @brief What we do when we get connected to GPS
     *
     * The GPS signaling picture gets a segnificantly different shape as we now are searching location
     *
     * @param connectionHint    The bundle that we are sent from GoogleClientAPI
     */
    public void gpsConnected(Bundle connectionHint) {
        // The GPS signaling picture gets a very different shape
        gpsButton.setImageResource(R.drawable.dish3);
        // And we register in the APIclient that we expect a possible result
        gpsCallbacks.onHSFragmentCommand(2);
    }

    /**
     * @brief What we do when the GPS connection is suspended
     *
     * @param i cause of suspension
     */
    public void onConnectionSuspended(int i) {
        gpsButton.setImageResource(R.drawable.dish2);
    }

    /**
     * @brief What we do when we fail to connect
     *
     * Lacking access probably
     *
     * @param result
     */
    public void onConnectionFailed(ConnectionResult result) {
        gpsButton.setImageResource(R.drawable.dish1);
        gpsActive = false;
    }

    /**
     * @brief What we do if the location detectable from the GPS chanes
     *
     * Draws the star at our new position, or switches GPS off if we are outside the skiss
     *
     * @param location  Where we are now
     */

    public void onLocationChanged(Location location) {
        PLatLng pLatLng = new PLatLng(location.getLatitude(), location.getLongitude());
        // Calculating the pixel coordinates for the star
        PLatLng skissPixel = MapCorners.platLngToPixelLatLng(pLatLng, hEntry.mKoord,
                imageWidth, imageHeight);

        // Setting the star onto the picture

        int skissX = (int) skissPixel.longitude;
        int skissY = (int) skissPixel.latitude;
        int x1 = skissX - starSize / 2;
        int y1 = skissY - starSize / 2;
        int x2 = skissX + starSize / 2;
        int y2 = skissY + starSize / 2;

        // The whole star square must lie strictly inside the image, because getPixels and
        // setPixels on a square that crosses the bitmap edge would fail. With starSize 21 and
        // skissX 10, x1 is 0, which fails the test because 0 is not greater than 0.
        boolean isGoodPos = x1 > 0 && x2 < imageWidth && y1 > 0 && y2 < imageHeight;
        if (isGoodPos) {
            // Erase the old image first
            if (skissVectorOld != null) {
                bmSkiss.setPixels(skissVectorOld, 0, starSize,
                        skissVectorX, skissVectorY, starSize, starSize);
            }
            else
                skissVectorOld = new int[starSize * starSize];
            skissVectorX = x1;
            skissVectorY = y1;

            // skissVectorOld must hold the clean background before computeSkissVectorNew runs,
            // since the blend reads from it and the same copy is later used to erase the star.
            bmSkiss.getPixels(skissVectorOld, 0, starSize, x1, y1, starSize, starSize);
            computeSkissVectorNew();
            bmSkiss.setPixels(skissVectorNew, 0, starSize, x1, y1, starSize, starSize);
            skissImage.setImageBitmap(bmSkiss);

        } else {    // We disable GPS. We are outside our visual scope
            gpsCallbacks.onHSFragmentCommand(5);
            gpsButton.setImageResource(R.drawable.dish1);
            gpsActive = false;
            // We just remove the ship picture drawn in Bitmap
            if (skissVectorOld == null) {
                errDialog("Utanför hamnbilden",
                        "Du finns inte helt och hållet inom hamnbilden. Därför kan inte GPS anvisningen starta.");
            } else {
                bmSkiss.setPixels(skissVectorOld, 0, starSize,
                        skissVectorX, skissVectorY, starSize, starSize);
                skissImage.setImageBitmap(bmSkiss);

            }
            skissVectorOld = null;  // To avoid later rewrites
        }
    }

    /**
     * @brief Imports our HSFragment to the appl context
     *
     * Attach needed here for resuming with saved state
     *
     * @param context   The app that we make ourselves part of
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);

        this.context = context;
        Log.d("SXK", "HSFragment onAttach" + fragmentId);

        // We will need an interface to the main activity for things like switching off the GPS usage
        if (!(context instanceof HScallbacks)) {
            throw new IllegalStateException("HSFragment Activity must implement fragment's callbacks.");
        }
        // The callbacks are cast to HScallbacks only after the instanceof check passes.
        gpsCallbacks = (HScallbacks) context;
    }

    /**
     * @brief Removing the fragment from the application frame
     *
     * Replaces the activity callbacks with the dummy ones
     */
    @Override
    public void onDetach() {
        super.onDetach();
        Log.d("SXK", "HSFragment onDetach" + fragmentId);

        gpsCallbacks = sDummyCallbacks;
    }

    /**
     * @brief Removing the fragment from the android memory
     *
     * No destroyView needed
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("SXK", "HSFragment onDestroy" + fragmentId);
    }

    /**
     * @brief saving the fragment data
     *
     * Called before we destroy the fragment and need to recreate it. We are using bundles for sending needed data
     * from the fragment state.
     *
     * @param outState  The bundle that we return out state data to
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d("SXK", "HSFragment onSaveInstanceState");

        // Saving fragment arguments
        outState.putChar("fragmentId", fragmentId);
        // Saving the fields
        outState.putBoolean("gpsActive", gpsActive);
    }
}
