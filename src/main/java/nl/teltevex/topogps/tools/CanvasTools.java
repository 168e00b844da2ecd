/*
 * Draws polylines onto an Android Canvas, with each polyline given as a flat float array of
 * alternating x and y values. Every pair of consecutive points becomes one drawLine call. Two
 * variants also handle the joints: one draws circles of half the stroke width on every vertex, the
 * other lengthens each segment by half the stroke width past its end point.
 */
package nl.teltevex.topogps.tools;

import android.graphics.Canvas;
import android.graphics.Paint;

public class CanvasTools {

    public static void drawLine(Canvas canvas, float[] line, Paint linePaint){
        // Fewer than four floats is less than two points, so there is no segment and nothing is
        // drawn.
        if(line.length < 4){
            return;
        }
        int i = 0;
        float startX = line[i];
        float startY = line[i+1];
        // The bound length-1 ignores a trailing unpaired float, so {0,0,5,5,9} draws only
        // (0,0)-(5,5).
        for(i=2;i < line.length-1;){
            float endX = line[i++];
            float endY = line[i++];
            canvas.drawLine(startX,startY,endX,endY,linePaint);
            startX = endX;
            startY = endY;
        }
    }

    public static void drawLineWithCircleConnector(Canvas canvas, float[] line, Paint linePaint, Paint circlePaint){
        if(line.length < 4){
            return;
        }
        // Half the stroke width makes each circle's diameter match the line thickness.
        float radius = linePaint.getStrokeWidth() / 2.0f;
        int i = 0;
        float startX = line[i];
        float startY = line[i+1];
        float endX = 0.0f;
        float endY = 0.0f;
        for(i=2;i < line.length-1;){
            canvas.drawCircle(startX, startY, radius, circlePaint);
            endX = line[i++];
            endY = line[i++];
            canvas.drawLine(startX,startY,endX,endY,linePaint);
            startX = endX;
            startY = endY;
        }
        // The loop runs at least once because of the length check, so endX and endY hold the last
        // point here.
        canvas.drawCircle(endX, endY, radius, circlePaint);
    }

    public static void drawLineWithRectangularConnector(Canvas canvas, float[] line, Paint linePaint){
        if(line.length < 4){
            return;
        }
        float radius = linePaint.getStrokeWidth() / 2.0f;
        int i = 0;
        float startX = line[i];
        float startY = line[i+1];
        float endX, endY, deltaX = 0.0f, deltaY = 0.0f;
        for(i=2;i < line.length-1;){
            endX = line[i++];
            endY = line[i++];
            // calculate the difference delta vector
            float sumOfSquares = (endX-startX)*(endX-startX)+(endY-startY)*(endY-startY);
            // Axis-aligned segments use signum and skip the square root. Coincident points also
            // land here with a zero offset, which avoids dividing by a zero length.
            if(endX == startX || endY == startY) { // horizontal or vertical line segment
                deltaX = radius * Math.signum(endX-startX);
                deltaY = radius * Math.signum(endY-startY);
            } else {
                // For example, (0,0) to (3,4) with stroke width 2 gives radius 1 and length 5, so
                // the segment is drawn to (3.6,4.8).
                deltaX = radius * (endX-startX) / (float) Math.sqrt(sumOfSquares);
                deltaY = radius * (endY-startY) / (float) Math.sqrt(sumOfSquares);
            }
            canvas.drawLine(startX, startY, endX + deltaX, endY + deltaY, linePaint);
            startX = endX;
            startY = endY;
        }
    }

}
