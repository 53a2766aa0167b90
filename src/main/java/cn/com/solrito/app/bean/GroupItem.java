/*
 * One question with its list of answer strings; QuestionSet holds a list of these.
 */
package cn.com.solrito.app.bean;

import cn.com.solrito.app.bean.httpResponse.BaseResponse;

import java.util.List;

public class GroupItem extends BaseResponse {

    public String question;
    public List<String> answer;

}
