/*
 * Lists the MP3 files on a watch's storage through the file-browse library and pushes local songs
 * to the watch one at a time. browseSDCard picks an online storage entry and registers
 * SDFolderObserver. The observer sorts each batch into watchMusicList and trashList, opens the
 * download folder once the root is read, deletes .TMP files and hands the list to JLMusicListener
 * before unregistering itself. startPushMusic copies the song list, and syncMusic runs one
 * MusicTransferImpl task per song, chaining the next through a 500 ms Handler delay. A push that
 * ends with success or error starts a new browse; subclasses supply the WatchOpImpl used by each
 * transfer.
 */
package com.evdeno.lefun.sdk.device.jieli.music;

import android.os.Handler;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.jieli.jl_filebrowse.FileBrowseManager;
import com.jieli.jl_filebrowse.bean.FileStruct;
import com.jieli.jl_filebrowse.bean.Folder;
import com.jieli.jl_filebrowse.bean.SDCardBean;
import com.jieli.jl_filebrowse.interfaces.DeleteCallback;
import com.jieli.jl_filebrowse.interfaces.FileObserver;
import com.jieli.jl_rcsp.impl.WatchOpImpl;
import com.jieli.jl_rcsp.task.TaskListener;
import com.evdeno.lefun.sdk.device.jieli.music.jlmusic.MusicBean;
import com.evdeno.lefun.sdk.device.jieli.music.jlmusic.MusicTransferImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class JLMusicManager {
    public static final String TAG = "JLMusicManager";
    //音乐文件夹名称
    static final String SDCard0 = "SD Card 0";
    /**
     * Compared with the name of the folder being read: SDCard0 and Flash2 mark a storage root, and
     * DOWNLOAD (ignoring case) marks the folder whose MP3s are reported.
     */
    static final String Flash2 = "Flash2";
    static final String DOWNLOAD = "download";
    /**************************************同步相关****************************************************/
    private boolean isPushing = false;
    /**
     * The task for the song now being sent, kept so cancel can stop it; it is replaced for each
     * song.
     */
    private MusicTransferImpl musicTransfer;
    private OnPushMusicCallback musicCallback;

    private JLMusicListener musicListener;

    /**
     * The storage chosen by browseSDCard; it stays null until a browse finds one, and deleteMusic
     * and syncMusic stop early while it is null.
     */
    private SDCardBean sdCardBean = null;
    /**音乐列表*/
    private List<MusicBean> musicBeanList = new ArrayList<>();
    /**音乐列表*/
    List<FileStruct> watchMusicList = new ArrayList<>();
    /**垃圾文件*/
    List<FileStruct> trashList = new ArrayList<>();
    /**已成功推送音乐*/
    private List<MusicBean> transportSuccessList = new ArrayList<>();
    /**同步音乐总数量*/
    private int totalSyncSize;
    /**已同步完的音乐数量*/
    private int syncIndex;


    /**
     * 100 for each finished song; it is added to the running song's percent and divided by
     * totalProgressSum to give overall progress.
     */
    private float currentTotalProgress;

    /**音乐推送总进度的分母 100*音乐数量*/
    private float totalProgressSum;

    //延时同步下一曲用
    private Handler handler = new Handler();


    public void setMusicListener( JLMusicListener musicListener) {
        this.musicListener = musicListener;
        LogUtils.i(TAG,"设置 musicListener ");
    }

    /**
     * onInitFailure fires when no storage of type 0 or 4 is online; onLoadMusic receives the live
     * watchMusicList object, which the next browse or delete clears.
     */
    public static interface JLMusicListener {
        void onInitFailure();

        void onLoadMusic(List<FileStruct> watchMusicList);
    }

    /**
     * Clears both cached lists, then asks the library to delete the files. It returns without
     * calling the listener when no storage is chosen or the list is null or empty. onError may
     * call onFailure for each failed file, and onFinish still browses again and calls onSuccess,
     * so a listener can get both.
     */
    public void deleteMusic(List<FileStruct> fileStructList, DeleteListener listener) {
        LogUtils.i(TAG, "删除设备里面的音乐文件 = " + new Gson().toJson(fileStructList));
        watchMusicList.clear();
        trashList.clear();
        if(sdCardBean==null){
            LogUtils.i(TAG,"deleteMusic sdCardBean==null");
            return;
        }

        if (fileStructList != null && fileStructList.size() > 0) {
            FileBrowseManager.getInstance().deleteFile(sdCardBean, fileStructList, false, new DeleteCallback() {
                @Override
                public void onSuccess(FileStruct fileStruct) {
                    LogUtils.i(TAG, "删除成功文件 = " + new Gson().toJson(fileStruct));
                }

                @Override
                public void onError(int code, FileStruct fileStruct) {
                    LogUtils.i(TAG, code + " 删除失败 = " + new Gson().toJson(fileStruct));
                    if(listener!=null){
                        listener.onFailure();
                    }
                }

                @Override
                public void onFinish() {
                    LogUtils.i(TAG, "请求删除音乐文件结束，会自动更新列表");
                    browseSDCard();
                    if(listener!=null){
                        listener.onSuccess();
                    }
                }
            });
        }
    }

    public interface DeleteListener{
        void onSuccess();
        void onFailure();
    }
    /**
     * Resets the lists and the download marker so a previous pass does not mix in. The observer is
     * added before loading starts so the first batch is not missed. Only entries of type 0 or 4
     * count, and the first one in the library's order is used.
     */
    protected void browseSDCard(){
        LogUtils.i(TAG,"开始浏览目录");
        watchMusicList.clear();
        trashList.clear();
        downloadFileStruct = null;
        //添加文件回调
        FileBrowseManager.getInstance().addFileObserver(SDFolderObserver);
        /*进行目录浏览关键代码*/
        List<SDCardBean> onlineDevList = FileBrowseManager.getInstance().getOnlineDev();
        LogUtils.i(TAG, "在线设备 onlineDevList = " + new Gson().toJson(onlineDevList));
        //获取存在SD的卡座
        List<SDCardBean> sdCardBeans = new ArrayList<>();
        for (SDCardBean onlineDevBean : onlineDevList) {
            if (onlineDevBean.getType() == 0
                    ||
                    onlineDevBean.getType() == 4
            ) {
                sdCardBeans.add(onlineDevBean);
            }
        }

        if (sdCardBeans.size() > 0) {
            LogUtils.i(TAG,"找到SD卡");
            sdCardBean = sdCardBeans.get(0);
            loadFiles();
        } else {
            LogUtils.i(TAG,"未找到SD卡,初始化失败");
            if(musicListener!=null){
                musicListener.onInitFailure();
            }
        }
    }

    /**
     * Clears the library cache for the chosen storage so browsing starts again at its current
     * folder. A non-zero result from loadMore ends the browse at once with the list as it stands,
     * which also removes the observer. When the current item is a file, nothing further is called.
     */
    private void loadFiles() {
        LogUtils.i(TAG, "先清除缓存，开始浏览杰理手表SD卡文件");
        FileBrowseManager.getInstance().cleanCache(sdCardBean);
        Folder currentReadFolder = FileBrowseManager.getInstance().getCurrentReadFile(sdCardBean);
        LogUtils.i(TAG, "loadFiles = " + currentReadFolder.getName());
        if (currentReadFolder.isFolder()) {
            LogUtils.i(TAG, currentReadFolder.getName() + "是文件夹,开始浏览文件" + new Gson().toJson(currentReadFolder.getChildFileStructs()));
            int ret = FileBrowseManager.getInstance().loadMore(sdCardBean);
            LogUtils.i(TAG, "ret = " + ret);
            if (ret != 0) {
                onLoadMusicCode();
            }
        } else {
            LogUtils.i(TAG, currentReadFolder.getName() + "是文件");
        }
    }

    /**
     * Drives the browse from the current folder's name: a finished root read opens download, and a
     * finished download read goes on to cleaning up trash.
     */
    FileObserver SDFolderObserver = new FileObserver() {
        @Override
        public void onFileReceiver(List<FileStruct> fileStructs) {
            //通过当前浏览的文件夹List<FileStruct>获取，每次调用loadMore(SDCardBean sdCardBean)返回的文件，（是每次返回的文件，不是目录下所有的文件）
            //将本次浏览的文件进行过滤，并且添加进显示List
            LogUtils.i(TAG, "读取到文件（仅仅回调本次读取的文件列表） = " + new Gson().toJson(fileStructs));
            for (FileStruct s : fileStructs) {
                LogUtils.i(TAG, "JL-160 " + s.getName());
            }
            // Each batch adds to both lists; the root's files give way when download is entered.
            filterFile(fileStructs);
            // Remembers the download folder as soon as any batch contains it; the first match in a
            // batch is kept.
            for (FileStruct fileStruct : fileStructs) {
                if (DOWNLOAD.equalsIgnoreCase(fileStruct.getName())) {
                    downloadFileStruct = fileStruct;
                    LogUtils.i(TAG, "读取到了DOWNLOAD文件夹");
                    break;
                }
            }
        }


        /**
         * 当该文件夹读取到尾后回调
         * @param isSuccess 浏览是否成功
         */
        @Override
        public void onFileReadStop(boolean isSuccess) {
            // A successful stop in a folder that is neither a root nor download does nothing. A
            // failed stop inside download asks for the next page again instead of ending the
            // browse.
            Folder currentReadFolder = FileBrowseManager.getInstance().getCurrentReadFile(sdCardBean);
            LogUtils.i(TAG, "onFileReadStop => " + isSuccess);
            LogUtils.i(TAG, "folder => " + currentReadFolder.getName());
            if (isSuccess) {
                if (SDCard0.equals(currentReadFolder.getName())
                        ||
                        Flash2.equals(currentReadFolder.getName())) {
                    //此时当前读取的文件夹为SDCard
                    List<FileStruct> childFileStructs = currentReadFolder.getChildFileStructs();

                    // Needs a download folder seen in this pass and a non-empty root; otherwise
                    // the root's own MP3s are delivered as the result.
                    if (downloadFileStruct != null && childFileStructs != null && childFileStructs.size() > 0) {
                        LogUtils.i(TAG, currentReadFolder.getName() + "读取完成，并且有download文件夹，开始浏览download");
                        watchMusicList.clear();
                        trashList.clear();
                        FileBrowseManager.getInstance().appenBrowse(downloadFileStruct, sdCardBean);
                    } else {
                        LogUtils.i(TAG, currentReadFolder.getName() + "下没有子文件");
                        onLoadMusicCode();
                    }
                } else if (DOWNLOAD.equalsIgnoreCase(currentReadFolder.getName())) {
                    readFinish();
                }
            } else {
                if (DOWNLOAD.equalsIgnoreCase(currentReadFolder.getName())) {
                    FileBrowseManager.getInstance().loadMore(sdCardBean);
                } else {
                    onLoadMusicCode();
                }
            }
        }

        /**
         * 该文件夹打开读取文件的时候调用
         */
        @Override
        public void onFileReadStart() {
            LogUtils.i(TAG, "onFileReadStart => ");

        }

        /**
         * 文件读取失败时回调
         *
         * @param code 错误码
         */
        @Override
        public void onFileReadFailed(int code) {
            LogUtils.i(TAG, "onFileReadFailed => " + code);
            // Ends the browse with whatever has been gathered so far and unregisters the observer.
            onLoadMusicCode();
        }


        /**
         * 监听 文件状态改变
         */
        @Override
        public void onSdCardStatusChange(List<SDCardBean> onlineDevList) {
            LogUtils.i(TAG, "文件状态改变 = " + new Gson().toJson(onlineDevList));
        }

        @Override
        public void OnFlayCallback(boolean isSuccess) {
            LogUtils.i(TAG, "OnFlayCallback => " + isSuccess);
        }
    };

    /**
     * Set by the observer when a batch holds a folder named download; null means none has been
     * seen in the current browse.
     */
    private FileStruct downloadFileStruct = null;

    /**
     * 过滤符合音乐条件的文件，而且把显示的文件添加进文件显示列表中
     *
     * @param fileStructs 从手表读取回来的文件
     */
    private void filterFile(List<FileStruct> fileStructs) {
        LogUtils.i(TAG, "开始过滤文件");
        // The .TMP test is case-sensitive while the MP3 test is not: "song.Mp3" upper-cases to
        // "SONG.MP3" and is kept, while "a.tmp" is neither trash nor music. Any other name is
        // dropped.
        for (FileStruct fileStruct : fileStructs) {
            if(fileStruct.getName().endsWith(".TMP")){
                trashList.add(fileStruct);
                continue;
            } else if (fileStruct.getName().toUpperCase(Locale.US).endsWith(".MP3")) {
                watchMusicList.add(fileStruct);
            }
        }
    }


    /**
     * Delivers the music list in onFinish whatever happened to each file; per-file errors go to
     * onError, which does nothing with them.
     */
    void deleteTrashFile(List<FileStruct> trashList) {
        LogUtils.i(TAG, "删除垃圾文件");
        FileBrowseManager.getInstance().deleteFile(sdCardBean, trashList, false, new DeleteCallback() {
            @Override
            public void onSuccess(FileStruct fileStruct) {
                LogUtils.i(TAG, "删除成功文件 = " + new Gson().toJson(fileStruct));
            }

            @Override
            public void onError(int i, FileStruct fileStruct) {
            }

            @Override
            public void onFinish() {
                LogUtils.i(TAG, "删除结束，通过onError判断是否有删除失败的文件");
                onLoadMusicCode();
            }
        });
    }



    private void readFinish() {

        // With no trash the list goes out at once; otherwise delivery waits for the delete to
        // finish.
        if (trashList == null || trashList.size() <= 0) {
            LogUtils.i(TAG, "没有垃圾文件，直接回调");
            onLoadMusicCode();
        }else{
            deleteTrashFile(trashList);
        }
    }


    /**
     * Every browse ends here: the same list object is handed over and the observer removed so
     * later library events no longer change the lists. The observer is removed even when no
     * listener is set.
     */
    private void onLoadMusicCode() {
        if (musicListener!=null) {

            musicListener.onLoadMusic(watchMusicList);
        } else {
            LogUtils.i(TAG, "musicListener = null ");
        }
        FileBrowseManager.getInstance().removeFileObserver(SDFolderObserver);
    }

    /**
     * Sends the song at syncIndex, or finishes with success once the index reaches the total,
     * which happens on the first call for an empty list. Without a chosen storage the push is
     * cancelled and isPushing cleared before any task is made.
     */
    private  void syncMusic() {
        LogUtils.i(syncIndex + " / " + totalSyncSize);
        if (syncIndex >= totalSyncSize) {
            //同步完成
            LogUtils.i(TAG, "同步完成了！！！");
            codeSyncFinish(true);
        } else {
            MusicBean musicBean = musicBeanList.get(syncIndex);
            LogUtils.i(TAG, "即将同步音乐:" + new Gson().toJson(musicBean));
            String filePath = musicBean.path;
            if (sdCardBean == null) {
                LogUtils.i(TAG, "sdCardBean==null 不能同步");
                if (musicCallback != null) {
                    musicCallback.onCancel();
                }
                isPushing = false;
                return;
            }
            musicTransfer = MusicTransferImpl.createTask(initWatchOpImpl(),sdCardBean, filePath, new TaskListener() {
                @Override
                public void onBegin() {
                    LogUtils.i(TAG, "onBegin");
                }

                @Override
                public void onProgress(int progress) {
                    LogUtils.i(TAG, "onProgress:" + progress);
                    codeProgress(progress);
                }

                @Override
                public void onFinish() {
                    LogUtils.i(TAG, "onFinish");
                    LogUtils.i(TAG, "开始同步下一曲！！！");
                    // Recorded before the index moves, so the song just sent is the one added.
                    transportSuccessList.add(musicBeanList.get(syncIndex));
                    syncIndex++;
                    currentTotalProgress += 100;
                    if (syncIndex < totalSyncSize) {
                        // Resets the per-song bar for the next song; after the last song no 0 is
                        // sent, so its final percent stays as the last report.
                        codeProgress(0);
                    }
                    //延时500毫秒后同步下一曲
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            syncMusic();
                        }
                    }, 500);
                }

                @Override
                public void onError(int code, String desc) {
                    LogUtils.i(TAG, "onError:" + code + "///" + desc);
                    // An error ends the whole push: the songs sent before it are reported and the
                    // storage is browsed again, and later songs are not tried.
                    codeSyncFinish(false);
                }

                @Override
                public void onCancel(int reason) {
                    LogUtils.i(TAG, "onCancel:" + reason);
                    // Unlike an error, a cancel does not start a new browse.
                    isPushing = false;
                    if (musicCallback != null) {
                        musicCallback.onCancel();
                    }
                }
            });

            musicTransfer.start();

        }
    }


    /**
     * Called once per song to give that song's transfer its watch operation object.
     */
    protected  abstract WatchOpImpl initWatchOpImpl();

    private void codeSyncFinish(boolean isSuccess) {
        isPushing = false;

        if (musicCallback != null) {
            musicCallback.onFinish(isSuccess, transportSuccessList);
        }

        //同步完成后浏览SD卡
        browseSDCard();
    }

    /**
     * With 3 songs totalProgressSum is 300; at 40% of the second song currentTotalProgress is 100,
     * so s = 0.4 and v = 140 / 300 ≈ 0.467.
     */
    private void codeProgress(int progress) {
        //单首音乐的进度
        float s = (float) (progress) / 100f;
        //总共同步的进度
        float v = (currentTotalProgress + progress) / totalProgressSum;

        if (musicCallback != null) {
            musicCallback.onProgress(s, v);
        }
    }

    public interface OnPushMusicCallback {
        void onProgress(float currentMusicProgress, float totalProgress);

        void onFinish(boolean isSuccess, List<MusicBean> successSyncList);

        void onCancel();
    }

    /**
     * Removes a pending next-song post, then asks the running task to cancel. isPushing is cleared
     * at once, so a new push can start before the task's own onCancel arrives.
     */
    public void cancel() {
        handler.removeCallbacksAndMessages(null);
        if (musicTransfer != null) {
            musicTransfer.cancel();
        }
        isPushing = false;
    }

    /**
     * Ignored while a push runs. Copies the caller's list so later changes to it cannot shift the
     * indexes, and resets the counters, allowing 100 progress units per song.
     */
    public void startPushMusic(List<MusicBean> musicBeanList, OnPushMusicCallback musicCallback) {
        if (isPushing) {
            LogUtils.i(TAG, "当前正在传输music");
            return;
        }
        isPushing = true;
        this.musicBeanList.clear();
        this.musicBeanList.addAll(musicBeanList);
        this.musicCallback = musicCallback;
        transportSuccessList.clear();
        syncIndex = 0;
        totalSyncSize = this.musicBeanList.size();
        currentTotalProgress = 0;
        totalProgressSum = totalSyncSize * 100;
        syncMusic();
    }




    /**
     * Does nothing; a browse starts only through browseSDCard, deleteMusic or a finished push.
     */
    public void init(){

    }

    public abstract void release();

}
