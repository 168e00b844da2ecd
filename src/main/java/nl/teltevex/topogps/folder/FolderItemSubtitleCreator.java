/*
 * Base for building item subtitles: it keeps Resources for subclasses and formats an item's
 * creation date in the default locale's medium date style, or returns null when the item has no
 * creation date.
 */
package nl.teltevex.topogps.folder;

import android.content.res.Resources;

import java.text.DateFormat;

public class FolderItemSubtitleCreator {

	protected Resources r;
	private final DateFormat dateFormat;

	public FolderItemSubtitleCreator(Resources r) {
		this.r = r;
		dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
	}
	
	protected DateFormat getDateFormat() {
		return dateFormat;
	}

	protected String getDateString(FolderItem item) {
		if(item.getCreationDate() != null){
			return dateFormat.format(item.getCreationDate());
		}
		return null;
	}
}
