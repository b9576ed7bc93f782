/*
 * Feeds the current filtered harbour list to list rows: trAktuell holds indexes into the harbour
 * array and trAktuellLgd the count in use, so position n shows hamnTabell[trAktuell[n]].
 */
package evtadex.sxk_v2;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class HamnListAdapter extends BaseAdapter
{
  private final Context context;
  private final HarbourEntry[] hamnTabell;

  /**
   * Indexed by selectionState shifted right by one, so bits 2, 4, 8 and 16 give B, A, L and F; a
   * state of 22 (16+4+2) gives index 11, " FAB".
   */
  private final String koder[]=
      {"    ", "   B", "   A", "  AB", "   L", "  LB", "  LA", " LAB",
          "   F", "  FB", "  FA", " FAB", "  FL", " FLB", " FLA", "FLAB"};

  public HamnListAdapter(Context context, HarbourEntry[] values)
  {
    Log.d("SXK", "HamnListAdapter start");
    this.context=context;
    this.hamnTabell=values;
  }

  @Override
  public int getCount()
  {
    return SXK_MainActivity.trAktuellLgd;
  }

  @Override
  public Object getItem(int position)
  {
    return hamnTabell[SXK_MainActivity.trAktuell[position]];
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    View rowView=convertView;
    // A recycled row is reused; a new one is inflated only when none is passed in.
    if (rowView==null)
    {
      LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      rowView=inflater.inflate(R.layout.hamnitem, null);
    }

    HarbourEntry item=(HarbourEntry)getItem(position);

    TextView textView1=rowView.findViewById(R.id.hamnshort);
    textView1.setText(item.name);
    TextView textView2=rowView.findViewById(R.id.orienteringsnamnshort);
    textView2.setText(item.orientationName);
    TextView textView3=rowView.findViewById(R.id.koder);
    textView3.setText(koder[item.selectionState>>1]);
    return rowView;
  }

}
