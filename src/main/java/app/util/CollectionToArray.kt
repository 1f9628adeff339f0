/*
 * Copies a collection's elements into an array the way Collection.toArray does, tolerating an
 * iterator that yields more or fewer elements than the size reported up front. The one-argument
 * form always builds an Object array. The two-argument form fills the caller's array when it is
 * large enough, or else a new array of that array's component type. Both grow the array by about
 * half whenever the iterator outruns it, and trim to the count actually read.
 */
@file:JvmName("f")

package app.util

/**
 * Every empty input returns this one shared instance, so callers may receive the same array
 * object.
 */
private val a = arrayOfNulls<Any>(0)

fun a(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    if (size == 0) return a

    val iterator = collection.iterator()
    if (!iterator.hasNext()) return a

    var result = arrayOfNulls<Any?>(size)
    var i = 0
    while (true) {
        if (i >= result.size) {
            if (!iterator.hasNext()) return result
            // Grows by roughly 1.5x; for example, i = 10 gives (31) ushr 1 = 15. If i * 3
            // overflows, newSize is not above i, and the else branch caps the size at
            // Int.MAX_VALUE - 2.
            val newSize = (i * 3 + 1).ushr(1)
            if (newSize > i) {
                result = result.copyOf(newSize)
            } else {
                if (i >= Int.MAX_VALUE - 2)
                    throw OutOfMemoryError()
                result = result.copyOf(Int.MAX_VALUE - 2)
            }
        } else {
            // The iterator ran out before the reported size, so the result is trimmed to the i
            // elements read.
            if (!iterator.hasNext()) return result.copyOf(i)
        }
        result[i++] = iterator.next()
    }
}

fun a(collection: Collection<*>, array: Array<Any?>?): Array<Any?> {
    if (array == null) throw NullPointerException()
    val size = collection.size
    if (size == 0) {
        if (array.size > 0) {
            array[0] = null
        }
        return array
    }
    val iterator = collection.iterator()
    if (!iterator.hasNext()) {
        if (array.size > 0) {
            array[0] = null
        }
        return array
    }
    @Suppress("UNCHECKED_CAST")
    var result: Array<Any?> =
            if (size <= array.size) array
            else java.lang.reflect.Array.newInstance(
                array.javaClass.componentType, size
            ) as Array<Any?>
    var i = 0
    while (true) {
        result[i++] = iterator.next()
        if (i >= result.size) {
            if (!iterator.hasNext()) return result
            var newSize = (i * 3 + 1).ushr(1)
            if (newSize <= i) {
                if (i >= Int.MAX_VALUE - 2)
                    throw OutOfMemoryError()
                newSize = Int.MAX_VALUE - 2
            }
            result = result.copyOf(newSize)
        } else if (!iterator.hasNext()) {
            if (result === array) {
                // The caller's array has spare room, so the slot after the last element is cleared
                // to mark the end; for example, with an array of 5 and 3 elements, array[3]
                // becomes null.
                array[i] = null  // null-terminated
                return array
            }
            return result.copyOf(i)
        }
    }
}
