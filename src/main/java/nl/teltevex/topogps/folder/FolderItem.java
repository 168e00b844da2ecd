/*
 * Holds one node of a folder tree, either a folder or a leaf item. Each node carries its LID, its
 * parent folder's LID, its sort order, its depth level, its unique IDs, its dates, its title, its
 * subtitle and a distance. An item can be copied field by field, written to an Android Parcel and
 * rebuilt from one. The dates are stored and returned as fresh Date objects, so callers never
 * share the internal instances.
 */
package nl.teltevex.topogps.folder;

import android.os.Parcel;

import java.util.Date;

import nl.teltevex.topogps.tools.ParcelTools;

public class FolderItem {

	/**
	 * Set by the constructors, or by subclasses through setIsFolder.
	 */
	private boolean isFolder = false;

	/**
	 * -1 marks an item that has not yet been given an LID.
	 */
	private int LID = -1;
	private int order = 0;
	private int folderLID = 0;
	private Date creationDate = null;
	private Date updatedDate = null;
	private int level = -1;
	private String uniqueID;
	private String uniqueParentID;
	
	private String title;
	private String subTitle;
	
	private double distance;

	public FolderItem(){
		this(false);
	}
	public FolderItem(boolean setIsFolder){
		isFolder = setIsFolder;
	}
	/**
	 * Copies through the setters, so the date fields get their own Date objects and are not shared
	 * with the source item.
	 */
	public FolderItem(FolderItem item){
		isFolder = item.isFolder();
		setLID(item.getLID());
		setOrder(item.getOrder());
		setUniqueID(item.getUniqueID());
		setUniqueParentID(item.getUniqueParentID());
		setFolderLID(item.getFolderLID());
		setCreationDate(item.getCreationDate());
		setUpdatedDate(item.getUpdatedDate());
		setLevel(item.getLevel());
		setTitle(item.getTitle());
		setSubTitle(item.getSubTitle());
		setDistance(item.getDistance());
	}
	/**
	 * Fields must be read in exactly the order writeToParcel writes them. A flag byte of 1 makes
	 * the item a folder; any other value leaves it a non-folder.
	 */
	public FolderItem(Parcel parcel){
		ParcelTools pt = new ParcelTools(parcel);
		if(parcel.readByte() == 1){
			setIsFolder(true);
		}
		setLID(parcel.readInt());
		setOrder(parcel.readInt());
		setFolderLID(parcel.readInt());
		setUniqueID(pt.readNullableString());
		setUniqueParentID(pt.readNullableString());
		setCreationDate(pt.readNullableDate());
		setUpdatedDate(pt.readNullableDate());
		setLevel(parcel.readInt());
		setTitle(pt.readNullableString());
		setSubTitle(pt.readNullableString());
		setDistance(parcel.readDouble());
	}

	/**
	 * Any field added here must be read at the same position in the Parcel constructor, or every
	 * later field will be misread.
	 */
	public void writeToParcel(Parcel parcel, int flags){
		ParcelTools pt = new ParcelTools(parcel);
		if(isFolder()){
			parcel.writeByte((byte)1);
		}else{
			parcel.writeByte((byte)0);
		}
		parcel.writeInt(getLID());
		parcel.writeInt(getOrder());
		parcel.writeInt(getFolderLID());
		pt.writeNullableString(getUniqueID());
		pt.writeNullableString(getUniqueParentID());
		pt.writeNullableDate(getCreationDate());
		pt.writeNullableDate(getUpdatedDate());
		parcel.writeInt(getLevel());
		pt.writeNullableString(getTitle());
		pt.writeNullableString(getSubTitle());
		parcel.writeDouble(distance);
	}

	public boolean isFolder(){
		return isFolder;
	}
	protected void setIsFolder(boolean isFolder){
		this.isFolder = isFolder;
	}
	public int getLID() {
		return LID;
	}

	public void setLID(int LID) {
		this.LID = LID;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle() {
		return title;
	}
	
	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}
	public String getSubTitle() {
		return subTitle;
	}
	public int getFolderLID() {
		return folderLID;
	}
	public void setFolderLID(int folderLID) {
		this.folderLID = folderLID;
	}
	public int getOrder() {
		return order;
	}
	public void setOrder(int order) {
		this.order = order;
	}

	/**
	 * Returns a copy, so changing the returned Date does not change the item; a null date stays
	 * null.
	 */
	public Date getCreationDate() {
		if(creationDate == null){
			return null;
		}
		return new Date(creationDate.getTime());
	}

	/**
	 * Stores a copy of the argument, so the caller cannot change the stored date later.
	 */
	public void setCreationDate(Date creationDate) {
		if(creationDate == null){
			this.creationDate = null;
			return;
		}
		this.creationDate = new Date(creationDate.getTime());
	}

	public Date getUpdatedDate() {
		if(updatedDate == null){
			return null;
		}
		return new Date(updatedDate.getTime());
	}

	public void setUpdatedDate(Date updatedDate) {
		if(updatedDate == null){
			this.updatedDate = null;
			return;
		}
		this.updatedDate = new Date(updatedDate.getTime());
	}

	public void setLevel(int level) {
		this.level = level;
	}
	public int getLevel() {
		return level;
	}
	public String getUniqueID() {
		return uniqueID;
	}
	public String getUniqueParentID() {
		return uniqueParentID;
	}
	public void setUniqueID(String uniqueID) {
		this.uniqueID = uniqueID;
	}
	public void setUniqueParentID(String uniqueParentID) {
		this.uniqueParentID = uniqueParentID;
	}
	
	public void setDistance(double distance) {
		this.distance = distance;
	}
	public double getDistance() {
		return distance;
	}

	@Override
	public String toString(){
		StringBuilder builder = new StringBuilder();
		builder.append("FolderItem - LID: ").append(LID).append(" uniqueID");
		builder.append(uniqueID).append(" Title: ");
		builder.append(title).append(" FolderLID: ").append(folderLID);

		return builder.toString();
	}

}
