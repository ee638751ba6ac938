/*
 * Every class is stateless and generic, so one instance can be reused across streams; a separate
 * class is needed per arity because the RxJava 1 Func interfaces are fixed by argument count.
 */
package com.elrilix.whitelabel.util

import com.elrilix.whitelabel.model.Quaternion
import com.elrilix.whitelabel.model.Sixternion
import rx.functions.Func2
import rx.functions.Func3
import rx.functions.Func4
import rx.functions.Func6

// Combiners for Observable.combineLatest / zip: each packs or picks the latest values.

class CombinePair<A, B> : Func2<A, B, Pair<A, B>> {
    override fun call(a: A, b: B): Pair<A, B> = Pair(a, b)
}

class CombineTriple<A, B, C> : Func3<A, B, C, Triple<A, B, C>> {
    override fun call(a: A, b: B, c: C): Triple<A, B, C> = Triple(a, b, c)
}

/**
 * Quaternion and Sixternion are the model tuples used once Pair and Triple run out of slots.
 */
class CombineQuaternion<A, B, C, D> : Func4<A, B, C, D, Quaternion<A, B, C, D>> {
    override fun call(a: A, b: B, c: C, d: D): Quaternion<A, B, C, D> = Quaternion(a, b, c, d)
}

class CombineSix<A, B, C, D, E, F> : Func6<A, B, C, D, E, F, Sixternion<A, B, C, D, E, F>> {
    override fun call(a: A, b: B, c: C, d: D, e: E, f: F): Sixternion<A, B, C, D, E, F> = Sixternion(a, b, c, d, e, f)
}

/**
 * The third source only triggers a new emission; its value is dropped.
 */
class CombinePair3<A, B, C> : Func3<A, B, C, Pair<A, B>> {
    override fun call(a: A, b: B, c: C): Pair<A, B> = Pair(a, b)
}

/**
 * Emits null whenever any source changes: a pure change signal.
 */
class CombineNull3<A, B, C> : Func3<A, B, C, Unit?> {
    override fun call(a: A, b: B, c: C): Unit? = null
}

/**
 * With combineLatest the second source only gates and re-triggers emissions; its value never
 * reaches downstream, so (user, tick) emits user.
 */
class CombineTakeFirst<A, B> : Func2<A, B, A> {
    override fun call(a: A, b: B): A = a
}

class CombineTakeFirst3<A, B, C> : Func3<A, B, C, A> {
    override fun call(a: A, b: B, c: C): A = a
}

/**
 * The first source must still have emitted before combineLatest emits anything, even though its
 * value is dropped.
 */
class CombineTakeSecond<A, B> : Func2<A, B, B> {
    override fun call(a: A, b: B): B = b
}

class CombineTakeThird3<A, B, C> : Func3<A, B, C, C> {
    override fun call(a: A, b: B, c: C): C = c
}
