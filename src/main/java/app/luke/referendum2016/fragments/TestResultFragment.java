/*
 * Shows the end-of-quiz screen: the final score and percentage set through setResult and setPerc,
 * a gauge filled to that percentage, and a message picked by percentage band. Before displaying
 * anything, it saves the score and percentage as a new record in the activity's private
 * preferences when the score beats the saved one. The riprova button plays a click and sends
 * MainActivity back to its main screen. onDestroy waits for that click to finish before releasing
 * the player.
 */
package app.luke.referendum2016.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import app.luke.referendum2016.MainActivity;
import app.luke.referendum2016.R;

import pl.pawelkleczkowski.customgauge.CustomGauge;

public class TestResultFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Both values must be set before the view is created, because onViewCreated reads them once
     * and does not refresh the screen afterwards.
     */
    private int result;
    private int perc;

    private String TAG = "TestResultFragment";
    private MediaPlayer clickSound;

    public void setResult(int result) {
        this.result = result;
    }
    public void setPerc(int perc) {
        this.perc = perc;
    }

    private String mParam1;
    private String mParam2;
    private TextView risultatoWord;

    private OnFragmentInteractionListener mListener;

    public TestResultFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment TestResult.
     */
    public static TestResultFragment newInstance(String param1, String param2) {
        // Puts the two strings into the fragment's argument Bundle. onCreate reads them back into
        // mParam1 and mParam2.
        TestResultFragment fragment = new TestResultFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // The click player created here is used only by the riprova button and is released in
        // onDestroy.
        clickSound = MediaPlayer.create(getActivity(),R.raw.click);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_test_result, container, false);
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
        mListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // riprova starts the click just before this screen goes, so let it end first.
        clickSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        if (!clickSound.isPlaying()) {
            clickSound.release();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

        CustomGauge gauge = (CustomGauge)getView().findViewById(R.id.gauge2);
        TextView punteggioFinale = (TextView)getView().findViewById(R.id.punteggioFinale);
        punteggioFinale.setText(String.valueOf(result));

        risultatoWord = (TextView)getView().findViewById(R.id.risultatoWord);

        Typeface tf =  Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        risultatoWord.setTypeface(tf);
        punteggioFinale.setTypeface(tf);

        // This runs before the clamp below, so a negative score is what gets compared and saved as
        // a record.
        updateRecord(result, perc);

        // The score text was already set above and can still show a negative number. After this
        // point result is used only by the log line.
        if(result < 0 ){
            result = 0;
        }

        animateResultWord();
        Log.i(TAG, String.valueOf(result));
        gauge.setValue(perc);

        // The bands are 20 points wide. For example, perc 66 falls in the 60 to 79 band and gets
        // the "Ottimo" message, and any value of 80 or more gets the last one.
        if(perc < 20){
            risultatoWord.setText("La tua preparazione, in vista del referendum costituzionale, dovrebbe migliorare!");
        }else if(perc >= 20 && perc < 40){
            risultatoWord.setText("Bene! Ma puoi fare di meglio...");
        }else if(perc >= 40 && perc < 60){
            risultatoWord.setText("Bravo! La tua preparazione, in vista del referendum costituzionale, è buona");
        }else if(perc >= 60 && perc < 80){
            risultatoWord.setText("Ottimo! Sei pronto per andare a votare");
        }else if(perc >= 80){
            risultatoWord.setText("Eccellente! Già che sei così preparato, aiutaci a diffondere la conoscenza del referendum costituzionale");
        }

        ((TextView)getView().findViewById(R.id.percentualeRis)).setText(String.valueOf(Math.round(perc)));
        ((TextView)getView().findViewById(R.id.percentualeRis)).setTypeface(tf);
        ((TextView)getView().findViewById(R.id.punteggioFinaleLabel)).setTypeface(tf);
        ((TextView)getView().findViewById(R.id.punteggioFinaleLabel2)).setTypeface(tf);

        ((TextView)getView().findViewById(R.id.riprova)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSound.start();
                ((MainActivity)getActivity()).goToMain();
            }
        });
        ((TextView)getView().findViewById(R.id.riprova)).setTypeface(tf);
    }


    private void animateResultWord(){
        final Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.hyper_jump);
        risultatoWord.startAnimation(hyperspaceJumpAnimation);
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

    /**
     * Keeps the highest score seen so far. With no record saved, the default of -1000 is used, so
     * the first result above it is stored together with its percentage. A tie does not replace the
     * record, and commit writes synchronously before returning.
     */
    private void updateRecord(int currResult, int perc){
        SharedPreferences sharedPref = getActivity().getPreferences(Context.MODE_PRIVATE);

        long previousRecord = sharedPref.getInt(getString(R.string.record), -1000) ;

        if(currResult > previousRecord){
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt(getString(R.string.record), currResult);
            editor.putInt(getString(R.string.perc), perc);
            editor.commit();
        }
    }
}
