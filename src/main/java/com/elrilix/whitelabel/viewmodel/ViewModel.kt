/*
 * Base for screen view models. It holds the creating bundle, title and app bar Variables, a
 * navigate-up signal and Rx subjects that announce view and instance teardown. The lifecycle hooks
 * are open no-ops, except onViewDestroy and onDestroy, which emit on the subjects.
 */
package com.elrilix.whitelabel.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.Variable
import rx.Subscription
import rx.lang.kotlin.PublishSubject
import rx.subscriptions.CompositeSubscription

abstract class ViewModel(val bundle: JvmBundle) {
    companion object {
        const val BUNDLE_CLASS_NAME = "ViewModel.class"
    }

    private val _navigateUpAction = MutableLiveData<Unit?>()

    val navigateUpAction: LiveData<Unit?> = _navigateUpAction

    val viewDestroyedSubject = PublishSubject<Unit>()
    var instanceDestroyedSubject = PublishSubject<Unit>()
    val intents = PublishSubject<IntentMessage>()
    var compositeSubscription = CompositeSubscription()
    open fun onViewCreate() {

    }

    open fun restoreState(bundle: JvmBundle) {

    }

    fun navigateUp() {
        // setValue on MutableLiveData has to be called on the main thread.
        _navigateUpAction.value = Unit
    }

    abstract val title: String
    var titleVariable = Variable("")
    var subTitleVariable = Variable("")
    var isTitleCentered = Variable(false)
    var isSubTitleCentered = Variable(false)
    var isTitleUpperCase = Variable(true)
    var isSubTitleUpperCase = Variable(false)
    var appBarColor = Variable(0)
    fun addSubscription(subscription: Subscription) {
        compositeSubscription.add(subscription)
    }

    fun closeSubscriptions() {
        // After this call, the CompositeSubscription unsubscribes anything added to it at once, so
        // addSubscription stops holding new work.
        compositeSubscription.unsubscribe()
    }

    open fun onViewDestroy() {
        viewDestroyedSubject.onNext(Unit)
    }

    open fun onDestroy() {
        // Emits before completing so that takeUntil streams end. Any onNext after the onCompleted
        // calls is ignored.
        instanceDestroyedSubject.onNext(Unit)
        viewDestroyedSubject.onCompleted()
        instanceDestroyedSubject.onCompleted()
    }

    open fun onActivated() {

    }

    open fun onDeactivated() {

    }

    open fun saveState(): JvmBundle {
        return JvmBundle()
    }

    init {
        // Records the concrete subclass in the bundle it was built from.
        bundle.put(BUNDLE_CLASS_NAME, this::class)
    }
}
