/*
 * Shows the step before an online license activation is sent, where the user may choose to go
 * through a proxy and enter its host and port. The controls write straight into the given
 * activation event: the checkbox sets the proxy flag and enables the two fields, and each edit of
 * a field stores its text as the proxy host or port. openDialog blocks until the dialog closes and
 * returns "ok" or "cancel", which the button listeners and the shell close handler set before the
 * dialog closes. The key image taken in the constructor is shown in the title area and disposed in
 * close.
 */
package jallezo.ui.core.dialogs.license;

import de.pansoft.lm.spi.license.event.OnlineActivationEvent;
import de.pansoft.lm.spi.userData.UserData;

import jallezo.ui.core.views.ImageProvider;
import jallezo.ui.core.views.Messages;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

class LicenseOnlineActivationSendDialog extends TitleAreaDialog
{
  private Image image;
  private UserData userData;
	private OnlineActivationEvent event;
	/**
	 * Starts as "ok"; only the cancel button and closing the window set it to "cancel".
	 */
	private String result = "ok";
	private Button okButton;
	private Text portText;
	private Text hostText;
	
  /**
   * 
   * @param shell
   * @param event
   */
  public LicenseOnlineActivationSendDialog(Shell shell,
      OnlineActivationEvent event)
  {
    super(shell);
    this.event = event;
    // Missing user data is replaced by an empty UserData so the field is not left null.
    userData = event.getUserData();
    if (userData == null)
    {
      userData = new UserData();
    }
    image = ImageProvider.getInstance().getKeyImage();
 }
 
  /**
   * Dispose der Bilder
   * @return
   */
  public boolean close()
  {
    // Disposes the image fetched in the constructor when the dialog closes.
    if (image != null)
    {
      image.dispose();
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
    final Control contents = super.createContents(parent);
    setTitle(Messages.getString("Activation.online.titel"));
    setMessage(Messages.getString("Activation.online.message"),
        IMessageProvider.INFORMATION);
    if (image != null)
    {
      setTitleImage(image);
    }
    return contents;
  }
  
  /**
   * Dialog öffnen
   * @return
   */
  public String openDialog()
  {
    // JFace dialogs block on open, so this returns only after the dialog has closed and result
    // holds the user's choice; the return code of open is not used.
    super.open();

    return result;
  }

  @Override
  protected void handleShellCloseEvent()
  {
    // Closing the window through its frame counts as cancel; without this, result would keep its
    // previous value, by default "ok".
    result = "cancel";
    super.handleShellCloseEvent();
  }

  /**
   * Buttons des Dialogs erzeugen
   * 
   * @param parent
   */
  protected void createButtonsForButtonBar(Composite parent)
  {
    // Each listener records the choice in result before closing through okPressed or
    // cancelPressed, since openDialog reports result rather than the return code.
    okButton = createButton(parent, IDialogConstants.OK_ID,
        Messages.getString("Activation.send"), true);
    okButton.addSelectionListener(new SelectionListener()
    {
      public void widgetSelected(SelectionEvent e)
      {
        result = "ok";
        okPressed();
      }

      public void widgetDefaultSelected(SelectionEvent e)
      {
      }
    });

    Button cancelButton = createButton(parent, IDialogConstants.CANCEL_ID,
        Messages.getString("Activation.cancel"), false);
    cancelButton.addSelectionListener(new SelectionListener()
    {
      public void widgetSelected(SelectionEvent e)
      {
        result = "cancel";
        cancelPressed();
      }

      public void widgetDefaultSelected(SelectionEvent e)
      {
      }
    });

  }
  
  /**
   * Inhalte des Dialogs erzeugen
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
    
    // GTK gets a larger bottom margin, 100 instead of 60 pixels.
    if (Platform.getWS().equals( Platform.WS_GTK ) == false)
    {
      layout.marginBottom = 60;
    }
    else
    {
      layout.marginBottom = 100;
    }
    layout.marginLeft = 10;
    layout.marginRight = 40;
    layout.marginTop = 10;
    
    area.setLayout(layout);
    area.setLayoutData(new GridData(GridData.FILL_BOTH));
    area.setFont(parent.getFont());
    
    GridData singelData = new GridData(GridData.FILL_HORIZONTAL);
    singelData.horizontalSpan = 2;
     
    // Grid rows: two full-width labels, then the checkbox with its usage label, then host and
    // port, each with a label in the first column.
    Label desc = new Label(area,SWT.H_SCROLL);
    desc.setText(Messages.getString("Activation.proxy.message"));
    desc.setLayoutData(singelData);
    
    GridData data = new GridData();
    data.grabExcessHorizontalSpace = true;
    GridData textData = new GridData(GridData.FILL_HORIZONTAL);
    data.horizontalSpan = 1;
    
    desc = new Label(area,SWT.H_SCROLL);
    desc.setText(Messages.getString("Activation.proxy"));
    desc.setLayoutData(singelData);
    
    Button checkbox = new Button(area,SWT.CHECK);
    checkbox.setLayoutData(new GridData(SWT.TOP, SWT.FILL, false, false));
    // The selection state decides both the event's proxy flag and whether host and port can be
    // edited; the listener uses the text fields created further down, which exist before the user
    // can click.
    checkbox.addSelectionListener(new SelectionListener()
    {
      public void widgetSelected(SelectionEvent e)
      {
        if (((Button)e.getSource()).getSelection() == true)
        {
          event.setUseProxy(true);
          hostText.setEnabled(true);
          portText.setEnabled(true);
        }
        else
        {
          event.setUseProxy(false);
          hostText.setEnabled(false);
          portText.setEnabled(false);
        }
      }

      public void widgetDefaultSelected(SelectionEvent e)
      {
      }
    });
    Label ulabel = new Label(area, SWT.NONE);
    ulabel.setText(Messages.getString("Activation.proxy.usage"));
    ulabel = new Label(area, SWT.NONE);
    ulabel.setText(Messages.getString("Activation.host"));
    String host = event.getProxyHost();
    // A missing host or port is shown as empty text; once edited, the event holds the typed text,
    // possibly an empty string rather than null.
    if (host == null) {host = "";}
    // The text is set before the modify listener is added, so filling in the initial value does
    // not write back into the event.
    hostText = new Text(area, SWT.BORDER);
    hostText.setText(host);
    hostText.setLayoutData(data);
    hostText.addModifyListener(new ModifyListener()
    {
      public void modifyText(ModifyEvent e)
      {
        event.setProxyHost(((Text)e.getSource()).getText());
      }
    });
    // This replaces the layout data set a few lines above, so the field fills its row
    // horizontally; the same holds for the port field.
    hostText.setLayoutData(textData);
    
    ulabel = new Label(area, SWT.NONE);
    ulabel.setText(Messages.getString("Activation.port"));
    String port = event.getProxyPort();
    if (port == null) {port = "";}
    portText = new Text(area, SWT.BORDER);
    portText.setText(port);
    portText.setLayoutData(data);
    portText.addModifyListener(new ModifyListener()
    {
      public void modifyText(ModifyEvent e)
      {
        event.setProxyPort(((Text)e.getSource()).getText());
      }
    });
    portText.setLayoutData(textData);
    
    // Disabled until the proxy checkbox is selected, matching its initial unchecked state; the
    // event's proxy flag only changes when the user toggles it.
    hostText.setEnabled(false);
    portText.setEnabled(false);
    
    return area;
  }
}
