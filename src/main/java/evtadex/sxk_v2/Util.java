/*
 * Static helpers for network state, the wlan0 hardware address, harbour index lookup, reading raw
 * resources and a size-capped trace buffer in SXK_MainActivity.trsb. They depend on
 * SXK_MainActivity.context and hamnTabell being set first.
 */
package evtadex.sxk_v2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

public class Util
{
  static boolean connectedWIFI=false, connectedMobile=false;

  /**
   * Resets both flags, then sets at most one from the active network; with no ConnectivityManager
   * or no active network both stay false. The three checks below call it first, so each reflects
   * the network at call time.
   */
  public static void isNetworkConnected()           // statiska bool:s
  {
    connectedWIFI=connectedMobile=false;
    ConnectivityManager cm=(ConnectivityManager)SXK_MainActivity.context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (cm==null)
      return;
    NetworkInfo ni=cm.getActiveNetworkInfo();
    if (ni==null)
      return;
    connectedWIFI=ni.isConnected() && ni.getType()==ConnectivityManager.TYPE_WIFI;
    connectedMobile=ni.isConnected() && ni.getType()==ConnectivityManager.TYPE_MOBILE;
  }

  public static boolean isNetworkAvailable()
  {
    isNetworkConnected();
    // The two booleans are joined with no separator, e.g. "iNA.1 truefalse".
    tr("iNA.1 "+connectedWIFI+connectedMobile);
    return (connectedWIFI | connectedMobile);
  }

  public static boolean isWIFIAvailable()
  {
    isNetworkConnected();
    return connectedWIFI;
  }

  public static boolean isMobileAvailable()
  {
    isNetworkConnected();
    return  connectedMobile;
  }

  // Hämta MAC-adress på denna enhet (wlan0)
  public static String getMacAddr() // returnerar hexsträng utan avskiljare, "" eller "020000000000"
  {
    try
    {
      List<NetworkInterface> all=Collections.list(NetworkInterface.getNetworkInterfaces());
      for (NetworkInterface nif : all)
      {
        // Only wlan0 is examined. The result is uppercase hex with no separators, "" if wlan0 has
        // no hardware address, or "020000000000" when wlan0 is absent or the lookup throws.
        if (!nif.getName().equalsIgnoreCase("wlan0"))
          continue;

        byte[] macBytes=nif.getHardwareAddress();
        if (macBytes==null)
        {
          return "";
        }

        StringBuilder res1=new StringBuilder();
        for (byte b : macBytes)
        {
          res1.append(String.format("%02X", b));
        }
        return res1.toString();
      }
    }
    catch (Exception ex)
    {
    }
    return "020000000000";
  }

  public static int computeIndexInHamntabell(int hamnNr)
  {
    for (int i=0; i<SXK_MainActivity.hamnTabell.length; i++)
    {
      if (SXK_MainActivity.hamnTabell[i].harbourNr==hamnNr)
        return i;
    }
    // Returns 0 when no entry matches, the same value as a match at the first index.
    return 0;
  }

  public static String readRawResourceToString(int id)
  {
    String str=null;
    try
    {
      InputStream inputStream=SXK_MainActivity.context.getResources().openRawResource(id);
      BufferedInputStream bis=new BufferedInputStream(inputStream);
      InputStreamReader reader=new InputStreamReader(bis, StandardCharsets.UTF_8);
      char[] buffer=new char[20000];
      int charCount;

      // The reader decodes the UTF-8 across reads, so a character split between chunks stays whole.
      while ((charCount=reader.read(buffer, 0, 20000))>0)
      {
        String str2=new String(buffer, 0, charCount);
        if (str==null)
        {
          str=str2;
        }
        else
        {
          str=str.concat(str2);
        }
      }
      inputStream.close();
      bis.close();
    }
    catch (Exception e)
    {
    }
    return str;
  }

  public static void tr(String str)
  {
    if (SXK_MainActivity.trsb==null)
      SXK_MainActivity.trsb=new StringBuilder(900);
    // Appends only while under 800 characters, so the last entry may take it past that; each entry
    // ends with '|'.
    if (SXK_MainActivity.trsb.length()<800)
      SXK_MainActivity.trsb.append(str).append('|');
  }

  public static String getTr()
  {
    // Needs tr to have been called at least once, because trsb is created there.
    return SXK_MainActivity.trsb.toString();
  }

}
