/*
 * Serializable update notice: newest version name, version code, download link, tip text and a
 * flag that enables update pushes.
 */
package cn.com.solrito.app.bean;

import java.io.Serializable;

/**
 * 版本更新信息模型
 */
public class VersionInfo implements Serializable {
    /**
     * An explicit serialVersionUID keeps saved copies readable as fields are added.
     */
    private static final long serialVersionUID = 6835874181526232681L;

    /**
     * 最新版本号。
     */
    public String lastVersion;

    /**
     * 最新版本发布时间代表的时间戳。
     */
    public int versionCode;

    /**
     * 下载新版本。
     */
    public String updateLink;

    /**
     * 更新提示内容。
     */
    public String updateTip;

    /**
     * 是否启用更新推送。
     */
    public boolean enableUpdatePush;
}
