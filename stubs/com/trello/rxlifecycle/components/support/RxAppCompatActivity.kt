// Stand-in for com.trello:rxlifecycle-components 1.0 RxAppCompatActivity, whose served build extends
// the old support-library AppCompatActivity: the same class over androidx AppCompatActivity. It
// publishes the activity's lifecycle events and leaves the binding logic to rxlifecycle-android.
package com.trello.rxlifecycle.components.support

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.trello.rxlifecycle.LifecycleTransformer
import com.trello.rxlifecycle.android.ActivityEvent
import com.trello.rxlifecycle.android.RxLifecycleAndroid
import rx.subjects.BehaviorSubject

/**
 * Only bindToLifecycle is offered here, while the library's class also implements
 * LifecycleProvider with lifecycle() and bindUntilEvent(event).
 */
abstract class RxAppCompatActivity : AppCompatActivity() {

    private val lifecycleSubject: BehaviorSubject<ActivityEvent> = BehaviorSubject.create()

    // Completes the stream at the event matching the one it was subscribed in (CREATE -> DESTROY,
    // START -> STOP, RESUME -> PAUSE)
    fun <T> bindToLifecycle(): LifecycleTransformer<T> =
        RxLifecycleAndroid.bindActivity(lifecycleSubject)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleSubject.onNext(ActivityEvent.CREATE)
    }

    override fun onStart() {
        super.onStart()
        lifecycleSubject.onNext(ActivityEvent.START)
    }

    override fun onResume() {
        super.onResume()
        lifecycleSubject.onNext(ActivityEvent.RESUME)
    }

    override fun onPause() {
        lifecycleSubject.onNext(ActivityEvent.PAUSE)
        super.onPause()
    }

    override fun onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP)
        super.onStop()
    }

    override fun onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY)
        super.onDestroy()
    }
}
