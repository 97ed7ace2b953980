/*
 * Shows a modal dialog before an online deactivation is sent, letting the user switch on a proxy
 * and enter its host and port. Each edit to host or port and each toggle of the checkbox is
 * written straight into the OnlineDeactivationEvent. openDialog returns "ok" or "cancel" once the
 * dialog closes. The OK handler branches on dataType: in proxy mode it clears the event's mail
 * response data and keeps the proxy settings, while the mail branch passes mailResponse and clears
 * the proxy host and port.
 */
package jallezo.ui.core.dialogs.license;

import de.pansoft.lm.spi.license.event.OnlineDeactivationEvent;

import jallezo.ui.core.views.ImageProvider;
import jallezo.ui.core.views.Messages;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

class LicenseOnlineDeactivationSendDialog extends TitleAreaDialog {

	private Image image;
	private OnlineDeactivationEvent event;

	public LicenseOnlineDeactivationSendDialog(final Shell shell, final OnlineDeactivationEvent event) {
		super(shell);
		this.event = event;
		this.image = ImageProvider.getInstance().getKeyImage();
	}

	/**
	 * Image and font may be null, the font when createDialogArea never ran, so each is checked
	 * before it is released.
	 */
	@Override
	public boolean close() {
		if (this.image != null) {
			image.dispose();
		}
		if (textAreaFont != null) {
			textAreaFont.dispose();
		}
		return super.close();
	}

	/**
	 *
	 * {@inheritDoc}
	 *
	 * @see org.eclipse.jface.dialogs.Dialog#createContents(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createContents(final Composite parent) {
		final Control contents = super.createContents(parent);
		setTitle(Messages.getString("Deactivation.online.titel")); //$NON-NLS-1$
		setMessage(Messages.getString("Deactivation.online.message"), IMessageProvider.INFORMATION); //$NON-NLS-1$
		if (this.image != null) {
			setTitleImage(this.image);
		}
		return contents;
	}

	/**
	 * Stays "ok" unless the cancel button or closing the shell sets it to "cancel".
	 */
	private String result = "ok";

	public String openDialog() {
		super.open();
		return result;
	}

	@Override
	protected void handleShellCloseEvent() {
		// Closing through the window frame is reported as a cancel.
		result = "cancel";
		super.handleShellCloseEvent();
	}

	private Button okButton;
	/**
	 * Usable only while the proxy checkbox is ticked.
	 */
	private Text portText;
	private Text hostText;

	@Override
	protected void createButtonsForButtonBar(final Composite parent) {
		// Labelled as a send action; unlike the activation dialog, this button starts enabled
		// because nothing here is validated.
		okButton = createButton(parent, IDialogConstants.OK_ID,
				Messages.getString("Activation.send"), true);
		okButton.addSelectionListener(new SelectionAdapter() {
			@SuppressWarnings("synthetic-access")
			@Override
			public void widgetSelected(final SelectionEvent e) {
				result = "ok";
				if (dataType == DataType.proxy) {
					event.setMailResponseData(null);
				} else {
					event.setMailResponseData(mailResponse);
					event.setProxyHost(null);
					event.setProxyPort(null);
				}
				okPressed();
			}
		});

		final Button cancelButton = createButton(parent, IDialogConstants.CANCEL_ID,
				Messages.getString("Activation.cancel"), false);//$NON-NLS-1$
		cancelButton.addSelectionListener(new SelectionAdapter() {
			@SuppressWarnings("synthetic-access")
			@Override
			public void widgetSelected(final SelectionEvent e) {
				result = "cancel";
				cancelPressed();
			}
		});
	}

	private enum DataType {
		proxy, mail
	}
	private String mailResponse;
	private Font textAreaFont;
	/**
	 * Starts as proxy, so OK takes the proxy branch unless dataType is changed.
	 */
	private DataType dataType = DataType.proxy;

	@Override
	protected Control createDialogArea(final Composite parent) {

		// Created with the area and released in close.
		textAreaFont = new Font(parent.getDisplay(), "Courier", 10, SWT.NORMAL);

		final Control control = createProxydataTab(parent);

		return control;
	}

	/**
	 * Lays out a two-column grid: an intro line, a proxy heading, a checkbox with its usage label,
	 * then host and port rows.
	 */
	private Control createProxydataTab(final Composite parent) {

		final Composite area = new Composite(parent, SWT.NONE);

		final GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.verticalSpacing = 10;
		layout.horizontalSpacing = 4;
		layout.numColumns = 2;
		// The bottom margin is 100 pixels under the GTK windowing system and 60 under any other.
		if (!Platform.getWS().equals("gtk")) {
			layout.marginBottom = 60;
		} else {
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
		Label desc = new Label(area, SWT.H_SCROLL);
		desc.setText(Messages.getString("Activation.proxy.message"));
		desc.setLayoutData(singelData);
		GridData data = new GridData();
		data.grabExcessHorizontalSpace = true;
		GridData textData = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 1;
		desc = new Label(area, SWT.H_SCROLL);
		desc.setText(Messages.getString("Activation.proxy"));
		desc.setLayoutData(singelData);
		// Ticking sets useProxy on the event and enables host and port; unticking clears the flag
		// and disables them, leaving any typed values in the event.
		final Button checkbox = new Button(area, SWT.CHECK);
		checkbox.setLayoutData(new GridData(SWT.TOP, SWT.FILL, false, false));
		checkbox.addSelectionListener(new SelectionListener() {
			@SuppressWarnings("synthetic-access")
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (((Button) e.getSource()).getSelection()) {
					event.setUseProxy(true);
					hostText.setEnabled(true);
					portText.setEnabled(true);
				} else {
					event.setUseProxy(false);
					hostText.setEnabled(false);
					portText.setEnabled(false);
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		Label ulabel = new Label(area, SWT.NONE);
		ulabel.setText(Messages.getString("Activation.proxy.usage"));

		ulabel = new Label(area, SWT.NONE);
		ulabel.setText(Messages.getString("Activation.host"));
		String host = event.getProxyHost();
		// Text.setText rejects null, so a missing stored host is shown as an empty field.
		if (host == null) {
			host = "";
		}
		hostText = new Text(area, SWT.BORDER);
		hostText.setText(host);
		hostText.setLayoutData(data);
		hostText.addModifyListener(new ModifyListener() {
			@SuppressWarnings("synthetic-access")
			@Override
			public void modifyText(ModifyEvent e) {
				// Each keystroke replaces the event's proxy host with the full field text.
				event.setProxyHost(((Text) e.getSource()).getText());
			}
		});
		hostText.setLayoutData(textData);
		ulabel = new Label(area, SWT.NONE);
		ulabel.setText(Messages.getString("Activation.port"));
		String port = event.getProxyPort();
		// A missing port is shown as an empty field; the port travels as text and is not checked
		// as a number here.
		if (port == null) {
			port = "";
		}
		portText = new Text(area, SWT.BORDER);
		portText.setText(port);
		portText.setLayoutData(data);
		portText.addModifyListener(new ModifyListener() {
			@SuppressWarnings("synthetic-access")
			@Override
			public void modifyText(ModifyEvent e) {
				event.setProxyPort(((Text) e.getSource()).getText());
			}
		});
		portText.setLayoutData(textData);

		// Both fields start disabled to match the unticked checkbox; the event's useProxy flag is
		// left as it was until the checkbox is toggled.
		hostText.setEnabled(false);
		portText.setEnabled(false);

		return area;

	}
}
