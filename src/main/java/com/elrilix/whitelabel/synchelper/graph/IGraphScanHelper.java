/*
 * Contract for the graph of roots and children. Items go in through add or addAll and leave
 * through remove. The roots are read as a stream, a list, or a Variable.
 */
package com.elrilix.whitelabel.synchelper.graph;

import com.elrilix.whitelabel.synchelper.model.Synchronization;
import com.elrilix.whitelabel.util.Variable;

import java.util.List;

import rx.Observable;

/**
 * Holds the synchronization items as a graph of roots and children. Implemented by GraphScanHelper.
 */
public interface IGraphScanHelper {

    void stop();

    void remove(Synchronization item);

    void addAll(List<Synchronization> inputs);

    void add(Synchronization item);

    /**
     * Takes a key for the logged output.
     */
    void logData(String key);

    Synchronization getGrandParent(Synchronization item);

    void collapseRootItemWithChilds(Synchronization item);

    Observable<List<Synchronization>> getRootGraphAsObservable();

    Variable<List<Synchronization>> getGraph();

    List<Synchronization> getRootGraph();
}
