/*
 * Drives MainActivity with its five bottom-navigation pages, and WordsActivity, under Robolectric.
 * setUp stores the username hana and a fresh Scholar role with 0 gold as the current role. Helpers
 * open the main screen with version extras, fetch the page in frame_layout, and wait for a list to
 * reach a given row count before laying its rows out. Tests vary the server through server.zips
 * and server.down, and a test that changes zips undoes it in finally.
 */
package edu.cmu.pocketsphinx.demo;

import static edu.cmu.pocketsphinx.demo.StandInServer.await;
import static edu.cmu.pocketsphinx.demo.StandInServer.awaitScreen;
import static edu.cmu.pocketsphinx.demo.StandInServer.click;
import static edu.cmu.pocketsphinx.demo.StandInServer.dialogText;
import static edu.cmu.pocketsphinx.demo.StandInServer.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import edu.cmu.pocketsphinx.demo.activity.CharacterActivity;
import edu.cmu.pocketsphinx.demo.activity.LoginActivity;
import edu.cmu.pocketsphinx.demo.activity.WordsActivity;
import edu.cmu.pocketsphinx.demo.fragment.HomeFragment;
import edu.cmu.pocketsphinx.demo.fragment.LibraryFragment;
import edu.cmu.pocketsphinx.demo.fragment.MeFragment;
import edu.cmu.pocketsphinx.demo.fragment.ShopFragment;
import edu.cmu.pocketsphinx.demo.fragment.StudyFragment;
import edu.cmu.pocketsphinx.demo.game.RoleCharacter;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    SharedPreferences userinfo;
    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.get();
        userinfo = RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0);
        userinfo.edit().putString("username", "hana").commit();
        // The role is created on the server for hana and copied in as the current role before any
        // screen is opened.
        RoleCharacter.copyToCurrentSp(RoleCharacter.convertVoToCharacter(CharacterTest.serverRole("hana", "Scholar", 0)), userinfo);
    }

    /**
     * The version and versionLink extras decide the upgrade dialog. In these tests, 1.3 with a
     * link shows it, while 1.2, or a missing link, does not.
     */
    static MainActivity main(String version, String link) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("username", "hana").putExtra("version", version).putExtra("versionLink", link);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static Fragment page(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    /**
     * Waits until the current page has a view and the list with this id has exactly rows entries,
     * then populates the row views so that getChildAt works. The page may still be loading when
     * this is called.
     */
    static ListView list(MainActivity main, int id, int rows) throws Exception {
        await(() -> page(main).getView() != null && ((ListView) page(main).getView().findViewById(id)).getCount() == rows);
        ListView list = page(main).getView().findViewById(id);
        shadowOf(list).populateItems();
        return list;
    }

    static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void mainScreenTabsSheetUpgradePromptAndBack() throws Exception {
        MainActivity main = main("1.3", "http://example.com");
        // The library page is shown when no page is asked for.
        await(() -> page(main) instanceof LibraryFragment);
        assertEquals("检测到已有新版本，是否立即更新?", dialogText());

        int[] items = {R.id.study, R.id.mine, R.id.home, R.id.shop, R.id.library};
        Class<?>[] pages = {StudyFragment.class, MeFragment.class, HomeFragment.class, ShopFragment.class, LibraryFragment.class};
        // Each item must switch the page to its fragment. index is copied because the lambda needs
        // an effectively final value.
        for (int i = 0; i < items.length; i++) {
            main.findViewById(R.id.bottomNavigationView).findViewById(items[i]).performClick();
            int index = i;
            await(() -> pages[index].isInstance(page(main)));
        }

        click(main, R.id.fab);
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.layoutVideo).performClick();
        assertEquals("Upload a Video is clicked", ShadowToast.getTextOfLatestToast());
        // Picking an item in the bottom sheet also dismisses it.
        assertFalse(sheet.isShowing());
        click(main, R.id.fab);
        sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.cancelButton).performClick();
        assertFalse(sheet.isShowing());

        main.onBackPressed();
        // Back from the main screen returns to the role hub and finishes this activity.
        assertEquals(CharacterActivity.class.getName(), awaitScreen(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void startShowsTheAskedPageTakesTheInsetsAndPassesOverAMissingLinkAndAFlingWithoutItsDown() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("username", "hana").putExtra("version", "1.3").putExtra("default_show", "StudyFragment");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        await(() -> page(main) instanceof StudyFragment);
        // No versionLink extra is given, so even with version 1.3 no upgrade dialog appears.
        assertEquals(null, dialogText());
        View drawer = main.findViewById(R.id.drawer_layout);
        ViewCompat.dispatchApplyWindowInsets(drawer, new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(0, 40, 0, 20)).build());
        // The top system-bar inset of 40 becomes the drawer's top padding.
        assertEquals(40, drawer.getPaddingTop());
        // A fling whose first event is null is passed over and returns false.
        assertFalse(main.new MyLestener().onFling(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 900, 10, 0), 3000, 0));
    }

    @Test
    public void libraryDownloadsACategoryThenOpensItsWords() throws Exception {
        MainActivity main = main("1.2", "http://example.com");
        ListView list = list(main, R.id.list_lib_item, 2);
        assertEquals("fruit", text(list.getChildAt(0), R.id.text_category));
        await(() -> {
            // The second row's level is filled in after the rows first appear. The rows are
            // therefore repopulated on each poll until that row reads lv:2.
            shadowOf(list).populateItems();
            return text(list.getChildAt(1), R.id.text_category_level).equals("lv:2");
        });

        // The first click downloads and unpacks the fruit image and audio archives into the files
        // dir. A .flag file per archive marks it as unpacked, and the .zip is removed afterwards.
        shadowOf(list).performItemClick(0);
        File files = main.getFilesDir();
        await(() -> "加载完成".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new File(files, "image/fruit_image/apple.png").exists());
        assertTrue(new File(files, "audio/english/english_fruit_audio/banana.wav").exists());
        assertTrue(new File(files, "image/fruit_image/fruit_image.flag").exists());
        assertFalse(new File(files, "image/fruit_image/fruit_image.zip").exists());

        // Once the archives are unpacked, the same click opens the word list with the category's
        // id and name.
        shadowOf(list).performItemClick(0);
        Intent words = awaitScreen(main);
        assertEquals(WordsActivity.class.getName(), words.getComponent().getClassName());
        assertEquals("1", words.getStringExtra("categoryId"));
        assertEquals("fruit", words.getStringExtra("categoryName"));
    }

    @Test
    public void aCutShortZipIsDroppedWithoutAFlag() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // One entry of 4096 seeded random bytes barely compresses. The archive is therefore well
        // over 2000 bytes, and cutting it there ends inside the entry data.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("apple.png"));
            byte[] noise = new byte[4096];
            new Random(1).nextBytes(noise);
            zip.write(noise);
        }
        // Only the image archive is cut short. The audio archive still unpacks and gets its flag,
        // while the image archive leaves neither a flag nor a zip behind.
        server.zips.put("fruit_image.zip", Arrays.copyOf(bytes.toByteArray(), 2000));
        try {
            MainActivity main = main("1.2", "http://example.com");
            ListView list = list(main, R.id.list_lib_item, 2);
            shadowOf(list).performItemClick(0);
            await(() -> "加载完成".equals(ShadowToast.getTextOfLatestToast()));
            File files = main.getFilesDir();
            assertTrue(new File(files, "audio/english/english_fruit_audio/english_fruit_audio.flag").exists());
            assertFalse(new File(files, "image/fruit_image/fruit_image.flag").exists());
            assertFalse(new File(files, "image/fruit_image/fruit_image.zip").exists());
        } finally {
            // The entry is removed again so the cut archive is not served to later tests.
            server.zips.remove("fruit_image.zip");
        }
    }

    @Test
    public void aFailedCountLeavesTheLibraryAndStudyRowsAsTheyAre() throws Exception {
        // Requests to the count path fail, yet both lists must keep their two rows and no worker
        // crash may be recorded.
        server.down.add("/member/category/listcount0/");
        MainActivity main = main("1.2", "http://example.com");
        list(main, R.id.list_lib_item, 2);
        for (int i = 0; i < 20; i++) await(() -> true);
        assertNull(StandInServer.workerCrash);
        main.findViewById(R.id.bottomNavigationView).findViewById(R.id.study).performClick();
        ListView list = list(main, R.id.list_lib_item_study, 2);
        for (int i = 0; i < 20; i++) await(() -> true);
        assertNull(StandInServer.workerCrash);
        shadowOf(list).populateItems();
        assertEquals("s1", text(list.getChildAt(0), R.id.text_category));
    }

    @Test
    public void studyListsThePataCategoriesByName() throws Exception {
        MainActivity main = main("1.2", "http://example.com");
        main.findViewById(R.id.bottomNavigationView).findViewById(R.id.study).performClick();
        await(() -> page(main) instanceof StudyFragment);
        ListView list = list(main, R.id.list_lib_item_study, 2);
        // The rows come in name order, s1 then s2.
        assertEquals("s1", text(list.getChildAt(0), R.id.text_category));
        assertEquals("s2", text(list.getChildAt(1), R.id.text_category));
    }

    @Test
    public void mineStoresTheSettingsAndLogsOut() throws Exception {
        // A stored disable value must show as the checked radio button when the page opens.
        userinfo.edit().putString("group_radio_audio_auto", "disable").commit();
        MainActivity main = main("1.2", "http://example.com");
        main.findViewById(R.id.bottomNavigationView).findViewById(R.id.mine).performClick();
        await(() -> page(main) instanceof MeFragment && page(main).getView() != null);
        assertTrue(((RadioButton) main.findViewById(R.id.auto_audio_disable)).isChecked());
        click(main, R.id.show_word);
        assertEquals("word_only", userinfo.getString("group_show_image_word_show", ""));
        int before = Integer.parseInt(((TextView) main.findViewById(R.id.edit_progress_max)).getText().toString());
        click(main, R.id.btn_progress_max_add);
        // Add and reduce step progressMaxValue by one from the shown value. An empty field is
        // refused with a toast and leaves the stored value unchanged.
        assertEquals(before + 1, userinfo.getInt("progressMaxValue", 0));
        click(main, R.id.btn_progress_max_reduce);
        assertEquals(before, userinfo.getInt("progressMaxValue", 0));
        type(main, R.id.edit_progress_max, "");
        click(main, R.id.btn_progress_max_add);
        assertEquals("请输入数字", ShadowToast.getTextOfLatestToast());
        assertEquals(before, userinfo.getInt("progressMaxValue", 0));
        // The English subscription text is filled in later, so the test polls for it.
        await(() -> "英语订阅还有0天过期".equals(((TextView) main.findViewById(R.id.text_language_eng)).getText().toString()));
        click(main, R.id.btn_logout);
        assertEquals(LoginActivity.class.getName(), awaitScreen(main).getComponent().getClassName());
    }

    @Test
    public void homeDownloadsAndUnpacksTheResourcesAndStoresTheThreshold() throws Exception {
        MainActivity main = main("1.2", "http://example.com");
        main.findViewById(R.id.bottomNavigationView).findViewById(R.id.home).performClick();
        await(() -> page(main) instanceof HomeFragment && page(main).getView() != null);
        File zip = new File(main.getFilesDir(), "resource.zip");
        java.nio.file.Files.write(zip.toPath(), new byte[3_000_000]); // an older, longer download
        click(main, R.id.btn_download);
        await(zip::exists);
        // The file may exist before writing ends, so completion is taken as the progress bar no
        // longer being visible.
        await(() -> main.findViewById(R.id.progress_bar_home).getVisibility() != android.view.View.VISIBLE);
        // The file must have exactly the served archive's length, so the longer old file was
        // replaced, not kept or appended to.
        assertEquals(server.zips.get("resource.zip").length, zip.length());
        click(main, R.id.btn_unzip);
        // Unzipping puts entries straight into the files dir, so orange.wav and apple.png appear
        // at its top level.
        await(() -> new File(main.getFilesDir(), "orange.wav").exists());
        assertTrue(new File(main.getFilesDir(), "apple.png").exists());

        type(main, R.id.edit_threshold, "1e-30");
        click(main, R.id.btn_threshold_confirm);
        // The threshold is stored as the typed text, not as a parsed number.
        assertEquals("1e-30", userinfo.getString("threshold", ""));
    }

    @Test
    public void aHomeDownloadWithoutTheServerSaysSoAndTakesTheBarAway() throws Exception {
        // Requests to the download path fail. The failure toast must appear, and the progress bar
        // must end up GONE rather than stay shown.
        server.down.add("/member/files/get/resource.zip");
        MainActivity main = main("1.2", "http://example.com");
        main.findViewById(R.id.bottomNavigationView).findViewById(R.id.home).performClick();
        await(() -> page(main) instanceof HomeFragment && page(main).getView() != null);
        click(main, R.id.btn_download);
        await(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, main.findViewById(R.id.progress_bar_home).getVisibility());
    }

    @Test
    public void wordsWaitForTheirListAndAFailedFetchEndsQuietly() throws Exception {
        server.down.add("/member/word/list/");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WordsActivity.class)
                .putExtra("categoryId", "2").putExtra("categoryName", "animal");
        WordsActivity words = Robolectric.buildActivity(WordsActivity.class, intent).setup().get();
        for (int i = 0; i < 60; i++) await(() -> true);
        Intent next;
        while ((next = shadowOf(words).getNextStartedActivity()) != null) assertNull(next.getComponent());
        assertNull(StandInServer.workerCrash);
    }

    @Test
    public void wordsAreListedAndConfirmedAfterASecond() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WordsActivity.class)
                .putExtra("categoryId", "2").putExtra("categoryName", "animal");
        WordsActivity words = Robolectric.buildActivity(WordsActivity.class, intent).setup().get();
        // Loading the animal list starts the practice screen by itself, with all three words and
        // the category name.
        Intent practice = awaitScreen(words);
        assertEquals(PocketSphinxActivity.class.getName(), practice.getComponent().getClassName());
        ArrayList<String> chosen = practice.getStringArrayListExtra("wordList");
        assertEquals(3, chosen.size());
        assertTrue(chosen.containsAll(java.util.Arrays.asList("cat", "dog", "bird")));
        assertEquals("animal", practice.getStringExtra("categoryName"));

        // A second instance is read as soon as its three rows load, and the random-select button
        // then checks all three.
        WordsActivity again = Robolectric.buildActivity(WordsActivity.class, intent).setup().get();
        ListView list = again.findViewById(R.id.list_words_item);
        await(() -> list.getCount() == 3);
        click(again, R.id.btn_word_select_random);
        assertEquals(3, list.getCheckedItemCount());
    }

    @Test
    public void openingTheLibraryOnANewDayFreesYesterdaysSecondPasses() throws Exception {
        RoleCharacter role = RoleCharacter.getCharacterFromShare(userinfo);
        // apple is at 109 and banana at 9, and the card list is dated one day (86,400,000 ms)
        // back.
        role.getWordMapListSecond().put("apple", 109);
        role.getWordMapListSecond().put("banana", 9);
        role.setWordCardListCreatedDate(new java.util.Date(System.currentTimeMillis() - 86_400_000L));
        RoleCharacter.copyToCurrentSp(role, userinfo);
        MainActivity main = main("1.2", "http://example.com");
        // On the new day, apple comes back as 9 while banana stays at 9. The created date moves to
        // today, compared on the first ten characters of the formatted dates.
        await(() -> RoleCharacter.getCharacterFromShare(userinfo).getWordMapListSecond().get("apple") == 9);
        RoleCharacter now = RoleCharacter.getCharacterFromShare(userinfo);
        assertEquals(9, now.getWordMapListSecond().get("banana").intValue());
        assertEquals(RoleCharacter.getDateFormatString(new java.util.Date()).substring(0, 10),
                RoleCharacter.getDateFormatString(now.getWordCardListCreatedDate()).substring(0, 10));
    }
}
