/*
 * Part of the HTTP back-end stand-in: builds a JSON reply in the shape of the app's entity class
 * for a path (read by reflection off the class the app parses the reply into), with the success
 * envelope (state 0, stateInfo "success" as the app compares it, result, success, code "200") and, where the app reads a list or a
 * detail back, the records that the stand-in keeps for that path's family.
 */
package com.belviro.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 按实体类的字段拼出回复 JSON
 */
public class Replies {

	/** 成功时的提示语 */
	public static final String OK_TEXT = "操作成功";
	/** The stateInfo of a success: the app compares it with "success". */
	public static final String OK_STATE_INFO = "success";

	private static final int MAX_DEPTH = 4;

	/** 没有实体类时的回复：通用的成功外壳 */
	public static JsonObject envelope() {
		JsonObject o = new JsonObject();
		o.addProperty("state", 0);
		o.addProperty("stateInfo", OK_STATE_INFO);
		return o;
	}

	/**
	 * 按类 cls 拼回复。list 非空时放进遇到的第一个“对象列表”字段；没有这样的字段时，
	 * detail（可为 null）填进第一个对象字段（通常是 resInfo）
	 */
	public static JsonObject build(Class<?> cls, List<Map<String, String>> list, Map<String, String> detail) {
		Fill fill = new Fill();
		fill.list = list;
		JsonObject o = object(cls, 0, null, fill, new HashSet<Class<?>>());
		if (!fill.listUsed && detail != null) {
			fillFirstObject(cls, o, detail);
		}
		return o;
	}

	/** 记下列表有没有用掉 */
	private static class Fill {
		List<Map<String, String>> list;
		boolean listUsed;
	}

