/*
 * Shows a popup with details for a phone number and can speak the caller aloud. onCreate reads the
 * number and name from the intent extras. It takes the number's last ten digits and their first
 * four, looks those four up through DBHelper, and fills the text views. It also starts a
 * TextToSpeech engine. Once the engine reports ready, onInit sets the language and, if the
 * "callsound" preference is on, speakOut reads the name, or the number digit by digit. The static
 * activityA field keeps the most recently created instance for getInstance.
 */
package iplay.mobiletracker.call.announcer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Locale;

public class ShowData extends Activity implements TextToSpeech.OnInitListener{
    // Circle names with their coordinates at the same index
    private static final String[] StateArray = {"Andhra Pradesh", "Rajasthan", "West Bengal and Andaman Nicobar",
            "Tamilnadu", "Mumbai", "Uttar Pradesh", "Bihar", "Kolkata", "Karnataka", "Madhya Pradesh and Chhattisgarh",
            "Maharashtra", "Delhi", "Gujarat", "Haryana", "Jammu and Kashmir", "Kerala", "Punjab", "Chhattisgarh",
            "Assam", "Orissa", "Uttar Pradesh(west) & Uttarkhand", "KOLKATA", "HARYANA", "Himachal Pradesh",
            "Jammu & Kashmir", "Bihar & Jharkhand", "North East", "Chennai", "Uttarpradesh(East)", "Bihar Jharkhand",
            "Uttar Pradesh(West)", "Panjab", "MahaRashtra"};
    /**
     * Coordinates are kept as text, so a caller must parse them. All three arrays have 33 entries,
     * so an index must be below 33.
     */
    private static final String[] LatitudeArray = {"17.0477624", "27.0238036", "22.5745255", "11.1271225", "19.0176147",
            "27.5705886", "0", "22.572646", "15.317277", "23.259128", "19.75148", "28.635308", "22.258652", "29.058776",
            "33.778175", "10.850516", "31.14713", "21.278657", "26.200604", "20.951666", "29.743203", "22.572646",
            "29.058776", "31.836085", "33.778175", "25.548027", "-20.903056", "13.052414", "27.570589", "23.779167",
            "27.570589", "31.14713", "19.75148"};
    private static final String[] LongitudeArray = {"80.0981869", "74.2179326", "88.4348228", "78.6568942",
            "72.8561644", "80.0981869", "0", "88.363895", "75.713888", "77.481585", "75.713888", "77.22496",
            "71.192381", "76.085601", "76.576171", "76.271083", "75.341218", "81.866144", "92.937574", "85.098524",
            "78.253402", "88.363895", "76.085601", "77.169855", "76.576171", "87.557662", "27.455639", "80.250825",
            "80.098187", "86.790645", "80.098187", "75.341218", "75.713888"};

    private TextView number_tv;
    private TextView name_tv;
    private TextView state_tv;
    private TextView provider_tv;
    private TextView service_tv;

    private String number;
    private String name;

    private String state;

    private String provider;

    private String service;

    /**
     * Holds the setLanguage status inside onInit, then speakOut overwrites it with the listener
     * registration status.
     */
    private int result;

    private TextToSpeech tts;

    /**
     * Set near the end of onCreate, so it stays null if no instance has got that far.
     */
    static ShowData activityA;

    private String fourdigit_no;

    private DBHelper mydb;

