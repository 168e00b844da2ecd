/*
 * A settings screen where the user edits file export parameters: route and waypoint file formats,
 * compression, coordinate system, GPX track joining, map screenshot size and cellular tile
 * downloads. A caller opens it through startActivity, passing the parameters and the set of item
 * types being exported. onCreate takes the parameters from saved state or the intent, reads the
 * item types, creates the rows that persist, and then fillRows builds the visible list from the
 * item types and the chosen formats. Row listeners write straight into the shared
 * exportParameters. Slider values are copied in only by updateExportParameters. On back press the
 * edited parameters go back to the caller with RESULT_OK.
 */
package nl.teltevex.topogps.settings;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import fr.rdzl.topo.gps.R;

import java.util.ArrayList;
import java.util.HashSet;

import nl.teltevex.topogps.dataimpexp.dataformats.gpx.TracksJoinMethod;
import nl.teltevex.topogps.dataimpexp.exporting.FileExportCompressionMethod;
import nl.teltevex.topogps.dataimpexp.exporting.FileExportParameters;
import nl.teltevex.topogps.dataimpexp.exporting.FileExportRouteDataFormat;
import nl.teltevex.topogps.dataimpexp.exporting.FileExportWaypointDataFormat;
import nl.teltevex.topogps.dataimpexp.share.ExportedItemType;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionSelector;
import nl.teltevex.topogps.table.old.KeyValueRow;
import nl.teltevex.topogps.table.old.SectionFooterRow;
import nl.teltevex.topogps.table.old.SectionHeaderRow;
import nl.teltevex.topogps.table.old.SpinnerRow;
import nl.teltevex.topogps.table.old.TableAdapter;
import nl.teltevex.topogps.table.old.TableRow;
import nl.teltevex.topogps.table.old.TableRowActivity;
import nl.teltevex.topogps.table.old.TitlePixelSliderRow;
import nl.teltevex.topogps.table.old.TitleSpinnerRow;
import nl.teltevex.topogps.table.old.TitleSwitchRow;
import nl.teltevex.topogps.tools.FPair;
import nl.teltevex.topogps.tools.NT;
import nl.teltevex.topogps.tools.functional.FList;

/**
 * The visible list is never edited row by row. It is cleared and rebuilt by fillRows whenever a
 * row must appear or disappear.
 */
public class ExportSettingsActivity extends TableRowActivity {

    // input parameters
    public final static String INTENT_KEY_PARAMETERS = "pars";
    /**
     * Item types travel as their raw integer values, not as enum objects, and are turned back into
     * enums in readExportedItemTypes.
     */
    private final static String INTENT_KEY_EXPORTED_ITEM_TYPES = "exportedItemTypes";

    /**
     * The working copy that every listener mutates in place. This default is replaced in onCreate,
     * and it is the object returned to the caller.
     */
    private FileExportParameters exportParameters = new FileExportParameters();

    // items
    private TitlePixelSliderRow screenshotWidthSliderRow;
    /**
     * These rows are created once in createRows and reused by every rebuild, so their switch and
     * slider state survives fillRows.
     */
    private TitlePixelSliderRow screenshotHeightSliderRow;
    private TitleSwitchRow compressionRow;
    private TitleSwitchRow tileDownloadRow;

    // optional rows
    private TitleSwitchRow routeTracksJoinCell = null;

    private ArrayList<TableRow> items = new ArrayList<>();

    /**
     * Filled only from the intent. With an empty set, only the compression, map dimension and tile
     * rows appear.
     */
    private HashSet<ExportedItemType> exportItemTypes = new HashSet<>(); // the set of items types (route, waypoints) to export

    /**
     * Set by each fillRows run, and compared by updateRowsIfNecessary to detect a change in
     * visibility.
     */
    private boolean showsSRSRow = false;
    /**
     * The list index equals the SRS spinner position, so the order of the addToSupportedSRSIDs
     * calls decides the order in the spinner.
     */
    private FList<FPair<ProjectionID, String>> suportedSRS_IDs = new FList<>(); // supported SRS IDs