	/** 类及父类的实例字段 */
	static List<Field> fields(Class<?> cls) {
		List<Field> list = new ArrayList<Field>();
		for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()) {
					list.add(f);
				}
			}
		}
		return list;
	}

	static String jsonName(Field f) {
		SerializedName name = f.getAnnotation(SerializedName.class);
		return name != null ? name.value() : f.getName();
	}

	private static boolean isPojo(Class<?> c) {
		if (c.isPrimitive() || c.isArray() || c.isEnum() || c.isInterface()) {
			return false;
		}
		String n = c.getName();
		return !(n.startsWith("java.") || n.startsWith("javax.") || n.startsWith("android.") || n.startsWith("org.json")
				|| n.startsWith("com.google.gson"));
	}

	private static JsonObject object(Class<?> cls, int depth, Map<String, String> values, Fill fill, Set<Class<?>> path) {
		JsonObject o = new JsonObject();
		if (depth > MAX_DEPTH || path.contains(cls)) {
			return o;
		}
		path.add(cls);
		for (Field f : fields(cls)) {
			String name = jsonName(f);
			JsonElement v = null;
			String given = values == null ? null : value(values, name);
			if (given != null) {
				v = convert(f.getType(), given);
			}
			if (v == null && given != null && given.startsWith("[")
					&& elementClass(f.getType(), f.getGenericType()) == String.class) {
				v = stringArray(given);
			}
			if (v == null && depth == 0) {
				v = envelopeValue(f.getType(), name);
			}
			if (v == null) {
				v = defaultValue(f.getType(), f.getGenericType(), depth, fill, path);
			}
			if (v != null && !(v instanceof JsonNull)) {
				o.add(name, v);
			}
		}
		path.remove(cls);
		return o;
	}

	/** 取记录里的值，名字不分大小写 */
	private static String value(Map<String, String> values, String name) {
		String v = values.get(name);
		if (v != null) {
			return v;
		}
		for (Map.Entry<String, String> e : values.entrySet()) {
			if (e.getKey().equalsIgnoreCase(name)) {
				return e.getValue();
			}
		}
		return null;
	}

	/** 外壳字段的成功值 */
	private static JsonElement envelopeValue(Class<?> t, String name) {
		boolean text = t == String.class;
		boolean bool = t == boolean.class || t == Boolean.class;
		boolean number = isNumber(t);
		if ("state".equals(name) || "status".equals(name)) {
			return text ? new JsonPrimitive("0") : number ? new JsonPrimitive(0) : null;
		}
		if ("stateInfo".equals(name)) {
			return text ? new JsonPrimitive(OK_STATE_INFO) : null;
		}
		if ("msg".equals(name) || "message".equals(name) && text) {
			return text ? new JsonPrimitive(OK_TEXT) : null;
		}
		if ("result".equals(name)) {
			return text ? new JsonPrimitive("success") : bool ? new JsonPrimitive(true) : number ? new JsonPrimitive(1) : null;
		}
		if ("success".equals(name)) {
			return text ? new JsonPrimitive("true") : bool ? new JsonPrimitive(true) : null;
		}
		if ("code".equals(name)) {
			return text ? new JsonPrimitive("200") : number ? new JsonPrimitive(200) : null;
		}
		return null;
	}

	private static boolean isNumber(Class<?> t) {
		return t == int.class || t == long.class || t == short.class || t == byte.class || t == double.class
				|| t == float.class || Number.class.isAssignableFrom(t);
	}

	/** 把记录里的字符串按字段类型换成 JSON；换不了时为 null */
	static JsonElement convert(Class<?> t, String s) {
		try {
			if (t == String.class || t == Object.class || t == CharSequence.class) {
				return new JsonPrimitive(s);
			}
			if (t == int.class || t == Integer.class || t == short.class || t == Short.class || t == byte.class
					|| t == Byte.class) {
				return new JsonPrimitive(Integer.parseInt(s.trim()));
			}
			if (t == long.class || t == Long.class) {
				return new JsonPrimitive(Long.parseLong(s.trim()));
			}
			if (t == double.class || t == Double.class || t == float.class || t == Float.class || t == Number.class) {
				return new JsonPrimitive(Double.parseDouble(s.trim()));
			}
			if (t == boolean.class || t == Boolean.class) {
				return new JsonPrimitive("true".equalsIgnoreCase(s) || "1".equals(s));
			}
			if (t.isEnum()) {
				for (Object c : t.getEnumConstants()) {
					if (((Enum<?>) c).name().equals(s)) {
						return new JsonPrimitive(s);
					}
				}
			}
		} catch (NumberFormatException e) {
			return null;
		}
		return null;
	}

	/** 记录里写成 JSON 数组的字符串（如 "[\"/a.png\"]"），给字符串列表字段；不是数组时为 null */
	private static JsonElement stringArray(String s) {
		try {
			JsonElement e = JsonParser.parseString(s);
			return e.isJsonArray() ? e : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static JsonElement defaultValue(Class<?> t, Type generic, int depth, Fill fill, Set<Class<?>> path) {
		if (t == String.class) {
			return new JsonPrimitive("");
		}
		if (isNumber(t) || t == boolean.class || t == Boolean.class || t == char.class) {
			// 不写，留给类里的初值
			return null;
		}
		if (t.isArray() || Collection.class.isAssignableFrom(t)) {
			JsonArray a = new JsonArray();
			Class<?> element = elementClass(t, generic);
			if (element != null && isPojo(element) && fill.list != null && !fill.listUsed && !fill.list.isEmpty()
					&& depth < MAX_DEPTH) {
				fill.listUsed = true;
				for (Map<String, String> record : fill.list) {
					a.add(object(element, depth + 1, record, new Fill(), path));
				}
			}
			return a;
		}
		if (Map.class.isAssignableFrom(t)) {
			return new JsonObject();
		}
		if (isPojo(t) && depth < MAX_DEPTH) {
			return object(t, depth + 1, null, fill, path);
		}
		return null;
	}

	private static Class<?> elementClass(Class<?> t, Type generic) {
		if (t.isArray()) {
			return t.getComponentType();
		}
		if (generic instanceof ParameterizedType) {
			Type[] args = ((ParameterizedType) generic).getActualTypeArguments();
			if (args.length == 1 && args[0] instanceof Class) {
				return (Class<?>) args[0];
			}
			if (args.length == 1 && args[0] instanceof ParameterizedType
					&& ((ParameterizedType) args[0]).getRawType() instanceof Class) {
				return (Class<?>) ((ParameterizedType) args[0]).getRawType();
			}
		}
		return null;
	}

	/** 把一条记录填进第一个对象字段（如 resInfo）；字符串的 resInfo 填记录里的地址或编号 */
	private static void fillFirstObject(Class<?> cls, JsonObject o, Map<String, String> detail) {
		for (Field f : fields(cls)) {
			String name = jsonName(f);
			if (isPojo(f.getType())) {
				o.add(name, object(f.getType(), 1, detail, new Fill(), new HashSet<Class<?>>()));
				return;
			}
			if (f.getType() == String.class && ("resInfo".equals(name) || "resultInfo".equals(name))) {
				String v = detail.get("url") != null ? detail.get("url") : detail.get("id");
				if (v != null) {
					o.addProperty(name, v);
				}
				return;
			}
		}
	}
}
