/*
 * Plain title-and-content pair; unlike most of its neighbours, it is not Serializable.
 */
package cn.com.solrito.app.bean;

/**
 * jym note.
 */

public class JymNotes {
    public String title;
    public String content;
}
