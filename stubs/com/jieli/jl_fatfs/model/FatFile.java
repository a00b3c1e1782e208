package com.jieli.jl_fatfs.model;

/**
 * Stand-in for the chip SDK's watch file entry (not served): a file on the watch, by name.
 */
public class FatFile {
    private final String name;

    public FatFile(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
