/*
 * Loads the quiz from a raw JSON resource once per activity instance and shows either a question
 * fragment or a result fragment in a single container. onCreate builds the list, gives it to any
 * question fragment the system restored, then starts a fresh quiz. goToMain and goToResult are the
 * public ways to switch screens, and each builds a new fragment, so no quiz state carries over.
 */
package app.luke.referendum2016;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import app.luke.referendum2016.fragments.QuestionFragment;
import app.luke.referendum2016.fragments.TestResultFragment;
import app.luke.referendum2016.model.Question;

import com.google.android.gms.ads.InterstitialAd;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Hosts the quiz and the result screen, one at a time, in R.id.container.
 */
public class MainActivity extends Activity {
    public InterstitialAd mInterstitialAd;

    /** The question set shipped in res/raw/questions.json. */
    List<Question> questions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mInterstitialAd = new InterstitialAd(this);
        // The list must exist before the restored fragment or goToMain is given it.
        questions = loadQuestions();
        // A QuestionFragment the system restored was made through its empty constructor.
        Fragment restored = getFragmentManager().findFragmentById(R.id.container);
        if (restored instanceof QuestionFragment) {
            ((QuestionFragment) restored).setQuestions(questions);
        }
        // Runs on every creation, restored or not, so a recreated activity also starts over at the
        // first question.
        goToMain();
    }

    /** Starts the quiz again from the first question with score 0. */
    public void goToMain() {
        QuestionFragment fragment = new QuestionFragment();
        fragment.setQuestions(questions);
        show(fragment);
    }

    public void goToResult(int result, int perc) {
        TestResultFragment fragment = new TestResultFragment();
        fragment.setResult(result);
        fragment.setPerc(perc);
        show(fragment);
    }

    private void show(Fragment fragment) {
        // replace drops whatever the container held, and commit only schedules the change, so the
        // new fragment's views appear once the main looper runs it.
        getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    private List<Question> loadQuestions() {
        // The \A delimiter matches only at the start of input, so next() returns the whole
        // resource as one token.
        String json = new Scanner(getResources().openRawResource(R.raw.questions), "UTF-8").useDelimiter("\\A").next();
        List<Question> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                JSONArray answers = item.getJSONArray("answers");
                List<String> texts = new ArrayList<>();
                for (int a = 0; a < answers.length(); a++) {
                    texts.add(answers.getString(a));
                }
                // Each item needs question, answers and an integer rightAnswer, for example
                // {"question":"Q","answers":["a","b","c","d"],"rightAnswer":2}; a missing key or a
                // wrong type throws JSONException.
                list.add(new Question(item.getString("question"), texts, item.getInt("rightAnswer")));
            }
        } catch (JSONException e) {
            throw new IllegalStateException("res/raw/questions.json is not a valid question set", e);
        }
        return list;
    }
}
