/*
 * Runs as a background service that listens for spoken commands through a Bluetooth headset
 * microphone and answers with speech or broadcasts to other apps. When the record permission is
 * granted, onStartCommand mutes the built-in microphone, registers receivers and starts SCO if a
 * headset is connected. The SCO-connected broadcast then launches setupTask, which builds the
 * recognizer off the main thread and starts listening. Each final hypothesis goes through
 * onResult, which matches command phrases and either speaks through SpeakerManager or queries
 * other components by ordered broadcast, whose result receivers drive the three-state machine in
 * updateStateMachine. External broadcasts also move runningActivity and set safetyLeashActivated,
 * which blocks commands while it is set.
 */
package edu.cmu.pocketsphinx.demo;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import edu.cmu.pocketsphinx.Assets;
import edu.cmu.pocketsphinx.Hypothesis;
import edu.cmu.pocketsphinx.RecognitionListener;
import edu.cmu.pocketsphinx.SpeechRecognizer;
import edu.cmu.pocketsphinx.SpeechRecognizerSetup;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

/*
VoiceService is a background service class that uses the sphnix recognizer to recognize voice commands.
The language model is loaded from the 3812 dictionary and language model files.
 */

public class VoiceService extends Service implements RecognitionListener {

    /* Name of the n-gram search used for recognition */
    private static final String ROBLIN_KEYWORDS = "roblin_keywords";

    private static final String LOG_TAG = VoiceService.class.getSimpleName();

    /* Recognizer object for speech recognition (cmu sphinx) */
    private SpeechRecognizer recognizer;

    /* Is speech recognition model loaded? */
    private boolean modelLoaded = false;

    /* States of the VoiceService */
    private enum States { TRAINING_INACTIVE,  TRAINING_ACTIVE,  ROBLIN_MOVING }
    /**
     * States step TRAINING_INACTIVE to TRAINING_ACTIVE on start training and to ROBLIN_MOVING on
     * start running, then back down; they are reset to TRAINING_INACTIVE on each onStartCommand,
     * on abort, and on the EndTrainingActivity broadcast.
     */
    private States runningActivity;

    /* Is the RUFUS App active */
    public static boolean rufusAppActive = false;

    /* Flag for sending alert to user only one time */
    private boolean userBeginAlert = false;

    /* Sending the Roblin into an error state if safety leash is not attached */
    private boolean safetyLeashActivated = false;

    /* Root audio routing via bluetooth headset*/
    private AudioDeviceInfo btHeadset;

    /**
     * Assigned only in onStartCommand when the record permission is granted; the receivers, setup
     * and SCO helpers all depend on that path having run, and onDestroy checks it for null.
     */
    private AudioManager am;


    /**
     * Returning null means the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Without the record permission nothing is set up: am stays null, no receivers are registered
     * and no recognizer is built, but the service is still started and returns the default start
     * mode.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // setting initial state of the system
        runningActivity = States.TRAINING_INACTIVE;

        // check if permission to record audio
        int permissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.RECORD_AUDIO);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED){
            // permission granted
            Log.d(LOG_TAG, "Permission to record audio is granted");

            am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            //mute built in microphone
            am.setMicrophoneMute(true);

            //init bluetooth broadcast receivers
            initBluetoothBroadcastReceivers();

            //init ROBLIN broadcast receivers
            initROBLINBroadcastReceivers();

            // Runs after the receivers are registered, so the SCO state change that
            // startBluetoothSco triggers reaches mScoBluetoothReceiver, which is what starts
            // loading the model.
            checkHeadset();

        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Releases the recognizer, stops SCO and shuts down the shared TTS engine; after
     * SpeakerManager.pause, ttsInitialized is false, so sendFeedbackToUser stays silent until
     * SpeakerManager.setup runs again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // cancel recognizer
        if(recognizer != null) {
            recognizer.cancel();
            recognizer.shutdown();
        }

        // am is set only once the record-audio permission was granted
        if (am != null) am.stopBluetoothSco();
        SpeakerManager.pause();
    }

    /**
     * When the app's task is removed, TTS is shut down at once and stopSelf leads on to onDestroy.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.w(LOG_TAG, "User killed app!");
        SpeakerManager.pause();
        stopSelf();
        super.onTaskRemoved(rootIntent);
    }

    /*
    Method that sets up the recognizers listener. It also loads the acoustic and language models
    in the form of a dictionary.
     */
    private void setupRecognizer(File assetsDir) throws IOException {
        // Runs on the setupTask worker thread; the recognizer is configured for 8000 Hz audio, and
        // raw utterance audio is logged into the same synced asset directory the model files come
        // from.
        recognizer = SpeechRecognizerSetup.defaultSetup()
                .setAcousticModel(new File(assetsDir, "cmusphinx-en-us-ptm-8khz-5.2-adapt_halthalthalt"))
                .setDictionary(new File(assetsDir, "3812.dict"))
                .setSampleRate(8000)
                .setRawLogDir(assetsDir)
                .getRecognizer();

        // Registering this service routes the speech, result, error and timeout callbacks to the
        // overrides below.
        recognizer.addListener(this);

        //Load in n-gram language model
        File ngramModel = new File(assetsDir, "3812.lm");
        // ROBLIN_KEYWORDS is also the name resetSpeechRecognizer passes to startListening; the two
        // must refer to the same search.
        recognizer.addNgramSearch(ROBLIN_KEYWORDS, ngramModel);

        setupPreferredAudioDevice(recognizer);
    }

