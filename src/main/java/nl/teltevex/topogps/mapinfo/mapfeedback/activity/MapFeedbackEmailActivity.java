/*
 * Asks for an optional email address as a step of the map feedback flow. It follows the same
 * pattern as the description step: startFromActivity stores a MapFeedback built from the caller's
 * one in a static field, onCreate pre-fills the field from it, and onSaveInstanceState writes the
 * current entry back. Next performs no validation and always passes a new MapFeedback with the
 * current address to the submit step, along with the scale it received. A blank entry is passed on
 * as a null address.
 */
package nl.teltevex.topogps.mapinfo.mapfeedback.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.mapinfo.mapfeedback.MapFeedback;
import nl.teltevex.topogps.mapviewmanager.geometry.baseElements.GPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.map.MapID;

public class MapFeedbackEmailActivity extends AppCompatActivity {
    /**
     * Default used until startFromActivity replaces it before launch.
     */
    private static MapFeedback mapFeedback = new MapFeedback(MapID.NL_TOPO, new GPoint(new DBPoint(155000, 463000), ProjectionID.RD));
    private final static String INTENT_KEY_SCALE = "scale";

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mapfeedback_email);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        EditText editText = findViewById(R.id.map_feedback_email);
        editText.setText(mapFeedback.emailAddress);
        // The prompt and the note about the address being optional are joined by a blank line.
        String requestMessage = getResources().getString(R.string.mapFeedback_emailAddress) + "\n\n" + getResources().getString(R.string.mapFeedback_emailAddressNotRequired);
        TextView textView = findViewById(R.id.map_feedback_email_description);
        textView.setText(requestMessage);
        MaterialButton nextButton = findViewById(R.id.map_feedback_next_button);
        // Every tap forwards directly to the submit step, whatever the field holds.
        nextButton.setOnClickListener(v -> MapFeedbackSubmitActivity.startFromActivity(this, getMapFeedback(), getInitialScale()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        EditText editText = findViewById(R.id.map_feedback_email);
        // Focus is requested on every resume, not only on first creation.
        editText.requestFocus();
    }

    @Override
    protected void onSaveInstanceState(@NonNull final Bundle outState) {
        super.onSaveInstanceState(outState);
        // The field is filled from this static value in onCreate, so storing it here restores the
        // entry after the activity is recreated.
        mapFeedback.emailAddress = getEmailAddress();
    }

    public MapFeedback getMapFeedback() {
        MapFeedback feedback = new MapFeedback(mapFeedback);
        // The address comes from the live field and is set on the copy; the static field is not
        // changed.
        feedback.emailAddress = getEmailAddress();
        return feedback;
    }

    /**
     * If no proper email address is given, returns null.
     */
    private @Nullable
    String getEmailAddress() {
        EditText editText = findViewById(R.id.map_feedback_email);
        String text = editText.getText().toString();
        // A whitespace-only entry becomes null; any other text is returned untrimmed, so " a@b "
        // keeps its spaces.
        if (text.trim().length() == 0) {
            return null;
        }
        return text;

    }

    private double getInitialScale() {
        final Intent intent = getIntent();
        if (intent == null) {
            return 0.3;
        }
        // Falls back to 0.3 when the intent or the "scale" extra is missing.
        return intent.getDoubleExtra(INTENT_KEY_SCALE, 0.3);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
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
        Intent intent = new Intent(activity, MapFeedbackEmailActivity.class);
        // Set before startActivity so onCreate of the new instance reads it.
        mapFeedback = new MapFeedback(_mapFeedback);
        intent.putExtra(INTENT_KEY_SCALE, mapScale);
        activity.startActivity(intent);
    }

}
