/*
 * Main window of a desktop rental-management program. initComponents builds the menu bar, desktop
 * pane and status bar, and opens one JPA EntityManager that every form, report and transaction
 * here shares. The constructor then runs loadShortcuts, checkVer and login in that order.
 * loadShortcuts puts a "[n] " prefix on every menu text. showMenu and setMenuEnabled both strip
 * those first four characters to get a form title or a rights name, so the prefixes must be in
 * place before login enables menus. Menu items either open internal frames through showMenu, or
 * show a small modal option dialog that collects report parameters and passes them to
 * ReportLoader.
 */
package form;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;
import common.ReportLoader;

import entity.Bill;
import entity.Contract;
import entity.User;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyVetoException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import lookup.BaseLookup;

import net.sf.jasperreports.engine.JRException;

/**
 * Main MDI for program.
 */
public class MainMDI extends JFrame
{

    /**
     * Created in initComponents and used for every query, transaction, lookup and report started
     * from this window. It is also handed to LoginInfo after each successful login.
     */
    private EntityManager entityManager;
    private Query userQuery;
    private List<User> userList;
    /**
     * Rows of the System entity. checkVer reads only the first element, and adds one when the
     * table comes back empty.
     */
    private List<entity.System> systemList;
    private Query systemQuery;
    /**
     * Filled by loadShortcuts with every numbered menu and menu item at all three levels.
     * setMenuEnabled walks this list to apply access rights.
     */
    private List<JMenuItem> menuItems = new ArrayList<JMenuItem>();
    /**
     * Shown in the frame title and in the caption of the login dialog.
     */
    private String title = "Rental System by Acme";
    /**
     * Compared with the version stored in the System row by checkVer. The dot is removed before
     * comparing, so "1.58" counts as 158.
     */
    private final String version = "1.58";
    /**
     * Opened in the default browser when the database demands a newer program, and shown as a
     * label in the About dialog.
     */
    private final String website = "https://acme-software.example/downloads/rental/";
    /**
     * Formats the date that generateSOASeries writes as a string literal into its native SQL:
     * four-digit year, two-digit month and two-digit day, joined by dashes.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private BaseForm baseForm;

    public MainMDI()
    {
        // These UIManager keys are set before any component exists, so everything created in
        // initComponents picks them up. The first two set the colours of disabled text.
        UIManager.put("nimbusDisabledText", Color.BLACK);
        UIManager.put("MenuItem[Disabled].textForeground", Color.decode("#8e8f91"));
        UIManager.put("\"JCalendar\".background", Color.BLACK);

        // initComponents also creates the EntityManager and runs the first queries, so a database
        // that cannot be reached fails here. Any exception shows the message and ends the program
        // with status 0.
        try
        {
            initComponents();
        }
        catch (Exception e)
        {
            JOptionPane.showMessageDialog(null, "Connection to the server could not be established.");
            System.exit(0);
        }
        // loadShortcuts must number the menus before login calls setMenuEnabled, because that
        // method cuts off the "[n] " prefix. checkVer runs before login, so an outdated program
        // ends before anyone can sign in.
        loadShortcuts();
        checkVer();
        setTitle(title + " Ver " + version);
        // login blocks on modal dialogs. At this point no internal frame is open, so it either
        // returns with a user set or ends the program through exitMenuItem. The lines below
        // therefore run only after a successful login.
        login();
        
        // Contract End is the third item under Settings, so the click sends the action command
        // "[3] Contract End" to showMenu, which opens the form titled "Contract End" at start-up.
        // The item is then hidden, so the menu offers no way to reopen it. Frames opened here
        // count for the open-window check at the top of login.
        contractEnd.doClick();
        contractEnd.setVisible(false);
        
        // Same as above for the vacancy form. Its action command is "[4] Vacancy Report", which
        // yields the base title "Vacancy Report".
        vacantUnitsMenu.doClick();
        vacantUnitsMenu.setVisible(false);
    }

    /**
     *
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents()
    {

        skinsButtonGroup = new ButtonGroup();
        // Beans.isDesignTime() is false in a running program, so this opens the persistence unit
        // named "PU" here. The lines below load all User and all System rows at once, while the
        // component tree is still being built.
        entityManager = java.beans.Beans.isDesignTime() ? null
                : javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
        userQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT u FROM User u");
        // The User results are wrapped in an observable list, which reports additions and removals
        // to listeners.
        userList = java.beans.Beans.isDesignTime() ? Collections.<User>emptyList()
                : org.jdesktop.observablecollections.ObservableCollections.observableList(userQuery.getResultList());
        systemQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT s FROM System s");
        // The System results are kept as a plain list. checkVer may add a new row to this list.
        systemList = java.beans.Beans.isDesignTime() ? Collections.<entity.System>emptyList() : systemQuery.getResultList();
        statusPanel = new JPanel();
        userLabel = new JLabel();
        dateLabel = new JLabel();
        desktopPane = new JDesktopPane();
        menuBar = new JMenuBar();
        fileMenu = new JMenu();
        logoutMenuItem = new JMenuItem();
        jSeparator4 = new JPopupMenu.Separator();
        changePasswordMenuItem = new JMenuItem();
        jSeparator5 = new JPopupMenu.Separator();
        exitMenuItem = new JMenuItem();
        mastersMenu = new JMenu();
        CompanyMenuItem = new JMenuItem();
        BuildingMenuItem = new JMenuItem();
        contractFileMenuItem = new JMenuItem();
        UnitMenuItem = new JMenuItem();
        bankMenuItem = new JMenuItem();
        systemMenu = new JMenu();
        userAccountMenuItem = new JMenuItem();
        accessGroupMenuItem = new JMenuItem();
        seriesMenuItem = new JMenuItem();
        transactionsMenu = new JMenu();
        contractMenuItem = new JMenuItem();
        paymentEntryMenuItem = new JMenuItem();
        miscellaneousPaymentMenuItem = new JMenuItem();
        checksMenuItem = new JMenuItem();
        reportsMenu = new JMenu();
        soaMenuItem = new JMenuItem();
        statementOfAccountMenuItem = new JMenuItem();
        paymentRequestMenuItem = new JMenuItem();
        unpaidAccountsMenuItem = new JMenuItem();
        tenantsMenuItem = new JMenuItem();
        reviewedPaymentsMenuItem = new JMenuItem();
        monthlyTotalRentalMenuItem = new JMenuItem();
        contractEndReportMenuItem = new JMenuItem();
        lackingChecksMenuItem = new JMenuItem();
        settingsMenu = new JMenu();
        skinsMenu = new JMenu();
        metalRadioButtonMenuItem = new JRadioButtonMenuItem();
        nimbusRadioButtonMenuItem = new JRadioButtonMenuItem();
        CDEMotifRadioButtonMenuItem = new JRadioButtonMenuItem();
        WindowsRadioButtonMenuItem = new JRadioButtonMenuItem();
        WindowsClassicRadioButtonMenuItem = new JRadioButtonMenuItem();
        changeFolderMenuItem = new JMenuItem();
        contractEnd = new JMenuItem();
        vacantUnitsMenu = new JMenuItem();
        helpMenuItem = new JMenu();
        aboutMenuItem = new JMenuItem();

        // Closing the window ends the JVM, the same as the Exit item.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

        statusPanel.setFont(new java.awt.Font("sansserif", 0, 10)); // NOI18N

        userLabel.setText("Not logged in");
        userLabel.setVerticalTextPosition(SwingConstants.TOP);

        dateLabel.setText(" ");
        dateLabel.setVerticalTextPosition(SwingConstants.TOP);

        GroupLayout statusPanelLayout = new GroupLayout(statusPanel);
        statusPanel.setLayout(statusPanelLayout);
        // The user label sits at the left and the date label at the right. The gap between them is
        // stretchable (preferred 704 pixels, no maximum), so extra width goes into the gap and the
        // date stays at the right edge.
        statusPanelLayout.setHorizontalGroup(
            statusPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(statusPanelLayout.createSequentialGroup()
                .addComponent(userLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 704, Short.MAX_VALUE)
                .addComponent(dateLabel)
                .addContainerGap())
        );
        // Both labels are top-aligned in one row. Any extra height of the status panel becomes a
        // gap below them.
        statusPanelLayout.setVerticalGroup(
            statusPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(statusPanelLayout.createSequentialGroup()
                .addGroup(statusPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(userLabel)
                    .addComponent(dateLabel))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The desktop pane is the container for every internal frame opened by showMenu.
        desktopPane.setBackground(new java.awt.Color(204, 204, 204));

        fileMenu.setText("File");

        logoutMenuItem.setText("Logout");
        // Each listener here only forwards to a handler method below. Handlers that open forms
        // pass the event on, so showMenu can read the form title from its action command.
        logoutMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                logoutMenuItemActionPerformed(evt);
            }
        });
        fileMenu.add(logoutMenuItem);
        fileMenu.add(jSeparator4);

        changePasswordMenuItem.setText("Change Password");
        changePasswordMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                changePasswordMenuItemActionPerformed(evt);
            }
        });
        fileMenu.add(changePasswordMenuItem);
        fileMenu.add(jSeparator5);

        // loadShortcuts later replaces this 'x' mnemonic with '3', the item's position among the
        // File items.
        exitMenuItem.setMnemonic('x');
        exitMenuItem.setText("Exit");
        exitMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                exitMenuItemActionPerformed(evt);
            }
        });
        fileMenu.add(exitMenuItem);

        menuBar.add(fileMenu);

        mastersMenu.setText("Masters");

        CompanyMenuItem.setText("Company");
        CompanyMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                CompanyMenuItemActionPerformed(evt);
            }
        });
        mastersMenu.add(CompanyMenuItem);

        BuildingMenuItem.setText("Building");
        BuildingMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                BuildingMenuItemActionPerformed(evt);
            }
        });
        mastersMenu.add(BuildingMenuItem);

        contractFileMenuItem.setText("Contract");
        contractFileMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                contractFileMenuItemActionPerformed(evt);
            }
        });
        mastersMenu.add(contractFileMenuItem);

        UnitMenuItem.setText("Unit");
        UnitMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                UnitMenuItemActionPerformed(evt);
            }
        });
        mastersMenu.add(UnitMenuItem);

        bankMenuItem.setText("Bank");
        bankMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                bankMenuItemActionPerformed(evt);
            }
        });
        mastersMenu.add(bankMenuItem);

        systemMenu.setText("System");

        userAccountMenuItem.setText("User Account");
        userAccountMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                userAccountMenuItemActionPerformed(evt);
            }
        });
        systemMenu.add(userAccountMenuItem);

        accessGroupMenuItem.setText("Access Group");
        accessGroupMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                accessGroupMenuItemActionPerformed(evt);
            }
        });
        systemMenu.add(accessGroupMenuItem);

        seriesMenuItem.setText("Series");
        seriesMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                seriesMenuItemActionPerformed(evt);
            }
        });
        systemMenu.add(seriesMenuItem);

        // The System submenu inside Masters and the Skins submenu inside Settings are the only
        // third-level menus. loadShortcuts numbers their items starting again from 1.
        mastersMenu.add(systemMenu);

        menuBar.add(mastersMenu);

        transactionsMenu.setText("Transactions");

        contractMenuItem.setText("Contract");
        contractMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                contractMenuItemActionPerformed(evt);
            }
        });
        transactionsMenu.add(contractMenuItem);

        paymentEntryMenuItem.setText("Payment Entry");
        paymentEntryMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                paymentEntryMenuItemActionPerformed(evt);
            }
        });
        transactionsMenu.add(paymentEntryMenuItem);

        miscellaneousPaymentMenuItem.setText("Miscellaneous Payment");
        miscellaneousPaymentMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                miscellaneousPaymentMenuItemActionPerformed(evt);
            }
        });
        transactionsMenu.add(miscellaneousPaymentMenuItem);

        checksMenuItem.setText("Checks");
        checksMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                checksMenuItemActionPerformed(evt);
            }
        });
        transactionsMenu.add(checksMenuItem);

        menuBar.add(transactionsMenu);

        reportsMenu.setText("Reports");

        soaMenuItem.setText("Monthly Billing");
        soaMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                soaMenuItemActionPerformed(evt);
            }
        });
        reportsMenu.add(soaMenuItem);

        statementOfAccountMenuItem.setText("Statement of Account");
        statementOfAccountMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                statementOfAccountMenuItemActionPerformed(evt);
            }
        });
        reportsMenu.add(statementOfAccountMenuItem);

        paymentRequestMenuItem.setText("Payment Request");
        paymentRequestMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                paymentRequestMenuItemActionPerformed(evt);
            }
        });
        reportsMenu.add(paymentRequestMenuItem);

        unpaidAccountsMenuItem.setText("Unpaid Accounts");
        unpaidAccountsMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                unpaidAccountsMenuItemActionPerformed(evt);
            }
        });
        reportsMenu.add(unpaidAccountsMenuItem);

        tenantsMenuItem.setText("Tenants");
        tenantsMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                tenantsMenuItemActionPerformed(evt);
            }
        });
        reportsMenu.add(tenantsMenuItem);

        reviewedPaymentsMenuItem.setText("Review Payments");
        reviewedPaymentsMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                reviewedPaymentsMenuItemActionPerformed(evt);
            }
        });
        reportsMenu.add(reviewedPaymentsMenuItem);

        monthlyTotalRentalMenuItem.setText("Monthly Total Rental");
        monthlyTotalRentalMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                monthlyTotalRentalMenuItemActionPerformed(evt);
            }
        });
        reportsMenu.add(monthlyTotalRentalMenuItem);

        contractEndReportMenuItem.setText("Contract End");
        contractEndReportMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                contractEndReportMenuItemActionPerformed(evt);
            }
        });
        reportsMenu.add(contractEndReportMenuItem);

        lackingChecksMenuItem.setText("Lacking Checks");
        lackingChecksMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                lackingChecksMenuItemActionPerformed(evt);
            }
        });
        reportsMenu.add(lackingChecksMenuItem);

        menuBar.add(reportsMenu);

        settingsMenu.setText("Settings");

        skinsMenu.setText("Skins");

        // The button group keeps the five skin items mutually exclusive. Nimbus starts selected
        // because main installs Nimbus before the frame is built.
        skinsButtonGroup.add(metalRadioButtonMenuItem);
        metalRadioButtonMenuItem.setText("Metal");
        metalRadioButtonMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                skinChanged(evt);
            }
        });
        skinsMenu.add(metalRadioButtonMenuItem);

        skinsButtonGroup.add(nimbusRadioButtonMenuItem);
        nimbusRadioButtonMenuItem.setSelected(true);
        nimbusRadioButtonMenuItem.setText("Nimbus");
        nimbusRadioButtonMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                skinChanged(evt);
            }
        });
        skinsMenu.add(nimbusRadioButtonMenuItem);

        skinsButtonGroup.add(CDEMotifRadioButtonMenuItem);
        CDEMotifRadioButtonMenuItem.setText("CDE/Motif");
        CDEMotifRadioButtonMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                skinChanged(evt);
            }
        });
        skinsMenu.add(CDEMotifRadioButtonMenuItem);

        skinsButtonGroup.add(WindowsRadioButtonMenuItem);
        WindowsRadioButtonMenuItem.setText("Windows");
        WindowsRadioButtonMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                skinChanged(evt);
            }
        });
        skinsMenu.add(WindowsRadioButtonMenuItem);

        skinsButtonGroup.add(WindowsClassicRadioButtonMenuItem);
        WindowsClassicRadioButtonMenuItem.setText("Windows Classic");
        WindowsClassicRadioButtonMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                skinChanged(evt);
            }
        });
        skinsMenu.add(WindowsClassicRadioButtonMenuItem);

        settingsMenu.add(skinsMenu);

        changeFolderMenuItem.setText("Change Folder");
        changeFolderMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                changeFolderMenuItemActionPerformed(evt);
            }
        });
        settingsMenu.add(changeFolderMenuItem);

        // Contract End and Vacancy Report sit under Settings so the constructor can click them
        // once. It hides both right after.
        contractEnd.setText("Contract End");
        contractEnd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                contractEndActionPerformed(evt);
            }
        });
        settingsMenu.add(contractEnd);

        vacantUnitsMenu.setText("Vacancy Report");
        vacantUnitsMenu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                vacantUnitsMenuActionPerformed(evt);
            }
        });
        settingsMenu.add(vacantUnitsMenu);

        menuBar.add(settingsMenu);

        helpMenuItem.setText("Help");

        aboutMenuItem.setText("About");
        aboutMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                aboutMenuItemActionPerformed(evt);
            }
        });
        helpMenuItem.add(aboutMenuItem);

        menuBar.add(helpMenuItem);

        setJMenuBar(menuBar);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The status panel and the desktop pane both span the full width. The desktop's preferred
        // width of 780 sets the packed width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(statusPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(desktopPane, GroupLayout.DEFAULT_SIZE, 780, Short.MAX_VALUE)
        );
        // Vertically, the desktop takes all spare height and the status panel keeps its preferred
        // height at the bottom.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(desktopPane, GroupLayout.DEFAULT_SIZE, 439, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(statusPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        // pack sizes the frame to these preferred sizes. main then maximizes it.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void exitMenuItemActionPerformed(ActionEvent evt)//GEN-FIRST:event_exitMenuItemActionPerformed
    {//GEN-HEADEREND:event_exitMenuItemActionPerformed
        // checkVer and login also reach this line through exitMenuItem.doClick(). Every exit path
        // shown here ends the JVM with status 0.
        System.exit(0);
    }//GEN-LAST:event_exitMenuItemActionPerformed

    private void logoutMenuItemActionPerformed(ActionEvent evt)//GEN-FIRST:event_logoutMenuItemActionPerformed
    {//GEN-HEADEREND:event_logoutMenuItemActionPerformed
        // Logout simply runs login again. The current user and its rights stay in effect until a
        // new login succeeds. Cancelling the dialog ends the program, and the logout is refused
        // while any internal frame is open.
        login();
    }//GEN-LAST:event_logoutMenuItemActionPerformed

    private void userAccountMenuItemActionPerformed(ActionEvent evt)//GEN-FIRST:event_userAccountMenuItemActionPerformed
    {//GEN-HEADEREND:event_userAccountMenuItemActionPerformed
        // showMenu takes the title from the action command. Here "[1] User Account" becomes "User
        // Account", because User Account is the first item of the System submenu.
        showMenu(form.master.UserMaster.class, evt);
    }//GEN-LAST:event_userAccountMenuItemActionPerformed

    private void seriesMenuItemActionPerformed(ActionEvent evt)//GEN-FIRST:event_seriesMenuItemActionPerformed
    {//GEN-HEADEREND:event_seriesMenuItemActionPerformed
        showMenu(form.master.SeriesMaster.class, evt);
    }//GEN-LAST:event_seriesMenuItemActionPerformed

    private void accessGroupMenuItemActionPerformed(ActionEvent evt)//GEN-FIRST:event_accessGroupMenuItemActionPerformed
    {//GEN-HEADEREND:event_accessGroupMenuItemActionPerformed
        showMenu(form.master.UsergroupMaster.class, evt);
    }//GEN-LAST:event_accessGroupMenuItemActionPerformed

    private void changePasswordMenuItemActionPerformed(ActionEvent evt)//GEN-FIRST:event_changePasswordMenuItemActionPerformed
    {//GEN-HEADEREND:event_changePasswordMenuItemActionPerformed
        changePassword();
    }//GEN-LAST:event_changePasswordMenuItemActionPerformed

    private void skinChanged(ActionEvent evt)//GEN-FIRST:event_skinChanged
    {//GEN-HEADEREND:event_skinChanged
        // The source is always one of the five skin radio items. Its text carries the
        // loadShortcuts prefix, as in "[2] Nimbus", and setSkin matches it by substring.
        setSkin(((JRadioButtonMenuItem) evt.getSource()).getText());
    }//GEN-LAST:event_skinChanged

    private void BuildingMenuItemActionPerformed(ActionEvent evt)//GEN-FIRST:event_BuildingMenuItemActionPerformed
    {//GEN-HEADEREND:event_BuildingMenuItemActionPerformed
        showMenu(form.master.BuildingMaster.class, evt);
    }//GEN-LAST:event_BuildingMenuItemActionPerformed

    private void UnitMenuItemActionPerformed(ActionEvent evt)//GEN-FIRST:event_UnitMenuItemActionPerformed
    {//GEN-HEADEREND:event_UnitMenuItemActionPerformed
        showMenu(form.master.UnitMaster.class, evt);
    }//GEN-LAST:event_UnitMenuItemActionPerformed

    private void contractMenuItemActionPerformed(ActionEvent evt)//GEN-FIRST:event_contractMenuItemActionPerformed
    {//GEN-HEADEREND:event_contractMenuItemActionPerformed
        showMenu(form.transaction.ContractEntry.class, evt);
    }//GEN-LAST:event_contractMenuItemActionPerformed

    private void CompanyMenuItemActionPerformed(ActionEvent evt)//GEN-FIRST:event_CompanyMenuItemActionPerformed
    {//GEN-HEADEREND:event_CompanyMenuItemActionPerformed
        showMenu(form.master.CompanyMaster.class, evt);
    }//GEN-LAST:event_CompanyMenuItemActionPerformed

    private void aboutMenuItemActionPerformed(ActionEvent evt)//GEN-FIRST:event_aboutMenuItemActionPerformed
    {//GEN-HEADEREND:event_aboutMenuItemActionPerformed
        showAbout();
    }//GEN-LAST:event_aboutMenuItemActionPerformed

    private void bankMenuItemActionPerformed(ActionEvent evt)//GEN-FIRST:event_bankMenuItemActionPerformed
    {//GEN-HEADEREND:event_bankMenuItemActionPerformed
        showMenu(form.master.BankMaster.class, evt);
    }//GEN-LAST:event_bankMenuItemActionPerformed

    private void contractFileMenuItemActionPerformed(ActionEvent evt)//GEN-FIRST:event_contractFileMenuItemActionPerformed
    {//GEN-HEADEREND:event_contractFileMenuItemActionPerformed
        showMenu(form.master.ContractMaster.class, evt);
    }//GEN-LAST:event_contractFileMenuItemActionPerformed

    private void changeFolderMenuItemActionPerformed(ActionEvent evt)//GEN-FIRST:event_changeFolderMenuItemActionPerformed
    {//GEN-HEADEREND:event_changeFolderMenuItemActionPerformed
        changeFolder();
    }//GEN-LAST:event_changeFolderMenuItemActionPerformed

    private void soaMenuItemActionPerformed(ActionEvent evt)//GEN-FIRST:event_soaMenuItemActionPerformed
    {//GEN-HEADEREND:event_soaMenuItemActionPerformed
        // The dialog is built from a JOptionPane and not from a showXxx call, so a component
        // listener can be attached to it. The parameter dialogs below follow the same pattern. The
        // date starts at today.
        final JDateChooser date = new JDateChooser();
        date.setDate(new Date());
        date.setDateFormatString("MM/dd/yyyy");
        JOptionPane jop = new JOptionPane(new Object[] {new JLabel("Enter Date: "), date}, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        JDialog dialog = jop.createDialog("Monthly Billing");
        dialog.addComponentListener(new ComponentAdapter()
        {

            // componentShown fires once the dialog is on screen. requestFocusInWindow is deferred
            // with invokeLater so it runs after the option pane has set its own initial focus,
            // which leaves the date field focused.
            public void componentShown(ComponentEvent e)
            {
                SwingUtilities.invokeLater(new Runnable()
                {

                    public void run()
                    {
                        date.requestFocusInWindow();
                    }
                });
            }
        });
        // The dialog is modal, so this call blocks until it closes. Afterwards getValue() is the
        // Integer 0 (OK_OPTION) only when OK was pressed. Closing the window gives null, and
        // Cancel gives 2.
        dialog.setVisible(true);
        // A date picker that the user cleared returns null, which skips both the series step and
        // the report.
        if (jop.getValue() != null && jop.getValue().equals(0) && date.getDate() != null)
        {
            // Series numbers are written to the matching bills and committed before the report
            // runs on the same EntityManager.
            generateSOASeries(date.getDate());
            try
            {
                ReportLoader.showStatementOfAccount(date.getDate(), entityManager);
            }
            catch (JRException ex)
            {
                // Report failures are only logged. The user sees no message.
                Logger.getLogger(MainMDI.class.getName()).log(Level.SEVERE, null, ex);
            }
            catch (IOException ex)
            {
                Logger.getLogger(MainMDI.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }//GEN-LAST:event_soaMenuItemActionPerformed

    private void paymentEntryMenuItemActionPerformed(ActionEvent evt)//GEN-FIRST:event_paymentEntryMenuItemActionPerformed
    {//GEN-HEADEREND:event_paymentEntryMenuItemActionPerformed
        showMenu(form.transaction.PaymentEntry.class, evt);
    }//GEN-LAST:event_paymentEntryMenuItemActionPerformed

    private void tenantsMenuItemActionPerformed(ActionEvent evt)//GEN-FIRST:event_tenantsMenuItemActionPerformed
    {//GEN-HEADEREND:event_tenantsMenuItemActionPerformed
        // The year field starts with the current year as four digits.
        final JTextField year = new JTextField(new SimpleDateFormat("yyyy").format(new Date()));
        JOptionPane jop = new JOptionPane(new Object[] {new JLabel("Enter Year(yyyy): "), year}, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        JDialog dialog = jop.createDialog("Tenants");
        dialog.addComponentListener(new ComponentAdapter()
        {

            public void componentShown(ComponentEvent e)
            {
                SwingUtilities.invokeLater(new Runnable()
                {

                    public void run()
                    {
                        year.requestFocusInWindow();
                    }
                });
            }
        });
        dialog.setVisible(true);
        if (jop.getValue() != null && jop.getValue().equals(0))
        {
            try
            {
                // parseInt takes any integer text. "abcd" reaches the Invalid Year message below,
                // while "12" is passed on as year 12.
                ReportLoader.showTenants(Integer.parseInt(year.getText()), entityManager);
            }
            catch (JRException ex)
            {
                Logger.getLogger(MainMDI.class.getName()).log(Level.SEVERE, null, ex);
            }
            catch (NumberFormatException ex)
            {
                JOptionPane.showMessageDialog(this, "Invalid Year.");
            }
        }
    }//GEN-LAST:event_tenantsMenuItemActionPerformed

    private void reviewedPaymentsMenuItemActionPerformed(ActionEvent evt)//GEN-FIRST:event_reviewedPaymentsMenuItemActionPerformed
    {//GEN-HEADEREND:event_reviewedPaymentsMenuItemActionPerformed
        showMenu(form.report.DailyTransactionReport.class, evt);
    }//GEN-LAST:event_reviewedPaymentsMenuItemActionPerformed

    private void contractEndReportMenuItemActionPerformed(ActionEvent evt)//GEN-FIRST:event_contractEndReportMenuItemActionPerformed
    {//GEN-HEADEREND:event_contractEndReportMenuItemActionPerformed
        // The default range is January 1 to December 31 of the current year. Only month and day
        // are set, so both ends keep the current time of day.
        Calendar yearStart = Calendar.getInstance();
        yearStart.setTime(new Date());
        yearStart.set(Calendar.MONTH, Calendar.JANUARY);
        yearStart.set(Calendar.DATE, 1);
        Calendar yearEnd = Calendar.getInstance();
        yearEnd.setTime(new Date());
        yearEnd.set(Calendar.MONTH, Calendar.DECEMBER);
        yearEnd.set(Calendar.DATE, 31);
        // Calendar.getTime() returns a new Date, so each picker gets its own starting value.
        final JDateChooser startdate = new JDateChooser(yearStart.getTime());
        final JDateChooser enddate = new JDateChooser(yearEnd.getTime());
        startdate.setDateFormatString("MM/dd/yyyy");
        enddate.setDateFormatString("MM/dd/yyyy");
        JOptionPane jop = new JOptionPane(new Object[] {new JLabel("From: "), startdate, (new JLabel("  To: ")), enddate}, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        JDialog dialog = jop.createDialog("Contract End");
        dialog.addComponentListener(new ComponentAdapter()
        {

            public void componentShown(ComponentEvent e)
            {
                SwingUtilities.invokeLater(new Runnable()
                {

                    public void run()
                    {
                        startdate.requestFocusInWindow();
                    }
                });
            }
        });
        dialog.setVisible(true);
        if (jop.getValue() != null && jop.getValue().equals(0))
        {
            // Either picker may have been cleared, in which case null is passed to the report as
            // that bound.
            ReportLoader.showContractEnd(startdate.getDate(), enddate.getDate(), entityManager);
        }
    }//GEN-LAST:event_contractEndReportMenuItemActionPerformed

    private void monthlyTotalRentalMenuItemActionPerformed(ActionEvent evt)//GEN-FIRST:event_monthlyTotalRentalMenuItemActionPerformed
    {//GEN-HEADEREND:event_monthlyTotalRentalMenuItemActionPerformed
        final JDateChooser date = new JDateChooser(new Date());
        // The picker shows only month and year. The date passed on keeps whatever day the picker
        // holds, which is today's day by default.
        date.setDateFormatString("MMM yyyy");
        final JCheckBox showTotal = new JCheckBox();
        showTotal.setText("Show Total");
        JOptionPane jop = new JOptionPane(new Object[] {new JLabel("Enter Month/Year(MMM yyyy): "), date, showTotal}, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        JDialog dialog = jop.createDialog("Monthly Rental");
        dialog.addComponentListener(new ComponentAdapter()
        {

            public void componentShown(ComponentEvent e)
            {
                SwingUtilities.invokeLater(new Runnable()
                {

                    public void run()
                    {
                        date.requestFocusInWindow();
                    }
                });
            }
        });
        dialog.setVisible(true);
        if (jop.getValue() != null && jop.getValue().equals(0))
        {
            // The checkbox state goes to the report as its show-total flag.
            ReportLoader.showTotalRental(date.getDate(), showTotal.isSelected(), entityManager);
        }
    }//GEN-LAST:event_monthlyTotalRentalMenuItemActionPerformed

    private void lackingChecksMenuItemActionPerformed(ActionEvent evt)//GEN-FIRST:event_lackingChecksMenuItemActionPerformed
    {//GEN-HEADEREND:event_lackingChecksMenuItemActionPerformed
        // Same default range as the Contract End report: January 1 to December 31 of the current
        // year, each end keeping the current time of day.
        Calendar yearStart = Calendar.getInstance();
        yearStart.setTime(new Date());
        yearStart.set(Calendar.MONTH, Calendar.JANUARY);
        yearStart.set(Calendar.DATE, 1);
        Calendar yearEnd = Calendar.getInstance();
        yearEnd.setTime(new Date());
        yearEnd.set(Calendar.MONTH, Calendar.DECEMBER);
        yearEnd.set(Calendar.DATE, 31);
        final JDateChooser startdate = new JDateChooser(yearStart.getTime());
        final JDateChooser enddate = new JDateChooser(yearEnd.getTime());
        startdate.setDateFormatString("MM/dd/yyyy");
        enddate.setDateFormatString("MM/dd/yyyy");
        JOptionPane jop = new JOptionPane(new Object[] {new JLabel("From: "), startdate, (new JLabel("  To: ")), enddate}, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        JDialog dialog = jop.createDialog("Lacking Checks");
        dialog.addComponentListener(new ComponentAdapter()
        {

            public void componentShown(ComponentEvent e)
            {
                SwingUtilities.invokeLater(new Runnable()
                {

                    public void run()
                    {
                        startdate.requestFocusInWindow();
                    }
                });
            }
        });
        dialog.setVisible(true);
        yearStart.set(Calendar.YEAR, 1);
        if (jop.getValue() != null && jop.getValue().equals(0))
        {
            // Null bounds from cleared pickers are passed on unchanged.
            ReportLoader.showLackingChecks(startdate.getDate(), enddate.getDate(), entityManager);
        }
    }//GEN-LAST:event_lackingChecksMenuItemActionPerformed

    private void unpaidAccountsMenuItemActionPerformed(ActionEvent evt)//GEN-FIRST:event_unpaidAccountsMenuItemActionPerformed
    {//GEN-HEADEREND:event_unpaidAccountsMenuItemActionPerformed
        // The combo box's default model selects the first item added, so "Monthly" is preselected
        // and one branch below always matches.
        JComboBox typeField = new JComboBox();
        typeField.addItem("Monthly");
        typeField.addItem("Yearly");
        final JDateChooser date = new JDateChooser(new Date());
        date.setDateFormatString("MM/dd/yyyy");
        final JCheckBox showTotal = new JCheckBox();
        showTotal.setText("Show Total");
        JOptionPane jop = new JOptionPane(new Object[] {new JLabel("Type "), typeField, new JLabel("Enter Date: "), date, showTotal}, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        JDialog dialog = jop.createDialog("Unpaid Accounts");
        dialog.addComponentListener(new ComponentAdapter()
        {

            public void componentShown(ComponentEvent e)
            {
                SwingUtilities.invokeLater(new Runnable()
                {

                    public void run()
                    {
                        date.requestFocusInWindow();
                    }
                });
            }
        });
        dialog.setVisible(true);
        if (jop.getValue() != null && jop.getValue().equals(0))
        {
            // These strings must match the items added above exactly. Any other selection would
            // open no report.
            if (typeField.getSelectedItem().equals("Monthly"))
            {
                ReportLoader.showUnpaidAccounts(date.getDate(), showTotal.isSelected(), entityManager);
            }
            else if (typeField.getSelectedItem().equals("Yearly"))
            {
                ReportLoader.showYearlyUnpaidAccounts(date.getDate(), showTotal.isSelected(), entityManager);
            }
        }
    }//GEN-LAST:event_unpaidAccountsMenuItemActionPerformed

    private void contractEndActionPerformed(ActionEvent evt)//GEN-FIRST:event_contractEndActionPerformed
    {//GEN-HEADEREND:event_contractEndActionPerformed
        showMenu(form.report.ContractEnd.class, evt);
    }//GEN-LAST:event_contractEndActionPerformed

    private void statementOfAccountMenuItemActionPerformed(ActionEvent evt)//GEN-FIRST:event_statementOfAccountMenuItemActionPerformed
    {//GEN-HEADEREND:event_statementOfAccountMenuItemActionPerformed
        // Both periods start as the current month written as six digits, year then month.
        final JTextField periodStart = new JTextField();
        periodStart.setText(new SimpleDateFormat("yyyyMM").format(new Date()));
        final JTextField periodEnd = new JTextField();
        periodEnd.setText(new SimpleDateFormat("yyyyMM").format(new Date()));
        // The lookup uses the shared EntityManager and the Contract type. That is why its entity
        // is cast to Contract below.
        final BaseLookup contractLookup = new BaseLookup();
        contractLookup.setEntityManager(entityManager);
        contractLookup.setLookupType(BaseLookup.LookupType.Contract);
        JOptionPane jop = new JOptionPane(new Object[] {new JLabel("From(yyyyMM): "), periodStart, new JLabel("To(yyyyMM): "), periodEnd, new JLabel("Customer: "), contractLookup}, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        JDialog dialog = jop.createDialog("Statement");
        dialog.addComponentListener(new ComponentAdapter()
        {

            public void componentShown(ComponentEvent e)
            {
                SwingUtilities.invokeLater(new Runnable()
                {

                    public void run()
                    {
                        periodStart.requestFocusInWindow();
                    }
                });
            }
        });
        dialog.setVisible(true);
        if (jop.getValue() != null && jop.getValue().equals(0))
        {
            // If no contract was chosen, pressing OK does nothing and shows no message.
            if (contractLookup.getEntity() != null)
            {
                try
                {
                    // An emptied period field is passed as null. The contract is passed by its
                    // number, not as the entity.
                    ReportLoader.showStatement(periodStart.getText().isEmpty() ? null : periodStart.getText(), periodEnd.getText().isEmpty() ? null : periodEnd.getText(), ((Contract) contractLookup.getEntity()).getContractNo(), entityManager);
                }
                catch (JRException ex)
                {
                    Logger.getLogger(MainMDI.class.getName()).log(Level.SEVERE, null, ex);
                }
                catch (IOException ex)
                {
                    Logger.getLogger(MainMDI.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
    }//GEN-LAST:event_statementOfAccountMenuItemActionPerformed

    private void paymentRequestMenuItemActionPerformed(ActionEvent evt)//GEN-FIRST:event_paymentRequestMenuItemActionPerformed
    {//GEN-HEADEREND:event_paymentRequestMenuItemActionPerformed
        // Same Contract lookup as the statement dialog. The chosen entity is cast to Contract and
        // passed on by its contract number.
        final BaseLookup contractLookup = new BaseLookup();
        contractLookup.setEntityManager(entityManager);
        contractLookup.setLookupType(BaseLookup.LookupType.Contract);
        JOptionPane jop = new JOptionPane(new Object[] {new JLabel("Tenant: "), contractLookup}, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        JDialog dialog = jop.createDialog("Payment Request");
        dialog.addComponentListener(new ComponentAdapter()
        {

            public void componentShown(ComponentEvent e)
            {
                SwingUtilities.invokeLater(new Runnable()
                {

                    public void run()
                    {
                        contractLookup.requestFocusInWindow();
                    }
                });
            }
        });
        dialog.setVisible(true);
        if (jop.getValue() != null && jop.getValue().equals(0))
        {
            // If no tenant was chosen, pressing OK does nothing.
            if (contractLookup.getEntity() != null)
            {
                try
                {
                    ReportLoader.showPaymentRequest(((Contract) contractLookup.getEntity()).getContractNo(), entityManager);
                }
                catch (JRException ex)
                {
                    Logger.getLogger(MainMDI.class.getName()).log(Level.SEVERE, null, ex);
                }
                catch (IOException ex)
                {
                    Logger.getLogger(MainMDI.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
    }//GEN-LAST:event_paymentRequestMenuItemActionPerformed

    private void miscellaneousPaymentMenuItemActionPerformed(ActionEvent evt)//GEN-FIRST:event_miscellaneousPaymentMenuItemActionPerformed
    {//GEN-HEADEREND:event_miscellaneousPaymentMenuItemActionPerformed
        showMenu(form.transaction.MiscellaneousPayment.class, evt);
    }//GEN-LAST:event_miscellaneousPaymentMenuItemActionPerformed

    private void checksMenuItemActionPerformed(ActionEvent evt)//GEN-FIRST:event_checksMenuItemActionPerformed
    {//GEN-HEADEREND:event_checksMenuItemActionPerformed
        showMenu(form.transaction.Checks.class, evt);
    }//GEN-LAST:event_checksMenuItemActionPerformed

    private void vacantUnitsMenuActionPerformed(ActionEvent evt)//GEN-FIRST:event_vacantUnitsMenuActionPerformed
    {//GEN-HEADEREND:event_vacantUnitsMenuActionPerformed
        showMenu(form.report.VacantUnits.class, evt);
    }//GEN-LAST:event_vacantUnitsMenuActionPerformed
    
    public static void main(String[] args) throws InterruptedException, InvocationTargetException
    {
        // invokeAndWait installs the look and feel on the event thread and blocks main until that
        // is done, so it is in place before any component is built. The first installed look whose
        // name contains "Nimbus" wins; if there is none, the default stays. A failure becomes an
        // Error, which reaches main as an InvocationTargetException.
        javax.swing.SwingUtilities.invokeAndWait(new Runnable()
        {

            public void run()
            {
                try
                {
                    for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels())
                    {
                        if (info.getName().contains("Nimbus"))
                        {
                            javax.swing.UIManager.setLookAndFeel(info.getClassName());
                            break;
                        }
                    }
                }
                catch (Exception ex)
                {
                    throw new Error(ex);
                }
            }
        });

        java.awt.EventQueue.invokeLater(new Runnable()
        {

            public void run()
            {
                // The constructor's modal login dialog runs before setVisible, so the main window
                // only appears after a successful login. The bitwise OR adds the maximized state
                // to the existing state.
                MainMDI main = new MainMDI();
                main.setExtendedState(main.getExtendedState() | JFrame.MAXIMIZED_BOTH);
                main.setVisible(true);
            }
        });

    }

    /**
     * Installs the first installed look and feel whose name appears in the given text, so "[1]
     * Metal" matches "Metal". It then redraws this frame's component tree, including open internal
     * frames. If nothing matches, the look is left unchanged.
     */
    private void setSkin(String skin)
    {
        try
        {
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels())
            {
                if (skin.contains(info.getName()))
                {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    SwingUtilities.updateComponentTreeUI(this);
                    break;
                }
            }
        }
        catch (ClassNotFoundException ex)
        {
            // Each failure to load or apply the look and feel is logged, and the current look
            // stays.
            Logger.getLogger(MainMDI.class.getName()).log(Level.SEVERE, null, ex);
        }
        catch (InstantiationException ex)
        {
            Logger.getLogger(MainMDI.class.getName()).log(Level.SEVERE, null, ex);
        }
        catch (IllegalAccessException ex)
        {
            Logger.getLogger(MainMDI.class.getName()).log(Level.SEVERE, null, ex);
        }
        catch (javax.swing.UnsupportedLookAndFeelException ex)
        {
            Logger.getLogger(MainMDI.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Frame.getFrames() is static and lists this program's frames. The icon goes to the frame at
     * index 0, and the image is loaded from the system class path.
     */
    private void setImage()
    {
        URL url = ClassLoader.getSystemResource("images/icon.png");
        Toolkit kit = Toolkit.getDefaultToolkit();
        Image img = kit.createImage(url);
        this.getFrames()[0].setIconImage(img);
    }

    /**
     * Runs before login. It makes sure a System row exists, then compares the stored version with
     * the version field.
     */
    private void checkVer()
    {
        // An empty System table gets one row with version "1.00". The row is persisted in its own
        // transaction and added to systemList, so the comparison below always has a row to read.
        if (systemList.isEmpty())
        {
            entityManager.getTransaction().begin();
            entity.System s = new entity.System(true);
            s.setVersion("1.00");
            systemList.add(s);
            entityManager.persist(s);
            entityManager.getTransaction().commit();
        }
        // Versions are compared as integers with the dots removed. A stored "1.00" gives 100 and
        // the program's "1.58" gives 158, so the row is updated. This ordering holds only while
        // every version keeps the same number of digits after the dot.
        int dbVer = Integer.parseInt(systemList.get(0).getVersion().replace(".", ""));
        int progVer = Integer.parseInt(version.replace(".", ""));
        if (progVer > dbVer)
        {
            // The first row is managed by entityManager, so changing it inside the transaction is
            // enough for commit to write it.
            entityManager.getTransaction().begin();
            systemList.get(0).setVersion(version);
            entityManager.getTransaction().commit();
            JOptionPane.showMessageDialog(this, "Successfully updated to version " + version);
        }
        else if (dbVer != progVer)
        {
            JOptionPane.showMessageDialog(desktopPane, "Current installed version is " + version + ". Newer version is required to proceed. Redirecting to download site.");
            try
            {
                Desktop.getDesktop().browse(URI.create(website));
            }
            catch (Exception e)
            {
                JOptionPane.showMessageDialog(desktopPane, e.getMessage());
            }
            exitMenuItem.doClick();
        }
    }

    /**
     * Walks the menu bar three levels deep and prefixes each menu and item with its 1-based
     * position among sibling menu items. For example, File's items become "[1] Logout", "[2]
     * Change Password" and "[3] Exit". Separators are not menu items, so they get no number. Each
     * numbered component is also added to menuItems.
     */
    private void loadShortcuts()
    {
        // Each counter is reset to 1 after the menu whose children it numbered, so numbering
        // restarts in every menu.
        Integer count1 = 1, count2 = 1, count3 = 1;
        Component[] level1 = menuBar.getComponents();
        for (int i = 0; i < level1.length; i++)
        {
            if (level1[i] instanceof JMenu)
            {
                Component[] level2 = ((JMenu) level1[i]).getMenuComponents();
                for (int j = 0; j < level2.length; j++)
                {
                    if (level2[j] instanceof JMenu)
                    {
                        // A submenu's items are numbered before the submenu's own label gets its
                        // prefix. In Masters, the System submenu's items become 1 to 3, and System
                        // itself becomes "[6] System" after Company through Bank.
                        Component[] level3 = ((JMenu) level2[j]).getMenuComponents();
                        for (int k = 0; k < level3.length; k++)
                        {
                            if (level3[k] instanceof JMenuItem || level3[k] instanceof JMenu)
                            {
                                ((JMenuItem) level3[k]).setText("[" + count3 + "] " + ((JMenuItem) level3[k]).getText());
                                ((JMenuItem) level3[k]).setMnemonic(count3.toString().charAt(0));
                                // The mnemonic takes only the first character of the count, so
                                // positions 10 to 19 would all use '1'.
                                menuItems.add((JMenuItem) level3[k]);
                                count3++;
                            }
                        }
                        count3 = 1;
                    }
                    if (level2[j] instanceof JMenuItem || level2[j] instanceof JMenu)
                    {
                        ((JMenuItem) level2[j]).setText("[" + count2 + "] " + ((JMenuItem) level2[j]).getText());
                        ((JMenuItem) level2[j]).setMnemonic(count2.toString().charAt(0));
                        menuItems.add((JMenuItem) level2[j]);
                        count2++;
                    }
                }
                count2 = 1;
            }
            // The top-level menus are numbered last in each pass: File is [1] and Help is [6].
            if (level1[i] instanceof JMenuItem || level1[i] instanceof JMenu)
            {
                ((JMenuItem) level1[i]).setText("[" + count1 + "] " + ((JMenuItem) level1[i]).getText());
                ((JMenuItem) level1[i]).setMnemonic(count1.toString().charAt(0));
                menuItems.add((JMenuItem) level1[i]);
                count1++;
            }

        }
    }

    /**
     * Opens a form whose constructor takes no arguments.
     */
    private void showMenu(Class formClass, ActionEvent evt)
    {
        showMenu(formClass, evt, null);
    }

    /**
     * Brings forward any open internal frame of formClass whose base title equals the action
     * command without its four-character "[n] " prefix. Otherwise it creates the form by
     * reflection and adds it to the desktop.
     */
    private void showMenu(Class formClass, ActionEvent evt, Object arg)
    {
        // A wait cursor is shown while frames are searched or constructed, and the default cursor
        // is restored at the end.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        Component[] components = desktopPane.getComponents();
        boolean found = false;
        for (int i = 0; i < components.length; i++)
        {
            // The frame must be a BaseForm, which is the type that provides getBaseTitle.
            if (formClass.isInstance(components[i]) && components[i] instanceof BaseForm)
            {
                // For example, the command "[5] Bank" yields "Bank". The search does not stop at
                // the first match, so every matching frame is selected in turn.
                if (((BaseForm) components[i]).getBaseTitle().equals(evt.getActionCommand().substring(4)))
                {
                    try
                    {
                        ((JInternalFrame) components[i]).setSelected(true);
                    }
                    catch (PropertyVetoException e)
                    {
                    }
                    // A vetoed selection still counts as found, so no second copy of the form is
                    // created.
                    found = true;
                }
            }
        }
        try
        {
            if (!found)
            {
                JInternalFrame newForm = null;
                if (arg != null)
                {
                    try
                    {
                        // getConstructor needs a public constructor whose parameter type is
                        // exactly the runtime class of arg. Any reflection error here is
                        // swallowed.
                        newForm = (JInternalFrame) formClass.getConstructor(arg.getClass()).newInstance(arg);
                    }
                    catch (Exception e)
                    {
                    }
                }
                else
                {
                    // Uses the form's public no-argument constructor.
                    newForm = (JInternalFrame) formClass.newInstance();
                }
                // Setting the base title lets the search above find this frame the next time the
                // same item is clicked.
                if (newForm instanceof BaseForm && evt != null)
                {
                    ((BaseForm) newForm).setBaseTitle(evt.getActionCommand().substring(4));
                }
                desktopPane.add(newForm);
                newForm.show();
            }
        }
        catch (InstantiationException | IllegalAccessException e)
        {
        }
        setCursor(Cursor.getDefaultCursor());
    }

    /**
     * Enables or disables every top-level menu. Only when enabling are the individual items
     * checked against the logged-in user's rights.
     */
    public final void setMenuEnabled(boolean val)
    {
        for (int i = 0; i < menuBar.getMenuCount(); i++)
        {
            menuBar.getMenu(i).setEnabled(val);
        }
        if (val)
        {
            for (int i = 0; i < menuItems.size(); i++)
            {
                // Submenus, skin items, and items whose command contains Logout, Exit, Change
                // Password or About are not checked and keep their state, so they stay usable for
                // every user.
                if (!(menuItems.get(i) instanceof JMenu) && !(menuItems.get(i) instanceof JRadioButtonMenuItem)
                        && !menuItems.get(i).getActionCommand().contains("Logout") && !menuItems.get(i).getActionCommand().contains("Exit")
                        && !menuItems.get(i).getActionCommand().contains("Change Password") && !menuItems.get(i).getActionCommand().contains("About")
                        && !menuItems.get(i).getActionCommand().contains("Website"))
                {
                    // Drops the "[n] " prefix, and for two-digit positions the extra leading
                    // space. For example, "[4] Checks" asks LoginInfo for the right "Checks -
                    // View".
                    String mName = menuItems.get(i).getActionCommand().substring(4);
                    if (Character.isWhitespace(mName.charAt(0)))
                    {
                        mName = mName.substring(1);
                    }
                    if (LoginInfo.hasRights(mName + " - View"))
                    {
                        menuItems.get(i).setEnabled(true);
                    }
                    else
                    {
                        menuItems.get(i).setEnabled(false);
                    }
                }
            }
        }
    }

    /**
     * Refuses while any internal frame is open, leaving the current session untouched.
     */
    private void login()
    {
        if (desktopPane.getAllFrames().length > 0)
        {
            JOptionPane.showMessageDialog(this, "Please close all windows first before logging out.");
            return;
        }
        JTextField userField = new JTextField();
        JPasswordField passwordField = new JPasswordField();
        JOptionPane jop = new JOptionPane(new Object[] {new JLabel("Enter User Name: "), userField,
            (new JLabel("Enter Password: ")), passwordField}, JOptionPane.INFORMATION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        JDialog dialog = jop.createDialog("Login for " + title);
        dialog.addComponentListener(new ComponentAdapter()
        {

            public void componentShown(ComponentEvent e)
            {
                SwingUtilities.invokeLater(new Runnable()
                {

                    public void run()
                    {
                        // userField is captured from the enclosing method, so it must stay
                        // effectively final.
                        userField.requestFocusInWindow();
                    }
                });
            }
        });
        dialog.setVisible(true);
        if (jop.getValue() != null && jop.getValue().equals(0))
        {

            // The typed user name is used as the primary key. find returns null for an unknown
            // name.
            User u = entityManager.find(User.class, userField.getText());
            if (u == null)
            {
                JOptionPane.showMessageDialog(this, "Invalid User.");
                // A wrong name retries by calling login again, so each failed attempt nests
                // another call until a login succeeds or is cancelled.
                login();
            }
            else
            {

                // refresh reloads the user, and then its merged access group, from the database.
                // This overwrites copies cached in the shared EntityManager, so rights or
                // passwords changed elsewhere take effect.
                entityManager.refresh(u);
                entityManager.refresh(entityManager.merge(u.getGroupCode()));
                String correctPassword = u.getPassword();
                // The stored password is passed as it is. The branch below deals with one that is
                // not yet a hash.
                if (LoginInfo.checkPassword(new String(passwordField.getPassword()), correctPassword))
                {
                    if (!LoginInfo.isPasswordHash(correctPassword))
                    {
                        // A password still kept as typed is stored hashed from this login on.
                        entityManager.getTransaction().begin();
                        u.setPassword(LoginInfo.hashPassword(new String(passwordField.getPassword())));
                        entityManager.getTransaction().commit();
                    }
                    // LoginInfo gets the EntityManager first, then the user, before the menus are
                    // enabled by the new user's rights.
                    LoginInfo.setEntityManager(entityManager);
                    LoginInfo.setUser(u, entityManager);
                    setMenuEnabled(true);
                    userLabel.setText("  Current User: " + u.getUserCode() + " - " + u.toString());
                    // The login time is shown in 12-hour form with an AM or PM marker.
                    dateLabel.setText("  Logged in at: " + new SimpleDateFormat("MM/dd/yyyy hh:mm a").format(new Date()));
                }
                else
                {
                    JOptionPane.showMessageDialog(this, "Invalid Password.");
                    login();
                }
            }
        }
        else
        {
            // Cancel or closing the dialog ends the program. This applies to logout too.
            exitMenuItem.doClick();
        }
    }

    private void changePassword()
    {
        JPasswordField oldPasswordField = new JPasswordField();
        JPasswordField newPasswordField = new JPasswordField();
        JPasswordField verifyPasswordField = new JPasswordField();
        JOptionPane jop = new JOptionPane(new Object[] {new JLabel("Enter Old Password: "), oldPasswordField,
            (new JLabel("Enter New Password: ")), newPasswordField, (new JLabel("Verify New Password: ")), verifyPasswordField}, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        JDialog dialog = jop.createDialog("Password:");
        dialog.addComponentListener(new ComponentAdapter()
        {

            public void componentShown(ComponentEvent e)
            {
                SwingUtilities.invokeLater(new Runnable()
                {

                    public void run()
                    {
                        oldPasswordField.requestFocusInWindow();
                    }
                });
            }
        });
        dialog.setVisible(true);
        if (jop.getValue() != null && jop.getValue().equals(0))
        {
            // merge returns the managed copy of the current user, so the change below is tracked
            // and written on commit.
            User u = entityManager.merge(LoginInfo.getUser());
            String oldPassword = new String(oldPasswordField.getPassword());
            if (LoginInfo.checkPassword(oldPassword, u.getPassword()))
            {
                String newPassword1 = new String(newPasswordField.getPassword());
                // New passwords need at least six characters: "abc12" is rejected and "abc123" is
                // accepted.
                if (newPassword1.length() >= 6)
                {
                    String newPassword2 = new String(verifyPasswordField.getPassword());
                    if (newPassword1.equals(newPassword2))
                    {
                        // Nothing is written until the old password, the length and the match
                        // checks all pass. The new password is stored hashed, and LoginInfo
                        // receives the managed user inside the same transaction.
                        entityManager.getTransaction().begin();
                        u.update();
                        u.setPassword(LoginInfo.hashPassword(newPassword1));
                        LoginInfo.setUser(u, entityManager);
                        entityManager.getTransaction().commit();
                        JOptionPane.showMessageDialog(this, "Password successfully changed.");
                    }
                    else if (newPassword2 != null)
                    {
                        JOptionPane.showMessageDialog(this, "Passwords did not match.");
                    }
                }
                else if (newPassword1 != null)
                {
                    JOptionPane.showMessageDialog(this, u.msgStringMustBeAtLeast("New Password", "6"));
                }
            }
            else if (oldPassword != null)
            {
                JOptionPane.showMessageDialog(this, "Invalid Password.");
            }
        }
    }

    private void showAbout()
    {
        // The company logo is optional. Without report/logo.png on the class path, an empty icon
        // takes its place.
        Icon iconCompany = new ImageIcon();
        Icon iconVade = new ImageIcon(Toolkit.getDefaultToolkit().createImage(ClassLoader.getSystemResource("form/vade.png")));
        if (ClassLoader.getSystemResource("report/logo.png") != null)
        {
            iconCompany = new ImageIcon(Toolkit.getDefaultToolkit().createImage(ClassLoader.getSystemResource("report/logo.png")));
        }

        // No options are passed, so the dialog offers only an OK button.
        JOptionPane jop = new JOptionPane(new Object[] {new JLabel(iconCompany), new JLabel("Sample Property Co."), new JLabel(title), new JLabel("Version " + version), new JLabel(website), new JLabel(" "), new JLabel(iconVade), new JLabel(" "), new JLabel("Acme Software Co."), new JLabel("555 0100 (Branch 1)"), new JLabel("555 0199 (Branch 2)"), new JLabel("support@acme-software.example")});
        JDialog dialog = jop.createDialog("About");
        dialog.setVisible(true);
    }

    private void changeFolder()
    {
        final JTextField field = new JTextField();
        // The field is prefilled with the current user's stored folder.
        field.setText(LoginInfo.getUser().getFolder());

        JOptionPane jop = new JOptionPane(new Object[] {new JLabel("Enter Folder:"), field}, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        JDialog dialog = jop.createDialog("Folder Path");
        dialog.addComponentListener(new ComponentAdapter()
        {

            public void componentShown(ComponentEvent e)
            {
                SwingUtilities.invokeLater(new Runnable()
                {

                    public void run()
                    {
                        field.requestFocusInWindow();
                    }
                });
            }
        });
        dialog.setVisible(true);
        if (jop.getValue() != null && jop.getValue().equals(0))
        {
            // The merge runs inside the transaction, and its managed copy replaces the user in
            // LoginInfo. setFolder then changes the instance that commit writes. Empty text is
            // stored as it is.
            entityManager.getTransaction().begin();
            LoginInfo.setUser(entityManager.merge(LoginInfo.getUser()), entityManager);
            LoginInfo.getUser().setFolder(field.getText());
            entityManager.getTransaction().commit();
        }
    }

    /**
     * Gives each monthly bill whose billing period covers the date a new statement series, saving
     * each bill in its own transaction. Contracts with status 'C' are left out.
     */
    private void generateSOASeries(Date date)
    {
        StringBuilder sb = new StringBuilder();

        sb.append(" SELECT bill.billID ");
        sb.append(" FROM bill");
        sb.append(" JOIN contract ");
        sb.append(" ON bill.contractNo = contract.contractNo ");
        sb.append(" JOIN building ");
        sb.append(" ON building.buildingCode = contract.buildingCode ");
        sb.append(" JOIN company ");
        sb.append(" ON company.companyCode = building.companyCode ");
        // The formatted date goes in as a string literal, and BETWEEN includes both ends of the
        // bill's period.
        sb.append(" WHERE '").append(dateFormat.format(date)).append("' BETWEEN startPeriod AND endPeriod ");
        sb.append(" AND paymentType = 'M'");
        sb.append(" AND contract.Status <> 'C' ");

        // The native query returns raw billID values, and each one is then loaded as a Bill entity
        // through find.
        List billList = entityManager.createNativeQuery(sb.toString()).getResultList();
        if (!billList.isEmpty())
        {
            for (int i = 0; i < billList.size(); i++)
            {
                Bill b = entityManager.find(Bill.class, billList.get(i));
                // A transaction is begun only if none is active, and it is committed after each
                // bill. Series already saved stay saved if a later bill fails.
                if (!entityManager.getTransaction().isActive())
                {
                    entityManager.getTransaction().begin();
                }
                if (b.getContractNo().getContractNo().equals("C-000254"))
                {
                    System.out.println("TEST");
                }
                // The prefix is "MB-" plus the building's SOA code and a dash, so code "A" gives
                // "MB-A-". The prefix and the shared EntityManager go to BaseForm.generateSeries.
                b.setSOASeries(BaseForm.generateSeries(entityManager, "MB-" + b.getContractNo().getBuildingCode().getSOABCode() + "-"));
                System.out.println(b.getContractNo().toString() + " - " + b.getSOASeries());
                entityManager.getTransaction().commit();
            }
        }
    }
    private JMenuItem BuildingMenuItem;
    private JRadioButtonMenuItem CDEMotifRadioButtonMenuItem;
    private JMenuItem CompanyMenuItem;
    private JMenuItem UnitMenuItem;
    private JRadioButtonMenuItem WindowsClassicRadioButtonMenuItem;
    private JRadioButtonMenuItem WindowsRadioButtonMenuItem;
    private JMenuItem aboutMenuItem;
    private JMenuItem accessGroupMenuItem;
    private JMenuItem bankMenuItem;
    private JMenuItem changeFolderMenuItem;
    private JMenuItem changePasswordMenuItem;
    private JMenuItem checksMenuItem;
    /**
     * Hidden by the constructor after its one click, which opens the contract-end form at
     * start-up.
     */
    private JMenuItem contractEnd;
    private JMenuItem statementOfAccountMenuItem;
    private JMenuItem paymentRequestMenuItem;
    private JMenuItem contractFileMenuItem;
    private JMenuItem contractMenuItem;
    private JLabel dateLabel;
    /**
     * Holds the internal frames. showMenu searches its components, and login checks getAllFrames
     * before logging out.
     */
    private JDesktopPane desktopPane;
    private JMenuItem exitMenuItem;
    private JMenu fileMenu;
    private JMenu helpMenuItem;
    private JMenuItem contractEndReportMenuItem;
    private JPopupMenu.Separator jSeparator4;
    private JPopupMenu.Separator jSeparator5;
    private JMenuItem lackingChecksMenuItem;
    private JMenuItem logoutMenuItem;
    private JMenu mastersMenu;
    /**
     * loadShortcuts numbers its contents, and setMenuEnabled toggles its top-level menus.
     */
    private JMenuBar menuBar;
    private JRadioButtonMenuItem metalRadioButtonMenuItem;
    private JMenuItem monthlyTotalRentalMenuItem;
    private JRadioButtonMenuItem nimbusRadioButtonMenuItem;
    private JMenuItem paymentEntryMenuItem;
    private JMenuItem miscellaneousPaymentMenuItem;
    private JMenu reportsMenu;
    private JMenuItem reviewedPaymentsMenuItem;
    private JMenuItem seriesMenuItem;
    private JMenu settingsMenu;
    private javax.swing.ButtonGroup skinsButtonGroup;
    private JMenu skinsMenu;
    private JMenuItem soaMenuItem;
    private JMenuItem unpaidAccountsMenuItem;
    private JPanel statusPanel;
    private JMenu systemMenu;
    private JMenuItem tenantsMenuItem;
    private JMenu transactionsMenu;
    private JMenuItem userAccountMenuItem;
    private JLabel userLabel;
    /**
     * Hidden by the constructor after its one click, which opens the vacancy form at start-up.
     */
    private JMenuItem vacantUnitsMenu;
    // End of variables declaration//GEN-END:variables
}
