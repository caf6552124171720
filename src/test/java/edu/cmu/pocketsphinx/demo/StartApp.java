/*
 * Runs the app as a scripted session. It grants permissions, feeds the Microphone, pauses
 * animation frames, gives every media file a 200 ms length and launches through LaunchTest.launch.
 * Each step in the "steps" property acts on the current screen. Two seconds of app time then pass,
 * and every activity started meanwhile is built and becomes current. The screen it covered goes on
 * a stack, and finished screens are popped back off. After each step the visible texts of the
 * current screen, its dialog and the latest toast are printed.
 */
package edu.cmu.pocketsphinx.demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The app's start under its host: launches the manifest's launcher activity in Robolectric and
 * prints the texts its screen shows. Run with: mvn -q test -Dtest=StartApp
 * A person drives it with -Dsteps="step;step;...", each step one of: type:ID=TEXT, click:ID,
 * item:LIST_ID=POSITION, longitem:LIST_ID=POSITION, dialog:BUTTON_TEXT, menu:ITEM_ID,
 * say:FILE.wav (16 kHz mono 16-bit, said again and again into the microphone until the next say;
 * "say:" alone is silence), wait:SECONDS, back.
 * After each step the newest screen the app opened, and has not closed, is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET,
                android.Manifest.permission.RECORD_AUDIO);
        Microphone.install();
        // animation frames follow the looper's clock, so the countdown lasts its seconds
        ShadowChoreographer.setPaused(true);
        // MediaInfo(200, 0) means a 200 ms duration with no preparation delay, for any data
        // source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        Activity screen = LaunchTest.launch();
        java.util.Deque<Activity> opened = new java.util.ArrayDeque<>();
        show(screen);
        for (String step : System.getProperty("steps", "").split(";")) {
            if (step.trim().isEmpty()) continue;
            System.out.println("> " + step);
            // Only the first ":" and the first "=" split a step. For example, "type:edit_name=a=b"
            // sets the text "a=b" on edit_name. A step without ":" gets arg [""].
            String[] s = step.trim().split(":", 2);
            String[] arg = (s.length > 1 ? s[1] : "").split("=", 2);
            switch (s[0]) {
                case "type": ((TextView) screen.findViewById(id(arg[0]))).setText(arg[1]); break;
                case "click": screen.findViewById(id(arg[0])).performClick(); break;
                case "item": case "longitem": {
                    AdapterView<?> list = screen.findViewById(id(arg[0]));
                    int p = Integer.parseInt(arg[1]);
                    // The row is built afresh by the adapter, not taken from the shown list, and
                    // its position doubles as its id.
                    View row = list.getAdapter().getView(p, null, list);
                    if (s[0].equals("item")) list.performItemClick(row, p, p);
                    else list.getOnItemLongClickListener().onItemLongClick(list, row, p, p);
                    break;
                }
                // Every TextView in the latest dialog whose text equals the argument exactly is
                // clicked, buttons included.
                case "dialog": click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), arg[0]); break;
                case "menu": {
                    android.widget.PopupMenu popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
                    // The latest popup menu wins only if it holds the item; otherwise the
                    // activity's options menu is used.
                    if (popup != null && popup.getMenu().findItem(id(arg[0])) != null) popup.getMenu().performIdentifierAction(id(arg[0]), 0);
                    else shadowOf(screen).clickMenuItem(id(arg[0]));
                    break;
                }
                case "say": Microphone.say(arg[0].isEmpty() ? new byte[0] : Files.readAllBytes(Paths.get(arg[0]))); break;
                case "wait": run(Double.parseDouble(arg[0])); break;
                case "back": ((ComponentActivity) screen).getOnBackPressedDispatcher().onBackPressed(); break;
                default: System.out.println("unknown step " + s[0]);
            }
            run(2);
            Intent next;
            // Intents without a component are skipped; awaitScreen treats these as permission
            // requests.
            while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
                if (next.getComponent() == null) continue;
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                opened.push(screen);
                screen = Robolectric.buildActivity(cls, next).setup().get();
                run(2);
            }
            while (screen.isFinishing() && !opened.isEmpty()) screen = opened.pop();
            show(screen);
        }
    }

    /** Lets the app run for the given seconds of its clock (background threads and the main looper). */
    static void run(double seconds) throws InterruptedException {
        // The step takes seconds×400 ms of wall time. await advances the looper 50 ms per roughly
        // 20 ms of sleep, so run(2) waits 800 ms, about 40 rounds, which is about 2000 ms on the
        // app clock.
        long end = System.currentTimeMillis() + (long) (seconds * 400);
        StandInServer.await(() -> System.currentTimeMillis() >= end);
    }

    static int id(String name) throws Exception {
        // Looks up R.id by field name; an unknown name throws NoSuchFieldException.
        return R.id.class.getField(name).getInt(null);
    }

    static void click(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) view.performClick();
        else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) click(((ViewGroup) view).getChildAt(i), text);
        }
    }

    static void show(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog is printed only while it is showing and is either unowned or owned by this
        // screen.
        if (dialog != null && dialog.isShowing() && (dialog.getOwnerActivity() == null || dialog.getOwnerActivity() == screen)) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView());
        }
        // The latest toast stays latest until another is shown, so it is printed again after later
        // steps.
        if (ShadowToast.getLatestToast() != null) System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
    }

    static void print(View view) {
        // Hidden or gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text falls back to the hint.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) System.out.println(shown);
        }
        // AdapterView is a ViewGroup too. Handling it first, with else-if, prints its rows once,
        // by index, from the adapter rather than from its children.
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                System.out.print("[" + i + "] ");
                print(list.getAdapter().getView(i, null, list));
                System.out.println();
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
