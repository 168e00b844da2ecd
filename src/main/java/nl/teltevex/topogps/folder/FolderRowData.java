/*
 * Describes one folder row for a filterable table. Title and unique ID are never null: the setters
 * replace null with an empty string. The capability methods return fixed answers whatever the
 * field values: the row is always a folder, selectable, deletable, orderable and has info, is
 * never loadable, and has no subtitle. The copy constructor copies every stored field through the
 * setters.
 */
package nl.teltevex.topogps.folder;

import nl.teltevex.topogps.mapviewmanager.mapelement.MapElementType;

public class FolderRowData implements FilterTableRowData {

		private MapElementType type = MapElementType.UNSPECIFIED;
		private String title = "";
		private String uniqueID = "";
		private int folderLID = 0;
		private int LID = -1;
		private int level = 0;
		
		private int order = 0;

		public FolderRowData(){
		}

		/**
		 * Copying through the setters keeps the non-null rule for title and unique ID.
		 */
		public FolderRowData(FolderRowData origin){
			this.setMapElementType(origin.getMapElementType());
			this.setTitle(origin.getTitle());
			this.setUniqueID(origin.getUniqueID());
			this.setFolderLID(origin.getFolderLID());
			this.setLID(origin.getLID());
			this.setLevel(origin.getLevel());
			this.setOrder(origin.getOrder());
		}


		@Override
		public String toString(){
			StringBuilder sb = new StringBuilder();
			sb.append("FolderRowData").append(" LID=").append(this.getLID());
			sb.append(" folderLID=").append(this.getFolderLID()).append(" title=");
			sb.append(this.getTitle());

			return sb.toString();
		}        
		@Override
		public int getLID() {
			return LID;
		}
		public void setLID(int LID) {
			this.LID = LID;
		}

		@Override
		public MapElementType getMapElementType() {
			return type;
		}
		public void setMapElementType(MapElementType type) {
			this.type = type;
		}

		@Override
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			// Because null becomes an empty string, getTitle never returns null.
			if(title == null){
				this.title = "";
			}else{
				this.title = title;
			}
		}

		@Override
		public String getUniqueID() {
			return uniqueID;
		}
		public void setUniqueID(String uniqueID) {
			if(uniqueID == null){
				this.uniqueID = "";
			}else{
				this.uniqueID = uniqueID;
			}
		}

		public int getFolderLID() {
			return folderLID;
		}
		public void setFolderLID(int folderLID) {
			this.folderLID = folderLID;
		}

		/**
		 * Fixed answers, independent of the row's fields.
		 */
		@Override
		public boolean isFolder() {
			return true;
		}
		@Override
		public boolean isSelectable() {
			return true;
		}
		@Override
		public boolean isDeletable() {
			return true;
		}
		@Override
		public boolean hasInfo() {
			return true;
		}
		@Override
		public boolean isLoadable() {
			return false;
		}

		@Override
		public String getSubTitle() {
			return null;
		}

		public int getLevel() {
			return level;
		}
		public void setLevel(int level) {
			this.level = level;
		}
		@Override
		public boolean isOrderable() {
			return true;
		}
		public void setOrder(int order) {
			this.order = order;
		}
		public int getOrder() {
			return order;
		}

	}
