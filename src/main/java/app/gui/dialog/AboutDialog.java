package app.gui.dialog;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;

import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;

import nn.pp.common.ClipboardService;
import nn.pp.common.KeyStrokeParser;
import nn.pp.common.ResourceLoader;
import nn.pp.common.ui.helpers.AboutInfo;
import nn.pp.common.ui.helpers.AboutInfoLoader;
import app.gui.AppCallback;
import app.gui.KvmClientFrame;
import app.gui.Util;
import nn.pp.obmevex.ObmeVex;
import platform.core.ImageScaler;
import platform.core.Messages;

public class AboutDialog extends CloseButtonDialog implements AboutInfo {
    private KvmClientFrame host;
    private JPanel jvmInfoPanel;
    /**
     * Created in createContent and cleared in dispose after cancel, so a second dispose skips the
     * cancel.
     */
    private AboutInfoLoader helper = null;
    private JEditorPane htmlPane = null;
    private JEditorPane textPane = null;
    private JScrollPane htmlScroll = null;
    private JScrollPane textScroll = null;
    /**
     * Receives the URL of every activated link in the HTML pane.
     */
    private final AppCallback browser;

    public AboutDialog(KvmClientFrame host, ObmeVex core, java.awt.Frame parent, AppCallback browser) throws java.awt.HeadlessException {
        super(parent, Messages.get("About Cydavik Virtual KVM Client"), false);
        this.host = host;
        this.browser = browser;
    }

    /**
     * Passing a label makes the base create an OK button with that text, whose presses reach onOk.
     */
    protected JPanel createButtonPanel() {
        return createButtonPanel(Messages.get("Copy to Clipboard"));
    }

    protected JPanel createContent() {
        JPanel pnlContent = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        JPanel pnlTop = new JPanel(new GridLayout(0, 1));
        JLabel logo = new JLabel(new ImageIcon(ResourceLoader.loadImage("Common_Cydavik_logo.gif")), JLabel.CENTER);
        pnlTop.add(logo);
        gbc.gridx = 0;
        // RELATIVE rows put each later add below the previous one, and the remaining constraints
        // are reused by every add, changing only the insets.
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(10, 10, 0, 10);
        pnlContent.add(pnlTop, gbc);

        JPanel pnlMiddle = new JPanel(new GridLayout(0, 1));
        JLabel productLabel = new JLabel(Messages.get("Cydavik Virtual KVM Client"), JLabel.CENTER);
        pnlMiddle.add(productLabel);
        // The version string is formatted from the session's version info, a flag for whether
        // extraInfo is present, and the build info; the result is joined to the caption before the
        // Messages lookup.
        JLabel versionLabel = new JLabel(Messages.get("Version : " + Util.formatVersion(ImageScaler.getVersion(host.getRemoteSessionId(), host.getConnectionParams().versionInfo), (host.getConnectionParams().extraInfo != null), host.getConnectionParams().buildInfo)), JLabel.CENTER);
        pnlMiddle.add(versionLabel);
        gbc.insets = new Insets(15, 10, 0, 10);
        pnlContent.add(pnlMiddle, gbc);

        // Two columns filled caption then value, so even indexes hold captions and odd indexes
        // hold values; onOk depends on this pairing.
        jvmInfoPanel = new JPanel(new GridLayout(0, 2));
        JLabel jvmVersionCaption = new JLabel(Messages.get("JVM Version : "), JLabel.TRAILING);
        jvmInfoPanel.add(jvmVersionCaption);
        JLabel jvmVersionValue = new JLabel(Messages.get(getSystemProperty("java.version")), JLabel.LEADING);
        jvmInfoPanel.add(jvmVersionValue);
        JLabel vendorCaption = new JLabel(Messages.get("JVM Vendor : "), JLabel.TRAILING);
        jvmInfoPanel.add(vendorCaption);
        JLabel vendorValue = new JLabel(Messages.get(getSystemProperty("java.vm.vendor")), JLabel.LEADING);
        jvmInfoPanel.add(vendorValue);
        JLabel osCaption = new JLabel(Messages.get("Operating System : "), JLabel.TRAILING);
        jvmInfoPanel.add(osCaption);
        JLabel osValue = new JLabel(Messages.get(getSystemProperty("os.name")), JLabel.LEADING);
        jvmInfoPanel.add(osValue);
        JLabel osVersionCaption = new JLabel(Messages.get("Operating System Version : "), JLabel.TRAILING);
        jvmInfoPanel.add(osVersionCaption);
        JLabel osVersionValue = new JLabel(Messages.get(getSystemProperty("os.version")), JLabel.LEADING);
        jvmInfoPanel.add(osVersionValue);
        JLabel archCaption = new JLabel(Messages.get("System Architecture: "), JLabel.TRAILING);
        jvmInfoPanel.add(archCaption);
        JLabel archValue = new JLabel(Messages.get(getSystemProperty("os.arch")), JLabel.LEADING);
        jvmInfoPanel.add(archValue);
        // Still uses the insets set for the middle panel, 15 above and 10 at each side.
        pnlContent.add(jvmInfoPanel, gbc);

        htmlPane = new JEditorPane("text/html", "") {
            public Dimension getPreferredScrollableViewportSize() {
                // Asks for 12 text lines of the current font at a fixed 450 pixels wide, e.g. a
                // 16-pixel line height gives 450 by 192.
                int height = getFontMetrics(getFont()).getHeight() * 12;
                return new Dimension(450, height);
            }
        };
        htmlPane.setEditable(false);
        htmlPane.setOpaque(true);
        htmlScroll = new JScrollPane(htmlPane, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        textPane = new JEditorPane() {
            public Dimension getPreferredScrollableViewportSize() {
                // Same width, but only 4 lines tall, e.g. 450 by 64 at a 16-pixel line height.
                int height = getFontMetrics(getFont()).getHeight() * 4;
                return new Dimension(450, height);
            }
        };
        textPane.setText(COPYRIGHT_TEXT);
        textPane.setEditable(false);
        textPane.setOpaque(true);
        textScroll = new JScrollPane(textPane, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // Makes the HTML body use the look-and-feel label font so both panes match; if no label
        // font is defined, the HTML default is kept.
        Font labelFont = UIManager.getFont("Label.font");
        if (labelFont != null) {
            String bodyRule = "body { font-family: " + labelFont.getFamily() + "; " + "font-size: " + labelFont.getSize() + "pt; }";
            ((HTMLDocument) htmlPane.getDocument()).getStyleSheet().addRule(bodyRule);
        }
        gbc.insets = new Insets(15, 10, 0, 10);
        pnlContent.add(htmlScroll, gbc);
        // Only the last component gets a bottom inset, so the dialog edge has a margin under the
        // text pane.
        gbc.insets = new Insets(15, 10, 10, 10);
        pnlContent.add(textScroll, gbc);
        // The loader gets this dialog, the primary and secondary keys, and the same version value
        // used for the label above.
        helper = new AboutInfoLoader(this, KeyStrokeParser.getPrimaryKey(), KeyStrokeParser.getSecondaryKey(), ImageScaler.getVersion(host.getRemoteSessionId(), host.getConnectionParams().versionInfo));
        helper.load();
        // The cursor stays set until showDetails, showLicense or dispose restores the default.
        setCursor(AboutDialog.CURSOR);
        HyperlinkListener hrefListener = new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent e) {
                // Hover enter and exit events are ignored; only a click opens the link.
                if (HyperlinkEvent.EventType.ACTIVATED.equals(e.getEventType())) {
                    browser.showDocument(e.getURL());
                }
            }
        };
        htmlPane.addHyperlinkListener(hrefListener);
        return pnlContent;
    }

