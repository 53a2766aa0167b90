/*
 * Contract for entries the layout indexes: it reads their index text and writes back the computed
 * uppercase pinyin.
 */
package cn.com.solrito.common.view.indexablerecylerview;

/**
 * An entry of an IndexableAdapter: getFieldIndexBy gives the text it is indexed by, and
 * setFieldPinyinIndexBy receives that text's pinyin.
 */
public interface IndexableEntity {
    String getFieldIndexBy();

    void setFieldIndexBy(String indexBy);

    void setFieldPinyinIndexBy(String pinyin);
}
