/*
 * Turns WGS84 positions into text in a chosen set of coordinate systems, and parses typed
 * coordinates back into WGS84 waypoints, all through one shared instance. The constructor
 * registers a fixed list of world notations and regional grids and builds a projection for each.
 * Every later lookup goes through that map, so an ID missing from it yields null or false. The
 * user's allowed subset is held separately under a lock and read as a newly built list, with the
 * selected ID appended when it is absent, so the index-based methods and
 * getDisplayableCoordinateCount agree on positions. setResources must be called before long
 * descriptions can be returned.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.coordinate;

import android.content.res.Resources;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import fr.rdzl.topo.gps.R;

import java.util.HashSet;
import java.util.Set;

import nl.teltevex.topogps.mapviewmanager.geometry.baseElements.GPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.CoordinateOrder;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionBase;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionDescription;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionSelector;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.WGSBounds;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.misc.Preferences;
import nl.teltevex.topogps.positionsearch.CoordinateParser;
import nl.teltevex.topogps.tools.DoubleTools;
import nl.teltevex.topogps.tools.NT;
import nl.teltevex.topogps.tools.StringTools;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.functional.FMap;
import nl.teltevex.topogps.waypoint.Waypoint;

/**
 * Van WGS84-positie naar weergave-coördinaat
 */
public class DisplayCoordinates {

    /**
     * Created during class initialisation and returned by getInstance, although the public
     * constructor can also build independent objects.
     */
    private static final DisplayCoordinates mInstance = new DisplayCoordinates();

    /**
     * Set to 0 by the constructor and passed as the decimal count to every regional formatting
     * call.
     */
    private final int numberOfDecimalPlaces;

    /**
     * Null until setResources is called; while it is null, longDescription and veryLongDescription
     * return null for every ID.
     */
    private Resources resources;

    /**
     * Java runs the list field initialisers below before this body, even though they are declared
     * after it, so the add calls here work on existing lists.
     */
    public DisplayCoordinates() {
        numberOfDecimalPlaces = 0;

        // Theoretical list of displayable coordinates; which of these are allowed is the user's choice
        standardDisplayableProjectionIDs.add(ProjectionID.WGS84);
        standardDisplayableProjectionIDs.add(ProjectionID.WGS84_DEGREE_MINUTES);
        standardDisplayableProjectionIDs.add(ProjectionID.WGS84_DEGREE_MINUTES_SECONDS);
        standardDisplayableProjectionIDs.add(ProjectionID.UTM_WORLD);
        standardDisplayableProjectionIDs.add(ProjectionID.MGRS_WORLD);

        // Regional grids. These are the only IDs that parse(list) tries beyond its candidates, the
        // only ones projectionID(String) matches by label, and the only ones
        // preferredRDProjectionIDs can return.
        rdProjectionIDs.add(ProjectionID.RD);
        rdProjectionIDs.add(ProjectionID.LAMBERT93);
        rdProjectionIDs.add(ProjectionID.LAMBERT2008);
        rdProjectionIDs.add(ProjectionID.SWEREF99TM);
        rdProjectionIDs.add(ProjectionID.SWEREF99TM_REVERSED);
        rdProjectionIDs.add(ProjectionID.UTM_DENMARK);
        rdProjectionIDs.add(ProjectionID.UTM_FINLAND);
        rdProjectionIDs.add(ProjectionID.UTM_NORWAY);
        rdProjectionIDs.add(ProjectionID.UTM_GERMANY);

        rdProjectionIDs.add(ProjectionID.GK3_DHDN_MERGED_GRID);
        rdProjectionIDs.add(ProjectionID.OSNG);
        rdProjectionIDs.add(ProjectionID.NZTM2000);
        rdProjectionIDs.add(ProjectionID.NZTM2000_REVERSED);

        rdProjectionIDs.add(ProjectionID.RT90_2D5_GON_V);
        rdProjectionIDs.add(ProjectionID.SWITZERLAND_LV03);
        rdProjectionIDs.add(ProjectionID.SWITZERLAND_LV95);

        rdProjectionIDs.add(ProjectionID.LUXEMBOURG1930);
        rdProjectionIDs.add(ProjectionID.SLOVENIA96);
        rdProjectionIDs.add(ProjectionID.ESTONIA97);

        // Standard notations come first, so they lead the order that coordinateDescriptions walks.
        allDisplayableProjectionIDs.addAll(standardDisplayableProjectionIDs);
        allDisplayableProjectionIDs.addAll(rdProjectionIDs);

        // Each projection is built once here; every other method looks projections up in this map
        // rather than asking ProjectionSelector again.
        for (ProjectionID projectionID : allDisplayableProjectionIDs) {
            projections.put(projectionID, ProjectionSelector.getProjection(projectionID));
        }

        // Until updateUserAllowedProjectionIDs loads a stored choice, every displayable ID is
        // allowed.
        setUserAllowedProjectionIDs(allDisplayableProjectionIDs);
    }

