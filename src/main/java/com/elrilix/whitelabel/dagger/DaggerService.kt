/*
 * Process-wide registry of Dagger components keyed by name. registerComponent builds a component
 * reflectively from its generated Dagger class and stores it. The getters read it back with an
 * unchecked cast, so a component must be registered under a name before it is fetched.
 * destroyComponent drops the entry.
 */
package com.elrilix.whitelabel.dagger

import java.util.HashMap

object DaggerService {

    val DAGGER_APP_SERVICE = "DaggerService.Application"
    val DAGGER_ACTIVITY_SERVICE = "DaggerService.Activity"


    private val serviceMap = HashMap<String, Any>()

    /**
     * Registering under an existing name replaces the stored component.
     */
    fun registerComponent(name: String, componentClass: Class<*>, vararg dependencies: Any) {
        createComponent(componentClass, *dependencies).let {
            serviceMap[name] = it
        }
    }

    fun destroyComponent(name: String) {
        serviceMap.remove(name)
    }


    fun getAppComponent(): AppComponent =
            getComponent<AppComponent>(DAGGER_APP_SERVICE)

    /**
     * Reads the same entry as getAppComponent.
     */
    fun getAppComponentInBackground(): AppComponent =
            getComponent<AppComponent>(DAGGER_APP_SERVICE)

    // Property forms for the callers that read DaggerService.appComponent; the JVM names differ
    // from the getX() functions above so both can stand. The background form is null when the
    // app component has not been registered.
    val appComponent: AppComponent
        @JvmName("appComponent") get() = getAppComponent()

    val appComponentInBackground: AppComponent?
        @JvmName("appComponentInBackground") get() = getComponent<AppComponent?>(DAGGER_APP_SERVICE)

    fun getActivityComponent(): ActivityComponent =
            getComponent<ActivityComponent>(DAGGER_ACTIVITY_SERVICE)

    /**
     * The cast is unchecked, so a wrong T is only noticed where the result is used as that type.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getComponent(name: String) = serviceMap[name] as T

    fun <T> createComponent(componentClass: Class<T>, vararg dependencies: Any): T {
        // The !! throws for a class with no package.
        val packageName = componentClass.`package`!!.name
        val relativeClass = componentClass.name.substring(packageName.length + 1)
        val generatedClassName = packageName + ".Dagger" + relativeClass
        // Example: com.elrilix.whitelabel.dagger.Outer$Inner gives relative name Outer$Inner. That
        // becomes com.elrilix.whitelabel.dagger.DaggerOuter$Inner and then DaggerOuter_Inner. The
        // package part holds no '$', so only the nested-class separator changes.
        val fixedClassName = generatedClassName.replace('$', '_')


        try {
            val componentBuilder = Class.forName(fixedClassName)
                    .getMethod("builder").invoke(null)

            // Each one-argument builder method receives the first dependency whose class fits its
            // parameter. Methods with no fitting dependency are skipped, and any missing
            // requirement is left to build().
            componentBuilder.javaClass.declaredMethods.forEach { method ->
                val cnt = method.parameterTypes.size
                if (cnt == 1) {
                    val parameter = method.parameterTypes[0]
                    for (dep in dependencies) {
                        if (parameter.isAssignableFrom(dep.javaClass)) {
                            method.invoke(componentBuilder, dep)
                            break
                        }
                    }
                }
            }

            // Any reflective failure, including a missing generated class, is rethrown wrapped in
            // a RuntimeException.
            return componentBuilder.javaClass.getMethod("build").invoke(componentBuilder) as T
        } catch (e: Exception) {
            throw RuntimeException(e)
        }

    }
}
