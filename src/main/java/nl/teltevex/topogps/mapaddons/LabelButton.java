/*
 * Shows a single-line text label as a button built on BaseTopoButton. The constructor adds a
 * white, right-aligned, vertically centered TextView, and the setters and setButtonColor all act
 * on that label.
 */
package nl.teltevex.topogps.mapaddons;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import nl.teltevex.topogps.layouts.FixedLayout;

public class LabelButton extends BaseTopoButton {

    private final TextView label;

    public LabelButton(final Context context, int buttonId, final String text){
        super(context, buttonId, true);

        label = new TextView(context);
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        label.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        label.setTextColor(0xffffffff);
        label.setMaxLines(1);
        label.setText(text);
        label.setLayoutParams(new FixedLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 0,0));

        addView(label);
    }

    public void setTextSize(int size){
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    public void setText(String text){
        label.setText(text);
    }

    public void setGravity(int gravity){
        label.setGravity(gravity);
    }

    /**
     * Measures the ink bounds of the current text with a fresh Paint that copies the label's pixel
     * text size and typeface. getTextBounds covers only the drawn glyphs, so the result can differ
     * from the laid-out width, and empty text gives 0.
     */
    public int getEstimatedWidth(){
        Paint paint = new Paint();
        paint.setTextSize(label.getTextSize());
        paint.setTypeface(label.getTypeface());
        Rect bounds = new Rect();
        paint.getTextBounds(label.getText().toString(), 0, label.getText().toString().length(), bounds);
        return bounds.width();
    }

    @Override
    public void setButtonColor(int color){
        label.setTextColor(color);
    }

}
