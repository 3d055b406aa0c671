/*
 * Runs a multiple-choice quiz over the Question list passed in through setQuestions, showing one
 * question and four answers at a time in the same views. A click on an answer compares that
 * answer's 1-based position with the question's right answer. A wrong pick costs LOSE_POINTS,
 * turns that answer red and disables only that answer, so the player keeps trying on the same
 * question. A right pick disables all four answers and starts the win animation. When the win
 * animation ends, the code adds WIN_POINTS and calls proceedToNext. proceedToNext either loads the
 * next question through refreshData or, after the last question, hands MainActivity the score and
 * the percentage of right picks.
 */
package app.luke.referendum2016.fragments;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.luke.referendum2016.MainActivity;
import app.luke.referendum2016.R;
import app.luke.referendum2016.model.Question;
import app.luke.referendum2016.scheduler.TaskScheduler;

import java.util.List;

public class QuestionFragment extends Fragment {
    /**
     * Must be set through setQuestions before the view is created, because onViewCreated reads it
     * straight away. Each entry needs at least four answers, since the code reads indexes 0 to 3.
     */
    private List<Question> questions;

    public void setQuestions(List<Question> questions) {
        this.questions = questions;
    }


    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Index into questions of the question on screen. It starts at 0 and the shown code changes it
     * only in proceedToNext, which adds one.
     */
    private int current = 0;
    /**
     * Running score with no lower bound, so it can go negative. For example, two wrong picks
     * followed by the right one on a single question give -5 - 5 + 20 = +10.
     */
    private int punteggio = 0;

    /**
     * Counts of right and wrong picks across the whole quiz. proceedToNext turns them into the
     * percentage sent to the result screen.
     */
    private int numEsatte = 0;
    private int numErrate = 0;

    private static final String TAG = "QuestionFragment";
    public static final int WIN_POINTS = 20;
    public static final int LOSE_POINTS = 5;
    private int bonus = 10000;

    private String mParam1;
    private String mParam2;

    /**
     * Per-answer guards that let each answer view score at most once per question. A wrong pick
     * clears only its own flag and a right pick clears all four. onViewCreated and refreshData set
     * them all back to true.
     */
    private boolean b1Clickable;
    private boolean b2Clickable;
    private boolean b3Clickable;
    private boolean b4Clickable;

    private MediaPlayer errorSound;
    private TextView punteggioCorrente;
    private TextView totaleDomande;
    private TextView numeroDomanda;
    private TextView pointWon;
    private RelativeLayout relativeLayoutQuestion;

    private TextView answer1View = null;
    private TextView answer2View = null;
    private TextView answer3View = null;
    private TextView answer4View = null;
    private TextView losedPointView = null;
    private TextView finalPointsView = null;
    private TextView esattoView = null;

    private MediaPlayer winSound;

    private int losedPoints = 0;
    private final int maxResult = 0;
    /**
     * 1-based position (1 to 4) of the correct answer for the current question. Each click
     * listener compares this value with its own position.
     */
    private int right;
    private TaskScheduler timer;


    private TextView question;

    private OnFragmentInteractionListener mListener;

    public QuestionFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // Both players are created once for the fragment's lifetime, reused for every pick and
        // released in onDestroy.
        errorSound =  MediaPlayer.create(getActivity(),R.raw.error);
        winSound =  MediaPlayer.create(getActivity(), R.raw.win);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_question_unique, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

        // The typeface is loaded from the app's assets and applied below to the question, answers,
        // result word and counters.
        final Typeface tf =  Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        question = (TextView) getView().findViewById(R.id.question);
        answer1View = (TextView)getView().findViewById(R.id.answer1);
        answer2View = (TextView)getView().findViewById(R.id.answer2);
        answer3View = (TextView)getView().findViewById(R.id.answer3);
        answer4View = (TextView)getView().findViewById(R.id.answer4);

        // All four answers start clickable for the first question.
        b1Clickable = true;
        b2Clickable = true;
        b3Clickable = true;
        b4Clickable = true;

        esattoView = (TextView)getView().findViewById(R.id.esatto);
        // The result word stays hidden until a pick makes it visible.
        esattoView.setVisibility(View.GONE);

