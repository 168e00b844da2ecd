/*
 * Wraps one Button centered in a LinearLayout and forwards its clicks: onClick passes the stored
 * topoButtonID to the listener and does nothing while no listener is set. The button is held to
 * one line, gets horizontal padding of 10 density-scaled pixels, wraps its width and fills the
 * parent's height.
 */
package nl.teltevex.topogps.mapaddons;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import fr.rdzl.topo.gps.R;

public class PurchaseButton extends LinearLayout implements View.OnClickListener
{
    private int topoButtonID;
    private TopoButtonListener topoButtonListener;

    private Button button;


    @SuppressWarnings("deprecation")
    public PurchaseButton(Context context, float density)
    {
        super(context);

        setGravity(Gravity.CENTER);

        button = new Button(context);
        button.setOnClickListener(this);

        // setBackground exists only from API level 16; older devices get a plain background color
        // instead.
        if (Build.VERSION.SDK_INT >= 16)
        {
            button.setBackground(context.getResources().getDrawable(R.drawable.purchase_button_background));
        }
        else
        {
            button.setBackgroundColor(0xffe06d1e);
        }

        button.setTextColor(0xffffffff);
        button.setMaxLines(1);
        button.setLines(1);

        int p = Math.round(density * 10f);
        button.setPadding(p, 0, p, 0);
        button.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        addView(button);
    }

    public void setTopoButtonID(int topoButtonID)
    {
        this.topoButtonID = topoButtonID;
    }

    public void setTopoButtonListener(TopoButtonListener topoButtonListener)
    {
        this.topoButtonListener = topoButtonListener;
    }

    /**
     * Gives callers direct access to the inner button, whose text this class never sets.
     */
    public Button getButton()
    {
        return button;
    }


    @Override
    public void onClick(View v)
    {
        if (topoButtonListener == null)
        {
            return;
        }
        topoButtonListener.onTopoButtonClicked(topoButtonID);
    }
}