    /**
     * The request code is 0, so the result arrives in the fragment's onActivityResult. The
     * parameters must be Parcelable, because getExportParameters reads them back with
     * getParcelableExtra.
     */
    public static void startActivity(final Fragment parentFragment, final FileExportParameters exportParameters, final HashSet<ExportedItemType> exportItemTypes){
        Intent intent = new Intent(parentFragment.getContext(), ExportSettingsActivity.class);
        intent.putExtra(ExportSettingsActivity.INTENT_KEY_PARAMETERS, exportParameters);
        ArrayList<Integer> values = new ArrayList<>();
        for(ExportedItemType exportItemType: exportItemTypes){
            values.add(exportItemType.getRawValue());
        }
        intent.putIntegerArrayListExtra(INTENT_KEY_EXPORTED_ITEM_TYPES, values);
        parentFragment.startActivityForResult(intent, 0);
    }

    /**
     * Precedence is saved state, then intent, then a fresh default. After a configuration change,
     * the user's edits win over the values the caller first passed.
     */
    @SuppressWarnings("ConstantConditions")
    private FileExportParameters getExportParameters(Bundle savedInstanceState){

        if(savedInstanceState != null) {
            FileExportParameters parametersFromSavedInstance;
            parametersFromSavedInstance = savedInstanceState.getParcelable(INTENT_KEY_PARAMETERS);
            if (parametersFromSavedInstance != null) {
                return parametersFromSavedInstance;
            }
        }

        FileExportParameters parametersFromIntent;
        Intent intent = getIntent();
        if(intent != null) {
            parametersFromIntent = intent.getParcelableExtra(INTENT_KEY_PARAMETERS);
            if (parametersFromIntent != null) {
                return parametersFromIntent;
            }
        }

        return new FileExportParameters();
    }

