/*
 * DBRect for geographic rectangles as filled by WGSBounds.convertToWGSRect, where left holds north
 * latitude and right holds south latitude, so its ordering rule expects right <= left.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect;

import android.os.Parcel;

public class WGSRect extends DBRect
{
    public WGSRect()
    {
        super();
    }
    /**
     * Arguments pass through by position, so the first value is stored in left and the second in
     * top.
     */
    public WGSRect(double top, double left, double bottom, double right)
    {
        super(top, left, bottom, right);
    }

    public WGSRect(WGSRect other)
    {
        super(other.left, other.top, other.right, other.bottom);
    }


    @Override
    public boolean isOrderedCorrectly()
    {
        // Overrides the ordering logic of DBRect
        if (right  > left) return false;
        if (top    > bottom) return false;
        return true;
    }


    public static WGSRect readFromParcel(Parcel in)
    {
        WGSRect result = new WGSRect();
        result.left  = in.readDouble();
        result.top = in.readDouble();
        result.right  = in.readDouble();
        result.bottom = in.readDouble();
        return result;
    }
}