    /**
     * Picks the first input of type Bluetooth SCO and ignores any later one because of the break.
     * Only when the recognizer accepts it is btHeadset stored and the microphone mute set in
     * onStartCommand lifted. With no SCO input, btHeadset keeps whatever it held before.
     */
    private void setupPreferredAudioDevice(SpeechRecognizer recognizer) {
        AudioDeviceInfo [] devices = am.getDevices(AudioManager.GET_DEVICES_INPUTS);

        for(AudioDeviceInfo device : devices){
            if(device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO){
                if (!recognizer.setPreferredAudioDevice(device)) {
                    Log.e(LOG_TAG, "Could not set preferred audio device");
                }
                else{
                    btHeadset = device;
                    am.setMicrophoneMute(false);
                }
                break;
            }
        }

        if(btHeadset == null){
            Log.w(LOG_TAG, "Could not find SCO bluetooth headset");
        }
    }

    /**
     * Called once after setup and after every end of speech. Stopping ends the current utterance
     * before the same n-gram search is started again, and btHeadset is re-applied as the preferred
     * device; selected logs whether the recognizer took it, and btHeadset may be null if no SCO
     * input was found.
     */
    private void resetSpeechRecognizer(){
        recognizer.stop();

        // start new recognition search
        recognizer.startListening(ROBLIN_KEYWORDS);

        // set prefered audio device once more
        boolean selected = recognizer.setPreferredAudioDevice(btHeadset);

        Log.d(LOG_TAG, "Device preferred "+(btHeadset == null ? null : btHeadset.getType()));
        Log.d(LOG_TAG, "Device preferred selected "+selected);
    }

    /**
     * The intro plays only while userBeginAlert is false; sendFeedbackToUser sets it to true once
     * something is actually spoken, so later utterances stay quiet unless TTS was unavailable.
     */
    @Override
    public void onBeginningOfSpeech() {
        Log.i(LOG_TAG, "onBeginningOfSpeech " + recognizer.getSearchName());

        if(!this.userBeginAlert){
            sendFeedbackToUser(getString(R.string.out_roblin_intro));
        }
    }

    @Override
    public void onEndOfSpeech() {
        Log.i(LOG_TAG, "onEndOfSpeech " + recognizer.getSearchName());
        // Restarting here is what keeps recognition continuous; without it the service would stop
        // listening after the first utterance.
        resetSpeechRecognizer();
    }

    @Override
    public void onPartialResult(Hypothesis hypothesis) {
        // Partial hypotheses are only logged; commands act only on final results in onResult.
        if(hypothesis != null) {
            String text = hypothesis.getHypstr();

            Log.i(LOG_TAG, "onPartialResult text=" + text);
        }
    }

