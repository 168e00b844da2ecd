/*
 * Configures the approximate Swiss polynomial projection with the LV03 false origin 600000/200000.
 * It labels the axes with easting shown as y and northing as x, and describes itself as LV03 under
 * Switzerland's localized country name.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.other.Switzerland;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.AxisTitles;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionDescription;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;

public class ProjectionLV03 extends ProjectionSwitzerlandApproximate {
    public ProjectionLV03() {
        // With X0 600000 and Y0 200000, the base class accepts x from 400000 to 900000 and y from
        // 0 to 300000.
        super(ProjectionID.SWITZERLAND_LV03, 600000.0, 200000.0);
    }

    @Override
    public AxisTitles getAxisTitles() {
        return new AxisTitles("y (E)", "x (N)");
    }

    @Override
    public ProjectionDescription getProjectionDescription() {
        ProjectionDescription projectionDescription = new ProjectionDescription();
        projectionDescription.shortDescription = "LV03";
        projectionDescription.longDescription = "LV03";
        projectionDescription.localizedCountryNameResourceID = R.string.countryName_CH;
        return projectionDescription;
    }
}
