/*
 * Covers the role hub, role creation and the gold-to-experience screen under Robolectric. Roles
 * are put on the server through serverRole. The current role is held in the userinfo preferences
 * via copyToCurrentSp and read back with getCharacterFromShare. Assertions read both those
 * preferences and the server's roles, roleOwners, avatars and profiles maps. Role lists load in
 * the background, so tests await the adapter count and call populateItems before reading rows.
 */
package edu.cmu.pocketsphinx.demo;

import static edu.cmu.pocketsphinx.demo.StandInServer.await;
import static edu.cmu.pocketsphinx.demo.StandInServer.awaitScreen;
import static edu.cmu.pocketsphinx.demo.StandInServer.click;
import static edu.cmu.pocketsphinx.demo.StandInServer.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import edu.cmu.pocketsphinx.demo.activity.CharacterActivity;
import edu.cmu.pocketsphinx.demo.activity.GoldChangeActivity;
import edu.cmu.pocketsphinx.demo.activity.RoleCreateActivity;
import edu.cmu.pocketsphinx.demo.game.RoleCharacter;
import edu.cmu.pocketsphinx.demo.game.RoleCharacterVO;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CharacterTest {
    StubServer server;
    /**
     * The userinfo preferences, where the screens keep the logged-in username and the current
     * role.
     */
    SharedPreferences userinfo;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.get();
        userinfo = RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0);
    }

    /** A role of username on the server, made the way RoleCreateActivity makes it. */
    static RoleCharacterVO serverRole(String username, String nickname, int gold) {
        // The VO returned by createVoRemote is parsed back, so its id is the key the role has in
        // server.roles.
        RoleCharacter role = RoleCharacter.createDefault(nickname);
        role.setGold(gold);
        return RoleCharacter.parseRoleCharacterVo(RoleCharacter.createVoRemote(RoleCharacter.convertCharacterToVo(role), username));
    }

    /**
     * Opens the hub with the username extra that login also passes, which decides whose roles are
     * listed.
     */
    static CharacterActivity hub(String username) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CharacterActivity.class).putExtra("username", username);
        return Robolectric.buildActivity(CharacterActivity.class, intent).setup().get();
    }

    static ListView roles(Activity hub) {
        return hub.findViewById(R.id.list_view_character);
    }

    @Test
    public void hubListsTheRolesAndPickingOneOpensTheMainScreen() throws Exception {
        // Only the stored role is needed here, so the returned VO is dropped.
        serverRole("dave", "Hero", 0);
        CharacterActivity hub = hub("dave");
        await(() -> roles(hub).getAdapter().getCount() == 1);
        // populateItems lays out the row views so that getChildAt returns them.
        shadowOf(roles(hub)).populateItems();
        assertEquals("Hero", ((TextView) roles(hub).getChildAt(0).findViewById(R.id.list_text_character_name)).getText().toString());
        // A newly made role starts at level 1.
        assertEquals("1", ((TextView) roles(hub).getChildAt(0).findViewById(R.id.list_text_character_level)).getText().toString());

        shadowOf(roles(hub)).performItemClick(0);
        Intent main = awaitScreen(hub);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("dave", main.getStringExtra("username"));
        // Picking the row also makes it the current role in the preferences.
        assertEquals("Hero", RoleCharacter.getCharacterFromShare(userinfo).getNickname());
    }

    @Test
    public void createdRoleIsStoredWithAvatarAndProfileAndCanBeDeleted() throws Exception {
        // RoleCreateActivity gets no extra, so the owner comes from the username stored here.
        userinfo.edit().putString("username", "erin").commit();
        RoleCreateActivity create = Robolectric.buildActivity(RoleCreateActivity.class).setup().get();
        type(create, R.id.edit_character_name, "Knight");
        click(create, R.id.btn_confirm_character);
        assertEquals(CharacterActivity.class.getName(), awaitScreen(create).getComponent().getClassName());

        // The new role's id is found by nickname. It is then used to check the role's owner, its
        // default avatar head_1 and a profile with the same name.
        JsonObject stored = server.roles.values().stream().filter(r -> "Knight".equals(r.get("nickname").getAsString())).findFirst().get();
        long id = stored.get("id").getAsLong();
        assertEquals("erin", server.roleOwners.get(id));
        assertEquals(Long.valueOf(R.drawable.head_1), server.avatars.get(id));
        assertTrue(server.profiles.stream().anyMatch(p -> "Knight".equals(p.get("name").getAsString()) && p.get("roleId").getAsLong() == id));

        CharacterActivity hub = hub("erin");
        await(() -> roles(hub).getAdapter().getCount() == 1);
        shadowOf(roles(hub)).populateItems();
        // A long click opens the popup menu, whose delete item is then invoked. The test waits for
        // the row count to fall to zero because the deletion goes through the server.
        roles(hub).getOnItemLongClickListener().onItemLongClick(roles(hub), roles(hub).getChildAt(0), 0, 0);
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.popup_delete, 0);
        await(() -> roles(hub).getAdapter().getCount() == 0);
        assertTrue(!server.roles.containsKey(id));
    }

    @Test
    public void goldBuysExperienceUntilItRunsOutAndBackSavesTheRole() throws Exception {
        RoleCharacterVO vo = serverRole("fred", "Miner", 100);
        userinfo.edit().putString("username", "fred").commit();
        RoleCharacter role = RoleCharacter.convertVoToCharacter(vo);
        RoleCharacter.copyToCurrentSp(role, userinfo);
        GoldChangeActivity gold = Robolectric.buildActivity(GoldChangeActivity.class).setup().get();
        RoleCharacter.addOneRoleToSp(role, gold);

        click(gold, R.id.btn_50);
        assertEquals("50", ((TextView) gold.findViewById(R.id.text_gold_character_change)).getText().toString());
        // 50 gold gave 10 experience, so each experience point costs 5 gold.
        assertEquals("10", ((TextView) gold.findViewById(R.id.progress_exp_character_inner_text_change)).getText().toString());
        click(gold, R.id.btn_500);
        // With 50 gold left, the 500 button is refused and the gold shown stays 50.
        assertEquals("金币不足", ShadowToast.getTextOfLatestToast());
        assertEquals("50", ((TextView) gold.findViewById(R.id.text_gold_character_change)).getText().toString());
        type(gold, R.id.edit_gold_change, "");
        click(gold, R.id.btn_gold_change_submit);
        assertEquals("请输入金币数量", ShadowToast.getTextOfLatestToast());
        type(gold, R.id.edit_gold_change, "10");
        // Ten typed gold buy 2 more points: gold goes from 50 to 40 and experience from 10 to 12,
        // still at level 1.
        click(gold, R.id.btn_gold_change_submit);
        RoleCharacter typed = RoleCharacter.getCharacterFromShare(userinfo);
        assertEquals(40, typed.getGold().intValue());
        assertEquals(12, typed.getExperience().intValue());
        assertEquals(1, typed.getLevel().intValue());

        // Going back saves the role to the server, where gold is 40, and reopens the main screen
        // with a category that mentions fruit.
        gold.getOnBackPressedDispatcher().onBackPressed();
        Intent main = awaitScreen(gold);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getStringExtra("key_category_item_vo").contains("fruit"));
        assertEquals(40, server.roles.get(vo.getId()).get("gold").getAsInt());
    }

    @Test
    public void goldMaySpendDownToZeroAndAHundredExperienceIsALevel() throws Exception {
        userinfo.edit().putString("username", "gus").commit();
        RoleCharacter.copyToCurrentSp(RoleCharacter.convertVoToCharacter(serverRole("gus", "Rich", 500)), userinfo);
        GoldChangeActivity gold = Robolectric.buildActivity(GoldChangeActivity.class).setup().get();
        // 500 gold at 5 per point is 100 experience, exactly one level. The role ends at level 2
        // with 0 experience, and spending gold down to 0 is allowed.
        click(gold, R.id.btn_500);
        RoleCharacter role = RoleCharacter.getCharacterFromShare(userinfo);
        assertEquals(0, role.getGold().intValue());
        assertEquals(2, role.getLevel().intValue());
        assertEquals(0, role.getExperience().intValue());
    }
}
