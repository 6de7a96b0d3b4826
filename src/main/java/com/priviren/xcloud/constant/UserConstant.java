/*
 * Sets limits on user passwords and on remembered logins, and lists common e-mail domain suffixes
 * used as user-name hints.
 */
package com.priviren.xcloud.constant;

public class UserConstant {
	public static final int USER_PASSWORD_MAX_LENGTH = 50;
	public static final int USER_PASSWORD_MIN_LENGTH = 6;
	public static final int LAST_LOGIN_USER_MAX_NUMBER = 10;
	
	//邮箱后缀
	public final static String[] USER_NAME_TIP_ARRAYS = new String[] {"@gmail.com", 
		"@qq.com", "@sina.com", "@foxmail.com", "@live.com", "@live.cn", "@163.com", "@sohu.com", 
		"@126.com", "@hotmail.com"};
}
