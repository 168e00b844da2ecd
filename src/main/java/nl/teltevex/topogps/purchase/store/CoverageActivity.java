/*
 * Shows a single bundled coverage image, decoded from the app's assets, in the coverage layout,
 * with an up button in the action bar that behaves like back.
 */
package nl.teltevex.topogps.purchase.store;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentActivity;

import fr.rdzl.topo.gps.R;

import java.io.InputStream;

public class CoverageActivity extends FragmentActivity {

    private AppCompatDelegate delegate = null;


    /**
     * The AppCompat delegate is created on first use and cached, so every later call returns the
     * same delegate and its action bar.
     */
    protected AppCompatDelegate getDelegate() {
        if (delegate == null) {
            delegate = AppCompatDelegate.create(this, null);
        }
        return delegate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar ab = getDelegate().getSupportActionBar();
        if (ab!=null) {
            ab.show();
            ab.setDisplayHomeAsUpEnabled(true);
        }
        setContentView(R.layout.coverage);
        ImageView coverageImageView = findViewById(R.id.coverage_imageview);

        String assetName = "legends/SE/SE-coverage.png";
        InputStream is;
        try {
            is = getAssets().open(assetName);
            // The whole asset is decoded into one bitmap at full size; any failure in opening or
            // decoding is swallowed and leaves the image view empty.
            Bitmap b = BitmapFactory.decodeStream(is);
            coverageImageView.setImageBitmap(b);
            is.close();
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow enabled in onCreate arrives here as the home item and is treated like the
        // back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return false;
    }
}
