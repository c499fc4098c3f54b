/*
 * Declares how default content is opened by name and where that content is located.
 */
package com.motorola.wireless.dp.storage;

import java.io.IOException;
import java.io.InputStream;

public interface IDefaultContentFSAdapter {
    public InputStream openContent(String name) throws IOException;
    
    public String getContentPath();
}
