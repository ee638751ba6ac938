/*
 * Contract for an operation that maps one request to one response.
 */
package com.elrilix.whitelabel.util

interface UseCase<Request, Response> {
    fun execute(request: Request): Response
}
