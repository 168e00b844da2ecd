/*
 * Stores image metadata as rows in SQLite and the images as JPEG files named after each item's
 * uniqueID, both under the app's files directory. The constructor opens the database and creates
 * the image folder and the temporary folder. To save an image, a bitmap or an existing file is
 * first placed in the temporary folder. The row is then saved, which creates the uniqueID on
 * insert, and the file is copied next to its destination and renamed onto uniqueID.jpg. If the
 * copy fails, a row that was just inserted is deleted. Deleting an item removes the row first and
 * the file only after the row is confirmed gone. Subclasses supply the database name and folder
 * names.
 */
package nl.teltevex.topogps.database.image;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import nl.teltevex.topogps.crytpo.Crypto;
import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.tools.FilesTools;
import nl.teltevex.topogps.tools.StreamTools;

public abstract class ImagesCache {

    /**
     * The database field is set by open and used by every query, so open must have succeeded
     * before any other method is called.
     */
    protected ImagesSQLiteHelper helper;
    protected  SQLiteDatabase database;
    private String baseImagePath;
    private String baseTempImagePath;
    /**
     * Dates are stored as UTC text in a fixed US pattern, so values read back do not depend on the
     * device's locale or time zone.
     */
    private SimpleDateFormat sqlDateFormat;

    /**
     * With imagesFolder "wpimages", images are stored under filesDir/wpimages/<uniqueID>.jpg.
     */
    public ImagesCache(Context applicationContext, String databaseName, String imagesFolder, String tempImagesFolder){
        helper = new ImagesSQLiteHelper(applicationContext, databaseName);
        sqlDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US); // Always store dates in US
        sqlDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        this.open();

        File filesDir = applicationContext.getFilesDir();

        this.baseImagePath =  filesDir.getAbsolutePath() + "/" + imagesFolder;
        this.baseTempImagePath = filesDir.getAbsolutePath() + "/" + tempImagesFolder;

