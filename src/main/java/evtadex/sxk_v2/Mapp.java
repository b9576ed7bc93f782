/*
 * Shows the current filtered harbours as markers on a Google map and returns the one whose info
 * window is tapped. onMapReady runs adaptMap, which clears the map, applies the map type and adds
 * one marker for each harbour in trAktuell. The harbour whose number matches arkiv.getHamnNr()
 * gets a blue icon and the others red, with green variants for favourites. Once the tiles load,
 * the camera moves to that harbour. The map type is held in the static kartbild, so it lasts
 * between openings within the process and is also kept in the saved state.
 */
package evtadex.sxk_v2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class Mapp extends Activity implements OnMapReadyCallback
{
  /**
   * Radio buttons in map-type order; adaptMap checks entry kartbild-1.
   */
  private final static int[] kartTypTab=
      { R.id.instkKarta, R.id.instkSatellit, R.id.instkTerrain, R.id.instkHybrid };

  /**
   * Values 1 to 4 go straight to setMapType and match GoogleMap's normal, satellite, terrain and
   * hybrid types.
   */
  static int kartbild=1;
  MapFragment mMF=null;
  GoogleMap mMap=null;
  CameraUpdate cameraUpdate=null;
  LatLng aktHamnLatLng=null;


  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.mapp);
    if (savedInstanceState!=null)
    {
      kartbild=savedInstanceState.getInt("kartbild");
    }
    mMF=((MapFragment)getFragmentManager().findFragmentById(R.id.mappFrag));
    mMF.getMapAsync(this);    // this implementerar OnMapReadyCallback (onMapReady)
  }

  @Override public void onMapReady(GoogleMap googleMap)
  {
    mMap=googleMap;
    adaptMap(mMap);
    mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback()
    {
      @Override public void onMapLoaded()
      {
        // If no list entry matched the current harbour number, this is still null on first load
        // and the camera is not moved.
        if (aktHamnLatLng != null)
        {
          cameraUpdate=CameraUpdateFactory.newLatLngZoom(aktHamnLatLng, 12);
          mMap.animateCamera(cameraUpdate);
        }
      }
    });
    mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener()
    {
      @Override public void onInfoWindowClick(Marker marker)
      {
        // The caller receives the marker's title and latitude as "namn" and "latitude" with
        // RESULT_OK, and the activity closes.
        String namn=marker.getTitle();
        double lat=marker.getPosition().latitude;
        Intent returIntent=new Intent();
        returIntent.putExtra("namn", namn);
        returIntent.putExtra("latitude", lat);
        setResult(RESULT_OK, returIntent);
        finish();
      }
    });
  }

  public void onInstkRadioButtonClicked(View view)
  {
    // Any button other than map, satellite or hybrid counts as terrain (3). mMap must already be
    // set, so this needs onMapReady to have run.
    if (view.getId()==R.id.instkKarta)
      kartbild=1;
    else if (view.getId()==R.id.instkSatellit)
      kartbild=2;
    else if (view.getId()==R.id.instkHybrid)
      kartbild=4;
    else
      kartbild=3;
    mMap.setMapType(kartbild);
  }

  private void adaptMap(GoogleMap mapp)
  {
    mapp.clear();   // Markers from an earlier onMapReady are removed before they are added again
    try
    {
      // Without location permission this throws SecurityException, which is swallowed, leaving the
      // map without the my-location layer.
      mapp.setMyLocationEnabled(true);
    }
    catch (SecurityException e)
    {
    }
    ((RadioButton)findViewById(kartTypTab[kartbild-1])).setChecked(true); // Checkar rätt kartval
    mapp.setMapType(kartbild);

    LatLng hamnLatLng;
    BitmapDescriptor bmpRed, bmpBlue, bmpRed_green, bmpBlue_green;

    int aktHamn=SXK_MainActivity.arkiv.getHamnNr();

    bmpRed=BitmapDescriptorFactory.fromResource(R.raw.map2_anchor_r);
    bmpBlue=BitmapDescriptorFactory.fromResource(R.raw.map2_anchor_b);
    bmpRed_green=BitmapDescriptorFactory.fromResource(R.raw.map2_anchor_rg);
    bmpBlue_green=BitmapDescriptorFactory.fromResource(R.raw.map2_anchor_bg);

    for (int i=0; i<SXK_MainActivity.trAktuellLgd; i++)
    {
      HarbourEntry hE=SXK_MainActivity.hamnTabell[SXK_MainActivity.trAktuell[i]];
      hamnLatLng=new LatLng(hE.latitude, hE.longitude);
      if (hE.harbourNr==aktHamn)
      {
        aktHamnLatLng=hamnLatLng;
        if ((hE.selectionState&0x10)!=0)
          mapp.addMarker(new MarkerOptions().position(hamnLatLng).title(hE.name).snippet(hE.orientationName).
              icon(bmpBlue_green));
        else
          mapp.addMarker(new MarkerOptions().position(hamnLatLng).title(hE.name).snippet(hE.orientationName).
              icon(bmpBlue));
      }
      else
      {
        if ((hE.selectionState&0x10)!=0)
          mapp.addMarker(new MarkerOptions().position(hamnLatLng).title(hE.name).snippet(hE.orientationName).
              icon(bmpRed_green));
        else
          mapp.addMarker(new MarkerOptions().position(hamnLatLng).title(hE.name).snippet(hE.orientationName).
              icon(bmpRed));
      }
    }
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    mMF.onPause();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    mMF.onResume();
    // Asks for the map again on each resume, so adaptMap runs again and replaces its markers.
    mMF.getMapAsync(this);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    mMF.onSaveInstanceState(outState);
    outState.putInt("kartbild", kartbild);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedState)
  {
    super.onRestoreInstanceState(savedState);
    kartbild=savedState.getInt("kartbild");


  }
}