        // List index n is shown in answer view n+1. So an answer stored at index 0 is matched when
        // right is 1.
        answer1View.setText(questions.get(current).getAnswers().get(0));
        answer2View.setText(questions.get(current).getAnswers().get(1));
        answer3View.setText(questions.get(current).getAnswers().get(2));
        answer4View.setText(questions.get(current).getAnswers().get(3));
        question.setText(questions.get(current).getQuestion());

        pointWon = (TextView)getView().findViewById(R.id.pointWon);
        relativeLayoutQuestion = (RelativeLayout)getView().findViewById(R.id.relativeLayoutQuestion);


        punteggioCorrente = (TextView)getView().findViewById(R.id.punteggioCorrente);
        punteggioCorrente.setText(String.valueOf(punteggio));

        totaleDomande = (TextView)getView().findViewById(R.id.totDomande);
        // Shows the total number of questions. The counter below shows current plus one, so index
        // 0 reads as question 1.
        totaleDomande.setText(String.valueOf(questions.size()));

        numeroDomanda = (TextView)getView().findViewById(R.id.numeroDomanda);
        numeroDomanda.setText(String.valueOf(current+1));
        //SET FONTS
        question.setTypeface(tf);
        answer1View.setTypeface(tf);
        answer2View.setTypeface(tf);
        answer3View.setTypeface(tf);
        answer4View.setTypeface(tf);
        esattoView.setTypeface(tf);
        punteggioCorrente.setTypeface(tf);
        numeroDomanda.setTypeface(tf);

        // right is read once per question, here for the first question and again in refreshData
        // for later ones.
        right = questions.get(current).getRightAnswer();
        timer  = new TaskScheduler();


