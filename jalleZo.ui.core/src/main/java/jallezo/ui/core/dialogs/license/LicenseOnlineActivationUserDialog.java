/*
 * Shows a modal dialog that gathers the licensee's details for an online activation, or a pasted
 * mail response instead, and writes the chosen data into the given OnlineActivationEvent. A tab
 * folder holds a user-data tab and a mail tab. The selected tab sets dataType, which decides both
 * how validateInput checks the form and what the OK handler stores in the event. Every field and
 * radio listener calls validateInput, so the OK button's enabled state follows the current input.
 * Callers use openDialog, which returns "ok" or "cancel" after the dialog closes and clears the
 * event's user data if the user declined to send private data.
 */
package jallezo.ui.core.dialogs.license;

import de.pansoft.lm.spi.license.event.OnlineActivationEvent;
import de.pansoft.lm.spi.userData.UserData;

import jallezo.ui.core.activator.Activator;
import jallezo.ui.core.views.ImageProvider;
import jallezo.ui.core.views.Messages;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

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
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

class LicenseOnlineActivationUserDialog extends TitleAreaDialog {

	private Image image;
	/**
	 * Never null after construction; the user-data fields edit it in place, and the OK handler
	 * hands it to the event in user mode.
	 */
	private UserData userData;
	private OnlineActivationEvent event;
	/**
	 * Returned by openDialog: "ok" unless the cancel button or closing the shell set it to
	 * "cancel".
	 */
	private String result = "ok";
	private Button okButton;
	/**
	 * True while the second privacy radio is selected; it makes the user tab count as valid
	 * whatever the fields hold, and makes openDialog remove the user data from the event.
	 */
	private boolean skipPrivateData = false;
	private Text email1;
	private Text email2;
	/**
	 * Holds the name and both e-mail fields; each must contain a non-blank value for the user tab
	 * to be valid.
	 */
	private Set<Text> requiredFields = new HashSet<Text>();
	private Text mailResponseData;
	/**
	 * Copy of the mail text area, refreshed on every edit and read by the OK handler in mail mode.
	 */
	private String mailResponse;
	/**
	 * Starts as user, matching the first tab, which is selected when the folder opens.
	 */
	private DataType dataType = DataType.user;
	private Font textAreaFont;

	public LicenseOnlineActivationUserDialog(final Shell shell,
			final OnlineActivationEvent event) {
		super(shell);
		this.event = event;
		this.userData = event.getUserData();
		// The event may arrive without user data; a fresh UserData gives the field listeners an
		// object to write into.
		if (userData == null) {
			userData = new UserData();
		}
		this.image = ImageProvider.getInstance().getKeyImage();
	}

	@Override
	public boolean close() {
		// Both resources may be null, the font when createDialogArea never ran, so each is checked
		// before disposal.
		if (this.image != null) {
			image.dispose();
		}
		if (textAreaFont != null) {
			textAreaFont.dispose();
		}
		return super.close();
	}

	@Override
	protected void handleShellCloseEvent() {
		// Closing the window through its frame counts as a cancel rather than keeping the initial
		// "ok".
		result = "cancel";
		super.handleShellCloseEvent();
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
		setTitle(Messages.getString("UserData.titel")); //$NON-NLS-1$
		setMessage(Messages.getString("UserData.message"), IMessageProvider.INFORMATION); //$NON-NLS-1$
		if (this.image != null) {
			setTitleImage(this.image);
		}
		return contents;
	}

	/**
	 * Dialog blocks on open, so the check below runs only after the dialog has closed; clearing
	 * the user data here overrides the setUserData done by the OK handler when the user declined
	 * to share data.
	 */
	public String openDialog() {
		super.open();
		if (this.skipPrivateData) {
			this.event.setUserData(null);
		}
		return this.result;
	}

