/*
 * A single compile-time flag, LOG, fixed at false.
 */
package evtadex.sxk_v2;

public class MyD
{
  static final boolean LOG=false;

}
