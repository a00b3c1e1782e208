package com.realsil.sdk.dfu.model;

/**
 * Stand-in for the chip maker's DFU link (a device): the transfer-rate argument of
 * onProcessStateChanged. Callers only pass it on; the stand-in gives null.
 */
public class Throughput {
}
