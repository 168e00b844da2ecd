/*
 * Shows a title and a Plot view fed with the stored PlotData. setPlotData stores the data and
 * pushes it into v when v is non-null. update pushes the data again each time the row is bound, so
 * data set before binding is shown later.
 */
package nl.teltevex.topogps.table.old;

import android.view.View;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.plot.data.PlotData;
import nl.teltevex.topogps.plot.view.Plot;

public class TitlePlotRow extends BaseTableRow{
	
	private PlotData plotData;
	
	public TitlePlotRow(CharSequence title, PlotData plotData, long rowID){
		super();
		setID(rowID);
		setTitle(title);
		this.plotData = plotData;
	}

	public void setPlotData(PlotData plotData){
		this.plotData = plotData;
		updatePlot(v);
	}
	
	@Override
	public void update(View view){
		super.update(view);
		updatePlot(view);
	}

	private void updatePlot(View view){
		if (view == null) return;

		Plot plot = view.findViewById(R.id.row_title_plot_plot);
		// A layout without the plot view leaves the data only stored.
		if (plot == null) return;
		plot.setPlotData(plotData);
	}

	//
	// PROPERTIES
	//
	
	public void setTitle(CharSequence title){
		setText(R.id.row_title_plot_title, title);
	}
	public String getTitle(){ return getTextString(R.id.row_title_plot_title); }
	
	//
	// LAYOUT SPECIFIC ID's
	//	
	@Override
	public int layoutResourceID() {
		return R.layout.row_title_plot;
	}
	@Override
	public int containerResourceID() {
		return R.id.row_title_plot_container;
	}
}
