/*
 * Axis-aligned rectangle of doubles with public mutable edges, where y grows downward, so an
 * ordered rectangle has left <= right and top <= bottom. Factories and copy constructors build
 * instances, and accessors derive size, corners and center. isNormalRect combines the NaN,
 * infinity, zero-area and ordering checks. joinDBRect and setOrigin change the rectangle in place,
 * while scaling and cropping return new ones. The parcel helpers write and read the edges in the
 * fixed order left, top, right, bottom.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect;

import android.os.Parcel;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;

public class DBRect
{
    /**
     * Half the size goes on each side of the center; e.g. center (10,20), width 4, height 6 gives
     * left 8, top 17, right 12, bottom 23.
     */
    public static DBRect rectWithCenter(DBPoint center, double width, double height)
    {
        return new DBRect(center.x - width / 2.0d, center.y - height / 2.0d, center.x + width / 2.0d, center.y + height / 2.0d);
    }

    public DBRect()
    {
        this(0.0,0.0,0.0,0.0);
    }

    public DBRect(double left, double top, double right, double bottom)
    {
        this.left=left;
        this.right=right;
        this.top=top;
        this.bottom=bottom;
    }

    public DBRect(DBRect other)
    {
        this(other.left, other.top, other.right, other.bottom);
    }

    public double getWidth()
    {
        return right-left;
    }
    public double getHeight()
    {
        return bottom-top;
    }

    public DBPoint  getOrigin()
    {
        return new DBPoint(left, top);
    }

    public DBPoint  getTopLeft     ()
    {
        return new DBPoint(left, top);
    }

    public DBPoint  getBottomRight ()
    {
        return new DBPoint(right, bottom);
    }

    public DBPoint  getTopRight    ()
    {
        return new DBPoint(right, top);
    }

    public DBPoint  getBottomLeft  ()
    {
        return new DBPoint(left, bottom);
    }


    /**
     * Only left and top move while right and bottom stay put, so this resizes the rectangle rather
     * than shifting it.
     */
    public void setOrigin( DBPoint origin )
    {
        left=origin.x;
        top=origin.y;
    }

    /**
     * Points on the edges count as inside. The test assumes an ordered rectangle, because with
     * right < left or bottom < top no point can pass.
     */
    public boolean containsPoint(DBPoint point)
    {
        if (point.x < left)
        {
            return false;
        }
        if (point.x > right)
        {
            return false;
        }
        if (point.y > bottom)
        {
            return false;
        }
        if (point.y < top)
        {
            return false;
        }
        return true;
    }

    /**
     * Checks only the four corners of the argument, which is enough when both rectangles are
     * ordered.
     */
    public boolean containsRect(DBRect rect)
    {
        if (!containsPoint(new DBPoint(rect.left, rect.top)))
        {
            return false;
        }
        if (!containsPoint(new DBPoint(rect.left, rect.bottom)))
        {
            return false;
        }
        if (!containsPoint(new DBPoint(rect.right, rect.top)))
        {
            return false;
        }
        if (!containsPoint(new DBPoint(rect.right, rect.bottom)))
        {
            return false;
        }
        return true;
    }

    /**
     * e.g. factor 2 on a 4 by 6 rectangle gives 8 by 12 around the same center, and a factor below
     * 1 shrinks it.
     */
    public DBRect scaledRectAroundCenter(double factor)
    {
        return DBRect.rectWithCenter(getCenter(), getWidth() * factor, getHeight() * factor);
    }

    @Override
    public String toString()
    {
       return "left= "+left+" top= "+top+" right="+right+" bottom="+bottom;
    }

    public DBPoint getCenter()
    {
        double cx = (left+right)/2;
        double cy = (top+bottom)/2;
        return new DBPoint(cx,cy);
    }

    /**
     * Grows this rectangle in place to the smallest box covering both rectangles. A null argument
     * leaves it unchanged.
     */
    public void joinDBRect(DBRect otherRect)
    {
        if (otherRect==null) return;
        if (otherRect.bottom  > this.bottom)
        {
            this.bottom = otherRect.bottom;
        }
        if (otherRect.top     < this.top)
        {
            this.top =  otherRect.top;
        }
        if (otherRect.left    < this.left)
        {
            this.left =  otherRect.left;
        }
        if (otherRect.right   > this.right)
        {
            this.right =  otherRect.right;
        }
    }

    public boolean isNan()
    {
        if (Double.isNaN(left)) return true;
        if (Double.isNaN(top)) return true;
        if (Double.isNaN(right)) return true;
        if (Double.isNaN(bottom)) return true;
        return false;

    }

    public boolean isInfinite()
    {
        if (Double.isInfinite(left)) return true;
        if (Double.isInfinite(right)) return true;
        if (Double.isInfinite(top)) return true;
        if (Double.isInfinite(bottom)) return true;
        return false;
    }

    /**
     * Uses exact equality, so a very thin but not exactly flat rectangle does not count as
     * zero-area.
     */
    public boolean hasZeroArea()
    {
        if (top==bottom) return true;
        if (left==right) return true;
        return false;
    }

    public boolean isOrderedCorrectly()
    {
        // WGSRect overrides this with different logic
        if (right  < left) return false;
        if (top    > bottom) return false;
        return true;
    }

    /**
     * isOrderedCorrectly is dispatched virtually, so subclasses such as WGSRect apply their own
     * ordering rule here.
     */
    public boolean isNormalRect()
    {
        if (isNan())               return false;
        if (isInfinite())          return false;
        if (hasZeroArea())         return false;
        if (!isOrderedCorrectly()) return false;
        return true;
    }

    /**
     * A null rect is written as four NaN values, so readFromParcel returns a rect whose isNan is
     * true. The write order must match the read order.
     */
    public static void writeToParcel(DBRect rect, Parcel out)
    {
        if (rect==null) rect = new DBRect(Double.NaN, Double.NaN, Double.NaN, Double.NaN);
        out.writeDouble(rect.left);
        out.writeDouble(rect.top);
        out.writeDouble(rect.right);
        out.writeDouble(rect.bottom);
    }
    public static DBRect readFromParcel(Parcel in)
    {
        DBRect result = new DBRect();
        result.left  = in.readDouble();
        result.top = in.readDouble();
        result.right  = in.readDouble();
        result.bottom = in.readDouble();
        return result;
    }

    /**
     * A positive margin moves every edge inward; e.g. margin 1 on left 0 and right 10 gives 1 and
     * 9. A margin above half the width leaves right < left.
     */
    public DBRect cropWithMargin(double margin)
    {
        DBRect result = new DBRect();

        result.left    = left   + margin;
        result.right   = right  - margin;
        result.top     = top    + margin;
        result.bottom  = bottom - margin;
         return result;
    }

    public double left;
    public double right;
    public double top;
    public double bottom;
}
