/*
 * Drives MainActivity under Robolectric through its real views. setUp builds a resumed activity,
 * tap and text click and read widgets by id, and settle advances the main looper's clock so
 * committed fragment changes and delayed posts run. The tests check the quiz start, recreation,
 * scoring of wrong and right taps, the final score and percentage, the stored record, and the
 * result message for each band.
 */
package app.luke.referendum2016;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import app.luke.referendum2016.model.Question;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        // The host's media set-up: Robolectric plays a sound only once its source is registered.
        for (int sound : new int[] {R.raw.error, R.raw.win, R.raw.click}) {
            // Each sound is keyed by its android.resource URI built from the resource id, and
            // given a 200 ms length with no preparation delay.
            ShadowMediaPlayer.addMediaInfo(
                    DataSource.toDataSource("android.resource://app.luke.referendum2016/" + sound),
                    new ShadowMediaPlayer.MediaInfo(200, 0));
        }
        // setup() takes the activity through create, start and resume, so the first question is
        // already on screen without a settle.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void tap(int answer) {
        // answer is one-based like Question.getRightAnswer, so 1 picks answer1; 0 or 5 would throw
        // ArrayIndexOutOfBoundsException.
        activity.findViewById(new int[] {R.id.answer1, R.id.answer2, R.id.answer3, R.id.answer4}[answer - 1])
                .performClick();
    }

    /** Runs the posted work, fragment changes and animations included. */
    private void settle() {
        // The clock moves three seconds of virtual time; work posted with a longer delay stays
        // queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private String finish(int score, int perc) {
        // goToResult only commits the transaction, so the result views exist only after settle.
        activity.goToResult(score, perc);
        settle();
        return text(R.id.risultatoWord);
    }

    private SharedPreferences preferences() {
        return activity.getPreferences(Context.MODE_PRIVATE);
    }

    @Test
    public void startShowsTheFirstQuestion() {
        assertEquals(10, activity.questions.size());
        Question first = activity.questions.get(0);
        assertEquals("In che data si è votato il referendum costituzionale?", text(R.id.question));
        assertEquals(first.getAnswers().get(0), text(R.id.answer1));
        assertEquals(first.getAnswers().get(3), text(R.id.answer4));
        assertEquals("1", text(R.id.numeroDomanda));
        assertEquals("10", text(R.id.totDomande));
        assertEquals("0", text(R.id.punteggioCorrente));
    }

    @Test
    public void aRecreatedActivityShowsTheQuizAgain() {
        // recreate() destroys and rebuilds the activity as a configuration change would, so
        // onCreate runs with a restored fragment in the container.
        activity = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        settle();
        assertEquals(activity.questions.get(0).getQuestion(), text(R.id.question));
        assertEquals("1", text(R.id.numeroDomanda));
    }

    @Test
    public void wrongTapCostsOnceAndRightTapMovesOnAfterTheAnimations() {
        int right = activity.questions.get(0).getRightAnswer();
        // Any answer other than the right one counts as wrong; taking 2 when 1 is right keeps the
        // choice in range.
        int wrong = right == 1 ? 2 : 1;
        tap(wrong);
        assertEquals("Sbagliato! Riprova!", text(R.id.esatto));
        assertEquals("-5", text(R.id.punteggioCorrente));
        // A second wrong tap on the same question leaves the score at -5, so the penalty is not
        // charged again.
        tap(wrong);
        assertEquals("-5", text(R.id.punteggioCorrente));

        tap(right);
        assertEquals("Esatto!", text(R.id.esatto));
        // The points and the next question wait for the posted animations; after settle, -5 + 20 =
        // 15, so a right answer is worth 20.
        assertEquals("-5", text(R.id.punteggioCorrente));
        settle();
        assertEquals("15", text(R.id.punteggioCorrente));
        assertEquals("2", text(R.id.numeroDomanda));
        assertEquals(activity.questions.get(1).getQuestion(), text(R.id.question));
    }

    @Test
    public void theLastRightAnswerShowsTheResult() {
        int right = activity.questions.get(0).getRightAnswer();
        // One wrong tap on the first question, then the loop answers all ten right: -5 + 10 × 20 =
        // 195.
        tap(right == 1 ? 2 : 1);
        for (Question question : activity.questions) {
            tap(question.getRightAnswer());
            // The settle after each right tap lets the quiz advance; after the tenth, it switches
            // to the result fragment.
            settle();
        }
        // 10 right taps of 11: 90.9% truncated.
        assertEquals("195", text(R.id.punteggioFinale));
        assertEquals("90", text(R.id.percentualeRis));
    }

    @Test
    public void resultShowsScorePercentageAndMessage() {
        assertEquals("Ottimo! Sei pronto per andare a votare", finish(140, 66));
        assertEquals("140", text(R.id.punteggioFinale));
        assertEquals("66", text(R.id.percentualeRis));
    }

    @Test
    public void onlyAHigherScoreReplacesTheRecord() {
        finish(100, 50);
        assertEquals(100, preferences().getInt(activity.getString(R.string.record), 0));
        assertEquals(50, preferences().getInt(activity.getString(R.string.perc), 0));
        // A lower score with a higher percentage keeps both stored values, so the percentage is
        // saved only together with a new record.
        finish(80, 90);
        assertEquals(100, preferences().getInt(activity.getString(R.string.record), 0));
        assertEquals(50, preferences().getInt(activity.getString(R.string.perc), 0));
    }

    @Test
    public void riprovaStartsTheQuizAgain() {
        finish(60, 30);
        // riprova leads back to a new question fragment, so the score and the counter start again
        // at 0 and 1.
        activity.findViewById(R.id.riprova).performClick();
        settle();
        assertEquals("1", text(R.id.numeroDomanda));
        assertEquals("0", text(R.id.punteggioCorrente));
        assertEquals(activity.questions.get(0).getQuestion(), text(R.id.question));
    }

    @Test
    public void messagesChangeAtTheBandEdges() {
        String low = "La tua preparazione, in vista del referendum costituzionale, dovrebbe migliorare!";
        String good = "Bene! Ma puoi fare di meglio...";
        String great = "Ottimo! Sei pronto per andare a votare";
        String best = "Eccellente! Già che sei così preparato, aiutaci a diffondere la conoscenza del referendum costituzionale";
        // Each pair of calls sits on either side of one edge, 19 and 20, then 79 and 80; 66 in the
        // earlier test gives the same message as 79.
        assertEquals(low, finish(0, 19));
        assertEquals(good, finish(0, 20));
        assertEquals(great, finish(0, 79));
        assertEquals(best, finish(0, 80));
    }
}
