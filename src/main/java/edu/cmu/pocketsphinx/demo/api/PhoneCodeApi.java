/*
 * Wraps the server's SMS code endpoints together with the register, unlock and reset-password
 * calls. Each method appends its arguments to a fixed URL as path segments. It then sends a GET,
 * or a POST with a User as JSON where an account object is needed, and returns the reply parsed as
 * AjaxResponse, which is null if the body does not parse.
 */
package edu.cmu.pocketsphinx.demo.api;

import com.google.gson.Gson;

import edu.cmu.pocketsphinx.demo.constants.HttpConstant;
import edu.cmu.pocketsphinx.demo.model.AjaxResponse;
import edu.cmu.pocketsphinx.demo.model.User;
import edu.cmu.pocketsphinx.demo.oss.RequestUtils;

public class PhoneCodeApi {

        public static final String GET_CODE = HttpConstant.SERVER_URL_PORT+"/sms/register_get_code/";
        public static final String REGISTER = HttpConstant.SERVER_URL_PORT+"/sms/register/";

        public static final String GET_UNLOCK_CODE = HttpConstant.SERVER_URL_PORT+"/sms/unlockcode/";
        public static final String UNLOCK = HttpConstant.SERVER_URL_PORT+"/member/user/unlock/";


        public static final String GET_RESET_PWD_CODE = HttpConstant.SERVER_URL_PORT+"/sms/resetpwd/";
        public static final String RESET_PWD = HttpConstant.SERVER_URL_PORT+"/member/user/resetpwd/";

        public static AjaxResponse getCode(String code){
            Gson gson = new Gson();
            // The argument becomes the last path segment of GET_CODE, with no encoding.
            String url = GET_CODE+code;
            String ajaxResponseJson = RequestUtils.doGet(url);
            AjaxResponse ajaxResponse = gson.fromJson(ajaxResponseJson,AjaxResponse.class);
            return ajaxResponse;
        }

        public static AjaxResponse register(String phone,String username,String pwd){
            Gson gson = new Gson();
            // Only the username and password are set on the User sent as the body; phone travels
            // in the path.
            String url = REGISTER+phone;
            User user = new User();
            user.setUsername(username);
            user.setPassword(pwd);
            String params = gson.toJson(user);
            String ajaxResponseJson = RequestUtils.doPost(url, params);
            AjaxResponse ajaxResponse = gson.fromJson(ajaxResponseJson,AjaxResponse.class);
            return ajaxResponse;
        }


        public static AjaxResponse getCodeUnlock(String code){
            Gson gson = new Gson();
            String url = GET_UNLOCK_CODE+code;
            String ajaxResponseJson = RequestUtils.doGet(url);
            AjaxResponse ajaxResponse = gson.fromJson(ajaxResponseJson,AjaxResponse.class);
            return ajaxResponse;
        }

        public static AjaxResponse unlock(String code,String courseKey){
            Gson gson = new Gson();
            // Example: code 1234 and courseKey K1 give UNLOCK followed by 1234/K1.
            String url = UNLOCK+code+"/"+courseKey;
            String ajaxResponseJson = RequestUtils.doGet(url);
            AjaxResponse ajaxResponse = gson.fromJson(ajaxResponseJson,AjaxResponse.class);
            return ajaxResponse;
        }


    /**
     * Same request shape as getCode and getCodeUnlock, against the reset-password code prefix.
     */
    public static AjaxResponse getCodeReset(String code){
        Gson gson = new Gson();
        String url = GET_RESET_PWD_CODE+code;
        String ajaxResponseJson = RequestUtils.doGet(url);
        AjaxResponse ajaxResponse = gson.fromJson(ajaxResponseJson,AjaxResponse.class);
        return ajaxResponse;
    }

    /**
     * Here the caller's whole User object is serialized into the body, unlike register, which
     * builds one with two fields.
     */
    public static AjaxResponse resetPwd(String code,User user){
        Gson gson = new Gson();
        String url = RESET_PWD+code;
        String params = gson.toJson(user);
        String ajaxResponseJson = RequestUtils.doPost(url, params);
        AjaxResponse ajaxResponse = gson.fromJson(ajaxResponseJson,AjaxResponse.class);
        return ajaxResponse;
    }
}
