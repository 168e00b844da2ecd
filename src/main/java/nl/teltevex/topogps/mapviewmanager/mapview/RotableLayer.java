/*
 * ViewGroup that is rotated about a pivot and converts points between its parent's coordinates and
 * the map xy space. It stores a base size and a scale, whose product sets each child's exact
 * measured size. It also keeps a pivot in xy without offsets, whose scaled value becomes the view
 * pivot. The offsets are added when going to xy and removed when going back. setScale and
 * setScaledPivot both refresh the view pivot, so they must run before conversions that rely on it.
 */
package nl.teltevex.topogps.mapviewmanager.mapview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;

public class RotableLayer extends ViewGroup
{
    private int baseWidth;
    private int baseHeight;
    private int scaledWidth;
    private int scaledHeight;
    private double scale = 1.0;
    /**
     * Pivot in xy with the offsets removed; setScaledPivot subtracts them and getScaledPivot adds
     * them back.
     */
    private DBPoint scaledPivot = new DBPoint(0.0,0.0);
    private int horizontalOffset = 0;
    private int verticalOffset = 0;
    
    public RotableLayer(Context context)
    {
        super(context);
    }

    public int getHorizontalOffset() {return horizontalOffset;}
    public int getVerticalOffset() {return verticalOffset;}

    public void setOffset(int horizontalOffset, int verticalOffset)
    {
        this.horizontalOffset = horizontalOffset;
        this.verticalOffset = verticalOffset;
    }

    public void setScale(double scale)
    {
        // The scale changes both the measured child size and the view pivot, which is the stored
        // pivot times the scale.
        this.scale = scale;
        updateScaledWidth();
        updatePivot();
    }
    
    public DBPoint xyFromParentCoordinates(DBPoint parentCoordinates)
    {
        double rotationRadians = Math.toRadians(getRotation());
        
        // Zero rotation reduces to adding the offsets.
        if (rotationRadians == 0.0)
        {
            return new DBPoint(parentCoordinates.x + horizontalOffset, parentCoordinates.y + verticalOffset);
        } else
        {
            double cosA = Math.cos(rotationRadians);
            double sinA = Math.sin(rotationRadians);

            double HC = scaledPivot.x;
            double VC = scaledPivot.y;
            
            double DX = parentCoordinates.x - HC;
            double DY = parentCoordinates.y - VC;

            // Rotates the point about the pivot by minus the view rotation, then adds the offsets;
            // at 90 degrees, with pivot and offsets at zero, (10, 0) maps to about (0, -10).
            double xyX = HC + (DX * cosA) + (DY * sinA) + horizontalOffset;
            double xyY = VC - (DX * sinA) + (DY * cosA) + verticalOffset;

            return new DBPoint(xyX,xyY);
        }
    }

    public DBPoint unscaled_xyFromUnscaledParentCoordinates(DBPoint parentCoordinates)
    {
        double rotationRadians = Math.toRadians(getRotation());
        
        if (rotationRadians == 0.0)
        {
            return new DBPoint(parentCoordinates.x + horizontalOffset * scale, parentCoordinates.y + verticalOffset * scale);
        } else
        {
            double cosA = Math.cos(rotationRadians);
            double sinA = Math.sin(rotationRadians);

            // Works in scaled pixels: the pivot is the view pivot, which is already scaled, and
            // the offsets are multiplied by the scale.
            double HC = getPivotX();
            double VC = getPivotY();
            
            double DX = parentCoordinates.x - HC;
            double DY = parentCoordinates.y - VC;

            double xyX = HC + (DX * cosA) + (DY * sinA) + horizontalOffset * scale;
            double xyY = VC - (DX * sinA) + (DY * cosA) + verticalOffset * scale;

            return new DBPoint(xyX,xyY);
        }
    }

    public DBPoint parentCoordinatesFrom_xy(DBPoint _xy_coordinate)
    {
        double rotationRadians = Math.toRadians(getRotation());
        
        if (rotationRadians == 0.0)
        {
            return new DBPoint(_xy_coordinate.x - horizontalOffset, _xy_coordinate.y - verticalOffset);
        } else
        {
            double cosA = Math.cos(rotationRadians);
            double sinA = Math.sin(rotationRadians);

            double HC = scaledPivot.x;
            double VC = scaledPivot.y;
            
            // Inverse of xyFromParentCoordinates: the offsets come off first, then the point is
            // rotated by the view angle; (0, -10) at 90 degrees returns about (10, 0).
            double DX = _xy_coordinate.x - horizontalOffset - HC;
            double DY = _xy_coordinate.y - verticalOffset   - VC;
            
            double xyX = HC + (DX * cosA) - (DY * sinA);
            double xyY = VC + (DX * sinA) + (DY * cosA);

            return new DBPoint(xyX,xyY);
        }
    }

    public void setScaledPivot(DBPoint _xy_coordinate)
    {
        scaledPivot = new DBPoint(_xy_coordinate.x - horizontalOffset, _xy_coordinate.y - verticalOffset);
        updatePivot();
    }

    public DBPoint getScaledPivot()
    {
        return new DBPoint(scaledPivot.x + horizontalOffset, scaledPivot.y + verticalOffset);
    }

    private void updatePivot()
    {
        setPivotX((float)(scaledPivot.x * scale));
        setPivotY((float)(scaledPivot.y * scale));

    }

    public void setSize(int width, int height)
    {
        baseWidth = width;
        baseHeight = height;
        updateScaledWidth();
    }

    private void updateScaledWidth()
    {
        // Rounded up, so a base of 101 at scale 0.5 gives 51.
        scaledWidth = (int) Math.ceil(baseWidth * scale);
        scaledHeight = (int) Math.ceil(baseHeight * scale);
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int width = r - l;
        int height = b - t;

        for (int i = 0; i < this.getChildCount(); i++)
        {
            View child = this.getChildAt(i);
            if (child.getVisibility() != GONE)
            {
                // Children fill the layer's own bounds from the origin; GONE children are skipped.
                child.layout(0, 0, width, height);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {

        // Every child, visible or not, is measured at exactly the scaled size, while the layer
        // takes the size offered by its parent's spec.
        int widthMeasureSpecMax  = MeasureSpec.makeMeasureSpec(scaledWidth,  MeasureSpec.EXACTLY);
        int heightMeasureSpecMax = MeasureSpec.makeMeasureSpec(scaledHeight, MeasureSpec.EXACTLY);

        for(int i = 0; i < this.getChildCount(); i++)
        {
            View child = this.getChildAt(i);
            child.measure(widthMeasureSpecMax,heightMeasureSpecMax);
        }

        int wmeasuredSpec = MeasureSpec.getSize(widthMeasureSpec);
        int hmeasuredSpec = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(resolveSize(wmeasuredSpec, widthMeasureSpec), resolveSize(hmeasuredSpec, heightMeasureSpec));
    }

}
