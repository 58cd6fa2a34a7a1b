/*
 * Holds one remote method call as data: a target class name, a method name, parameter types,
 * argument values, a slot for the result and routing tags for client, app and ticket. Parameter
 * types are kept only as name strings, so the object holds no Class references. setParamTypes
 * turns Class objects into names, and getParamTypes turns them back, mapping the eight primitive
 * names itself and loading the rest with Class.forName. The main method builds a sample call and
 * prints it as JSON through Gson, with nulls included.
 */
package com.belviro.domain;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.belviro.enums.EnumApp;
import com.belviro.enums.EnumClient;
import com.belviro.hmt.domain.ChatMessage;
import com.belviro.tools.CallJsonDeserializer;
import com.belviro.tools.TimeUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * 请求类
 */
public class NewCall implements Serializable{

	private static final long serialVersionUID = -512310912876446282L;

	private String className;

	private String methodName;

	/**
	 * Class names as given by Class.getName, e.g. "int" or "java.lang.String"; null means the
	 * types were never set, and an empty array means a call with no parameters.
	 */
	private String[] paramTypeStrs;

	/**
	 * Argument values, meant to line up by index with paramTypeStrs.
	 */
	private Object[] params;

	private Object result;
	
	private EnumClient enumClient;
	
	private EnumApp enumApp;
	
	private String ticketKey;
	
	private String identifyCMD;
	
	private boolean isFinish;
	
	private List<Object> listsParams;
	

	public NewCall() {

	}
	

	public NewCall(EnumClient enumClient) {
		super();
		this.enumClient = enumClient;
	}

	/**
	 * The constructors differ only in which routing fields they fill; any field a constructor
	 * skips, such as enumApp here, stays null.
	 */
	public NewCall(EnumClient enumClient, String className, String methodName, Class[] paramTypes, Object[] params,
			String ticketKey) {
		super();
		this.enumClient = enumClient;
		this.className = className;
		this.methodName = methodName;
		this.setParamTypes(paramTypes);
		this.params = params;
		this.ticketKey = ticketKey;
	}
	
	public NewCall(EnumApp enumApp,EnumClient enumClient, String className, String methodName, Class[] paramTypes, Object[] params,
			String ticketKey) {
		super();
		this.enumApp = enumApp;
		this.enumClient = enumClient;
		this.className = className;
		this.methodName = methodName;
		this.setParamTypes(paramTypes);
		this.params = params;
		this.ticketKey = ticketKey;
	}

	public NewCall(String className, String methodName, Class[] paramTypes, Object[] params) {
		super();
		this.className = className;
		this.methodName = methodName;
		this.setParamTypes(paramTypes);
		this.params = params;
	}

	/**
	 * Gives only the class and method, e.g. "className:messageAction_methodName:inMessage" for the
	 * call built in main.
	 */
	@Override
	public String toString() {
		return "className:" + this.className + "_" + "methodName:" + this.methodName;
	}

	/**
	 * 获取类
	 */
	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	/**
	 * 获取方法名称
	 */
	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	/**
	 * 获取参数列表
	 */
	public Class[] getParamTypes() {
		// Builds a fresh array on every call, so callers may change it freely; a null or empty
		// stored array gives null or an empty array. For {"int", "java.lang.String"} the loop gets
		// int.class from primitiveClass and String.class from Class.forName.
		if (paramTypeStrs == null) {
			return null;
		} else if (paramTypeStrs.length == 0) {
			return new Class[0];
		} else {
			Class[] paramTypes = new Class[paramTypeStrs.length];
			for (int i = 0; i < paramTypeStrs.length; i++) {
				try {
					paramTypes[i] = primitiveClass(paramTypeStrs[i]);
					if (paramTypes[i] == null) {
						paramTypes[i] = Class.forName(paramTypeStrs[i]);
					}
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
			return paramTypes;
		}
	}

	/**
	 * Class.forName cannot load primitive types such as "boolean" or "int", so they are mapped here.
	 */
	private static Class primitiveClass(String name) {
		if ("boolean".equals(name)) return boolean.class;
		if ("int".equals(name)) return int.class;
		if ("long".equals(name)) return long.class;
		if ("double".equals(name)) return double.class;
		if ("float".equals(name)) return float.class;
		if ("short".equals(name)) return short.class;
		if ("byte".equals(name)) return byte.class;
		if ("char".equals(name)) return char.class;
		return null;
	}

	/**
	 * A null argument leaves any earlier paramTypeStrs in place rather than clearing them. Array
	 * types keep their JVM names, e.g. String[] becomes "[Ljava.lang.String;", which Class.forName
	 * can load back.
	 */
	public void setParamTypes(Class[] paramTypes) {
		if (paramTypes != null) {
			this.paramTypeStrs = new String[paramTypes.length];
			for (int i = 0; i < paramTypes.length; i++) {
				paramTypeStrs[i] = paramTypes[i].getName();
			}
		}
	}

	/**
	 * 获取请求参数
	 */
	public Object[] getParams() {
		return params;
	}

	public void setParams(Object[] params) {
		this.params = params;
	}

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}

	public EnumClient getEnumClient() {
		return enumClient;
	}

	public void setEnumClient(EnumClient enumClient) {
		this.enumClient = enumClient;
	}

	public String getTicketKey() {
		return ticketKey;
	}


	public void setTicketKey(String ticketKey) {
		this.ticketKey = ticketKey;
	}


	public boolean isFinish() {
		return isFinish;
	}


	public void setFinish(boolean isFinish) {
		this.isFinish = isFinish;
	}


	public String getIdentifyCMD() {
		return identifyCMD;
	}


	public void setIdentifyCMD(String identifyCMD) {
		this.identifyCMD = identifyCMD;
	}


	public List<Object> getListsParams() {
		return listsParams;
	}


	public void setListsParams(List<Object> listsParams) {
		this.listsParams = listsParams;
	}


	public EnumApp getEnumApp() {
		return enumApp;
	}


	public void setEnumApp(EnumApp enumApp) {
		this.enumApp = enumApp;
	}


	public String[] getParamTypeStrs() {
		return paramTypeStrs;
	}


	public void setParamTypeStrs(String[] paramTypeStrs) {
		this.paramTypeStrs = paramTypeStrs;
	}

	/**
	 * Builds a sample ChatMessage, passes it as the single argument of a call to inMessage on
	 * messageAction, and prints the Gson JSON, so it only exercises serialization.
	 */
	public static void main(String[] args) {
		GsonBuilder gsonb = new GsonBuilder();
		gsonb.registerTypeAdapter(NewCall.class, new CallJsonDeserializer());
		// Makes Gson write null fields such as result and identifyCMD instead of leaving them out.
		gsonb.serializeNulls();
		Gson gson = gsonb.create();

		ChatMessage chatMessage = new ChatMessage();
		chatMessage.setFriendname("Friendname");
		chatMessage.setUsername("Username");
		chatMessage.setContend("Contend");
		chatMessage.setTime(TimeUtils.getAllDateTime(new Date()));
		FontDomain fontDomian = new FontDomain();
		fontDomian.setFontSize(12);
		chatMessage.setFontDomian(fontDomian);
		chatMessage.setUuid(UUID.randomUUID().toString());
		// Passing ChatMessage.class stores only its name, so the JSON carries paramTypeStrs as
		// strings.
		NewCall call = new NewCall(EnumApp.PCAPP,EnumClient.WINDOWS,"messageAction", "inMessage", new Class[] { ChatMessage.class }, new Object[] { chatMessage },"ticketkey");
		String jsonCall = gson.toJson(call);
		System.out.println(jsonCall);
	}
	 
}
