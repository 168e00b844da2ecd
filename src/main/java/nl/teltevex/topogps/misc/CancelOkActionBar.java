/*
 * Replaces an action bar's title with a custom view holding cancel and OK buttons, and passes
 * their clicks on to a listener. setup builds and installs the view, and every text, icon and
 * visibility setter looks up children in that view, so setup must run first with a non-null action
 * bar. Clicks are sorted by which stored button view was pressed.
 */
package nl.teltevex.topogps.misc;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import fr.rdzl.topo.gps.R;

public class CancelOkActionBar implements View.OnClickListener {

    private CancelOkActionBarListener cancelOkActionBarListener;

    private View actionBarButtons;
    private View cancelActionView;
    private View okActionView;

    public CancelOkActionBar(CancelOkActionBarListener cancelOkActionBarListener)
    { this.cancelOkActionBarListener = cancelOkActionBarListener; }

    public void setup(ActionBar actionBar, Activity activity, String cancelText, String okText) {

        // Without an action bar nothing is built, and the setters below then have no view to work
        // on.
        if (actionBar == null) return;

        actionBar.setDisplayShowTitleEnabled(false);
        // Hides the home icon only on API levels that support these calls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            switchOffActionBarIcon(actionBar);
        }
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);

        // A throwaway parent gives the inflated layout its layout parameters without attaching it
        // anywhere.
        LinearLayout root = new LinearLayout(activity);
        actionBarButtons = activity.getLayoutInflater().inflate(R.layout.cancel_ok_actionbar, root, false);

        cancelActionView = actionBarButtons.findViewById(R.id.cancel_ok_action_bar_button_cancel);
        cancelActionView.setOnClickListener(this);

        okActionView = actionBarButtons.findViewById(R.id.cancel_ok_action_bar_button_ok);
        okActionView.setOnClickListener(this);

        setOkText(okText);
        setCancelText(cancelText);

        // The button bar fills the whole custom area of the action bar.
        actionBar.setCustomView(actionBarButtons, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        actionBar.show();
    }

    private void switchOffActionBarIcon(ActionBar actionBar) {
        actionBar.setHomeButtonEnabled(false);
        actionBar.setIcon(android.R.color.transparent);
    }

    @Override
    public void onClick(View v) {

        // Compares view identity, so only the two stored buttons trigger the listener.
        if (v == okActionView) cancelOkActionBarListener.didPressOk();
        if (v == cancelActionView) cancelOkActionBarListener.didPressCancel();
    }

    public void setOkText(String newText){
        TextView okTextView = actionBarButtons.findViewById(R.id.cancel_ok_action_bar_text_ok);
        okTextView.setText(newText);
    }

    public void setCancelText(String newText){
        TextView cancelTextView = actionBarButtons.findViewById(R.id.cancel_ok_action_bar_text_cancel);
        cancelTextView.setText(newText);
    }

    public void setOkIcon(int imageResID){
        ImageView okImageViewImageView = actionBarButtons.findViewById(R.id.cancel_ok_action_bar_image_ok);
        okImageViewImageView.setImageResource(imageResID);
    }

    public void setCancelIcon(int imageResID){
        ImageView cancelImageViewImageView = actionBarButtons.findViewById(R.id.cancel_ok_action_bar_image_cancel);
        cancelImageViewImageView.setImageResource(imageResID);
    }

    public void setOKVisiblity(boolean visibility){
        // Uses INVISIBLE rather than GONE, so the hidden OK button still takes up its space.
        int viewVisibility = visibility ? View.VISIBLE : View.INVISIBLE;

        View okTextView = actionBarButtons.findViewById(R.id.cancel_ok_action_bar_text_ok);
        okTextView.setVisibility(viewVisibility);

        View okImageViewImageView = actionBarButtons.findViewById(R.id.cancel_ok_action_bar_image_ok);
        okImageViewImageView.setVisibility(viewVisibility);
    }

}
