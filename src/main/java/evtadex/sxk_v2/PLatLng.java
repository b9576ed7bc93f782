/*
 * Mutable latitude and longitude pair; MapCorners also uses it for pixel row and column.
 */
package evtadex.sxk_v2;

public class PLatLng
{
  double latitude;
  double longitude;

  PLatLng()
  {
    latitude=0;
    longitude=0;
  }

  PLatLng(double lat, double lng)
  {
    latitude=lat;
    longitude=lng;
  }

}
