/*
 * Builds file-path lists for the skim folder and the device gallery, choosing the work by mode,
 * and saves each list as a record through StoreManager. Mode 1 rescans the gallery into
 * StringListHolder and saves a ListIntRecord tagged 0. Mode 3 reuses the holder's list, scanning
 * only if it is empty, and saves a ListRecord. Modes 2 and 4 list the skim folder newest first, as
 * a ListIntRecord tagged 1 or a plain ListRecord. Any other mode does nothing.
 */
package com.mu.app.lock.common.task;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;

import com.mu.app.lock.common.util.PendingFileCache;
import com.mu.app.lock.common.util.StringListHolder;
import com.mu.app.lock.common.util2.AppContextHolder;
import com.mu.app.lock.common.util2.FileUtils;
import com.mu.app.lock.common.util.PathHelper;
import com.mu.app.lock.store.StoreManager;
import com.mu.app.lock.store.StoreModels.ListIntRecord;
import com.mu.app.lock.store.StoreModels.ListRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MediaScanTask implements Runnable {

    private int mode;

    public MediaScanTask(int mode){
        this.mode = mode;
    }

    @Override
    public void run() {
        if(mode == 1){
            // clear last temp file list
            StringListHolder.getInstance().clear();

            List<String> paths = queryGalleryPaths();
            List<String> news = filterNew(paths);
            StringListHolder.getInstance().addAll(news);

            ListIntRecord record = new ListIntRecord(Collections.unmodifiableList(StringListHolder.getInstance().getItems()),
                    0);
            StoreManager.save(record);
        }else if(mode == 4){
            List<String> paths = listFolderPaths();
            ListRecord record =
                    new ListRecord(paths);
            StoreManager.save(record);
        }else if(mode == 3){
            if(StringListHolder.getInstance().isEmpty()){
                List<String> paths = queryGalleryPaths();
                List<String> news = filterNew(paths);
                StringListHolder.getInstance().addAll(news);
            }
            ListRecord record = new ListRecord(Collections.unmodifiableList(StringListHolder.getInstance().getItems()));
            StoreManager.save(record);
        }else if(mode == 2){
            ListIntRecord record = new ListIntRecord(listFolderPaths(), 1);
            StoreManager.save(record);
        }

    }

    private List<String> queryGalleryPaths(){

        Context context = AppContextHolder.getAppContext();
        List<String> paths = new ArrayList<>();
        Uri imagesUri = Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{Media.DATA};
        // Sorting by DATE_MODIFIED descending puts the newest images first. A null cursor yields
        // an empty list.
        Cursor cursor = context.getContentResolver().query(imagesUri, projection, null, null, Media.DATE_MODIFIED+" desc");
        if(cursor != null){

            while(cursor.moveToNext()){

                int columnIndex = cursor.getColumnIndex(Media.DATA);
                String path = cursor.getString(columnIndex);
                // Rows whose path does not point at an existing file are skipped.
                if(FileUtils.isFile(path)) {
                    paths.add(path);
                }
            }

            cursor.close();
        }

        return paths;
    }

    private List<String> listFolderPaths(){

        String folder = PathHelper.getSkimDir();
        List<String> paths = new ArrayList<>();
        if(FileUtils.isDirectory(folder)){

            File dir = new File(folder);
            List<File> files = Arrays.asList(dir.listFiles());
            // now sort file by modified time
            Collections.sort(files, new Comparator<File>() {
                @Override
                public int compare(File file, File file1) {
                    // The arguments are swapped so a larger lastModified sorts first. For example,
                    // a file modified at 2000 comes before one modified at 1000.
                    return Long.compare(file1.lastModified(), file.lastModified());
                }
            });

            for(File file:files){
                paths.add(file.getAbsolutePath());
            }
        }

        return paths;
    }

    // filter files existed in lock folder list
    private List<String> filterNew(List<String> origins){

        // Keeps gallery paths whose file name is not in the skim folder, in their original order.
        // Paths whose name is already there are mapped name to path in PendingFileCache instead of
        // being returned.
        List<String> results = new ArrayList<>();

        // get current folder files
        List<String> folders = listFolderNames();

        for(String origin:origins){

            String file = FileUtils.getSelectName(origin);
            // Matching is by file name alone, so two different files that share a name are treated
            // as the same file.
            if(folders.contains(file)){

                PendingFileCache.getInstance().putValue(file, origin);
            }else{
                results.add(origin);
            }

        }

        return results;
    }

    // list folder file name
    private List<String> listFolderNames(){

        String folder = PathHelper.getSkimDir();
        List<String> names = new ArrayList<>();
        if(FileUtils.isDirectory(folder)){

            File dir = new File(folder);
            List<File> files = Arrays.asList(dir.listFiles());

            for(File file:files){
                names.add(file.getName());
            }
        }

        return names;
    }
}
