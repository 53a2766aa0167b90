/*
 * Loads a fixed JSON file of common questions through a Retrofit GET as a list of QuestionSet.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.QuestionSet;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

/**
 * No parameters are sent, so the result changes only when the file itself does.
 */
public interface CommonQuestionsApi {

    /**
     * 获取公共问题
     */
    @GET("https://files.invest.example/publicfiles/AndroidConfig/common_questions.json")
    @Headers({"Content-Type: application/json", "Accept: application/json;charset=utf-8"})
    Call<ArrayList<QuestionSet>> getCommonQuestions();
}
