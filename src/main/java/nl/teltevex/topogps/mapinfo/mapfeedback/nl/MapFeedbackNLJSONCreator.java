/*
 * Builds the JSON body of a feedback report as a GeoJSON document. The exporter streams text
 * through its listener into the json field. createJSON writes a header, then one point feature at
 * the report's RD coordinates carrying the parameters' property map, then a footer.
 */
package nl.teltevex.topogps.mapinfo.mapfeedback.nl;

import nl.teltevex.topogps.dataimpexp.dataformats.geojson.GeoJSONExportException;
import nl.teltevex.topogps.dataimpexp.dataformats.geojson.GeoJSONExportParameters;
import nl.teltevex.topogps.dataimpexp.dataformats.geojson.GeoJSONExporter;
import nl.teltevex.topogps.dataimpexp.dataformats.geojson.GeoJSONFeature;
import nl.teltevex.topogps.dataimpexp.dataformats.geojson.GeoJSONGeometry;
import nl.teltevex.topogps.dataimpexp.dataformats.geojson.GeoJSONPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;

import org.json.JSONException;
import org.json.JSONObject;

public class MapFeedbackNLJSONCreator {
    private final GeoJSONExporter exporter;
    /**
     * Filled only by addToJSON while createJSON runs; since this is per-instance state, calls to
     * createJSON on one instance must not overlap.
     */
    private String        json = "";

    public MapFeedbackNLJSONCreator(){
        GeoJSONExportParameters exportParameters = new GeoJSONExportParameters();
        // Coordinates are exported in RD with one decimal for easting and northing; WGS values, if
        // written, get six decimals.
        exportParameters.srsID                  = ProjectionID.RD;
        exportParameters.eastingNorthingDecimals = 1;
        exportParameters.wgsDecimals            = 6;
        exporter                                = new GeoJSONExporter(exportParameters);
        exporter.setListener(this::addToJSON);
    }

    private void addToJSON(String string) {
        json += string;
    }

    public String createJSON(MapFeedbackNLParameters parameters) throws GeoJSONExportException, JSONException {
        // Reset first, because otherwise the field would still hold the output of the previous
        // call.
        json = "";

        exporter.appendHeader();

        GeoJSONPoint geoJSONPoint = exporter.geoJSONPoint(parameters.rdPoint, ProjectionID.RD, null);
        GeoJSONFeature feature    = new GeoJSONFeature(GeoJSONGeometry.point(geoJSONPoint), null);
        feature.getProperties().putAll(parameters.getJSONPropertiesMap());
        exporter.append(feature);

        JSONObject crs = new JSONObject();
        crs.put("name", "TerugmeldingGeneriek");

        exporter.appendFooter(null, crs);
        return json;
    }
}
