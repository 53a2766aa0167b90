/*
 * Holds agreement data: a contact phone, a credential number, and content for display in a web
 * view.
 */
package cn.com.solrito.app.bean.httpResponse;

import java.io.Serializable;

public class AgreementResponse implements Serializable {

    /**
     * cellphone : 免费咨询电话
     * credentialNo :
     * content : 放入静态服务器html，显示用webView加载
     */

    public String cellphone;
    public String credentialNo;
    public String content;
}