	/**
	 * In user mode the form fails on the first blank required field or on differing e-mails, then
	 * skipPrivateData forces it valid; e.g. name "Smith", e-mails "a@b" and "a@c" is invalid until
	 * the decline radio is picked. Mail mode needs only non-empty text.
	 */
	public boolean validateInput() {
		boolean valid = true;
		switch (dataType) {
		case user:
			final Iterator<Text> iter = this.requiredFields.iterator();
			while (iter.hasNext()) {
				final Text element = iter.next();
				if ((element.getText() == null)
						|| (element.getText().trim().length() < 1)) {
					valid = false;
					break;
				}
			}
			// The two addresses must match exactly, without trimming and with case counted.
			if ((this.email1.getText() == null)
					|| (!this.email1.getText().equals(this.email2.getText()))) {
				valid = false;
			}
			if (this.skipPrivateData) {
				valid = true;
			}
			okButton.setEnabled(valid);
			break;
		default:
			// Any character counts here, so text made only of whitespace still enables OK.
			valid = mailResponseData.getText().length() > 0;
			okButton.setEnabled(valid);
			break;
		}
		return valid;
	}

	@Override
	protected void createButtonsForButtonBar(final Composite parent) {
		okButton = createButton(parent, IDialogConstants.OK_ID,
				IDialogConstants.OK_LABEL, true);
		okButton.addSelectionListener(new SelectionAdapter() {
			@SuppressWarnings("synthetic-access")
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// Mail mode strips all whitespace, then keeps only what lies between the start and
				// end markers; e.g. "x<S>ab cd<E>y" gives "abcd". If a marker is missing or the
				// end comes before the start, the whole stripped text is passed on.
				LicenseOnlineActivationUserDialog.this.result = "ok";
				switch (dataType) {
				case user:
					LicenseOnlineActivationUserDialog.this.event
							.setUserData(LicenseOnlineActivationUserDialog.this.userData);
					break;
				default:
					String s = mailResponse.replaceAll("\\s", "");
					int start = s.indexOf(DialogUtil.MAIL_MARKER_START);
					int end = s.indexOf(DialogUtil.MAIL_MARKER_END);
					if (start > -1 && end > start) {
						s = s.substring(start
								+ DialogUtil.MAIL_MARKER_START.length(), end);
					}
					LicenseOnlineActivationUserDialog.this.event
							.setMailResponseData(s);
					break;
				}
				// okPressed sets the OK return code and closes the dialog, which in turn disposes
				// the image and font through close.
				okPressed();
			}
		});
		// OK stays disabled until a later validateInput call passes.
		okButton.setEnabled(false);

