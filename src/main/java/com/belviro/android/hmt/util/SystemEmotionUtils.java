/*
 * Converts between emotion tokens such as #[ex15]# and their bracketed text, using a key-to-text
 * map loaded once from the emotionText.xml asset. Turning a token into text is a direct lookup.
 * Turning text into a token is a reverse search over the map's values, and that direction also
 * lays an image span from face/png over each new token. Each converting method loads the map first
 * if it is null or empty.
 */
package com.belviro.android.hmt.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Xml;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;

public class SystemEmotionUtils {
    /**
     * Filled by getMap and reused across calls; an empty map is treated like null and reloaded on
     * the next lookup.
     */
    public static Map<String,String> emotionMap;

    public static String getStringFromEmotion(String key, Context mContext){
        if(emotionMap==null||emotionMap.size()==0){
            getMap(mContext);
        }
        // Strips two characters from each end, so "#[ex15]#" looks up "ex15"; a key shorter than
        // four characters throws.
        String real = key.substring(2, key.length()-2);
        return emotionMap.get(real);
    }

    private static void getMap(Context mContext){
        // A fresh map replaces the old one before parsing, so a failed parse leaves it empty and
        // later calls try the load again.
        emotionMap=new HashMap<>();

        InputStream inputStream = null;
        try {
            inputStream = mContext.getResources().getAssets().open("emotionText.xml");

            XmlPullParser xmlPullParser = Xml.newPullParser();
            String keyStr = "";
            xmlPullParser.setInput(inputStream, "UTF-8");
            int event = xmlPullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT){
                switch(event){
                    case XmlPullParser.START_TAG://开始元素事件
                        // Pairs are read in document order. The text after a key tag is
                        // remembered, and the text of the next string tag is stored under it.
                        if(xmlPullParser.getName().equals("key")){
                            xmlPullParser.next();
                            keyStr = xmlPullParser.getText();
                        }else if(xmlPullParser.getName().equals("string")){
                            xmlPullParser.next();
                            String valueStr = xmlPullParser.getText();
                            emotionMap.put(keyStr, valueStr);
                        }
                        break;
                }
                event = xmlPullParser.next();  //将当前解析器光标往下一步移
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            BitmapUtils.closeQuietly(inputStream);
        }
    }

    /**
     * 草稿替换表情为#[表情]#
     * @param currentContent
     * @param mContext
     * @return
     */
    public static String  replaceDraftEmotion(String currentContent,Context mContext){
        SpannableStringBuilder spannableString = new SpannableStringBuilder(currentContent);

        String regular = "\\#\\[ex\\d+\\]\\#"; //#[ex1]# 正则表达
        Pattern pattern = Pattern.compile(regular);
        Matcher matcher = pattern.matcher(currentContent);

        while (matcher.find()) {
            String bean  = matcher.group(); //#[ex15]#
            // The match always starts with "#[", so this substring is the whole token.
            String substring_ = bean.substring(bean.indexOf("#["));
            String com = getStringFromEmotion(substring_,mContext);
            // A token that is not in the map stays as it is.
            if (com == null) {
                continue;
            }

            // indexOf searches the edited builder rather than the original string, because earlier
            // replacements have shifted the positions the matcher reports.
            int lenIndex = spannableString.toString().indexOf(bean); //#[ex1]# 字符在所保存的前面字符的下标

            // Replaces the whole token, whatever its number of digits.
            spannableString.replace(lenIndex,lenIndex+bean.length(),com);

        }
        return spannableString.toString();
    }

    /**
     * 草稿转表情
     * @param currentContent
     * @param mContext
     * @return
     */
    public static SpannableStringBuilder  getEmotionFromDraft(String currentContent,Context mContext){
        SpannableStringBuilder spannableString = new SpannableStringBuilder(currentContent);

        //保存在Map中的表情
        if(emotionMap==null||emotionMap.size()==0){
            getMap(mContext);
        }

        // Matches one to four CJK characters in square brackets, such as a bracketed emotion name.
        String regular  = "\\[[\\u4e00-\\u9fa5]{1,4}\\]"; //正则表达式
        Pattern pattern = Pattern.compile(regular);
        Matcher matcher = pattern.matcher(currentContent);

        while (matcher.find()) {
            String bean  = matcher.group();
            // A reverse lookup by value. Bracketed text that is not a value in the map stays as it
            // is.
            String key = getKey(emotionMap,bean);
            if (key == null) {
                continue;
            }

            // The reverse of getStringFromEmotion: the key found for the bracketed text is wrapped
            // back into its token form.
            String toContent = "#["+key+"]#";
            int lenIndex = spannableString.toString().indexOf(bean); //表情文字在所保存的前面字符的下标

            spannableString.replace(lenIndex,lenIndex+bean.length(),toContent);

            String CHAT_IMG = "face/png/";
            try {
                // The image file is named after the key, so key ex15 loads face/png/ex15.png. If
                // decoding throws, the token text stays without an image.
                Bitmap bitmap = ChatUtils.decodeAsset(mContext, CHAT_IMG+ (key + ".png"));
                // The span covers the whole token.
                spannableString.setSpan(new ImageSpan(mContext,bitmap),lenIndex,lenIndex+toContent.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return spannableString;
    }

    /**
     * Scans every entry and keeps the last key, in the map's iteration order, whose value equals
     * the given text, or returns null when none match. It does not load the map itself.
     */
    public static String getKey(Map<String, String> map, String value){
        String key = null;
        //Map,HashMap并没有实现Iteratable接口.不能用于增强for循环.
        for(String getKey: map.keySet()){
            if(map.get(getKey).equals(value)){
                key = getKey;
            }
        }
        return key;
    }


    /**
     * Same conversion as replaceDraftEmotion: each known #[exN]# token becomes its text, and
     * unknown tokens stay as they are.
     */
    public static String emotions2String(String currentContent,Context mContext){
        SpannableStringBuilder spannableString = new SpannableStringBuilder(currentContent);

        String regular = "\\#\\[ex\\d+\\]\\#"; //#[ex1]# 正则表达
        Pattern pattern = Pattern.compile(regular);
        Matcher matcher = pattern.matcher(currentContent);

        while (matcher.find()) {
            String bean  = matcher.group(); //#[ex15]#
            String substring_ = bean.substring(bean.indexOf("#["));
            String com = getStringFromEmotion(substring_,mContext);
            if (com == null) {
                continue;
            }

            int lenIndex = spannableString.toString().indexOf(bean); //#[ex1]# 字符在所保存的前面字符的下标

            spannableString.replace(lenIndex,lenIndex+bean.length(),com);



        }

        return spannableString.toString();
    }

}
