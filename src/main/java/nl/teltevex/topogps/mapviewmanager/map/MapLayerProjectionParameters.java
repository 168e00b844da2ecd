/*
 * Describes how a map layer's pixel grid sits in its projection: the projection, metres per pixel,
 * and the projected origin X0/Y0 together with its tile column and row. The first constructor
 * derives the origin by snapping an approximate offset to whole base-level tiles, while the other
 * two take the origin as given. equals and hashCode both cover all six fields.
 */
package nl.teltevex.topogps.mapviewmanager.map;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;

/**
 * Projection parameters for a map layer for use in MapViewManager.
 */
public class MapLayerProjectionParameters {
    public final ProjectionID projectionID;

	public final double X0;
	public final double Y0;
	public final double pixelInMeter;
	public final int colX0;
	public final int rowY0;

	public static class InitialTopLeftRDParameters {
		public ProjectionID projectionID = ProjectionID.WGS84;
		public double pixelInMeter;
		public int levelsOfDetail;
		public DBPoint approximateTopLeftOffsetRD = new DBPoint(0, 0);
	}
	
	public MapLayerProjectionParameters(
			InitialTopLeftRDParameters initialParameters,
			MapLayerParameters mapLayerParameters) {
		
		projectionID = initialParameters.projectionID;
		pixelInMeter = initialParameters.pixelInMeter;
		
		// subSampling is 2 to the power levelsOfDetail; levelsOfDetail must stay below 31 because
		// the shift is done on an int. Example: tileWidth 256, pixelInMeter 0.5 and levelsOfDetail
		// 2 give subSampling 4 and a base tile width of 512 m.
		final double subSampling = 1<<initialParameters.levelsOfDetail;
		final double baseLevelTileWidthInMeters = mapLayerParameters.tileWidth * pixelInMeter * subSampling;
		final double baseLevelTileHeightInMeters = mapLayerParameters.tileHeight * pixelInMeter * subSampling;
		
		// x is rounded down and y up to whole base tiles, then scaled back to column and row
		// units: x = 1300 gives floor(2.54)*4 = 8 and y = 1300 gives ceil(2.54)*4 = 12, so with
		// 256-pixel tiles X0 = 8*256*0.5 = 1024 and Y0 = 12*256*0.5 = 1536.
		colX0 = (int)(Math.floor(initialParameters.approximateTopLeftOffsetRD.x/baseLevelTileWidthInMeters) * subSampling);
		rowY0 = (int)(Math.ceil(initialParameters.approximateTopLeftOffsetRD.y/baseLevelTileHeightInMeters) * subSampling);
		
		X0 = colX0 * mapLayerParameters.tileWidth * pixelInMeter;
		Y0 = rowY0 * mapLayerParameters.tileHeight * pixelInMeter;
	}

	/**
	 * Uses X0 and Y0 exactly as passed, with the tile column and row fixed at 0.
	 */
	public MapLayerProjectionParameters(ProjectionID projectionID, double x0, double y0, double pixelInMeter) {
		this.projectionID = projectionID;
		X0 = x0;
		Y0 = y0;
		this.pixelInMeter = pixelInMeter;
		this.colX0 = 0;
		this.rowY0 = 0;
	}

	public MapLayerProjectionParameters(ProjectionID projectionID, double x0, double y0, int colX0, int rowY0, double pixelInMeter) {
		this.projectionID = projectionID;
		X0 = x0;
		Y0 = y0;
		this.pixelInMeter = pixelInMeter;
		this.colX0 = colX0;
		this.rowY0 = rowY0;
	}

	/**
	 * Doubles are compared with ==, so 0.0 equals -0.0 but NaN never equals itself; projectionID
	 * is compared by identity.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof MapLayerProjectionParameters)) {
			return false;
		}
		MapLayerProjectionParameters other = (MapLayerProjectionParameters)o;
                //noinspection SimplifiableIfStatement
                if (other.projectionID != projectionID) {
			return false;
		}
		if (other.X0 != X0) {
			return false;
		}
		if (other.Y0 != Y0) {
			return false;
		}
		if (other.pixelInMeter != pixelInMeter) {
			return false;
		}
		if (other.colX0!=colX0) {
			return false;
		}
		return other.rowY0 == rowY0;
	}

	@Override
	public int hashCode() {
		// Combines the same six fields that equals compares, with a null projectionID hashing as
		// 0.
		int result = projectionID == null ? 0 : projectionID.hashCode();
		result = 31 * result + hashOf(X0);
		result = 31 * result + hashOf(Y0);
		result = 31 * result + hashOf(pixelInMeter);
		result = 31 * result + colX0;
		result = 31 * result + rowY0;
		return result;
	}

	/**
	 * Hash of a double that agrees with exact equality, so 0.0 and -0.0 hash the same.
	 */
	private static int hashOf(double value) {
		long bits = Double.doubleToLongBits(value == 0.0 ? 0.0 : value);
		return (int)(bits ^ (bits >>> 32));
	}
}
