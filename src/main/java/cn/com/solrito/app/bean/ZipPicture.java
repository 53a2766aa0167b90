/*
 * Serializable holder for zipped-picture settings plus a static image bean, with a fixed serial
 * version.
 */
package cn.com.solrito.app.bean;

import cn.com.solrito.app.bean.httpResponse.StaticImageBean;

import java.io.Serializable;
import java.util.List;

public class ZipPicture implements Serializable{
    /**
     * Keeps previously serialized instances readable after compatible field changes; changing it
     * makes old data fail to deserialize.
     */
    private static final long serialVersionUID = 4924854654374841993L;
    public boolean isBack;//是否是后台控制;
    public List<String> homeStrs;//链接
    public int zipVersion;//最新版本
    public String zipUrl;//下载地址
    public StaticImageBean staticImageBean;
}
