// Stand-in for Mojang DataFixerUpper's DynamicOps: the primitive operations a codec needs to build and read one tree format.
package com.mojang.serialization;

import java.util.List;
import java.util.Map;

public interface DynamicOps<T> {
    T empty();
    T createNumeric(Number value);
    T createBoolean(boolean value);
    T createString(String value);
    T createList(List<T> elements);
    /** Map keys are strings, as in JSON objects and NBT compounds. */
    T createMap(Map<String, T> entries);

    DataResult<Number> getNumberValue(T input);
    DataResult<Boolean> getBooleanValue(T input);
    DataResult<String> getStringValue(T input);
    DataResult<List<T>> getList(T input);
    DataResult<Map<String, T>> getMap(T input);

    default T createByte(byte value) { return createNumeric(value); }
    default T createShort(short value) { return createNumeric(value); }
    default T createInt(int value) { return createNumeric(value); }
    default T createLong(long value) { return createNumeric(value); }
    default T createFloat(float value) { return createNumeric(value); }
    default T createDouble(double value) { return createNumeric(value); }
}
