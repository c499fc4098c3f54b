/*
 * Declares a logger that takes a numeric level with each message and reports its current level.
 */
package com.motorola.wireless.dp.util;

public interface ILoggingAdapter {
    public void log(int level, String msg);
    
    public int getLevel();
}
