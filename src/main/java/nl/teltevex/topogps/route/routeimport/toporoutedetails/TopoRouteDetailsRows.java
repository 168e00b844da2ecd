/*
 * Builds the table rows shown on a route details screen, either from a full Route or from
 * TopoRouteMetaData alone. For a Route, createRows adds a title row, an optional images row
 * gathered from waypoint image paths, an optional description row, and then the plot rows. For
 * metadata, only the title and description rows are made. The images row is kept in a field, so
 * setParentActivity can hand the activity to it whether that call comes before or after
 * createRows.
 */
package nl.teltevex.topogps.route.routeimport.toporoutedetails;

import android.content.res.Resources;

import androidx.appcompat.app.AppCompatActivity;

import fr.rdzl.topo.gps.R;

import java.util.ArrayList;

import nl.teltevex.topogps.database.image.ImageItem;
import nl.teltevex.topogps.misc.DisplayProperties;
import nl.teltevex.topogps.misc.formatter.SystemOfMeasurementFormatter;
import nl.teltevex.topogps.plot.data.PlotData;
import nl.teltevex.topogps.plot.data.PlotDataFactory;
import nl.teltevex.topogps.plot.data.PlotHorizontalData;
import nl.teltevex.topogps.plot.data.PlotVerticalData;
import nl.teltevex.topogps.route.Route;
import nl.teltevex.topogps.route.routeimport.RouteSubtitleCreator;
import nl.teltevex.topogps.route.routeimport.TopoRouteMetaData;
import nl.teltevex.topogps.route.track.RouteTracks;
import nl.teltevex.topogps.table.old.ImagesScrollViewRow;
import nl.teltevex.topogps.table.old.TableRow;
import nl.teltevex.topogps.table.old.TitleDescriptionRow;
import nl.teltevex.topogps.table.old.TitlePlotRow;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.waypoint.Waypoint;

public class TopoRouteDetailsRows
{

  /**
   * Identifiers given to each TitlePlotRow, one per plot kind. Of altitude and elevation, at most
   * one is ever added for a route.
   */
  public static final int ELEVATION_ROW_ID=10;
  public static final int ALTITUDE_ROW_ID=11;
  public static final int SPEED_ROW_ID = 12;
  public static final int DISTANCE_ROW_ID = 13;


  private final Resources r;
  private final SystemOfMeasurementFormatter formatter;
  /**
   * The most recent images row, or null when the last createRows(Route) found no image paths. It
   * is kept so setParentActivity can still reach it after the rows are built.
   */
  private ImagesScrollViewRow imagesScrollViewRow = null;
  /**
   * Activity handed to newly built images rows. It may still be null when createRows runs, in
   * which case a later setParentActivity call supplies it.
   */
  private AppCompatActivity parentActivity;


  public TopoRouteDetailsRows(Resources r, SystemOfMeasurementFormatter formatter)
  {
    this.r = r;
    this.formatter = formatter;
  }

  /**
   * Stores the activity for images rows built later and also forwards it to the current one.
   * Passing null detaches the current row.
   */
  public void setParentActivity(AppCompatActivity activity){
    this.parentActivity = activity;
    if (this.imagesScrollViewRow != null)
    {
      this.imagesScrollViewRow.setParentActivity(activity);
    }
  }

  /**
   * Row order is fixed: title, images, description, then plots. The images and description
   * builders return null when there is nothing to show, and those results go through addIfNotNull.
   */
  public FList<TableRow> createRows(Route route){
    FList<TableRow> returnValue = new FList<>();
    returnValue.addIfNotNull(createTitleRow(route));
    returnValue.addIfNotNull(createImagesRow(route));
    returnValue.addIfNotNull(createDescriptionRow(route));
    returnValue.addAll(createPlotRows(this.r,route,formatter));
    return returnValue;
  }
  /**
   * Metadata-only variant: only the title and description rows are built, with no images and no
   * plots.
   */
  public FList<TableRow> createRows(TopoRouteMetaData routeMetaData){
    FList<TableRow> returnValue = new FList<>();
    returnValue.addIfNotNull(createTitleRow(routeMetaData));
    returnValue.addIfNotNull(createDescriptionRow(routeMetaData));
    return returnValue;
  }




  private TableRow createTitleRow(Route route){
    String routeName = route.getTitle();
    // A null or empty title falls back to the literal "Route", so the title row always has text.
    if (routeName == null || routeName.isEmpty()){routeName = "Route";}
    RouteSubtitleCreator routeSubtitleCreator = new RouteSubtitleCreator(r);
    String routeSubTitle = routeSubtitleCreator.makeSubtitleForRouteDetails(route,formatter);

    TableRow returnValue =  new TitleDescriptionRow(routeName,routeSubTitle,0L);
    return returnValue;
  }

