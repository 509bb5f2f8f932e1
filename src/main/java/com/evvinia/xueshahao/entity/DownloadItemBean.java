/*
 * Serializable record of one download, kept in public fields with no methods.
 */
package com.evvinia.xueshahao.entity;

import java.io.Serializable;

public class DownloadItemBean implements Serializable{
    private static final long serialVersionUID = 1L;
    public String title;
    public String version;
    public String url;
    public String save_path;
    public long total_size;
    public long current_download;
    /**
     * Plain int code that nothing here interprets.
     */
    public int state;
}
