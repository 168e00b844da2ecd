/*
 * Draws the head of a direction arrow at the "to" end of a segment as two short strokes.
 * setLineWidth computes a point just back from "to" along the segment, plus two stroke offsets.
 * Each offset is the backward direction turned by 45 degrees. drawAtScale draws both strokes from
 * that point and divides their length by the scale.
 */
package nl.teltevex.topogps.route;

import android.graphics.Canvas;
import android.graphics.Paint;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;

public class DirectionArrow {
	private final float SQRT2DIV2 = 0.70710677f; // sqrt(2)/2
	private DBPoint from, to;
	private float pmx, pmy, dxpdy, dxmdy; // pm = 'point middle', dxdy = 'delta x plus or minus delta y'
	private int mx = 1, my = 1; // multipliers for the two small lines
	private int id;

	public DirectionArrow(DBPoint from, DBPoint to, float initialLineWidth, int id) {
		this.from 	= new DBPoint(from);
		this.to 	= new DBPoint(to);
		this.setLineWidth(initialLineWidth);
		this.id 	= id;
	}

	public int getID() {
		return this.id;
	}

	public void setLineWidth(float lineWidth) {
		final float dx = (float) (this.from.x - this.to.x);
		final float dy = (float) (this.from.y - this.to.y);
		final float lineLength = (float) Math.sqrt(dy*dy + dx*dx);

		final float lineDeltaXY = lineWidth*SQRT2DIV2;

		// For from (10,0), to (0,0) and width 2, the unit direction (1,0) times 1.414 gives fdx
		// 1.414 and fdy 0. The middle point is then (0.707,0), and dxpdy and dxmdy both become 1,
		// so the strokes end at (1,-1) and (1,1).
		final float fdx = dx / lineLength * lineDeltaXY;
		final float fdy = dy / lineLength * lineDeltaXY;

		this.pmx = (float) this.to.x + fdx/2;
		this.pmy = (float) this.to.y + fdy/2;

		this.dxpdy = (fdx + fdy)*SQRT2DIV2;
		this.dxmdy = (fdx - fdy)*SQRT2DIV2;

		if (this.dxpdy > 0) {
			this.mx = -1;
		}
		if (this.dxmdy > 0) {
			this.my = -1;
		}
	}		

	public void drawAtScale(Canvas c, Paint p, double scale, int xOffset, int yOffset, float lineWidth) {
		// Draw the two lines of the arrow head

		c.save();

		c.translate(this.pmx-xOffset, this.pmy-yOffset);

		final float scaleFactor = 1/((float) scale);
		// Scaling comes after the translation, so the anchor point keeps its place and only the
		// stroke lengths shrink by the scale.
		c.scale(scaleFactor, scaleFactor);

		c.drawLine(0, 0, this.dxpdy, -this.dxmdy, p);
		c.drawLine(0, 0, this.dxmdy, this.dxpdy, p);

		c.restore();
	}
}
