/*
 * A section title row whose text is always shown in upper case. TableAdapter never enables it.
 */
package nl.teltevex.topogps.table.old;

import fr.rdzl.topo.gps.R;

public class SectionHeaderRow extends BaseTableRow{

	public SectionHeaderRow(){
		super();
	}

	public SectionHeaderRow(String title){
		super();
		setTitle(title);
		setID(-1L);
	}

	public void setTitle(String title){
		// The title must be non-null. It is upper-cased with the default locale before being
		// stored.
		setText(R.id.row_sectionheader_title, title.toUpperCase());
	}

	@Override
	public int layoutResourceID() {
		return R.layout.row_sectionheader;
	}

	@Override
	public int containerResourceID() {
		return R.id.row_sectionheader_container;
	}

}