        this.createDirectoryAtPath(this.baseImagePath);
        this.createDirectoryAtPath(this.baseTempImagePath);
    }

    /**
     * mkdirs does nothing when the folder already exists, and its result is not checked.
     */
    private void createDirectoryAtPath(String imagePath){
        File imagefile = new File(imagePath);
        imagefile.mkdirs();
    }

    /**
     * Static, so the temporary folder can be cleared without opening a database. Only files
     * directly inside the folder are deleted. listFiles returns null when the folder does not
     * exist, and then nothing happens.
     */
    public static void cleanTempDirectory(Context applicationContext, String imagesTempFolder){

        File filesDir = applicationContext.getFilesDir();
        String tempImagePath =  filesDir.getAbsolutePath() + "/" + imagesTempFolder;
        File folder = new File(tempImagePath);
        File[] files = folder.listFiles();
        if(files == null) return;
        for(File file : files){
            file.delete();
        }
    }

    /**
     * The path is built only from the ID. For example, "abc" gives baseImagePath/abc.jpg, and the
     * file may not exist.
     */
    public String imagePathForUniqueID(String uniqueID){
        if(uniqueID == null) return null;
        return baseImagePath + "/" + uniqueID + ".jpg";
    }

    /**
     * Draws 10 random lowercase characters until no file has that name. The file is not created,
     * so the name is only free at the moment of the check.
     */
    public String generateTemporaryImagePath(){
        // Generate unique temporary image path
        String filename;
        String path;
        do {
            filename = Crypto.randomLowerCaseStringOfLength(10) + ".jpg";
            path = baseTempImagePath + "/" + filename;
        } while ((new File(path)).exists());
        return path;
    }


    /**
     * Returns true when there is no file to delete, so false means only that an existing file
     * could not be deleted.
     */
    private boolean removeImageWithUniqueID(String uniqueID){
        if(uniqueID == null) return true;
        String imagePath = imagePathForUniqueID(uniqueID);
        File imagefile = new File(imagePath);
        if(!imagefile.exists()) return true;

        boolean ret = imagefile.delete();
        if(ret)TL.v(this, "DELETE Imagefile: " + imagePath);
        return ret;
    }

    public void open() throws SQLException {
        database = helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
    }

    private void tryToReOpenDatabase(){
        try{
            if(database != null) close();
            open();
        } catch (Exception e){
            // Error while reopening database?
            return;
        }
    }


    /**
     * Saves metadata only, with inserts not allowed, so it works only for an item whose uniqueID
     * already has a row.
     */
    public boolean saveItem(ImageItem image){
        return saveItem(image, false);
    }

    /**
     * Writes the bitmap as JPEG at quality 70 to a new temporary file, then passes that file to
     * the path overload. Any exception, including one from a null bitmap, returns false.
     */
    public boolean saveItem(ImageItem image, Bitmap bitmap){

        String temporaryPath = generateTemporaryImagePath();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(temporaryPath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            StreamTools.closeSafe(out);
        }
        return saveItem(image,temporaryPath);
    }

    /**
     * The order is: check the source file, save the row, which may create the ID, and then place
     * the file under that ID.
     */
    public boolean saveItem(ImageItem image, String temporaryImagePath){
        if(temporaryImagePath == null) return false;

        if(image == null) return false;
        File temporaryImageFile = new File(temporaryImagePath);
        if(!temporaryImageFile.exists()) {
            TL.v(this,"Source does not exists");
            return false;
        }
        // We save the data in the database first:
        String previousUniqueID = image.getUniqueID();
        if(!saveItem(image,true)){
            TL.v(this,"Could not save" + image);
            return false;
        }
        // If successfull we need the unique id of the image to generate the image name
        String imagePath = imagePathForUniqueID(image.getUniqueID());
        TL.v(this,"Image destination: " + imagePath);

        File imageFile = new File(imagePath);
        File copiedImageFile = new File(generateTemporaryImagePath());
        // Copy next to the destination first; the rename replaces any existing image in one step.
        if(FilesTools.copyFile(temporaryImageFile, copiedImageFile) && copiedImageFile.renameTo(imageFile)) {
            image.setPath(imagePath);
            TL.v(this,"Image save successfull: " + imagePath);
            return true;
        }
        // Removes a partial copy. delete does nothing if the copy was never created.
        copiedImageFile.delete();
        TL.v(this,"Copying failed");
        // A newly inserted row is deleted again so that no metadata points to a file that was never
        // copied.
        if(previousUniqueID == null || !previousUniqueID.equals(image.getUniqueID())) {
            deleteItemWithUniqueID(image.getUniqueID());
        }
        return false;
    }

    /**
     * Returns false when the parent ID is missing. With a null ID, or with an ID that has no
     * matching row, it inserts only when allowInsert is true, and an insert replaces the given ID
     * with a new one. Otherwise it updates the existing row.
     */
    protected boolean saveItem(ImageItem image, boolean allowInsert){
        if(image == null) return false;
        if(image.getUniqueParentID() == null) return false;
        if(image.getUniqueID() == null){
            if(allowInsert){
                return insertItem(image);
            } else return false;
        }
        Cursor cursor = database.query(
                ImagesSQLiteHelper.TABLE_NAME,
                new String[]{ImagesSQLiteHelper.COLUMN_UNIQUEID},
                ImagesSQLiteHelper.COLUMN_UNIQUEID + " = ?",
                new String[]{image.getUniqueID()},
                null,
                null,
                null);
        try {
            if(cursor.getCount() == 0) {
                // No item with matching uniqueID, create new item
                if(allowInsert) return insertItem(image);
                return false;
            }
        } finally {cursor.close();} // Don't forget!
        return updateItem(image);
    }

    /**
     * Queries again after the delete, and the image file is removed only if no row with this ID
     * remains. The file deletion result is ignored, and true is also returned when there was no
     * such row.
     */
    public boolean deleteItemWithUniqueID(String uniqueID){
        if(uniqueID == null) return false;

        String where = ImagesSQLiteHelper.COLUMN_UNIQUEID + " = ?";
        database.delete(ImagesSQLiteHelper.TABLE_NAME, where,new String[] { uniqueID });

        // verify the delete was successfull:
        Cursor cursor = database.query(
                ImagesSQLiteHelper.TABLE_NAME,
                new String[]{ImagesSQLiteHelper.COLUMN_UNIQUEID},
                ImagesSQLiteHelper.COLUMN_UNIQUEID + " = ?",
                new String[] {uniqueID},
                null,
                null,
                null);
        try {
            if(cursor.getCount() != 0) return false;
            TL.v(this,"DID delete imageitem:" + uniqueID);
            removeImageWithUniqueID(uniqueID);

        } finally {cursor.close();} // Don't forget!

        return true;
    }

    /**
     * Keeps deleting after a failure. The result is false if any single delete failed, and true
     * for a parent with no images.
     */
    public boolean deleteItemsWithUniqueParentID(String uniqueParentID) {
        if(uniqueParentID == null) return false;

        ArrayList<ImageItem> images = getAllImageItemsOfParentWithUniqueID(uniqueParentID);
        boolean ret = true;
        for(ImageItem image:images){
            ret &= deleteItemWithUniqueID(image.getUniqueID());
        }

        return ret;
    }

    /**
     * Any ID already set on the item is overwritten. database.insert returns -1 on failure, and
     * exceptions also give false, but in both cases the item keeps the newly generated ID.
     */
    private boolean insertItem(ImageItem image){
        long rowid;
        try{
            image.setUniqueID(generateUniqueID());
            ContentValues values = contentValuesOfImageItem(image);
            rowid = database.insert(ImagesSQLiteHelper.TABLE_NAME, null,values);
        } catch (Exception e){
            return false;
        }
        return (rowid != -1);
    }



    /**
     * Draws 20 random lowercase characters and calls itself again while a row already uses that
     * ID.
     */
    private String generateUniqueID(){

        String uniqueID = Crypto.randomLowerCaseStringOfLength(20);
        Cursor cursor = database.query(
                ImagesSQLiteHelper.TABLE_NAME,
                new String[]{ImagesSQLiteHelper.COLUMN_UNIQUEID},
                ImagesSQLiteHelper.COLUMN_UNIQUEID + " = ?",
                new String[]{uniqueID},
                null,
                null,
                null);
        int result = cursor.getCount();
        cursor.close();

        if(result == 0) return uniqueID;
        return generateUniqueID();
    }

    /**
     * Returns true only if at least one row with this ID was changed.
     */
    private boolean updateItem(ImageItem image){
        if(image == null) return false;
        if(image.getUniqueID() == null) return false;
        ContentValues values = contentValuesOfImageItem(image);
        return database.update(ImagesSQLiteHelper.TABLE_NAME, values,ImagesSQLiteHelper.COLUMN_UNIQUEID+" = ?", new String[] {image.getUniqueID()} ) > 0;
    }


    /**
     * Images come back in ascending order. Any exception gives an empty list, so a query error
     * looks the same as a parent with no images.
     */
    public ArrayList<ImageItem> getAllImageItemsOfParentWithUniqueID(String uniqueParentID){

        if(uniqueParentID == null) return new ArrayList<ImageItem>();

        try{
            Cursor cursor = database.query(
                    ImagesSQLiteHelper.TABLE_NAME,
                    ImagesSQLiteHelper.ALL_COLUMNS,
                    ImagesSQLiteHelper.COLUMN_UNIQUEPARENTID + " = ?",
                    new String[]{uniqueParentID},
                    null,
                    null,
                    ImagesSQLiteHelper.COLUMN_ORDER + " ASC ");
            return cursorToImageItemList(cursor);
        } catch (Exception e){
            return new ArrayList<ImageItem>();
        }
    }

    /**
     * Closes the cursor in every case, including when building an item throws.
     */
    private ArrayList<ImageItem> cursorToImageItemList(Cursor cursor){

        ArrayList<ImageItem> items = new ArrayList<ImageItem>();

        try {
            if(cursor.getCount() > 0){
                cursor.moveToFirst();
                // go over each row, build an image item and add it to the list
                while (!cursor.isAfterLast()) {
                    items.add(cursorToImageItem(cursor));
                    cursor.moveToNext();
                }
            }
        } finally {
            cursor.close(); // Do not forget to close
        }
        return items;
    }

    /**
     * The column indexes follow the order of ImagesSQLiteHelper.ALL_COLUMNS, so that array and
     * this method must change together. The path is not stored in the database and is rebuilt from
     * the ID.
     */
    protected ImageItem cursorToImageItem(Cursor cursor){
        ImageItem image = new ImageItem();
        image.setUniqueID(cursor.getString(0));
        image.setUniqueParentID(cursor.getString(1));
        image.setOrder(cursor.getInt(2));
        image.setCreationDate(convertSQLDateToDate(cursor.getString(3)));
        image.setUpdatedDate(convertSQLDateToDate(cursor.getString(4)));
        image.setSize(cursor.getInt(5));
        image.setCaption(cursor.getString(6));
        image.setCopyright(cursor.getString(7));
        image.setLat(cursor.getDouble(8));
        image.setLon(cursor.getDouble(9));
        image.setDirection(cursor.getDouble(10));

        String path = imagePathForUniqueID(image.getUniqueID());
        image.setPath(path);
        return image;
    }

    /**
     * The path is not stored. It is always derived from the uniqueID when a row is read.
     */
    protected ContentValues contentValuesOfImageItem(ImageItem image){

        ContentValues values = new ContentValues();
        values.put(ImagesSQLiteHelper.COLUMN_UNIQUEID, image.getUniqueID());
        values.put(ImagesSQLiteHelper.COLUMN_UNIQUEPARENTID,image.getUniqueParentID());
        values.put(ImagesSQLiteHelper.COLUMN_ORDER, image.getOrder());
        values.put(ImagesSQLiteHelper.COLUMN_CREATION_DATE, convertDateToSQLDate(image.getCreationDate()));
        values.put(ImagesSQLiteHelper.COLUMN_UPDATED_DATE, convertDateToSQLDate(image.getUpdatedDate()));
        values.put(ImagesSQLiteHelper.COLUMN_SIZE, image.getSize());
        values.put(ImagesSQLiteHelper.COLUMN_CAPTION, image.getCaption());
        values.put(ImagesSQLiteHelper.COLUMN_COPYRIGHT, image.getCopyright());
        values.put(ImagesSQLiteHelper.COLUMN_LAT, image.getLat());
        values.put(ImagesSQLiteHelper.COLUMN_LON, image.getLon());
        values.put(ImagesSQLiteHelper.COLUMN_DIRECTION, image.getDirection());

        return values;
    }

    /**
     * Text that cannot be parsed becomes null instead of an error.
     */
    protected Date convertSQLDateToDate(String dateAsString){
        if(dateAsString == null) return null;
        Date d;
        try {
            d = sqlDateFormat.parse(dateAsString);
        } catch (ParseException e) {
            return null;
        }
        return d;
    }

    /**
     * A null date is stored as NULL. Formatting errors also give null.
     */
    protected String convertDateToSQLDate(Date date){
        if(date == null) return null;
        String dateAsText;
        try {
            dateAsText = sqlDateFormat.format(date);
        } catch (Exception e) {
            return null;
        }
        return dateAsText;
    }
}
