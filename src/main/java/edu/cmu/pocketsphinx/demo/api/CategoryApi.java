/*
 * Fetches category levels, categories and per-role lock states from the server, and sends lock
 * changes. Every fetch follows one pattern: it GETs a URL, parses the body as AjaxResponse, turns
 * the untyped data back into JSON, then parses that JSON again with a TypeToken to get a typed
 * list. When data is absent, Gson writes it as the text null, and the method returns a fresh empty
 * list instead. The normal and pata variants differ from the base fetchers only in the URL they
 * call.
 */
package edu.cmu.pocketsphinx.demo.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import edu.cmu.pocketsphinx.demo.constants.HttpConstant;
import edu.cmu.pocketsphinx.demo.model.AjaxResponse;
import edu.cmu.pocketsphinx.demo.model.Category;
import edu.cmu.pocketsphinx.demo.model.Categorylevel;
import edu.cmu.pocketsphinx.demo.model.Categorylock;
import edu.cmu.pocketsphinx.demo.oss.RequestUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CategoryApi {

    /*List<Categorylevel>*/
    public static final String GET_LEVEL_LIST = HttpConstant.SERVER_URL_PORT+"/member/categorylevel/listnopage";
    /**
     * Prefix for lock changes; createtUpdateLock appends category, role id and lock flag as three
     * path segments.
     */
    public static final String UNLOCK_UPDATA_CREATE_BY_CATEGORY_ROLEID_ISLOCK = HttpConstant.SERVER_URL_PORT+"/member/categorylock/unlock/";
    /**
     * Prefix that getLockStateList completes with the role id.
     */
    public static final String GET_LOCK_LIST_BY_ROLE_ID = HttpConstant.SERVER_URL_PORT+"/member/categorylock/listnopage/";


    /**
     * Ends without a slash, unlike the two prefixes above, so it is a complete endpoint rather
     * than a prefix.
     */
    public static final String CREATE_UPDATE_LOCK = HttpConstant.SERVER_URL_PORT+"/member/categorylock/createupdate";

    public static final String GET_LEVEL_LIST_NORMAL = HttpConstant.SERVER_URL_PORT+"/member/categorylevel/listnopage0/normal";
    public static final String GET_LEVEL_LIST_PATA = HttpConstant.SERVER_URL_PORT+"/member/categorylevel/listnopage0/pata";

    public static final String GET_CATEGORY_LIST = HttpConstant.SERVER_URL_PORT+"/member/category/listnopage";
    public static final String GET_CATEGORY_LIST_NORMAL = HttpConstant.SERVER_URL_PORT+"/member/category/listnopage0/normal";
    public static final String GET_CATEGORY_LIST_PATA = HttpConstant.SERVER_URL_PORT+"/member/category/listnopage0/pata";


    public static List<Categorylevel> getLevelFromRemote(){
        // The anonymous subclass keeps the generic element type at run time, which List.class
        // could not, so Gson builds Categorylevel objects rather than generic maps.
        Type type = new TypeToken<List<Categorylevel>>(){}.getType();
        List<Categorylevel> myList = new ArrayList<>();
        String url = GET_LEVEL_LIST;
        String res = RequestUtils.doGet(url);

        Gson gson = new Gson();
        AjaxResponse ajaxResponse = gson.fromJson(res, AjaxResponse.class);
        Object data = ajaxResponse.getData();
        // Data is taken as a plain Object and written back to JSON so it can be parsed a second
        // time against the list type.
        String str = gson.toJson(data);
        // Gson writes a null data field as the four letters null, which this check turns into an
        // empty list.
        if(str==null||"".equals(str)||"null".equals(str)){
            return myList;
        }
        myList = gson.fromJson(str,type);
        return myList;
    }

    /**
     * Same steps as getLevelFromRemote, against the normal level URL.
     */
    public static List<Categorylevel> getLevelFromRemoteNormal(){
        Type type = new TypeToken<List<Categorylevel>>(){}.getType();
        List<Categorylevel> myList = new ArrayList<>();
        String url = GET_LEVEL_LIST_NORMAL;
        String res = RequestUtils.doGet(url);

        Gson gson = new Gson();
        AjaxResponse ajaxResponse = gson.fromJson(res, AjaxResponse.class);
        Object data = ajaxResponse.getData();
        String str = gson.toJson(data);
        if(str==null||"".equals(str)||"null".equals(str)){
            return myList;
        }
        myList = gson.fromJson(str,type);
        return myList;
    }


    /**
     * Same steps as getLevelFromRemote, against the pata level URL.
     */
    public static List<Categorylevel> getLevelFromRemotePata(){
        Type type = new TypeToken<List<Categorylevel>>(){}.getType();
        List<Categorylevel> myList = new ArrayList<>();
        String url = GET_LEVEL_LIST_PATA;
        String res = RequestUtils.doGet(url);

        Gson gson = new Gson();
        AjaxResponse ajaxResponse = gson.fromJson(res, AjaxResponse.class);
        Object data = ajaxResponse.getData();
        String str = gson.toJson(data);
        if(str==null||"".equals(str)||"null".equals(str)){
            return myList;
        }
        myList = gson.fromJson(str,type);
        return myList;
    }


    public static List<Category> getCategoryFromRemote(){
        // Same pattern for categories; the TypeToken names Category, so the second parse yields
        // Category objects.
        Type type = new TypeToken<List<Category>>(){}.getType();
        List<Category> myList = new ArrayList<>();
        String url = GET_CATEGORY_LIST;
        String res = RequestUtils.doGet(url);

        Gson gson = new Gson();
        AjaxResponse ajaxResponse = gson.fromJson(res, AjaxResponse.class);
        Object data = ajaxResponse.getData();
        String str = gson.toJson(data);
        if(str==null||"".equals(str)||"null".equals(str)){
            return myList;
        }
        myList = gson.fromJson(str,type);
        return myList;
    }

    public static List<Category> getCategoryFromRemoteNormal(){
        Type type = new TypeToken<List<Category>>(){}.getType();
        List<Category> myList = new ArrayList<>();
        String url = GET_CATEGORY_LIST_NORMAL;
        String res = RequestUtils.doGet(url);

        Gson gson = new Gson();
        AjaxResponse ajaxResponse = gson.fromJson(res, AjaxResponse.class);
        Object data = ajaxResponse.getData();
        String str = gson.toJson(data);
        if(str==null||"".equals(str)||"null".equals(str)){
            return myList;
        }
        myList = gson.fromJson(str,type);
        return myList;
    }

    public static List<Category> getCategoryFromRemotePata(){
        Type type = new TypeToken<List<Category>>(){}.getType();
        List<Category> myList = new ArrayList<>();
        String url = GET_CATEGORY_LIST_PATA;
        String res = RequestUtils.doGet(url);

        Gson gson = new Gson();
        AjaxResponse ajaxResponse = gson.fromJson(res, AjaxResponse.class);
        Object data = ajaxResponse.getData();
        String str = gson.toJson(data);
        if(str==null||"".equals(str)||"null".equals(str)){
            return myList;
        }
        myList = gson.fromJson(str,type);
        return myList;
    }


    public static List<Categorylock> getLockStateList(Long roleId){
        Type type = new TypeToken<List<Categorylock>>(){}.getType();
        List<Categorylock> myList = new ArrayList<>();
        // Example: roleId 7 gives GET_LOCK_LIST_BY_ROLE_ID followed by 7; a null roleId becomes
        // the segment null through string concatenation.
        String url = GET_LOCK_LIST_BY_ROLE_ID+roleId;
        String res = RequestUtils.doGet(url);
        Gson gson = new Gson();
        AjaxResponse ajaxResponse = gson.fromJson(res, AjaxResponse.class);
        Object data = ajaxResponse.getData();
        String str = gson.toJson(data);
        gson.toJson(data);
        if(str==null||"".equals(str)||"null".equals(str)){
            return myList;
        }
        myList = gson.fromJson(str,type);
        return myList;
    }

    /**
     * Sends the lock state as a GET whose path carries all three values, and the reply is not
     * read. Example: category abc, roleId 3 and isLock 1 give the prefix followed by abc/3/1.
     */
    public static void createtUpdateLock(String category,Long roleId,int isLock){
        String url = UNLOCK_UPDATA_CREATE_BY_CATEGORY_ROLEID_ISLOCK+category+"/" +
                ""+roleId+"/"+isLock;
        RequestUtils.doGet(url);
    }


}
