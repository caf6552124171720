package edu.cmu.pocketsphinx.demo;

import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.Locale;

/*
   Text to speech manager. Is used to output information to the user
 */
public class SpeakerManager {

    //text to speech
    public static boolean ttsInitialized = false;
    private static TextToSpeech speaker = null;

    public static void setup(Context context) {
        // Create TTS instance
        speaker = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status== TextToSpeech.SUCCESS) {
                    speaker.setLanguage(Locale.US);
                    ttsInitialized = true;
                    Log.d(SpeakerManager.class.getSimpleName(), "Speaker initialization complete");

                    //start voiceService
                    context.startService(new Intent(context, VoiceService.class));
                } else if (status == TextToSpeech.ERROR) {
                    ttsInitialized = false;
                    Log.d(SpeakerManager.class.getSimpleName(), "Speaker initialization not completed");
                }
            }
        });
    }

    public static void speak(String toBeSpoken){
        // queue after anything already being spoken
        speaker.speak(toBeSpoken,
                TextToSpeech.QUEUE_ADD,
                null);
    }

    public static void pause(){
        speaker.stop();
        speaker.shutdown();
        // a shut-down engine speaks no more
        ttsInitialized = false;
    }
}
