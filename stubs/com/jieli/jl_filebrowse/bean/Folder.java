package com.jieli.jl_filebrowse.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the chip SDK's folder of a watch storage listing (not served): a folder entry with
 * the entries it holds.
 */
public class Folder extends FileStruct {
    private final List<FileStruct> children = new ArrayList<>();

    public Folder(String name, List<FileStruct> children) {
        super(name);
        this.children.addAll(children);
    }

    public boolean isFolder() {
        return true;
    }

    public List<FileStruct> getChildFileStructs() {
        return children;
    }
}
