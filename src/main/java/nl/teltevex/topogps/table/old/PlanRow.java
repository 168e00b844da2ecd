/*
 * A table row that wires a plan button and a transport button to click listeners supplied by the
 * caller, and can host one externally owned map view inside its layout. The setters only store
 * state. Each update call applies that state to whatever row view is passed in.
 */
package nl.teltevex.topogps.table.old;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.button.MaterialButton;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.tools.ViewTools;

public class PlanRow extends BaseTableRow {


    /**
     * May stay null, in which case update clears any click handler on the plan button.
     */
    private View.OnClickListener planButtonListener = null;
    private View.OnClickListener transportButtonListener = null;
    /**
     * A single view that is moved into the map slot of the row view on every update.
     */
    private View mapViewContainer = null;

    public PlanRow() {
    }

    public void setMapViewContainer(View mapView) {
        mapViewContainer = mapView;
    }

    public void setTransportTitle(String title) {
        // The text goes under the transport button's ID, so it becomes that button's label.
        setText(R.id.row_plan_transport_button, title);
    }

    public void setTransportButtonListener(View.OnClickListener transportButtonListener) {
        this.transportButtonListener = transportButtonListener;
    }

    public void setPlanButtonListener(View.OnClickListener planButtonListener) {
        this.planButtonListener = planButtonListener;
    }

    @Override
    public void update(View view) {
        super.update(view);
        if (view == null) {
            return;
        }

        MaterialButton planButton = view.findViewById(R.id.row_plan_plan_button);
        planButton.setOnClickListener(planButtonListener);

        MaterialButton transportButton = view.findViewById(R.id.row_plan_transport_button);
        transportButton.setOnClickListener(transportButtonListener);

        if (mapViewContainer != null) {
            ViewGroup mapContainer = view.findViewById(R.id.row_plan_map);


            // A View may have only one parent, and ViewGroup.addView throws IllegalStateException
            // otherwise, so the map is detached from the row view that held it before.
            ViewTools.removeFromParent(mapViewContainer);

            mapContainer.addView(mapViewContainer);

        }
    }

    @Override
    public int layoutResourceID() {
        return R.layout.row_plan;
    }
}
