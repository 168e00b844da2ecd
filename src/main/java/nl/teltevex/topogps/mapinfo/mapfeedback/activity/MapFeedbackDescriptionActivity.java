/*
 * Collects the free-text description, the first text step of the map feedback flow.
 * startFromActivity puts a MapFeedback built from the caller's one into a static field before
 * launching, and onCreate pre-fills the text box from it. On Next, the text length is checked
 * against the per-map minimum from MapFeedbackSettings. If it passes, a new MapFeedback with the
 * current text is passed to either the email step or the submit step, together with the scale
 * extra. onSaveInstanceState writes the text back into the static field, so a recreated activity
 * shows it again.
 */
package nl.teltevex.topogps.mapinfo.mapfeedback.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;

import fr.rdzl.topo.gps.R;

import java.util.Locale;

import nl.teltevex.topogps.mapinfo.mapfeedback.MapFeedback;
import nl.teltevex.topogps.mapinfo.mapfeedback.MapFeedbackSettings;
import nl.teltevex.topogps.mapviewmanager.geometry.baseElements.GPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.map.MapID;

public class MapFeedbackDescriptionActivity extends AppCompatActivity {
    private final static String INTENT_KEY_SCALE = "scale";
    /**
     * Shared by all instances; startFromActivity replaces this default before each launch.
     */
    private static MapFeedback mapFeedback = new MapFeedback(MapID.NL_TOPO, new GPoint(new DBPoint(155000, 463000), ProjectionID.RD));

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mapfeedback_description);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        EditText editText = findViewById(R.id.map_feedback_edit_text);
        editText.setText(mapFeedback.description);
        MaterialButton nextButton = findViewById(R.id.map_feedback_next_button);
        // Validation runs only when Next is tapped, not while the user types.
        nextButton.setOnClickListener(v -> processNextButtonPush());
    }

    @Override
    protected void onStart() {
        super.onStart();
        EditText editText = findViewById(R.id.map_feedback_edit_text);
        // Runs on every start, so focus returns to the text box after coming back from a later
        // step.
        editText.requestFocus();

    }

    private void processNextButtonPush() {
        if (validateInput()) {
            startNextActivity();
        }
        else {
            showDescriptionTooShortPopup();
        }
    }

    private void showDescriptionTooShortPopup() {
        final int minimalDescriptionLength = MapFeedbackSettings.minimalDescriptionLength(mapFeedback.mapID);
        // The minimum is filled into the localized template, so a minimum of 20 shows that number
        // in the message.
        final String message = String.format(Locale.getDefault(), getResources().getString(R.string.mapFeedback_descriptionTooShort), minimalDescriptionLength);
        final Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        // Gravity and offsets place the toast at the top, centred horizontally.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.show();
    }

    private boolean validateInput() {
        // Counts raw characters including spaces; with a minimum of 10, a text of ten spaces
        // passes.
        return getDescription().length() >= MapFeedbackSettings.minimalDescriptionLength(mapFeedback.mapID);
    }

    @Override
    protected void onSaveInstanceState(@NonNull final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the static feedback current, because onCreate reads the description from it, not
        // from the bundle.
        mapFeedback.description = getDescription();
    }

    private void startNextActivity() {
        EditText editText = findViewById(R.id.map_feedback_edit_text);
        // Focus is cleared before the next activity starts.
        editText.clearFocus();
        final MapFeedback feedback = getMapFeedback();
        // The map settings decide whether the email step is shown or skipped.
        if (MapFeedbackSettings.askForEmailAddress(feedback.mapID)) {
            MapFeedbackEmailActivity.startFromActivity(this, feedback, getInitialScale());
        }
        else {
            MapFeedbackSubmitActivity.startFromActivity(this, feedback, getInitialScale());
        }
    }

    private double getInitialScale() {
        final Intent intent = getIntent();
        // Without an intent, or without the "scale" extra, the scale falls back to 0.3.
        if (intent == null) {
            return 0.3;
        }
        return intent.getDoubleExtra(INTENT_KEY_SCALE, 0.3);
    }


    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // The action bar up arrow acts the same as the back button.
            onBackPressed();
            return true;
        }
        return false;
    }

    /**
     * Entry point for starting the activity
     *
     * @param activity  Calling activity.
     * @param _mapFeedback  Initial mapFeedback object
     */
    public static void startFromActivity(final Activity activity, final MapFeedback _mapFeedback, final double mapScale) {
        Intent intent = new Intent(activity, MapFeedbackDescriptionActivity.class);
        // Must be set before startActivity, because onCreate of the new instance reads this static
        // field.
        mapFeedback = new MapFeedback(_mapFeedback);
        intent.putExtra(INTENT_KEY_SCALE, mapScale);
        activity.startActivity(intent);
    }

    // region layout settings getters
    private @NonNull
    String getDescription() {
        final EditText editText = findViewById(R.id.map_feedback_edit_text);
        return editText.getText().toString();
    }

    private @NonNull
    MapFeedback getMapFeedback() {
        // Builds a new object from the static one and overrides only its description; the static
        // field itself is not changed here.
        final MapFeedback mapFeedback1 = new MapFeedback(mapFeedback);
        mapFeedback1.description = getDescription();
        return mapFeedback1;
    }
    // endregion

}
