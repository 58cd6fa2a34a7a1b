/*
 * Uses reflection to clear three private view references held by the input method manager, so it
 * no longer keeps those views alive. The given context only supplies the manager; the fields are
 * cleared whichever views they point at.
 */
package com.belviro.android.hmt.tool;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

public class InputMethodManngerLeakTools {
	 public static void fixInputMethodManagerLeak(Context destContext) { 
	        if (destContext == null) { 
	            return; 
	        } 

	        try { 
	            InputMethodManager imm = (InputMethodManager) destContext.getSystemService( Context.INPUT_METHOD_SERVICE); 
	            if (imm == null) { 
	                return; 
	            } 

	            Field f_mCurRootView;
	            Field f_mServedView;
	            Field f_mNextServedView;

	            // All three fields are looked up before any is changed. On a platform lacking one
	            // of them, the exception is caught below and none of the fields is cleared.
	            f_mCurRootView = imm.getClass().getDeclaredField("mCurRootView"); 
	            f_mServedView = imm.getClass().getDeclaredField("mServedView"); 
	            f_mNextServedView = imm.getClass().getDeclaredField("mNextServedView"); 
	            // The fields are private, so access must be opened before reading or writing them.
	            if (!f_mCurRootView.isAccessible()){ 
	                f_mCurRootView.setAccessible(true); 
	            } 
	            Object obj_mCurRootView =  f_mCurRootView.get(imm); 
	            if (obj_mCurRootView != null) { 
	                f_mCurRootView.set(imm, null); 
	            } 

	            if (!f_mServedView.isAccessible()){ 
	                f_mServedView.setAccessible(true); 
	            } 
	            Object obj_mServedView =  f_mServedView.get(imm); 
	            if (obj_mServedView != null) { 
	                f_mServedView.set(imm, null); 
	            } 

	            if (!f_mNextServedView.isAccessible()){ 
	                f_mNextServedView.setAccessible(true); 
	            } 
	            Object obj_mNextServedView =  f_mNextServedView.get(imm); 
	            if (obj_mNextServedView != null) { 
	                f_mNextServedView.set(imm, null); 
	            } 

	        } catch (Throwable t) { 
	            // Any failure, reflective or not, is only logged.
	            t.printStackTrace(); 
	        } 
	    } 
}
