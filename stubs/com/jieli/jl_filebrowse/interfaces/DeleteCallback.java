package com.jieli.jl_filebrowse.interfaces;

import com.jieli.jl_filebrowse.bean.FileStruct;

/**
 * Stand-in for the chip SDK's delete callback (not served): each file deleted or not, then the end.
 */
public interface DeleteCallback {
    void onSuccess(FileStruct fileStruct);

    void onError(int code, FileStruct fileStruct);

    void onFinish();
}