  private TableRow createTitleRow(TopoRouteMetaData routeMetaData){
    String routeName = routeMetaData.title;
    // Same fallback as the Route variant; only the subtitle comes from the metadata-specific
    // creator method.
    if (routeName == null || routeName.isEmpty()){routeName = "Route";}
    RouteSubtitleCreator routeSubtitleCreator = new RouteSubtitleCreator(r);
    String routeSubTitle = routeSubtitleCreator.makeSubtitleForTopoRouteDetails(routeMetaData,formatter);

    TableRow returnValue =  new TitleDescriptionRow(routeName,routeSubTitle,0L);
    return returnValue;
  }


  protected TableRow createDescriptionRow(Route route){
    TableRow returnValue = null;
    String descriptionText = route.getDescription();
    // The row is only made for non-empty text. Otherwise null is returned and createRows leaves it
    // out.
    if ((descriptionText != null) && (descriptionText.length() > 0))
    {
      String title = r.getString(R.string.general_Description);
      returnValue = new TitleDescriptionRow(title, descriptionText, 15, 1L);
    }
    return returnValue;
  }

  protected TableRow createDescriptionRow(TopoRouteMetaData routeMetaData){
    TableRow returnValue = null;
    String descriptionText = routeMetaData.description;
    if ((descriptionText != null) && (descriptionText.length() > 0))
    {
      String title = r.getString(R.string.general_Description);
      returnValue = new TitleDescriptionRow(title, descriptionText, 15, 1L);
    }
    return returnValue;
  }

  private TableRow createImagesRow(Route route){
    ArrayList<String> imagePaths = new ArrayList<>();
    // Collects every non-null image path across all waypoints, in waypoint order. Waypoints whose
    // image list is null are skipped.
    for (Waypoint wp : route.getWaypoints())
    {
      ArrayList<ImageItem> imageItems = wp.getImageItems();
        if (imageItems == null) {continue;}
      for (ImageItem item : imageItems){
        if (item.getPath() != null)
        {
          imagePaths.add(item.getPath());
        }
      }
    }

    // With no images, any previous row gets its activity cleared and the field is reset. This way
    // setParentActivity no longer reaches a row that is not shown.
    if (imagePaths.size() == 0)
    {
      if (imagesScrollViewRow != null){ imagesScrollViewRow.setParentActivity(null); }
      imagesScrollViewRow = null;
      return null;
    }

    DisplayProperties displayProperties =new DisplayProperties(r);

    // A new row is built on every call rather than reusing the old one. It receives the stored
    // activity, which may be null until setParentActivity is called.
    imagesScrollViewRow = new ImagesScrollViewRow(displayProperties);

    for (String imgPath : imagePaths){
      imagesScrollViewRow.addImageWithPath(imgPath);
    }
    imagesScrollViewRow.setParentActivity(parentActivity);
    return imagesScrollViewRow;
  }

  private static FList<TableRow> createPlotRows(Resources resources, Route route,SystemOfMeasurementFormatter formatter){
    PlotData plotData;
    TitlePlotRow plotRow;
    // When the route's settings ask for the reverse direction, the tracks are reversed before any
    // plot data is made, and the speed and distance plots below are skipped.
    boolean reversed = route.getSettings().getReverseDirection();
    String plotTitle;

    FList<TableRow> returnValue = new FList<>();
    RouteTracks tracks = route.getTracks();
    if (reversed)
    {
      tracks = tracks.getReversed();
    }
    PlotDataFactory plotDataFactory = new PlotDataFactory(tracks,formatter);
    // Altitude is preferred, and the elevation plot is only tried when the altitude data is not
    // presentable. Because of this, at most one height profile row is added.
    plotData = plotDataFactory.create(PlotHorizontalData.DISTANCE, PlotVerticalData.ALTITUDE);
    if (plotData.isPresentable())
    {
      plotTitle = resources.getString(R.string.route_altitudeProfile);
      plotRow = new TitlePlotRow(plotTitle, plotData,ALTITUDE_ROW_ID);
      returnValue.add(plotRow);
    }
    else
    {
      plotData = plotDataFactory.create(PlotHorizontalData.DISTANCE, PlotVerticalData.ELEVATION);
      if (plotData.isPresentable())
      {
        plotTitle = resources.getString(R.string.route_elevationProfile);
        plotRow = new TitlePlotRow(plotTitle, plotData,ELEVATION_ROW_ID);
        returnValue.add(plotRow);
      }
    }

    // Speed over distance and distance over duration are only built for the forward direction.
    // Each is added only when presentable, so the returned list can be empty.
    if (!reversed) {
      plotData = plotDataFactory.create(PlotHorizontalData.DISTANCE, PlotVerticalData.COMPUTED_SPEED);
      if (plotData.isPresentable()) {
        plotTitle = resources.getString(R.string.positionMarkerInfo_speed);
        plotRow = new TitlePlotRow(plotTitle, plotData,SPEED_ROW_ID);
        returnValue.add(plotRow);
      }
      plotData = plotDataFactory.create(PlotHorizontalData.DURATION, PlotVerticalData.DISTANCE);
      if (plotData.isPresentable()) {
        plotTitle = resources.getString(R.string.general_Distance);
        plotRow = new TitlePlotRow(plotTitle, plotData,DISTANCE_ROW_ID);
        returnValue.add(plotRow);
      }
    }
    return returnValue;
  }

}
