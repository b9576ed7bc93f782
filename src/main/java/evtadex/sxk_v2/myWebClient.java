/*
 * Every link followed in the WebView sets SXK_MainActivity.appState to 31, and the page is not
 * loaded.
 */
package evtadex.sxk_v2;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class myWebClient extends WebViewClient
{

  @Override public boolean shouldOverrideUrlLoading(WebView vi, String url)
  {
    SXK_MainActivity.appState=31;
    return true;
  }

}