    private String newnumber;
    /**
     * Read from preferences in onCreate and checked in onInit to decide whether speakOut runs at
     * all.
     */
    private boolean callsound;



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Any exception is only logged. Views filled before the failure keep their text and the
        // later ones stay as laid out, for example when an extra is missing.
        try {

            super.onCreate(savedInstanceState);

            requestWindowFeature(Window.FEATURE_NO_TITLE);
            tts = new TextToSpeech(this, this);

            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

            callsound = sharedPrefs.getBoolean("callsound", true);


            // Any value other than the three known placements falls back to the top layout, the
            // same as the default "Top".
            String show = sharedPrefs.getString("PopupSetting", "Top");

            if (show.equals("Top")) {

                setContentView(R.layout.show);

            } else if(show.equals("Center")){

                setContentView(R.layout.showcenter);

            }else  if (show.equals("Bottom")){

                setContentView(R.layout.showbottom);
            } else {
                setContentView(R.layout.show);
            }



            name_tv = (TextView) findViewById(R.id.name);

            number_tv = (TextView) findViewById(R.id.number);

            state_tv = (TextView) findViewById(R.id.state);

            provider_tv = (TextView) findViewById(R.id.provider);

            service_tv = (TextView) findViewById(R.id.service);


            mydb=new DBHelper(this);

            Intent intent = getIntent();

            number = intent.getStringExtra("KEY");

            name=intent.getStringExtra("KEY1");

            // A number shorter than ten characters leaves newnumber null, so the series lookup is
            // skipped and state, provider and service stay null. A null number throws here and
            // lands in the catch.
            if(number.length() >= 10) {

                newnumber = number.substring((number.length()) - 10, number.length());

            }




            if (newnumber != null) {

                fourdigit_no = newnumber.substring(0, 4);

                offline(fourdigit_no);

            }

            activityA = this;

            // Let touches pass through the popup to the window behind it
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

            // The literal "Unknown" means no contact name, so the row is hidden. speakOut uses the
            // same test to speak the number instead.
            if(name.equals("Unknown")) {
                name_tv.setText("");
                name_tv.setVisibility(View.GONE);
            }
            else {
                name_tv.setText("Name: "+name);
                name_tv.setVisibility(View.VISIBLE);
            }

            number_tv.setText("Mob.NO: "+ number);

            state_tv.setText(state);

            provider_tv.setText(provider);

            service_tv.setText(service);

        } catch (Exception e) {

            Log.d("Exception", e.toString());

            e.printStackTrace();

        }

    }



    /**
     * Stopping and shutting down the engine releases it when the popup closes. Speech still queued
     * is dropped.
     */
    @Override
    public void onDestroy() {

        if (tts != null) {

            tts.stop();

            tts.shutdown();

        }

        super.onDestroy();

    }



    @Override
    public void onInit(int status) {

        if (status == TextToSpeech.SUCCESS) {

            // Speech starts only when the language is usable. On failure it is only logged, so the
            // popup stays silent but still shows.
            result = tts.setLanguage(Locale.ENGLISH);

            // 0.5 is half the normal speaking rate.
            tts.setSpeechRate((float)0.5);

            if (result == TextToSpeech.LANG_MISSING_DATA

                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {

                Log.e("TTS", "Language is not supported");

            } else {

                if(callsound == true){

                speakOut();

                }

            }

        } else {

            Log.e("TTS", "Initilization Failed");

        }

    }



    private void speakOut() {

        final AudioManager audioManager =

                (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // onDone and onError put the speakerphone back as it was, so the answered call is not on it.
        final boolean speakerphoneOn = audioManager.isSpeakerphoneOn();

        // Speech goes through the speakerphone at maximum music volume. The music volume is not
        // put back afterwards.
        audioManager.setSpeakerphoneOn(true);

        int amStreamMusicMaxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,

                amStreamMusicMaxVol, 0);

        // Vibrate mode silences the ringer while speaking. onDone and onError put back the mode set before.
        final int ringerMode = audioManager.getRingerMode();

        audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);



        // These callbacks run when the utterance finishes or fails, so the saved ringer mode and
        // speakerphone state are restored only after the speech ends.
        result = tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {

            @Override

            public void onStart(String utteranceId) {

            }



            @Override

            public void onError(String utteranceId) {

                audioManager.setRingerMode(ringerMode);

                audioManager.setSpeakerphoneOn(speakerphoneOn);

            }



            @Override

            public void onDone(String utteranceId) {

                audioManager.setRingerMode(ringerMode);

                audioManager.setSpeakerphoneOn(speakerphoneOn);

                System.out.println("done");

            }

        });





            HashMap<String, String> params = new HashMap<String, String>();

            // An utterance ID must be set, or the progress listener above gets no onDone or
            // onError for this utterance.
            params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "0.5");

            if(name.equals("Unknown")) {

                // The regex adds a space after every character except the last, so "98765" becomes
                // "9 8 7 6 5" and is read digit by digit.
                Log.d( "number me aa rha hai", number.replaceAll( ".(?!$)" , "$0 " ) );


                // QUEUE_ADD appends the text after anything already queued instead of cutting it
                // off.
                tts.speak(number.replaceAll(".(?!$)", "$0 "), TextToSpeech.QUEUE_ADD, params);

            }
            else {
                tts.speak(name, TextToSpeech.QUEUE_ADD, params);

            }



    }



    // Reads the circle, operator and service of the series; an unknown series leaves them as they are.
    private void offline(String series) {

        // Columns are read by position: 0 is the circle, 1 the operator and 2 the service. Only
        // the first matching row is used.
        Cursor cursor = mydb.getSeries(series);

        if (cursor.moveToFirst()) {

            state = cursor.getString(0);

            provider = cursor.getString(1);

            service = cursor.getString(2);

        }

        cursor.close();

        // The helper is closed after this single lookup, so any later use of mydb would have to
        // open it again.
        mydb.close();

    }



    /**
     * Returns the last instance that finished onCreate, which may already be destroyed, or null if
     * none has.
     */
    public static ShowData getInstance(){

        return activityA;

    }



}
