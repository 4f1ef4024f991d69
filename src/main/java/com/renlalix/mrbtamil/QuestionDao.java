/*
 * Declares storage operations on QuestionEntity records: single and bulk insert, lookup by id,
 * listing all, deleting all and counting.
 */
package com.renlalix.mrbtamil;

import java.util.List;

public interface QuestionDao {

    void insertQuestion(QuestionEntity question);

    void insertQuestions(List<QuestionEntity> questions);

    QuestionEntity getQuestionById(int id);

    List<QuestionEntity> getAllQuestions();

    void deleteAllQuestions();

    int getQuestionCount();
}
