/*
 * Holds one multiple-choice question with four option texts, the answer as both a letter and a
 * position, and a solution text, and can be passed through an Android Parcel. MyDatabaseHelper
 * builds these from question rows. The Parcel constructor and writeToParcel must handle the fields
 * in the same order.
 */
package com.renlalix.mrbtamil;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class QuestionItem implements Parcelable {
    private int id;
    private String questionText;
    private String option1;
    private String option2;
    private String option3;
    private String option4;
    private String correctAnswerLetter;
    private int correctAnswerPosition;
    private String solutionText;

    public QuestionItem(int id, String questionText, String option1, String option2,
                        String option3, String option4, String correctAnswerLetter,
                        int correctAnswerPosition, String solutionText) {
        this.id = id;
        this.questionText = questionText;
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
        this.option4 = option4;
        this.correctAnswerLetter = correctAnswerLetter;
        this.correctAnswerPosition = correctAnswerPosition;
        this.solutionText = solutionText;
    }

    // Getters
    public String getCorrectAnswerLetter() { return correctAnswerLetter; }
    public int getCorrectAnswerPosition() { return correctAnswerPosition; }

    public int getId() { return id; }
    public String getOption1() { return option1; }
    public String getOption2() { return option2; }
    public String getOption3() { return option3; }
    public String getOption4() { return option4; }

    /**
     * Collects the non-null options in order; a null option is skipped, so later options move up,
     * e.g. with option2 null, option3 lands at index 1.
     */
    public List<String> getOptionsList() {
        List<String> options = new ArrayList<>();
        if (option1 != null) options.add(option1);
        if (option2 != null) options.add(option2);
        if (option3 != null) options.add(option3);
        if (option4 != null) options.add(option4);
        return options;
    }

    public String getQuestionText() { return questionText; }
    public String getSolutionText() { return solutionText; }

    /**
     * Compares the given index directly with the stored answer position, with no conversion of
     * base or range.
     */
    public boolean isCorrect(int selectedOptionIndex) {
        return selectedOptionIndex == this.correctAnswerPosition;
    }

    @Override
    public int describeContents() {
        // Zero, because the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Writes id, text, the four options, answer letter, answer position and solution in this
     * order, and reading must follow it exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(questionText);
        dest.writeString(option1);
        dest.writeString(option2);
        dest.writeString(option3);
        dest.writeString(option4);
        dest.writeString(correctAnswerLetter);
        dest.writeInt(correctAnswerPosition);
        dest.writeString(solutionText);
    }

    /**
     * Required by Parcelable to rebuild single items and arrays of items from a Parcel.
     */
    public static final Creator<QuestionItem> CREATOR = new Creator<QuestionItem>() {
        @Override
        public QuestionItem createFromParcel(Parcel in) { return new QuestionItem(in); }
        @Override
        public QuestionItem[] newArray(int size) { return new QuestionItem[size]; }
    };

    /**
     * Reads the fields back in the order writeToParcel wrote them; null strings round-trip as
     * null.
     */
    public QuestionItem(Parcel in) {
        id = in.readInt();
        questionText = in.readString();
        option1 = in.readString();
        option2 = in.readString();
        option3 = in.readString();
        option4 = in.readString();
        correctAnswerLetter = in.readString();
        correctAnswerPosition = in.readInt();
        solutionText = in.readString();
    }
}
