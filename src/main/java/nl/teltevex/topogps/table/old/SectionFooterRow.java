/*
 * A non-selectable table row that shows a single description line under a section. TableAdapter
 * disables rows of this type.
 */
package nl.teltevex.topogps.table.old;

import fr.rdzl.topo.gps.R;

public class SectionFooterRow extends BaseTableRow{

	public SectionFooterRow(String description){
		super();
		setDescription(description);
		// The fixed ID -1 is what TableAdapter.getItemId reports for footers.
		setID(-1L);
	}

	public void setDescription(String description){
		setText(R.id.row_sectionfooter_description, description);
	}

	@Override
	public int layoutResourceID() {
		return R.layout.row_sectionfooter;
	}

	@Override
	public int containerResourceID() {
		return R.id.row_sectionfooter_container;
	}

}
