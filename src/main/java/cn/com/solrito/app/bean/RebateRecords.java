/*
 * Serializable rebate entry that can nest, since subRecords holds child entries of the same type
 * and so forms a tree.
 */
package cn.com.solrito.app.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class RebateRecords implements Serializable {
    /**
     * "rebateUserId": "8nLQb7rz",
     * "cellPhone": "188****0000",
     * "amount": 20,
     */
    public String rebateUserId;
    public String rootId;
    public String cellPhone;
    public int amount;
    public boolean isRoot;
    public boolean isOpen;
    /**
     * A node whose subRecords is null or empty is a leaf; a record placed inside its own subtree
     * would make a recursive walk loop forever.
     */
    public List<RebateRecords> subRecords;
    public int viewType;

    public HashMap<String, Object> hashMap;

}
