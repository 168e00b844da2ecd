/*
 * Adapts a list of TableRow objects to an Android list view. Each row supplies its own layout and
 * binds itself to the view it is given. getView inflates a fresh view only when there is no
 * recycled view or when the recycled view's layout differs. It then calls init once per new view
 * and update on every bind. Enabling is global through one flag, except for section headers and
 * footers.
 */
package nl.teltevex.topogps.table.old;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class TableAdapter extends BaseAdapter {

	private LayoutInflater li;
	/**
	 * The list is kept by reference, not copied. Changes that callers make to it show up after
	 * notifyDataSetChanged.
	 */
	private List<TableRow> items;
    /**
     * Starts as false, so no rows are clickable until setAllEnabled(true) is called.
     */
    private boolean areAllEnabled;

	public TableAdapter(Context context, List<TableRow> items) {
		this.items = items;
		li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        areAllEnabled = false;
	}

	public List<TableRow> getItems(){
		return items;
	}

	public void setItems(List<TableRow> items){
		this.items = items;
		this.notifyDataSetChanged();
	}

    @Override
    public boolean isEnabled(int position) {
        // section headers and footers are never selectable
        if (items.get(position) instanceof SectionHeaderRow) return false;
        if (items.get(position) instanceof SectionFooterRow) return false;
        return areAllEnabled;
    }

    /**
     * Does not notify the list view, so the change shows only once views are next bound.
     */
    public void setAllEnabled(boolean shouldBeEnabled){
        areAllEnabled = shouldBeEnabled;
    }

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int pos) {
		return items.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// Assumes every item is a BaseTableRow. The cast throws for any other TableRow.
		return getRow(pos).getID();
	}

	private BaseTableRow getRow(int pos){
		return (BaseTableRow)getItem(pos);
	}

	@Override
	public View getView(int pos, View cachedView, ViewGroup parent) {

		// An index out of range, or a null row, gives an empty placeholder view instead of
		// throwing.
		if (pos<0){return new View(li.getContext());}
		if (pos>=items.size()){return new View(li.getContext());}

		View view = null;
		TableRow r = items.get(pos);
		if (r==null){
			view = new View(li.getContext());
			return view;
		}

		boolean initView = cachedView==null;
		if (cachedView!=null){
			// Recycled views carry their layout resource ID as an Integer tag, set below when they
			// are inflated. A view from another layout, such as a header reused for a spinner row,
			// is inflated anew rather than reused.
			int prevViewLayoutResourceID = (Integer)cachedView.getTag();
			if (prevViewLayoutResourceID != r.layoutResourceID()){
				initView = true;
			}
		}


		if (initView){
			// Inflated without a parent, so the root layout parameters in the XML are not applied
			// by the inflater.
			view = li.inflate(r.layoutResourceID(), null);
			view.setTag(r.layoutResourceID());
			// setFocusedByDefault exists only from API level 26. The call stops the row from
			// taking the initial focus.
			if (Build.VERSION.SDK_INT >= 26) {
				view.setFocusedByDefault(false);
			}
			// init runs only for freshly inflated views. update runs on every bind, whether the
			// view is new or recycled.
			r.init(view);
		}
		else{
			view = cachedView;
		}
		r.update(view);
		return view;
	}

}
