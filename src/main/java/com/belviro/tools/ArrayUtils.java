/*
 * Generic array insertion that always allocates a new array one slot longer than the input and
 * never changes the input.
 */
package com.belviro.tools;

import java.lang.reflect.Array;

public class ArrayUtils {

	/**
	 * 在数组 index 位置插入一个元素，返回新数组；array 为 null 时视为空数组
	 */
	@SuppressWarnings("unchecked")
	public static <T> T[] add(T[] array, int index, T element) {
		// The new array's element type comes from the input array, else from the element's runtime
		// class, else Object. For example, a null array with a String element gives a String[1].
		Class<?> componentType;
		if (array != null) {
			componentType = array.getClass().getComponentType();
		} else if (element != null) {
			componentType = element.getClass();
		} else {
			componentType = Object.class;
		}
		int length = array == null ? 0 : array.length;
		// index may equal length, which appends. For length 3, indexes 0 to 3 are accepted; for a
		// null array, only 0 is.
		if (index < 0 || index > length) {
			throw new IndexOutOfBoundsException("Index: " + index + ", Length: " + length);
		}
		T[] result = (T[]) Array.newInstance(componentType, length + 1);
		if (array != null) {
			// Elements before index keep their slots and the rest shift right by one. For example,
			// inserting x at 1 into [a, b] gives [a, x, b].
			System.arraycopy(array, 0, result, 0, index);
			System.arraycopy(array, index, result, index + 1, length - index);
		}
		result[index] = element;
		return result;
	}
}
