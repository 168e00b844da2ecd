/*
 * Shows a title and a ProgressBar ranging from 0 to maxProgress. The progress value is stored,
 * then applied to the bar cached by the last update. Before any update, setProgress only stores
 * the value.
 */
package nl.teltevex.topogps.table.old;

import android.view.View;
import android.widget.ProgressBar;

import fr.rdzl.topo.gps.R;

public class TitleProgressBarRow extends BaseTableRow{
	
	private int	progress = 0;
	private int	maxProgress = 1000;
	/**
	 * Cached by update so later setProgress calls can reach the bar without a view lookup.
	 */
	private ProgressBar progressBar;
	
	
	public TitleProgressBarRow(String title, int maxProgress){
		super();
		setTitle(title);
		// A max of zero or less is ignored, so the bar keeps the default of 1000.
		if (maxProgress > 0){
			this.maxProgress = maxProgress;
		}
	}
	
	public TitleProgressBarRow(String title){
		this(title,1000);
	}

	//
	// USER INTERACTION
	//
	public void setTitle(String title){
		setText(R.id.row_title_progress_title, title);
	}
	
	public void setProgressRatio(double ratio){
		// The ratio is scaled to maxProgress and rounded; e.g. with a max of 1000, 0.256 becomes
		// 256.
		setProgress((int)Math.round((double)maxProgress * ratio));
	}
	
	public void setProgress(int progress){
		this.progress = progress;
		updateProgressBar();
	}
	
	//
	// USER INTERFACE
	//
	@Override
	public void update(View view){
		super.update(view);
		if (view == null) return;
		
		progressBar = view.findViewById(R.id.row_title_progress_bar);
		progressBar.setMax(maxProgress);
		updateProgressBar();
	}
	
	private void updateProgressBar(){
		if (progressBar==null) return;
		progressBar.setProgress(this.progress);
	}

	//
	// LAYOUT SPECIFIC
	//
	@Override
	public int layoutResourceID() {
		return R.layout.row_title_progress;
	}
}
