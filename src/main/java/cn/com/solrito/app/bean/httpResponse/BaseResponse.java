/*
 * Empty base for response beans; extending it makes a subclass Serializable without declaring it.
 */
package cn.com.solrito.app.bean.httpResponse;

import java.io.Serializable;

public class BaseResponse implements Serializable {

}
