/*
 * A bank entry for an indexable list: names and codes, a single Payment, and IndexableEntity hooks
 * keyed on bankName.
 */
package cn.com.solrito.app.bean.httpResponse;

import cn.com.solrito.app.bean.Payment;
import cn.com.solrito.common.view.indexablerecylerview.IndexableEntity;

public class NewBankAndPaymentsModel extends BaseResponse implements IndexableEntity {
    public String bankName;
    public String bankCode;
    public String bankFullName;
    public Payment payments;
    public String catBankCode;

    @Override
    public String getFieldIndexBy() {
        return bankName;
    }

    /**
     * Writes straight into bankName, so the index string and the bank name are the same field.
     */
    @Override
    public void setFieldIndexBy(String indexByString) {
        this.bankName = indexByString;
    }

    @Override
    public void setFieldPinyinIndexBy(String pinyinByString) {

    }
}
