/*
 * Back/forward navigation history, kept per id in a static registry, that also acts as the window
 * action showing the history view. addHistoryEntry drops every entry ahead of the current position
 * before appending, next and previous move the position one step, and each change runs
 * updateEnablement, which tells registered listeners only when back or forward availability
 * actually flips.
 */
package jallezo.ui.core.actions.viewselection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Navigation history with back/forward support
 */
public class History implements IWorkbenchWindowActionDelegate
{
    /**
     * Maps an id to its History; filled only by getInstance and never cleared, so each id keeps
     * one history for the life of the class.
     */
    private static Map s_instances = new HashMap();

    private String m_id;

    /**
     * Entries oldest first; the entry at m_historyPos is the current one.
     */
    private ArrayList m_history = new ArrayList();

    /**
     * Index of the current entry; -1 means empty, and the first add moves it to 0.
     */
    private int m_historyPos = -1;

    private List m_enablementListeners = new ArrayList();

    /**
     * Last back and forward states sent to listeners, compared in updateEnablement so only changes
     * are broadcast.
     */
    private boolean m_backEnabled = false;

    private boolean m_forwardEnabled = false;

    /**
     * Set by init and used by run to reach the active page; unrelated to the history list.
     */
    private IWorkbenchWindow window;

    private IViewPart historyView;

    /**
     * Notified when back/forward enablement changes
     */
    public interface EnablementListener
    {
        /**
         * @param enabled
         */
        public void setBackEnabled(boolean enabled);

        /**
         * @param enabled
         */
        public void setForwardEnabled(boolean enabled);
    }

    /**
     * @param historyId
     */
    protected History(String historyId)
    {
        // Reached only through getInstance, which stores the result under this id.
        this.m_id = historyId;
    }

    /**
     * Leaves the id null and the list empty; such an instance is separate from anything held in
     * the registry.
     */
    public History()
    {
    }
    /**
     * @param historyId
     * @return History
     */
    public static History getInstance(String historyId)
    {
        // Looks up an existing history first; only an id not seen before creates and registers a
        // new one.
        History history = (History) s_instances.get(historyId);

        if (history == null)
        {
            s_instances.put(historyId, history = new History(historyId));
        }

        return history;
    }

    /**
     * @param newEntry
     */
    public void addHistoryEntry(Object newEntry)
    {
        // Cuts the forward part: with [A,B,C] at position 0, B and C are removed, D is added
        // giving [A,D], and the position becomes 1.
        while ((this.m_historyPos + 1) < this.m_history.size())
        {
            this.m_history.remove(this.m_historyPos + 1);
        }
        this.m_history.add(newEntry);
        // The new entry is now current, so back becomes available once there are two or more
        // entries and forward is always off.
        this.m_historyPos++;

        this.updateEnablement();
    }

    /**
     * Update
     */
    private void updateEnablement()
    {
        // Each pair of checks turns a state on or off only when it differs from the last state
        // sent, so listeners get one call per real change.
        if (!this.m_backEnabled && this.hasPrevious())
        {
            this.m_backEnabled = true;

            Iterator iter = this.m_enablementListeners.iterator();
            while (iter.hasNext())
            {
                EnablementListener listener = (EnablementListener) iter.next();
                listener.setBackEnabled(true);
            }
        }
        if (this.m_backEnabled && !this.hasPrevious())
        {
            this.m_backEnabled = false;

            Iterator iter = this.m_enablementListeners.iterator();
            while (iter.hasNext())
            {
                EnablementListener listener = (EnablementListener) iter.next();
                listener.setBackEnabled(false);
            }
        }

        if (!this.m_forwardEnabled && this.hasNext())
        {
            this.m_forwardEnabled = true;

            Iterator iter = this.m_enablementListeners.iterator();
            while (iter.hasNext())
            {
                EnablementListener listener = (EnablementListener) iter.next();
                listener.setForwardEnabled(true);
            }
        }
        if (this.m_forwardEnabled && !this.hasNext())
        {
            this.m_forwardEnabled = false;

            Iterator iter = this.m_enablementListeners.iterator();
            while (iter.hasNext())
            {
                EnablementListener listener = (EnablementListener) iter.next();
                listener.setForwardEnabled(false);
            }
        }
    }

    /**
     * @return boolean
     */
    public boolean hasNext()
    {
        // Forward exists while there is an entry after the current position; with size 3 and
        // position 1 this is true, with position 2 false.
        if ((this.m_historyPos + 1) < this.m_history.size())
        {
            return true;
        }
        return false;
    }

    /**
     * @return boolean
     */
    public boolean hasPrevious()
    {
        // Back needs a current position above 0; an empty list (position -1) or a single entry
        // (position 0) gives false.
        if (this.m_history.size() > 1 && this.m_historyPos > 0)
        {
            return true;
        }
        return false;
    }

    /**
     * @return Object
     */
    public Object next()
    {
        // Returns null at the newest entry without moving the position.
        if (!this.hasNext())
        {
            return null;
        }

        // Moves first, then updates enablement, then returns the entry at the new position.
        this.m_historyPos++;

        this.updateEnablement();

        return this.m_history.get(this.m_historyPos);
    }

    /**
     * @return Object
     */
    public Object previous()
    {
        if (!this.hasPrevious())
        {
            return null;
        }

        // Returns null at the oldest entry; otherwise steps back one, refreshes enablement and
        // returns that entry.
        this.m_historyPos--;

        this.updateEnablement();

        return this.m_history.get(this.m_historyPos);
    }

    /**
     * Adder
     * @param listener
     */
    public void addEnablementListener(EnablementListener listener)
    {
        // Ignores a listener already registered, so each is notified once per change.
        if (!this.m_enablementListeners.contains(listener))
        {
            this.m_enablementListeners.add(listener);
        }
    }

    /**
     * Remover
     * @param listener
     */
    public void removeEnablementListener(EnablementListener listener)
    {
        this.m_enablementListeners.remove(listener);
    }

    /**
     * @return String
     */
    public String getId()
    {
        return this.m_id;
    }

    /**
     * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
     */
    public void run(IAction action)
    {
        // Uses the window stored by init; the view is looked up on every run.
        this.window.getActivePage().activate(this.getHistoryView());
    }

    /**
     * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
     */
    public void init(IWorkbenchWindow window)
    {
        this.window = window;
    }

    /**
     * @return IWorkbenchPart
     */
    private IWorkbenchPart getHistoryView()
    {
        // Fresh lookup by id each time; the field only keeps the latest result.
        this.historyView = this.window.getActivePage().findView("jalleZo.ui.views.history");
        return this.historyView;
    }

    /**
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection)
    {
        // Nothing to do
    }

    /**
     * @see org.eclipse.ui.IActionDelegate#dispose()
     */
    public void dispose()
    { // should be empty
    }
}
