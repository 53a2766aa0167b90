/*
 * Stores, reads and removes a list of bank card info under the single key key_bank_cards in
 * SerializableFileCache; saving passes any list straight through, with no null or empty check.
 */
package cn.com.solrito.app.cache;

import cn.com.solrito.app.bean.httpResponse.BankCardInfo;
import cn.com.solrito.app.net.SerializableFileCache;

import java.util.ArrayList;

public class BankCardCache {

    public void saveBankCards(ArrayList<BankCardInfo> bankCards) {
        SerializableFileCache.saveObject(bankCards, "key_bank_cards");
    }

    public ArrayList<BankCardInfo> getBankCards() {
        return (ArrayList<BankCardInfo>) SerializableFileCache.readObject("key_bank_cards");
    }
    public void clearBankCards() {
        SerializableFileCache.removeObject("key_bank_cards");
    }

}
