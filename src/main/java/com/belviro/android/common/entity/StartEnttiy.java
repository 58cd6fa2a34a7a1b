/*
 * Holds a start request as a type string and a parameter string. The type is compared with the
 * type_of_ constants, and the parameter string is split into key and value pairs by parsParams.
 * The separators are "_" between pairs and ":" between a key and its value.
 */
package com.belviro.android.common.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class StartEnttiy implements Serializable {

    public static final String TYPE = "type";
    public static final String PARAMS = "params";

    //参数间各键值对下划线分割
    public static final String PARAM_SPLIT = "_";
    //键值对键值间:分割
    public static final String PARAM_KEY_SPLIT = ":";

    //type 类型
    public static final String type_of_show_store = "showStore";
    public static final String type_of_add_shopcar = "addShopcar";
    public static final String type_of_buy_goods = "buyGoods";
    public static final String type_of_show_goods = "showGoods";

    private String type;

    private String parames;


    public StartEnttiy(String type, String parames) {
        // The constructor trims the type, but setType stores it as given, so a later setType("
        // buyGoods") keeps the space and no longer equals type_of_buy_goods. A null type stays
        // null.
        if(type != null)this.type = type.trim();
        this.parames = parames;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getParames() {
        return parames;
    }

    public void setParames(String parames) {
        this.parames = parames;
    }

    /**
     * "a:1_b: 2" gives {a=1, b=2}. Parts without a value are skipped, and "a:1:2" keeps a=1. A
     * duplicate key keeps the last value. Null parames and "" give an empty map.
     */
    public Map<String, String> parsParams(){
        Map<String,String> returnMap = new HashMap<>();
        if(parames != null){
            // split takes a regular expression. "_" and ":" have no special meaning there, so both
            // split literally.
            String[] jsonObjects = parames.split(PARAM_SPLIT);
            if(jsonObjects.length != 0){
                returnMap = new HashMap<>();
                for (String s : jsonObjects) {
                    String[] keyValues = s.split(PARAM_KEY_SPLIT);
                    // "a:" also counts as having no value, because split drops trailing empty
                    // strings and leaves just ["a"].
                    if(keyValues.length > 1){
                        // Only the value is trimmed. " a:1" gives the key " a" with its space.
                        returnMap.put(keyValues[0],keyValues[1].trim());
                    }
                }
            }
        }
        return returnMap;
    }

    @Override
    public String toString() {
        // Example: type showStore with parames "a:1" prints "[showStore]a:1", and a null parames
        // prints as "null".
        return "[" + type + "]" + parames;
    }
}
