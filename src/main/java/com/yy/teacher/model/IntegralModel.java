/*
 * One course-voucher record with consume text, an int score and a text creation time; it has only
 * getters, so reflection such as JsonUtil fills it.
 */
package com.yy.teacher.model;

/**
 * 课券明细
 */
public class IntegralModel extends BaseModel {

    private String score_consume;
    private int score;
    private String create_time;

    public String getScore_consume() {
        return score_consume;
    }

    public int getScore() {
        return score;
    }

    public String getCreate_time() {
        return create_time;
    }
}