    public void setResources(Resources resources) {
        this.resources = resources;
    }

    /**
     * Only read or replaced inside the two synchronized methods. The reference is swapped for a
     * newly built list rather than edited in place, so a reader gets either the old list or the
     * new one.
     */
    private FList<ProjectionID>           _notThreadSafe_userAllowedProjectionIDs = new FList<>();

    private final FList<ProjectionID>     standardDisplayableProjectionIDs = new FList<>();
    private final FList<ProjectionID>     allDisplayableProjectionIDs      = new FList<>();
    private final FList<ProjectionID>     rdProjectionIDs                  = new FList<>();

    /**
     * Keyed by every displayable ID and filled only in the constructor.
     */
    private final FMap<ProjectionID, ProjectionBase> projections   = new FMap<>();

    public static DisplayCoordinates getInstance() {
        return mInstance;
    }

    /**
     * Returns the field itself, unlike getUserAllowedProjectionIDs, which builds a new list.
     */
    public FList<ProjectionID> getAllDisplayableProjectionIDs() {
        return allDisplayableProjectionIDs;
    }

    /**
     * Builds a new FList from the stored list under the same lock that the setter uses.
     */
    public synchronized FList<ProjectionID> getUserAllowedProjectionIDs() {
        return new FList<>(_notThreadSafe_userAllowedProjectionIDs);
    }

    /**
     * Loads the user's choice from preferences; a null stored list leaves the current allowed list
     * unchanged.
     */
    public void updateUserAllowedProjectionIDs(Preferences preferences) {
        FList<ProjectionID> displayableProjectionIDs = preferences.getDisplayableProjectionIDs();
        if (displayableProjectionIDs == null) {
            return;
        }

        // One-time migration: stored lists below version 1 get the merged GK3 grid added and
        // written back, and the version is raised to 1 so this branch does not run again for those
        // preferences.
        if (preferences.getDisplayCoordinatesVersion() < 1) {
            displayableProjectionIDs.add(ProjectionID.GK3_DHDN_MERGED_GRID);
            preferences.setDisplayableProjectionIDs(displayableProjectionIDs);
            preferences.setDisplayCoordinatesVersion(1);
        }

        setUserAllowedProjectionIDs(displayableProjectionIDs);
    }

    /**
     * A null list is ignored and the previous choice is kept.
     */
    public synchronized void setUserAllowedProjectionIDs(FList<ProjectionID> projectionIDs) {
        if (projectionIDs == null) {
            return;
        }
        _notThreadSafe_userAllowedProjectionIDs = new FList<>(projectionIDs);
    }

