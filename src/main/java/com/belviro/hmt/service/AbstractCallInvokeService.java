/*
 * Dispatches a Call received through an NIOClient to a method on an action object found by bean
 * name, running each dispatch on a shared cached thread pool. invoke(NIOClient, Call) derives the
 * bean name from the class name with StringUtils.lowerCaseFirst, asks the subclass for the object
 * through getActionObject, and hands off to the static invoke. That method widens Integer
 * arguments declared as Long, puts the client first in the argument list and calls the method by
 * reflection.
 */
package com.belviro.hmt.service;

import com.belviro.domain.Call;
import com.belviro.hmt.server.NIOClient;
import com.belviro.tools.ArrayUtils;
import com.belviro.tools.StringUtils;

import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class AbstractCallInvokeService implements CallInvokeService {
	
	protected ExecutorService exec = Executors.newCachedThreadPool();
	
	@Override
	public void invoke(NIOClient nioClient,Call call){
		String actionClassName = call.getClassName();
		String methodName = call.getMethodName();
		// A Call lacking either name, or whose bean is not found, is dropped without any reply or
		// log.
		if(actionClassName!=null && methodName!=null){
			String beanName = StringUtils.lowerCaseFirst(actionClassName);
			final Object actionObject = this.getActionObject(beanName);
			if(actionObject!=null){
				exec.execute(new Runnable() {
					@Override
					public void run() {
						try {
							invoke(call, actionObject, nioClient);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
	}
	
	/**
	 * <功能描述> :根据CALL实体，动态调用本地数据处理业务 <br>
	 */
	public static void invoke(Call call,Object actionObject,NIOClient nioClient) throws Exception{
		String methodName = call.getMethodName();
		Object[] params = call.getParams();
		Class<?>[] paramTypes = call.getParamTypes();
		processorParams(params, paramTypes);
		Object remoteObject = actionObject;
		// The target method must take NIOClient as its first parameter, ahead of the declared
		// types. For example, declared types (String, Long) are looked up as (NIOClient, String,
		// Long).
		paramTypes = ArrayUtils.add(paramTypes, 0, NIOClient.class);
		NIOClient selfClient = nioClient;
		params = ArrayUtils.add(params, 0, selfClient);
		Method method = remoteObject.getClass().getMethod(methodName, paramTypes);
		if(remoteObject!=null){
			method.invoke(remoteObject, params);
		}
	}

	/**
	 * Method.invoke does not convert a boxed Integer into a Long parameter, so such values are
	 * replaced in place, for example 5 becomes 5L. params must have at least as many entries as
	 * paramTypes.
	 */
	private static void processorParams(Object[] params, Class<?>[] paramTypes) {
		if(paramTypes!=null){
			for(int i=0;i<paramTypes.length;i++){
				Class<?> typeClass = paramTypes[i];
				Object object = params[i];
				if(typeClass==Long.class && object instanceof Integer){
					params[i] = new Long((Integer)object);
				}
			}
		}
	}
	
	
	protected abstract Object getActionObject(String beanName);
	

}
