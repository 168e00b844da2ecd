/*
 * Shows four dashboard gauges for hiking: speed, record time, route distance and recorded
 * distance. Altitude has no gauge of its own and appears on the speed gauge as that gauge's fourth
 * mode. The values arrive through DashboardPanel's setters, which call the isUpdated hooks
 * overridden here, and each hook writes to its button. The panel listens to its own speed button,
 * and the other three buttons report to an external listener. The views are added and the density
 * is saved before layout() runs, because layout() sizes the buttons from that density.
 */
package nl.teltevex.topogps.main.screen.addons.dashboard;

import android.content.Context;

import nl.teltevex.topogps.layouts.FixedLayout;
import nl.teltevex.topogps.mapaddons.TopoButton;
import nl.teltevex.topogps.mapaddons.TopoButtonListener;
import nl.teltevex.topogps.misc.PointsPixels;
import nl.teltevex.topogps.misc.formatter.SystemOfMeasurementFormatter;

public class DashboardHikingPanel extends DashboardPanel implements TopoButtonListener {
	
	/**
	 * Four modes this time, with altitude as index 3, so the modulo wraps after four clicks.
	 */
	static private final int SPEED_BUTTON_MODUS_SPEED   = 0;
	static private final int SPEED_BUTTON_MODUS_AVERAGE = 1;
	static private final int SPEED_BUTTON_MODUS_MAX     = 2;
	static private final int SPEED_BUTTON_MODUS_ALTITUDE= 3;
	static private final int NUMBER_OF_SPEED_BUTTON_MODI     = 4;

	/**
	 * Index of the value shown on the speed gauge. Only the hook for that value writes to the
	 * gauge, and the other values wait in the base fields.
	 */
	private int speedButtonModus = SPEED_BUTTON_MODUS_SPEED;

	private ValueUnitButton speedoMeter;

	private ValueUnitButton clock;

	private ValueUnitButton routeDistanceMeter;

	private ValueUnitButton recordDistanceMeter;
	/**
	 * Kept from the constructor so layout() can convert point sizes to pixels.
	 */
	private float pixelDensity;

	public DashboardHikingPanel(Context context, SystemOfMeasurementFormatter formatter, float pixelDensity, Modus modus) {
		super(context, modus);

		// Button ids: 100 clock, 101 route length, 102 record length, 103 speed
		speedoMeter = new ValueUnitButton(context, formatter,pixelDensity, TopoButton.TOPO_BUTTON_SPEED);
		speedoMeter.setType(ValueUnitButtonType.SPEED);

		clock = new ValueUnitButton(context, formatter, pixelDensity, TopoButton.TOPO_BUTTON_CLOCK);
		clock.setType(ValueUnitButtonType.TIME);

		routeDistanceMeter = new ValueUnitButton(context,formatter, pixelDensity, TopoButton.TOPO_BUTTON_ROUTE_DISTANCE);
		routeDistanceMeter.setType(ValueUnitButtonType.LENGTH);

		recordDistanceMeter = new ValueUnitButton(context,formatter, pixelDensity, TopoButton.TOPO_BUTTON_RECORD_DISTANCE);
		recordDistanceMeter.setType(ValueUnitButtonType.LENGTH);

		// The speed button reports clicks to this panel for mode cycling; setTopoButtonListener
		// never reassigns it.
		speedoMeter.setTopoButtonListener(this);

		this.pixelDensity = pixelDensity;

		this.addView(speedoMeter);
		this.addView(clock);
		this.addView(routeDistanceMeter);
		this.addView(recordDistanceMeter);

		layout();
	}

	public void setTopoButtonListener(TopoButtonListener topoButtonListener){
		clock.setTopoButtonListener(topoButtonListener);
		routeDistanceMeter.setTopoButtonListener(topoButtonListener);
		recordDistanceMeter.setTopoButtonListener(topoButtonListener);
	}