    /**
     * Appends the selected ID at the end when it is not already allowed, so the current selection
     * can always be listed. The append goes to the list built by getUserAllowedProjectionIDs, not
     * to the stored field. Example: allowed [WGS84, RD] with OSNG selected gives [WGS84, RD,
     * OSNG].
     */
    public FList<ProjectionID> getUserAllowedProjectionIDs(@Nullable ProjectionID selectedProjectionID) {
        FList<ProjectionID> userAllowedProjectionIDs = getUserAllowedProjectionIDs();
        if (selectedProjectionID == null) {
            return userAllowedProjectionIDs;
        }
        if (userAllowedProjectionIDs.contains(selectedProjectionID)) {
            return userAllowedProjectionIDs;
        }
        // Also add the selected item
        userAllowedProjectionIDs.add(selectedProjectionID);
        return userAllowedProjectionIDs;
    }

    /**
     * Takes x then y, rounds each with DoubleTools.roundToString to 5 decimals, and joins them
     * with one space; no projection is involved.
     */
    public static String formatDecimal(DBPoint wgsPoint) {
        return DoubleTools.roundToString(wgsPoint.x, 5) + " " + DoubleTools.roundToString(wgsPoint.y, 5);
    }

    public static String formatDecimalWithShortDescription(DBPoint wgsPoint) {
        return "WGS " + formatDecimal(wgsPoint);
    }

    /**
     * False when the point fails the general WGS check, when the ID has no registered projection,
     * or when that projection rejects the point.
     */
    public boolean isValid(DBPoint wgsPoint, ProjectionID projectionID) {
        if (!WGSPoint.isValid(wgsPoint)) return false;
        ProjectionBase projection = projections.get(projectionID);
        if (projection == null) return false;
        return projection.isValidWGS84(wgsPoint);
    }

    /**
     * Prefers the native grid point: when rdPoint carries the same non-WGS84 ID that was asked
     * for, its stored coordinates are formatted directly instead of being converted from wgsPoint.
     * Otherwise wgsPoint must pass isValid for the ID, or null is returned.
     */
    public @Nullable String format(DBPoint wgsPoint, @Nullable GPoint rdPoint, ProjectionID projectionID) {
        if (rdPoint != null && rdPoint.srsID != ProjectionID.WGS84 && rdPoint.srsID == projectionID) {
            ProjectionBase projectionBase = projections.get(projectionID);
            if (projectionBase != null) {
                return projectionBase.formatRD(rdPoint.point, numberOfDecimalPlaces);
            }
        }
        if (!isValid(wgsPoint, projectionID)) {
            return null;
        }
        ProjectionBase projection = projections.get(projectionID);
        if (projection == null) {
            return null;
        }
        return projection.formatWGS(wgsPoint);
    }

    /**
     * Package-private helper for the description getters; returns null for an unregistered ID.
     */
    @Nullable ProjectionDescription getProjectionDescription(ProjectionID projectionID) {
        ProjectionBase projection = projections.get(projectionID);
        if (projection == null) {
            return null;
        }
        return projection.getProjectionDescription();
    }

    /**
     * Delegates to veryShortOrShortDescription. This label is the duplicate key in
     * coordinateDescriptions and one of the prefixes tested by projectionID(String).
     */
    public @Nullable String veryShortDescription(ProjectionID projectionID) {
        ProjectionDescription projectionDescription = getProjectionDescription(projectionID);
        if (projectionDescription == null) {
            return null;
        }
        return projectionDescription.veryShortOrShortDescription();
    }

    public @Nullable String shortDescription(ProjectionID projectionID) {
        ProjectionDescription projectionDescription = getProjectionDescription(projectionID);
        if (projectionDescription == null) {
            return null;
        }
        return projectionDescription.shortDescription;
    }

    /**
     * The three WGS84 notations take localized strings from resources; every other ID uses the
     * long text of its projection description.
     */
    public @Nullable String longDescription(ProjectionID projectionID) {
        if (resources == null) {
            return null;
        }
        if (projectionID == ProjectionID.WGS84) {
            return resources.getString(R.string.addCoordinate_wgsD);
        }
        if (projectionID == ProjectionID.WGS84_DEGREE_MINUTES) {
            return resources.getString(R.string.addCoordinate_wgsDM);
        }
        if (projectionID == ProjectionID.WGS84_DEGREE_MINUTES_SECONDS) {
            return resources.getString(R.string.addCoordinate_wgsDMS);
        }
        ProjectionDescription projectionDescription = getProjectionDescription(projectionID);
        if (projectionDescription == null) {
            return null;
        }
        return projectionDescription.longDescription;
    }

