/*
 * Models a game character in a word-learning game and moves it between three places: a Gson JSON
 * string in SharedPreferences, a RoleCharacterVO with string-encoded maps and dates for the
 * server, and REST calls through RequestUtils. The current character lives under the key
 * CHARACTER_STATE, while up to five saved roles sit in a preferences file of that same name under
 * keys CHARACTER_STATE plus a slot index 0 to 4. Instance methods change experience, level, gold
 * or health and rewrite the current-character entry at once. Static helpers fetch per-category
 * completion counts, turn them into first and second percentages, and cache them locally under
 * CATEGORY_ITEM_LIST. convertCharacterToVo and convertVoToCharacter are the bridge every remote
 * sync passes through.
 */
package edu.cmu.pocketsphinx.demo.game;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import edu.cmu.pocketsphinx.demo.PocketSphinxActivity;
import edu.cmu.pocketsphinx.demo.constants.HttpConstant;
import edu.cmu.pocketsphinx.demo.model.AjaxResponse;
import edu.cmu.pocketsphinx.demo.model.Roleavatar;
import edu.cmu.pocketsphinx.demo.model.vo.CategoryCountVo;
import edu.cmu.pocketsphinx.demo.model.vo.CategoryItemVo;
import edu.cmu.pocketsphinx.demo.oss.RequestUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class RoleCharacter implements Serializable {

    /**
     * Endpoints built on HttpConstant.SERVER_URL_PORT; for those ending in a slash, the methods
     * below append an id, name or username directly as the last path segment.
     */
    public static final String GET_LIST_BY_USERNAME = HttpConstant.SERVER_URL_PORT + "/member/role_character/rolelist/";
    public static final String GET_HEAD_IMAGE_ID_BY_ROLE_ID = HttpConstant.SERVER_URL_PORT + "/member/roleavatar/getbyid/";
    public static final String CREATE_UPDATE_HEAD_IMAGE_ID_BY_ROLE_OBJ = HttpConstant.SERVER_URL_PORT + "/member/roleavatar/updateorcreate";
    public static final String REMOVE_SECOND_LIST_BY_USERNAME_AND_ROLENAME = HttpConstant.SERVER_URL_PORT + "/member/secondtable/clean";
    public static final String GET_COUNT_RATION_FIRST_AND_SECOND_BY_USERNAME_AND_NICKNAME = HttpConstant.SERVER_URL_PORT + "/member/firsttable/firstandsecond";
    public static final String SAVE_COUNT_RATION_FIRST_AND_SECOND_BY_USERNAME_AND_NICKNAME = HttpConstant.SERVER_URL_PORT + "/member/firsttable/firstandsecondsave/";
    public static final String GET_CATEGORY_COUNT_BY_ID = HttpConstant.SERVER_URL_PORT + "/member/category/categorycount/";
    public static final String GET_CATEGORIZE_DATA = HttpConstant.SERVER_URL_PORT + "/member/category/categorize/";
    public static final String GET_CATEGORY_COUNT_BY_ID_ALL = HttpConstant.SERVER_URL_PORT + "/member/category/listcount/";
    public static final String GET_CATEGORY_COUNT_BY_ID_ALL_0 = HttpConstant.SERVER_URL_PORT + "/member/category/listcount0/";
    public static final String GET_CATEGORY_COUNT_BY_ID_ALL_PATA = HttpConstant.SERVER_URL_PORT + "/member/category/listcount0/pata";
    public static final String GET_CATEGORY_COUNT_BY_ID_ALL_NORMAL = HttpConstant.SERVER_URL_PORT + "/member/category/listcount0/normal";
    public static final String GET_USE_DAY_BY_ROLE_ID = HttpConstant.SERVER_URL_PORT + "/member/role_character/roleuseday/";

    public static final String UPDATE_ROLE_BY_USERNAME = HttpConstant.SERVER_URL_PORT + "/member/role_character/roleupdate/";

    /**
     * Preferences key for the cached list of per-category first and second completion ratios,
     * written by saveCategoryCountVoFirstAndSecondRatioAllLocal and read by
     * readGetCategoryCountVoFirstAndSecondRatioAllLocal.
     */
    public static final String CATEGORY_ITEM_LIST = "CategoryItemVoList";
    public static final String CREATE_ROLE_BY_USERNAME = HttpConstant.SERVER_URL_PORT + "/member/role_character/rolecreate/";
    public static final String DELETE_ROLE_BY_ROLENAME = HttpConstant.SERVER_URL_PORT + "/member/role_character/roledelete/";


    /**
     * Used three ways: as the key for the current character's JSON, as the name of the preferences
     * file holding the role slots, and as the prefix of slot keys character_state0 through
     * character_state4.
     */
    public static final String CHARACTER_STATE = "character_state";


    /**
     * 将数据库中的角色图片id表中更新或者新增的信息
     *
     * @param roleavatar
     */
    public static AjaxResponse createRoleHeadImageOrUpdate(Roleavatar roleavatar) {
        // Posts the avatar as JSON and returns the server's wrapper response without checking its
        // status.
        String json = gson.toJson(roleavatar);
        String res = RequestUtils.doPost(CREATE_UPDATE_HEAD_IMAGE_ID_BY_ROLE_OBJ, json);
        AjaxResponse ajaxResponse = gson.fromJson(res, AjaxResponse.class);
        return ajaxResponse;
    }

    /**
     * 根据角色的id获取角色头像的id
     *
     * @param roleId
     * @return
     */
    public static Long getRoleHeadImageIdByRoleId(Long roleId) {
        String res = RequestUtils.doGet(GET_HEAD_IMAGE_ID_BY_ROLE_ID + roleId);
        AjaxResponse ajaxResponse = gson.fromJson(res, AjaxResponse.class);
        // Gson decodes the untyped data field into generic maps, so it is written back to JSON and
        // parsed again as Roleavatar to reach typed fields. Null data, meaning no avatar record,
        // returns null.
        Object data = ajaxResponse.getData();
        if (data == null) return null;
        Type type = new TypeToken<Roleavatar>() {
        }.getType();
        String jsonStr = gson.toJson(data);
        Roleavatar roleavatar = gson.fromJson(jsonStr, type);
        return roleavatar.getAvatarId();
    }

    /**
     * 使用默认值创建的一个角色
     *
     * @return
     */
    public static RoleCharacter createDefault(String nickName) {
        // Not saved anywhere, so the caller decides whether it becomes the current character or a
        // slot. Unlike createCharacterAndSetSP, this sets experienceNeed to 100.
        RoleCharacter re = new RoleCharacter();
        re.setExperienceNeed(100);
        re.setNickname(nickName);
        re.setGold(0);
        re.setLevel(1);
        re.setHealth(100);
        re.setExperience(0);
        // Empty maps rather than null, so convertCharacterToVo writes "{}" and
        // convertVoToCharacter maps that text back to an empty map.
        re.setWordMapList(new HashMap<>());
        re.setWordMapListSecond(new HashMap<>());
        re.setWordCardListCreatedDate(new Date());
        return re;
    }


    public static AjaxResponse createVoRemote(RoleCharacterVO vo, String username) {
        String json = gson.toJson(vo);
        // The username goes in the path and the character as a JSON body; the raw response is
        // printed before it is parsed into the wrapper.
        String res = RequestUtils.doPost(CREATE_ROLE_BY_USERNAME + username, json);
        System.out.println(res);
        return gson.fromJson(res, AjaxResponse.class);

    }

    public static AjaxResponse updateVoRemote(RoleCharacterVO vo, String username) {
        String json = gson.toJson(vo);
        // Same request shape as createVoRemote, sent to the update endpoint.
        String res = RequestUtils.doPost(UPDATE_ROLE_BY_USERNAME + username, json);
        return gson.fromJson(res, AjaxResponse.class);
    }

    /**
     * 将SP中保存的所有角色同步到服务器
     *
     * @param username
     */
    public static void updateVoRemoteAll(String username, Activity activity) {
        // Reads the five role slots, not the current-character entry; a null from getListFromSp
        // means every slot is empty.
        List<String> list = getListFromSp(activity);
        if (list == null || list.isEmpty()) {
            return;
        }
        // Roles are pushed one request at a time in slot order, and each response is ignored.
        for (String s : list) {
            RoleCharacter rs = gson.fromJson(s, RoleCharacter.class);
            RoleCharacterVO vo = RoleCharacter.convertCharacterToVo(rs);
            updateVoRemote(vo, username);
        }
    }


    /**
     * 从响应中解析出vo
     *
     * @param res
     * @return
     */
    public static RoleCharacterVO parseRoleCharacterVo(AjaxResponse res) {
        Object data = res.getData();
        // When data is null, toJson gives the text null, which fromJson turns back into a null
        // result, so a missing payload yields null either way.
        String json = gson.toJson(data);//先转成string再解析
        if (json == null) {
            return null;
        }
        RoleCharacterVO vo = gson.fromJson(json, RoleCharacterVO.class);
        return vo;
    }

    private static boolean characterExist(String key, SharedPreferences sharedPreferences) {
        // True when any current-character JSON is stored; only the CHARACTER_STATE key is checked.
        if ("".equals(sharedPreferences.getString(CHARACTER_STATE, ""))) return false;
        return true;
    }


    public static String getDateFormatString(Date date) {
        // Builds a new formatter on each call because SimpleDateFormat keeps mutable state, so one
        // instance shared across threads can give wrong results. convertVoToCharacter and
        // stringToDate parse this same pattern.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(date);

    }

    public static Date parseDate(String d) {
        // 定义日期格式
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy h:mm:ss a");
        // 解析日期字符串
        try {

            return sdf.parse(d);
        } catch (ParseException e) {
            // 处理日期解析错误
            return null;
        }
    }

    /**
     * @return 当前的游戏本地账号存储的角色信息
     */
    public static RoleCharacter getCharacterFromShare(SharedPreferences sharedPreferences) {
        // Returns null when no current character is stored; callers such as categorize and
        // cleanSecondtable call methods on the result, so they need one saved first.
        String val = sharedPreferences.getString(CHARACTER_STATE, "");
        if ("".equals(val)) return null;
        RoleCharacter character = gson.fromJson(val, RoleCharacter.class);
        return character;
    }


    public static RoleCharacter createCharacterAndSetSP(String nickName, SharedPreferences sharedPreferences) {
        // Like createDefault, but it also saves the new character as the current one;
        // experienceNeed is not set here and stays null.
        RoleCharacter re = new RoleCharacter();
        re.setNickname(nickName);
        re.setGold(0);
        re.setLevel(1);
        re.setHealth(100);
        re.setExperience(0);
        re.setWordMapList(new HashMap<>());
        re.setWordMapListSecond(new HashMap<>());
        re.setWordCardListCreatedDate(new Date());
        re.saveCharacterState(sharedPreferences);
        return re;
    }

    /**
     * 从服务器获取该用户名下的角色列表，没有角色时返回null
     * @param username
     * @return
     */
    public static List<RoleCharacterVO> getListByUsernameRemote(String username) {
        // The response wraps the list in data; it is re-serialized and parsed with a list
        // TypeToken because Gson left it as generic maps.
        String res = RequestUtils.doGet(GET_LIST_BY_USERNAME + username);

        Gson gson = new Gson();
        AjaxResponse ajaxResponse = gson.fromJson(res, AjaxResponse.class);
        Type type = new TypeToken<List<RoleCharacterVO>>() {
        }.getType();

        String json = gson.toJson(ajaxResponse.getData());

        List<RoleCharacterVO> ll = gson.fromJson(json, type);
        // Null data parses to a null list, and an empty list is treated the same way, so callers
        // see either null or a non-empty list.
        if (ll == null || ll.isEmpty()) {
            return null;
        }

        // The response text is parsed a second time into an identical list, and that list is what
        // gets returned.
        String json1 = gson.toJson(gson.fromJson(res, AjaxResponse.class).getData());
        //通过专门的type来解析json
        Type listOfMyClassObject = new TypeToken<List<RoleCharacterVO>>() {
        }.getType();
        List<RoleCharacterVO> list = gson.fromJson(json1, listOfMyClassObject);
        if (list.isEmpty()) {
            return null;
        }
        return list;
    }

    public static void saveRoleCharacterVoList(List<RoleCharacterVO> roleCharacterVOS, SharedPreferences sharedPreferences) {
        Gson gson = new Gson();
        String json = gson.toJson(roleCharacterVOS);
        // Stores the whole VO list as one JSON string under its own key, separate from the five
        // role slots.
        sharedPreferences.edit().putString("character_state_vo_list", json).apply();
    }

    public static List<RoleCharacterVO> getRoleCharacterVoListFromSP(SharedPreferences sharedPreferences) {
        String json = sharedPreferences.getString("character_state_vo_list", "");
        // Returns null when nothing was saved.
        if ("".equals(json)) {
            return null;
        }
        TypeToken<List<RoleCharacterVO>> typeToken = new TypeToken<List<RoleCharacterVO>>() {
        };

        Gson gson = new Gson();
        List<RoleCharacterVO> list = gson.fromJson(json, typeToken.getType());
        return list;
    }

    /**
     * 根据角色名删除角色
     *
     * @param roleName
     * @return 操作结果成功or失败
     */
    public static String deleteOneFromRemote(String roleName) {
        // The role name goes into the path of a GET request, and the raw response body is returned
        // unparsed.
        String res = RequestUtils.doGet(DELETE_ROLE_BY_ROLENAME + roleName);
        return res;
    }

    /**
     * 角色升级，增加等级
     *
     * @param sharedPreferences
     */
    void levelUp(SharedPreferences sharedPreferences) {
        // Saves right after raising the level, so the new level is stored even if the caller does
        // not save again.
        level++;
        saveCharacterState(sharedPreferences);
    }

    public static List<String> getListFromSp(Activity activity) {
        // Reads the slot file, not the preferences that other methods are passed for the current
        // character.
        SharedPreferences sharedPreferences = activity.getSharedPreferences(RoleCharacter.CHARACTER_STATE, Activity.MODE_PRIVATE);
        List<String> al = new ArrayList<>();

        // Empty slots are skipped, so the list holds the filled slots in index order. Returns null
        // rather than an empty list when all five are empty.
        for (int i = 0; i < 5; i++) {
            String d = sharedPreferences.getString(CHARACTER_STATE + i, "");
            if (d.equals("")) continue;
            al.add(d);
        }
        if (al.isEmpty()) {
            return null;
        }

        return al;
    }

    public static void addAllRoleToSpByCover(List<RoleCharacter> roleCharacters, Activity activity) {
        // Clears every slot before refilling, so the input replaces what was stored; an empty or
        // null input leaves all slots empty.
        deleteAllRoleFromSp(activity);
        if (roleCharacters == null || roleCharacters.isEmpty()) {
            return;
        }
        for (RoleCharacter characterVo : roleCharacters) {
            addOneRoleToSp(characterVo, activity);
        }
    }

    public static void getListAndSaveAllToSpByCover(Activity activity, String username) {
        //从服务器获取list
        List<RoleCharacterVO> roleCharacterList = getListByUsernameRemote(username);
        List<RoleCharacter> characterList = new ArrayList<>();
        if (roleCharacterList != null) {
            for (RoleCharacterVO v : roleCharacterList) {
                RoleCharacter characterVo = convertVoToCharacter(v);
                characterList.add(characterVo);
            }
        }
        addAllRoleToSpByCover(characterList, activity);
    }

    public static void addOneRoleToSp(RoleCharacter roleCharacter, Activity activity) {
        // Counts the filled slots among the five and writes the new role into the slot whose index
        // equals that count; with slots 0 and 1 filled, the role goes to character_state2.
        SharedPreferences sharedPreferences = activity.getSharedPreferences(CHARACTER_STATE, Activity.MODE_PRIVATE);
        //遍历list,获取list数量，
        List<String> ls = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            String d = sharedPreferences.getString(CHARACTER_STATE + i, "");
            if (d.equals("")) continue;
            ls.add(d);
        }
        // When all five slots are filled, the role is dropped without notice.
        if (ls.size() >= 5) return;
        //然后定义相关key
        int le = ls.size();
        //添加字符串
        String json = gson.toJson(roleCharacter);
        sharedPreferences.edit().putString(CHARACTER_STATE + le, json).apply(); //保存即可
    }

    public static void deleteAllRoleFromSp(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(CHARACTER_STATE, Activity.MODE_PRIVATE);
        // Each removal is applied as its own edit.
        for (int i = 0; i < 5; i++) {
            sharedPreferences.edit().remove(CHARACTER_STATE + i).apply();
        }
    }

    public static void deleteFromSp() {

    }

    public static void copyToCurrentSp(RoleCharacter character, SharedPreferences sharedPreferences) {
        // Overwrites the current-character entry in the given preferences with this character.
        character.saveCharacterState(sharedPreferences);
    }

    public static void updateOneRoleToSpList(RoleCharacter roleCharacter, Activity activity) {
        // A null role or activity returns without changes.
        if (roleCharacter == null || activity == null) {
            return;
        }
        // Slots match on the trimmed nickname, so nicknames that differ only in surrounding spaces
        // count as the same role. Every matching slot is overwritten, and a role with no matching
        // slot is not added. A null nickname, here or in a slot, throws.
        String ninkName = roleCharacter.getNickname().trim();
        String json = gson.toJson(roleCharacter);
        SharedPreferences sharedPreferences = activity.getSharedPreferences(CHARACTER_STATE, Activity.MODE_PRIVATE);
        for (int i = 0; i < 5; i++) {
            String d = sharedPreferences.getString(CHARACTER_STATE + i, "");
            if ("".equals(d)) {
                continue;
            }
            RoleCharacter ti = gson.fromJson(d, RoleCharacter.class);
            if (ti.getNickname().trim().equals(ninkName)) {
                sharedPreferences.edit().putString(CHARACTER_STATE + i, json).apply();
            }
        }
    }

    public static int getCategoryCount(Long categoryId) {
        // The response body is parsed straight as an int, not through AjaxResponse, so the server
        // must return a bare number.
        String res = RequestUtils.doGet(GET_CATEGORY_COUNT_BY_ID + categoryId);
        return gson.fromJson(res, int.class);
    }

    public static List<CategoryItemVo> getCategoryCountVoFirstAndSecondRatioAll(SharedPreferences sharedPreferences) {
        String name = sharedPreferences.getString("username", "");
        // Needs a stored current character; its nickname and the stored username form the request
        // body.
        String nickName = getCharacterFromShare(sharedPreferences).getNickname();
        Map<String, String> map = new HashMap<>();
        map.put("username", name);
        map.put("nickname", nickName);
        String json1 = gson.toJson(map);
        String res = RequestUtils.doPost(GET_COUNT_RATION_FIRST_AND_SECOND_BY_USERNAME_AND_NICKNAME, json1);
        AjaxResponse ajaxResponse = gson.fromJson(res, AjaxResponse.class);
        Object data = ajaxResponse.getData();
        String json = gson.toJson(data);
        Gson gson2 = new Gson();
        // The data list is re-serialized and read as string maps, which
        // CategoryItemVo.convertListMapToVoList turns into items.
        Type type = new TypeToken<List<HashMap<String, String>>>() {
        }.getType();
        List<HashMap<String, String>> ll = gson2.fromJson(json, type);
        List<CategoryItemVo> itemVos = CategoryItemVo.convertListMapToVoList(ll);
        return itemVos;
    }


    /***
     *
     * @param sharedPreferences
     * 保存first 和 second之间的完成比列
     */
    public static void saveCategoryCountVoFirstAndSecondRatioAll(List<CategoryItemVo> list, SharedPreferences sharedPreferences) {
        String name = sharedPreferences.getString("username", "");
        String nickName = getCharacterFromShare(sharedPreferences).getNickname();
        // Username and nickname are appended as the last two path segments of the save endpoint.
        String url = SAVE_COUNT_RATION_FIRST_AND_SECOND_BY_USERNAME_AND_NICKNAME + name + "/" + nickName;
        String json = gson.toJson(list);
        Gson gson = new Gson();
        Type type = new TypeToken<List<CategoryItemVo>>() {
        }.getType();
        // The round-trip copy is only printed; the request sends the original JSON.
        List<CategoryItemVo> ll2 = gson.fromJson(json, type);
        System.out.println(ll2);
        RequestUtils.doPost(SAVE_COUNT_RATION_FIRST_AND_SECOND_BY_USERNAME_AND_NICKNAME + name + "/" + nickName, json);
    }

    public static List<CategoryCountVo> categorize(SharedPreferences sharedPreferences, String firstORSecond) {
        // The current character is read on the calling thread and captured by the task. If none is
        // stored, the conversion inside the task fails and the method falls back to an empty list.
        RoleCharacter roleCharacter = getCharacterFromShare(sharedPreferences);
        FutureTask<List<CategoryCountVo>> futureTask = new FutureTask<>(new Callable<List<CategoryCountVo>>() {
            @Override
            public List<CategoryCountVo> call() throws Exception {
                RoleCharacterVO roleCharacterVO = convertCharacterToVo(roleCharacter);
                String characterJson = gson.toJson(roleCharacterVO);
                // firstORSecond is appended to the path; saveCategoryCountVoFirstAndSecondRatioAll
                // passes "first" and "second".
                String res = RequestUtils.doPost(GET_CATEGORIZE_DATA + firstORSecond, characterJson);
                AjaxResponse ajaxResponse = gson.fromJson(res, AjaxResponse.class);
                Object data = ajaxResponse.getData();
                String listJson = gson.toJson(data);
                Type type = new TypeToken<List<CategoryCountVo>>() {
                }.getType();
                List<CategoryCountVo> ll = gson.fromJson(listJson, type);
                return ll;
            }
        });

        // The request runs on a separate thread, but get blocks the caller until it ends, so the
        // call is still synchronous for the caller.
        Thread t = new Thread(futureTask);
        t.start();
        List<CategoryCountVo> ll2 = new ArrayList<>();
        try {
            // A failure is logged and the empty list stays as the result; a null data payload
            // instead makes the method return null.
            ll2 = futureTask.get();
        } catch (ExecutionException e) {
            Log.e("FadeMove", e.getMessage());
        } catch (InterruptedException e) {
            Log.e("FadeMove", e.getMessage());
        }
        return ll2;
    }


    /**
     * Fetches the total record count of every category, the same way as categorize but without a
     * character in the request.
     */
    public static List<CategoryCountVo> getCategoryAllCount() {
        FutureTask<List<CategoryCountVo>> futureTask = new FutureTask<>(new Callable<List<CategoryCountVo>>() {
            @Override
            public List<CategoryCountVo> call() throws Exception {
            String res = RequestUtils.doGet(GET_CATEGORY_COUNT_BY_ID_ALL);
            AjaxResponse ajaxResponse = (gson.fromJson(res, AjaxResponse.class));
            String json = gson.toJson(ajaxResponse.getData());
            Type type = new TypeToken<List<CategoryCountVo>>() {
            }.getType();
            List<CategoryCountVo> ll = gson.fromJson(json, type);
                return ll;
            }
        });

        Thread t = new Thread(futureTask);
        t.start();
        List<CategoryCountVo> ll2 = new ArrayList<>();
        try {
            // Unlike categorize, a failure here is rethrown unchecked instead of being turned into
            // an empty list.
            ll2 = futureTask.get();
            return ll2;
        } catch (ExecutionException e) {
            throw new RuntimeException(e);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }




    /**
     *
     * @param sharedPreferences
     * @return
     * 1、categorize() 从服务器获取已完成的category计数
     * 2、getCategoryAllCount() 获取当前采用的词库分类所有的记录
     * 3、使用计数 / all，来计算每个分类的完成比例
     * 4、计算first和second列表每个分类的完成比例
     * 转成CategoryItemVoList
     * 5、返回列表
     */
    public static List<CategoryItemVo> saveCategoryCountVoFirstAndSecondRatioAll(SharedPreferences sharedPreferences) {
        //先获取完成记录
        List<CategoryCountVo> firstCompletedlMaps = categorize(sharedPreferences, "first");
        // Completed counts for the first and second lists come from two separate remote calls;
        // each pairs a category name with how many of its records are done.
        List<CategoryCountVo> secondCompletedMaps = categorize(sharedPreferences, "second");
        //获取当前所用的分类list
        List<CategoryCountVo> categoryLists1 = getCategoryAllCount();
        List<CategoryCountVo> categoryLists2 = getCategoryAllCount();
        System.out.println(categoryLists1);
        List<CategoryCountVo> finalList = new ArrayList<>();
        //和已完成的计算
        Map<String, Integer> tempMap = new HashMap<>();
        // Indexes completed counts by category name; if a name repeats, the last count wins.
        for (CategoryCountVo c : firstCompletedlMaps) {
            tempMap.put(c.getCategory(), c.getCount());
        }
        //计算比例
        for (CategoryCountVo c : categoryLists1) {
            //如果包含，则计算比例
            int totalSlot = 0;
            // The ratio is completed over total, times 100, truncated to int: 3 done of 12 gives 3
            // / 12.0 = 0.25, so 25. With a total of 0, the float division gives NaN for 0 done,
            // which becomes 0, and Infinity otherwise, which becomes Integer.MAX_VALUE. Categories
            // with no completed entry get 0.
            if (tempMap.containsKey(c.getCategory())) {
                int edNumber = tempMap.get(c.getCategory());
                totalSlot = c.getCount();
                c.setCount((int) (100 * (edNumber / (float) totalSlot)));
            } else {
                //如果没有，则说明是0个
                c.setCount(0);
            }
        }
        System.out.println(categoryLists1);

        System.out.println(categoryLists1);
        System.out.println(categoryLists1);


        Map<String, Integer> tempMap2 = new HashMap<>();
        for (CategoryCountVo c : secondCompletedMaps) {
            tempMap2.put(c.getCategory(), c.getCount());
        }


        // Same percentage pass for the second list, written into categoryLists2.
        for (CategoryCountVo c : categoryLists2) {
            //如果包含，则计算比例
            int totalSlot = 0;
            if (tempMap2.containsKey(c.getCategory())) {
                int edNumber = tempMap2.get(c.getCategory());
                totalSlot = c.getCount();
                c.setCount((int) (100 * (edNumber / (float) totalSlot)));
            } else {
                //如果没有，则说明是0个
                c.setCount(0);
            }
        }
        boolean t = categoryLists1.equals(categoryLists2);
        System.out.println(t);
        System.out.println(categoryLists1.equals(categoryLists2));
        System.out.println(categoryLists2);


        List<CategoryItemVo> vos = new ArrayList<>();
        // Items are paired by index, so both total lists must come back in the same order and
        // length; a shorter second list throws.
        for (int i = 0; i < categoryLists1.size(); i++) {
            CategoryItemVo q = new CategoryItemVo();
            CategoryCountVo categoryCountVo1 = categoryLists1.get(i);
            CategoryCountVo categoryCountVo2 = categoryLists2.get(i);
            q.setCategoryName(categoryCountVo1.getCategory());
            q.setFirstCompleteRatio(categoryCountVo1.getCount());
            q.setSecondCompleteRatio(categoryCountVo2.getCount());
            vos.add(q);
        }
        System.out.println(vos);
        return vos;
    }


    public static void saveCategoryCountVoFirstAndSecondRatioAllLocal(List<CategoryItemVo> categoryItemVoList, SharedPreferences sharedPreferences) {
        // Serializes the item list as one string under CATEGORY_ITEM_LIST.
        String json = gson.toJson(categoryItemVoList);
        sharedPreferences.edit().putString(CATEGORY_ITEM_LIST, json).apply();
    }

    public static List<CategoryItemVo> readGetCategoryCountVoFirstAndSecondRatioAllLocal(SharedPreferences sharedPreferences) {
        // With nothing stored, the empty string parses to null, so callers get null rather than an
        // empty list.
        String json = sharedPreferences.getString(CATEGORY_ITEM_LIST, "");
        Gson gson = new Gson();
        Type type = new TypeToken<List<CategoryItemVo>>() {
        }.getType();
        List<CategoryItemVo> list = gson.fromJson(json, type);
        return list;
    }

    /**
     * 从数据库中删除second表记录
     *
     * @param sharedPreferences
     */
    public static void cleanSecondtable(String username, SharedPreferences sharedPreferences) {
        // Requires a stored current character; the given username and that character's nickname
        // identify the remote rows to clear. The response is not read.
        RoleCharacter characterFromShare = getCharacterFromShare(sharedPreferences);
        Map<String, String> map = new HashMap<>();
        map.put("username", username);
        map.put("nickname", characterFromShare.getNickname());
        String json = gson.toJson(map);
        RequestUtils.doPost(REMOVE_SECOND_LIST_BY_USERNAME_AND_ROLENAME, json);
    }


    /**
     * 将本地列表中的所有second_complete_ratio字段搞成0,即可
     *
     * @param sharedPreferences
     */
    public static void cleanSecondtableLocal(SharedPreferences sharedPreferences) {
        // Only the second ratios are zeroed, and the first ratios stay. When nothing is cached,
        // null is serialized and stored, and a later read still returns null.
        List<CategoryItemVo> items = readGetCategoryCountVoFirstAndSecondRatioAllLocal(sharedPreferences);
        if (items != null && !items.isEmpty()) {
            for (CategoryItemVo v : items) {
                v.setSecondCompleteRatio(0f);
            }
        }
        saveCategoryCountVoFirstAndSecondRatioAllLocal(items, sharedPreferences);
    }

    public static Long getroleUseDayByRoleId(Long roleId) {
        String res = RequestUtils.doGet(GET_USE_DAY_BY_ROLE_ID + roleId);
        // Data is re-serialized and read as a long; a whole number that Gson decoded as a double,
        // such as 5.0, reads back as 5, and null data returns null.
        AjaxResponse ajaxResponse = gson.fromJson(res, AjaxResponse.class);
        Object data = ajaxResponse.getData();
        String json = gson.toJson(data);
        return gson.fromJson(json, long.class);
    }

    /**
     * 将该角色的经验增加1，如果经验已经满了，则升级，否则，仅保存状态。
     * 将该角色的经验增加1
     */
    public void increaseExpOrLevelUp(SharedPreferences sharedPreferences) {
        // The level-up threshold is the literal 100, not experienceNeed. At 99 experience, the
        // next call resets experience to 0 and raises the level by one; below that, experience
        // grows by one. State is saved at the end, and levelUp also saves in between.
        int experien = experience + 1;
        if (experien >= 100) {
            experience = 0;   //经验值
            levelUp(sharedPreferences);
        } else {
            experience = experien;
        }
        saveCharacterState(sharedPreferences);
    }


    /**
     * 金币加一
     */
    public void increaseGold(SharedPreferences sharedPreferences) {
        // Every gold change saves at once, so the stored JSON follows the in-memory value.
        gold += 1;
        saveCharacterState(sharedPreferences);
    }

    /**
     * 金币按指定数量增加
     */
    public void increaseGoldSpecify(SharedPreferences sharedPreferences, int arg) {
        // arg is added as given, so a negative value lowers gold.
        gold += arg;
        saveCharacterState(sharedPreferences);
    }


    /**
     * 将角色信息保存到SP中
     */
    public void saveCharacterState(SharedPreferences sharedPreferences) {
        // Writes the whole object, including both word maps, as the current character. apply
        // updates the in-memory preferences at once and writes to disk in the background. Fields
        // are written under their Java names, which getCharacterFromShare relies on to read them
        // back.
        Gson gson = new Gson();
        String ret = gson.toJson(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(CHARACTER_STATE, ret);
        editor.apply();
    }

    /**
     * 血量减一
     */
    public void decreaseHealth(PocketSphinxActivity pocketSphinxActivity, SharedPreferences sharedPreferences) {

        //角色没血了，退出游戏
        if (health - 1 < 0) {
            // Reached only when health is already 0, so the character can sit at 0 health and the
            // next hit shows this dialog. The dialog cannot be dismissed except by its button,
            // which finishes the activity. Health is neither changed nor saved on this path.
            AlertDialog.Builder builder = new AlertDialog.Builder(pocketSphinxActivity);
            builder.setMessage("GAME OVER");
            builder.setCancelable(false);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int i) {
                    pocketSphinxActivity.finish();
                }
            });
            AlertDialog alter = builder.create();
            alter.show();
        } else { //否则：控制血量
            // From 1 health this leaves 0 and saves; the game-over dialog comes only on the
            // following call.
            health -= 1;
            saveCharacterState(sharedPreferences);
        }


    }


    /**
     * 金币减一
     */
    public void decreaseGold(SharedPreferences sharedPreferences) {
        // There is no lower bound, so gold can go negative.
        gold -= 1;
        saveCharacterState(sharedPreferences);
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public Integer getHealth() {
        return health;
    }

    public void setHealth(Integer health) {
        this.health = health;
    }

    public Integer getExperienceNeed() {
        return experienceNeed;
    }

    public void setExperienceNeed(Integer experienceNeed) {
        this.experienceNeed = experienceNeed;
    }

    public Integer getExperience() {
        return experience;
    }

    public void setExperience(Integer experience) {
        this.experience = experience;
    }

    public Integer getGold() {
        return gold;
    }

    public void setGold(Integer gold) {
        this.gold = gold;
    }

    public Date getWordCardListCreatedDate() {
        return wordCardListCreatedDate;
    }

    public void setWordCardListCreatedDate(Date wordCardListCreatedDate) {
        this.wordCardListCreatedDate = wordCardListCreatedDate;
    }

    public HashMap<String, Integer> getWordMapList() {
        return wordMapList;
    }

    public void setWordMapList(HashMap<String, Integer> wordMapList) {
        this.wordMapList = wordMapList;
    }


    public HashMap<String, Integer> getWordMapListSecond() {
        return wordMapListSecond;
    }

    public void setWordMapListSecond(HashMap<String, Integer> wordMapListSecond) {
        this.wordMapListSecond = wordMapListSecond;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public int getHeadImageId() {
        return headImageId;
    }

    public void setHeadImageId(int headImageId) {
        this.headImageId = headImageId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // Lists every field, including both word maps in full.
        return "RoleCharacter{" + "id=" + id + ", headImageId=" + headImageId + ", nickname='" + nickname + '\'' + ", level=" + level + ", health=" + health + ", experienceNeed=" + experienceNeed + ", experience=" + experience + ", gold=" + gold + ", wordMapList=" + wordMapList + ", wordMapListSecond=" + wordMapListSecond + ", wordCardListCreatedDate=" + wordCardListCreatedDate + '}';
    }

    /**
     * Gson maps these fields by name, both in stored JSON and in server conversions; renaming one
     * means its value in previously saved JSON is no longer read.
     */
    Long id;
    /**
     * A primitive int, so it defaults to 0 and is never null, unlike the boxed fields.
     */
    int headImageId;
    String nickname; //角色昵称
    Integer level; //角色等级
    Integer health; //角色血量
    Integer experienceNeed; //当前等级升级所需经验
    Integer experience; //当前经验
    Integer gold; //金币

    /**
     * Kept as maps here, but convertCharacterToVo sends them to the server as JSON text.
     */
    HashMap<String, Integer> wordMapList; //错词列表
    HashMap<String, Integer> wordMapListSecond; //SC错词列表，
    Date wordCardListCreatedDate; //单词更新时间

    /**
     * One shared Gson used by most static methods; some methods create a local instance that
     * shadows it. Gson instances may be used from several threads at once, which lets categorize's
     * worker thread use this one.
     */
    public static Gson gson = new Gson();

    /**
     * 将单词卡字符列表转成单词卡列表
     *
     * @param wordMapListStr
     * @return
     */
    HashMap<String, Integer> wordMapListConvert(String wordMapListStr) {
        // "{}" is what Gson writes for an empty map, and that exact text maps to a new empty map.
        // Other text is parsed normally, and null input gives null.
        Gson gson = new Gson();
        Type type = new TypeToken<HashMap<String, Integer>>() {
        }.getType();
        boolean f = gson.toJson(new HashMap<String, Integer>()).equals(wordMapListStr);
        if (f) return new HashMap<>();
        HashMap<String, Integer> l = gson.fromJson(wordMapListStr, type);
        return l;
    }

    public static RoleCharacterVO convertCharacterToVo(RoleCharacter character) {
        RoleCharacterVO characterVO = new RoleCharacterVO();
        // Direct fields are copied one-for-one; experienceNeed is set twice with the same value.
        characterVO.setId(character.getId());
        characterVO.setExperienceNeed(character.getExperienceNeed());
        characterVO.setLevel(character.getLevel());
        characterVO.setGold(character.getGold());
        characterVO.setHealth(character.getHealth());
        characterVO.setExperienceNeed(character.getExperienceNeed());
        characterVO.setExperience(character.getExperience());
        characterVO.setNickname(character.getNickname());
        HashMap<String, Integer> wordMapList = character.getWordMapList();
        HashMap<String, Integer> wordMapListSecond = character.getWordMapListSecond();
        // Maps become JSON strings; a null map becomes the text null.
        String wordMapListAll = gson.toJson(wordMapList);
        String wordMapListSecondAll = gson.toJson(wordMapListSecond);
        characterVO.setWordMapList(wordMapListAll);
        characterVO.setWordMapListSecond(wordMapListSecondAll);
        Date wordCardListCreatedDate = character.getWordCardListCreatedDate();
        String createdDate;
        // A missing date is replaced by the current time, so the server always receives a
        // formatted string.
        if (wordCardListCreatedDate != null) {
            createdDate = getDateFormatString(wordCardListCreatedDate);
        } else {
            createdDate = getDateFormatString(new Date());
        }
        characterVO.setWordCardListCreatedDate(createdDate);
        return characterVO;
    }

    public static RoleCharacter convertVoToCharacter(RoleCharacterVO character) {
        RoleCharacter characterLocal = new RoleCharacter();
        characterLocal.setExperienceNeed(character.getExperienceNeed());
        characterLocal.setId(character.getId());
        characterLocal.setNickname(character.getNickname());
        characterLocal.setGold(character.getGold());
        characterLocal.setLevel(character.getLevel());
        characterLocal.setHealth(character.getHealth());
        characterLocal.setExperience(character.getExperience());
        String wordMapListAll = character.getWordMapList();
        Type type = new TypeToken<HashMap<String, Integer>>() {
        }.getType();
        Gson gson = new Gson();

        HashMap<String, Integer> wordMapList;
        // Empty-map text becomes a fresh map; anything else, including null text, goes through
        // fromJson, which gives null for null text.
        if (gson.toJson(new HashMap<String, Integer>()).equals(wordMapListAll)) {
            wordMapList = new HashMap<>();
        } else {
            wordMapList = gson.fromJson(wordMapListAll, type);
        }


        String wordMapListSecondAll = character.getWordMapListSecond();
        HashMap<String, Integer> wordMapListSecond;
        if (gson.toJson(new HashMap<String, Integer>()).equals(wordMapListSecondAll)) {
            wordMapListSecond = new HashMap<>();
        } else {
            wordMapListSecond = gson.fromJson(wordMapListSecondAll, type);
        }
        Calendar wordCardListCreatedDate = Calendar.getInstance();


        String wordCardListCreatedDateStr = character.getWordCardListCreatedDate();
        Date date = null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Text that does not match the pattern is logged and leaves the date null.
            date = format.parse(wordCardListCreatedDateStr);
        } catch (ParseException e) {
            Log.e("FadeMove", e.getMessage());
        }


        characterLocal.setWordMapList(wordMapList);


        characterLocal.setWordMapListSecond(wordMapListSecond);


        characterLocal.setWordCardListCreatedDate(date);
        return characterLocal;
    }

    public static Date stringToDate(String dateStr) {
        // Same pattern as getDateFormatString; unparseable text returns null without logging.
        Date dateStr1 = null;
        SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            dateStr1 = format2.parse(dateStr);
        } catch (ParseException e) {
        }
        return dateStr1;
    }

    public static String dateToString(Date date) {
        // Inverse of stringToDate; a null date throws from format.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }
}
