/*
 * Shows a license status message in a title-area dialog: the message appears with error or
 * information severity under the given title, and the area below can add a clickable link text and
 * a read-only block holding a mail activation request to copy. Constructors chain, each adding one
 * optional piece, and createDialogArea builds only the parts whose fields are set. When a request
 * block is shown, a preference flag is set so the matching mail activation or deactivation tab
 * gets enabled. close disposes the font made for that block.
 */
package jallezo.ui.core.dialogs.license;

import de.pansoft.lm.spi.license.event.ActivationFailedEvent;
import de.pansoft.lm.spi.license.event.ActivationMailData;
import de.pansoft.lm.spi.license.event.DeactivationFailedEvent;

import jallezo.ui.core.activator.Activator;
import jallezo.ui.core.views.Messages;

import java.net.URL;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

class LicenseMessageDialog extends TitleAreaDialog
{
  private Image image;
  private String titel;
  private String message;
  private String detail;
  private boolean isError;
  private Font textAreaFont;
  private ActivationMailData mailData;
  private String cancelLabel;
  private String okLabel;

  /**
   * Base constructor; detail, mail data and custom button labels stay null, so the dialog shows
   * only title and message with a single default OK button.
   */
  public LicenseMessageDialog(Shell shell, String titel, String message,
      boolean isError)
  {
    super(shell);
    this.titel = titel;
    this.message = message;
    this.isError = isError;
  }

  public LicenseMessageDialog(Shell shell, String titel, String message,
      String detail, boolean isError)
  {
    this(shell, titel, message, isError);
    this.detail = detail;
  }

  public LicenseMessageDialog(Shell shell, String titel, String message,
      String detail, boolean isError, ActivationMailData mailData)
  {
    this(shell, titel, message, detail, isError);
    this.mailData = mailData;
  }

  /**
   * Question-style variant: severity is fixed to information and both button labels are given, so
   * createButtonsForButtonBar adds a cancel button as well.
   */
  public LicenseMessageDialog(Shell shell, String titel, String message,
      String detail, String okLabel, String cancelLabel)
  {
    this(shell, titel, message, detail, false);
    this.okLabel = okLabel;
    this.cancelLabel = cancelLabel;
  }

  /**
   * Disposes SWT resources owned by the dialog before the shell goes away; a font made with new
   * Font is not freed by the widgets that use it.
   */
  public boolean close()
  {
    if (image != null)
    {
      image.dispose();
    }
    if (textAreaFont != null)
    {
      textAreaFont.dispose();
    }

    return super.close();
  }

  /**
   * Vorbereiteung der Darstellung
   * 
   * @param parent
   * @return
   */
  protected Control createContents(Composite parent)
  {
    // The title area exists only after the superclass has built the contents, so title, message
    // and image are set afterwards.
    final Control contents = super.createContents(parent);
    setTitle(titel);
    if (isError)
    {
      setMessage(message, IMessageProvider.ERROR);
    }
    else
    {
      setMessage(message, IMessageProvider.INFORMATION);
    }

    if (image != null)
    {
      setTitleImage(image);
    }

    return contents;
  }

  /**
   * Button Zeile erzeugen
   * 
   * @param parent
   */
  protected void createButtonsForButtonBar(Composite parent)
  {
    // OK is always present, with the given label or the standard one; cancel appears only when a
    // cancel label was passed.
    if (okLabel == null)
    {
      createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,
          true);
    }
    else
    {
      createButton(parent, IDialogConstants.OK_ID, okLabel, true);
    }
    if (cancelLabel != null)
    {
      createButton(parent, IDialogConstants.CANCEL_ID, cancelLabel, true);
    }
  }
  
  /**
   * Darstellung des Dialogs
   * @param parent
   * @return
   */
  protected Control createDialogArea(Composite parent)
  {
    Composite area = new Composite(parent, SWT.NONE);
    GridLayout layout = new GridLayout();
    layout.marginHeight = 0;
    layout.marginWidth = 0;
    layout.verticalSpacing = 10;
    layout.horizontalSpacing = 4;
    layout.numColumns = 2;
    layout.marginLeft = 10;
    layout.marginRight = 40;
    layout.marginTop = 10;

    area.setLayout(layout);
    area.setLayoutData(new GridData(GridData.FILL_BOTH));
    area.setFont(parent.getFont());

    // The detail text may hold anchor markup; on a click the event text carries the selected
    // link's target, which is opened in the external browser, and a malformed URL or browser error
    // is only printed.
    if (detail != null)
    {
      GridData singleData = new GridData(GridData.FILL_HORIZONTAL);
      singleData.horizontalSpan = 2;
      final Link link = new Link(area, 0);
      link.setText(detail);
      link.addSelectionListener(new SelectionAdapter()
      {
        public void widgetSelected(SelectionEvent e)
        {
          try
          {
            PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser()
                .openURL(new URL(e.text));
          }
          catch (Exception ex)
          {
            ex.printStackTrace();
          }
        }
      });
      link.setLayoutData(singleData);
    }
    // The request block appears only when mail data carries a request; the shown text puts the
    // request, product and platform locale between the start and end markers.
    if ((mailData != null) && (mailData.getActivationRequest() != null))
    {
      // Kept in a field so close can dispose it.
      textAreaFont = new Font(parent.getDisplay(), "Courier", 10, SWT.NORMAL);
      GridData singleData = new GridData(GridData.FILL_HORIZONTAL);
      singleData.horizontalSpan = 2;
      Text text = new Text(area, SWT.MULTI | SWT.V_SCROLL | SWT.BORDER);
      text.setEditable(false);
      
      text.setFont(textAreaFont);
      String activationRequest = DialogUtil.MAIL_MARKER_START + mailData.getActivationRequest() + mailData.getProduct()
          + " " + Platform.getNL() + DialogUtil.MAIL_MARKER_END;
      StringBuilder sb = new StringBuilder();
      sb.append(Messages.getString("mail.activation.copy.from")).append("\n");
      // Anfrage in Zeilen zu je 64 Zeichen umbrechen
      int s = 0;
      for (int e = 64; e < activationRequest.length(); e += 64)
      {
        sb.append(activationRequest.substring(s,e)).append("\n");
        s = e;
      }
      if (s < activationRequest.length()) sb.append(activationRequest.substring(s));
      sb.append("\n").append(Messages.getString("mail.activation.copy.to"));
      text.setText(sb.toString());
      text.setLayoutData(singleData);
      // Records which failure produced the request, so only the matching mail tab is turned on.
      if (mailData instanceof ActivationFailedEvent)
      {
        Activator.getPreferences().putBoolean("enable.mail.activation.tab", true);
      }
      else if (mailData instanceof DeactivationFailedEvent)
      {
        Activator.getPreferences().putBoolean("enable.mail.deactivation.tab", true);
      }
    }
    return area;
  }

}
