/*
 * Response wrapper whose resInfo holds a list of WorkRecorderComment objects, added to the
 * MallBaseData fields.
 */
package com.belviro.android.oa.entity;

import com.belviro.android.mall.entity.MallBaseData;

import java.util.List;

public class LogCommentEntity extends MallBaseData {
	
    private ResInfo resInfo;

    public ResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(ResInfo resInfo) {
        this.resInfo = resInfo;
    }



    public  class ResInfo{
    	 /**
    	  * The field is commentVos while its accessors are getComments and setComments. The setter
    	  * stores the given list as is.
    	  */
    	 private List<WorkRecorderComment> commentVos;

         public List<WorkRecorderComment> getComments() {
             return commentVos;
         }

         public void setComments(List<WorkRecorderComment> comments) {
             this.commentVos = comments;
         }


    }
}
