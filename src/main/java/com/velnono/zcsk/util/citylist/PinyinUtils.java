/*
 * Turns a pinyin name into an index key from its first character: a letter gives its uppercase
 * form, "1" gives 热门, and anything else gives 定位.
 */
package com.velnono.zcsk.util.citylist;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class PinyinUtils {
    /**
     * 获取城市名字开头第一个字母
     * 如果为空则返回 ”定位“
     * 如果不是字母则返回 ”定位“
     * 如果是0则为 ”定位“
     * 如果是1则为 ”热门“
     * @param name 城市名字-拼音
     * @return String
     */
    public static String getFirstLetter(String name){
        String key = "定位";
        // Null or empty input returns the default before substring can fail.
        if(TextUtils.isEmpty(name)){
            return key;
        }
        // Only the first character is tested, so "beijing" gives "B".
        name = name.substring(0,1);
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");

        if(pattern.matcher(name).matches()){
           key = name.toUpperCase();
        }else{
            if("0".equals(name)){
                key = "定位";
            }else if("1".equals(name)){
                key = "热门";
            }else{
                key = "定位";
            }
        }
        return key;
    }
}
