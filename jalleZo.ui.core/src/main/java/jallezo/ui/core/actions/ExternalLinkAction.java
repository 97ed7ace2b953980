/*
 * Opens a fixed URL in the workbench's external browser when run. The URL is stored at
 * construction; init, dispose and selection changes do nothing.
 */
package jallezo.ui.core.actions;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;

public class ExternalLinkAction implements IWorkbenchWindowActionDelegate
{
    private String m_url;

    public ExternalLinkAction(final String url)
    {
        m_url = url;
    }

    public void dispose()
    {
    }

    public void init(IWorkbenchWindow window)
    {
    }

    public void run(IAction action)
    {
        // Browser support comes from the running workbench, so this only works once the workbench
        // exists.
        IWorkbenchBrowserSupport support = PlatformUI.getWorkbench().getBrowserSupport();

        try
        {
            IWebBrowser browser = support.getExternalBrowser();
            // The string is parsed only when the action runs; a malformed URL or a browser that
            // cannot be opened ends the run with no further action.
            browser.openURL(new URL(m_url));
        }
        catch (MalformedURLException e)
        {
        }
        catch (PartInitException e)
        {
        }
    }

    public void selectionChanged(IAction action, ISelection selection)
    {
    }
}
