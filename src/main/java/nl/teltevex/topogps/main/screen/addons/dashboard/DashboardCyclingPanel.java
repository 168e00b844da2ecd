/*
 * Shows five dashboard gauges for cycling: a larger speed gauge plus record time, route distance,
 * recorded distance and altitude. DashboardPanel stores each incoming value and calls an isUpdated
 * hook, and this class copies the stored value into the matching ValueUnitButton. The panel
 * listens to its own speed button, so each click moves that gauge on to its next mode. Clicks on
 * the clock and the two distance buttons go to whatever listener setTopoButtonListener passes in.
 * Button heights must be computed before layout() runs, because layout() sizes every button from
 * them and adds them all to the panel.
 */
package nl.teltevex.topogps.main.screen.addons.dashboard;

import android.content.Context;

import nl.teltevex.topogps.layouts.FixedLayout;
import nl.teltevex.topogps.mapaddons.TopoButton;
import nl.teltevex.topogps.mapaddons.TopoButtonListener;
import nl.teltevex.topogps.misc.PointsPixels;
import nl.teltevex.topogps.misc.formatter.SystemOfMeasurementFormatter;

public class DashboardCyclingPanel extends DashboardPanel implements TopoButtonListener {
	
	/**
	 * The speed button's modes, in the order a click steps through them;
	 * NUMBER_OF_SPEED_BUTTON_MODI is the divisor that wraps the index back to 0.
	 */
	static private final int SPEED_BUTTON_MODUS_SPEED   = 0;
	static private final int SPEED_BUTTON_MODUS_AVERAGE = 1;
	static private final int SPEED_BUTTON_MODUS_MAX     = 2;
	static private final int NUMBER_OF_SPEED_BUTTON_MODI     = 3;

	/**
	 * Chooses which stored value (current, average or maximum speed) the speed gauge shows; the
	 * update hooks for the other two values leave the gauge untouched.
	 */
	private int speedButtonModus = SPEED_BUTTON_MODUS_SPEED;

	private ValueUnitButton speedoMeter;

	private ValueUnitButton clock;
	private ValueUnitButton routeDistanceMeter;
	private ValueUnitButton recordDistanceMeter;
	private ValueUnitButton altitudeMeter;

	/**
	 * Pixel heights derived from point sizes and the screen density: 30 points for the small
	 * gauges and 34 for the speed gauge.
	 */
	private int buttonHeight;
	private int speedButtonHeight;

	public DashboardCyclingPanel(Context context, SystemOfMeasurementFormatter formatter, float pixelDensity, Modus modus) {
		super(context, modus);

		// Button ids: 100 clock, 101 route length, 102 record length, 103 speed, 104 altitude
		speedoMeter = new ValueUnitButton(context,formatter, pixelDensity, TopoButton.TOPO_BUTTON_SPEED);
		speedoMeter.setType(ValueUnitButtonType.SPEED);
		speedoMeter.setValueLabelTextSize(24);
		speedoMeter.setTextHeight(28);
		
		clock = new ValueUnitButton(context, formatter, pixelDensity, TopoButton.TOPO_BUTTON_CLOCK);
		clock.setType(ValueUnitButtonType.TIME);
		clock.setValueLabelTextSize(14);
		clock.setTextHeight(21);

		routeDistanceMeter = new ValueUnitButton(context,formatter, pixelDensity, TopoButton.TOPO_BUTTON_ROUTE_DISTANCE);
		routeDistanceMeter.setType(ValueUnitButtonType.LENGTH);
		routeDistanceMeter.setValueLabelTextSize(14);
		routeDistanceMeter.setTextHeight(21);

		recordDistanceMeter = new ValueUnitButton(context,formatter, pixelDensity, TopoButton.TOPO_BUTTON_RECORD_DISTANCE);
		recordDistanceMeter.setType(ValueUnitButtonType.LENGTH);
		recordDistanceMeter.setValueLabelTextSize(14);
		recordDistanceMeter.setTextHeight(21);
		
		altitudeMeter = new ValueUnitButton(context,formatter, pixelDensity, TopoButton.TOPO_BUTTON_ALTITUDE);
		altitudeMeter.setType(ValueUnitButtonType.ALTITUDE);
		altitudeMeter.setDescription("alt");
		altitudeMeter.setValueLabelTextSize(14);
		altitudeMeter.setTextHeight(21);

		// Only the speed button reports to this panel; the altitude button gets a listener from
		// neither this constructor nor setTopoButtonListener.
		speedoMeter.setTopoButtonListener(this);

        PointsPixels pointsPixels = new PointsPixels(pixelDensity);
		buttonHeight = pointsPixels.pixels(30.0f);
		speedButtonHeight = pointsPixels.pixels(34.0f);

		// Must come after the height fields are set, since layout() reads them.
		layout();
	}

