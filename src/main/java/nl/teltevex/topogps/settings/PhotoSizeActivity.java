/*
 * Lists one row per PhotoSize value, each showing its title and pixel dimensions, followed by an
 * explanatory footer. A tap stores the chosen size in both preferences and the camera manager,
 * then closes the screen.
 */
package nl.teltevex.topogps.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import fr.rdzl.topo.gps.R;

import java.util.Locale;

import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.images.PhotoSize;
import nl.teltevex.topogps.table.old.SectionFooterRow;
import nl.teltevex.topogps.table.old.TableRowActivity;
import nl.teltevex.topogps.table.old.TitleDescriptionNoSelectionRow;

public class PhotoSizeActivity extends TableRowActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActionBarTitle(getResources().getString(R.string.settings_photoSize));

        for (PhotoSize photoSize : PhotoSize.values()){
            addRow(photoSize);
        }

        rows.add(new SectionFooterRow(getResources().getString(R.string.settings_photoSizeExplanation)));

    }

    private void addRow(PhotoSize photoSize){

        int imageSize = photoSize.getMaxDimensionInPixels();
        // The height is three quarters of the maximum dimension, rounded, so the description shows
        // a 4:3 frame: 1000 gives "1000 x 750 px", 1366 gives 1024.5, which rounds to 1025.
        int imageHeight = (int) Math.round(imageSize * 3.0 / 4.0 );

        String title = photoSize.getTitle(getResources());
        String smallDescription = String.format(Locale.getDefault(),"%d x %d px", imageSize, imageHeight) ;

        TitleDescriptionNoSelectionRow row = new TitleDescriptionNoSelectionRow(
                title,
                smallDescription,
                photoSize.getRawValue()
        );

        rows.add(row);

    }


    @Override
    protected void onListItemClick(ListView l, View v, int position, long id ){
        super.onListItemClick(l,v,position,id);

        // The id is the raw value set on the row, so casting it to int and decoding it gives back
        // the tapped size; NORMAL is passed as the second argument.
        PhotoSize photoSize = PhotoSize.createWithRawValue((int)id, PhotoSize.NORMAL);

        // Set preferences

        TopoGPSApp.getInstance(this).getPreferences().setPhotoSize(photoSize);

        // set in camera manager

        TopoGPSApp.getInstance(this).getCameraManager().setPhotoSize(photoSize);

        // The screen closes only after both the preference and the camera manager hold the new
        // size.
        finish();

    }

}