    /**
     * Handles WGS84 the same way as longDescription; other IDs build their text from resources
     * through the projection description.
     */
    public @Nullable String veryLongDescription(ProjectionID projectionID) {
        if (resources == null) {
            return null;
        }
        if (projectionID == ProjectionID.WGS84) {
            return resources.getString(R.string.addCoordinate_wgsD);
        }
        if (projectionID == ProjectionID.WGS84_DEGREE_MINUTES) {
            return resources.getString(R.string.addCoordinate_wgsDM);
        }
        if (projectionID == ProjectionID.WGS84_DEGREE_MINUTES_SECONDS) {
            return resources.getString(R.string.addCoordinate_wgsDMS);
        }
        ProjectionDescription projectionDescription = getProjectionDescription(projectionID);
        if (projectionDescription == null) {
            return null;
        }
        if (resources == null) {
            return null;
        }
        return projectionDescription.veryLongDescription(resources);
    }

    //---------------------------
    // Parsing

    public FList<Waypoint> parse(DBPoint coordinatePoint, CoordinateOrder coordinateOrder, FList<ProjectionID> candidateProjections, FList<ProjectionID> consideredProjections) {
        // Tries each candidate ID in order, then every regional ID not yet tried, skipping IDs in
        // consideredProjections in both loops. Each ID goes through the single-ID parse below, and
        // its result passes through addIfNotNull.
        FList<Waypoint> positions = new FList<>();
        for (ProjectionID projectionID : candidateProjections) {
            if (!consideredProjections.contains(projectionID)) {
                positions.addIfNotNull(parse(coordinatePoint, coordinateOrder, projectionID));
            }
        }
        // Candidates are skipped here because the first loop already parsed them.
        for (ProjectionID projectionID : rdProjectionIDs) {
            if (!consideredProjections.contains(projectionID)) {
                if (!candidateProjections.contains(projectionID)) {
                    positions.addIfNotNull(parse(coordinatePoint, coordinateOrder, projectionID));
                }
            }
        }

        return positions;
    }

    /*  Parse any regional coordinate.
        Returns a Waypoint with the (WGS84) coordinates and metadata necessary to jump to the regional interpretation of coordinatePoint
     */
    public Waypoint parse(DBPoint coordinatePoint, CoordinateOrder coordinateOrder, ProjectionID projectionID) {
        ProjectionBase projection = projections.get(projectionID);
        if (projection == null) {
            return null;
        }
        CoordinateOrder usedCoordinateOrder = NT.nonNull(coordinateOrder, projection.getDisplayCoordinateOrder());

        DBPoint orderedPoint = coordinatePoint;
        // orderedPoint is passed on easting first, so northing-first input is swapped. Example:
        // (6500000, 300000) read as northing, easting becomes (300000, 6500000).
        if (usedCoordinateOrder == CoordinateOrder.NORTHING_EASTING) {
            orderedPoint = new DBPoint(coordinatePoint.y, coordinatePoint.x);
        }

        // Points outside the projection's valid range give null, which parse(list) then drops.
        if (!projection.isValidRD(orderedPoint)) {
            return null;
        }
        DBPoint wgsPoint = projection.toWGS84(orderedPoint);
        Waypoint waypoint = new Waypoint(wgsPoint);
        // The title shows the grid coordinates as entered, not a reformatted WGS84 value.
        waypoint.setTitle(projection.formatWithShortDescriptionRD(orderedPoint, numberOfDecimalPlaces));

        // Keeps the exact grid point and its ID alongside the converted WGS84 position.
        waypoint.setTruePosition(new GPoint(orderedPoint, projectionID));

        return waypoint;
    }

    //-----------------------------
    // Coordinate descriptions

