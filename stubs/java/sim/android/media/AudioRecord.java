/*
 * Stand-in for sim.android.media.AudioRecord, the recorder class that jali-cmusphinx's
 * SpeechRecognizer records through and that neither its jar nor its POM brings. It passes each
 * call the recogniser makes on to android.media.AudioRecord.
 */
package sim.android.media;

public class AudioRecord {
    private final android.media.AudioRecord record;

    public AudioRecord(int audioSource, int sampleRateInHz, int channelConfig, int audioFormat, int bufferSizeInBytes) {
        record = new android.media.AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes);
    }

    public int getState() {
        return record.getState();
    }

    public void release() {
        record.release();
    }

    public void startRecording() {
        record.startRecording();
    }

    public int getRecordingState() {
        return record.getRecordingState();
    }

    public void stop() {
        record.stop();
    }

    public int read(short[] audioData, int offsetInShorts, int sizeInShorts) {
        return record.read(audioData, offsetInShorts, sizeInShorts);
    }
}
