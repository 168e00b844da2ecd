/*
 * Builds the " - "-joined subtitle strings for routes in folder lists, for the route details
 * screen and for imported route metadata, using the resources r and the date format from
 * FolderItemSubtitleCreator. Each method collects optional pieces with addIfNotNull, so a missing
 * piece adds no empty separator. The two details variants add a second line with the author when
 * one is set.
 */
package nl.teltevex.topogps.route.routeimport;

import android.content.res.Resources;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.folder.FolderItemSubtitleCreator;
import nl.teltevex.topogps.folder.filter.base.FilterSortType;
import nl.teltevex.topogps.folder.filter.base.LocationFilterType;
import nl.teltevex.topogps.folder.filter.impl.RouteFilter;
import nl.teltevex.topogps.misc.formatter.SystemOfMeasurementFormatter;
import nl.teltevex.topogps.misc.formatter.TimeFormat;
import nl.teltevex.topogps.misc.formatter.TimeFormatter;
import nl.teltevex.topogps.route.Route;
import nl.teltevex.topogps.route.RouteType;
import nl.teltevex.topogps.tools.functional.FList;

public class RouteSubtitleCreator extends FolderItemSubtitleCreator {
    public RouteSubtitleCreator(Resources resources) {
        super(resources);
    }

    /**
     * With no route type in the filter, the output is type (omitted for UNKNOWN), length and time,
     * then either the date or the location. The date is chosen only for creation or modification
     * date sorts without a location filter. For example, CREATION_DATE_DESCENDING with location
     * type NONE gives type - length - time - date. When the filter fixes a route type, the type is
     * left out and both date and location follow.
     */
    public String makeSubtitleForRoute(Route route, RouteFilter filter, SystemOfMeasurementFormatter measurementFormatter) {
        String lengthString       = measurementFormatter.formatLength(route.getLength()).getDescription();
        String timeString         = getTimeString(route.getTime());
        String dateString         = getDateString(route);
        String routeTypeName      = route.getType() == RouteType.UNKNOWN ? null : route.getType().getName(r);
        final String locationString = getLocationString(route, filter, measurementFormatter);

        FList<String> elements = new FList<>();
        if (filter.parameters.routeType == null) {
            elements.addIfNotNull(routeTypeName);
        }
        elements.addIfNotNull(lengthString);
        elements.addIfNotNull(timeString);

        if (filter.parameters.routeType == null) {
            if ( (filter.getSortType()==FilterSortType.CREATION_DATE_ASCENDING ||
                    filter.getSortType()==FilterSortType.CREATION_DATE_DESCENDING ||
                    filter.getSortType()==FilterSortType.MODIFICATION_DATE_ASCENDING ||
                    filter.getSortType()==FilterSortType.MODIFICATION_DATE_DESCENDING)
                    && filter.getLocationFilterProperties().type == LocationFilterType.NONE) {
                elements.addIfNotNull(dateString);
            }
            else {
                elements.addIfNotNull(locationString);
            }
        }
        else {
            elements.addIfNotNull(dateString);
            elements.addIfNotNull(locationString);
        }

        return elements.collapse(" - ");
    }
    public String makeSubtitleForRouteDetails(Route route, SystemOfMeasurementFormatter measurementFormatter) {
        // When length or time is exactly zero, setMetadataTrackInfo is called first, so every
        // string below is built from the route's state after that call.
        if (route.getLength()==0 || route.getTime()==0) {
            route.setMetadataTrackInfo();
        }

        String lengthString   = measurementFormatter.formatLength(route.getLength()).getDescription();
        String timeString     = getTimeString(route.getTime());
        String dateString     = getDateString(route);
        // Unlike the list subtitle, the type is always included here, even when it is UNKNOWN.
        String routeTypeName  = route.getType().getName(r);

        String subtitle;
        FList<String> elements = new FList<>();
        elements.addIfNotNull(routeTypeName);
        elements.addIfNotNull(lengthString);
        elements.addIfNotNull(timeString);
        elements.addIfNotNull(dateString);
        subtitle = elements.collapse(" - ");

        if (route.getAuthor()!=null && !route.getAuthor().isEmpty()) {
            subtitle += "\n" + r.getString(R.string.routeDetails_author) + ": " + route.getAuthor();
        }

        return subtitle;
    }

    public String makeSubtitleForTopoRouteDetails(TopoRouteMetaData routeMetaData, SystemOfMeasurementFormatter measurementFormatter) {
        String lengthString   = measurementFormatter.formatLength(routeMetaData.lengthInKM).getDescription();
        String timeString     = getTimeString(routeMetaData.timeInSeconds);
        // The date is formatted with the base class's date format only when a creation date is
        // set.
        String dateString     = routeMetaData.creationDate != null ? getDateFormat().format(routeMetaData.creationDate) : null;
        String routeTypeName  = routeMetaData.type.getName(r);

        String subtitle;
        FList<String> elements = new FList<>();
        elements.addIfNotNull(routeTypeName);
        elements.addIfNotNull(lengthString);
        elements.addIfNotNull(timeString);
        elements.addIfNotNull(dateString);
        subtitle = elements.collapse(" - ");

        // The author goes on a second line, after a newline, only when the string is non-null and
        // non-empty.
        if (routeMetaData.author!=null && !routeMetaData.author.isEmpty()) {
            subtitle += "\n" + r.getString(R.string.routeDetails_author) + ": " + routeMetaData.author;
        }

        return subtitle;
    }

    /**
     * Returns null for NaN or for less than one second, so 0.5 s adds no time piece; otherwise the
     * value is rounded to hours and minutes.
     */
    private String getTimeString(double routeTime) {
        if (Double.isNaN(routeTime)) {
            return null;
        }
        if (routeTime < 1.0) {
            return null;
        }

        return TimeFormatter.formatTimeRounded(routeTime, TimeFormat.HOURS_MINUTES, false);
    }

    private String getLocationString(Route route, RouteFilter filter, SystemOfMeasurementFormatter measurementFormatter) {
        // The filter turns the route's distance to its start or finish into location text, or
        // null.
        return filter.getLocationSubTitle(r, route::distanceToStartOrFinishFromWGS, measurementFormatter);
    }
}
