/*
 * Reads and writes per-role progress and Fsext records on the server. Reads GET a URL built from
 * path segments and return a typed list, falling back to an empty list when the reply or its data
 * is missing. Writes either GET a URL carrying all values or POST a JSON array, and hand back the
 * parsed AjaxResponse.
 */
package edu.cmu.pocketsphinx.demo.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import edu.cmu.pocketsphinx.demo.constants.HttpConstant;
import edu.cmu.pocketsphinx.demo.model.AjaxResponse;
import edu.cmu.pocketsphinx.demo.model.Fsext;
import edu.cmu.pocketsphinx.demo.model.Progresstable;
import edu.cmu.pocketsphinx.demo.oss.RequestUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FsApi {

    /**
     * These base URLs are public and not final, so reassigning one changes the URL every later
     * call here builds.
     */
    public static String GET_LIST = HttpConstant.SERVER_URL_PORT+"/member/fsext/getlist/";


    public static String SAVE_LIST = HttpConstant.SERVER_URL_PORT+"/member/fsext/savelist/";

    public static String GET_LIST_PRO = HttpConstant.SERVER_URL_PORT+"/member/listnopagebyroleid/getlist/";

    public static String UPDATE_CREATE_PRO = HttpConstant.SERVER_URL_PORT+"/member/progresstable/update_or_create/";

    public static List<Progresstable> getProgressList(String category,Long roleId) {
        Type type = new TypeToken<List<Progresstable>>(){}.getType();
        List<Progresstable> myList = new ArrayList<>();
        // Segment order here is category then role id, the reverse of the order getList uses.
        String url = GET_LIST_PRO+category+"/"+roleId;
        String res = RequestUtils.doGet(url);
        Gson gson = new Gson();
        AjaxResponse ajaxResponse = gson.fromJson(res, AjaxResponse.class);
        // A reply that does not parse gives null data, which Gson writes as null, so the method
        // returns the empty list.
        Object data = ajaxResponse == null ? null : ajaxResponse.getData();
        String str = gson.toJson(data);
        if(str==null||"".equals(str)||"null".equals(str)){
            return myList;
        }
        myList = gson.fromJson(str,type);
        return myList;
    }

    public static AjaxResponse saveProgress(String category,Long roleId,Long levelNumber,Long score){
        // Example: category c, roleId 5, levelNumber 2 and score 80 give UPDATE_CREATE_PRO
        // followed by c/5/2/80, sent as a GET.
        String url = UPDATE_CREATE_PRO+category+"/"+roleId+"/"+levelNumber+"/"+score;
        String res = RequestUtils.doGet(url);
        Gson gson = new Gson();
        return gson.fromJson(res,AjaxResponse.class);
    }




    public static List<Fsext> getList(Long roleId,Long levelId,String category){
        Type type = new TypeToken<List<Fsext>>(){}.getType();
        List<Fsext> myList = new ArrayList<>();

        String url = GET_LIST+roleId+"/"+levelId+"/"+category;
        String res = RequestUtils.doGet(url);

        Gson gson = new Gson();
        AjaxResponse ajaxResponse = gson.fromJson(res, AjaxResponse.class);
        Object data = ajaxResponse == null ? null : ajaxResponse.getData();
        String str = gson.toJson(data);
        if(str==null||"".equals(str)||"null".equals(str)){
            return myList;
        }
        myList = gson.fromJson(str,type);
        return myList;
    }


    public static AjaxResponse saveList(Long roleId,Long levelId,String category,List<Fsext> fsExtList){
        String url = SAVE_LIST+roleId+"/"+levelId+"/"+category;
        Gson gson = new Gson();
        // The list goes in the body as a JSON array; the path uses the same role, level and
        // category order as getList.
        String res = RequestUtils.doPost(url, gson.toJson(fsExtList));
        return gson.fromJson(res,AjaxResponse.class);
    }




}
