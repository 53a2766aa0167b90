/*
 * Response holding a titled list of GroupItem questions, each with its answer strings.
 */
package cn.com.solrito.app.bean;

import cn.com.solrito.app.bean.httpResponse.BaseResponse;

import java.util.ArrayList;

/**
 * 问题设置
 */

public class QuestionSet extends BaseResponse {
    public String title;
    public ArrayList<GroupItem> questions;
}
