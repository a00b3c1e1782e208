package com.jieli.jl_filebrowse;

import android.os.Handler;
import android.os.Looper;

import com.jieli.jl_filebrowse.bean.FileStruct;
import com.jieli.jl_filebrowse.bean.Folder;
import com.jieli.jl_filebrowse.bean.SDCardBean;
import com.jieli.jl_filebrowse.interfaces.DeleteCallback;
import com.jieli.jl_filebrowse.interfaces.FileObserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the chip SDK's browser of the watch's storages (the watch is a device, not
 * rebuilt): the watch has no storage until a test hands one in with its root folder
 * (insertCard). Reads and deletes work on those folders; observers and callbacks hear the
 * results on the main looper, as from a watch. A read delivers a folder's entries in one go.
 */
public class FileBrowseManager {
    private static final FileBrowseManager instance = new FileBrowseManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<FileObserver> observers = new ArrayList<>();
    private final Map<SDCardBean, Folder> roots = new LinkedHashMap<>();
    private final Map<SDCardBean, Folder> reading = new LinkedHashMap<>();

    public static FileBrowseManager getInstance() {
        return instance;
    }

    /** For tests: a storage of the watch with its root folder; null takes every storage out. */
    public void insertCard(SDCardBean card, Folder root) {
        if (card == null) {
            roots.clear();
            reading.clear();
        } else {
            roots.put(card, root);
        }
    }

    public List<SDCardBean> getOnlineDev() {
        return new ArrayList<>(roots.keySet());
    }

    public void addFileObserver(FileObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeFileObserver(FileObserver observer) {
        observers.remove(observer);
    }

    /** The next read starts again at the storage's root. */
    public void cleanCache(SDCardBean card) {
        reading.remove(card);
    }

    public Folder getCurrentReadFile(SDCardBean card) {
        Folder folder = reading.get(card);
        return folder != null ? folder : roots.get(card);
    }

    /** Reads the current folder; 0: the read started, 1: no such storage. */
    public int loadMore(SDCardBean card) {
        Folder folder = getCurrentReadFile(card);
        if (folder == null) {
            return 1;
        }
        handler.post(() -> {
            for (FileObserver observer : new ArrayList<>(observers)) {
                observer.onFileReadStart();
                observer.onFileReceiver(new ArrayList<>(folder.getChildFileStructs()));
                observer.onFileReadStop(true);
            }
        });
        return 0;
    }

    /** Enters the folder and reads it. */
    public void appenBrowse(FileStruct fileStruct, SDCardBean card) {
        if (fileStruct instanceof Folder && roots.containsKey(card)) {
            reading.put(card, (Folder) fileStruct);
            loadMore(card);
        }
    }

    public void deleteFile(SDCardBean card, List<FileStruct> files, boolean flag, DeleteCallback callback) {
        List<FileStruct> toDelete = new ArrayList<>(files);
        handler.post(() -> {
            for (FileStruct file : toDelete) {
                if (remove(roots.get(card), file)) {
                    callback.onSuccess(file);
                } else {
                    callback.onError(1, file);
                }
            }
            callback.onFinish();
        });
    }

    private static boolean remove(Folder folder, FileStruct file) {
        if (folder == null) {
            return false;
        }
        if (folder.getChildFileStructs().remove(file)) {
            return true;
        }
        for (FileStruct child : folder.getChildFileStructs()) {
            if (child instanceof Folder && remove((Folder) child, file)) {
                return true;
            }
        }
        return false;
    }
}
