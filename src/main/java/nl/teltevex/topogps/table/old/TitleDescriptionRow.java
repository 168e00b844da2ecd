/*
 * A row showing a trimmed title and description. A description that holds both '<' and '>' is
 * parsed as HTML. Its links are made tappable through LinkMovementMethod. Plain text instead uses
 * an auto-link mask. setDescription records which kind of text was stored, and update configures
 * the TextView to match.
 */
package nl.teltevex.topogps.table.old;

import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import fr.rdzl.topo.gps.R;

public class TitleDescriptionRow extends BaseTableRow{

    /**
     * Left at 0 by the three-argument constructor, which means no automatic linking.
     */
    private int autoLinkMask = 0;
    private boolean isHTMLDescription = false;

    public TitleDescriptionRow(String title, String description, int autoLinkMask, long rowID) {
        super();
        this.setTitle(title);
        this.setDescription(description);
        this.setID(rowID);
        this.setAutoLinkMask(autoLinkMask);
    }

    public TitleDescriptionRow(String title, String description, long rowID) {
        super();
        this.setTitle(title);
        this.setDescription(description);
        this.setID(rowID);
    }

    public void setAutoLinkMask(int mask){
        autoLinkMask = mask;
    }

    @Override
    public void update(View rowView) {

        // TextView applies an auto-link mask only to text set after the mask, so the view is
        // configured here, before super.update.
        View descriptionView = rowView.findViewById(R.id.row_title_description_description);
        if (descriptionView instanceof TextView) {
            TextView descriptionTextView = (TextView) descriptionView;
            if (isHTMLDescription) {
                // The mask is set to 0 for HTML, because auto-linking rebuilds the text's links
                // and would drop the spans made by Html.fromHtml.
                descriptionTextView.setAutoLinkMask(0);
                descriptionTextView.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                descriptionTextView.setAutoLinkMask(autoLinkMask);
            }
        }

        super.update(rowView);
    }

    public void setTitle(String title) {
        // A null title is shown as empty text.
        if (title==null) title = "";
        this.setText(R.id.row_title_description_title, title.trim());
    }

    public void setDescription(String description) {
        if (description==null) description="";
        description = description.trim();

        // quick and dirty HTML detection
        if (description.contains("<") && description.contains(">")){
            isHTMLDescription = true;
            Spanned spannedDescriptionHTML = Html.fromHtml(description);
            this.setText(R.id.row_title_description_description, spannedDescriptionHTML);
        }
        else{
            isHTMLDescription = false;
            this.setText(R.id.row_title_description_description, description);
        }
    }



    @Override
    public int layoutResourceID() {
        return R.layout.row_title_description;
    }

    @Override
    public int containerResourceID(){
        return R.id.row_title_description_container;
    }

}
