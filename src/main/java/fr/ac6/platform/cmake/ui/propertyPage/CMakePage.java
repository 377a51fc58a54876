/*
 * A property page lets the user edit CMake configure flags one per line, shows them joined by
 * spaces in a read-only preview, and stores the result as the package's "cmake_flags" setting.
 * initializeContents splits the stored string with CommandLineUtils into the editor and copies it
 * unchanged into the preview. Each edit reparses the editor and rebuilds the preview. performOk
 * saves the preview text, not the editor text, and performDefaults clears both fields.
 */
package fr.ac6.platform.cmake.ui.propertyPage;

import fr.ac6.platform.core.settings.ISetting;
import fr.ac6.platform.ui.dialogs.packageproperty.PackagePropertyPage;
import fr.ac6.utils.CommandLineUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class CMakePage extends PackagePropertyPage {

    /**
     * Preference Page Constants
     */
    public static final String PAGE_ID = "fr.ac6.platform.cmake.ui.propertyPage.CMakePage";
	public static final String PAGE_TITLE = "CMake Settings";
    public static final String PAGE_DESCRIPTION = "Enter the flags to configure the cmake command to generate Makefile";
    public static final String BUILD_LOC_LABEL = "Build location:";
    public static final String BUILD_LOC_DEFAULT_CHOICE = "Let the IDE choose (default)";
    public static final String BUILD_LOC_OUT_SRC_CHOICE = "Out of source tree";
    public static final String BUILD_LOC_IN_SRC_CHOICE = "In source tree";
    public static final String CONFIGURE_FLAGS_TEXT_LABEL = "CMake flags to configure project ($cmake_flags):";
    public static final String CONFIGURE_FLAGS_PREVIEW_LABEL = "Preview:";
    public static final String DEFAULT_OTHER_FLAGS = ""; /* empty */
	/**
	 * Flags are shown one per line in the editor.
	 */
	public static final char FLAG_EDITOR_SEPARATOR = '\n';
	/**
	 * Flags are joined with single spaces in the preview and in the stored value.
	 */
	public static final char FLAG_SEPARATOR = ' ';
    
	/**
	 * SWT widgets
	 */
	private Text cmakeFlagsText;
	private Text previewText;
	
	/**
	 * Current internal setting for CMake flags.
	 */
	private ISetting cmakeFlagsSetting;

    @Override
    public Control createContents(final Composite parent) {
        final Composite composite = new Composite(parent, SWT.NONE);
        composite.setFont(parent.getFont());
        final GridLayout compositeLayout = new GridLayout();
        compositeLayout.numColumns = 1;
        compositeLayout.marginHeight = 0;
        compositeLayout.marginWidth = 0;
        composite.setLayout(compositeLayout);
        composite.layout(true, true);


        // CMake flags text
        final Label cmakeFlagslabel = new Label(composite, SWT.LEFT);
        cmakeFlagslabel.setFont(composite.getFont());
        cmakeFlagslabel.setText(CONFIGURE_FLAGS_TEXT_LABEL);
        
        cmakeFlagsText = new Text(composite, 16 | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
        final GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        gridData.heightHint = 120;
        gridData.widthHint = 300;
        cmakeFlagsText.setLayoutData(gridData);
        // SWT also fires this listener when setText is called, so the preview follows programmatic
        // changes to the editor too.
        cmakeFlagsText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				updatePreview();
			}
        });
        
        // Preview text
        final Label previewLabel = new Label(composite, SWT.LEFT);
        previewLabel.setFont(composite.getFont());
        previewLabel.setText(CONFIGURE_FLAGS_PREVIEW_LABEL);
        
        final GridData gdPreview = new GridData(SWT.FILL, SWT.FILL, true, true);
        gdPreview.heightHint = 80;
        gdPreview.widthHint = 300;

        previewText = createText(composite, 16 | SWT.READ_ONLY | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER,
                null, "Preview", gdPreview);
        // The grey background sets the preview apart from the editable field above it.
        previewText.setBackground(getShell().getDisplay().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));

        return composite;
    } // # createContents()

    /**
     * @see org.eclipse.jface.preference.PreferencePage#getTitle()
     */
    @Override
	public String getTitle() {
        return PAGE_TITLE;
    }

    /**
     * Method declared on IDialogPage.
     */
    @Override
	public String getDescription() {
        return PAGE_DESCRIPTION;
    }
    
    @Override
	public boolean performOk() {
    	// The preview is the value that gets stored, so the editor lines "-DA=1" and "-DB=2" are
    	// saved as "-DA=1 -DB=2".
    	String flags = previewText.getText().trim();
    	//if flag not empty set the setting into the setting store else remove the setting
        if (!flags.isEmpty()) {
        	// If no setting existed when the page opened, it is created here on the first save of
        	// non-empty flags.
        	if(this.cmakeFlagsSetting==null) {
				this.cmakeFlagsSetting = getPackage().getSettingStore().getSetting("cmake_flags");
			}
        	this.cmakeFlagsSetting.setValue(flags);
        	// The setting is put back into the store's internal map under the same key.
        	getPackage().getSettingStore().getMapInternalSettings().put("cmake_flags", this.cmakeFlagsSetting);
		}else if(this.cmakeFlagsSetting!=null) {
			getPackage().getSettingStore().removeSetting("cmake_flags");
		}
        // The page never blocks closing.
        return true;
    }
    

    @Override
    protected void performDefaults() {
        // Clear the field
    	this.cmakeFlagsText.setText("");
    	// performDefaults only clears the fields; the stored setting is removed only when
    	// performOk later sees empty flags.
    	this.previewText.setText("");
    }
    
    @Override
	public void initializeContents() {
    	// getSettingOrNull leaves the store unchanged when no flags were saved, and the fields
    	// then stay empty.
    	this.cmakeFlagsSetting = this.getPackage().getSettingStore().getSettingOrNull("cmake_flags");
    	if(this.cmakeFlagsSetting!=null) {
        	// This uses cmakeFlagsText, so createContents must already have built the widgets.
        	final StringBuilder editBuilder = new StringBuilder();
            final String flags = this.cmakeFlagsSetting.getValue();
            final String[] flagsArray = CommandLineUtils.argumentsToArrayUnixConfigure(flags);
            for (final String flag : flagsArray) {
            	editBuilder.append(flag);
                editBuilder.append(FLAG_EDITOR_SEPARATOR);
            }
            // trim drops the trailing newline after the last flag; this setText also fires the
            // listener, which rewrites the preview.
            this.cmakeFlagsText.setText(editBuilder.toString().trim());
            // The preview is then reset to the exact stored string, replacing the version the
            // listener rebuilt.
            this.previewText.setText(flags);
    	}
    }
    
	/**
	 * Update the text box preview whenever the content of the "CMake flags to configure project" field is modifed
	 */
	private void updatePreview() {
		final String flagText = this.cmakeFlagsText.getText();
		// Parsing splits the text on whitespace, so flags typed on one line or over several lines
		// give the same preview.
		final String[] flagsArray = CommandLineUtils.argumentsToArrayUnixConfigure(flagText);
        final StringBuilder previewBuilder = new StringBuilder();
        for(final String flag : flagsArray) {
        	previewBuilder.append(flag);
			previewBuilder.append(FLAG_SEPARATOR);
		}
		// trim drops the trailing space, so "-DA=1\n-DB=2" becomes "-DA=1 -DB=2".
		this.previewText.setText(previewBuilder.toString().trim());
	}


}
