/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package cn.com.solrito.app.bean;

public class ShareRedPackBean {

}
