/*
 * Serializable patch description: base code, patch version, download URL and a list of excluded
 * contract integers.
 */
package cn.com.solrito.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 修复包信息,json返回的打补丁信息
 */
public class PatchInfo implements Serializable {
    /**
     * An explicit serialVersionUID keeps saved copies readable as fields change.
     */
    private static final long serialVersionUID = 541546244804660150L;
    public int baseCode;
    public int patchVersion;
    public String patchUrl;
    public ArrayList<Integer> exceptContracts;

}
