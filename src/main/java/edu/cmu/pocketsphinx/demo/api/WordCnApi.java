/*
 * Looks up one WordCn translation by word and category with a GET, returning null when the reply
 * or its data is missing, by the same steps as CharacterApi.GetWordCnByWordAndCategory1.
 */
package edu.cmu.pocketsphinx.demo.api;

import com.google.gson.Gson;

import edu.cmu.pocketsphinx.demo.constants.HttpConstant;
import edu.cmu.pocketsphinx.demo.model.AjaxResponse;
import edu.cmu.pocketsphinx.demo.model.WordCn;
import edu.cmu.pocketsphinx.demo.oss.RequestUtils;

public class WordCnApi {
    /**
     * An instance constant holding only the path, without the server prefix; the method below
     * builds the same path inline.
     */
    public final String GET_WORD_CN_BY_WORD_AND_CATEGORY = "/member/word_cn/gettranslate/";

     public static WordCn GetWordCnByWordAndCategory(String word,String category){
        WordCn wordCn = null;
        String url = HttpConstant.SERVER_URL_PORT+"/member/word_cn/gettranslate/"+word+"/"+category;
        String res = RequestUtils.doGet(url);
        Gson gson = new Gson();
        AjaxResponse ajaxResponse = gson.fromJson(res, AjaxResponse.class);
        Object data = ajaxResponse == null ? null : ajaxResponse.getData();
        if(data==null||"".equals(res)){
            return wordCn;
        }
        String str = gson.toJson(data) ;
        wordCn = gson.fromJson(str, WordCn.class);
        return wordCn ;
    }

}
