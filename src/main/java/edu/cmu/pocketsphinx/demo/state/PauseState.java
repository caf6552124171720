/*
 * A paused recognition state: only an image click does anything, switching the shared context back
 * to RecognizingState.
 */
package edu.cmu.pocketsphinx.demo.state;

public class PauseState implements RecognizeState {
    RecognizeContext context;
    public PauseState(RecognizeContext context){
        this.context = context;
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
        // Creates a new state object on every click.
        context.setState(new RecognizingState(context));
    }
}
