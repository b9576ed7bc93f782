/*
 * Exercises the harbour sketch shown in a TouchImageView. It covers who may see the sketch, its
 * size, the pinch and drag limits, and an image zip placed in appHamnBildDir being used instead of
 * the built-in image. It also covers the GPS checks, the position star drawn into the bitmap, and
 * full screen with two panes. NATIVE graphics mode gives bitmaps real pixels, so colours can be
 * read. The peka, nyp and position helpers build raw multi-touch events and location fixes, and
 * they advance the main looper so that the app reacts.
 */
package evtadex.sxk_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.widget.ImageButton;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SkissTest {

    static HActivity visaSkiss(int rad) {
        HActivity a = Start.app().get();
        HamnListaTest.tryckRad(a, rad);
        // Clicking hamnit2 on the text page opens the sketch.
        a.findViewById(R.id.hamnit2).performClick();
        ShadowLooper.idleMainLooper();
        return a;
    }

    static Bitmap bild(HActivity a) {
        return ((BitmapDrawable) ((TouchImageView) a.findViewById(R.id.skiss)).getDrawable()).getBitmap();
    }

    static String dialogTitel() {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        return shadowOf(d).getTitle().toString();
    }

    static int knappBild(HActivity a) {
        // The resource the button's drawable was made from shows the GPS state: dish1 when off,
        // dish2 right after a click, dish3 once running.
        return shadowOf(((ImageButton) a.findViewById(R.id.skissGPS)).getDrawable()).getCreatedFromResId();
    }

    static LocationManager lm() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    static void position(double lat, double lon) {
        // Advancing the clock 1.5 s lets at least one one-second update interval pass before the
        // next fix.
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);   // Uppdatering varje sekund
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(System.currentTimeMillis());
        // Both time fields are set to now, so the fix is complete and current.
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm()).simulateLocation(l);
        ShadowLooper.idleMainLooper();
    }

    static boolean rod(Bitmap b, int x, int y) {
        int p = b.getPixel(x, y);
        // A pixel counts as red when R is above 200 and G and B are both below 60.
        return Color.red(p) > 200 && Color.green(p) < 60 && Color.blue(p) < 60;
    }

    @Test
    public void hamnskissenVisasIRealStorlekMenEndastForPrenumeranter() {
        HActivity a = visaSkiss(3);         // Gluppö
        assertEquals(10, HActivity.appState);
        Bitmap b = bild(a);
        // 800×600 is the image's own size; it is not scaled to the view.
        assertEquals(800, b.getWidth());
        assertEquals(600, b.getHeight());
        int hav = b.getPixel(700, 500);
        assertTrue(Color.blue(hav) > 200 && Color.red(hav) < 200);

        a = visaSkiss(1);                   // Kråkholmen
        // Kråkholmen is for subscribers only: a dialog appears and no drawable is set.
        assertEquals("Endast för prenumeranter", dialogTitel());
        assertNull(((TouchImageView) a.findViewById(R.id.skiss)).getDrawable());
    }

    /**
     * Event times grow by 20 ms over all calls, so the gesture detector sees the events in order.
     */
    static long tid = 0;

    static void peka(TouchImageView v, int action, float... xy) {
        // Coordinates come in x,y pairs, one pair per pointer, with pointer ids 0 to n-1.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            pp[i] = new MotionEvent.PointerProperties();
            pp[i].id = i;
            pp[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            pc[i] = new MotionEvent.PointerCoords();
            pc[i].x = xy[2 * i];
            pc[i].y = xy[2 * i + 1];
            pc[i].pressure = 1;
            pc[i].size = 1;
        }
        tid += 20;
        // The arguments are downTime 0, eventTime tid, the pointer arrays, metaState and
        // buttonState 0, precision 1, deviceId and edgeFlags 0, a touchscreen source and flags 0.
        v.dispatchTouchEvent(MotionEvent.obtain(0, tid, action, n, pp, pc, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    /**
     * The first finger stays at (1000,1000) while the second moves along x from fran to till
     * pixels away in ten steps. The ratio till/fran is the requested scale, so 200 to 400 asks for
     * 2.
     */
    static void nyp(TouchImageView v, float fran, float till) {
        peka(v, MotionEvent.ACTION_DOWN, 1000, 1000);
        // POINTER_DOWN with pointer index 1 shifted into the action marks the second finger going
        // down.
        peka(v, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 1000, 1000, 1000 + fran, 1000);
        for (int i = 1; i <= 10; i++)
            peka(v, MotionEvent.ACTION_MOVE, 1000, 1000, 1000 + fran + (till - fran) * i / 10, 1000);
        peka(v, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 1000, 1000, 1000 + till, 1000);
        peka(v, MotionEvent.ACTION_UP, 1000, 1000);
    }

    static float[] matris(TouchImageView v) {
        float[] m = new float[9];
        v.getImageMatrix().getValues(m);
        return m;
    }

    @Test
    public void nypOchDragZoomarMellan1Och10() {
        TouchImageView v = visaSkiss(3).findViewById(R.id.skiss);
        assertEquals(1f, matris(v)[Matrix.MSCALE_X], 0f);
        nyp(v, 200, 400);
        assertTrue(matris(v)[Matrix.MSCALE_X] > 1.5f);
        nyp(v, 200, 4000);
        // 200 to 4000 asks for 20, which is clamped to 10, the sketch's maxZoom.
        assertEquals(10f, matris(v)[Matrix.MSCALE_X], 0.001f);
        nyp(v, 4000, 200);
        // Each pinch from 4000 to 200 asks for 1/20; the scale stops at 1.
        nyp(v, 4000, 200);
        assertEquals(1f, matris(v)[Matrix.MSCALE_X], 0.001f);

        float x = matris(v)[Matrix.MTRANS_X];
        peka(v, MotionEvent.ACTION_DOWN, 300, 300);
        peka(v, MotionEvent.ACTION_MOVE, 250, 320);
        peka(v, MotionEvent.ACTION_MOVE, 200, 340);
        peka(v, MotionEvent.ACTION_UP, 200, 340);
        // A drag from x 300 to 200 moves the image 100 px left without changing the scale.
        assertEquals(x - 100, matris(v)[Matrix.MTRANS_X], 0.001f);
        assertEquals(1f, matris(v)[Matrix.MSCALE_X], 0.001f);
    }

    @Test
    public void nyareZipIHamnbildsmappenGarForeAssets() throws Exception {
        Start.app();
        // 400×300 differs from the built-in 800×600 sketch, so the size shows which image was
        // loaded.
        Bitmap liten = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        liten.eraseColor(Color.YELLOW);
        File jpg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "583485.jpg");
        try (FileOutputStream os = new FileOutputStream(jpg)) {
            liten.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        ZipParameters p = new ZipParameters();
        p.setEncryptFiles(true);
        p.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
        p.setPassword("PLACEHOLDER");
        // The zip is named by the harbour number and holds an encrypted JPEG.
        new ZipFile(new File(SXK_MainActivity.appHamnBildDir, "583485.zip")).addFile(jpg, p);

        HActivity a = visaSkiss(2);         // Altarholmen
        assertEquals(400, bild(a).getWidth());
        assertEquals(300, bild(a).getHeight());
    }

    @Test
    public void gpsKraverPaslagenGpsOchHornkoordinater() {
        shadowOf(lm()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        HActivity a = visaSkiss(3);
        a.findViewById(R.id.skissGPS).performClick();
        assertEquals("Starta GPS", dialogTitel());

        shadowOf(lm()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        a = visaSkiss(1);                   // Kråkholmen saknar hörnkoordinater
        a.findViewById(R.id.skissGPS).performClick();
        assertEquals("Hörnkoordinater saknas", dialogTitel());
    }

    @Test
    public void gpsUtanBehorighetNollstalls() {
        shadowOf(lm()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        HActivity a = visaSkiss(3);
        a.findViewById(R.id.skissGPS).performClick();
        ShadowLooper.idleMainLooper();
        // Without location permission, gpsState goes back to 0 once the looper has run.
        assertEquals(0, a.gpsState);
    }

    @Test
    public void gpsRitarStjarnanDarPositionenArOchRaderDen() {
        shadowOf(lm()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        HActivity a = visaSkiss(3);
        HarbourEntry gluppo = SXK_MainActivity.hamnTabell[SXK_MainActivity.arkiv.getIndexIHamntabell()];
        Bitmap b = bild(a);
        // The pixel where the star will be drawn, kept to check later that it is restored.
        int bakgrund = b.getPixel(400, 300);

        a.findViewById(R.id.skissGPS).performClick();
        // dish2 shows right after the click; dish3 and gpsState 2 follow once the looper has run.
        assertEquals(R.drawable.dish2, knappBild(a));
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.dish3, knappBild(a));
        assertEquals(2, a.gpsState);

        position(58.015, 11.4);
        // With Gluppö's corner coordinates mKoord, 58.015 N 11.4 E lands at pixel (400, 300), the
        // centre of 800×600; PLatLng keeps x in longitude and y in latitude.
        PLatLng px = MapCorners.platLngToPixelLatLng(new PLatLng(58.015, 11.4), gluppo.mKoord, 800, 600);
        assertEquals(400, (int) px.longitude);
        assertEquals(300, (int) px.latitude);
        assertTrue(rod(b, 400, 300));
        // The star reaches at least 10 px up and to the left of its centre.
        assertTrue(rod(b, 390, 290));

        position(58.0175, 11.395);          // Flyttar stjärnan, den gamla platsen återställs
        // The value matches bakgrund exactly, and 58.0175 N 11.395 E lands near (200, 150).
        assertEquals(bakgrund, b.getPixel(400, 300));
        assertTrue(rod(b, 200, 150));

        position(58.03, 11.4);              // Utanför bilden: GPS stängs och stjärnan raderas
        assertEquals(R.drawable.dish1, knappBild(a));
        assertEquals(0, a.gpsState);
        assertTrue(!rod(b, 200, 150));

        a.findViewById(R.id.skissGPS).performClick();
        ShadowLooper.idleMainLooper();
        position(58.015, 11.4);
        assertTrue(rod(b, 400, 300));
        a.findViewById(R.id.skissGPS).performClick();   // Stäng av
        assertEquals(R.drawable.dish1, knappBild(a));
        // Switching off erases the star as well, and the fix at 11.41 E that follows draws
        // nothing.
        assertEquals(bakgrund, b.getPixel(400, 300));
        position(58.015, 11.41);
        assertEquals(bakgrund, b.getPixel(400, 300));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void helskarmVisarSkissenEnsamOchTillbaka() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        HActivity a = visaSkiss(3);
        // With two panes the sketch opens with appState 11, the text in c3 and the sketch in c4.
        assertEquals(11, HActivity.appState);
        assertTrue(a.getFragmentManager().findFragmentById(R.id.c3) instanceof HTFragment);
        assertTrue(a.getFragmentManager().findFragmentById(R.id.c4) instanceof HSFragment);
        a.findViewById(R.id.skissGPS).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, a.gpsState);

        a.findViewById(R.id.helskarm).performClick();
        ShadowLooper.idleMainLooper();
        // Full screen, with appState 14, stops GPS and shows only the sketch fragment tagged "V";
        // c3 is no longer in the layout.
        assertEquals(14, HActivity.appState);
        assertEquals(0, a.gpsState);
        assertNotNull(a.getFragmentManager().findFragmentByTag("V"));
        assertEquals(800, bild(a).getWidth());
        assertNull(a.findViewById(R.id.c3));

        TangentTest.tillbaka(a);
        // Back returns to the two-pane sketch.
        assertEquals(11, HActivity.appState);
        assertTrue(a.getFragmentManager().findFragmentById(R.id.c4) instanceof HSFragment);
    }
}
