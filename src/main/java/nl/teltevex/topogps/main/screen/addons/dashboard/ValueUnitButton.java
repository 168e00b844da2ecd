/*
 * A dashboard button that shows a number in a large right-aligned label, with a small unit label
 * and a small description label in a column at its right edge. The ValueUnitButtonType decides how
 * the number is turned into text: the SystemOfMeasurementFormatter handles length, altitude and
 * speed, and TimeFormatter handles time. Changing the type or the formatter first resets the unit
 * text and then re-renders the value. Setting a value re-renders only the value text. The value
 * starts as NaN, which is shown as a placeholder until setValue supplies a number.
 */
package nl.teltevex.topogps.main.screen.addons.dashboard;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import nl.teltevex.topogps.layouts.FixedLayout;
import nl.teltevex.topogps.mapaddons.BaseTopoButton;
import nl.teltevex.topogps.misc.PointsPixels;
import nl.teltevex.topogps.misc.formatter.FormatResult;
import nl.teltevex.topogps.misc.formatter.SystemOfMeasurementFormatter;
import nl.teltevex.topogps.misc.formatter.TimeFormat;
import nl.teltevex.topogps.misc.formatter.TimeFormatter;

public class ValueUnitButton extends BaseTopoButton {

    public ValueUnitButton(Context context, SystemOfMeasurementFormatter systemOfMeasurementFormatter, float displayScale, int buttonType) {
        super(context, buttonType, true);

        this.formatter = systemOfMeasurementFormatter;

        pointsPixels = new PointsPixels(displayScale);

        // Sizes are given in points and converted to pixels. unitWidth (30 points) is the width of
        // the right-hand column shared by the unit and description labels, and marginWidth (4
        // points) is the gap between that column and the value label.
        unitWidth = pointsPixels.pixels(30f);
        marginWidth = pointsPixels.pixels(4f);
        textHeight = pointsPixels.pixels(22f);

        valueLabel = new TextView(context);
        unitLabel = new TextView(context);
        descLabel = new TextView(context);

        valueLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
        valueLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        valueLabel.setTextColor(Color.WHITE);

        valueLabel.setMaxLines(1);

        unitLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9f);
        unitLabel.setGravity(Gravity.BOTTOM);
        unitLabel.setTextColor(Color.WHITE);
        unitLabel.setMaxLines(1);

        descLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9f);
        descLabel.setGravity(Gravity.TOP);
        descLabel.setTextColor(Color.WHITE);

        descLabel.setMaxLines(1);

        // layout adds the labels and gives them their params before any text is set. updateUnits
        // must run before updateValue because the LENGTH case of updateValue overwrites the unit
        // text that updateUnits wrote.
        layout();

        // At construction the type is LENGTH and the value is NaN, so the button shows "-.-" next
        // to the default length unit.
        updateUnits();
        updateValue();
    }

    public void setType(ValueUnitButtonType valueUnitButtonType) {
        type = valueUnitButtonType;
        updateUnits();
        updateValue();
    }
    public void setFormatter(SystemOfMeasurementFormatter systemOfMeasurementFormatter) {
        formatter = systemOfMeasurementFormatter;
        updateUnits();
        updateValue();
    }
    public void setValue(double value) {
        this.value = value;
        updateValue();
    }
    /**
     * Changes only the font size; the value label's layout box stays the same.
     */
    public void setValueLabelTextSize(int textSizeDip) {
        valueLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeDip);
    }
    /**
     * Converts the height from points to pixels and reapplies it to the unit and description
     * labels. The value label fills the button height and is not affected.
     */
    public void setTextHeight(int points) {
        this.textHeight = pointsPixels.pixels(points);
        unitLabel.setLayoutParams(FixedLayout.LayoutParams.createAnchorRightCenter(unitWidth, textHeight, 0, 0));
        descLabel.setLayoutParams(FixedLayout.LayoutParams.createAnchorRightCenter(unitWidth, textHeight, 0, 0));
    }

    public void setDescription(String desc) {
        descLabel.setText(desc);
    }

    /**
     * When the value is NaN only the value text changes, so the unit label keeps whatever unit was
     * last written. Only the LENGTH case writes the unit label, using the unit returned for this
     * particular value. The other cases keep the unit that getDefaultUnit set.
     */
    private void updateValue() {
        if (Double.isNaN(value)) {
            valueLabel.setText("-.-");
        } else {
            switch (type) {
                case LENGTH: {
                    FormatResult distance = formatter.formatLength(value);
                    valueLabel.setText(distance.value);
                    unitLabel.setText(distance.unit);
                    break;
                }
                case ALTITUDE: {
                    FormatResult elevation = formatter.formatAltitude(value);
                    valueLabel.setText(elevation.value);
                    break;
                }
                case TIME: {
                    // Time is floored and shown as hours and minutes, which matches the fixed
                    // "h:m" unit from getDefaultUnit.
                    String time = TimeFormatter.formatTimeFloored(value, TimeFormat.HOURS_MINUTES, false);
                    valueLabel.setText(time);
                    break;
                }
                case SPEED: {
                    FormatResult speed = formatter.formatSpeed(value);
                    valueLabel.setText(speed.value);
                    break;
                }
            }
        }
    }

    private void updateUnits() {
        unitLabel.setText(getDefaultUnit());
    }

    /**
     * Gets a unit without a real value by formatting the sample magnitude 10 and keeping only its
     * unit string. TIME uses a fixed label instead. Each of the four constants returns inside the
     * switch, so the final return of "" is only there because Java requires one after the switch.
     */
    private String getDefaultUnit() {
        switch (type) {
            case LENGTH:
               return formatter.formatLength(10).unit;
            case ALTITUDE:
                return formatter.formatAltitude(10).unit;
            case TIME:
                return "h:m";
            case SPEED:
                return formatter.formatSpeed(10).unit;
        }
        return "";
    }

    private void layout() {

        addView(valueLabel);
        addView(unitLabel);
        addView(descLabel);

        // The value label is anchored to the right, shifted left by unitWidth + marginWidth and
        // made that much narrower than the parent. As a result it ends just before the unit column
        // (30 + 4 points wide) instead of overlapping it.
        FixedLayout.LayoutParams layoutParamsValueLabel = FixedLayout.LayoutParams.createAnchorRightCenter(FixedLayout.LayoutParams.MATCH_PARENT, FixedLayout.LayoutParams.MATCH_PARENT, unitWidth + marginWidth, 0);
        layoutParamsValueLabel.widthOffset = unitWidth + marginWidth;
        valueLabel.setLayoutParams(layoutParamsValueLabel);

        // The unit and description labels get identical boxes at the right-center of the button,
        // so they overlap. They read as two lines only because unitLabel has bottom gravity and
        // descLabel has top gravity.
        FixedLayout.LayoutParams layoutParamsUnitLabel = FixedLayout.LayoutParams.createAnchorRightCenter(unitWidth, textHeight, 0, 0);
        unitLabel.setLayoutParams(layoutParamsUnitLabel);

        FixedLayout.LayoutParams layoutParamsDescLabel = FixedLayout.LayoutParams.createAnchorRightCenter(unitWidth, textHeight, 0, 0);
        descLabel.setLayoutParams(layoutParamsDescLabel);

    }
    /**
     * The button color is applied as the text color of all three labels.
     */
    @Override
    public void setButtonColor(int buttonColor) {
        valueLabel.setTextColor(buttonColor);
        descLabel.setTextColor(buttonColor);
        unitLabel.setTextColor(buttonColor);
    }

    private SystemOfMeasurementFormatter formatter;
    /**
     * The default type and the NaN value together produce the initial "-.-" display. setType and
     * setValue change them later.
     */
    private ValueUnitButtonType type = ValueUnitButtonType.LENGTH;
    private double value = Double.NaN;

    /**
     * Pixel sizes derived in the constructor. setTextHeight can change textHeight later.
     */
    private int unitWidth;
    private int marginWidth;
    private int textHeight;

    private final PointsPixels pointsPixels;

    private final TextView valueLabel;
    private final TextView unitLabel;
    private final TextView descLabel;
}
