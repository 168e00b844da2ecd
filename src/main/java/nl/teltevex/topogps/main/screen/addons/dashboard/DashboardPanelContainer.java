/*
 * A FixedLayout with no behavior of its own, built with the same true flag the panels use.
 */
package nl.teltevex.topogps.main.screen.addons.dashboard;

import android.content.Context;

import nl.teltevex.topogps.layouts.FixedLayout;

public class DashboardPanelContainer extends FixedLayout {

	public DashboardPanelContainer(Context context) {
		super(context, true);
	}
}
