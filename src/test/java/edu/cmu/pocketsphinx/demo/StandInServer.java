package edu.cmu.pocketsphinx.demo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stub.StubServer;

/** Starts the stand-in server once at server.url, and waits on the app's background work. */
public class StandInServer {
    private static StubServer server;
    /** The last exception that ended a background thread since get(). */
    public static volatile Throwable workerCrash;

    public static synchronized StubServer get() throws Exception {
        workerCrash = null;
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> workerCrash = e);
        if (server == null) {
            URI uri = URI.create(System.getProperty("server.url"));
            server = StubServer.start(uri.getHost(), uri.getPort(),
                    new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8));
        }
        server.down.clear();
        return server;
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Waits for the next screen the activity starts, passing over permission requests. */
    public static Intent awaitScreen(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        await(() -> {
            Intent i;
            while ((i = shadowOf(activity).getNextStartedActivity()) != null) {
                if (i.getComponent() != null) {
                    next[0] = i;
                    return true;
                }
            }
            return false;
        });
        return next[0];
    }

    /** The message of the latest dialog, or null. */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /**
     * Runs the main looper until condition holds (background threads post to it), at most 15 s;
     * the looper's clock moves 50 ms for each 20 ms waited.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
