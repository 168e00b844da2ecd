/*
 * Downloads one tile on a worker thread into the local tile directory, then reports the outcome on
 * the handler's thread. The data is written to a sibling file ending in .download and is renamed
 * to the final name only after a successful transfer. Every outcome is reported the same way: the
 * finish task receives the tile and the success flag and is posted to the handler. This includes a
 * missing URL or file name, no usable network, and any exception or out-of-memory error.
 */
package nl.teltevex.topogps.mapviewmanager.mapview.maptiles;

import android.os.Handler;

import java.io.File;
import java.net.URL;

import javax.crypto.SecretKey;

import nl.teltevex.topogps.file.FileManager;
import nl.teltevex.topogps.file.URLDownloader;
import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile.Tile;
import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.tools.network.NetworkConnectionInterface;

public class DownloadTask implements Runnable {
    private final Tile tile;
    private final String urlName;
    private final String fileName;
    private final Handler handler;
    private final TileDownloadFinishTask finishedTask;
    private final String tileBaseDirectory;
    private final SecretKey secretKey;
    private final NetworkConnectionInterface networkConnection;
    private final boolean allowCellularDownload;
    /**
     * This flag is reset at the start of run and becomes true only when both the transfer and the
     * rename succeed; it is the value handed to the finish task.
     */
    private boolean fileDownloaded = false;

    public DownloadTask(Tile tile, String tileBaseDirectory, SecretKey secretKey, Handler handler, TileDownloadFinishTask finishedTask, NetworkConnectionInterface networkConnection, boolean allowCellularDownload){
        this.tile = tile;
        this.urlName = tile.getURL();
        this.fileName = tile.getLocalFileName(tileBaseDirectory);
        this.handler = handler;
        this.finishedTask = finishedTask;
        this.networkConnection = networkConnection;
        this.tileBaseDirectory = tileBaseDirectory;
        this.secretKey = secretKey;
        this.allowCellularDownload = allowCellularDownload;
    }

    @Override
    public void run(){
        try {
            fileDownloaded = false;
            TL.v(this, "Begin Download Tile: "+tile.toString()+" URL: "+urlName);
            // Each of these checks throws so that control jumps straight to the failure report,
            // skipping folder creation and the transfer.
            if(urlName == null) throw new Exception("URLname missing");
            if(fileName == null) throw new Exception("Filename missing");
            if (!networkConnection.canDownload(allowCellularDownload)) throw new Exception("cannot download");
            FileManager.createFolder(tile.getLocalFileDirectory(tileBaseDirectory));
            URL url = new URL(urlName);
            File file = new File(fileName);
            File tempFile = new File(fileName + ".download");
            // A partial file left by an earlier attempt is deleted so that the new transfer starts
            // from nothing.
            if (tempFile.exists()) tempFile.delete();
            fileDownloaded = URLDownloader.downloadURLtoFile(url, tempFile, secretKey);
            if (fileDownloaded) {
                // renameTo returns false when it fails; the download then counts as failed and the
                // temp file is deleted below.
                fileDownloaded = tempFile.renameTo(file);
            }
            if (fileDownloaded) {
                tile.setFileSize((int)file.length());
            } else if (tempFile.exists()) {
                tempFile.delete();
            }
        }catch (Exception | OutOfMemoryError e){
            // nothing to do
        }
        // This point is reached on every path, so each run posts exactly one completion.
        finishedTask.setTile(tile);
        finishedTask.setSuccess(fileDownloaded);
        handler.post(finishedTask);
    }
}