    /**
     * Raw values that createWithRawValue cannot map (null) are skipped silently, and duplicates
     * collapse in the set.
     */
    private void readExportedItemTypes(){
        Intent intent = getIntent();
        if(intent == null){
            return;
        }

        ArrayList<Integer> values = intent.getIntegerArrayListExtra(INTENT_KEY_EXPORTED_ITEM_TYPES);
        if(values == null){
            return;
        }

        for(Integer value: values){
            ExportedItemType exportedItemType = ExportedItemType.createWithRawValue(value);
            if(exportedItemType != null){
                exportItemTypes.add(exportedItemType);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The list is cleared before filling so the spinner indices match the call order below.
        // For example, WGS84 gets position 0 and RD gets position 3.
        suportedSRS_IDs.clear();

        addToSupportedSRSIDs(ProjectionID.WGS84);
        addToSupportedSRSIDs(ProjectionID.WGS84_DEGREE_MINUTES);
        addToSupportedSRSIDs(ProjectionID.WGS84_DEGREE_MINUTES_SECONDS);
        addToSupportedSRSIDs(ProjectionID.RD);
        addToSupportedSRSIDs(ProjectionID.LAMBERT93);
        addToSupportedSRSIDs(ProjectionID.LAMBERT2008);
        addToSupportedSRSIDs(ProjectionID.OSNG);
        addToSupportedSRSIDs(ProjectionID.UTM_GERMANY);
        addToSupportedSRSIDs(ProjectionID.UTM_DENMARK);
        addToSupportedSRSIDs(ProjectionID.UTM_NORWAY);
        addToSupportedSRSIDs(ProjectionID.UTM_FINLAND);
        addToSupportedSRSIDs(ProjectionID.SWEREF99TM);
        addToSupportedSRSIDs(ProjectionID.SWEREF99TM_REVERSED);
        addToSupportedSRSIDs(ProjectionID.RT90_2D5_GON_V);
        addToSupportedSRSIDs(ProjectionID.NZTM2000);
        addToSupportedSRSIDs(ProjectionID.NZTM2000_REVERSED);
        addToSupportedSRSIDs(ProjectionID.ESTONIA97);
        addToSupportedSRSIDs(ProjectionID.SLOVENIA96);
        addToSupportedSRSIDs(ProjectionID.LUXEMBOURG1930);
        addToSupportedSRSIDs(ProjectionID.SWITZERLAND_LV03);
        addToSupportedSRSIDs(ProjectionID.SWITZERLAND_LV95);
        addToSupportedSRSIDs(ProjectionID.GK3_DHDN_MERGED_INPUT);

        // Order matters here: createRows and fillRows read their initial switch, spinner and
        // slider values from exportParameters and exportItemTypes, so both must be set first.
        exportParameters = getExportParameters(savedInstanceState);

        readExportedItemTypes();

        createRows();
        fillRows();

        setupActionBarWithTitleResourceID(R.string.settings_ExportTitle);

        setupListAdapterWithItems(items);
    }

    private void addToSupportedSRSIDs(ProjectionID srsID){

        String description = NT.nonNull(ProjectionSelector.getProjection(srsID).getProjectionDescription().veryLongDescription(getResources()),
                "epsg:" + srsID.getEPSGCode());

        // The three WGS84 variants replace the computed description with dedicated string
        // resources. Every other ID keeps the description computed above.
        switch(srsID){
            case WGS84:
                description = r.getString(R.string.addCoordinate_wgsD);
                break;
            case WGS84_DEGREE_MINUTES:
                description = r.getString(R.string.addCoordinate_wgsDM);
                break;
            case WGS84_DEGREE_MINUTES_SECONDS:
                description = r.getString(R.string.addCoordinate_wgsDMS);
                break;
        }

        suportedSRS_IDs.add(new FPair<>(srsID, description));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Slider positions are not pushed into exportParameters by a listener, so they are copied
        // in before the object is parcelled.
        super.onSaveInstanceState(outState);
        updateExportParameters();
        outState.putParcelable(INTENT_KEY_PARAMETERS, exportParameters);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {

        // The result must be set before super.onBackPressed finishes the activity, or it would not
        // reach the caller.
        Intent intent = new Intent();
        updateExportParameters();
        intent.putExtra(INTENT_KEY_PARAMETERS, exportParameters);
        setResult(RESULT_OK, intent);

        super.onBackPressed();
    }

    protected void setupActionBarWithTitleResourceID(int titleResourceID){
        AppCompatDelegate delegate = getDelegate();
        ActionBar supportActionBar = delegate.getSupportActionBar();
        if(supportActionBar != null){
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            String title = r.getString(titleResourceID);
            supportActionBar.setTitle(title);
            supportActionBar.show();
        }
    }

    /**
     * Enables every row in the adapter.
     */
    protected void setupListAdapterWithItems(ArrayList<TableRow>items){
        adapter = new TableAdapter(this, items);
        adapter.setAllEnabled(true);
        setListAdapter(adapter);
    }


    private void createRows(){

        setupSliderRows();

        // A compression change triggers a full rebuild, because the format spinner labels are file
        // extensions built from compressionMethod.
        compressionRow = new TitleSwitchRow(gs(R.string.settings_CompressData), exportParameters.compressionMethod != FileExportCompressionMethod.NONE, -1);
        compressionRow.setSwitchRowListener((value, itemID) -> {
            exportParameters.compressionMethod = value?FileExportCompressionMethod.ZIP:FileExportCompressionMethod.NONE;
            updateRows();
        });

        tileDownloadRow = new TitleSwitchRow(r.getString(R.string.cache_use_cellular_network), exportParameters.mapScreenshotParameters.allowCellularTileDownloads, -1);
        // No other row depends on this switch, so the list is not rebuilt.
        tileDownloadRow.setSwitchRowListener((value, itemID) -> exportParameters.mapScreenshotParameters.allowCellularTileDownloads = value);

        // The switch is on only for JOIN_CONSECUTIVE, and turning it off writes NONE. Any other
        // stored join method shows as off.
        routeTracksJoinCell = new TitleSwitchRow(r.getString(R.string.export_gpxJoin), exportParameters.gpxExportParameters.tracksJoinMethod == TracksJoinMethod.JOIN_CONSECUTIVE, -1);
        routeTracksJoinCell.setSwitchRowListener((value, itemID) -> {
            exportParameters.gpxExportParameters.tracksJoinMethod = value?TracksJoinMethod.JOIN_CONSECUTIVE:TracksJoinMethod.NONE;
        });

    }

    private void setupSliderRows(){

        // Both sliders share this ascending list of pixel sizes.
        final int[] pixelSliderValues = {300, 350, 400, 450, 500, 512, 550, 600, 650, 700, 750, 768, 800, 850, 900, 950, 1000, 1024, 1100, 1200, 1300, 1400, 1500, 1536, 1600, 1800, 2000, 2048, 2500, 3000};
        screenshotWidthSliderRow = new TitlePixelSliderRow(displayProperties, r.getString(R.string.general_Width), -1, pixelSliderValues);
        screenshotHeightSliderRow = new TitlePixelSliderRow(displayProperties, r.getString(R.string.general_Height), -1, pixelSliderValues);
    }

    /**
     * Spinner positions follow the enum's values() order. If no value matches routeFormat,
     * position 0 is preselected.
     */
    private TitleSpinnerRow createRouteFormatRow(){
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, R.layout.spinner_item);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        FileExportRouteDataFormat[] values = FileExportRouteDataFormat.values();
        int preferredIndex = 0;
        for(int i = 0; i < values.length; i++){
            FileExportRouteDataFormat value = values[i];
            spinnerAdapter.add(value.filenameExtension(exportParameters.compressionMethod, false));
            if(value == exportParameters.routeFormat){
                preferredIndex = i;
            }
        }

        // The lambda indexes the same values array that filled the adapter, so a position maps
        // straight back to its format.
        return new TitleSpinnerRow(displayProperties, r.getString(R.string.export_routeDataFormat), spinnerAdapter, preferredIndex, (position, itemID) -> {
            exportParameters.routeFormat = values[position];
            updateRowsIfNecessary();
        });
    }


    private TitleSpinnerRow createWaypointFormatRow(){
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, R.layout.spinner_item);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        FileExportWaypointDataFormat[] values = FileExportWaypointDataFormat.values();
        int preferredIndex = 0;
        for(int i = 0; i < values.length; i++){
            FileExportWaypointDataFormat value = values[i];
            spinnerAdapter.add(value.filenameExtension(exportParameters.compressionMethod, false));
            if(value == exportParameters.waypointFormat){
                preferredIndex = i;
            }
        }

        return new TitleSpinnerRow(displayProperties, r.getString(R.string.export_waypointDataFormat), spinnerAdapter, preferredIndex, (position, itemID) -> {
            exportParameters.waypointFormat = values[position];
            updateRowsIfNecessary();
        });
    }

    /**
     * Returns true when route export is on with a format that supports a custom SRS, or waypoint
     * export is on with one that does.
     */
    private boolean shouldAddSRSRow(){
        if(exportItemTypes.contains(ExportedItemType.ROUTE) && exportParameters.routeFormat.supportsCustomSRS()){
            return true;
        }
        if(exportItemTypes.contains(ExportedItemType.WAYPOINT) && exportParameters.waypointFormat.supportsCustomSRS()){
            return true;
        }
        return false;
    }

    private void updateRowsIfNecessary(){
        boolean mustShowSRSRow = shouldAddSRSRow();
        // Example: for a route-only export that moves from GPX to a format that supports a custom
        // SRS, the join row must hide and the SRS row must appear. Either flip alone triggers
        // updateRows.
        boolean mustShowJoinRow = exportItemTypes.contains(ExportedItemType.ROUTE) && exportParameters.routeFormat == FileExportRouteDataFormat.GPX;
        // Rebuild only when the SRS row's or the GPX join row's visibility flips. Format changes
        // that keep both shown or hidden leave the list as is.
        if( (mustShowSRSRow && !showsSRSRow) || (!mustShowSRSRow && showsSRSRow) || mustShowJoinRow != items.contains(routeTracksJoinCell) ){
            updateRows();
        }
    }


    /**
     * If preferredSRS_ID is not in the list, WGS84 at position 0 is shown, but preferredSRS_ID
     * keeps its old value until the user picks an entry.
     */
    private SpinnerRow createSRSRow(){
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, R.layout.spinner_item);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        int preferredIndex = 0;
        for(int i = 0; i < suportedSRS_IDs.size(); i++){
            FPair<ProjectionID, String> pair = suportedSRS_IDs.get(i);
            spinnerAdapter.add(pair.second);
            if(pair.first == exportParameters.preferredSRS_ID){
                preferredIndex = i;
            }
        }

        return new SpinnerRow(spinnerAdapter, preferredIndex, (position, itemID) -> {
            FPair<ProjectionID, String> fPair = suportedSRS_IDs.getSafe(position);
            // A position outside the list falls back to WGS84 instead of leaving the value
            // unchanged.
            exportParameters.preferredSRS_ID = fPair != null ? fPair.first : ProjectionID.WGS84;
        });
    }

