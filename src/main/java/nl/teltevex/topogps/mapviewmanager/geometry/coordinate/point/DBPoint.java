/*
 * Holds an immutable pair of decimal-degree values, with x as latitude and y as longitude. The
 * arithmetic helpers, scaling and the copy constructor all build new instances and never change
 * the receiver. Conversions to android.graphics.Point round each axis to the nearest int. equals
 * and hashCode both work on the exact double bit patterns, so they stay consistent with each
 * other. writeToParcel and the Parcel constructor must read and write x then y in the same order.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

/**
 Class DBPoint in x , y values in decimal degrees (x, y === lat, lon)
 Don't use it to store values in pixels
 instead use class Point
 */
public final class DBPoint implements Parcelable {

    /**
     * Both fields are final, so a DBPoint never changes after construction; sharing one instance
     * between callers cannot leak edits.
     */
    public final double x; // lat
    public final double y; // lon


    /**
     * Copies the two doubles from p; p must not be null, or the field access throws
     * NullPointerException.
     */
    public DBPoint(DBPoint p){
        this.x =  p.x;
        this.y =  p.y;
    }//----------------------------------------------------------------------------------------------------------------------

    public DBPoint( double x, double y){
        this.x = x;
        this.y = y;
    }//----------------------------------------------------------------------------------------------------------------------

    /**
     * Math.round rounds half up before the int cast, so 52.5 gives 53 and -4.5 gives -4; values
     * beyond int range saturate at Integer.MIN_VALUE or MAX_VALUE.
     */
    public int rx(){
        return (int) Math.round(x);
    }//----------------------------------------------------------------------------------------------------------------------

    public int ry(){
        return (int) Math.round(y);
    }//----------------------------------------------------------------------------------------------------------------------

    /**
     * Rounds the raw degree values, so this only gives meaningful pixels when x and y already hold
     * pixel-scaled numbers, such as the result of scale().
     */
    public Point pointValue(){
        return(new Point( (int) Math.round(this.x), (int) Math.round(this.y) ) );
    }//----------------------------------------------------------------------------------------------------------------------

    /**
     * Multiplies before rounding, so sub-degree precision survives: x=52.37 at 100 pixels per
     * degree gives 5237, not 5200.
     */
    public Point scaledPointValue( double pixelsPerDegree ){
        return(new Point( (int) Math.round(pixelsPerDegree * this.x), (int) Math.round(pixelsPerDegree * this.y)) );
    }//----------------------------------------------------------------------------------------------------------------------

    /**
     * Same scaling as scaledPointValue but keeps full double precision by returning a DBPoint
     * instead of rounding to ints.
     */
    public DBPoint scale(double pixelsPerDegree ){
        return(new DBPoint( pixelsPerDegree * this.x, pixelsPerDegree * this.y ) );
    }//----------------------------------------------------------------------------------------------------------------------

    public String toString(){
        return("x: "+ this.x +" y: "+ this.y);
    }//----------------------------------------------------------------------------------------------------------------------

    public boolean isNan(){
        if (Double.isNaN(this.x)) return true;
        if (Double.isNaN(this.y)) return true;
        return false;
    }//----------------------------------------------------------------------------------------------------------------------

    /**
     * Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==, which
     * keeps equals in line with hashCode.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        DBPoint pointDB = (DBPoint) obj;
        if (Double.compare(pointDB.x, x) != 0) return false;
        if (Double.compare(pointDB.y, y) != 0) return false;
        return true;
    }//----------------------------------------------------------------------------------------------------------------------

    /**
     * Folds each 64-bit pattern into 32 bits by XOR of its high and low halves and combines them
     * with factor 31, matching equals' bit-level comparison.
     */
    @Override
    public int hashCode() {
        long bitsX = Double.doubleToLongBits(x);
        long bitsY = Double.doubleToLongBits(y);
        int result = (int) (bitsX ^ (bitsX >>> 32));
        result = 31 * result + (int) (bitsY ^ (bitsY >>> 32));
        return result;
    }

    /**
     * Null-tolerant comparison: two nulls are equal, one null against a point is not, otherwise it
     * defers to the instance equals.
     */
    public static boolean equals( DBPoint point1, DBPoint point2 ){
        if (point1 == null){
            return (point2 == null);
        }
        return(point1.equals(point2));
    }//----------------------------------------------------------------------------------------------------------------------


    /**
     * Component-wise difference wgs1 minus wgs2; neither argument may be null.
     */
    public static DBPoint subtract(DBPoint wgs1, DBPoint wgs2) {
        return new DBPoint(wgs1.x-wgs2.x,  wgs1.y-wgs2.y);
    }//----------------------------------------------------------------------------------------------------------------------

    public static DBPoint add(DBPoint wgs1, DBPoint wgs2) {
        return new DBPoint(wgs1.x+wgs2.x,  wgs1.y+wgs2.y);
    }//----------------------------------------------------------------------------------------------------------------------


    /**
     * Valid means non-null with neither coordinate NaN; infinities and out-of-range degrees still
     * pass.
     */
    public static boolean isValid(DBPoint p){
        if (p == null) return false;
        return !p.isNan();
    }//----------------------------------------------------------------------------------------------------------------------

    // Parceling

    public int describeContents() {
        return 0;
    }//------------------------------------------------------------------------------------------


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order x then y here must match the Parcel constructor, which reads the first double
        // into x and the second into y.
        dest.writeDouble(x);
        dest.writeDouble(y);
    }//------------------------------------------------------------------------------------------



    /**
     * Java evaluates the arguments left to right, so the first readDouble becomes x and the second
     * becomes y.
     */
    public DBPoint(Parcel in) {this(in.readDouble(), in.readDouble());}//------------------------------------------------------------------------------------------

    /**
     * Required by the Parcelable contract; createFromParcel delegates to the Parcel constructor
     * and newArray allocates an empty typed array.
     */
    public static final Creator<DBPoint> CREATOR
            = new Creator<DBPoint>() {
        @Override
        public DBPoint createFromParcel(Parcel in) {
            return new DBPoint(in);
        }//-------------------------------------------------------------

        @Override
        public DBPoint[] newArray(int size) {
            return new DBPoint[size];
        }//-------------------------------------------------------------
    };


}//----------------------------------------------------------------------------------------------------------------------
