/*
 * Reads a comma-separated Ozi track file line by line into one Route. didStartReading starts a
 * fresh route titled from getSuggestedTitle. didReadLine lets line number 5 override the title and
 * turns every line from number 7 on into a track point. didFinishReading passes the route to
 * didReadRoute only if some track has points. Any unparsable number or invalid coordinate throws
 * and stops the read.
 */
package nl.teltevex.topogps.dataimpexp.dataformats.ozi;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import nl.teltevex.topogps.dataimpexp.dataformats.BaseLineReaderParser;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint;
import nl.teltevex.topogps.route.Route;
import nl.teltevex.topogps.route.RouteItem;

public class OziTrackFileParser extends BaseLineReaderParser {
    /**
     * Epoch milliseconds of the reference date parsed in the constructor, which is day zero for
     * the day counts in the time field.
     */
    private final long delphiReferenceTimeStamp;
    /**
     * 86,400,000 milliseconds per day, used to turn fractional day counts into milliseconds.
     */
    private static double MILI_SECONDS_IN_DAY = 1000.0 * 60 * 60 * 24;
    private Route route = new Route();

    public OziTrackFileParser() throws Exception {
        // Lines are decoded as ISO-8859-1.
        super(Charset.forName("ISO-8859-1"));

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",Locale.US); // UTC
        // The reference date is parsed in UTC, so it does not shift with the device time zone.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date referenceDate = dateFormat.parse("1899-12-30T00:00:00");
        delphiReferenceTimeStamp = referenceDate.getTime();
    }

    @Override
    public void didStartReading() throws Exception {
        // A new route for each read, so nothing carries over from an earlier file.
        route = new Route();
        route.setTitle(getSuggestedTitle());
    }

    @Override
    public void didReadLine(int lineNr, String line) throws Exception {

        if(lineNr == 5) { // vierde veld van deze regel bevat de routenaam
            // The -1 limit keeps trailing empty fields, so a line ending in a comma still counts
            // that last field.
            String[] values = line.split(",",-1);
            if(values.length >= 4) {
                route.setTitle(values[3]);
            }
        }

        if(lineNr == 7) {
            // Opens the first track before any point is added; if the first point's flag also
            // starts a track, the empty track left behind is removed at the end.
            route.getTracks().startTrack();
        }

        if(lineNr >= 7) {
            processTrackLine(line);
        }
    }
    @Override
    public void didFinishReading() throws Exception {
        // The check comes before empty tracks are removed, so a route with no points at all is
        // never reported.
        if(route.getTracks().containsNonEmptyTracks()) {
            route.getTracks().removeEmptyTracks();
            didReadRoute(route);
        }
    }

    private void processTrackLine(String trackLine) throws Exception {
        String[] itemValues = trackLine.split(",",-1);
        if(itemValues.length < 2) { // geen lat en/of lon
            return;
        }
        // Latitude comes first and longitude second.
        String latText = itemValues[0].trim();
        String lonText = itemValues[1].trim();
        DBPoint wgs = getWGS(latText,lonText);

        RouteItem routeItem = new RouteItem(wgs);

        // altitude:
        if(itemValues.length >= 4) {
            String altText = itemValues[3].trim();
            // A non-numeric altitude field throws here and ends the read.
            double altFeet = Double.parseDouble(altText);
            // The value -777 is skipped, so the point gets no altitude; otherwise feet become
            // metres, e.g. 1000 ft gives 304.8 m.
            if(altFeet != -777.0) {
                double altMeter = altFeet * 0.3048;
                routeItem.setAltitude(altMeter);
            }
        }

        // time
        if(itemValues.length >= 5 && !itemValues[4].trim().isEmpty()) {
            // An empty time field is skipped; otherwise the value is a day count, fractional part
            // included.
            double date = Double.parseDouble(itemValues[4].trim());
            routeItem.setTimeStamp(getDateWithDelphiTime(date));
        }

        // trackstarts
        if(itemValues.length >= 3) {
            String newTrackFlagText = itemValues[2].trim();
            // A flag of 1 starts a new track before this point is added, so the point opens that
            // track; a non-integer flag throws.
            if(Integer.parseInt(newTrackFlagText) == 1) {
                route.getTracks().startTrack();
            }
        }
        route.getTracks().addTrackPoint(routeItem);
    }
    private DBPoint getWGS(String latText, String lonText) throws Exception {
        if(latText == null) {
            throw new Exception("Missing lat or lon");
        }
        if(lonText == null) {
            throw new Exception("Missing lat or lon");
        }
        double lat = Double.parseDouble(latText);
        double lon = Double.parseDouble(lonText);
        DBPoint dbPoint = new DBPoint(lat, lon);
        // Coordinates that WGSPoint rejects throw, which aborts the whole file instead of skipping
        // the line.
        if(WGSPoint.isValid(dbPoint) == false) {
            throw new Exception("Invalid point: " + dbPoint);
        }
        return dbPoint;
    }

    private Date getDateWithDelphiTime(double delphiTimeStamp) {
        // Example: 1.5 days is 129,600,000 ms, which is added to the reference and gives noon of
        // the following day, UTC, rounded to whole milliseconds.
        double millisecondsFromDelphiReferenceTimeStamp = delphiTimeStamp * MILI_SECONDS_IN_DAY;
        long timeStamp = Math.round(millisecondsFromDelphiReferenceTimeStamp) + delphiReferenceTimeStamp;
        return new Date(timeStamp);
    }
}
