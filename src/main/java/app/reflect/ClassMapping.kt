@file:JvmName("a_2")

package app.reflect

import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KClass

/** Returns the java [Class] instance corresponding to the given Kotlin [KClass], using the wrapper class for primitive types. */
@Suppress("UNCHECKED_CAST")
fun <T : Any> KClass<T>.a(): Class<T> =
    (this as ClassBasedDeclarationContainer).jClass.let {
        // Primitive classes are swapped for their boxed wrappers, so int maps to java.lang.Integer
        // and void to java.lang.Void; other classes pass through unchanged.
        if (!it.isPrimitive) it as Class<T>
        else when (it.name) {
            "double" -> Double::class.javaObjectType
            "int" -> Int::class.javaObjectType
            "byte" -> Byte::class.javaObjectType
            "char" -> Char::class.javaObjectType
            "long" -> Long::class.javaObjectType
            "void" -> Void::class.javaObjectType
            "boolean" -> Boolean::class.javaObjectType
            "float" -> Float::class.javaObjectType
            "short" -> Short::class.javaObjectType
            else -> it
        } as Class<T>
    }
