/*
 * Scans camera frames for written coordinates: each frame's text is read with the ML Kit on-device
 * Latin text recognizer, split into lines, and each line is parsed into waypoints. The listener is
 * told only once the same list of WGS positions has come back from several frames in a row.
 * analyze hands the frame to the recognizer asynchronously, and processText runs on success.
 * lastProcessedWaypoints and stableCount carry the streak from frame to frame. Without a listener
 * set, detections are dropped but the streak still resets after each one.
 */
package nl.teltevex.topogps.positionsearch.tab.coordinatesscanner;

import android.media.Image;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.DisplayCoordinates;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.positionsearch.CoordinateParser;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.waypoint.Waypoint;

public class CoScannerImageAnalyzer implements ImageAnalysis.Analyzer {

    public interface Listener {
        void didFoundCoordinates(FList<Waypoint> waypoints, Image image, int rotation);
    }

    /**
     * The first sighting sets stableCount to 0 and each matching frame after it adds one, so the
     * listener fires on the fourth frame in a row with equal positions (counts 0, 1, 2, 3).
     */
    private static final int MINIMAL_STABLE_COUNT = 3;

    private Listener listener;
    final private TextRecognizer textRecognizer;
    final private DisplayCoordinates displayCoordinates;
    /**
     * Starts empty, so the first non-empty result never matches it and always starts a new streak
     * at 0.
     */
    private FList<Waypoint> lastProcessedWaypoints = new FList<>();
    private int stableCount;
    private FList<ProjectionID> preferredSRSIDs;

    public CoScannerImageAnalyzer(FList<ProjectionID> aPreferredSRSIDs) {
        stableCount = 0;
        preferredSRSIDs=aPreferredSRSIDs;
        displayCoordinates = DisplayCoordinates.getInstance();
        this.textRecognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS);
    } // CoScannerImageAnalyzer


    public void setListener(Listener aListener) {
        listener = aListener;
    }


    @Override
    public void analyze(ImageProxy imageProxy) {
        Image image = imageProxy.getImage();
        if (image != null) {
            // The same rotation is used to orient the image for recognition and is passed on to
            // the listener with the image.
            InputImage inputImage = InputImage.fromMediaImage(image, imageProxy.getImageInfo().getRotationDegrees());
            int rotation = imageProxy.getImageInfo().getRotationDegrees();
            // Recognition is asynchronous, and the proxy is closed in the complete listener so it
            // is closed after success and after failure alike; CameraX delivers no further frames
            // to the analyzer until it is closed.
            this.textRecognizer.process(inputImage)
                    .addOnSuccessListener(text -> processText(text.getText(), image, rotation)
                    ).addOnCompleteListener(task -> imageProxy.close());
        } else {
            // Closed even when there is no image, so the analyzer keeps receiving frames.
            imageProxy.close();
        }
    } // analyze


    private void processText(String aText, Image anImage, int aRotation) {
        FList<Waypoint> waypoints = getWaypoints(aText);
        // Frames without coordinates leave stableCount and lastProcessedWaypoints untouched, so an
        // empty frame between matching ones does not break the streak.
        if (waypoints.size()==0)
            return;
        if (hasEqualLocations(waypoints,lastProcessedWaypoints)) {
            stableCount++;
        } else {
            stableCount = 0;
            lastProcessedWaypoints = waypoints;
        }
        if ((stableCount>=MINIMAL_STABLE_COUNT) && (waypoints.size()>0)) {
            // Resetting after a report means a steady view reports again only after three more
            // matching frames, e.g. on the eighth frame.
            stableCount = 0;
            if (listener != null) {
                listener.didFoundCoordinates(waypoints,anImage,aRotation);
            }
        }
    } // processText


    private boolean hasEqualLocations(FList<Waypoint> aWaypoints1, FList<Waypoint> aWaypoints2) {
        // Equal only if both lists have the same size and the same WGS positions in the same order
        if (aWaypoints1.size()!=aWaypoints2.size()) {
            return false;
        }
        for (int i=0;i<aWaypoints1.size();i++) {
            Waypoint waypoint1 = aWaypoints1.get(i);
            Waypoint waypoint2 = aWaypoints2.get(i);
            DBPoint location1 = waypoint1.getPositionWGS();
            DBPoint location2 = waypoint2.getPositionWGS();
            // A missing WGS position on either side counts as a difference, so such a list resets
            // the streak each time and is never reported.
            if (location1 == null) return false;
            if (location2 == null) return false;
            if (!DBPoint.equals(location1,location2)) {
                return false;
            }
        }
        return true;
    } // hasEqualLocations


    private FList<Waypoint> getWaypoints(String aText) {
        // Results are added in line order, which matters because hasEqualLocations compares by
        // index, so the same coordinates read in a different order start a new streak.
        String[] lines = aText.split("\n");
        FList<Waypoint> waypoints = new FList<>();
        for(String line : lines) {
            // Lines of eight characters or fewer are skipped without being parsed.
            if (line.length()>8) {
                FList<Waypoint> newWaypoints;
                newWaypoints = CoordinateParser.parse(line,true,preferredSRSIDs,displayCoordinates);
                waypoints.addAll(newWaypoints);
            }
        }
        return waypoints;
    } // getWaypoints

} // class CoScannerImageAnalyzer
