package edu.cmu.pocketsphinx.demo;

import static edu.cmu.pocketsphinx.demo.StandInServer.await;
import static edu.cmu.pocketsphinx.demo.StandInServer.awaitScreen;
import static edu.cmu.pocketsphinx.demo.StandInServer.click;
import static edu.cmu.pocketsphinx.demo.StandInServer.dialogText;
import static edu.cmu.pocketsphinx.demo.StandInServer.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import edu.cmu.pocketsphinx.demo.activity.CharacterActivity;
import edu.cmu.pocketsphinx.demo.activity.LoginActivity;
import edu.cmu.pocketsphinx.demo.activity.WordsActivity;
import edu.cmu.pocketsphinx.demo.fragment.HomeFragment;
import edu.cmu.pocketsphinx.demo.fragment.LibraryFragment;
import edu.cmu.pocketsphinx.demo.fragment.MeFragment;
import edu.cmu.pocketsphinx.demo.fragment.ShopFragment;
import edu.cmu.pocketsphinx.demo.fragment.StudyFragment;
import edu.cmu.pocketsphinx.demo.game.RoleCharacter;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    SharedPreferences userinfo;

    @Before
    public void setUp() throws Exception {
        StandInServer.get();
        userinfo = RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0);
        userinfo.edit().putString("username", "hana").commit();
        RoleCharacter.copyToCurrentSp(RoleCharacter.convertVoToCharacter(CharacterTest.serverRole("hana", "Scholar", 0)), userinfo);
    }

    static MainActivity main(String version, String link) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("username", "hana").putExtra("version", version).putExtra("versionLink", link);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static Fragment page(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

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
        await(() -> page(main) instanceof LibraryFragment);
        assertEquals("检测到已有新版本，是否立即更新?", dialogText());

        int[] items = {R.id.study, R.id.mine, R.id.home, R.id.shop, R.id.library};
        Class<?>[] pages = {StudyFragment.class, MeFragment.class, HomeFragment.class, ShopFragment.class, LibraryFragment.class};
        for (int i = 0; i < items.length; i++) {
            main.findViewById(R.id.bottomNavigationView).findViewById(items[i]).performClick();
            int index = i;
            await(() -> pages[index].isInstance(page(main)));
        }

        click(main, R.id.fab);
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.layoutVideo).performClick();
        assertEquals("Upload a Video is clicked", ShadowToast.getTextOfLatestToast());
        assertFalse(sheet.isShowing());
        click(main, R.id.fab);
        sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.cancelButton).performClick();
        assertFalse(sheet.isShowing());

        main.onBackPressed();
        assertEquals(CharacterActivity.class.getName(), awaitScreen(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void libraryDownloadsACategoryThenOpensItsWords() throws Exception {
        MainActivity main = main("1.2", "http://example.com");
        ListView list = list(main, R.id.list_lib_item, 2);
        assertEquals("fruit", text(list.getChildAt(0), R.id.text_category));
        await(() -> {
            shadowOf(list).populateItems();
            return text(list.getChildAt(1), R.id.text_category_level).equals("lv:2");
        });

        shadowOf(list).performItemClick(0);
        File files = main.getFilesDir();
        await(() -> "加载完成".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new File(files, "image/fruit_image/apple.png").exists());
        assertTrue(new File(files, "audio/english/english_fruit_audio/banana.wav").exists());
        assertTrue(new File(files, "image/fruit_image/fruit_image.flag").exists());
        assertFalse(new File(files, "image/fruit_image/fruit_image.zip").exists());

        shadowOf(list).performItemClick(0);
        Intent words = awaitScreen(main);
        assertEquals(WordsActivity.class.getName(), words.getComponent().getClassName());
        assertEquals("1", words.getStringExtra("categoryId"));
        assertEquals("fruit", words.getStringExtra("categoryName"));
    }

    @Test
    public void studyListsThePataCategoriesByName() throws Exception {
        MainActivity main = main("1.2", "http://example.com");
        main.findViewById(R.id.bottomNavigationView).findViewById(R.id.study).performClick();
        await(() -> page(main) instanceof StudyFragment);
        ListView list = list(main, R.id.list_lib_item_study, 2);
        assertEquals("s1", text(list.getChildAt(0), R.id.text_category));
        assertEquals("s2", text(list.getChildAt(1), R.id.text_category));
    }

    @Test
    public void mineStoresTheSettingsAndLogsOut() throws Exception {
        MainActivity main = main("1.2", "http://example.com");
        main.findViewById(R.id.bottomNavigationView).findViewById(R.id.mine).performClick();
        await(() -> page(main) instanceof MeFragment && page(main).getView() != null);
        click(main, R.id.show_word);
        assertEquals("word_only", userinfo.getString("group_show_image_word_show", ""));
        int before = Integer.parseInt(((TextView) main.findViewById(R.id.edit_progress_max)).getText().toString());
        click(main, R.id.btn_progress_max_add);
        assertEquals(before + 1, userinfo.getInt("progressMaxValue", 0));
        click(main, R.id.btn_progress_max_reduce);
        assertEquals(before, userinfo.getInt("progressMaxValue", 0));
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
        click(main, R.id.btn_download);
        await(zip::exists);
        await(() -> main.findViewById(R.id.progress_bar_home).getVisibility() != android.view.View.VISIBLE);
        click(main, R.id.btn_unzip);
        await(() -> new File(main.getFilesDir(), "orange.wav").exists());
        assertTrue(new File(main.getFilesDir(), "apple.png").exists());

        type(main, R.id.edit_threshold, "1e-30");
        click(main, R.id.btn_threshold_confirm);
        assertEquals("1e-30", userinfo.getString("threshold", ""));
    }

    @Test
    public void wordsAreListedAndConfirmedAfterASecond() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WordsActivity.class)
                .putExtra("categoryId", "2").putExtra("categoryName", "animal");
        WordsActivity words = Robolectric.buildActivity(WordsActivity.class, intent).setup().get();
        Intent practice = awaitScreen(words);
        assertEquals(PocketSphinxActivity.class.getName(), practice.getComponent().getClassName());
        ArrayList<String> chosen = practice.getStringArrayListExtra("wordList");
        assertEquals(3, chosen.size());
        assertTrue(chosen.containsAll(java.util.Arrays.asList("cat", "dog", "bird")));
        assertEquals("animal", practice.getStringExtra("categoryName"));

        WordsActivity again = Robolectric.buildActivity(WordsActivity.class, intent).setup().get();
        ListView list = again.findViewById(R.id.list_words_item);
        await(() -> list.getCount() == 3);
        click(again, R.id.btn_word_select_random);
        assertEquals(3, list.getCheckedItemCount());
    }

    @Test
    public void openingTheLibraryOnANewDayFreesYesterdaysSecondPasses() throws Exception {
        RoleCharacter role = RoleCharacter.getCharacterFromShare(userinfo);
        role.getWordMapListSecond().put("apple", 109);
        role.getWordMapListSecond().put("banana", 9);
        role.setWordCardListCreatedDate(new java.util.Date(System.currentTimeMillis() - 86_400_000L));
        RoleCharacter.copyToCurrentSp(role, userinfo);
        MainActivity main = main("1.2", "http://example.com");
        await(() -> RoleCharacter.getCharacterFromShare(userinfo).getWordMapListSecond().get("apple") == 9);
        RoleCharacter now = RoleCharacter.getCharacterFromShare(userinfo);
        assertEquals(9, now.getWordMapListSecond().get("banana").intValue());
        assertEquals(RoleCharacter.getDateFormatString(new java.util.Date()).substring(0, 10),
                RoleCharacter.getDateFormatString(now.getWordCardListCreatedDate()).substring(0, 10));
    }
}
