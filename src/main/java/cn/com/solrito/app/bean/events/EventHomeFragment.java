/*
 * Has no fields or methods, so an instance carries only its type.
 */
package cn.com.solrito.app.bean.events;

public class EventHomeFragment {
}
