package com.renlalix.mrbtamil;

/**
 * One weekly quiz question, as the quiz server sends it and as a row of weekly_quiz_questions.
 */
public class QuestionEntity {
    private int id;
    private String questionText;
    private String optionA;
    private String optionB;
    private String optionC;
    private String optionD;
    /** The letter of the right option, A to D. */
    private String correctAnswerChar;

    public QuestionEntity(int id, String questionText, String optionA, String optionB,
                          String optionC, String optionD, String correctAnswerChar) {
        this.id = id;
        this.questionText = questionText;
        this.optionA = optionA;
        this.optionB = optionB;
        this.optionC = optionC;
        this.optionD = optionD;
        this.correctAnswerChar = correctAnswerChar;
    }

    public int getId() { return id; }
    public String getQuestionText() { return questionText; }
    public String getOptionA() { return optionA; }
    public String getOptionB() { return optionB; }
    public String getOptionC() { return optionC; }
    public String getOptionD() { return optionD; }
    public String getCorrectAnswerChar() { return correctAnswerChar; }

    public boolean isCorrect(String selectedAnswer) {
        return correctAnswerChar != null && correctAnswerChar.equalsIgnoreCase(selectedAnswer);
    }
}
