/*
 * Drives JLMusicManager against a card tree placed in FileBrowseManager and records every song
 * list that the manager reports through onLoadMusic. Browsing the card reads the root, enters the
 * folder named download and reports only its mp3 entries, matched regardless of case, as
 * "Song.Mp3" shows. Uppercase ".TMP" entries in download are removed from that folder, while the
 * lowercase "old.tmp" and the root's entries stay. Deleting a song reports success, removes the
 * song from the folder and reports a new list. The second test pushes a folder's first batch
 * through SDFolderObserver by hand and expects it ahead of the folder's stored children.
 */
package com.evdeno.lefun.sdk.device.jieli.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evdeno.lefun.sdk.PlayedWatch;
import com.evdeno.lefun.sdk.device.jieli.watch.WatchManager;
import com.jieli.jl_filebrowse.FileBrowseManager;
import com.jieli.jl_filebrowse.bean.FileStruct;
import com.jieli.jl_filebrowse.bean.Folder;
import com.jieli.jl_filebrowse.bean.SDCardBean;
import com.jieli.jl_rcsp.impl.WatchOpImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JLMusicManagerTest {

    @Test
    public void theDownloadFolderGivesItsMp3sLosesItsTmpTrashAndDeletesWhatItIsAsked() {
        FileStruct song = new FileStruct("Song.Mp3");
        FileStruct rootTrash = new FileStruct("ROOT.TMP");
        FileStruct cover = new FileStruct("cover.jpg");
        FileStruct lowerTmp = new FileStruct("old.tmp");
        Folder download = new Folder("download", Arrays.asList(song, new FileStruct("PART.TMP"), cover, lowerTmp));
        Folder root = new Folder("SD Card 0", Arrays.asList(new FileStruct("A.MP3"), rootTrash, download));
        FileBrowseManager.getInstance().insertCard(null, null);
        FileBrowseManager.getInstance().insertCard(new SDCardBean(0, 1), root);
        List<List<FileStruct>> loaded = new ArrayList<>();
        JLMusicManager manager = manager(loaded);
        manager.browseSDCard();
        PlayedWatch.idle();
        // entering the download folder replaces the lists: the root's song and trash give way to its own
        assertEquals(Collections.singletonList(song), loaded.get(0));
        // PART.TMP is gone from the folder's children but old.tmp remains, so only the uppercase
        // extension is treated as trash.
        assertEquals(Arrays.asList(song, cover, lowerTmp), download.getChildFileStructs());
        // ROOT.TMP survives, so only the folder that was entered is cleaned.
        assertTrue(root.getChildFileStructs().contains(rootTrash));

        List<String> deleted = new ArrayList<>();
        manager.deleteMusic(Collections.singletonList(song), new JLMusicManager.DeleteListener() {
            @Override
            public void onSuccess() {
                deleted.add("success");
            }

            @Override
            public void onFailure() {
                deleted.add("failure");
            }
        });
        PlayedWatch.idle();
        // The listener is told exactly once, with success and no failure.
        assertEquals(Collections.singletonList("success"), deleted);
        assertEquals(Arrays.asList(cover, lowerTmp), download.getChildFileStructs());
        // The list reported after the deletion is empty, because neither cover.jpg nor old.tmp
        // counts as a song.
        assertEquals(Collections.emptyList(), loaded.get(1));
    }

    @Test
    public void theDownloadFolderReadInTwoBatchesGivesTheSongsOfBoth() {
        FileStruct first = new FileStruct("ONE.MP3");
        FileStruct second = new FileStruct("TWO.MP3");
        Folder download = new Folder("download", Arrays.asList(second));
        FileBrowseManager.getInstance().insertCard(null, null);
        FileBrowseManager.getInstance().insertCard(new SDCardBean(0, 1), new Folder("SD Card 0", Arrays.asList(download)));
        List<List<FileStruct>> loaded = new ArrayList<>();
        JLMusicManager manager = manager(loaded);
        manager.browseSDCard();
        // the root is read and download entered; the watch hands the folder's first batch, then the rest
        shadowOf(Looper.getMainLooper()).runOneTask();
        manager.SDFolderObserver.onFileReceiver(Collections.singletonList(first));
        PlayedWatch.idle();
        // The hand-fed batch comes first and the folder's stored child follows, so the songs of
        // both reads end up in one list in that order.
        assertEquals(Arrays.asList(first, second), loaded.get(0));
    }

    /** A manager on the played watch; each song list it loads is added to loaded. */
    private static JLMusicManager manager(List<List<FileStruct>> loaded) {
        // initWatchOpImpl is pointed at the WatchManager singleton, and release is given an empty
        // body.
        JLMusicManager manager = new JLMusicManager() {
            @Override
            protected WatchOpImpl initWatchOpImpl() {
                return WatchManager.getInstance();
            }

            @Override
            public void release() {
            }
        };
        manager.setMusicListener(new JLMusicManager.JLMusicListener() {
            @Override
            public void onInitFailure() {
            }

            @Override
            public void onLoadMusic(List<FileStruct> watchMusicList) {
                // Each list is copied as it arrives, so later changes the manager makes to its own
                // list cannot alter what was recorded.
                loaded.add(new ArrayList<>(watchMusicList));
            }
        });
        return manager;
    }
}
