package com.velrerel.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Description: <br>
 * 字符串校验与拆分<br>
 */
public class RegExUtil {

    /**
     * null、空串或只有空白时为 true
     */
    public static boolean isNull(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 按分隔符原样拆分（不当作正则），去掉空段；如 ("A|B", "|") 得 ["A", "B"]，null 或空串得空数组
     */
    public static String[] split(String str, String separator) {
        List<String> list = new ArrayList<String>();
        if (!isNull(str)) {
            for (String s : str.split(Pattern.quote(separator))) {
                if (!isNull(s)) {
                    list.add(s);
                }
            }
        }
        return list.toArray(new String[list.size()]);
    }
}
