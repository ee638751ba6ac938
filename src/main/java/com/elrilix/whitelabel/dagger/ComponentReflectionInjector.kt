/*
 * Injects dependencies into an object by reflectively calling a matching one-argument method on a
 * component. For each component class, a map from parameter type to method is built once and
 * cached for all injector instances. inject then looks up the target's class and walks up its
 * superclasses until some method accepts it.
 */
package com.elrilix.whitelabel.dagger

import android.util.Log
import java.lang.reflect.Method
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

class ComponentReflectionInjector<out T>(
        private val componentClass: Class<T>,
        val component: T
) {
    fun inject(target: Any) {
        var clazzOfAction: Class<*>? = target.javaClass
        var injectMethod = methods[target.javaClass]

        // Example: if target is B extends A and the component only has inject(A), the lookup for B
        // misses and the next pass finds A. The loop ends once superclass returns null, after
        // Object.
        while (injectMethod == null && clazzOfAction != null) {
            clazzOfAction = clazzOfAction.superclass
            injectMethod = methods[clazzOfAction]
        }

        if (injectMethod != null) {
            try {
                injectMethod.invoke(component, target)
                return
            } catch (e: Exception) {
                Log.e(TAG, "exception " + e.message)
                throw RuntimeException(e)
            }

        }

        // This is reached only when no class in the target's hierarchy has a method.
        val error = String.format("No %s injecting method exists in %s component", target.javaClass, componentClass)
        Log.e(TAG, error)
        throw RuntimeException(error)
    }

    private val methods = getMethods(componentClass)


    companion object {
        private const val TAG = "ComponentReflectInject"
        private val cache = ConcurrentHashMap<Class<*>, HashMap<Class<*>, Method>>()

        // The first read is lock-free. The synchronized block checks again, so the map for a
        // component class is built and stored once even when several threads race.
        private fun getMethods(componentClass: Class<*>): HashMap<Class<*>, Method> =
            cache[componentClass] ?:
                    synchronized(cache) {
                        cache[componentClass] ?: hashMapOf<Class<*>, Method>().also { methods ->
                            componentClass.methods.forEach { method ->
                                val parameterTypes = method.parameterTypes
                                // Every public one-argument method qualifies, not only injectors.
                                // If two methods share a parameter type, the one iterated later
                                // replaces the earlier.
                                if (parameterTypes.size == 1) {
                                    val clazz = parameterTypes[0] // universal automatic injector
                                    methods[clazz] = method
                                }
                            }

                            cache[componentClass] = methods
                        }
                    }
    }

}
