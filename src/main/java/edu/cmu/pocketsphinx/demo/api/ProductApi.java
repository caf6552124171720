/*
 * Asks the server for a user's status list and turns the first entry's activation expiry date into
 * whole days remaining.
 */
package edu.cmu.pocketsphinx.demo.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import edu.cmu.pocketsphinx.demo.constants.HttpConstant;
import edu.cmu.pocketsphinx.demo.model.AjaxResponse;
import edu.cmu.pocketsphinx.demo.model.Userstatus;
import edu.cmu.pocketsphinx.demo.oss.RequestUtils;

import java.util.Date;
import java.util.List;

public class ProductApi {
    public static final String GET_EXPIRED_TIME_BY_USER_ID = HttpConstant.SERVER_URL_PORT + "/member/userstatus/getuserstatus/";

    public static int getExpiredTime(String userId) {
        String getUrl = GET_EXPIRED_TIME_BY_USER_ID + userId;
        String res = RequestUtils.doGet(getUrl);
        Gson gson = new Gson();
        AjaxResponse ajaxResponse = gson.fromJson(res, AjaxResponse.class);

        // A null reply, missing data or an empty list all give 0, the same value as an expiry less
        // than a day away.
        if(ajaxResponse==null){
            return 0;
        }

        String dataJson = gson.toJson(ajaxResponse.getData());
        List<Userstatus> myList = gson.fromJson(dataJson, new TypeToken<List<Userstatus>>(){}.getType());
        if(myList==null||myList.isEmpty()){
            return 0;
        }
        return getExpiredTime0(myList.get(0));
    }

    public static int getExpiredTime0(Userstatus userstatus){
        Date expiredDate = userstatus.getActivationExpiryDate();
        Date now = new Date();
        long expiredTime = expiredDate.getTime() - now.getTime();
        // 1000*3600*24 is 86,400,000 ms per day and fits in int; the division truncates toward
        // zero, so 36 hours left gives 1, 12 hours past gives 0 and 50 hours past gives -2.
        return (int)(expiredTime/(1000*3600*24));
    }

}