    public void setVisible(boolean visible) {
        super.setVisible(visible);
    }

    private String getSystemProperty(String key) {
        // The key must be set, since trim is called directly on the result.
        return System.getProperty(key).trim();
    }

    protected void onOk() //Copy to Clipboard
    {
        // Walks the grid two components at a time, one output line per caption and value, e.g.
        // "JVM Version : " plus the version text plus a newline.
        StringBuffer strWritten = new StringBuffer();
        for (int i = 0; i < jvmInfoPanel.getComponentCount(); i += 2) {
            strWritten.append(((JLabel) jvmInfoPanel.getComponent(i)).getText());
            strWritten.append(((JLabel) jvmInfoPanel.getComponent(i + 1)).getText());
            strWritten.append("\n");
        }
        ClipboardService.getInstance().setText(strWritten.toString());
    }

    public void dispose() {
        if (helper != null) {
            helper.cancel();
            helper = null;
        }
        // Restores the cursor in case the loader never reported back.
        setCursor(Cursor.getDefaultCursor());
        super.dispose();
    }

    public void showDetails(String html, String text, String special) {
        if (html != null && html.length() > 0)
            textPane.setText(COPYRIGHT_TEXT + "\n" + html);
        if (special != null && special.length() > 0)
            htmlPane.setText(special);
        setCursor(Cursor.getDefaultCursor());
        // Deferred so the reset runs after the new text has been laid out, which would otherwise
        // leave the views scrolled away from the top.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                Point p = new Point(0, 0);
                htmlScroll.getViewport().setViewPosition(p);
                textScroll.getViewport().setViewPosition(p);
            }
        });
    }

    public void showLicense(String license) {
        // The license dialog is modal, so setVisible blocks until it is closed, and the cursor is
        // reset only afterwards.
        LicenseDialog licenseDialog = new LicenseDialog(this, Messages.get("License Information"), true, license);
        licenseDialog.setVisible(true);
        setCursor(Cursor.getDefaultCursor());
    }
}
