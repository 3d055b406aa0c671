package app.luke.referendum2016.model;

import java.util.List;

/**
 * One quiz question with its four answers. rightAnswer is one-based: 1 means the first answer.
 */
public class Question {
    private final String question;
    private final List<String> answers;
    private final int rightAnswer;

    public Question(String question, List<String> answers, int rightAnswer) {
        this.question = question;
        this.answers = answers;
        this.rightAnswer = rightAnswer;
    }

    public String getQuestion() {
        return question;
    }

    public List<String> getAnswers() {
        return answers;
    }

    public int getRightAnswer() {
        return rightAnswer;
    }
}