    /**
     * Branches are tested in a fixed order and the first match wins: call phrase, then start
     * training, then the five movement and stop phrases; text matching none is ignored. The call
     * phrase resource is upper-cased before the substring test, while the other phrases are
     * compared as stored. For example, a hypothesis containing both the call phrase and the
     * start-running phrase is handled only as a call.
     */
    @Override
    public void onResult(Hypothesis hypothesis) {
        if(hypothesis == null)
            return;

        String spoken_text = hypothesis.getHypstr();

        //  safety leash warning must be spoken before all other warnings
        if(spoken_text.contains(getString(R.string.in_call_phrase).toUpperCase())) {
            // An active safety leash answers the call phrase with its warning, whatever the state.
            if(safetyLeashActivated){
                sendFeedbackToUser(getString(R.string.out_safety_leash_warning));
            }
            else{
                if(runningActivity == States.TRAINING_INACTIVE){ //relay message back to the user to update them on the state
                    sendFeedbackToUser("Hello, "+ getString(R.string.out_training_inactive));
                }
                else if(runningActivity == States.TRAINING_ACTIVE){
                    sendFeedbackToUser("Hello, "+ getString(R.string.out_training_active));
                }
                else if(runningActivity == States.ROBLIN_MOVING){
                    // While moving, the call phrase goes to the control panel, whose receiver
                    // answers with the current speed if the panel reports ready.
                    sendMessageToControlPanel(spoken_text);
                }
            }

        } else if (spoken_text.contains(getString(R.string.in_start_training))) {
            // Checks installation, then the leash, then the state. Only in TRAINING_INACTIVE is
            // the external app launched (when rufusAppActive is false) and the main activity
            // queried; the state itself changes only in that query's result receiver.
            if(isRUFUSAppInstalled()){
                if(safetyLeashActivated){
                    sendFeedbackToUser(getString(R.string.out_safety_leash_warning));
                }
                else if(runningActivity == States.TRAINING_INACTIVE){
                    if(!rufusAppActive){ //rufus app is not running
                        startRUFUSApp(); //start rufus app
                    }
                    sendMessagetoRufusMainActivity(spoken_text);

                }
                else{
                    sendFeedbackToUser(getString(R.string.out_training_active));
                }

            }
            else{//Tell user to install the RUFUS app
                sendFeedbackToUser(getString(R.string.out_install_msg));
            }

        } else if(spoken_text.contains(getString(R.string.in_start_running)) ||
                spoken_text.contains(getString(R.string.in_increase_speed)) ||
                spoken_text.contains(getString(R.string.in_decrease_speed)) ||
                spoken_text.contains(getString(R.string.in_stop_running)) ||
                spoken_text.contains(getString(R.string.in_stop_training))) {

            // Movement and stop commands are not checked against the leash or the state here; the
            // control panel's result receiver does that.
            if(isRUFUSAppInstalled()){
                sendMessageToControlPanel(spoken_text);
            }
            else{//Tell user to install the RUFUS app
                sendFeedbackToUser(getString(R.string.out_install_msg));
            }

        }
    }

