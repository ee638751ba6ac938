package com.elrilix.whitelabel.util

import rx.Observable

/**
 * A Command bound to a view: setRxCommand executes it with the clicked view as input.
 */
open class ViewCommand<T>(workFactory: (Any?) -> Observable<T>) : Command<Any?, T>(workFactory)
