/*
 * Persists app-wide configuration, risk, questionnaire, notice, bank, institution, banner and
 * platform data through SerializableFileCache, and reads it back by casting to the saved type.
 * Each save and get pair uses its own fixed string key, and the two must match exactly, including
 * case, or reads will miss. None of these keys is shared with the other cache classes here.
 * Getters hand back whatever the file cache returns, except getAppConfig, which swaps a null read
 * for a fresh AppConfig.
 */
package cn.com.solrito.app.cache;

import cn.com.solrito.app.bean.Business;
import cn.com.solrito.app.bean.CommonConfig;
import cn.com.solrito.app.bean.Notice;
import cn.com.solrito.app.bean.ProductRiskBean;
import cn.com.solrito.app.bean.QuestionSet;
import cn.com.solrito.app.bean.httpResponse.AppConfig;
import cn.com.solrito.app.bean.httpResponse.Banner;
import cn.com.solrito.app.bean.httpResponse.JYMPingTaiData;
import cn.com.solrito.app.bean.httpResponse.NewBankAndPaymentsModel;
import cn.com.solrito.app.net.SerializableFileCache;

import java.util.ArrayList;

public class AppCache {

    public void saveAppConfig(AppConfig appConfig){
        SerializableFileCache.saveObject(appConfig, "key_app_config");
    }
    public AppConfig getAppConfig(){
        AppConfig appConfig = (AppConfig) SerializableFileCache.readObject("key_app_config");
        // A null read becomes a default-constructed AppConfig, so this getter never returns null,
        // unlike every other getter in this class.
        return appConfig==null?new AppConfig():appConfig;
    }

    // 共同文案配置信息(产品风险配置)  风险配置
    public void saveCommonConfig(CommonConfig commonConfig){
        SerializableFileCache.saveObject(commonConfig, "key_common_config");
    }
    public CommonConfig getCommonConfig(){
        CommonConfig commonConfig = (CommonConfig) SerializableFileCache.readObject("key_common_config");
        // A null read is passed through unchanged, so callers must handle a missing config
        // themselves; the same holds for the other getters below.
        return commonConfig==null?null: commonConfig;
    }

    // 产品风险配置
    public void saveProductRisk(ProductRiskBean productRiskBean){
        SerializableFileCache.saveObject(productRiskBean, "key_PRODUCT_RISK");
    }
    public ProductRiskBean getProductRisk(){
        ProductRiskBean productRiskBean = (ProductRiskBean) SerializableFileCache
                .readObject("key_PRODUCT_RISK");
        return productRiskBean==null?null:productRiskBean;
    }

    // 测评-问题配置信息
    public void saveQuestions(ArrayList<QuestionSet> questionSets){
        SerializableFileCache.saveObject(questionSets, "key_common_question");
    }
    public ArrayList<QuestionSet> getQuestions(){
        // The cast is unchecked for the element type because of generic erasure, so a list holding
        // other element types only fails when its elements are used.
        ArrayList<QuestionSet> questionSets = (ArrayList<QuestionSet>) SerializableFileCache.readObject("key_common_question");
        return questionSets==null?null:questionSets;
    }

    /**
     * 系统通知（预约）
     */
    // 预约 - 通知一
    public void saveNotices1(ArrayList<Notice> notices) {
        // Null or empty lists are not written, so the previously stored notices stay in place; an
        // empty list therefore cannot clear this entry.
        if (notices!= null && !notices.isEmpty()) {
            SerializableFileCache.saveObject(notices, "NOTICE_LIST1");
        }
    }
    public ArrayList<Notice> getNotices1() {
        return (ArrayList<Notice>) SerializableFileCache.readObject("NOTICE_LIST1");
    }
    // 预约 - 通知三
    public void saveNotices3(ArrayList<Notice> notices) {
        // Same guard as saveNotices1; list one and list three live under separate keys and never
        // overwrite each other.
        if (notices!= null && !notices.isEmpty()) {
            SerializableFileCache.saveObject(notices, "NOTICE_LIST3");
        }
    }
    public ArrayList<Notice> getNotices3() {
        return (ArrayList<Notice>) SerializableFileCache.readObject("NOTICE_LIST3");
    }

    /**
     * 银行卡
     */
    public void saveAllBanks(ArrayList<NewBankAndPaymentsModel> all_banks) {
        // Same null-or-empty guard: an empty bank list leaves the earlier saved list untouched.
        if (all_banks!= null && !all_banks.isEmpty()) {
            SerializableFileCache.saveObject(all_banks, "KEY_ALL_BANK");
        }
    }
    public ArrayList<NewBankAndPaymentsModel> getAllBanks() {
        return (ArrayList<NewBankAndPaymentsModel>) SerializableFileCache.readObject("KEY_ALL_BANK");
    }

    /**
     * 机构信息
     */
    public void saveBusinesses(ArrayList<Business> businesses) {
        // Same guard, so an empty list never removes stored institutions; clearBusinesses below is
        // the way to drop them.
        if (businesses!= null && !businesses.isEmpty()) {
            SerializableFileCache.saveObject(businesses, "BUSINESS");
        }
    }
    public ArrayList<Business> getBusinesses() {

        return (ArrayList<Business>) SerializableFileCache.readObject("BUSINESS");
    }
    public void clearBusinesses() {
        SerializableFileCache.removeObject("BUSINESS");
    }

    /**
     * banner
     */
    public void saveBanners(ArrayList<Banner> banners){
        // Unlike the list savers above, there is no empty check, so a null or empty banner list is
        // handed to the file cache as is.
        SerializableFileCache.saveObject(banners, "BANNER_INFO");
    }
    public ArrayList<Banner> getBanners(){
        ArrayList<Banner> banner = (ArrayList<Banner>) SerializableFileCache.readObject("BANNER_INFO");
        return banner==null?null:banner;
    }

    /**
     * 平台数据
     */
    public void savePingTaiData(JYMPingTaiData jymPingTaiData){
        SerializableFileCache.saveObject(jymPingTaiData, "jym_pingtai_data");
    }
    public JYMPingTaiData getPingTaiData(){
        JYMPingTaiData jymPingTaiData = (JYMPingTaiData) SerializableFileCache
                .readObject("jym_pingtai_data");
        return jymPingTaiData==null?null:jymPingTaiData;
    }
}
