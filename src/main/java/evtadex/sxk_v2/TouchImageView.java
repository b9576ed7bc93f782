/*
 * Draws an image through its own Matrix, which touch gestures change in place. Pinches go through
 * a ScaleGestureDetector that scales around the fingers' focus point, while one-finger moves
 * translate by the distance from the last point. The zoom field tracks the total scale, so each
 * pinch step can be clamped to the range 1 to maxZoom.
 */
package evtadex.sxk_v2;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Hamnskissen: en bild som användaren zoomar med två fingrar (mellan 1 och maxZoom) och drar med
 * ett, genom bildmatrisen.
 */
public class TouchImageView extends ImageView
{
  private final Matrix matrix=new Matrix();
  private final PointF last=new PointF();
  private final ScaleGestureDetector scaleDetector;
  private float maxZoom=3f;
  private float zoom=1f;

  public TouchImageView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    setScaleType(ScaleType.MATRIX);
    scaleDetector=new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener()
    {
      @Override public boolean onScale(ScaleGestureDetector detector)
      {
        // The step is limited so that zoom*factor stays in range: zoom 2, maxZoom 3 and a detector
        // factor of 2 give min(1.5, 2) = 1.5, so zoom ends at 3.
        float factor=Math.max(1f/zoom, Math.min(maxZoom/zoom, detector.getScaleFactor()));
        zoom*=factor;
        matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        setImageMatrix(matrix);
        return true;
      }
    });
  }

  public void setMaxZoom(float max)
  {
    maxZoom=max;
  }

  public void setZoom(float scale)
  {
    zoom=Math.max(1f, Math.min(maxZoom, scale));
    // setScale replaces the whole matrix, so any earlier pan is dropped and the image goes back to
    // the origin.
    matrix.setScale(zoom, zoom);
    setImageMatrix(matrix);
  }

  @Override public boolean onTouchEvent(MotionEvent event)
  {
    // The detector gets every event before the switch, so it sees each pointer go down and up.
    scaleDetector.onTouchEvent(event);
    switch (event.getActionMasked())
    {
      case MotionEvent.ACTION_DOWN:
        last.set(event.getX(), event.getY());
        break;
      case MotionEvent.ACTION_POINTER_UP:         // Fortsätt dra med fingret som är kvar
        // With two fingers, lifting index 0 leaves index 1 and the other way round; resetting last
        // keeps the next move from jumping.
        int kvar=event.getActionIndex()==0 ? 1 : 0;
        last.set(event.getX(kvar), event.getY(kvar));
        break;
      case MotionEvent.ACTION_MOVE:
        // Moves pan only with one finger and no pinch running; last is updated in every case, so
        // the next drag starts from where the finger is now.
        if (!scaleDetector.isInProgress() && event.getPointerCount()==1)
        {
          matrix.postTranslate(event.getX()-last.x, event.getY()-last.y);
          setImageMatrix(matrix);
        }
        last.set(event.getX(), event.getY());
        break;
    }
    // Consuming every event keeps the following MOVE and UP events coming to this view.
    return true;
  }

}
