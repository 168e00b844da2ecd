/*
 * Supplies fixed Krovak parameters for the projection SJTSK_CZ_SK_EN on datum SUTCN_CZ_SK, whose
 * Helmert shift to WGS84 DatumTransformationSelector provides.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.krovak;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.datum.DatumID;

public class ProjectionSJTSK_CZ_SK_EN extends ProjectionKrovak {

    /**
     * The angles are in radians because ProjectionKrovak passes them straight to trigonometric
     * calls.
     */
    private static ProjectionKrovakParameters getParameters(){
        ProjectionKrovakParameters parameters = new ProjectionKrovakParameters();

        parameters.lat0 = 0.863937979737193100; // 49 30'North
        parameters.lon0 = 0.433423430911924600; // 24 50'East of Ferro
        parameters.alpha = 0.5286277624568582; // 30 17'17"
        parameters.k0 = 0.9999;  // scale factor
        // Negating both axes makes rd return a negative easting and northing.
        parameters.rdMultiplier = -1.0;
        return parameters;
    }

    public ProjectionSJTSK_CZ_SK_EN() {
        super(ProjectionID.SJTSK_CZ_SK_EN, DatumID.SUTCN_CZ_SK, getParameters());
    }


}
