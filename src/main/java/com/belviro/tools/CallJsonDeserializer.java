/*
 * Gson deserializer that rebuilds a `NewCall`, concretely a `Call`, from one JSON object. It reads
 * the optional key and enum fields, the required class and method names, then parameter type names
 * and parameter values. Values are converted one by one with the class at the same index from
 * `call.getParamTypes()`. The type names must therefore be stored on the call before those classes
 * are read.
 */
package com.belviro.tools;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.belviro.domain.Call;
import com.belviro.domain.NewCall;
import com.belviro.enums.EnumApp;
import com.belviro.enums.EnumClient;

import java.lang.reflect.Type;

public class CallJsonDeserializer implements JsonDeserializer<NewCall> {

	@Override
	public NewCall deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
		
		JsonObject obj = json.getAsJsonObject();
		NewCall call = new Call();
		
		// An absent member and a JSON null both leave the key unset.
		if(obj.get("ticketKey") != null && !obj.get("ticketKey").isJsonNull()) {
			String ticketKey = obj.get("ticketKey").getAsString();
			call.setTicketKey(ticketKey);
		}
		// These two members are required: `JsonObject.get` returns null for a missing member, so
		// `getAsString` would throw.
		String methodName = obj.get("methodName").getAsString();
		String className = obj.get("className").getAsString();
		
		call.setClassName(className);
		call.setMethodName(methodName);
		
		/** 枚举类型直接做逻辑对应 */
		JsonElement enumClientJsonElement = obj.get("enumClient");
		if(enumClientJsonElement != null && !enumClientJsonElement.isJsonNull()) {
			// `valueOf` needs the exact constant name; an unknown name throws
			// `IllegalArgumentException` out of deserialization.
			call.setEnumClient(EnumClient.valueOf(enumClientJsonElement.getAsString()));
		}
		
		JsonElement enumAppJsonElement = obj.get("enumApp");
		if(enumAppJsonElement != null && !enumAppJsonElement.isJsonNull()) {
			call.setEnumApp(EnumApp.valueOf(enumAppJsonElement.getAsString()));
		}
		
		JsonArray paramTypeStrs = null;
		JsonElement paramTypeStrsJson = obj.get("paramTypeStrs");
		if(paramTypeStrsJson != null && !paramTypeStrsJson.isJsonNull()) {
			// A value that is present but not an array is treated the same as an absent one, so no
			// parameters are set.
			if(paramTypeStrsJson.isJsonArray()) {
				paramTypeStrs = paramTypeStrsJson.getAsJsonArray();
			}
		}
		
		if(paramTypeStrs != null && paramTypeStrs.size() > 0) {
			// Parameters are only read when at least one type name exists; an empty type array
			// skips them entirely.
			JsonArray params = obj.get("params").getAsJsonArray();
			
			/**
			 * 参数类型名
			 */
			String[] typeClasses = new String[paramTypeStrs.size()];
			for (int i = 0; i < paramTypeStrs.size(); i++) {
				String classType = paramTypeStrs.get(i).getAsString();
				typeClasses[i] = classType;
			}
			call.setParamTypeStrs(typeClasses);
			
			if(params != null && params.size() > 0) {
				// This runs after `setParamTypeStrs`, so the classes reflect the names just
				// stored; `params[i]` is converted with `classes[i]`, so `params` must not be
				// longer than the type list.
				Class[] classes = call.getParamTypes();
				Object[] paramObjects = new Object[params.size()];
				for (int i = 0; i < params.size(); i++) {
					Object object = GsonToJsonWithAllPropertityTools.toObject(params.get(i), classes[i]);
					paramObjects[i] = object;
				}
				call.setParams(paramObjects);
			}
		}
		return call;
	}

}
