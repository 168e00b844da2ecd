package nl.teltevex.topogps.mapviewmanager.geometry;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.datum.DatumID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.datum.DatumTransformation;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.datum.DatumTransformationSelector;
import nl.teltevex.topogps.mapviewmanager.geometry.geoid.EarthGravitationalModelFloat;
import nl.teltevex.topogps.mapviewmanager.geometry.geoid.EarthGravitationalModelManager;

/** The geoid height from the shipped model, and the seven-parameter (Helmert) datum shift. */
@RunWith(RobolectricTestRunner.class)
public class GeoidAndDatumTest {

    @Test
    public void geoidHeightFromShippedModelMatchesEgm96() {
        Context context = RuntimeEnvironment.getApplication();
        EarthGravitationalModelFloat model = EarthGravitationalModelManager.getInstance().getModel(context);
        // Published EGM96 geoid heights; the asset holds degrees 2 to 8 only, here within 2 m of it.
        assertEquals(44.6, model.heightOffset(2.3522f, 48.8566f, 0), 3);   // Paris
        assertEquals(17.2, model.heightOffset(0f, 0f, 0), 3);              // 0° N, 0° E
    }

    @Test
    public void helmertShiftToOsgb36MatchesOrdnanceSurveyWorkedExample() {
        // OS "Guide to coordinate systems in Great Britain", Helmert worked example: the ETRS89 point
        // (3790644.900, -110149.210, 5111482.970) m, i.e. 53.611990358 N, 1.664442226 W, lies in OSGB36
        // at 53° 36' 42.2972" N, 1° 39' 46.5416" W.
        DatumTransformation osgb36 = DatumTransformationSelector.getDatumTransformation(DatumID.OSGB36);
        DBPoint onAiry = osgb36.latlon(new DBPoint(53.611990358, -1.664442226));
        assertEquals(53 + 36 / 60.0 + 42.2972 / 3600, onAiry.x, 2e-7);
        assertEquals(-(1 + 39 / 60.0 + 46.5416 / 3600), onAiry.y, 2e-7);
        // And back, within the few centimetres that negating the parameters costs.
        DBPoint back = osgb36.wgs84(onAiry);
        assertEquals(53.611990358, back.x, 1e-6);
        assertEquals(-1.664442226, back.y, 1e-6);
    }
}
