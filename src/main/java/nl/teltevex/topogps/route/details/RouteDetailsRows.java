/*
 * Builds the table rows shown on a route details screen. The constructor builds the images,
 * description, cache, shopping-cart and plot rows once from the route, the map view manager and
 * the resources, and any of them except the cache row may be null. The title row is refilled on
 * each getRows call. The node network row stays empty until createNodeNetworkRow is called.
 * getRows puts the rows in a fixed order, skips null rows and leaves out everything after the
 * description for folder routes, while the listener and parent activity are handed only to rows
 * that exist.
 */
package nl.teltevex.topogps.route.details;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import fr.rdzl.topo.gps.R;

import java.util.ArrayList;

import nl.teltevex.topogps.database.image.ImageItem;
import nl.teltevex.topogps.mapviewmanager.MapViewManager;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.AppLayerID;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.AppLayerSelector;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.nodenetwork.NodeNetworkTrack;
import nl.teltevex.topogps.mapviewmanager.map.BaseMap;
import nl.teltevex.topogps.misc.DisplayProperties;
import nl.teltevex.topogps.misc.formatter.SystemOfMeasurementFormatter;
import nl.teltevex.topogps.plot.data.PlotData;
import nl.teltevex.topogps.plot.data.PlotDataFactory;
import nl.teltevex.topogps.plot.data.PlotHorizontalData;
import nl.teltevex.topogps.plot.data.PlotVerticalData;
import nl.teltevex.topogps.route.Route;
import nl.teltevex.topogps.route.routeimport.RouteSubtitleCreator;
import nl.teltevex.topogps.route.track.RouteTracks;
import nl.teltevex.topogps.table.old.ButtonRowListener;
import nl.teltevex.topogps.table.old.ImagesScrollViewRow;
import nl.teltevex.topogps.table.old.TableRow;
import nl.teltevex.topogps.table.old.TitleButtonRow;
import nl.teltevex.topogps.table.old.TitleDescriptionRow;
import nl.teltevex.topogps.table.old.TitlePlotRow;
import nl.teltevex.topogps.table.old.TitleSubTitleButtonRow;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.waypoint.Waypoint;

public class RouteDetailsRows {

    /**
     * Row IDs for the plot rows, passed to TitlePlotRow so each plot row carries the kind of plot
     * it shows.
     */
    public static final int ELEVATION_ROW_ID = 10;
    public static final int ALTITUDE_ROW_ID = 11;
    public static final int SPEED_ROW_ID = 12;
    public static final int DISTANCE_ROW_ID = 13;

    /**
     * IDs given to the two button rows; they differ from each other and from the plot row IDs.
     */
    public static final int CACHE_BUTTON_ROW_ID = 3;
    public static final int SHOPPING_CART_BUTTON_ROW_ID = 8;

    /**
     * Created up front with empty text and ID 0, and filled by updateTitleRow, so getRows can
     * always add it first.
     */
    private TitleDescriptionRow titleRow= new TitleDescriptionRow("","",0);
    private TitleDescriptionRow descriptionRow=null;
    private TitleSubTitleButtonRow cacheButtonRow=null;
    private TitleButtonRow shoppingCartRow=null;
    private ImagesScrollViewRow imagesScrollViewRow =null;
    /**
     * Stays null until createNodeNetworkRow runs, so until then getRows has no node network row to
     * add.
     */
    private TitleDescriptionRow nodeNetworkRow=null;

    private final Route route;
    private final SystemOfMeasurementFormatter formatter;
    private final RouteSubtitleCreator subtitleCreator;

    /**
     * Built once in the constructor from the route's reverse setting at that time; a later change
     * to that setting does not rebuild it.
     */
    private FList<TableRow> plotRows;

    public RouteDetailsRows(
            final Route          route,
            MapViewManager mapViewManager,
            Context context,
            RouteSubtitleCreator subtitleCreator,
            SystemOfMeasurementFormatter formatter) {

        this.route=route;
        this.formatter=formatter;
        this.subtitleCreator=subtitleCreator;

        // Images, description and shopping-cart rows come back null when there is nothing to show,
        // and getRows then skips them.
        imagesScrollViewRow = createImagesRow(context.getResources(), route);
        descriptionRow=createDescriptionRow(context.getResources(), route);
        cacheButtonRow=createCacheRow(context.getResources(), mapViewManager);
        shoppingCartRow =createShoppingCartRow(context.getResources(), mapViewManager);
        plotRows=createPlotRows(context.getResources(), route, formatter);
    }