    public FList<Pair<String, String>> coordinateDescriptions(DBPoint wgsPoint, GPoint rdPoint, MapID mapID, ProjectionID selectedProjectionID) {
        // Returns label and text pairs in allDisplayableProjectionIDs order. Only IDs that are
        // allowed (the selected one included) and that shouldDisplay accepts for this map are
        // kept.
        FList<Pair<String,String>> coordinateDescriptions = new FList<>();
        // Holds labels already used by regional IDs, so a later regional ID with the same label is
        // skipped.
        Set<String> duplicateCheck = new HashSet<>();

        FList<ProjectionID> allowedProjectionIDs = getUserAllowedProjectionIDs(selectedProjectionID);
        for (ProjectionID projectionID : allDisplayableProjectionIDs) {
            if (!allowedProjectionIDs.contains(projectionID)) {
                continue;
            }
            if (!shouldDisplay(projectionID, mapID, selectedProjectionID)) {
                continue;
            }
            String veryShortDescription = veryShortDescription(projectionID);
            if (veryShortDescription == null) continue;
            if (!duplicateCheck.contains(veryShortDescription)) {
                String coordinateString = format(wgsPoint, rdPoint, projectionID);
                // A formatting failure skips this ID without recording its label, so a later ID
                // with the same label can still appear.
                if (coordinateString == null) continue;

                coordinateDescriptions.add(new Pair<>(veryShortDescription, coordinateString));

                // WGS84 notations are never recorded, so all three may appear even if their labels
                // coincide.
                if (projectionID == ProjectionID.WGS84 ||
                    projectionID == ProjectionID.WGS84_DEGREE_MINUTES ||
                    projectionID == ProjectionID.WGS84_DEGREE_MINUTES_SECONDS) {
                    // Dit niet markeren, anders worden er maar bepaalde wgs-notaties gedisplayed
                } else {
                    duplicateCheck.add(veryShortDescription);
                }
            }
        }

        // Reached when no ID was allowed, displayable and formattable. It falls back to plain
        // decimal WGS84; if even that label is unavailable, the list stays empty.
        if (coordinateDescriptions.size() == 0) {
            // Fallback: always show WGS84 decimal
            String wgsDec = veryShortDescription(ProjectionID.WGS84);
            String wgsDecS = formatDecimal(wgsPoint);
            if (wgsDec != null) {
                coordinateDescriptions.add(new Pair<>(wgsDec, wgsDecS));
            }
        }

        return coordinateDescriptions;
    }

    //---------------------------------
    // Coordinate descriptions by item index

    public boolean shouldDisplay(int item, MapID mapID, ProjectionID selectedProjectionID) {
        // item indexes the same list that getDisplayableCoordinateCount measures, so a list view
        // can ask about each row.
        ProjectionID projectionID = userAllowedProjectionID(item, selectedProjectionID);
        if (projectionID == null) {
            return false;
        }

        return shouldDisplay(projectionID, mapID, selectedProjectionID);
    }

    public boolean shouldDisplay(ProjectionID projectionID, MapID mapID, ProjectionID selectedProjectionID) {
        ProjectionBase projection = projections.get(projectionID);
        if (projection == null) {
            return false;
        }

        // The selected ID is shown whatever the map says, provided it has a registered projection.
        if (projectionID == selectedProjectionID) {
            return true;
        }

        // Otherwise the projection decides for this map.
        return projection.shouldDisplayCoordinates(mapID);
    }

    public boolean isValid(DBPoint wgsPoint, int item, ProjectionID selectedProjectionID) {
        ProjectionID projectionID = userAllowedProjectionID(item, selectedProjectionID);
        if (projectionID == null) {
            return false;
        }

        return isValid(wgsPoint, projectionID);
    }

    public String coordinateString(DBPoint wgsPoint, GPoint rdPoint, int item, ProjectionID selectedProjectionID) {
        ProjectionID projectionID = userAllowedProjectionID(item, selectedProjectionID);
        if (projectionID == null) {
            return null;
        }

        return format(wgsPoint, rdPoint, projectionID);
    }

