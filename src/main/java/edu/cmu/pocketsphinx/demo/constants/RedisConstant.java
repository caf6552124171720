/*
 * Holds a chat server host, its port and a read timeout in milliseconds, plus three string keys.
 */
package edu.cmu.pocketsphinx.demo.constants;

public class RedisConstant {

    //服务器地址
    public static final String InetAddress = "chat-server.example";
    //端口
    public static final int PORT = 10086;
    //设置读取超时(5秒)
    public static final int SO_TIME_OUT = 5000;

    public static final String MEMBER = "member";

    public static final String IP_NOT_FOUND = "ip_not_found";

    public static final String FORCE_LOGIN_OUT = "force_login_out";

}
