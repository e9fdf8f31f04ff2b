/*
 * Validates user-entered text (decimal amounts, ID card numbers, e-mail addresses, phone numbers,
 * passwords) with regular expressions, and reads birth date, age and gender out of an ID card
 * number. The validate* methods build on the protected is* predicates and return "OK" or a message
 * to show the user. A non-null empty string gets its own prompt. The ID card helpers read fixed
 * positions: the date follows the first six digits, and gender comes from the parity of the digit
 * at index 16 (14 for 15-digit numbers).
 */
package com.oblelin.parking.util;

import android.text.TextUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidatorUtils {

    /**
     * 非负数字，小数部分最多两位
     */

    public static boolean isDecimal(String str) {
        // Accepts digits with an optional dot and up to two decimals, so "12", "12." and "12.34"
        // pass while "-1", ".5" and "1.234" fail.
        Pattern pattern = Pattern.compile("^\\d+\\.?\\d{0,2}$");
        Matcher isNum = pattern.matcher(str);
        if (isNum.matches()) {
            return true;
        }
        return false;
    }

    public static String validateIdCard(String id) {

        // Only a non-null empty string gets the prompt. null is not caught here and goes on to the
        // format check.
        if (id != null && "".equals(id)) {
            return "请输入您的身份证";
        }
        if (!isValidIdCard(id)) {
            return "身份证格式错误";
        }
        if (isValidIdCard(id)) {
            return "OK";
        }
        return "身份证错误";

    }

    public static boolean isIdCardChecksumValid(String idCard) {

        if (TextUtils.isEmpty(idCard)) {
            return false;
        }

        // The last character is compared with a Luhn digit computed over all the characters before
        // it. A prefix that is not all digits (or is empty, for one-character input) yields 'N',
        // which makes the result false.
        char checkDigit = computeCheckDigit(idCard.substring(0, idCard.length() - 1));

        return checkDigit != 'N' && (idCard.charAt(idCard.length() - 1)) == checkDigit;
    }

    // Luhn 校验位，输入不是纯数字时返回 'N'
    private static char computeCheckDigit(String inputString) {

        if (inputString == null || (inputString.trim().length() == 0) || !inputString.matches("\\d+")) {
            return 'N';
        }

        char[] c = inputString.trim().toCharArray();
        int sum = 0;
        int count = 0;
        // Walks from the rightmost digit, doubling every other digit starting with the rightmost
        // and summing the digits of each product (7→14→5). For "7992739871" the sum is 67, so the
        // check digit is 3.
        for (int i = c.length - 1; i >= 0; i--) {
            int num = c[i] - '0';
            if (count % 2 == 0) {
                num = 2 * num;
                num = (num / 10) + (num % 10);
            }
            sum += num;
            count++;
        }
        // A sum already divisible by 10 gives check digit 0 rather than 10.
        int modulous = sum % 10;
        if (modulous != 0) {
            modulous = 10 - modulous;
        }
        char d = (char) (modulous + '0');

        return d;
    }

    public static String validateEmail(String email) {

        if (email != null && "".equals(email)) {
            return "请输入您的邮箱";
        }
        if (!isValidEmail(email)) {
            return "请输入有效的邮箱号";
        }
        if (isValidEmail(email)) {
            return "OK";
        }
        return "未知错误";

    }

    public static String validatePhone(String phone) {

        if (phone != null && "".equals(phone)) {
            return "请输入手机号";
        }
        if (!isValidPhone(phone)) {
            return "请输入有效的手机号";
        }
        if (isValidPhone(phone)) {
            return "OK";
        }
        return "未知错误";

    }

    public static String validatePassword(String pwd) {

        if (pwd != null && "".equals(pwd)) {
            return "请输入密码";
        }
        if (!isValidPasswordLength(pwd)) {
            return "长度应为8-20位";
        }
        if (isValidPasswordLength(pwd)) {
            return "OK";
        }
        return "未知错误";

    }

    protected static boolean isValidIdCard(String idCard) {
        // Accepts 15 digits, 18 digits, or 17 digits followed by an uppercase X. A lowercase x
        // fails here, although the birthday and gender helpers accept it.
        Pattern regex = Pattern.compile("^(\\d{15}$|^\\d{18}$|^\\d{17}(\\d|X))$");//简单的
        Matcher matcher = regex.matcher(idCard);
        if (matcher.matches()) {
            return true;
        }
        return false;
    }

    protected static boolean isValidEmail(String email) {
        // Requires a non-empty local part, an @, a domain, and a final dot followed by at least
        // two letters.
        String check = "^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$";
        return Pattern.matches(check, email);
    }

    protected static boolean isValidPhone(String phone) {
        // Accepts exactly 11 digits starting with 1.
        Pattern regex = Pattern.compile("^1\\d{10}$");//简单的
        Matcher matcher = regex.matcher(phone);
        if (matcher.matches()) {
            return true;
        }
        return false;
    }

    protected static boolean isValidPasswordLength(String phone) {
        // Length is measured after trimming, so only 8 to 20 non-surrounding characters pass.
        if (phone.trim().length() < 8 || phone.trim().length() > 20) {
            return false;
        }
        return true;
    }

    public static int getAgeFromIdCard(String pid) {
        try {
            // 18-digit layout: year at 6–10, month at 10–12, day at 12–14. A 15-digit number has a
            // two-digit year at 6–8, prefixed with "19". A shorter string throws and returns 0.
            int idx1 = (pid.length() == 15 ? 2 : 4);
            int year = Integer.parseInt((idx1 == 2 ? "19" : "") + pid.substring(6, idx1 + 6));
            int month = Integer.parseInt(pid.substring(idx1 + 6, idx1 + 8));


            int day = Integer.parseInt(pid.substring(idx1 + 8, idx1 + 10));


            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(new Date());
            // Applies the same birthday-not-yet-reached adjustment as calculateAgeFromString.
            // Non-digits in the date positions make parseInt throw, which gives 0.
            int years = cal2.get(Calendar.YEAR) - year;

            //周岁计算
            if (cal2.get(Calendar.MONTH) + 1 < month || (cal2.get(Calendar.MONTH) + 1 == month
                    && cal2.get(Calendar.DAY_OF_MONTH) < day))
                years--;

            return years;
        } catch (Exception e) {
            e.printStackTrace();
        }


        return 0;
    }

    public static String getBirthdayFromIdCard(String pid)
    {
        // Accepts a 15-digit number or an 18-digit one whose last character may be x or X. A
        // 17-character string is also accepted when it forms the first 17 digits of a valid
        // 18-digit number.
        boolean match = Pattern.matches("^\\d{6}(((19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[1-2][0-9]|3[0-1])\\d{3}([0-9]|x|X))|(\\d{2}(0[1-9]|1[0-2])(0[1-9]|[1-2][0-9]|3[0-1])\\d{3}))$"
                , pid)
                || (pid.length() == 17 && Pattern.matches("^\\d{6}(((19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[1-2][0-9]|3[0-1])\\d{3}([0-9]|x|X))|(\\d{2}(0[1-9]|1[0-2])(0[1-9]|[1-2][0-9]|3[0-1])\\d{3}))$"
                , pid + "0"));
        if(!match)
            return "";
        //15位的身份证号年份只有两位, 补上"19"; 其余按四位年份处理
        int idx1 = (pid.length() == 15?2:4); //年份的位数

        String year = (idx1==2?"19":"")+pid.substring(6, idx1+6);

        String month = pid.substring(idx1+6, idx1+8);

        String date = pid.substring(idx1+8, idx1+10);

        // Month and day are copied as substrings, so their leading zeros are kept.
        return year+"-"+month+"-"+date;

    }

    public static String getGenderFromIdCard(String id)
    {
        boolean match = Pattern.matches("^\\d{6}(((19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[1-2][0-9]|3[0-1])\\d{3}([0-9]|x|X))|(\\d{2}(0[1-9]|1[0-2])(0[1-9]|[1-2][0-9]|3[0-1])\\d{3}))$"
                , id)
                || (id.length() == 17 && Pattern.matches("^\\d{6}(((19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[1-2][0-9]|3[0-1])\\d{3}([0-9]|x|X))|(\\d{2}(0[1-9]|1[0-2])(0[1-9]|[1-2][0-9]|3[0-1])\\d{3}))$"
                , id + "0"));
        if(!match)
            return "";
        // 根据第17位(15位号码为最后一位)数字的奇偶判断
        int is15 = id.length()==15? 1:0; // 判断是否是15位的
        // For 15 digits the index is 16 - 1*2 = 14, the last digit. For 17 or 18 characters it is
        // 16, which is the last character of a 17-character input. An odd digit gives 男 and an
        // even one gives 女.
        int idx1 = 16-is15*2; // 要取得的是一个位置
        int number = Integer.parseInt(id.substring(idx1, idx1+1));

        return number % 2 == 1? "男":"女";
    }
}
