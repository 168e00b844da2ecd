/*
 * Opens an existing SQLite network file and hands out four data-access objects that all share the
 * one database handle opened here. The constructor checks the file and opens it readable or
 * writable through the open helper. It then builds the accessors for points, line strings,
 * vertices and edges on that handle. Callers fetch an accessor with its getter and run queries on
 * it. close() shuts the shared handle, so no accessor can be used after it.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.database;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileNotFoundException;

import nl.teltevex.topogps.mapviewmanager.geometry.database.daos.NetworkEdgeDAO;
import nl.teltevex.topogps.mapviewmanager.geometry.database.daos.NetworkLineStringDAO;
import nl.teltevex.topogps.mapviewmanager.geometry.database.daos.NetworkPointDAO;
import nl.teltevex.topogps.mapviewmanager.geometry.database.daos.NetworkVertexDAO;
import nl.teltevex.topogps.misc.TL;

public class NetworkDatabase {

    private final NetworkDatabaseSQLiteOpenHelper openHelper;
    protected final SQLiteDatabase database;
    private final String identifier;

    private final NetworkPointDAO networkPointDAO;
    private final NetworkLineStringDAO networkLineStringDAO;
    private final NetworkVertexDAO networkVertexDAO;
    private final NetworkEdgeDAO networkEdgeDAO;

    public NetworkDatabase(File dbFile, boolean writable, String identifier) throws SQLException, FileNotFoundException {
        this.identifier = identifier;

        // The check comes first, so a missing file fails with a FileNotFoundException that names
        // the path, before the helper is created for it.
        if (!dbFile.exists()) {
            throw new FileNotFoundException(dbFile.toString());
        }

        // A bare file name has no parent, so an empty string is passed to the helper as the
        // directory instead of null.
        String path = "";
        if (dbFile.getParent() != null) {
            path = dbFile.getParent();
        }

        openHelper = new NetworkDatabaseSQLiteOpenHelper(dbFile.getName(), path, null, 1);
        // The choice of handle here decides the mode for all four accessors, since each receives
        // this same database object.
        if (writable) {
            database = openHelper.getWritableDatabase();
        } else {
            database = openHelper.getReadableDatabase();
        }

        networkPointDAO = new NetworkPointDAO(database);
        networkLineStringDAO = new NetworkLineStringDAO(database);
        networkVertexDAO = new NetworkVertexDAO(database);
        networkEdgeDAO = new NetworkEdgeDAO(database);

        TL.v(this, "NETWORK DATABASE OPEN: " + identifier + " path:" + database.getPath());
    }

    /**
     * This closes the handle that every accessor holds. Call it once when finished, because any
     * later query through any accessor would run on a closed database.
     */
    public void close() {
        TL.v(this, "NETWORK DATABASE CLOSE: " + identifier + " path: " + database.getPath());

        database.close();
    }

    public NetworkPointDAO getNetworkPointDAO() {
        return networkPointDAO;
    }

    public NetworkLineStringDAO getNetworkLineStringDAO() {
        return networkLineStringDAO;
    }

    public NetworkEdgeDAO getNetworkEdgeDAO() {
        return networkEdgeDAO;
    }

    public NetworkVertexDAO getNetworkVertexDAO() {
        return networkVertexDAO;
    }

}
