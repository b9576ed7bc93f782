/*
 * Converts a position to a pixel row and column in a harbour image by bilinear interpolation
 * between the image's four corner coordinates.
 */
package evtadex.sxk_v2;

public class MapCorners           // HarbourEntry har en MapCorners
{
  PLatLng h1;
  PLatLng h2;
  PLatLng h3;
  PLatLng h4;

  MapCorners()
  {
    h1=new PLatLng(0, 0);
    h2=new PLatLng(0, 0);
    h3=new PLatLng(0, 0);
    h4=new PLatLng(0, 0);
  }

  // Bilinjär omräkning av en position till pixelkoordinater i bilden
  public static PLatLng platLngToPixelLatLng(PLatLng p, MapCorners m, double imWidth, double imHeight)
  {
    double a=(p.longitude-m.h4.longitude)/(m.h3.longitude-m.h4.longitude);
    double b=(p.longitude-m.h1.longitude)/(m.h2.longitude-m.h1.longitude);
    double c=(p.latitude-m.h4.latitude)/(m.h1.latitude-m.h4.latitude);
    double d=(p.latitude-m.h3.latitude)/(m.h2.latitude-m.h3.latitude);
    double q2=1.0-(b-a)*(d-c);
    // For a rectangle, a equals b and c equals d, so q2 is 1: a point halfway gives (imHeight/2,
    // imWidth/2). The latitude field holds the row and the longitude field the column.
    return new PLatLng(imHeight*(1.0-(c+a*(d-c))/q2),imWidth*(a+(b-a)*c)/q2);
  }

}
