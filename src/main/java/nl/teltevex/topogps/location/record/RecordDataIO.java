/*
 * Stores recorded route points as serialized RouteItem objects, one file per record ID, in a
 * "routes" folder under the app's files directory. Writing depends on call order:
 * openRecordFileForWriting, then storeRouteItem for each point, then closeRecordFile, all sharing
 * one output stream field, so each instance writes one record file at a time. Importing reads the
 * file twice: first to count the items so the RouteTrack can be sized, then to copy them while
 * dropping points too close to the last kept one. Errors come back as false (or -1 from the
 * count), not as exceptions.
 */
package nl.teltevex.topogps.location.record;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Distance;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.route.Route;
import nl.teltevex.topogps.route.RouteItem;
import nl.teltevex.topogps.route.track.RouteTrack;

/**
 * Manages data for Recorded routes
 */

public class RecordDataIO {

    private String     routeDataPath;

    public RecordDataIO(Context c) {

        File file = c.getFilesDir();
        String storagePath = file.getAbsolutePath();

        // Locale.US keeps the path formatting independent of the device locale.
        routeDataPath = String.format(Locale.US, "%s/routes",storagePath);

        // Creates the folder if it is missing; the result of mkdirs is not checked.
        new File(routeDataPath).mkdirs();

    }

    public boolean removeRecordFileWithID(int recID) {
        File recordFile = recordFile(recID);
        return removeDataFile(recordFile);
    }

    public boolean importRecordFileToRoute(Route r,int recID, double minDistance){
        File recordFile = recordFile(recID);
        return importRecordFileToRoute(r,recordFile,minDistance);
    }

    // =========================================================================
    // ====== Private Helper Methods
    // =========================================================================

    private boolean removeDataFile(File inFile) {
        // Deleting a file that is already gone still counts as success, because the fallback only
        // checks that the file no longer exists.
        boolean succeeded = inFile.delete();
        if (!succeeded) {
            // return true if the file does not exist (anymore)
            return !inFile.exists();
        }
        return succeeded;
    }

    private File dataFile(String type, int ID) {
        // For example, type "record" and ID 7 give "<files>/routes/record-7.ser".
        return new File(String.format(Locale.US, "%s/%s-%d.ser", routeDataPath, type, ID));
    }

    // =========================================================================
    // ===== Handle "record-files"
    // =========================================================================

    private File recordFile(int recordID) {
        return dataFile("record",recordID);
    }

    public boolean existsRecordFile(int recordID) {
        File f = recordFile(recordID);
        return f.exists();
    }

    private boolean importRecordFileToRoute(Route r, File inFile, double minDistance) {

        if (!inFile.exists()){ return false; }

        // The count is -1 on any read error and 0 for an empty file; both make the import return
        // false before a track is created.
        int numberOfRouteItems = countNumberOfRouteItems(inFile);

        if (numberOfRouteItems <= 0){
            return false;
        }

        try {
            InputStream is = new BufferedInputStream(new FileInputStream(inFile));
            ObjectInputStream ois = null;

            try {
                ois = new ObjectInputStream(is);
                RouteTrack newTrack;
                try {
                    // Uses the counted size as the track's initial capacity; running out of memory
                    // here returns false.
                    newTrack = new RouteTrack(numberOfRouteItems);
                } catch (OutOfMemoryError ignored) {
                    return false;
                }
                Object object;
                boolean succeeded = false;
                DBPoint previousPoint = null;
                try {
                    // Reads objects until a null is read; any other exception, including a failed
                    // cast to RouteItem, reaches the outer catch and returns false.
                    while ((object = ois.readObject()) != null) {
                        RouteItem newItem = (RouteItem) object;
                        // Thinning is measured from the last kept point, not the last point read.
                        // For example, with minDistance 5 and later points at 3 and 6 from the
                        // first, the 3 is dropped and the 6 is kept.
                        if (previousPoint != null) {
                            double distance = Distance.wgs(newItem.getPositionWGS(), previousPoint);
                            if (distance >= minDistance) {
                                newTrack.getTrackPoints().add(newItem);
                                previousPoint = newItem.getPositionWGS();
                            }
                        } else {
                            previousPoint = newItem.getPositionWGS();
                            newTrack.getTrackPoints().add(newItem);
                        }
                    }
                    // The track is only added to the route once the whole file has been read;
                    // running out of memory while reading leaves the route unchanged and returns
                    // false.
                    r.getTracks().addTrack(newTrack);
                    succeeded = true;
                } catch (OutOfMemoryError ignored) {}

                return succeeded;
            } finally {
                // Both streams are closed on every path out of the inner block, including the
                // early return on out-of-memory.
                if (ois != null) ois.close();
                is.close();
            }
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Makes a full pass over the file only to count its objects, reading the same way the import
     * loop does.
     */
    private int countNumberOfRouteItems(File inFile) {

        try {
            InputStream is = new BufferedInputStream(new FileInputStream(inFile));
            ObjectInputStream ois = null;
            try {
                ois = new ObjectInputStream(is);
                int count = 0;
                Object object;
                while ((object = ois.readObject()) != null) {
                    count++;
                }
                return count;
            } finally {
                if (ois != null) ois.close();
                is.close();
            }
        } catch (Exception ex) {
            return -1;
        }
    }


    // =========================================================================
    // ===== STORE ROUTE ITEMS
    // =========================================================================

    private ObjectOutputStream os;

    /**
     * Opening the file truncates any existing record with this ID. If opening fails, the field
     * keeps its previous stream.
     */
    public boolean openRecordFileForWriting(int routeID) {
        try {
            FileOutputStream fout;
            File storeFile = recordFile(routeID);
            fout = new FileOutputStream(storeFile);
            os   = new ObjectOutputStream(fout);
            return true;
        } catch (Exception ex) { return false; }
    }

    /**
     * Needs a successful openRecordFileForWriting first; without an open stream the call fails and
     * returns false.
     */
    public boolean storeRouteItem(RouteItem routeItem) {
        try {
            os.writeObject(routeItem);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    public boolean closeRecordFile() {
        try {
            // Closing the object stream also closes the file stream beneath it; after this,
            // storeRouteItem fails until the file is opened again.
            os.close();
            return true;
        } catch (Exception ex) {
            return false;
        }
    }
}
