/*
 * Starts the app from its launcher intent and checks the first-run agreement dialog, its refuse
 * button and its service-agreement link. It also checks the fling toast on the gesture screen.
 * Idling the main looper after a dialog button lets queued work run before the finishing and
 * relaunch checks.
 */
package edu.cmu.pocketsphinx.demo;

import static edu.cmu.pocketsphinx.demo.StandInServer.awaitScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import edu.cmu.pocketsphinx.demo.activity.GestureTestActivity;
import edu.cmu.pocketsphinx.demo.activity.ServiceProtocolActivity;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * The activity class is looked up from the package's launch intent, so the test follows the
     * manifest. asSubclass throws if the launcher is not an Activity.
     */
    static Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("edu.cmu.pocketsphinx.demo");
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void launcherShowsLoginAndAgreementOnce() throws Exception {
        Activity activity = launch();
        assertEquals("登录", ((TextView) activity.findViewById(R.id.btn_login)).getText().toString());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Accepting the agreement and then idling the main looper means the second launch below
        // shows no dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // reset clears the last dialog, so a null afterwards means the second launch showed none.
        ShadowDialog.reset();
        launch();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void refusingTheAgreementClosesTheAppAndItsLinkOpensTheServiceAgreement() throws Exception {
        Activity activity = launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class)[0].onClick(message);
        Intent started = awaitScreen(activity);
        assertEquals(ServiceProtocolActivity.class.getName(), started.getComponent().getClassName());
        ServiceProtocolActivity agreement = Robolectric.buildActivity(ServiceProtocolActivity.class, started).setup().get();
        assertTrue(((TextView) agreement.findViewById(R.id.text_service_protocol)).getText().toString().contains("总则"));
        agreement.findViewById(R.id.service_back_button).performClick();
        assertTrue(agreement.isFinishing());

        // The dialog belongs to the launcher activity, so refusing finishes that activity.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gestureScreenReportsAFling() {
        GestureTestActivity activity = Robolectric.buildActivity(GestureTestActivity.class).setup().get();
        // The finger goes down at x 100, moves to 300 after 10 ms and lifts at 500 after 20 ms.
        // That is 400 pixels across in 20 ms with no vertical change, which the screen reports as
        // a fling.
        long t = SystemClock.uptimeMillis();
        activity.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        activity.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 300, 100, 0));
        activity.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 500, 100, 0));
        assertEquals("快速滑动", ShadowToast.getTextOfLatestToast());
    }
}