    public FList<TableRow> getRows(){
        // Recomputed on every call, so a changed route title or subtitle shows up the next time
        // the rows are fetched.
        updateTitleRow();

        FList<TableRow> rows=new FList<>(6);
        rows.add(titleRow);
        rows.addIfNotNull(imagesScrollViewRow);
        rows.addIfNotNull(descriptionRow);
        // A folder route shows only the title, images and description rows; the plot and button
        // rows are still built but left out here.
        if(!route.isFolder()){
            rows.addIfNotNull(nodeNetworkRow);
            rows.addAll(plotRows);
            rows.addIfNotNull(cacheButtonRow);
            rows.addIfNotNull(shoppingCartRow);
        }
        return rows;
    }

    public TitleSubTitleButtonRow getCacheButtonRow() {
        return cacheButtonRow;
    }

    public TitleButtonRow getShoppingCartRow() {
        return shoppingCartRow;
    }

    public void setParentActivity(Activity parentActivity){
        // The images row is null when no waypoint image has a path, and then there is nothing to
        // attach the activity to.
        if(imagesScrollViewRow != null){
            imagesScrollViewRow.setParentActivity(parentActivity);
        }
    }

    public void setButtonRowListener(ButtonRowListener buttonRowListener){
        // Both button rows get the same listener, and a row that is null is skipped.
        if(cacheButtonRow !=null){
            cacheButtonRow.setButtonRowListener(buttonRowListener);
        }
        if(shoppingCartRow !=null){
            shoppingCartRow.setButtonRowListener(buttonRowListener);
        }
    }

    public Route getRoute() {
        return route;
    }

    public void destroy(){
    }

    private void updateTitleRow(){
        String title;
        // A null or empty title falls back to the literal "Route"; the subtitle always comes from
        // the subtitle creator.
        if(route.getTitle() == null || route.getTitle().isEmpty()){
            title="Route";
        }
        else{
            title=route.getTitle();
        }
        final String subtitle= subtitleCreator.makeSubtitleForRouteDetails(route, formatter);
        titleRow.setTitle(title);
        titleRow.setDescription(subtitle);
    }

    private static ImagesScrollViewRow createImagesRow(final Resources resources, final Route route){
        ArrayList<String> imagePaths=new ArrayList<>();
        // Collects image paths across the waypoints in waypoint order, skipping waypoints with no
        // image list and images with no path. For example, waypoints with 2 and 0 usable paths
        // give one row with 2 images.
        for(Waypoint waypoint: route.getWaypoints()){
            if(waypoint.getImageItems() == null){continue;}
            for(ImageItem imageItem: waypoint.getImageItems()){
                if(imageItem.getPath() == null){continue;}
                imagePaths.add(imageItem.getPath());
            }
        }
        // With no paths at all there is no images row, rather than an empty one.
        if(imagePaths.size() == 0){return null;}
        ImagesScrollViewRow row= new ImagesScrollViewRow(new DisplayProperties(resources));
        for(String imagePath : imagePaths)
            row.addImageWithPath(imagePath);
        return row;
    }

    protected static TitleDescriptionRow createDescriptionRow(final Resources resources, final Route route){
        // A null or empty description gives no row; the numbers 15 and 1 are passed through
        // unchanged.
        if(route.getDescription() == null || route.getDescription().isEmpty()){ return null;}
        String title = resources.getString(R.string.general_Description);
        return new TitleDescriptionRow(title, route.getDescription(),15,1);
    }

    protected static TitleSubTitleButtonRow createCacheRow(final Resources resources, final MapViewManager mapViewManager ){
        String title= getCacheRowTitle(resources, mapViewManager);
        // The subtitle carries a "..%" placeholder and the button reads as calculating and starts
        // disabled; the row is reachable through getCacheButtonRow for later updates.
        String subtitle=resources.getString(R.string.routeDetails_Cached) + ": ..%"; // will be updated later
        String buttonTitle=resources.getString(R.string.cache_calculating);
        TitleSubTitleButtonRow row= new TitleSubTitleButtonRow(title, subtitle, buttonTitle, null, CACHE_BUTTON_ROW_ID);
        row.setButtonEnabled(false);
        return row;
    }

    private static String getCacheRowTitle(final Resources resources, final MapViewManager mapViewManager){
        // The title uses the base map's short title, then its full title if that is null. Only
        // when both are null is it left without a map name in brackets, e.g. "Map tiles (Name)".
        String titleString= resources.getString(R.string.routeDetails_mapTilesMap);

        BaseMap baseMap= mapViewManager.getBaseLayerManager().getMap();
        String mapNameString=baseMap.getShortTitle(resources);
        if(mapNameString==null){
            mapNameString=baseMap.getTitle(resources);
        }

        if(mapNameString==null){
            return titleString;
        }
        else{
            return titleString + " (" + mapNameString + ")";
        }
    }

