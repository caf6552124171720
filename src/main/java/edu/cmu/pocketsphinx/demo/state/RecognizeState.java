/*
 * Events a recognition state reacts to: fling, read result, timeout, image click.
 */
package edu.cmu.pocketsphinx.demo.state;

public interface RecognizeState {
    void processOnFling();

    void processOnReadResult(boolean isCorrect);

    void processOnTimeOut();

    void processOnClickImage();
}
