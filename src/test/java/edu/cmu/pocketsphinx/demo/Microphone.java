package edu.cmu.pocketsphinx.demo;

import org.robolectric.shadows.ShadowAudioRecord;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.atomic.AtomicInteger;

/** The device's microphone under Robolectric: says a 16 kHz mono 16-bit WAV again and again, in real time. */
public class Microphone {
    static volatile short[] sound = new short[0];
    static final AtomicInteger position = new AtomicInteger();

    static void install() {
        sound = new short[0];
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
                short[] s = sound;
                for (int i = 0; i < size; i++) {
                    data[offset + i] = s.length == 0 ? 0 : s[position.getAndIncrement() % s.length];
                }
                try {
                    Thread.sleep(size / 16);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }

    /** Says the WAV's samples (after its 44-byte header); an empty array is silence. */
    static void say(byte[] wav) {
        short[] samples = new short[Math.max(0, (wav.length - 44) / 2)];
        if (samples.length > 0) {
            ByteBuffer.wrap(wav, 44, wav.length - 44).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
        }
        position.set(0);
        sound = samples;
    }
}