        // Each listener clears its own flag before scoring, so a second tap on the same answer
        // does nothing. It then scores by comparing right with its own fixed position.
        answer1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (b1Clickable) {
                    b1Clickable = false;
                    switch (right) {
                        case 1:   // se risposta esatta
                            // winAle clears all four flags first. Only after that is the clicked
                            // answer coloured green, and it stays green until the win chain resets
                            // the colours.
                            winAle();
                            answer1View.setTextColor(getResources().getColor(R.color.md_green_800));
                            break;
                        default: // se risposta sbagliata
                            // A wrong pick leaves the other answers clickable, so the player can
                            // retry on the same question. Each further wrong pick costs another
                            // LOSE_POINTS.
                            lose();
                            answer1View.setTextColor(Color.parseColor("#FFCC1B11"));
                            break;
                    }
                }
            }
        });
        answer2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (b2Clickable) {
                    b2Clickable = false;
                    switch (right) {
                        case 2:     // se risposta esatta
                            winAle();
                            answer2View.setTextColor(getResources().getColor(R.color.md_green_800));
                            break;
                        default: // se risposta sbagliata
                            lose();
                            answer2View.setTextColor(Color.parseColor("#FFCC1B11"));
                            break;

                    }
                }
            }
        });
        answer3View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (b3Clickable) {
                    b3Clickable = false;
                    switch (right) {
                        case 3:     // se risposta esatta
                            winAle();
                            answer3View.setTextColor(getResources().getColor(R.color.md_green_800));
                            break;
                        default: // se risposta sbagliata
                            lose();
                            answer3View.setTextColor(Color.parseColor("#FFCC1B11"));
                            break;
                    }
                }
            }
        });
        answer4View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (b4Clickable) {
                    b4Clickable = false;
                    switch (right) {
                        case 4:     // se risposta esatta
                            winAle();
                            answer4View.setTextColor(getResources().getColor(R.color.md_green_800));
                            break;
                        default: // se risposta sbagliata
                            lose();
                            answer4View.setTextColor(Color.parseColor("#FFCC1B11"));
                            break;
                    }
                }
            }
        });
    }

    /**
     * Used after a wrong pick. It shows the result word for the length of the jump animation and
     * then hides it again. Nothing else is chained after it, so the same question stays on screen.
     */
    private void animateResultWord() {
        final Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.hyper_jump_end);
        esattoView.startAnimation(hyperspaceJumpAnimation);
        hyperspaceJumpAnimation.setAnimationListener(
                new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                        esattoView.setVisibility(View.VISIBLE);
                    }
                    public void onAnimationEnd(Animation animation) {
                        esattoView.setVisibility(View.INVISIBLE);
                    }
                    public void onAnimationRepeat(Animation animation) {   }
                });
    }
    /**
     * Win chain. After the jump animation ends, the question layout fades out over 500 ms and back
     * in over 500 ms, because of one repeat in REVERSE mode. Only when that fade ends are the
     * colours reset, the score raised and the next question loaded. The score therefore changes
     * well after the click, while all answers are already disabled.
     */
    private void animateResultWordOnWin() {
        final Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.hyper_jump_end_on_win);
        esattoView.startAnimation(hyperspaceJumpAnimation);
        hyperspaceJumpAnimation.setAnimationListener(
                new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                        esattoView.setVisibility(View.VISIBLE);
                    }
                    public void onAnimationEnd(Animation animation) {
                        esattoView.setVisibility(View.INVISIBLE);
                        final AlphaAnimation anim = new AlphaAnimation(1f, 0f);
                        anim.setDuration(500);
                        anim.setRepeatCount(1);
                        anim.setRepeatMode(Animation.REVERSE);
                        relativeLayoutQuestion.startAnimation(anim);
                        anim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {}
                            @Override
                            public void onAnimationEnd(Animation animation) {

                                // Resets every answer's colour, including any turned red by
                                // earlier wrong picks. This happens before refreshData puts in the
                                // next question's text, which does not touch colours itself.
                                answer1View.setTextColor(getResources().getColor(android.R.color.primary_text_dark));
                                answer2View.setTextColor(getResources().getColor(android.R.color.primary_text_dark));
                                answer3View.setTextColor(getResources().getColor(android.R.color.primary_text_dark));
                                answer4View.setTextColor(getResources().getColor(android.R.color.primary_text_dark));

                                // The score is added here at the end of the animations, not at
                                // click time. Leaving the screen before the fade finishes means
                                // the point is never counted.
                                punteggio = punteggio + WIN_POINTS;
                                numEsatte++;
                                punteggioCorrente.setText(String.valueOf(punteggio));

                                proceedToNext();
                            }
                            @Override
                            public void onAnimationRepeat(Animation animation) {   }
                        });

                    }
                    public void onAnimationRepeat(Animation animation) {   }
                });
    }
    /**
     * Clearing all four flags first blocks any other answer from scoring while the win animation
     * runs. The clicked answer is coloured by its listener right after this method returns.
     */
    private void winAle(){

        // disable all click
        b1Clickable = false;
        b2Clickable = false;
        b3Clickable = false;
        b4Clickable = false;
        esattoView.setText("Esatto!");
        esattoView.setTextColor(getResources().getColor(R.color.md_green_800));
        esattoView.setVisibility(View.VISIBLE);
        winSound.start();

        animateResultWordOnWin();
    }

    private void win(){
        final AlphaAnimation anim = new AlphaAnimation(1f, 0f);
        anim.setDuration(500);
        anim.setRepeatCount(1);
        anim.setRepeatMode(Animation.REVERSE);
        relativeLayoutQuestion.startAnimation(anim);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {

                esattoView.setText("Esatto!");
                esattoView.setTextColor(getResources().getColor(R.color.md_green_500));
                esattoView.setVisibility(View.VISIBLE);
                winSound.start();

                answer1View.setTextColor(getResources().getColor(android.R.color.primary_text_dark));
                answer2View.setTextColor(getResources().getColor(android.R.color.primary_text_dark));
                answer3View.setTextColor(getResources().getColor(android.R.color.primary_text_dark));
                answer4View.setTextColor(getResources().getColor(android.R.color.primary_text_dark));

                animateResultWord();
                punteggio = punteggio + WIN_POINTS;
                numEsatte++;
                punteggioCorrente.setText(String.valueOf(punteggio));

                proceedToNext();


            }
            @Override
            public void onAnimationRepeat(Animation animation) {   }
        });

    }



    private void animatePoint(){
        Animation fadeInScale = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        pointWon.startAnimation(fadeInScale);
    }

    /**
     * Each wrong pick subtracts LOSE_POINTS with no floor and does not advance. current and right
     * stay unchanged, so the question stays open until the right answer is picked.
     */
    private void lose(){
        esattoView.setText("Sbagliato! Riprova!");
        esattoView.setTextColor(getResources().getColor(R.color.md_red_500));
        esattoView.setVisibility(View.VISIBLE);
        errorSound.start();
        animateResultWord();
        punteggio = punteggio - LOSE_POINTS;
        numErrate++;
        punteggioCorrente.setText(String.valueOf(punteggio));
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener on detach stops onButtonPressed from calling an activity that no
        // longer hosts this fragment.
        mListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees both players created in onCreate. The shown code does not start them after this
        // point.
        errorSound.release();
        winSound.release();
    }

    /**
     * Loads the question at current into the existing views and re-enables all answers. Callers
     * must advance current first; proceedToNext does so just before calling this method.
     */
    private void refreshData() {

        numeroDomanda.setText(String.valueOf(current+1));
        answer1View.setText(questions.get(current).getAnswers().get(0));
        answer2View.setText(questions.get(current).getAnswers().get(1));
        answer3View.setText(questions.get(current).getAnswers().get(2));
        answer4View.setText(questions.get(current).getAnswers().get(3));
        question.setText(questions.get(current).getQuestion());
        right = questions.get(current).getRightAnswer();

        b1Clickable = true;
        b2Clickable = true;
        b3Clickable = true;
        b4Clickable = true;
    }


    /**
     * Posts to the UI thread and shows the interstitial ad held by MainActivity, but only if it
     * has finished loading. Otherwise it only logs. The host activity must be a MainActivity for
     * the cast to succeed.
     */
    private void showInterstitial() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (((MainActivity) getActivity()).mInterstitialAd.isLoaded()) {
                    ((MainActivity) getActivity()).mInterstitialAd.show();
                } else {
                    Log.d(TAG, "interstitial not yet loaded");
                }
            }
        });
    }

    /**
     * On the last index this ends the quiz; otherwise it advances current and reloads. It is
     * called only from the win chain after numEsatte has been increased. So numEsatte is at least
     * 1 here and the divisor below is never zero.
     */
    private void proceedToNext() {
        if (current == questions.size() - 1 ){
            showInterstitial();
            // Percentage of right picks among all picks, computed in float. For example, 10 right
            // and 5 wrong give 10 / 15 * 100 = 66.67, which intValue truncates to 66.
            Float perc = (Float.valueOf(numEsatte) / (Float.valueOf(numErrate) + Float.valueOf(numEsatte))) * 100;
            ((MainActivity)getActivity()).goToResult(punteggio - losedPoints, perc.intValue());
        }else {
            current++;
            refreshData();
        }
    }

    private void highlighRighAnswer(){
        switch (right){
            case 1:
                answer1View.setTextColor(Color.parseColor("#FF6AFF65"));
                answer2View.setTextColor(Color.parseColor("#FFCC1B11"));
                answer3View.setTextColor(Color.parseColor("#FFCC1B11"));
                answer4View.setTextColor(Color.parseColor("#FFCC1B11"));
                break;
            case 2:
                answer2View.setTextColor(Color.parseColor("#FF6AFF65"));
                answer1View.setTextColor(Color.parseColor("#FFCC1B11"));
                answer3View.setTextColor(Color.parseColor("#FFCC1B11"));
                answer4View.setTextColor(Color.parseColor("#FFCC1B11"));
                break;
            case 3:
                answer3View.setTextColor(Color.parseColor("#FF6AFF65"));
                answer1View.setTextColor(Color.parseColor("#FFCC1B11"));
                answer2View.setTextColor(Color.parseColor("#FFCC1B11"));
                answer4View.setTextColor(Color.parseColor("#FFCC1B11"));
                break;
            case 4:
                answer4View.setTextColor(Color.parseColor("#FF6AFF65"));
                answer1View.setTextColor(Color.parseColor("#FFCC1B11"));
                answer2View.setTextColor(Color.parseColor("#FFCC1B11"));
                answer3View.setTextColor(Color.parseColor("#FFCC1B11"));
                break;
            default:

                break;

        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
