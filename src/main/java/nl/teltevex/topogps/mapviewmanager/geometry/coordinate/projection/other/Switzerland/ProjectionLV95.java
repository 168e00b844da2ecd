/*
 * Configures the same approximate Swiss polynomial as LV03 but with the LV95 origin
 * 2600000/1200000, so its coordinates sit 2000000 east and 1000000 north of LV03 values. It labels
 * the axes E and N, describes itself as LV95 and supplies reference conversion pairs.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.other.Switzerland;

import fr.rdzl.topo.gps.R;

import java.util.ArrayList;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.AxisTitles;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionDescription;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;

public class ProjectionLV95 extends ProjectionSwitzerlandApproximate {
    public ProjectionLV95() {
        super(ProjectionID.SWITZERLAND_LV95, 2600000.0, 1200000.0);
    }

    @Override
    public AxisTitles getAxisTitles() {
        return new AxisTitles("E", "N");
    }

    @Override
    public ProjectionDescription getProjectionDescription() {
        ProjectionDescription projectionDescription = new ProjectionDescription();
        projectionDescription.shortDescription = "LV95";
        projectionDescription.longDescription = "LV95";
        projectionDescription.localizedCountryNameResourceID = R.string.countryName_CH;
        return projectionDescription;
    }

    @Override
    public ArrayList<String> getWGSRDSampleStrings() {
        ArrayList<String> result = new ArrayList<>();
        // Each string holds latitude, longitude, easting and northing. This first pair lies
        // exactly 100000 east and 100000 south of the origin.
        result.add("46.0441305556 8.73049722222 2700000 1100000");
        result.add("46 6 2488547.66 1095295.38");
        result.add("46 9 2720956.89 1095474.53");
        result.add("47 10 2794774.40 1208617.43");
        result.add("47.93 9.32 2740597.09 1310526.97");
        return result;
    }
}
