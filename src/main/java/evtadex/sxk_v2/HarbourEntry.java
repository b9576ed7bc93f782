/*
 * Holds one harbour's text, position, mooring facts and the four corners of its chart image. Each
 * mooring and favourite setter keeps its field and one bit of selectionState in step; the list
 * codes, map icons and favourite label read those bits. compareTo orders by harbourNr or by name,
 * chosen by the static SXK_MainActivity.rButtonLatitud at the moment of comparison, so a sort
 * follows whichever setting is in force then.
 */
package evtadex.sxk_v2;

public class HarbourEntry implements Comparable<HarbourEntry>
{
  /**
   * Starts at 1; the feature setters below leave bit 0 alone, and the list's code lookup drops it.
   */
  public int selectionState=1;    // 16 - favorit, 8 - långsidesförtöjning, 4 - ankring, 2 - bojar
  public int harbourId=0;
  public int harbourNr=0;
  public int version=0;
  public String name=null;
  public String orientationName=null;
  public String description=null;
  public String navigation=null;
  public double latitude=0;
  public double longitude=0;
  public int nrOfBuoys=0;
  public boolean hasAnchorageMooring=false;
  public boolean hasLongSideMooring=false;
  public boolean isFavourite=false;

  /**
   * Corner coordinates of the harbour image, read by MapCorners.platLngToPixelLatLng; the getPlY
   * and setPlY accessors work directly on its four points.
   */
  public MapCorners mKoord=new MapCorners();

  @Override
  public int compareTo(HarbourEntry obj)
  {
    // In latitude mode a larger harbourNr sorts first: comparing 5 with 3 returns -1, so 5 comes
    // before 3. Otherwise names compare with String.compareTo, which is case-sensitive and throws
    // if a name is null.
    if (SXK_MainActivity.rButtonLatitud)
    {
      if (harbourNr==obj.harbourNr)
        return 0;
      else if (harbourNr>obj.harbourNr)
        return -1;                      // minusvärde flyttar den högre latituden in bland de lägre i listan
      else
        return 1;
    }
    else
      return(this.name.compareTo(obj.name));
  }

  public int getSelectionState()
  {
    return selectionState;
  }

  public int getHarbourId()
  {
    return harbourId;
  }

  public int getHarbourNr()
  {
    return harbourNr;
  }

  public int getVersion()
  {
    return version;
  }

  public String getName()
  {
    return name;
  }

  public String getOrientationName()
  {
    return orientationName;
  }

  public String getDescription()
  {
    return description;
  }

  public String getNavigation()
  {
    return navigation;
  }

  public double getLatitude()
  {
    return latitude;
  }

  public double getLongitude()
  {
    return longitude;
  }

  public int getNrOfBuoys()
  {
    return nrOfBuoys;
  }

  public boolean getHasAnchorageMooring()
  {
    return hasAnchorageMooring;
  }

  public boolean isHasLongSideMooring()
  {
    return hasLongSideMooring;
  }

  public boolean getIsFavourite()
  {
    return isFavourite;
  }

  public double getPlY1_Lat()
  {
    return mKoord.h1.latitude;
  }

  public double getPlY1_Long()
  {
    return mKoord.h1.longitude;
  }

  public double getPlY2_Lat()
  {
    return mKoord.h2.latitude;
  }

  public double getPlY2_Long()
  {
    return mKoord.h2.longitude;
  }

  public double getPlY3_Lat()
  {
    return mKoord.h3.latitude;
  }

  public double getPlY3_Long()
  {
    return mKoord.h3.longitude;
  }

  public double getPlY4_Lat()
  {
    return mKoord.h4.latitude;
  }

  public double getPlY4_Long()
  {
    return mKoord.h4.longitude;
  }

  public void setSelectionState(int selectionState)
  {
    this.selectionState=selectionState;
  }

  public void setHarbourId(int harbourId)
  {
    this.harbourId=harbourId;
  }

  public void setHarbourNr(int harbourNr)
  {
    this.harbourNr=harbourNr;
  }

  public void setName(String name)
  {
    this.name=name;
  }

  public void setOrientationName(String orientationName)
  {
    this.orientationName=orientationName;
  }

  public void setDescription(String description)
  {
    this.description=description;
  }

  public void setNavigation(String navigation)
  {
    this.navigation=navigation;
  }

  public void setLatitude(double latitude)
  {
    this.latitude=latitude;
  }

  public void setLongitude(double longitude)
  {
    this.longitude=longitude;
  }

  public void setNrOfBuoys(int nrOfBuoys)
  {
    this.nrOfBuoys=nrOfBuoys;
    // A positive count sets bit 2; zero or negative clears it. The mask 127-2 is 125, which also
    // clears bits 7 and up; the three setters below use the same pattern.
    if (nrOfBuoys>0)
      this.selectionState|=2;
    else
      this.selectionState&=127-2;       // nollställer endast denna bit
  }

  public void setHasAnchorageMooring(boolean hasAnchorageMooring)
  {
    this.hasAnchorageMooring=hasAnchorageMooring;
    if (hasAnchorageMooring)
      this.selectionState|=4;
    else
      this.selectionState&=127-4;
  }

  public void setHasLongSideMooring(boolean hasLongSideMooring)
  {
    this.hasLongSideMooring=hasLongSideMooring;
    if (hasLongSideMooring)
      this.selectionState|=8;
    else
      this.selectionState&=127-8;
  }

  public void setIsFavourite(boolean isFavourite)
  {
    this.isFavourite=isFavourite;
    // Sets or clears bit 16, the bit HTFragment toggles directly without changing isFavourite.
    if (isFavourite)
      this.selectionState|=16;
    else
      this.selectionState&=127-16;
  }

  public void setPlY1_Lat(double y1Lat)
  {
    mKoord.h1.latitude=y1Lat;

  }

  public void setPlY1_Long(double y1Long)
  {
    mKoord.h1.longitude=y1Long;
  }

  public void setPlY2_Lat(double y2Lat)
  {
    mKoord.h2.latitude=y2Lat;
  }

  public void setPlY2_Long(double y2Long)
  {
    mKoord.h2.longitude=y2Long;
  }

  public void setPlY3_Lat(double y3Lat)
  {
    mKoord.h3.latitude=y3Lat;
  }

  public void setPlY3_Long(double y3Long)
  {
    mKoord.h3.longitude=y3Long;
  }

  public void setPlY4_Lat(double y4Lat)
  {
    mKoord.h4.latitude=y4Lat;
  }

  public void setPlY4_Long(double y4Long)
  {
    mKoord.h4.longitude=y4Long;
  }

}