	/**
	 * Both layouts use 30-point buttons. TALL puts two columns, each half the width, with speed
	 * and clock on the left and the distances on the right, at vertical positions 0.25 and 0.7.
	 */
	private void layout() {
		FixedLayout.LayoutParams params;

        PointsPixels pointsPixels = new PointsPixels(pixelDensity);

		switch(getModus()) {
			case TALL:
                int buttonHeight = pointsPixels.pixels(30.0f);
                params = FixedLayout.LayoutParams.createAnchorRightCenter(LayoutParams.MATCH_PARENT, buttonHeight, 0, 0);
                params.relativeVerticalPosition = 0.25f;
                params.widthScale = 0.5f;
				routeDistanceMeter.setLayoutParams(params);

                params = FixedLayout.LayoutParams.createAnchorRightCenter(LayoutParams.MATCH_PARENT, buttonHeight, 0, 0);
                params.relativeVerticalPosition = 0.7f;
                params.widthScale = 0.5f;
				recordDistanceMeter.setLayoutParams(params);

                params = FixedLayout.LayoutParams.createAnchorLeftCenter(LayoutParams.MATCH_PARENT, buttonHeight, 0, 0);
                params.relativeVerticalPosition = 0.25f;
                params.widthScale = 0.5f;
				speedoMeter.setLayoutParams(params);

                params = FixedLayout.LayoutParams.createAnchorLeftCenter(LayoutParams.MATCH_PARENT, buttonHeight, 0, 0);
                params.relativeVerticalPosition = 0.7f;
                params.widthScale = 0.5f;
				clock.setLayoutParams(params);

                break;
			case LONG:
                // buttonHeight is declared in the TALL case, and the whole switch shares one
                // scope. Jumping straight to LONG skips that initializer, so it must be assigned
                // here before use.
                buttonHeight = pointsPixels.pixels(30.0f);
                // Positions 0, 0.25, 0.5 and 0.75, each 0.25 wide, give one row: speed, clock,
                // recorded distance, route distance.
                params = FixedLayout.LayoutParams.createAnchorLeftCenter(LayoutParams.MATCH_PARENT, buttonHeight, 0, 0);
                params.relativeHorizontalPosition = 0f;
                params.widthScale = 0.25f;
				speedoMeter.setLayoutParams(params);

                params = FixedLayout.LayoutParams.createAnchorLeftCenter(LayoutParams.MATCH_PARENT, buttonHeight, 0, 0);
                params.relativeHorizontalPosition = 0.75f;
                params.widthScale = 0.25f;
				routeDistanceMeter.setLayoutParams(params);

                params = FixedLayout.LayoutParams.createAnchorLeftCenter(LayoutParams.MATCH_PARENT, buttonHeight, 0, 0);
                params.relativeHorizontalPosition = 0.5f;
                params.widthScale = 0.25f;
				recordDistanceMeter.setLayoutParams(params);

                params = FixedLayout.LayoutParams.createAnchorLeftCenter(LayoutParams.MATCH_PARENT, buttonHeight, 0, 0);
                params.relativeHorizontalPosition = 0.25f;
                params.widthScale = 0.25f;
				clock.setLayoutParams(params);

                break;
		}
	}

	public void setSystemOfMeasurementFormatter(SystemOfMeasurementFormatter formatter){

		speedoMeter.setFormatter(formatter);
		routeDistanceMeter.setFormatter(formatter);
		recordDistanceMeter.setFormatter(formatter);
		clock.setFormatter(formatter);

	}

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

	/**
	 * Altitude shows only when the speed gauge is in altitude mode; otherwise it is just stored.
	 */
	public void isUpdatedAltitude() {
		if (speedButtonModus == SPEED_BUTTON_MODUS_ALTITUDE){
			speedoMeter.setValue(altitude);
		}
	}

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
	 * The same rules as the cycling panel: a known to-go distance ("dtg") comes first, then route
	 * plus planned distance. A NaN route uses the planned distance only when it is above 0.
	 * PLANNED mode shows the planned distance alone.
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

	private void setRouteDistanceMeter(double routeDistance, String description){
		routeDistanceMeter.setValue(routeDistance);
		if (Double.isNaN(routeDistance)){
			routeDistanceMeter.setDescription("");
		} else {
			routeDistanceMeter.setDescription(description);
		}

	}


	/**
	 * The type switches to ALTITUDE in mode 3 so the value is formatted as a height, and back to
	 * SPEED in the other modes. From altitude (3), a click gives 4 % 4 = 0, back to speed.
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
			case SPEED_BUTTON_MODUS_ALTITUDE:
				speedoMeter.setDescription("alt");
				speedoMeter.setType(ValueUnitButtonType.ALTITUDE);
				isUpdatedAltitude();
				break;
		}

	}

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
	 * The "rec" tag is shown only for a known distance; NaN clears it.
	 */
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
			// Advances the speed gauge one mode per click on the speed button only.
			setSpeedButtonModus(speedButtonModus + 1);
		}
	}
}
