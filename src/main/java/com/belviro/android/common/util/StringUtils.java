/*
 * Null-tolerant string checks: empty means null or zero length, blank also counts whitespace-only
 * text, and isSameWord tests that every character equals the first.
 */
package com.belviro.android.common.util;

public class StringUtils {

    public StringUtils() {
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * Null and "" return true at once; otherwise any non-whitespace char returns false, so " \t"
     * is blank and " a" is not.
     */
    public static boolean isBlank(String str) {
        if(str != null && str.length() != 0) {
            int strLen = str.length();
            for( int i = 0 ; i < strLen ; ++i ) {
                char cc = str.charAt(i);
                if(!Character.isWhitespace(cc)) {
                    return false;
                }
            }
            return true;
        } else {
            return true;
        }
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }


    /**
     * Compares each character in turn with the first: "aaa" gives true, and "aab" fails at i = 3,
     * where "b" differs from "a". Blank input, including "   ", returns false.
     */
    public static boolean isSameWord(String str){
        int startIndex = 0;
        boolean isSame = true;
        if(!isBlank(str)){
            String tmp = str.substring(startIndex, startIndex + 1);
            for(int i = 1; i <= str.length();i ++){
                String nowStr = str.substring(startIndex, i);
                if(!tmp.equals(nowStr)){
                    isSame = false;
                    break;
                }
                startIndex = i;
            }
        }else{
            return false;
        }
        return isSame;
    }

}