    /**
     * The format spinners, the SRS spinner and all section headers are recreated on every call,
     * while the switch and slider rows are reused. Sections come in this order: geodata, optional
     * SRS, optional GPX, map dimensions, map tiles.
     */
    private void fillRows(){

        items.clear();

        items.add(new SectionHeaderRow(gs(R.string.export_geodata)));

        if(exportItemTypes.contains(ExportedItemType.ROUTE)){
            items.add(createRouteFormatRow());
        }

        if(exportItemTypes.contains(ExportedItemType.WAYPOINT)){
            items.add(createWaypointFormatRow());
        }

        items.add(compressionRow);

        if(shouldAddSRSRow()){
            // updateRowsIfNecessary compares against this flag on the next format change.
            showsSRSRow = true;
            items.add(new SectionHeaderRow(r.getString(R.string.general_srs)));
            items.add(createSRSRow());
        }
        else{
            showsSRSRow = false;
        }

        // The join switch appears only for route exports in GPX, matching the mustShowJoinRow test
        // in updateRowsIfNecessary.
        if(exportItemTypes.contains(ExportedItemType.ROUTE) && exportParameters.routeFormat == FileExportRouteDataFormat.GPX){
            items.add(new SectionHeaderRow(r.getString(R.string.export_gpxParameters)));
            items.add(routeTracksJoinCell);
        }

        items.add(new SectionHeaderRow(gs(R.string.share_MapDimensions)));

        // The sliders are reset from the stored parameters on each rebuild. Unless
        // updateExportParameters ran first, a slider the user just moved would jump back.
        screenshotWidthSliderRow.setPixels(exportParameters.mapScreenshotParameters.preferredPixelWidth);
        screenshotHeightSliderRow.setPixels(exportParameters.mapScreenshotParameters.preferredPixelHeight);

        items.add(screenshotWidthSliderRow);
        items.add(screenshotHeightSliderRow);

        // Align the underlines titles in the slider rows
        KeyValueRow.alignLastKeyRows(items, displayProperties.pointsToPixels(5), 2);

        // The footer is added after the alignment call, so the alignment does not see it.
        items.add(new SectionFooterRow(r.getString(R.string.share_MapDimensionsInfo)));

        items.add(new SectionHeaderRow(r.getString(R.string.settings_Map_tiles)));
        items.add(tileDownloadRow);

    }



    /**
     * Only the sliders need copying here, because every other row writes through its listener
     * immediately.
     */
    private void updateExportParameters(){
        exportParameters.mapScreenshotParameters.preferredPixelWidth = screenshotWidthSliderRow.getPixels();
        exportParameters.mapScreenshotParameters.preferredPixelHeight = screenshotHeightSliderRow.getPixels();
    }

    /**
     * First the current slider values are saved, then the list is rebuilt, then the adapter is
     * told so the ListView redraws the new rows.
     */
    private void updateRows(){
        updateExportParameters();
        fillRows();
        adapter.notifyDataSetChanged();
    }



    @Override
    protected void onPause() {
        super.onPause();

    }
}
