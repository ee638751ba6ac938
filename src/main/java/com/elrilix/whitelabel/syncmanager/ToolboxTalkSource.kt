/*
 * Reads the newest stored toolbox topic. If the topics were marked as updated, it moves that
 * topic's updated time forward by one millisecond and saves it. It then returns an observable of
 * the newest talk picked by the talk table's remote-only query. The updated flag is a BooleanRef
 * shared with the topic page fetch, so its value is whatever that fetch left at the time of the
 * call.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.db.ToolboxTalkTable
import com.elrilix.whitelabel.db.ToolboxTopicTable
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.extensions.getOneAsObservable
import com.elrilix.whitelabel.extensions.putBlocking
import com.elrilix.whitelabel.model.ToolboxTalk
import com.elrilix.whitelabel.model.ToolboxTopic
import kotlin.jvm.internal.Ref
import rx.Observable

/**
 * The Unit argument is ignored, and the blocking read and write run as soon as invoke is called,
 * not on subscription.
 */
internal class ToolboxTalkSource(private val manager: FetchDataManager, private val isTopicsUpdated: Ref.BooleanRef) : (kotlin.Unit) -> Observable<out ToolboxTalk>
{
    override fun invoke(unit: Unit): Observable<out ToolboxTalk> = manager.db.getBlocking(ToolboxTopic::class.java, ToolboxTopicTable.NEWEST_QUERY)
                                                                        .run {
                                                                            // This is null when no topic is stored or the topic
                                                                            // has no updated time, and in that case nothing is
                                                                            // written back.
                                                                            val time = this?.updatedAt?.time
                                                                            /* When topics were updated, move the newest topic's
                                                                               updated time forward by one millisecond and store it.
                                                                             */
                                                                            if(time != null && isTopicsUpdated.element)
                                                                            {
                                                                                // For example, a stored time of 1000 becomes 1001.
                                                                                // The topic object is changed in place and then
                                                                                // written back with putBlocking.
                                                                                this!!.updatedAt!!.time = this.updatedAt!!.time + 1
                                                                                manager.db.putBlocking(this)
                                                                            }
                                                                            // This runs whether or not the topic was bumped, so
                                                                            // the talk query always comes after the topic step.
                                                                            manager.db
                                                                                   .getOneAsObservable(ToolboxTalk::class.java, ToolboxTalkTable.NEWEST_QUERY_REMOTE_ONLY)
                                                                        }
}
