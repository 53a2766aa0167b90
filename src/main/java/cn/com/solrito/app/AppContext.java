/*
 * Application class that hands start-up to Tinker's loader, naming the application-like class and
 * loader, with every patch type enabled.
 */
package cn.com.solrito.app;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

public class AppContext extends TinkerApplication {
  public AppContext() {
    super(ShareConstants.TINKER_ENABLE_ALL, "cn.com.solrito.app.tinker.AppContextLike",
        "com.tencent.tinker.loader.TinkerLoader", false);
  }
}
