/*
 * Checks user input. VerifyPwd returns a prompt text, or an empty string when the password is
 * accepted; isEmail is a simple pattern match that returns false for null.
 */
package com.dortaro.se.utils;

public class VerfyUtils {

    /**
     * @return 密码不合规则时的提示，合规则时为空
     */
    public static String VerifyPwd(String pwd) {
        if (UIHelper.isNullForString(pwd)) {
            return "请输入密码";
        }
        // The lookaheads require at least one lowercase letter, one uppercase letter, one digit
        // and one symbol from ~!@#$%^&*, and matches needs the whole string to be 8 to 16 chars
        // from those sets. "Abcdef1!" passes, but "Abcdefg!" fails for lack of a digit.
        if (!pwd.matches("((?=.*[a-z])(?=.*[A-Z])(?=.*[0-9])(?=.*[~!@#$%^&*]))[a-zA-Z0-9~!@#$%^&*]{8,16}$")) {
            return "密码长度8-16位，需同时包含大写字母、小写字母、符号~!@#$%^&*，四种字符";
        }
        return "";
    }

    public static boolean isEmail(String email) {
        return email != null && email.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    }
}
