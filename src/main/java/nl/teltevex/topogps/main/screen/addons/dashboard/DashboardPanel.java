/*
 * Base class for a dashboard layout that keeps the latest trip values, each starting as NaN to
 * mean unknown. Every public setter stores its value and then calls a matching protected hook,
 * empty here, that subclasses override to refresh their gauges. Subclasses read the protected
 * fields directly inside those hooks, so a field is always updated before its hook runs. The Modus
 * chosen at construction cannot change later, so subclasses can lay out once.
 */
package nl.teltevex.topogps.main.screen.addons.dashboard;

import android.content.Context;

import nl.teltevex.topogps.layouts.FixedLayout;
import nl.teltevex.topogps.mapviewmanager.geometry.baseElements.GPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint;

public abstract class DashboardPanel extends FixedLayout{
	protected double speed = Double.NaN;
	protected double maxSpeed = Double.NaN;
	protected double averageSpeed = Double.NaN;
	protected double recordTime = Double.NaN;
	protected double routeDistance = Double.NaN;
	protected double recordDistance = Double.NaN;
	protected double plannedDistance = Double.NaN;
	protected double altitude = Double.NaN;
	protected double elevation = Double.NaN;
	protected double toGoDistance = Double.NaN;
	/**
	 * A position that fails WGSPoint.isValid is stored as null, not kept as given.
	 */
	protected DBPoint positionWGS = null;
	protected GPoint truePosition = null;

	/**
	 * Picks which distances a subclass's route gauge draws from; it starts at ROUTES.
	 */
	private RouteDistanceType routeDistanceType = RouteDistanceType.ROUTES;

	public enum RouteDistanceType {
		ROUTES,
		PLANNED,
	}

	public enum Modus {
		TALL,
		LONG
	}
	private final Modus modus;

	public DashboardPanel(Context context, Modus modus) {
		super(context, true);
		this.modus = modus;
	}

	public Modus getModus(){
		return modus;
	}

	/**
	 * Stores new point objects built from the arguments rather than the caller's instances. It
	 * then calls the hook once, after both fields are set.
	 */
	public final void setPositionWGS(DBPoint positionWGS, GPoint truePosition){
		if (WGSPoint.isValid(positionWGS)){
			this.positionWGS = new DBPoint(positionWGS);
		} else {
			this.positionWGS = null;
		}
		if (truePosition == null){
			this.truePosition = null;
		} else {
			this.truePosition = new GPoint(truePosition);
		}
		isUpdatedPositionWGS();
	}

	public final void setSpeed(double speed){
		this.speed = speed;
		isUpdatedSpeed();
	}

	/**
	 * Both route hooks run so a gauge built from route and planned distances redraws under the new
	 * type right away.
	 */
	public void setRouteDistanceType(RouteDistanceType routeDistanceType){
		this.routeDistanceType = routeDistanceType;
		isUpdatedRouteDistance();
		isUpdatedPlannedDistance();
	}

	public RouteDistanceType getRouteDistanceType(){
		return this.routeDistanceType;
	}

	public final void setAverageSpeed(double averageSpeed){
		this.averageSpeed = averageSpeed;
		isUpdatedAverageSpeed();
	}

	public final void setMaximumSpeed(double maxSpeed){
		this.maxSpeed = maxSpeed;
		isUpdatedMaximumSpeed();
	}

	public final void setRecordTime(double recordTime){
		this.recordTime = recordTime;
		isUpdatedRecordTime();
	}

	public final void setRouteDistance(double routeDistance){
		this.routeDistance = routeDistance;
		isUpdatedRouteDistance();
	}

	public final void setPlannedDistance(double plannedRouteDistance){
		this.plannedDistance = plannedRouteDistance;
		isUpdatedPlannedDistance();
	}

	public final void setRecordDistance(double recordDistance){
		this.recordDistance = recordDistance;
		isUpdatedRecordDistance();
	}

	public final void setAltitude(double altitude){
		this.altitude = altitude;
		isUpdatedAltitude();
	}

	public final void setElevation(double elevation){
		this.elevation = elevation;
		isUpdatedElevation();
	}

	public final void setToGoDistance(double toGoDistance){
		this.toGoDistance = toGoDistance;
		isUpdatedToGoDistance();
	}



	/**
	 * Default hooks do nothing, so a subclass overrides only the values it displays.
	 */
	protected void isUpdatedPositionWGS(){
	}

	protected void isUpdatedSpeed(){
	}

	protected void isUpdatedAverageSpeed(){
	}

	protected void isUpdatedMaximumSpeed(){
	}

	protected void isUpdatedRecordTime(){
	}

	protected void isUpdatedRouteDistance(){
	}

	protected void isUpdatedElevation(){
	}

	protected void isUpdatedPlannedDistance(){
	}

	protected void isUpdatedToGoDistance(){
	}

	protected void isUpdatedRecordDistance(){
	}

	protected void isUpdatedAltitude(){
	}

}
