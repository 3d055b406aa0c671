package app.luke.referendum2016.scheduler;

/**
 * QuestionFragment creates one for each question set; nothing is scheduled on it yet.
 */
public class TaskScheduler {
}
