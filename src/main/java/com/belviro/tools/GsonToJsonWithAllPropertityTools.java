/*
 * Converts objects to and from JSON with Gson, using one shared instance built once in the static
 * block, where custom adapters replace nulls with defaults. Reading turns a JSON null or blank
 * number into 0, 0.0, false or "", and reading a string or Date null yields "" or null. Writing
 * turns a null boxed value into "", except Float, which is written as 0.0. toJson and toObject use
 * the configured instance. getObjectList and getObject build a plain Gson, so none of these
 * defaults apply there.
 */
package com.belviro.tools;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.belviro.hmt.domain.UserInfo;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GsonToJsonWithAllPropertityTools {
	/**
	 * Maps a JSON null to "" on read and a null String to "" on write, so String fields never come
	 * back null from the shared instance.
	 */
	private static final TypeAdapter<String> STRING = new TypeAdapter<String>() {
		public String read(JsonReader reader) throws IOException {
			// 反序列化时：json中的值为空，返回""
			if (reader.peek() == JsonToken.NULL) {
				// The null token must be consumed before returning, or the reader stays on it and
				// the next read fails.
				reader.nextNull();
				return "";
			}
			return reader.nextString();
		}

		public void write(JsonWriter writer, String value) throws IOException {
			// 序列化时：对象中的值为null，返回""
			if (value == null) {
				writer.value("");
			} else {
				writer.value(value);
			}
		}
	};

	/**
	 * Reads JSON booleans, and also strings through Boolean.parseBoolean, so "TRUE" gives true
	 * while "yes" or "" give false; a JSON null gives false.
	 */
	private static final TypeAdapter<Boolean> BOOLEAN = new TypeAdapter<Boolean>() {
		public Boolean read(JsonReader reader) throws IOException {
			// 反序列化时：json中值为空，返回false
			if (reader.peek() == JsonToken.NULL) {
				reader.nextNull();
				return false;
			}
			if (reader.peek() == JsonToken.STRING) {
				return Boolean.parseBoolean(reader.nextString());
			}
			return reader.nextBoolean();
		}

		public void write(JsonWriter writer, Boolean value) throws IOException {
			// 序列化时：对象中的值为null，返回""
			if (value == null) {
				writer.value("");
			} else {
				writer.value(value.booleanValue());
			}
		}
	};

	/**
	 * Reads the token as text, so both JSON 12 and "12" give 12, and a null or blank string gives
	 * 0.
	 */
	private static final TypeAdapter<Integer> INTEGER = new TypeAdapter<Integer>() {
		public Integer read(JsonReader reader) throws IOException {
			// 反序列化时：json中值为空，返回0
			if (reader.peek() == JsonToken.NULL) {
				reader.nextNull();
				return 0;
			}
			// JsonReader.nextString accepts a number token and returns its text, but throws
			// IllegalStateException on a boolean, object or array.
			String value = reader.nextString();
			if (StringUtils.isBlank(value)) {
				return 0;
			} else {
				// Text that is not a whole int, such as "1.5" or "3000000000", throws
				// NumberFormatException, which propagates out of fromJson.
				return Integer.parseInt(value);
			}

		}

		public void write(JsonWriter writer, Integer value) throws IOException {
			// 序列化时：对象中的值为null，返回""
			if (value == null) {
				writer.value("");
			} else {
				writer.value(value);
			}
		}
	};

	/**
	 * Works the same way as the Integer adapter, so a null or blank value gives 0.0 and "2.5"
	 * gives 2.5.
	 */
	private static final TypeAdapter<Double> DOUBLE = new TypeAdapter<Double>() {
		public Double read(JsonReader reader) throws IOException {
			// 反序列化时：json中值为空，返回0
			if (reader.peek() == JsonToken.NULL) {
				reader.nextNull();
				return 0.0;
			}
			String value = reader.nextString();
			if (StringUtils.isBlank(value)) {
				return 0.0;
			} else {
				return Double.parseDouble(value);
			}
		}

		public void write(JsonWriter writer, Double value) throws IOException {
			// 序列化时：对象中的值为null，返回""
			if (value == null) {
				writer.value("");
			} else {
				writer.value(value);
			}
		}
	};

	/**
	 * Reads through the same text path, so "9007199254740993" parses exactly as a long.
	 */
	private static final TypeAdapter<Long> LONG = new TypeAdapter<Long>() {

		@Override
		public Long read(JsonReader reader) throws IOException {
			if (reader.peek() == JsonToken.NULL) {
				reader.nextNull();
				return 0L;
			}
			String value = reader.nextString();
			if (StringUtils.isBlank(value)) {
				return 0L;
			} else {
				return Long.parseLong(value);
			}
		}

		@Override
		public void write(JsonWriter writer, Long value) throws IOException {

			if (value == null) {
				writer.value("");
			} else {
				writer.value(value);
			}
		}
	};

	private static final TypeAdapter<Byte> BYTE = new TypeAdapter<Byte>() {

		@Override
		public Byte read(JsonReader reader) throws IOException {
			if (reader.peek() == JsonToken.NULL) {
				reader.nextNull();
				return 0;
			}
			String value = reader.nextString();
			if (StringUtils.isBlank(value)) {
				return 0;
			} else {
				// Byte.parseByte only accepts -128 to 127, so "200" throws NumberFormatException.
				return Byte.parseByte(value);
			}
		}

		@Override
		public void write(JsonWriter writer, Byte value) throws IOException {

			if (value == null) {
				writer.value("");
			} else {
				writer.value(value);
			}
		}
	};

	/**
	 * Dates travel as text. Reading uses TimeUtils.parseAllDateTime, writing uses
	 * TimeUtils.getAllDateTime, and a null Date is written as "".
	 */
	private static final TypeAdapter<Date> DATE = new TypeAdapter<Date>() {

		@Override
		public Date read(JsonReader reader) throws IOException {
			if (reader.peek() == JsonToken.NULL) {
				reader.nextNull();
				return null;
			}
			String value = reader.nextString();
			if (StringUtils.isBlank(value)) {
				return null;
			} else {
				try {
					return TimeUtils.parseAllDateTime(value);
				} catch (ParseException e) {
					// A text that does not parse is only logged, and control falls through to
					// return null, so the field ends up null.
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		public void write(JsonWriter writer, Date value) throws IOException {
			if (value == null) {
				writer.value("");
			} else {
				String dateStr = TimeUtils.getAllDateTime(value);
				writer.value(dateStr);
			}
		}
	};

	private static final TypeAdapter<Float> FLOAT = new TypeAdapter<Float>() {

		@Override
		public Float read(JsonReader reader) throws IOException {
			if (reader.peek() == JsonToken.NULL) {
				reader.nextNull();
				return 0.0f;
			}
			String value = reader.nextString();
			if (StringUtils.isBlank(value)) {
				return 0.0f;
			} else {
				return Float.parseFloat(value);
			}
		}

		@Override
		public void write(JsonWriter writer, Float value) throws IOException {
			// Unlike the other adapters, a null Float is written as the number 0.0 rather than "".
			if (value == null) {
				writer.value(0.0d);
			} else {
				writer.value(value);
			}
		}
	};

	private static final TypeAdapter<Class[]> CALL = new TypeAdapter<Class[]>() {

		@Override
		public Class[] read(JsonReader reader) throws IOException {
			if (reader.peek() == JsonToken.NULL) {
				reader.nextNull();
			}
			return null;
		}

		@Override
		public void write(JsonWriter writer, Class[] value) throws IOException {
			if (value == null) {
				writer.value("");
			}
		}
	};

	/**
	 * Assigned once in the static block and only read afterwards, so every call shares one
	 * configured Gson.
	 */
	private static Gson gson = null;

	static {
		GsonBuilder gsonBuilder = new GsonBuilder();
		// Each registration matches its exact type, so primitive fields such as int or boolean
		// keep Gson's default handling and only boxed fields get these defaults.
		gsonBuilder.registerTypeAdapter(String.class, STRING);
		gsonBuilder.registerTypeAdapter(Integer.class, INTEGER);
		gsonBuilder.registerTypeAdapter(Boolean.class, BOOLEAN);
		gsonBuilder.registerTypeAdapter(Double.class, DOUBLE);
		gsonBuilder.registerTypeAdapter(Long.class, LONG);
		gsonBuilder.registerTypeAdapter(Byte.class, BYTE);
		gsonBuilder.registerTypeAdapter(Date.class, DATE);
		gsonBuilder.registerTypeAdapter(Float.class, FLOAT);
		gson = gsonBuilder.create();
	}

	public static String toJson(Object src) {
		return gson.toJson(src);
	}

	/**
	 * The raw Class parameter lets T be inferred from the call site, so a mismatch between type
	 * and the assigned variable throws ClassCastException there.
	 */
	public static <T> T toObject(String src, Class type) {
		return (T) gson.fromJson(src, type);
	}

	public static <T> T toObject(JsonElement src, Class type) {
		return (T) gson.fromJson(src, type);
	}

	/**
	 * 将json格式的字符串转成对象的list
	 */
	public static <T> List<T> getObjectList(String jsonString, Class<T> cls) {
		// Decodes each array element separately into cls, so the list keeps the array's order.
		List<T> list = new ArrayList<T>();
		try {
			// A fresh default Gson is built here, so null strings stay null and dates use Gson's
			// own format instead of TimeUtils.
			Gson gson = new Gson();
			JsonArray arry = new JsonParser().parse(jsonString).getAsJsonArray();
			for (JsonElement jsonElement : arry) {
				list.add(gson.fromJson(jsonElement, cls));
			}
		} catch (Exception e) {
			// Any failure, such as input that is not an array or an element that does not fit cls,
			// is only logged. The list built so far is returned: for "[{...},5]" it holds the
			// first object only.
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 将json字符串转成对象
	 */
	public static <T> T getObject(String jsonString, Class<T> cls) {
		// Uses a default Gson rather than the shared one, so the null-to-default rules above do
		// not apply.
		Gson gson = new Gson();
		return gson.fromJson(jsonString, cls);
	}

	public static void main(String[] args) {
		// Round-trips a UserInfo through toJson and toObject. Unset String and boxed fields are
		// written as "" and read back as "" or 0.
		UserInfo user = new UserInfo();
		user.setUserid("demo_user");
		user.setRealname("测试用户");
		user.setStatus(1);
		List<String> identifys = new ArrayList<String>();
		identifys.add("1");
		identifys.add("2");
		user.setIdentifys(identifys);

		String src = GsonToJsonWithAllPropertityTools.toJson(user);

		UserInfo newUserInfo = GsonToJsonWithAllPropertityTools.toObject(src, UserInfo.class);
		System.out.println(newUserInfo);
	}
}
