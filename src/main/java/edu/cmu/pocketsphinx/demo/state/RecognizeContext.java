/*
 * Holds the current recognition state, which the state objects replace through setState. Its own
 * event handlers have empty bodies.
 */
package edu.cmu.pocketsphinx.demo.state;

public class RecognizeContext implements RecognizeState {
    /**
     * Stays null until setState is first called.
     */
    RecognizeState state;

    public RecognizeState getState() {
        return state;
    }

    @Override
    public void processOnFling() {

    }

    @Override
    public void processOnReadResult(boolean isCorrect) {

    }

    @Override
    public void processOnTimeOut() {

    }

    @Override
    public void processOnClickImage() {

    }

    public void setState(RecognizeState state){
        this.state = state;
    }
}
