/*
 * Holds a response's four fields; the constructor sets strings to null and numbers to zero.
 */
package evtadex.sxk_v2;

public class JsRespA
{
  public String subscriptionEndDate;
  public String message;
  public int currentHarbourTextPictureVersion;
  public int returnCode;

  public JsRespA()
  {
    subscriptionEndDate=null;
    message=null;
    currentHarbourTextPictureVersion=0;
    returnCode=0;
  }


}
