/*
 * Serializable bean tying a circle id to a type string and a question/answer pair. Every field is
 * an object type, so each reads null until set; nothing here checks that answer fits question or
 * that type holds a known value.
 */
package com.belviro.android.tradecircle.entity.circle;

import java.io.Serializable;

public class CircleJoinAuthority implements Serializable {
    private Integer id;
    private Integer circleid;
    private String type;
    private String question;
    private String answer;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getCircleid() {
        return circleid;
    }

    public void setCircleid(Integer circleid) {
        this.circleid = circleid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

}