	/**
	 * Forwards clicks on the clock and both distance buttons to the caller; the speed button stays
	 * bound to this panel so its mode cycling keeps working.
	 */
	public void setTopoButtonListener(TopoButtonListener topoButtonListener){
		clock.setTopoButtonListener(topoButtonListener);
		routeDistanceMeter.setTopoButtonListener(topoButtonListener);
		recordDistanceMeter.setTopoButtonListener(topoButtonListener);
	}

	public void setSystemOfMeasurementFormatter(SystemOfMeasurementFormatter formatter){
		speedoMeter.setFormatter(formatter);
		routeDistanceMeter.setFormatter(formatter);
		recordDistanceMeter.setFormatter(formatter);
		altitudeMeter.setFormatter(formatter);
		clock.setFormatter(formatter);

	}
	
	/**
	 * Places each button according to the Modus fixed at construction, then adds all five views,
	 * so it is meant to run once.
	 */
	private void layout(){
        FixedLayout.LayoutParams params;
		switch(getModus()) {
			// Speed sits centered at 0.4 of the width; the other four take 0.4 of the width at the
			// left or right, at relative vertical positions 0.25 and 0.70.
			case TALL:
                params = FixedLayout.LayoutParams.createAnchorCenter(LayoutParams.MATCH_PARENT, speedButtonHeight, 0, 0);
                params.widthScale = 0.4f;
				speedoMeter.setLayoutParams(params);

                params = FixedLayout.LayoutParams.createAnchorRightCenter(LayoutParams.MATCH_PARENT, buttonHeight, 0, 0);
                params.widthScale = 0.4f;
                params.relativeVerticalPosition = 0.25f;
				routeDistanceMeter.setLayoutParams(params);

                params = FixedLayout.LayoutParams.createAnchorRightCenter(LayoutParams.MATCH_PARENT, buttonHeight, 0, 0);
                params.widthScale = 0.4f;
                params.relativeVerticalPosition = 0.70f;
				recordDistanceMeter.setLayoutParams(params);

                params = FixedLayout.LayoutParams.createAnchorLeftCenter(LayoutParams.MATCH_PARENT, buttonHeight, 0, 0);
                params.widthScale = 0.4f;
                params.relativeVerticalPosition = 0.70f;
				clock.setLayoutParams(params);

                params = FixedLayout.LayoutParams.createAnchorLeftCenter(LayoutParams.MATCH_PARENT, buttonHeight, 0, 0);
                params.widthScale = 0.4f;
                params.relativeVerticalPosition = 0.25f;
				altitudeMeter.setLayoutParams(params);

                break;

			// Horizontal positions 0.0, 0.2, 0.4, 0.6 and 0.8, each 0.2 wide, put the gauges in
			// one row: altitude, clock, speed, recorded distance, route distance.
			case LONG:
                params = FixedLayout.LayoutParams.createAnchorLeftCenter(LayoutParams.MATCH_PARENT, speedButtonHeight, 0, 0);
                params.widthScale = 0.2f;
                params.relativeHorizontalPosition = 0.4f;
				speedoMeter.setLayoutParams(params);

                params = FixedLayout.LayoutParams.createAnchorLeftCenter(LayoutParams.MATCH_PARENT, buttonHeight, 0, 0);
                params.widthScale = 0.2f;
                params.relativeHorizontalPosition = 0.8f;
				routeDistanceMeter.setLayoutParams(params);

                params = FixedLayout.LayoutParams.createAnchorLeftCenter(LayoutParams.MATCH_PARENT, buttonHeight, 0, 0);
				params.widthScale = 0.2f;
                params.relativeHorizontalPosition = 0.6f;
				recordDistanceMeter.setLayoutParams(params);

                params = FixedLayout.LayoutParams.createAnchorLeftCenter(LayoutParams.MATCH_PARENT, buttonHeight, 0, 0);
				params.widthScale = 0.2f;
                params.relativeHorizontalPosition = 0.2f;
				clock.setLayoutParams(params);

                params = FixedLayout.LayoutParams.createAnchorLeftCenter(LayoutParams.MATCH_PARENT, buttonHeight, 0, 0);
				params.widthScale = 0.2f;
                params.relativeHorizontalPosition = 0.0f;
				altitudeMeter.setLayoutParams(params);
		}

		this.addView(speedoMeter);
		this.addView(clock);
		this.addView(routeDistanceMeter);
		this.addView(recordDistanceMeter);
		this.addView(altitudeMeter);
	}


	/**
	 * Each speed hook writes to the gauge only when its value is the one currently selected; the
	 * base class still stores the value, so setSpeedButtonModus can show it later.
	 */
	public void isUpdatedSpeed() {
		if (speedButtonModus == SPEED_BUTTON_MODUS_SPEED){
			speedoMeter.setValue(speed);
		}
	}

