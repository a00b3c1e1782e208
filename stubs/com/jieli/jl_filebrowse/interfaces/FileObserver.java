package com.jieli.jl_filebrowse.interfaces;

import com.jieli.jl_filebrowse.bean.FileStruct;
import com.jieli.jl_filebrowse.bean.SDCardBean;

import java.util.List;

/**
 * Stand-in for the chip SDK's browse observer (not served).
 */
public interface FileObserver {
    /** The entries of one read (not the whole folder). */
    void onFileReceiver(List<FileStruct> fileStructs);

    /** The folder was read to its end. */
    void onFileReadStop(boolean isSuccess);

    void onFileReadStart();

    void onFileReadFailed(int code);

    void onSdCardStatusChange(List<SDCardBean> onlineDevs);

    void OnFlayCallback(boolean isSuccess);
}
