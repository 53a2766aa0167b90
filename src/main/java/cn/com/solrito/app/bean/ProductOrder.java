/*
 * Serializable pairing of a regular product's info with the quantity bought, held as a long.
 */
package cn.com.solrito.app.bean;

import cn.com.solrito.app.bean.httpResponse.RegularProductInfo;

import java.io.Serializable;

public class ProductOrder implements Serializable {


    public RegularProductInfo regularProductInfo;
    public long buyNumber;


}
