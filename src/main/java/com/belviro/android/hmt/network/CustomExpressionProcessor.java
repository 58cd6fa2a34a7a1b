/*
 * Receives results for custom expressions: a created expression, a failure message, the fetched
 * list, and the ids of removed expressions. The fields hold a local database handle, the local and
 * first-local expression entities, and path, time, URL, user name and id values.
 */
package com.belviro.android.hmt.network;

import com.belviro.android.hmt.entity.LocalCustomExpressions;
import com.belviro.hmt.domain.CustomExpressions;

import java.util.List;

import org.xutils.DbManager;

public class CustomExpressionProcessor {
    private String path;

    private String time;

    private String netUrl;

    private DbManager dm;

    private LocalCustomExpressions local;

    private LocalCustomExpressions firstLocal;

    private String userName;

    private Integer id;

    public void customSucess(CustomExpressions custom){

    }

    public void customFailure(String errmeg){

    }

    public void getSucess(List<CustomExpressions> list){

    }

    public void removeSucess(List<Integer> idList){
    }
}
