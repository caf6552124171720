/*
 * Sets up Bluetooth headset audio as soon as it is constructed. It takes the default adapter and
 * its bonded devices, then asks for a headset profile proxy whose listener, once connected, tries
 * to start voice recognition on the paired devices. A receiver registered for SCO audio state
 * changes turns on SCO routing and communication mode when the link comes up. The constructor's
 * last step asks the AudioManager to start SCO, which is what produces that state change.
 */
package edu.cmu.pocketsphinx.demo;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.util.Log;

import java.util.Iterator;
import java.util.Set;

/*
Initialize bluetooth service and set up broadcast receivers
 */
public class BluetoothService {

    public static final String TAG = BluetoothService.class.getSimpleName();

    private Set<BluetoothDevice> pairedDevices;
    private BluetoothAdapter btAdapter;
    private BluetoothHeadset btHeadset;

    private AudioManager mAudioManager;
    private BroadcastReceiver mBroadcastReceiver;

    /**
     * The steps run in this order so the receiver is already registered when initAudioManager
     * calls startBluetoothSco and the resulting state broadcast arrives; the receiver reads
     * mAudioManager, which only that last step assigns.
     */
    public BluetoothService(Context context) {
        initBluetooth(context);
        initBroadcastReceiver(context);
        initAudioManager(context);
    }

    private void initBluetooth(Context context) {
        // get bluetooth adapter
        btAdapter = BluetoothAdapter.getDefaultAdapter();
        // null on a device without Bluetooth
        if (btAdapter == null) return;

        // get paired devices
        pairedDevices = btAdapter.getBondedDevices();

        // The callbacks arrive asynchronously after getProfileProxy, so btHeadset stays null until
        // onServiceConnected, and startVoice is only reached from there once the proxy exists.
        BluetoothProfile.ServiceListener mProfileListener = new BluetoothProfile.ServiceListener() {
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                if (profile == BluetoothProfile.HEADSET) {
                    Log.i(TAG, "Connected to headset profile");
                    btHeadset = (BluetoothHeadset) proxy;
                    startVoice();
                }
            }
            public void onServiceDisconnected(int profile) {
                if (profile == BluetoothProfile.HEADSET) {
                    Log.i(TAG, "Disconnected from headset profile");
                    btHeadset = null;
                }
            }
        };

        // establish connection to the proxy
        btAdapter.getProfileProxy(
                context,
                mProfileListener,
                BluetoothProfile.HEADSET);
    }

    private void initBroadcastReceiver(Context context) {
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // -1 is returned when the extra is missing and matches no SCO state constant, so
                // such an intent changes no routing.
                int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
                Log.d("BT microphone","Audio SCO state: " + state);
                /*
                * Once the SCO connection to the bluetooth device is established,
                * route audio over it in communication mode.
                */
                if(state == AudioManager.SCO_AUDIO_STATE_CONNECTED){

                    mAudioManager.setBluetoothScoOn(true);
                    mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);

                    Log.d("BT microphone", "SCO state " + mAudioManager.isBluetoothScoOn());
                    Log.d("BT microphone", "audio mode " + mAudioManager.getMode());
                }
            }
        };

        context.registerReceiver(mBroadcastReceiver, new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED));
    }

    private void initAudioManager(Context context) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.startBluetoothSco();
    }

    /**
     * Walks the bonded devices in set iteration order and stops at the first one for which the
     * headset proxy reports that voice recognition started; if none accepts, the loop ends without
     * logging anything.
     */
    private void startVoice() {
        // initiate voice recognition
        if(btAdapter.isEnabled()) {
            if(btHeadset == null) {
                Log.e(TAG, "Failed to start voice recognition: btHeadset null");
                return;
            }

            for(BluetoothDevice tryDevice : pairedDevices)
                if(btHeadset.startVoiceRecognition(tryDevice)) {
                    Log.i(TAG, "Started voice recognition on " + tryDevice.getName());
                    break;
                }
        } else {
            Log.e(TAG, "Failed to start voice recognition: btAdapter not enabled");
        }
    }

    /**
     * Returns the same instance that was registered in the constructor, which is the reference
     * unregisterReceiver needs.
     */
    public BroadcastReceiver getmBroadcastReceiver() {
        return mBroadcastReceiver;
    }
}
