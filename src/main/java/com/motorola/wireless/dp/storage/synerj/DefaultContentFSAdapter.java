/*
 * Supplies default content by opening named files through CacheManager and reports one fixed path
 * for that content, as the storage adapter interface requires.
 */
package com.motorola.wireless.dp.storage.synerj;

import com.motorola.wireless.dp.storage.IDefaultContentFSAdapter;

import app.ui.CacheManager;

import java.io.IOException;
import java.io.InputStream;

public class DefaultContentFSAdapter implements IDefaultContentFSAdapter {

    public final InputStream openContent(String name) throws IOException {
        return CacheManager.openFile(name);
    }

    public final String getContentPath() {
        return "/a/mobile/dynport.dc";
    }
}
