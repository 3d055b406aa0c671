package app.luke.referendum2016.scheduler;

/**
 * QuestionFragment creates one each time its view is made; nothing is scheduled on it yet.
 */
public class TaskScheduler {
}
