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
            "double" -> java.lang.Double::class.java
            "int" -> java.lang.Integer::class.java
            "byte" -> java.lang.Byte::class.java
            "char" -> java.lang.Character::class.java
            "long" -> java.lang.Long::class.java
            "void" -> java.lang.Void::class.java
            "boolean" -> java.lang.Boolean::class.java
            "float" -> java.lang.Float::class.java
            "short" -> java.lang.Short::class.java
            else -> it
        } as Class<T>
    }
