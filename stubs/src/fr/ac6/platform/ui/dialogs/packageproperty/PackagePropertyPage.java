/*
 * Stands in for the platform builder's plug-in (fr.ac6.platform), which is not published:
 * the base of the package property pages.
 */
package fr.ac6.platform.ui.dialogs.packageproperty;

import fr.ac6.platform.definitions.IPlatformPackage;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.PropertyPage;

public abstract class PackagePropertyPage extends PropertyPage {

	private IPlatformPackage pkg;

	public IPlatformPackage getPackage() {
		return pkg;
	}

	/**
	 * The host hands the package in: the element that the workbench would adapt is not used here
	 */
	public void setPackage(IPlatformPackage pkg) {
		this.pkg = pkg;
	}

	@Override
	public void createControl(Composite parent) {
		super.createControl(parent);
		initializeContents();
	}

	/**
	 * Fill the page's controls, once they exist, from the package
	 */
	public abstract void initializeContents();

	protected Text createText(Composite parent, int style, String text, String toolTip, Object layoutData) {
		Text textField = new Text(parent, style);
		if (text != null) {
			textField.setText(text);
		}
		textField.setToolTipText(toolTip);
		textField.setLayoutData(layoutData);
		return textField;
	}
}
