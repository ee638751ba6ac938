/*
 * Contract for the holder of the root sync graph: init binds it to a SyncManager, updateUserId and
 * fetchData point it at a user's data, single roots change through updateRootObject and
 * removeRootObject, and stop and restartTimers control its background work.
 */
package com.elrilix.whitelabel.synchelper;

import com.elrilix.whitelabel.model.DirtyStateDbModel;
import com.elrilix.whitelabel.synchelper.model.Synchronization;
import com.elrilix.whitelabel.syncmanager.SyncManager;
import com.elrilix.whitelabel.util.Variable;

import java.util.List;

import rx.Observable;

/**
 * Keeps the graph of unsynchronized roots and their children, and validates root status against
 * the server. Implemented by SyncHelper.
 */
public interface ISyncHelper {

    void init(SyncManager syncManager);

    void updateUserId(long userId);

    void stop();

    void fetchData();

    void removeRootObject(DirtyStateDbModel obj);

    void updateRootObject(DirtyStateDbModel obj);

    /**
     * The same root graph is offered three ways: as a stream, as a list, and as a Variable.
     */
    Observable<List<Synchronization>> getRootSyncGraph();

    List<Synchronization> getRootGraph();

    Variable<List<Synchronization>> getRootVariable();

    void restartTimers();
}
