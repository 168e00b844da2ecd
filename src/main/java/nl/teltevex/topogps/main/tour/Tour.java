/*
 * Builds an ordered list of tour pages. Each page has a title, check-list descriptions, a preview
 * screen and an optional emphasised preview item. The four addItem overloads take either string
 * resource IDs or plain strings and append one TourItem to the end each time.
 */
package nl.teltevex.topogps.main.tour;

import android.content.res.Resources;

import androidx.annotation.NonNull;

import nl.teltevex.topogps.tools.functional.FList;

public class Tour {

	private final FList<TourItem> items;
	public Tour(){
		this.items = new FList<>();
	}
	public FList<TourItem> getItems() {
		return items;
	}
	public void addItem(Resources resources, int titleStringId, @NonNull int[] textStringId, TourPreviewScreen previewScreen){
		FList<TourItemDescription> descriptions = new FList<>();
		// No description is emphasised in this overload, and the page has no emphasised preview
		// item.
		for(int stringID:textStringId){
			descriptions.add(new TourItemDescription(
					resources.getString(stringID),
					false));
		}
		TourItem item = new TourItem(
				resources.getString(titleStringId),
			    descriptions,
			    previewScreen,
			    null
		);
		this.items.add(item);
	}
	public void addItem(String title, FList<String> descriptions, TourPreviewScreen previewScreen){
		TourItem item = new TourItem(
				title,
				descriptions.map(s -> new TourItemDescription(s,false)),
				previewScreen,
				null
		);
		this.items.add(item);
	}
	/**
	 * Only the description at index itemToEmphasize is flagged. With 3 IDs and index 1, only the
	 * second is flagged, and an index out of range, such as -1, flags none.
	 */
	public void addItem(Resources resources, int titleStringId, @NonNull int[] textStringId, TourPreviewScreen previewScreen, TourPreviewScreenEmphasizedItem emphasizedItem,int itemToEmphasize){
		FList<TourItemDescription> descriptions = new FList<>();
		for(int i=0;i<textStringId.length;i++){
			int stringID = textStringId[i];
			String description = resources.getString(stringID);
			descriptions.add(new TourItemDescription(
					description,
					i==itemToEmphasize));
		}
		TourItem item = new TourItem(
				resources.getString(titleStringId),
				descriptions,
				previewScreen,
				emphasizedItem
		);
		this.items.add(item);
	}
	/**
	 * Same rule as the resource overload: only the description whose position equals
	 * itemToEmphasize is flagged.
	 */
	public void addItem(String title, FList<String> descriptions, TourPreviewScreen previewScreen, TourPreviewScreenEmphasizedItem emphasizedItem, int itemToEmphasize){
		FList<TourItemDescription> tourDescriptions = new FList<>();
		for(int i=0;i<descriptions.size();i++) {
			String description = descriptions.get(i);
			tourDescriptions.add(new TourItemDescription(
					description,
					i == itemToEmphasize));
		}
		TourItem item = new TourItem(
				title,
				tourDescriptions,
				previewScreen,
				emphasizedItem
		);
		this.items.add(item);
	}
}
