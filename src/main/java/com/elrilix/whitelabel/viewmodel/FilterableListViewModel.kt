/*
 * Derives a filtered list for the view from a raw list, a search string and a refresh signal.
 * onViewCreate builds listData with combineLatest, so a new list, a search change or a signal on
 * additionalFilterUpdated each recompute it, applying searchFilter first and additionalFilter
 * second.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.util.CombinePair3
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.Variable

import rx.Observable
import rx.subjects.BehaviorSubject
import rx.subjects.Subject

abstract class FilterableListViewModel<T>(bundle: JvmBundle) : ViewModel(bundle) {

  val unfilteredListData = Variable<List<T>>(ArrayList())

  val search = Variable("")
  open val searchPlaceholder = "Search"
  /**
   * Matches one item against the search text; without a filter every item is kept.
   */
  protected open val searchFilter: ((T, String) -> Boolean)? = null
  protected open val additionalFilter: (T) -> Boolean = { true }
  /**
   * Seeded with null so combineLatest, which waits for every source to emit once, can emit at
   * once; subclasses call onNext(null) when additionalFilter's outcome may have changed.
   */
  protected val additionalFilterUpdated: Subject<Void?, Void?> = BehaviorSubject.create(null as Void?)

  /**
   * Only assigned in onViewCreate; reading it earlier throws.
   */
  lateinit var listData: Observable<List<T>>

  override fun onViewCreate() {
    super.onViewCreate()

    // Emissions the subscriber cannot keep up with are dropped, and the stream ends when the view
    // is destroyed. For example, with no searchFilter and search text "abc", every item passes the
    // first map.
    listData = Observable
      .combineLatest(unfilteredListData.asObservable(),
        search.asObservable(),
        additionalFilterUpdated.asObservable(),
        CombinePair3<List<T>, String, Void?>())
      .asObservable()
      .onBackpressureDrop()
      .takeUntil(viewDestroyedSubject)
      .map { dataSearchPair -> dataSearchPair.first.filter { searchFilter?.invoke(it, dataSearchPair.second) ?: true } }
      .map { it.filter { additionalFilter(it) } }
  }
}
