/*
 * A title-and-description row whose description ends in a clickable, localized read-more link. The
 * link text is built once in the constructor and handed to the spannable base row.
 */
package nl.teltevex.topogps.table.old;

import android.content.res.Resources;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import fr.rdzl.topo.gps.R;

public class TitleDescriptionReadMoreRow extends TitleSpannableDescriptionRow {

    private static SpannableString makeSpannableDescriptionReadMoreString(String theDescription, Resources resources, final TitleDescriptionReadMoreRowListener listener) {

        // For example, if the resource is "Read more", readMore is "Read more..." and 12
        // characters long.
        String readMore = resources.getString(R.string.general_readMore) + "...";

        // For the description "Route info", the result is "Route info Read more...", which is 23
        // characters long.
        String descriptionWithReadMoreString = theDescription + " " + readMore;

        SpannableString spanText = new SpannableString(descriptionWithReadMoreString);

        ClickableSpan readMoreSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                listener.didPressReadMoreButton();
            }
        };

        // The span covers only the trailing read-more text. In the example above, that is indices
        // 11 to 23.
        spanText.setSpan(readMoreSpan, spanText.length() - readMore.length(), spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spanText;
    }

    public TitleDescriptionReadMoreRow(String title, String theDescription, TitleDescriptionReadMoreRowListener listener, Resources resources, long rowID) {
        // The span is built as a static call inside the super(...) argument, because no instance
        // method may run before the super constructor.
        super(title, makeSpannableDescriptionReadMoreString(theDescription, resources, listener), rowID);
    }
}
