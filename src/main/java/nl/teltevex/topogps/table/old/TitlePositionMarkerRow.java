/*
 * Shows a key label beside a PositionMarker tinted with the stored PositionMarkerColor, inside a
 * container whose gravity can be chosen. update applies the gravity and the color after the base
 * class binds the view. setPositionMarkerColor also repaints at once when v is non-null, whereas
 * setGravity takes effect only at the next update.
 */
package nl.teltevex.topogps.table.old;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.marker.PositionMarker;
import nl.teltevex.topogps.marker.PositionMarkerColor;
import nl.teltevex.topogps.misc.DisplayProperties;

public class TitlePositionMarkerRow extends KeyRow{

	private PositionMarkerColor positionMarkerColor = PositionMarkerColor.NORMAL;
	private int		containerGravity = Gravity.CENTER_VERTICAL;

	public TitlePositionMarkerRow(DisplayProperties displayProperties, CharSequence title, int keyWidth, long rowID){
		super(displayProperties);
		setKey(title);
		setID(rowID);
		// The key column width is applied through the base class.
		setKeyWidth(keyWidth);
	}
	
	public void setGravity(int gravity){
		this.containerGravity = gravity;
	}
	
	public void setPositionMarkerColor(PositionMarkerColor positionMarkerColor){
		this.positionMarkerColor = positionMarkerColor;
		// With v null, the color is only stored and update applies it later.
		if (v != null){
			updatePositionMarkerColor(v);
		}
	}

	private void updatePositionMarkerColor(View view){
		PositionMarker positionMarker = view.findViewById(R.id.row_title_position_marker_marker);
		positionMarker.setColor(positionMarkerColor);
		// The heading is reset on every color update, so the marker is always drawn at this angle.
		positionMarker.setHeading(45d);
	}
	
	@Override
	public void update(View view){

		super.update(view);
		if (view == null) return;

		// If the container lookup or gravity call throws, the marker update is skipped too,
		// because both steps share this try block.
		try {
			LinearLayout container = view.findViewById(R.id.row_title_position_marker_container);
			container.setGravity(containerGravity);
			updatePositionMarkerColor(view);
		}
		catch(Exception e){}

	}
	
	@Override
	public int layoutResourceID() {
		return R.layout.row_title_position_marker;
	}

	@Override
	public int containerResourceID() {
		return R.id.row_title_position_marker_container;
	}

	@Override
	public int keyResourceID() {
		return R.id.row_title_position_marker_title;
	}

}