    public @Nullable String shortDescription(int item, ProjectionID selectedProjectionID) {
        ProjectionID projectionID = userAllowedProjectionID(item, selectedProjectionID);
        if (projectionID == null) {
            return null;
        }
        return shortDescription(projectionID);
    }

    public @Nullable String longDescription(int item, ProjectionID selectedProjectionID) {
        ProjectionID projectionID = userAllowedProjectionID(item, selectedProjectionID);
        if (projectionID == null) {
            return null;
        }
        return longDescription(projectionID);
    }

    /**
     * Maps a row index to an ID in the allowed list with the selection appended; negative or
     * too-large indexes give null. Example: allowed [WGS84, RD] with OSNG selected makes item 2
     * OSNG and item 3 null.
     */
    public ProjectionID userAllowedProjectionID(int item, ProjectionID selectedProjectionID) {
        FList<ProjectionID> userAllowedProjectionIDs = getUserAllowedProjectionIDs(selectedProjectionID);
        if (item < 0) {
            return null;
        }

        if (item >= userAllowedProjectionIDs.size()) {
            return null;
        }

        return userAllowedProjectionIDs.get(item);
    }

    public @Nullable ProjectionID projectionID(String coordinateString) {
        // The stripped string feeds the parser tests; the label checks further down use the
        // original string.
        String strippedCoordinateString = CoordinateParser.prepareForParsing(coordinateString);

        // The first parser that finds anything wins, so this order settles strings that several
        // parsers accept. Degree-minute-seconds, degree-minutes, UTM and MGRS are tried before
        // decimal WGS84, and OSNG after it.
        if (CoordinateParser.parseWGSdms(strippedCoordinateString).size() > 0) {
            return ProjectionID.WGS84_DEGREE_MINUTES_SECONDS;
        }

        if (CoordinateParser.parseWGSdm(strippedCoordinateString).size() > 0) {
            return ProjectionID.WGS84_DEGREE_MINUTES;
        }

        if (CoordinateParser.parseUTM(strippedCoordinateString).size() > 0) {
            return ProjectionID.UTM_WORLD;
        }

        if (CoordinateParser.parseMGRS(strippedCoordinateString, false).size() > 0) {
            return ProjectionID.MGRS_WORLD;
        }

        if (CoordinateParser.parseWGSdec(strippedCoordinateString).size() > 0) {
            return ProjectionID.WGS84;
        }

        if (CoordinateParser.parseOSNG(strippedCoordinateString, false).size() > 0) {
            return ProjectionID.OSNG;
        }

        // Regional grids are only label-checked when parseRD accepts the string at all.
        if (CoordinateParser.parseRD(strippedCoordinateString, new FList<>(), this).size() == 0) {
            return null;
        }

        // Controleer alle RD-sig.
        for (ProjectionID projectionID : rdProjectionIDs) {

            String shortDescription = shortDescription(projectionID);
            if (shortDescription != null) {
                if (coordinateString.startsWith(shortDescription)) {
                    return projectionID;
                }
            }
            String veryShortDescription = veryShortDescription(projectionID);
            if (veryShortDescription != null) {
                if (coordinateString.startsWith(veryShortDescription)) {
                    return projectionID;
                }
            }

        }

        return null;
    }

    /**
     * Counts the same list that userAllowedProjectionID indexes, so valid items run from 0 to this
     * count minus one.
     */
    public int getDisplayableCoordinateCount(ProjectionID selectedProjectionID) {
        return getUserAllowedProjectionIDs(selectedProjectionID).size();
    }