    protected static TitleButtonRow createShoppingCartRow(final Resources resources, final MapViewManager mapViewManager ){
        // No row is built when the base layer has no tile purchase layer; otherwise the row starts
        // with its button disabled.
        if(mapViewManager.getBaseLayerManager().getTilePurchaseLayerManager().getTilePurchaseLayer()==null){return null;}
        String title= resources.getString(R.string.routeDetails_forSaleTiles);
        String buttonTitle=resources.getString(R.string.routeDetails_putIntoShoppingCart);
        TitleButtonRow row= new TitleButtonRow(title, buttonTitle, SHOPPING_CART_BUTTON_ROW_ID, null);
        row.setButtonEnabled(false);
        return row;
    }

    private String getNodeNetworkCellTitle(Resources resources, AppLayerID appLayerID){
        // The bicycle and hiking node networks use fixed strings, and any other layer takes its
        // title from the layer returned by AppLayerSelector.
        switch (appLayerID){
            case BICYCLE_NODE_NETWORK:
                return resources.getString(R.string.layers_BicycleNodes);
            case HIKING_NODE_NETWORK:
                return resources.getString(R.string.layers_HikingNodes);
            default:
                return AppLayerSelector.getLayer(appLayerID).getTitle(resources);
        }
    }

    /**
     * Replaces any earlier node network row. It has to run before getRows for the row to appear,
     * and it does not show for folder routes.
     */
    public void createNodeNetworkRow(Resources resources, AppLayerID appLayerID, NodeNetworkTrack nodeNetworkTrack){
        String subtitle=nodeNetworkTrack.getDescription(false, formatter);
        nodeNetworkRow= new TitleDescriptionRow(getNodeNetworkCellTitle(resources, appLayerID), subtitle, 0);
    }

    private static FList<TableRow> createPlotRows(Resources resources, Route route, SystemOfMeasurementFormatter formatter){
        // When the route is set to run in reverse, the tracks are reversed before any plot data is
        // built.
        boolean isReversed= route.getSettings().getReverseDirection();

        FList<TableRow> plotRows=new FList<>();
        final RouteTracks routeTracks= route.getTracks();
        final RouteTracks directedRouteTracks= isReversed ? routeTracks.getReversed(): routeTracks;

        PlotDataFactory plotDataFactory= new PlotDataFactory(directedRouteTracks,formatter);

        PlotData altitudePlotData= plotDataFactory.create(PlotHorizontalData.DISTANCE, PlotVerticalData.ALTITUDE);
        // The altitude profile is preferred, and the elevation profile is tried only when altitude
        // data is not presentable, so at most one of the two rows is added.
        if(altitudePlotData.isPresentable()){
            String altitudePlotTitle = resources.getString(R.string.route_altitudeProfile);
            plotRows.add(new TitlePlotRow(altitudePlotTitle, altitudePlotData, ALTITUDE_ROW_ID));
        }
        else{
            PlotData elevationPlotData= plotDataFactory.create(PlotHorizontalData.DISTANCE, PlotVerticalData.ELEVATION);
            if(elevationPlotData.isPresentable()){
                String elevationPlotTitle = resources.getString(R.string.route_elevationProfile);
                plotRows.add(new TitlePlotRow(elevationPlotTitle, elevationPlotData, ELEVATION_ROW_ID));
            }
        }

        // Speed and distance-over-duration plots are added only when the route is not reversed. A
        // reversed route therefore gets at most one plot row, and a forward route at most three.
        if(!isReversed){
            PlotData speedPlotData= plotDataFactory.create(PlotHorizontalData.DISTANCE, PlotVerticalData.COMPUTED_SPEED);
            if(speedPlotData.isPresentable()){
                String speedPlotTitle = resources.getString(R.string.positionMarkerInfo_speed);
                plotRows.add(new TitlePlotRow(speedPlotTitle, speedPlotData, SPEED_ROW_ID));
            }
        }

        if(!isReversed){
            PlotData distancePlotData= plotDataFactory.create(PlotHorizontalData.DURATION, PlotVerticalData.DISTANCE);
            if(distancePlotData.isPresentable()){
                String distancePlotTitle = resources.getString(R.string.general_Distance);
                plotRows.add(new TitlePlotRow(distancePlotTitle, distancePlotData, DISTANCE_ROW_ID));
            }
        }
        return plotRows;
    }
}
