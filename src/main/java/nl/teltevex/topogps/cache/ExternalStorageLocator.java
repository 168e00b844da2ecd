/*
 * Builds a list of writable, app-specific file directories on external storage. Candidates come,
 * in turn, from the Context, from mount points in /proc/mounts, from the SECONDARY_STORAGE
 * variable and from a set of fixed paths. For a root path, the Android/data/<package>/files
 * subdirectory is tried, not the root itself. Every candidate passes through
 * addFileToExternalDirsIfWritable, which creates it if missing and keeps its canonical path only
 * if it is writable, differs from the internal files directory and is not already listed. Errors
 * are logged or ignored, so a failing source adds nothing.
 */
package nl.teltevex.topogps.cache;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.Scanner;

import nl.teltevex.topogps.misc.TL;

public class ExternalStorageLocator {

    private static final String DATA = "data";
    private static final String FILES = "files";
    private static final String ANDROID = "Android";

    /**
     * Each getExternalFileDirs call rebuilds this list from scratch; the helpers add to it, and it
     * is returned directly.
     */
    private ArrayList<String> externalFilesDirs;

    private Context context;
    private String packageName;
    private String internalDir;

    public ExternalStorageLocator(Context context){
        this.context = context;
        this.packageName = context.getPackageName();
        this.internalDir =  context.getFilesDir().getAbsolutePath();
    }

    /**
     * The call order sets the list order. Context directories come first, and later sources add
     * only paths not yet present.
     */
    public ArrayList<String> getExternalFileDirs(){

        this.externalFilesDirs = new ArrayList<>();

        tryToAddExternalFilesDirsFromContext();

        tryToAddExternalPathsFromProcMount();

        tryToAddExternalPathsFromEnvironment();

        tryToAddKnownPaths();

        return this.externalFilesDirs;
    }

    private void tryToAddExternalPathsFromProcMount() {
        // try /proc/mount

        try {
            TL.v(this, "READ proc mounts");

            Scanner fileScanner = new Scanner(new File("/proc/mounts"));
            try {
            while (fileScanner.hasNext()){
                String s = fileScanner.nextLine();
                TL.v(this, "LINE: " + s);

                // This is a substring test on the whole line, so a mount passes if its device,
                // path or options mention any of these words.
                if (!(s.contains("storage") || s.contains("sd") || s.contains("ext") || s.contains("card"))){
                    continue;
                }

                String[] lineSplit = s.split(" ");
                if (lineSplit.length < 2){
                    // No split, no path
                    continue;
                }
                // In /proc/mounts, the second space-separated field is the mount point.
                String element = lineSplit[1];
                TL.v(this, "Element: " + element);
                tryToAddExternalRootPath(element);
            }
            } finally {
                fileScanner.close();
            }
        } catch (Exception e){
            // ignore
        }
    }

    private void tryToAddExternalPathsFromEnvironment() {
        // secondaryStorage
        String secondaryStorage = System.getenv("SECONDARY_STORAGE");
        TL.v(this, "Secondary storage: " + secondaryStorage);
        if (!TextUtils.isEmpty(secondaryStorage)){
            // Each colon-separated entry is tried as a storage root.
            for (String secondaryStoragePath: secondaryStorage.split(":")){
                tryToAddExternalRootPath(secondaryStoragePath);
            }
        }
    }

    /**
     * Paths that do not exist are skipped, and repeats are filtered by canonical path, so a path
     * listed twice does no harm.
     */
    private void tryToAddKnownPaths() {
        tryToAddExternalRootPath("/mnt/sdcard");
        tryToAddExternalRootPath("/mnt/sdcard0");
        tryToAddExternalRootPath("/mnt/sdcard1");
        tryToAddExternalRootPath("/mnt/sdcard2");
        tryToAddExternalRootPath("/storage/sdcard");
        tryToAddExternalRootPath("/storage/sdcard1");
        tryToAddExternalRootPath("/storage/sdcard2");
        tryToAddExternalRootPath("/mnt/sdcard/ext_sd");
        tryToAddExternalRootPath("/mnt/external");
        tryToAddExternalRootPath("/mnt/extSdCard");
        tryToAddExternalRootPath("/mnt/sdcard/external_sd");
        tryToAddExternalRootPath("/storage/sdcard0/ext_sd");
        tryToAddExternalRootPath("/sdcard1");
        tryToAddExternalRootPath("/sdcard2");
        tryToAddExternalRootPath("/mnt/sdcard/ext_sd");
    }

    private void tryToAddExternalFilesDirsFromContext() {
        // From context
        for (File externalFilesDir: ContextCompat.getExternalFilesDirs(context, null)){
            // Entries may be null when a volume is unavailable; the null check in
            // addFileToExternalDirsIfWritable skips them.
            addFileToExternalDirsIfWritable(externalFilesDir);
        }
    }

    private void tryToAddExternalRootPath(String pathName){

        TL.v(this, "Try to add: " + pathName);

        if (pathName == null){ return;}

        File root = new File(pathName);

        if (!root.exists()){ TL.v(this, "Does not exist"); return; }
        if (!root.isDirectory()){ TL.v(this, "Is not directory"); return; }

        try {
            // Example: root /mnt/sdcard with package p gives <canonical
            // root>/Android/data/p/files.
            String path = root.getCanonicalFile().getAbsolutePath() + File.separator + ANDROID + File.separator + DATA + File.separator + this.packageName + File.separator + FILES;
            addFileToExternalDirsIfWritable(new File(path));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addFileToExternalDirsIfWritable(File file){
        if (file == null){return;}

        try {
            TL.v(this, "Try to add " + file.getAbsolutePath());

            if (!file.exists()) {
                // The result of mkdirs is not checked; canWrite below decides whether the
                // directory is kept.
                file.mkdirs();
            }

            if (file.canWrite()) {
                String path = file.getCanonicalFile().getAbsolutePath();
                // Canonical paths are compared, so symlinked routes to one directory become one
                // entry. internalDir is compared as its absolute path.
                if (!this.internalDir.equals(path) && !this.externalFilesDirs.contains(path)){

                    TL.v(this, "Found external dir: " + path);
                    this.externalFilesDirs.add(path);
                }
            } else {
                TL.v(this, "Cannot write to dir: " + file.getAbsolutePath());
            }
        } catch (Exception e){
            // ignore
        }
    }
}
