/*
 * Holds one tour step in final fields: its title, its description lines, the preview screen to
 * show and the preview element to emphasize.
 */
package nl.teltevex.topogps.main.tour;

import nl.teltevex.topogps.tools.functional.FList;

public class TourItem {
	public final String title;
	public final FList<TourItemDescription> descriptions;
	public final TourPreviewScreen previewScreen;
	public final TourPreviewScreenEmphasizedItem emphasizedItem;

	public TourItem(String title, FList<TourItemDescription> descriptions, TourPreviewScreen previewScreen, TourPreviewScreenEmphasizedItem emphasizedItem) {
		this.title = title;
		this.descriptions = descriptions;
		this.previewScreen = previewScreen;
		this.emphasizedItem = emphasizedItem;
	}
}