	public void isUpdatedAverageSpeed() {
		if (speedButtonModus == SPEED_BUTTON_MODUS_AVERAGE){
			speedoMeter.setValue(averageSpeed);
		}
	}

	public void isUpdatedMaximumSpeed() {
		if (speedButtonModus == SPEED_BUTTON_MODUS_MAX){
			speedoMeter.setValue(maxSpeed);
		}
	}

	public void isUpdatedAltitude() {
		altitudeMeter.setValue(altitude);
	}

	/**
	 * The modulo keeps the mode in range, so from max (2) the next click gives 3 % 3 = 0, back to
	 * current speed. Calling the matching hook right away shows the new value without waiting for
	 * the next update.
	 */
	public void setSpeedButtonModus(int modus){
		modus = modus % NUMBER_OF_SPEED_BUTTON_MODI;
		speedButtonModus = modus;

		switch (speedButtonModus){
			case SPEED_BUTTON_MODUS_SPEED:
				speedoMeter.setDescription("");
				speedoMeter.setType(ValueUnitButtonType.SPEED);
				isUpdatedSpeed();
				break;
			case SPEED_BUTTON_MODUS_AVERAGE:
				speedoMeter.setDescription("avg");
				speedoMeter.setType(ValueUnitButtonType.SPEED);
				isUpdatedAverageSpeed();
				break;
			case SPEED_BUTTON_MODUS_MAX:
				speedoMeter.setDescription("max");
				speedoMeter.setType(ValueUnitButtonType.SPEED);
				isUpdatedMaximumSpeed();
				break;
		}
	}

	/**
	 * The "rec" tag appears only while a record time is known; NaN blanks it.
	 */
	@Override
	public void isUpdatedRecordTime() {
		clock.setValue(recordTime);
		if (Double.isNaN(recordTime)){
			clock.setDescription("");
		} else {
			clock.setDescription("rec");
		}
	}

	/**
	 * To-go, route and planned distances all feed the same gauge, so each change recomputes it
	 * from all three stored values.
	 */
	@Override
	protected void isUpdatedToGoDistance(){
		updateRouteDistanceMeter();
	}

	@Override
	public void isUpdatedRouteDistance() {
		updateRouteDistanceMeter();
	}

	@Override
	public void isUpdatedPlannedDistance() {
		updateRouteDistanceMeter();
	}

	/**
	 * In ROUTES mode a known to-go distance wins and is tagged "dtg". Otherwise route and planned
	 * distances are added together when both are known (1200 + 800 = 2000). A NaN route falls back
	 * to the planned distance only when it is positive, so a planned distance of 0 leaves NaN and
	 * a blank tag. PLANNED mode shows the planned distance alone.
	 */
	private void updateRouteDistanceMeter(){
		double routeDistance;
		switch (getRouteDistanceType()){
			case ROUTES:
				if (!Double.isNaN(toGoDistance)) {
					setRouteDistanceMeter(toGoDistance,"dtg");
				} else {
					routeDistance = this.routeDistance;
					if (Double.isNaN(routeDistance)) {
						if (!Double.isNaN(plannedDistance) && plannedDistance > 0.0){
							routeDistance = plannedDistance;
						}
					} else if (!Double.isNaN(plannedDistance)) {
						routeDistance = routeDistance + plannedDistance;
					}
					setRouteDistanceMeter(routeDistance,"rte");
				}
				break;
			case PLANNED:
				setRouteDistanceMeter(plannedDistance,"rte");
				break;
		}
	}

	/**
	 * Clears the tag when the value is NaN, so an unknown distance shows no label.
	 */
	private void setRouteDistanceMeter(double routeDistance, String description){
		routeDistanceMeter.setValue(routeDistance);
		if (Double.isNaN(routeDistance)){
			routeDistanceMeter.setDescription("");
		} else {
			routeDistanceMeter.setDescription(description);
		}

	}

	@Override
	public void isUpdatedRecordDistance() {
		recordDistanceMeter.setValue(recordDistance);
		if (Double.isNaN(recordDistance)){
			recordDistanceMeter.setDescription("");
		} else {
			recordDistanceMeter.setDescription("rec");
		}
	}


	/**
	 * TopoButton listener
	 */
	@Override
	public void onTopoButtonLongClicked(int topoButtonValue) {
	}

	/**
	 * TopoButton listener
	 */
	@Override
	public void onTopoButtonClicked(int topoButtonValue) {
		// 103 is the speedometer button
		if (topoButtonValue == TopoButton.TOPO_BUTTON_SPEED){
			// Only the speed button's id triggers the mode change; other ids arriving here are
			// ignored.
			setSpeedButtonModus(speedButtonModus + 1);
		}
	}
}
