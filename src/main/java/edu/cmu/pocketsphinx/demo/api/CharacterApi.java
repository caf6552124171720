/*
 * Talks to the server about role characters. It posts a new character record, looks up a word
 * translation by word and category, and fetches the full list of role characters. Each call builds
 * a URL from the server base and parses the reply as AjaxResponse, turning its data back into JSON
 * when a typed result is needed.
 */
package edu.cmu.pocketsphinx.demo.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import edu.cmu.pocketsphinx.demo.constants.HttpConstant;
import edu.cmu.pocketsphinx.demo.game.RoleCharacterVO;
import edu.cmu.pocketsphinx.demo.game.model.InfomationRoleCharacter;
import edu.cmu.pocketsphinx.demo.game.vo.InfomationRoleCharacterVO;
import edu.cmu.pocketsphinx.demo.model.AjaxResponse;
import edu.cmu.pocketsphinx.demo.model.WordCn;
import edu.cmu.pocketsphinx.demo.oss.RequestUtils;

import java.lang.reflect.Type;
import java.util.List;

public class CharacterApi {

    static final String GET_ALL = HttpConstant.SERVER_URL_PORT+"/member/role_character/getall";

    public static AjaxResponse createInfoRoleCharacter(InfomationRoleCharacter infoCharacter){
        AjaxResponse response = null;
        Gson gson = new Gson();
        // Both the model and its converted form are printed to standard output before the request
        // is sent.
        System.out.println(infoCharacter);
        InfomationRoleCharacterVO infomationRoleCharacterVO = InfomationRoleCharacterVO.objectToVo(infoCharacter);
        System.out.println(infomationRoleCharacterVO);
        // The converted object, not the model, becomes the JSON body.
        String infomationRoleCharacterVOStr = gson.toJson(infomationRoleCharacterVO);
        String url = HttpConstant.SERVER_URL_PORT +"/member/info_character/create";
        String ajaxResponseJson = RequestUtils.doPost(url, infomationRoleCharacterVOStr);
        response = gson.fromJson(ajaxResponseJson, AjaxResponse.class);
        return response;
    }

    public static WordCn GetWordCnByWordAndCategory1(String word, String category) {
        WordCn wordCn = null;
        String url = HttpConstant.SERVER_URL_PORT+"/member/word_cn/gettranslate/"+word+"/"+category;
        String res = RequestUtils.doGet(url);
        Gson gson = new Gson();
        AjaxResponse ajaxResponse = gson.fromJson(res, AjaxResponse.class);
        // Returns null when the body does not parse to a response, when it has no data, or when
        // the body is the empty string; word and category go into the path as they are, without
        // encoding.
        Object data = ajaxResponse == null ? null : ajaxResponse.getData();
        if(data==null||"".equals(res)){

            return wordCn;
        }
        String str = gson.toJson(data) ;
        wordCn = gson.fromJson(str, WordCn.class);
        return wordCn;
    }

    public static List<RoleCharacterVO> getRankList(){
        Type type = new TypeToken<List<RoleCharacterVO>>(){}.getType();
        List<RoleCharacterVO> myList;

        String url = GET_ALL;
        String res = RequestUtils.doGet(url);
        Gson gson = new Gson();
        AjaxResponse ajaxResponse = gson.fromJson(res, AjaxResponse.class);
        Object data = ajaxResponse.getData();
        String str = gson.toJson(data);
        // There is no empty-data check here: if data is null, Gson reads the text null back as
        // null, so the result can be null rather than an empty list.
        myList = gson.fromJson(str,type);
        return myList;
    }
}
