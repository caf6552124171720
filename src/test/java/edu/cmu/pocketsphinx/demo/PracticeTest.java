/*
 * These Robolectric tests drive PocketSphinxActivity with a word list passed in its intent and
 * check what it shows and stores. setUp writes a username and a current role into the "userinfo"
 * preferences, grants RECORD_AUDIO and installs the Microphone. Each test then plays a WAV into
 * the microphone, or calls onPartialResult directly, and uses StandInServer.await to run the main
 * looper until a view, the role read back from preferences, or the server's state reaches the
 * expected value.
 */
package edu.cmu.pocketsphinx.demo;

import static edu.cmu.pocketsphinx.demo.StandInServer.await;
import static edu.cmu.pocketsphinx.demo.StandInServer.awaitScreen;
import static edu.cmu.pocketsphinx.demo.StandInServer.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import edu.cmu.pocketsphinx.Hypothesis;
import edu.cmu.pocketsphinx.demo.game.RoleCharacter;
import stub.StubServer;

/** Speech practice with the real recogniser; the microphone plays espeak-ng speech (16 kHz mono) in real time. */
@RunWith(RobolectricTestRunner.class)
public class PracticeTest {
    /**
     * The preferences that setUp seeds with the username and role. role() and the display-mode
     * assertions read them back.
     */
    SharedPreferences userinfo;
    StubServer server;
    PocketSphinxActivity practice;
    /**
     * Kept so that a test can pause and resume the running activity.
     */
    ActivityController<PocketSphinxActivity> controller;

