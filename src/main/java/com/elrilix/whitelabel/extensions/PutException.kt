/*
 * Runtime exception whose message names the object being put, wrapping the underlying cause.
 */
package com.elrilix.whitelabel.extensions

class PutException(obj:Any,source:Throwable):RuntimeException("Exception putting: $obj",source)
