/*
 * An active recognition state: a fling pauses it by installing a PauseState in the shared context.
 */
package edu.cmu.pocketsphinx.demo.state;

public class RecognizingState implements RecognizeState {
    RecognizeContext context;

    public RecognizingState(RecognizeContext context) {
        this.context = context;
    }

    @Override
    public void processOnFling() {
        // PauseState's image click later swaps back to a new RecognizingState.
        context.setState(new PauseState(context));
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
}
