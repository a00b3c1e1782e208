package com.jieli.jl_filebrowse.bean;

/**
 * Stand-in for the chip SDK's entry of a watch storage listing (not served): a file or folder,
 * by name.
 */
public class FileStruct {
    private final String name;

    public FileStruct(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