    @Override
    public void onError(Exception e) {
        // Only shows the error; the recognizer is not restarted from here.
        Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onTimeout() {
        Log.i(LOG_TAG, "onTimeout");
    }

    /**
     * Both receivers exist only after onStartCommand's permission check passes, and both use am.
     */
    private  void initBluetoothBroadcastReceivers(){

        BroadcastReceiver mConnectionReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The connected flag is only logged; any connection-state change triggers
                    // checkHeadset, which itself decides whether to restart SCO.
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, -1);
                    boolean state_connected = false;
                    if (state == BluetoothAdapter.STATE_CONNECTED) {
                        state_connected = true;
                    }
                    Log.d(LOG_TAG, "Bluetooth headset is turned on?: " + state_connected);
                    checkHeadset();
                }
        };

        BroadcastReceiver mScoBluetoothReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
                    Log.d(LOG_TAG, "BluetoothSco on?: " + am.isBluetoothScoOn());
                    Log.d(LOG_TAG, "running state: "+runningActivity);

                    if (state == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
                        am.setBluetoothScoOn(true);
                        am.setMode(AudioManager.MODE_IN_COMMUNICATION);

                        //start detecting
                        if(am.isBluetoothScoOn() && modelLoaded == false) {
                            setModelLoaded(true);
                            new setupTask(VoiceService.this).execute();
                        }
                    }
                    else if(state == AudioManager.SCO_AUDIO_STATE_DISCONNECTED){
                        // On disconnect the recognizer is shut down and modelLoaded cleared, so
                        // the next SCO connection rebuilds it through setupTask.
                        if(recognizer != null){
                            recognizer.cancel();
                            recognizer.shutdown();

                            setModelLoaded(false);
                        }

                        // SCO is reset before the spoken error, so the message plays in normal
                        // audio mode rather than over the dropped link.
                        resetSco(); //reset sco

                        sendFeedbackToUser(getString(R.string.out_bluetooth_error));
                    }
                }
        };

        //register receivers
        registerReceiver(mConnectionReceiver, new IntentFilter(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED));
        registerReceiver(mScoBluetoothReceiver, new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED));
    }

    /**
     * The state receiver only steps down: ROBLIN_MOVING becomes TRAINING_ACTIVE when roblinRunning
     * is false, and TRAINING_ACTIVE becomes TRAINING_INACTIVE when roblinIdle is false. Missing
     * extras default to false, so from ROBLIN_MOVING two RState intents without extras end in
     * TRAINING_INACTIVE.
     */
    private void initROBLINBroadcastReceivers(){
        //create ROBLIN broadcast receivers
        BroadcastReceiver roblinStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean roblinIdle = intent.getBooleanExtra("roblinIdle", false);
                boolean roblinMoving = intent.getBooleanExtra("roblinRunning", false);

                if(runningActivity == States.ROBLIN_MOVING && !roblinMoving){
                    runningActivity = States.TRAINING_ACTIVE;
                }
                else if(runningActivity == States.TRAINING_ACTIVE && !roblinIdle){
                    runningActivity = States.TRAINING_INACTIVE;
                }
            }
        };

        BroadcastReceiver safetyLeashReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A SafetyLeashActive intent without the extra clears the flag.
                safetyLeashActivated = intent.getBooleanExtra("safetyLeashActive", false);
                Log.d(LOG_TAG, "safety leash activated?:"+ safetyLeashActivated);
            }
        };

        BroadcastReceiver endTrainingActivity = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(runningActivity != States.TRAINING_INACTIVE){
                    runningActivity = States.TRAINING_INACTIVE;
                }
            }
        };

        //register roblin receivers
        registerReceiver(roblinStateReceiver, new IntentFilter("RState"));
        registerReceiver(safetyLeashReceiver, new IntentFilter("SafetyLeashActive"));
        registerReceiver(endTrainingActivity, new IntentFilter("EndTrainingActivity"));

    }

    /**
     * SCO is restarted only when the headset profile reports connected: resetSco clears any
     * previous SCO state, then startBluetoothSco requests a new link whose state arrives at
     * mScoBluetoothReceiver.
     */
    private void checkHeadset() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        int a2dp = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);

        if (a2dp == BluetoothProfile.STATE_CONNECTED) {
            resetSco();
            am.startBluetoothSco(); //start SCO audio connection to use the bluetooth microphone
            Log.i(LOG_TAG, "Bluetooth Sco  " + am.isBluetoothScoOn());
        }
    }

    /**
     * Returns to normal audio mode, stops the SCO link and turns SCO routing off.
     */
    private void resetSco() {
        am.setMode(AudioManager.MODE_NORMAL);
        am.stopBluetoothSco();
        am.setBluetoothScoOn(false);
    }

    /**
     * The setter lets the static setupTask change the flag through its reference to the service.
     */
    private void setModelLoaded(boolean val) {
        modelLoaded = val;
    }

    // start the RUFUS app
    private void startRUFUSApp(){
        // An explicit component targets one activity of the external app, so the launch only works
        // while isRUFUSAppInstalled holds.
        Intent rufusIntent = new Intent(Intent.ACTION_MAIN);
        rufusIntent.setComponent(new ComponentName("com.locomotec.rufus", "com.locomotec.rufus.gui.screen.MainActivity"));
        // a service has no task of its own to start the activity in
        rufusIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(rufusIntent);
    }

    //start training activity on the RUFUS app
    private void startTrainingActivity(){
        // Sent from updateStateMachine only on the step from TRAINING_INACTIVE to TRAINING_ACTIVE,
        // with no extras.
        Intent startActivity = new Intent("startTrainingActivityFromVoice");
        sendBroadcast(startActivity);
    }

    //send to rufus main activity
    private void sendMessagetoRufusMainActivity(final String userCommand){
        // The ordered broadcast's final receiver runs after all other receivers and reads what
        // they put into the result extras. getResultExtras(true) supplies an empty bundle when
        // none exists, so with no responder isRoblinStateIdle defaults to false and the command
        // becomes an abort with the disconnected message.
        final Intent intent = new Intent("roblinState");
        BroadcastReceiver roblinStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // get values from other receiver by calling getResultExtras
                Bundle extras = getResultExtras(true);
                boolean isRoblinIdle = extras.getBoolean("isRoblinStateIdle", false);
                if(isRoblinIdle){
                    updateStateMachine(userCommand);
                }
                else{
                    updateStateMachine("abort");
                    sendFeedbackToUser(getString(R.string.out_roblin_disconnected));
                }
            }
        };


        //communicate with main activity to check if training activity is alive
        sendOrderedBroadcast(intent, null, roblinStateReceiver, null, Activity.RESULT_OK, null, null);
    }

    //send message to Control panel activity
    private void sendMessageToControlPanel(String msg){
        // Element 0 is sent as the ordered broadcast's initial result data, so receivers see the
        // spoken command as result data.
        final String [] msgToControlPanel = {msg};
        final Intent intent = new Intent("VoiceMessageUpdates");

        BroadcastReceiver controlPanelStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // get values from other receiver by calling getResultExtras
                Bundle extras = getResultExtras(true);
                extras.putString("voice_msg", msg);

                // A missing controlPanelReady extra counts as not ready, and currentSpeed is then
                // null.
                boolean controlPanelReady = extras.getBoolean("controlPanelReady", false);
                String currentSpeed = extras.getString("currentSpeed");

                // The leash warning is checked before readiness, so no command reaches the state
                // machine while the leash is active.
                if(safetyLeashActivated){ //must always have priority over other commands
                    sendFeedbackToUser(getString(R.string.out_safety_leash_warning));
                }
                else if(controlPanelReady){ // control panel ready
                    // Only text equal to the call phrase, ignoring case, asks for the speed; any
                    // other command is passed to updateStateMachine.
                    if(msg.equalsIgnoreCase(getString(R.string.in_call_phrase))){
                        sendFeedbackToUser(getString(R.string.out_speed_msg)+currentSpeed);
                    }
                    else{
                        updateStateMachine(msg);
                    }
                }
                else{ //control panel not ready

                    //training is active?
                    if(runningActivity != States.TRAINING_INACTIVE){
                        sendFeedbackToUser(getString(R.string.out_roblin_disconnected));
                        // An unready panel during training aborts the state machine back to
                        // TRAINING_INACTIVE.
                        updateStateMachine("abort");
                        msgToControlPanel[0] = getString(R.string.in_stop_training);
                    }
                    else{ //not on, tell the user
                        sendFeedbackToUser(getString(R.string.out_training_inactive));
                    }
                }
            }
        };

        //communicate with the control panel to check if it is ready and pass on the command
        sendOrderedBroadcast(intent, null, controlPanelStateReceiver, null, Activity.RESULT_OK, msgToControlPanel[0], null);
    }


    //update stateMachine with user input
    private void updateStateMachine(String msg){
        // Commands are matched by substring in a fixed order and only the first match acts.
        // Increase and decrease only speak in ROBLIN_MOVING and change no state, and stop training
        // only speaks. The internal abort acts only when training is not inactive. Example: from
        // TRAINING_ACTIVE, start running gives ROBLIN_MOVING and stop running returns to
        // TRAINING_ACTIVE.
        if(msg.contains(getString(R.string.in_start_training))){ //start training session
            if(runningActivity == States.TRAINING_INACTIVE){
                sendFeedbackToUser(getString(R.string.out_start_training));
                runningActivity = States.TRAINING_ACTIVE;
                startTrainingActivity();
            }
            else{
                sendFeedbackToUser(getString(R.string.out_training_active));
            }

        }
        else if(msg.contains(getString(R.string.in_start_running))){ //start running

            // Start running while already in ROBLIN_MOVING gives no feedback.
            if(runningActivity == States.TRAINING_ACTIVE){
                sendFeedbackToUser(getString(R.string.out_start_running));
                runningActivity  = States.ROBLIN_MOVING;
            }
            else if(runningActivity == States.TRAINING_INACTIVE){
                sendFeedbackToUser(getString(R.string.out_training_inactive));
            }

        }
        else if(msg.contains(getString(R.string.in_stop_running))){//stop roblin running if active

            if(runningActivity == States.ROBLIN_MOVING){
                sendFeedbackToUser(getString(R.string.out_stop_running));
                runningActivity = States.TRAINING_ACTIVE;
            }
            else if(runningActivity == States.TRAINING_INACTIVE){
                sendFeedbackToUser(getString(R.string.out_training_inactive));
            }

        }
        else if(msg.contains(getString(R.string.in_increase_speed))){ //increase speed and it is running
            if(runningActivity == States.ROBLIN_MOVING){
                sendFeedbackToUser(getString(R.string.out_increase_speed));
            }

        }
        else if(msg.contains(getString(R.string.in_decrease_speed))){ //decrease and running
            if(runningActivity == States.ROBLIN_MOVING){
                sendFeedbackToUser(getString(R.string.out_decrease_speed));
            }
        }
        else if (msg.contains(getString(R.string.in_stop_training))) { //stop training
            // No state change here; the return to TRAINING_INACTIVE comes through the
            // EndTrainingActivity broadcast or an abort.
            sendFeedbackToUser(getString(R.string.out_stop_training));
            Log.d(LOG_TAG, "Ending training activity");

        }
        else if (msg.contains("abort") && runningActivity != States.TRAINING_INACTIVE) { //cut off running from ROBLIN
            runningActivity = States.TRAINING_INACTIVE;
            sendFeedbackToUser(getString(R.string.out_stop_training));
            Log.d(LOG_TAG, "Ending training activity");
        }

        Log.d(LOG_TAG, "onResult text=" + msg);
    }

    /**
     * userBeginAlert records whether the latest feedback could be spoken; while TTS is not ready
     * the message is dropped, and the intro is offered again at the next start of speech.
     */
    private void sendFeedbackToUser(String msg){
        if(SpeakerManager.ttsInitialized){
            userBeginAlert = true;
            SpeakerManager.speak(msg);
        }
        else
            userBeginAlert = false;
    }

    //Check if RUFUS App is Installed
    private boolean isRUFUSAppInstalled(){
        String uri = "com.locomotec.rufus";
        PackageManager pm = getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which is the
            // only path to false.
            pm.getPackageInfo(uri, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    //send message to pocket sphnix activity
    private void sendMessageToPocketSphinxActivity(String msg){
        // Broadcasts a status caption to whatever registered for this action, under the
        // caption_msg key.
        Intent intent = new Intent("speechRecognitionModelUpdate");
        intent.putExtra("caption_msg", msg);
        sendBroadcast(intent);
    }

    /**
     * Static so the task holds no implicit reference to the service; it reaches the service only
     * through the weak reference.
     */
    private static class setupTask extends AsyncTask<Void, Void, Exception> {
        WeakReference<VoiceService> activityReference;
        setupTask(VoiceService activity) {
            this.activityReference = new WeakReference<>(activity);
        }

        @Override
        protected Exception doInBackground(Void... params) {
            // Asset syncing and recognizer setup run on the worker thread; an IOException is
            // returned rather than thrown, and onPostExecute receives it on the main thread.
            try {
                Log.d(LOG_TAG, "Setup started");
                Assets assets = new Assets(activityReference.get());
                File assetDir = assets.syncAssets();
                activityReference.get().setupRecognizer(assetDir);

            } catch (IOException e) {
                return e;
            }
            return null;
        }
        @Override
        protected void onPostExecute(Exception result) {
            if (result != null) {
                Log.d(LOG_TAG, "Failed to init recognizer " + result);
                // the SCO receiver set this before the setup; cleared, the next connection tries again
                activityReference.get().setModelLoaded(false);
            } else {
                Log.d(LOG_TAG, "Setup finished: " );

                // On success listening starts for the first time through resetSpeechRecognizer;
                // only after that are the caption and the spoken ready prompt sent.
                activityReference.get().setModelLoaded(true);
                activityReference.get().resetSpeechRecognizer();

                activityReference.get().sendMessageToPocketSphinxActivity("Model is loaded successfully");

                //tell the user that the app is ready to use
                activityReference.get().sendFeedbackToUser(activityReference.get().getString(R.string.out_roblin_intro));
            }
        }
    }
}