    @Before
    public void setUp() throws Exception {
        // get() clears the server's down set and workerCrash, so failures that one test sets up do
        // not leak into the next.
        server = StandInServer.get();
        userinfo = RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0);
        userinfo.edit().putString("username", "ivy").commit();
        RoleCharacter role = RoleCharacter.convertVoToCharacter(CharacterTest.serverRole("ivy", "Speaker", 0));
        RoleCharacter.copyToCurrentSp(role, userinfo);
        RoleCharacter.addOneRoleToSp(role, Robolectric.buildActivity(Activity.class).get());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // animation frames follow the looper's clock, so the countdown lasts its seconds
        ShadowChoreographer.setPaused(true);
        // install empties the sound, so until a test calls say, each read gives zeros (silence).
        Microphone.install();
    }

    /** Says word again and again: its recording, with silence before and after. */
    static void say(String word) throws Exception {
        // A missing /speech/WORD.wav resource gives a null stream, and readAllBytes then throws
        // NullPointerException.
        try (InputStream in = PracticeTest.class.getResourceAsStream("/speech/" + word + ".wav")) {
            // Microphone.say drops the 44-byte header and restarts playback from the first sample.
            Microphone.say(in.readAllBytes());
        }
    }

    PocketSphinxActivity practise(String... words) {
        return practiseIn("fruit", "1", words);
    }

    /**
     * setup() takes the activity through create, start and resume, so it is live when this
     * returns. The words are passed in order as the "wordList" extra.
     */
    PocketSphinxActivity practiseIn(String category, String categoryId, String... words) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PocketSphinxActivity.class)
                .putStringArrayListExtra("wordList", new ArrayList<>(Arrays.asList(words)))
                .putExtra("categoryName", category).putExtra("categoryId", categoryId);
        controller = Robolectric.buildActivity(PocketSphinxActivity.class, intent).setup();
        practice = controller.get();
        return practice;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads the role from preferences on every call, so awaits see whatever the activity has
     * written since.
     */
    RoleCharacter role() {
        return RoleCharacter.getCharacterFromShare(userinfo);
    }

    @Test
    public void sayingTheWordScoresItAndMovesOn() throws Exception {
        PocketSphinxActivity screen = practise("apple", "banana");
        // The test waits for the first word and its translation before speaking, so the recording
        // is heard while "apple" is the target. The expected result is 10 gold and 1 experience.
        await(() -> "apple".equals(text(screen, R.id.text_word)) && "苹果".equals(text(screen, R.id.text_word_cn)));
        say("apple");
        await(() -> role().getWordMapList().containsKey("apple"));
        assertEquals(10, role().getGold().intValue());
        assertEquals(1, role().getExperience().intValue());
        await(() -> "banana".equals(text(screen, R.id.text_word)));
    }

    @Test
    public void afterAPauseTheClockTicksAgainAndTheButtonsStepOn() throws Exception {
        PocketSphinxActivity screen = practise("apple", "banana");
        await(() -> screen.isRecognizing);
        controller.pause();
        // Two seconds of looper time pass while the activity is paused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        controller.resume();
        ((TextView) screen.findViewById(R.id.text_time)).setText("");
        // text_time is blanked by hand first, so this wait only passes once something writes the
        // countdown again after resume.
        await(() -> !text(screen, R.id.text_time).isEmpty());
        click(screen, R.id.btn_down);
        await(() -> "banana".equals(text(screen, R.id.text_word)));
    }

    @Test
    public void aWordWithoutATranslationIsStillPractised() throws Exception {
        // Any path starting with this answers 404 from the server. The word must still advance,
        // its translation stays empty, and no background thread may have died.
        server.down.add("/member/word_cn/gettranslate/");
        PocketSphinxActivity screen = practise("apple", "banana");
        say("apple");
        await(() -> "banana".equals(text(screen, R.id.text_word)));
        assertEquals("", text(screen, R.id.text_word_cn));
        assertNull(StandInServer.workerCrash);
    }

    @Test
    public void twoQueuedEventsForOneCorrectReadPayItOnceAndMoveOnOnce() throws Exception {
        PocketSphinxActivity screen = practiseIn("s1", "4", "one", "two");
        await(() -> screen.isRecognizing);
        // Both events are queued before the looper runs. The test expects a single payment of 10
        // gold and 1 experience, and no dialog.
        screen.onPartialResult(new Hypothesis("one", 0, 0));
        screen.onPartialResult(new Hypothesis("one", 0, 0));
        await(() -> "two".equals(text(screen, R.id.text_word)));
        assertEquals(10, role().getGold().intValue());
        assertEquals(1, role().getExperience().intValue());
        assertEquals(null, titleOfLatestDialog());
    }

    @Test
    public void listenStopsAndTheButtonsStepThroughTheWordsAndDisplayModes() throws Exception {
        PocketSphinxActivity screen = practise("apple", "banana");
        await(() -> "苹果".equals(text(screen, R.id.text_word_cn)));
        click(screen, R.id.btn_audio_test);
        await(() -> screen.findViewById(R.id.btn_down).getVisibility() == View.VISIBLE);
        click(screen, R.id.btn_down);
        await(() -> "banana".equals(text(screen, R.id.text_word)) && "香蕉".equals(text(screen, R.id.text_word_cn)));
        // On the last word, btn_down leaves the word at "banana".
        click(screen, R.id.btn_down);
        assertEquals("banana", text(screen, R.id.text_word));
        click(screen, R.id.btn_up);
        assertEquals("apple", text(screen, R.id.text_word));
        click(screen, R.id.btn_show_word);
        // showWordState is expected to become 2 after one click, which hides image_word.
        await(() -> userinfo.getInt("showWordState", -1) == 2);
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.image_word).getVisibility());
    }

    @Test
    public void anotherWordScoresNothingAndTheCountdownCostsHealth() throws Exception {
        PocketSphinxActivity screen = practise("apple", "banana");
        say("orange");
        // Health only drops through the countdown, so this wait depends on the paused
        // Choreographer keeping the countdown's timing. The wrong word scores nothing and the word
        // stays.
        await(() -> role().getHealth() < 100);
        assertEquals(99, role().getHealth().intValue());
        assertTrue(role().getWordMapList().isEmpty());
        assertEquals(0, role().getGold().intValue());
        assertEquals("apple", text(screen, R.id.text_word));
    }

    @Test
    public void theLastWordOfAStudyCategoryEndsWithASummaryUnlocksTheNextAndBackReturnsToTheMainScreen() throws Exception {
        PocketSphinxActivity screen = practiseIn("s1", "4", "one");
        // The menu item stores "word_only" under group_show_image_word_show.
        shadowOf(screen).clickMenuItem(R.id.item_only_word);
        assertEquals("word_only", userinfo.getString("group_show_image_word_show", ""));
        say("one");
        await(() -> "结算:".equals(titleOfLatestDialog()));
        // The summary dialog must stay showing after this late null event.
        screen.onPartialResult(null); // a recogniser event still queued after the last word
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        long roleId = role().getId();
        // locks maps role id to category name to value. The unlock path stores its last segment as
        // an int, and 0 is expected here for "s2".
        await(() -> Integer.valueOf(0).equals(server.locks.getOrDefault(roleId, java.util.Collections.emptyMap()).get("s2")));
        screen.getOnBackPressedDispatcher().onBackPressed();
        // awaitScreen skips started intents that have no component.
        Intent main = awaitScreen(screen);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getStringExtra("key_category_item_vo").contains("s1"));
    }

    @Test
    public void aSecondPassPaysItsCountLessOneOncePerDay() throws Exception {
        RoleCharacter role = role();
        // The role is seeded with a first pass of apple at 1 and a second pass at 10. Per the test
        // name, the pay is 10 − 1 = 9 gold with no experience, and the second-pass entry is
        // expected to read 109 afterwards.
        role.getWordMapList().put("apple", 1);
        role.getWordMapListSecond().put("apple", 10);
        RoleCharacter.copyToCurrentSp(role, userinfo);
        practise("apple", "banana");
        say("apple");
        await(() -> role().getWordMapListSecond().get("apple") == 109);
        assertEquals(9, role().getGold().intValue());
        assertEquals(0, role().getExperience().intValue());
    }

    static String titleOfLatestDialog() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog == null) return null;
        // Gives null when there is no dialog, or when the dialog has no appcompat alertTitle view.
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        return title == null ? null : title.getText().toString();
    }
}
