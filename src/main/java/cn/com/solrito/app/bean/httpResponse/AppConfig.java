/*
 * Carries app configuration: three update codes, a server flag, and version, picture-zip and patch
 * objects.
 */
package cn.com.solrito.app.bean.httpResponse;

import cn.com.solrito.app.bean.PatchInfo;
import cn.com.solrito.app.bean.VersionInfo;
import cn.com.solrito.app.bean.ZipPicture;

public class AppConfig extends BaseResponse{

    public int commonUpdateCode;
    public int riskUpdateCode;
    public int questionUpdateCode;
    public int serverError;//如果为1，代表自己调试服务器,default

    public VersionInfo versionInfo;
    public ZipPicture zipPicture;
    public PatchInfo patchInfo;

    /**
     * A fixed serialization id keeps earlier serialized instances readable when compatible fields
     * are added.
     */
    private static final long serialVersionUID = -4403828169987872049L;
}
