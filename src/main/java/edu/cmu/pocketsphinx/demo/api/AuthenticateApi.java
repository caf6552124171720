/*
 * Sends a product key object as JSON in a POST to the server's auth path and turns the reply back
 * into an AjaxResponse.
 */
package edu.cmu.pocketsphinx.demo.api;

import com.google.gson.Gson;

import edu.cmu.pocketsphinx.demo.constants.HttpConstant;
import edu.cmu.pocketsphinx.demo.model.AjaxResponse;
import edu.cmu.pocketsphinx.demo.model.vo.ProductKeyVo;
import edu.cmu.pocketsphinx.demo.oss.RequestUtils;

public class AuthenticateApi {
    public static AjaxResponse authenticateToken(ProductKeyVo productKeyVo) {
        AjaxResponse response = null;
        Gson gson = new Gson();
        String productKeyVoStr = gson.toJson(productKeyVo);
        // Unlike the member endpoints elsewhere, this path has no /member prefix.
        String url = HttpConstant.SERVER_URL_PORT + "/authkey/auth";
        String ajaxResponseJson = RequestUtils.doPost(url, productKeyVoStr);
        response = gson.fromJson(ajaxResponseJson, AjaxResponse.class);
        return response;
    }
}