    /**
     * Chooses between the normal and reversed variant of SWEREF99TM or NZTM2000 from the last
     * positions of an uppercase E and N anywhere in the string, labels included. Example: in
     * '6500000 N 300000 E' the N comes first, so SWEREF99TM_REVERSED becomes SWEREF99TM; with E
     * first, the opposite change is made. Equal positions, as when neither letter is present, and
     * all other IDs keep the suggestion.
     */
    private ProjectionID improvedSuggestedProjectionID(String coordinateString, ProjectionID suggestedProjectionID) {
        int indexE = coordinateString.lastIndexOf("E");
        int indexN = coordinateString.lastIndexOf("N");

        // Omwisselen als het nodig is
        if (indexN < indexE) {
            switch(suggestedProjectionID) {
                case SWEREF99TM_REVERSED: return ProjectionID.SWEREF99TM;
                case NZTM2000_REVERSED: return ProjectionID.NZTM2000;
            }
        } else
        if (indexN > indexE) {
            switch(suggestedProjectionID) {
                case SWEREF99TM: return ProjectionID.SWEREF99TM_REVERSED;
                case NZTM2000: return ProjectionID.NZTM2000_REVERSED;
            }
        }

        return suggestedProjectionID;
    }

    public @Nullable String suggestedTitle(String coordinateString, DBPoint wgsPoint, GPoint rdPoint) {

        // Only the projection is detected from the text; the numbers in the title come from
        // formatting wgsPoint and rdPoint.
        ProjectionID projectionID = projectionID(coordinateString);
        if (projectionID == null) {
            return null;
        }

        projectionID = improvedSuggestedProjectionID(coordinateString, projectionID);
        if (projectionID == null) {
            return null;
        }

        ProjectionBase projection = projections.get(projectionID);
        if (projection == null) {
            return null;
        }

        String coordinateFormatted = format(wgsPoint, rdPoint, projectionID);
        if (coordinateFormatted == null) {
            return null;
        }

        // Only regional grids and decimal WGS84 get a label prefix.
        String shortDescription = "";
        if (rdProjectionIDs.contains(projectionID) ||
            projectionID == ProjectionID.WGS84) {
            ProjectionDescription projectionDescription = projection.getProjectionDescription();
            if (projectionDescription != null) {
                shortDescription = StringTools.nonNull(projectionDescription.veryShortOrShortDescription(), "");
            }
        }

        // OS Great-Britain uitgezonderd.
        if (projectionID == ProjectionID.OSNG) {
            shortDescription = "";
        }

        // trim removes the leading space left over when no label is used.
        return (shortDescription + " " + coordinateFormatted).trim();
    }

    public ProjectionBase getProjection(ProjectionID projectionID) {
        return projections.get(projectionID);
    }

    public FList<ProjectionID> preferredRDProjectionIDs(FList<Object> objects) {
        
        // Accepts a mix of WGS84 points and IDs; other object types are ignored. A point adds
        // every regional ID whose WGS bounds contain it, and an ID adds itself if it is regional.
        // The set keeps each ID once, and the list keeps the order in which IDs were first seen.
        FList<ProjectionID> islandProjectionIDs = new FList<>();

        Set<ProjectionID> islandProjectionIDsSet = new HashSet<>();
        for (Object object : objects) {
            if (object instanceof DBPoint) {
                DBPoint wgsPoint = (DBPoint) object;
                for (ProjectionID projectionID : rdProjectionIDs) {
                    if (islandProjectionIDsSet.contains(projectionID)) {
                        continue;                                                               // Reeds toegevoegd.
                    }
                    // IDs without bounds can only enter through the ProjectionID branch.
                    WGSBounds bounds = projectionID.getWGSBounds();
                    if (bounds == null) {
                        continue;
                    }
                    if (bounds.contains(wgsPoint)) {
                        // projection is leidend.
                        islandProjectionIDsSet.add(projectionID);
                        islandProjectionIDs.add(projectionID);
                    }
                }
            } else if (object instanceof ProjectionID) {
                ProjectionID projectionID = (ProjectionID) object;
                if (islandProjectionIDsSet.contains(projectionID)) {
                    continue;                                                               // Reeds toegevoegd.
                }
                if (rdProjectionIDs.contains(projectionID)) {
                    // projectionID is leidend
                    islandProjectionIDsSet.add(projectionID);
                    islandProjectionIDs.add(projectionID);
                }
            }
        }
        return islandProjectionIDs;
    }
}
