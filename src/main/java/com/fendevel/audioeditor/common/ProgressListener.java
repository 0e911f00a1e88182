package com.fendevel.audioeditor.common;

/**
 * Progress of a long audio task, fractionComplete from 0 to 1. The segment decoder and the mixer
 * only report through it and ignore the returned value.
 */
public interface ProgressListener {
    boolean reportProgress(double fractionComplete);
}
