/*
 * Covers logging in with WeChat and binding it to an account, resetting a forgotten password by
 * phone, and the backend's token and path checks. Each step checks the exact error answer first
 * and then the successful one, so the order of calls inside a test matters. For example, the
 * WeChat login succeeds only after the bind call, and the old password fails only after the reset.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortaro.se.AppTestSupport;
import com.dortaro.se.module.login.bean.UserBean;
import com.dortaro.se.net.MyRequestParams;
import com.dortaro.se.net.NeuNetworkRequest;
import com.dortaro.se.utils.AccountHelper;
import com.dortaro.se.utils.CacheManager;

import org.junit.Test;



public class UsersTest extends AppTestSupport {

    private final NeuNetworkRequest n = NeuNetworkRequest.getThis();

    @Test
    public void weChatIsBoundWithThePasswordThenLogsIn() {
        assertEquals("!{\"code\":404,\"message\":\"该微信未绑定账号\"}", send(h -> n.getWxMobileLogin("wx_zs", h)));
        // With "2" as the last argument the account is not found, so that argument takes part in
        // the account lookup.
        assertEquals("!{\"code\":404,\"message\":\"账号不存在\"}", send(h -> n.getWxMobileBind("wx_zs", "20230001", "Abc@1234", "2", h)));
        assertEquals("!{\"code\":400,\"message\":\"密码错误\"}", send(h -> n.getWxMobileBind("wx_zs", "20230001", "Abc@0000", "1", h)));
        // The bind is refused because wx_lisi is already bound to another account.
        assertEquals("!{\"code\":400,\"message\":\"该微信已绑定其他账号\"}", send(h -> n.getWxMobileBind("wx_lisi", "20230001", "Abc@1234", "1", h)));
        assertEquals("{\"code\":200,\"message\":\"绑定成功\"}", send(h -> n.getWxMobileBind("wx_zs", "20230001", "Abc@1234", "1", h)));

        UserBean user = CacheManager.parserObjectByJson(send(h -> n.getWxMobileLogin("wx_zs", h)), UserBean.class);
        assertEquals("1001", user.getUserId());
        // Caches the user the WeChat login returned. getUserInfo then sends the same access token,
        // and the answer carries that token back.
        AccountHelper.updateUserCache(user);
        UserBean info = CacheManager.parserObjectByJson(send(NeuNetworkRequest::getUserInfo), UserBean.class);
        assertEquals("张三", info.getRealName());
        assertEquals(user.getAccessToken(), info.getAccessToken());
    }

    @Test
    public void forgottenPasswordIsSetAgainByPhone() {
        assertEquals("!{\"code\":404,\"message\":\"该手机号未注册\"}", send(h -> n.forgetPassword("13900000000", "New@1234", "1", h)));
        // A known phone number is still "not registered" when the last argument is "2".
        assertEquals("!{\"code\":404,\"message\":\"该手机号未注册\"}", send(h -> n.forgetPassword("13800000001", "New@1234", "2", h)));
        assertTrue(send(h -> n.forgetPassword("13800000001", "New@1234", "1", h)).startsWith("{\"code\":200"));

        // After the reset, the old password no longer logs in.
        assertEquals("!{\"code\":400,\"message\":\"账号或密码错误\"}", send(h -> n.getLogin("20230001", "Abc@1234", "1", h)));
        assertTrue(send(h -> n.getLogin("20230001", "New@1234", "1", h)).contains("\"accessToken\""));
    }

    @Test
    public void callsNeedAKnownTokenAndUnknownPathsAreRefused() {
        // With no cached user, the call is refused with 401.
        assertEquals("!{\"code\":401,\"message\":\"请先登录\"}", send(NeuNetworkRequest::getUserInfo));
        // A cached user with a token the backend never issued is refused in the same way as having
        // no user at all.
        AccountHelper.updateUserCache(CacheManager.parserObjectByJson("{\"userId\":\"1001\",\"accessToken\":\"x\"}", UserBean.class));
        assertEquals("!{\"code\":401,\"message\":\"请先登录\"}", send(h -> n.getCurrentUser("1001", "4", h)));
        loginStudent();
        assertTrue(send(h -> n.getCurrentUser("1001", "4", h)).contains("\"mobile\":\"13800000001\""));
        // A path the backend does not know answers 404.
        assertEquals("!{\"code\":404,\"message\":\"接口不存在\"}", send(h -> n.getCommonTools("data/none", new MyRequestParams(), h)));
    }
}
