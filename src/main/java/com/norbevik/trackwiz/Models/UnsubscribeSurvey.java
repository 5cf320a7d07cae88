/*
 * Holds one unsubscribe survey response: a question, the chosen answer and free-text feedback. All
 * three are set once in the constructor and read through getters, and being Serializable lets the
 * object go through Java serialization.
 */
package com.norbevik.trackwiz.Models;

import com.norbevik.trackwiz.Helpers.Enums.SurveyAnswer;
import com.norbevik.trackwiz.Helpers.Enums.SurveyQuestion;

import java.io.Serializable;

public class UnsubscribeSurvey implements Serializable{

    private SurveyQuestion question;
    private SurveyAnswer answer;
    private String feedback;

    public UnsubscribeSurvey(SurveyQuestion question, SurveyAnswer answer, String feedback){
        this.question = question;
        this.answer = answer;
        this.feedback = feedback;
    }

    public SurveyQuestion getQuestion(){
        return question;
    }

    public SurveyAnswer getAnswer(){
        return answer;
    }

    public String getFeedback(){
        return feedback;
    }

}
