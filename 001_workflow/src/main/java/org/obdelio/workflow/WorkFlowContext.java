/*
 * Holds one user's position in a workflow: session histories keyed by scope name, the active
 * State, the WorkFlowKey of the flow, two behaviour flags and per-view history snapshots. The
 * getHistory/setHistory overloads without a scope read and write the "session" entry, and the
 * scoped overloads reach any other key in the same map. Active-view queries delegate to the active
 * State and fall back to null or false when none is set, which is the case until setActiveState
 * runs.
 */
package org.obdelio.workflow;

import java.util.HashMap;

public class WorkFlowContext
{

    /**
     * Maps scope name to history. Every constructor creates this map, but only the default and
     * one-argument constructors guarantee a "session" entry.
     */
    protected HashMap<String, SessionHistory> scopeHistoryMap;
    private HashMap<String, SessionHistory> sessionHistorySnapshots = new HashMap<String, SessionHistory>();
    private State activeState;
    private WorkFlowKey workFlowKey;
    private boolean autoPersist = false;
    private boolean workFlowHistorySnapshot = false;

    public WorkFlowContext()
    {

        scopeHistoryMap = new HashMap<String, SessionHistory>();
        SessionHistory sessionHistory = new SessionHistory();
        scopeHistoryMap.put("session", sessionHistory);
    }

    public WorkFlowContext(SessionHistory history)
    {

        scopeHistoryMap = new HashMap<String, SessionHistory>();
        scopeHistoryMap.put("session", history);
    }

    /**
     * Registers the history under the given scope only, so getHistory() returns null unless
     * setHistory later adds a "session" entry.
     */
    protected WorkFlowContext(SessionHistory history, String scope)
    {

        scopeHistoryMap = new HashMap<String, SessionHistory>();
        scopeHistoryMap.put(scope, history);
    }

    public SessionHistory getHistory()
    {

        return scopeHistoryMap.get("session");
    }

    public void setHistory(SessionHistory history)
    {

        scopeHistoryMap.put("session", history);
    }

    public SessionHistory getHistory(String scope)
    {

        return scopeHistoryMap.get(scope);
    }

    /**
     * Replaces any history already held for that scope.
     */
    public void setHistory(SessionHistory history, String scope)
    {

        scopeHistoryMap.put(scope, history);
    }

    public State getActiveState()
    {

        return activeState;
    }

    protected void setActiveState(State activeState)
    {

        this.activeState = activeState;
    }

    public String getActiveView()
    {

        if (activeState != null)
        {
            return activeState.getViewName();
        }
        return null;
    }

    public boolean isBackNavAllowedForActiveView()
    {

        if (activeState != null)
        {
            return activeState.isAllowBackNavigation();
        }
        return false;
    }

    public String getFilterClassnameForActiveView()
    {

        if (activeState != null)
        {
            return activeState.getViewFilterClassname();
        }
        return null;
    }

    public WorkFlowKey getWorkFlowKey()
    {
        return workFlowKey;
    }

    public void setWorkFlowKey(WorkFlowKey workFlowKey)
    {
        this.workFlowKey = workFlowKey;
    }

    public boolean isAutoPersist()
    {
        return autoPersist;
    }

    public void setAutoPersist(boolean autoPersist)
    {
        this.autoPersist = autoPersist;
    }

    public boolean isWorkFlowHistorySnapshots()
    {
        return workFlowHistorySnapshot;
    }

    public void setWorkFlowHistorySnapshot(boolean workFlowHistorySnapshot)
    {
        this.workFlowHistorySnapshot = workFlowHistorySnapshot;
    }

    /**
     * Snapshots are keyed by view name, so a second snapshot for the same view replaces the first,
     * and getSnapshotFromStore returns null for a view never stored.
     */
    public void storeWorkFlowSnaphot(String viewName, SessionHistory snapshot)
    {

        this.sessionHistorySnapshots.put(viewName, snapshot);
    }

    public SessionHistory getSnapshotFromStore(String viewName)
    {

        return this.sessionHistorySnapshots.get(viewName);
    }
}
