/*
 * A BaseTopoButton that shows two single-line texts: a 17 dip title aligned to the top and a 10
 * dip subtitle aligned to the bottom. Both labels fill the whole button, so only their gravities
 * keep them apart.
 */
package nl.teltevex.topogps.mapaddons;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import nl.teltevex.topogps.layouts.FixedLayout;

public class TitleSubTitleButton extends BaseTopoButton
{
    private TextView titleLabel;
    private TextView subTitleLabel;


    public TitleSubTitleButton(Context context, int buttonId)
    {
        super(context, buttonId, true);

        titleLabel = new TextView(context);
        subTitleLabel = new TextView(context);

        titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f);
        titleLabel.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        titleLabel.setTextColor(0xffffffff);
        titleLabel.setMaxLines(1);

        subTitleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
        subTitleLabel.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        subTitleLabel.setTextColor(0xffffffff);
        subTitleLabel.setMaxLines(1);


        // One parameter object is shared by both labels: full size, anchored at the center, with
        // no offset.
        FixedLayout.LayoutParams lp = FixedLayout.LayoutParams.createAnchorCenter(FixedLayout.LayoutParams.MATCH_PARENT, FixedLayout.LayoutParams.MATCH_PARENT, 0, 0);

        subTitleLabel.setLayoutParams(lp);
        titleLabel.setLayoutParams(lp);

        addView(titleLabel);
        addView(subTitleLabel);
    }

    public void setTitle(String title)
    {
        titleLabel.setText(title);
    }

    public void setSubTitle(String subTitle)
    {
        subTitleLabel.setText(subTitle);
    }

    /**
     * Recolors both texts, which the constructor starts with the same fixed color.
     */
    @Override
    public void setButtonColor(int color)
    {
        titleLabel.setTextColor(color);
        subTitleLabel.setTextColor(color);
    }

}