		final Button cancelButton = createButton(parent, IDialogConstants.CANCEL_ID,
				Messages.getString("Activation.cancel"), false);//$NON-NLS-1$
		cancelButton.addSelectionListener(new SelectionAdapter() {
			@SuppressWarnings("synthetic-access")
			@Override
			public void widgetSelected(final SelectionEvent e) {
				LicenseOnlineActivationUserDialog.this.result = "cancel";
				cancelPressed();
			}
		});
	}

	@Override
	protected Control createDialogArea(final Composite parent) {

		// Fixed-width font for the mail text area, released in close.
		textAreaFont = new Font(parent.getDisplay(), "Courier", 10, SWT.NORMAL);

		final TabFolder tabFolder = new TabFolder(parent, SWT.NONE);

		TabItem item = new TabItem(tabFolder, SWT.NONE);
		item.setText(Messages.getString("tabitem.userdata"));
		item.setControl(createUserDataTab(tabFolder));

		item = new TabItem(tabFolder, SWT.RADIO);
		item.setText(Messages.getString("tabitem.maildata"));
		item.setControl(createMailDataTab(tabFolder));

		// Read once while the area is built, so changing the preference takes effect only for a
		// newly opened dialog.
		final boolean enableMailTab = Activator.getPreferences().getBoolean("enable.mail.activation.tab", false);

		// Picking the second tab switches to mail mode only when the preference allows it;
		// otherwise the selection is put back on the first tab, so dataType stays user.
		// Revalidating afterwards makes the OK button reflect the rules of the active mode.
		tabFolder.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (tabFolder.getSelectionIndex() == 0) {
					dataType = DataType.user;
				} else if (enableMailTab) {
					dataType = DataType.mail;
				} else {
					e.doit = false;
					tabFolder.setSelection(0);
				}
				validateInput();
			}
		});


		return tabFolder;
	}

	/**
	 * Builds two full-width labels above a multi-line, fixed-font text area 200 pixels high; each
	 * edit copies the text into mailResponse and revalidates.
	 */
	private Control createMailDataTab(TabFolder tabFolder) {
		Composite area = new Composite(tabFolder, SWT.NONE);
		area.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableWrapLayout layout = new TableWrapLayout();
		layout.numColumns = 2;
		layout.makeColumnsEqualWidth = false;
		area.setLayout(layout);

		Label desc = new Label(area, SWT.WRAP);
		String titel = Messages
				.getString("Activation.mail.titel");
		desc.setText(titel);
		desc.setLayoutData(new TableWrapData(TableWrapData.LEFT, TableWrapData.TOP, 1, 2));

		desc = new Label(area, SWT.WRAP);
		desc.setText(Messages
				.getString("Activation.mail.message"));
		desc.setLayoutData(new TableWrapData(TableWrapData.LEFT, TableWrapData.TOP, 1, 2));

		mailResponseData = new Text(area, SWT.MULTI | SWT.BORDER);
		mailResponseData.setFont(textAreaFont);
		TableWrapData twd = new TableWrapData(TableWrapData.FILL_GRAB);
		twd.heightHint = 200;
		mailResponseData.setLayoutData(twd);
		mailResponseData.addModifyListener(new ModifyListener() {
			@SuppressWarnings("synthetic-access")
			@Override
			public void modifyText(ModifyEvent e) {
				mailResponse = mailResponseData.getText();
				validateInput();
			}
		});

		return area;
	}

	/**
	 * Builds intro labels, the name, company and two e-mail fields bound to userData, and the
	 * privacy radio pair in a two-column wrap layout. Company is optional and does not revalidate
	 * on change.
	 */
	private Composite createUserDataTab(TabFolder tabFolder) {
		final Composite area = new Composite(tabFolder, SWT.NONE);
		area.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		final TableWrapLayout layout = new TableWrapLayout();
		layout.numColumns = 2;
		layout.makeColumnsEqualWidth = false;
		area.setLayout(layout);
		Label desc = new Label(area, SWT.WRAP);
		desc.setText(Messages.getString("Privacy.introduction.head"));
		desc.setLayoutData(new TableWrapData(TableWrapData.LEFT, TableWrapData.TOP, 1, 2));
		desc = new Label(area, SWT.WRAP);
		desc.setText(Messages.getString("Privacy.introduction.0"));
		desc.setLayoutData(new TableWrapData(TableWrapData.LEFT, TableWrapData.TOP, 1, 2));
		desc = new Label(area, SWT.WRAP);
		desc.setText(Messages.getString("Privacy.introduction.1"));
		desc.setLayoutData(new TableWrapData(TableWrapData.LEFT, TableWrapData.TOP, 1, 2));
		desc = new Label(area, SWT.WRAP);
		desc.setText(Messages.getString("Privacy.introduction.2"));
		desc.setLayoutData(new TableWrapData(TableWrapData.LEFT, TableWrapData.TOP, 1, 2));
		desc = new Label(area, SWT.WRAP);
		desc.setText(Messages.getString("Privacy.introduction.3"));
		desc.setLayoutData(new TableWrapData(TableWrapData.LEFT, TableWrapData.TOP, 1, 2));
		Label line = new Label(area, SWT.WRAP);
		line.setText("");
		line.setLayoutData(new TableWrapData(TableWrapData.LEFT, TableWrapData.TOP, 1, 2));
		// An empty one-column cell pushes the following heading into the second column, above the
		// input fields.
		line = new Label(area, SWT.WRAP);
		line.setText("");
		line.setLayoutData(new TableWrapData(TableWrapData.LEFT, TableWrapData.TOP, 1, 1));
		final Label firstline = new Label(area, SWT.NONE);
		firstline.setText(Messages.getString("UserData.firstline"));
		firstline.setLayoutData(new TableWrapData(TableWrapData.LEFT, TableWrapData.TOP, 1, 1));
		final Text name = DialogUtil.createUserDataElement(area,
				Messages.getString("UserData.name"), //$NON-NLS-1$
				this.userData.getLastName(), new ModifyListener() {
					@SuppressWarnings("synthetic-access")
					@Override
					public void modifyText(final ModifyEvent e) {
						LicenseOnlineActivationUserDialog.this.userData.setLastName(((Text) e
								.getSource()).getText());
						validateInput();
					}
				});
		this.requiredFields.add(name);
		DialogUtil.createUserDataElement(area, Messages
				.getString("UserData.company"), //$NON-NLS-1$
				this.userData.getCompany(), new ModifyListener() {
					@SuppressWarnings("synthetic-access")
					@Override
					public void modifyText(final ModifyEvent e) {
						LicenseOnlineActivationUserDialog.this.userData.setCompany(((Text) e
								.getSource()).getText());
					}
				});
		this.email1 = DialogUtil.createUserDataElement(area, Messages
				.getString("UserData.email"), //$NON-NLS-1$
				this.userData.getEmail(), new ModifyListener() {
					@SuppressWarnings("synthetic-access")
					@Override
					public void modifyText(final ModifyEvent e) {
						LicenseOnlineActivationUserDialog.this.userData.setEmail(((Text) e
								.getSource()).getText());
						validateInput();
					}
				});
		this.requiredFields.add(this.email1);
		// The confirmation field is pre-filled with the stored address, so existing data passes
		// the match check; its listener only revalidates and never writes to userData.
		this.email2 = DialogUtil.createUserDataElement(area, Messages
				.getString("UserData.email2"), //$NON-NLS-1$
				this.userData.getEmail(), new ModifyListener() {
					@SuppressWarnings("synthetic-access")
					@Override
					public void modifyText(final ModifyEvent e) {
						validateInput();
					}
				});
		this.requiredFields.add(this.email2);
		// privacy
		Label desc4 = new Label(area, SWT.WRAP);
		desc4.setText(Messages.getString("Privacy.declaration"));
		desc4.setLayoutData(new TableWrapData(TableWrapData.LEFT, TableWrapData.TOP, 1, 2));
		// Both radios share one parent, so SWT keeps them exclusive; each listener derives
		// skipPrivateData from its own button, and the deselect and select events on the pair
		// agree.
		Button radio0 = new Button(area, SWT.RADIO);
		radio0.setLayoutData(new TableWrapData(TableWrapData.CENTER, TableWrapData.TOP));
		radio0.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (((Button) e.getSource()).getSelection()) {
					skipPrivateData = false;
				} else {
					skipPrivateData = true;
				}
				validateInput();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		// Consent is the default, matching skipPrivateData starting false; setting the selection
		// in code fires no selection event.
		radio0.setSelection(true);
		Label desc5 = new Label(area, SWT.WRAP);
		desc5.setText(Messages.getString("Privacy.question.0"));
		desc5.setLayoutData(new TableWrapData(TableWrapData.LEFT, TableWrapData.TOP, 1, 1));
		Button radio1 = new Button(area, SWT.RADIO);
		radio1.setLayoutData(new TableWrapData(TableWrapData.CENTER, TableWrapData.TOP));
		radio1.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (((Button) e.getSource()).getSelection()) {
					skipPrivateData = true;
				} else {
					skipPrivateData = false;
				}
				validateInput();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		radio1.setSelection(false);
		Label desc6 = new Label(area, SWT.WRAP);
		desc6.setText(Messages.getString("Privacy.question.1"));
		desc6.setLayoutData(new TableWrapData(TableWrapData.LEFT, TableWrapData.TOP, 1, 1));
		return area;
	}

	/**
	 * Chooses what the dialog delivers: user details from the first tab or a pasted mail response
	 * from the second.
	 */
	private enum DataType {
		user, mail
	}
}
